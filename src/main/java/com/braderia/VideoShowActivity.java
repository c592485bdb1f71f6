/*
 * Plays one at a time the MP4 videos in the current area's media directory whose names begin with
 * a chosen base name. The media controller's next and previous buttons step through them. The base
 * name and expected count come from the intent extras Name and Nbr. The position is a static
 * 1-based index that wraps at both ends, and ShowVideo rescans the directory on each call to play
 * the match whose ordinal equals that index.
 */
package com.braderia;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

public class VideoShowActivity extends AppCompatActivity {

    /**
     * These fields are static, so the index outlives the activity and is reused when it is created
     * again. nb_videos is the count given by the intent, not the number of files found.
     */
    private static short index = 1, nb_videos;
    private static File current_File;
    private VideoView view;
    private MediaController ctlr;
    private static String str_file_name;
    private final String not_str = "Non Implemented Function !";

    private void ShowVideo() {
        File[] files = new File(AppGlobals.get_Root(), AppGlobals.get_MediaDirectory(AppGlobals.getArea())).listFiles();
        // Counts only the matching videos so that the count can be compared to the selected index
        short index3 = 0;
        // listFiles returns null when the directory is missing or unreadable, and requireNonNull
        // then throws NullPointerException.
        for (File file : Objects.requireNonNull(files)) {
            if (file.getName().toLowerCase(Locale.ENGLISH).endsWith(".mp4")) {
                // tail is the length of the name after the base name. A file matches when the tail
                // is LONG_SUFFIX characters long, or SHORT_SUFFIX characters long and beginning
                // with "-rec-".
                int tail = file.getName().length() - str_file_name.length();
                if (file.getName().startsWith(str_file_name) && (tail == AppGlobals.LONG_SUFFIX || tail == AppGlobals.SHORT_SUFFIX && file.getName().startsWith("-rec-", str_file_name.length()))) {
                    File file2 = new File(AppGlobals.get_Root(), AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + file.getName());
                    index3++;
                    // Only the match whose ordinal equals index is played; the loop still walks
                    // the remaining files without playing another.
                    if (file2.exists() && index3 == index) {
                        current_File = file;
                        view.setVideoPath(file2.getAbsolutePath());
                        StringBuilder is_Pln_Pour = new StringBuilder();
                        // The length check keeps substring from getting a negative end. A name
                        // that ends in "pano" once its last LONG_SUFFIX characters are cut adds a
                        // panoramic prefix to the toast.
                        if (current_File.getName().length() >= AppGlobals.LONG_SUFFIX)
                            if (current_File.getName().substring(0, current_File.getName().length() - AppGlobals.LONG_SUFFIX).endsWith("pano"))
                                is_Pln_Pour.append("Panoramic Video ");
                        is_Pln_Pour.append("Video ");
                        AppGlobals.isToast(this, is_Pln_Pour.toString() + index + "/" + nb_videos + AppGlobals.getDateFromTitle(file.getName()), Toast.LENGTH_SHORT, 2000);
                        // The controller is bound to the view again on each selection, so its
                        // buttons act on the newly loaded video.
                        ctlr.setMediaPlayer(view);
                        ctlr.setAnchorView(view);
                        view.setMediaController(ctlr);
                        view.requestFocus();
                        // VideoView.seekTo takes milliseconds, so playback starts at whatever
                        // offset AppGlobals.getDate_Media returns.
                        view.seekTo(AppGlobals.getDate_Media());
                        view.start();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Advances the index with the same wrap as the next button (with 3 videos, 3 becomes 1)
        // but does not start playback.
        index = (index != nb_videos) ? (short) (index + 1) : 1;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppGlobals.isToast(this, "Orientation Changed", Toast.LENGTH_SHORT, 0);
        // Hides the action bar again after the orientation change, through the shared helper.
        AppGlobals.is_Action_Bar_hide(this, getSupportActionBar());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video);
        // 0xFF000000 is opaque black in ARGB.
        findViewById(R.id.video_show_rl).setBackgroundColor(0xFF000000);
        view = findViewById(R.id.video);
        ctlr = new MediaController(this, true);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        Intent i = getIntent();
        str_file_name = i.getStringExtra("Name");
        setTitle(AppGlobals.is_Title(str_file_name.toUpperCase(Locale.ENGLISH)));
        String nbrExtra = i.getStringExtra("Nbr");
        // A missing Nbr leaves the count at 0. A value that is not numeric makes parseInt throw
        // NumberFormatException.
        if (nbrExtra != null) nb_videos = (short) Integer.parseInt(nbrExtra);
        else nb_videos = 0;
        // Restarts at the first video when the stored index is past this list's count; for
        // example, index 5 with Nbr 3 becomes 1.
        if (nb_videos < index) index = 1;
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        ShowVideo();
        // setPrevNextListeners takes the next listener first. Next wraps from nb_videos to 1, and
        // previous wraps from 1 to nb_videos.
        ctlr.setPrevNextListeners(new View.OnClickListener() {
            public void onClick(View v) {
                index = (index != nb_videos) ? (short) (index + 1) : 1;
                ShowVideo();
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                if (index > 1) index--;
                else index = nb_videos;
                ShowVideo();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                AppGlobals.isToast(VideoShowActivity.this, not_str, Toast.LENGTH_SHORT, 0);
                // Returning false leaves the long press unconsumed after the toast.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // The length check keeps substring valid. A current file whose name ends in "pano"
            // once its last 20 characters are cut only shows the toast, and any other file is
            // reloaded through ShowVideo.
            if (current_File != null && current_File.getName().length() >= 20
                    && current_File.getName().substring(0, current_File.getName().length() - 20).endsWith("pano"))
                AppGlobals.isToast(this, not_str, Toast.LENGTH_SHORT, 0);
            else ShowVideo();
        }
        // The selection is still passed to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
