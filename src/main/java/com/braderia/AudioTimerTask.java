/*
 * A timer task that drives a graphic view from the UI thread. Each run posts tickCounter, which
 * counts ticks in a one-element array shared with the task's creator and shows a time-and-progress
 * toast every fifteenth tick. It then advances the view's event position and requests a redraw.
 */
package com.braderia;

import android.widget.Toast;

import java.util.TimerTask;

class AudioTimerTask extends TimerTask {
    final GraphicActivity graphicActivity;
    /**
     * Only index 0 is used; the array lets the count live outside the task and persist between
     * runs.
     */
    final int[] counter;

    public AudioTimerTask(GraphicActivity activity, int[] counter) {
        graphicActivity = activity;
        this.counter = counter;
    }

    public static void tickCounter(AudioTimerTask o, int[] counter) {
        counter[0]++;
        // From 0 the toast fires on ticks 15, 30 and so on. It shows the start date of the side
        // the view reports plus the audio time, cut to eight characters.
        if (counter[0] == 15) {
            counter[0] = 0;
            StringBuilder buffer = new StringBuilder("Time : ");
            if (((GraphicView) o.graphicActivity.graphicView).is_To_Side()) {
                buffer.append(o.graphicActivity.time_formater.format(o.graphicActivity.start_Date_TO + AppGlobals.audio_time).substring(0, 8));
            } else {
                buffer.append(o.graphicActivity.time_formater.format(o.graphicActivity.start_Date_FR + AppGlobals.audio_time).substring(0, 8));
            }
            buffer.append(" - Progress : ").append(AppGlobals.audio_ratio).append(" %");
            AppGlobals.isToast(o.graphicActivity.getApplicationContext(), buffer.toString(), Toast.LENGTH_SHORT, 0);
        }
        o.graphicActivity.are_recurent_Pictures();
        // Without a player the position passed is 0.
        if (o.graphicActivity.mPlayer != null) {
            ((GraphicView) o.graphicActivity.graphicView).incrementEvent_X(o.graphicActivity.mBinaryFileName_1, o.graphicActivity.mBinaryFileName_2, o.graphicActivity.mPlayer.getCurrentPosition(), o.graphicActivity.with_Audio_Timer);
        } else {
            ((GraphicView) o.graphicActivity.graphicView).incrementEvent_X(o.graphicActivity.mBinaryFileName_1, o.graphicActivity.mBinaryFileName_2, 0, o.graphicActivity.with_Audio_Timer);
        }
        o.graphicActivity.graphicView.postInvalidate();
    }

    @Override
    public void run() {
        // Posting keeps counter updates and view calls on the UI thread, not the timer thread.
        graphicActivity.runOnUiThread(() -> tickCounter(this, counter));
    }
}
