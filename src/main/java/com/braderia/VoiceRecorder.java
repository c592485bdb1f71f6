/*
 * Records audio to a single file path and plays it back. The path is held in a static field, while
 * each instance owns its own MediaRecorder and MediaPlayer. The one-argument constructor points
 * the path at voiceFile.3gp in the current area's media directory. The three-argument one sets the
 * path and a band, where 1 selects mono AMR narrowband and any other value stereo AAC.
 * startPlaying has to run first, since isPlaying, start and stopPlaying use the player it creates.
 */
package com.braderia;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

public class VoiceRecorder {

    /**
     * Both fields are static, so the path and band from the latest constructor apply to every
     * instance. The one-argument constructor leaves mBand at its previous value.
     */
    private static String mFileName;
    private static int mBand = 0;
    private static final String LOG_TAG = "RECORDER";
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    private final Context context;

    public VoiceRecorder(Context context) {
        this.context = context;
        mFileName = AppGlobals.get_Root().getAbsolutePath() + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + "voiceFile.3gp";
    }

    public VoiceRecorder(Context context, String s, int valeurBand) {
        this.context = context;
        mFileName = s;
        mBand = valeurBand;
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
        }
    }

    /**
     * Reuses the player made by startPlaying for another file; reset returns it to idle so
     * setDataSource is accepted. An IOException is only logged.
     */
    public void start(String voiceFileName) {
        try {
            mPlayer.reset();
            mPlayer.setDataSource(voiceFileName);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {Log.e(LOG_TAG, "Start Error" + mFileName);}
    }

    public void startPlaying() {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {Log.e(LOG_TAG, "startPlaying Error" + mFileName);}
    }

    public void startRecording() throws IOException {
        // From Android 12 (S) on, the recorder is built with the caller's Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) mRecorder = new MediaRecorder(context);
        else mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            // Band 1 records one channel, and any other value records two.
            mRecorder.setAudioChannels(mBand == 1 ? 1 : 2);
            mRecorder.setOutputFile(mFileName);
            if (mBand == 1) mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            else {
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // AAC is recorded at an 8000 Hz sampling rate and 64000 bit/s.
                mRecorder.setAudioSamplingRate(8000);
                mRecorder.setAudioEncodingBitRate(64000);
            }
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Prepare Error : " + mFileName);
            mRecorder.release();
            mRecorder = null;
            throw e;
        }
    }

    public void stopPlaying() {
        mPlayer.release();
        mPlayer = null;
    }

    public void stopRecording() {
        // Makes stopRecording do nothing when no recording was started or startRecording failed.
        if (mRecorder == null) return;
        mRecorder.stop();
        // reset after stop returns the recorder to idle, and release then frees it before the
        // next startRecording creates a new one.
        mRecorder.reset();
        mRecorder.release();
        mRecorder = null;
    }
}
