/*
 * Runs a slide show of the JPEG pictures stored for one track, with sound recordings played
 * alongside. onCreate lists and sorts the media directory, then show_Picture asks update_Picture
 * for the next matching file, which decodes, rotates and scales it into one of the two image views
 * before the switcher flips to it. Taps advance by hand, a long press toggles a timed chain of
 * automatic steps, and processAdvance starts the next sound once the current one has ended and
 * reposts a two-second timer. The static position fields let a reopened activity resume the same
 * track.
 */
package com.braderia;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public class SlideShowActivity extends AppCompatActivity {

    /**
     * Static, so these values outlive the activity: reopening the same title resumes where it
     * stopped. shownIndex counts pictures shown in the current round; currentFileIndex is the
     * position in the sorted files array of the last file tried, with -1 meaning before the first.
     */
    static private short shownIndex;
    static private short currentFileIndex = -1;
    /**
     * Holds the decoded picture only while update_Picture works on it; it is set back to null
     * after each load, which is the condition processClick checks before accepting a tap.
     */
    static private Bitmap bitmap = null;
    static private String shownTitle = null;

    private ViewSwitcher view = null;
    private String picture_Name = "", str_title;
    private File[] files;
    /**
     * first picks which image view receives the next picture, and is_Transition marks that a long
     * press has just ended automatic mode.
     */
    private boolean first = true, is_Automatic = false, is_Sound_Auto = true, is_Full_Screen = false, is_Transition = false;
    /**
     * temporisation is the delay in seconds between automatic steps; the three sizes are pixels
     * filled in by is_Landscape.
     */
    private int temporisation = AppGlobals.SLIDE_TEMPO, screenHeight, screenWidth, actionBarHeight;
    private ImageView img_1 = null;
    private ImageView img_2 = null;

    private short nb_pict = 0;
    private VoiceRecorder mp;
    /**
     * One-based number of the next sound listen_Sounds will play.
     */
    private int index = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.braderia.R.layout.layout_switcher);

        findViewById(com.braderia.R.id.switcher_scroller).setBackgroundColor(Color.BLACK);

        Intent in;
        in = getIntent();
        str_title = in.getStringExtra("Name");
        String sNbr = in.getStringExtra("Nbr");
        // Without the extra the count is 0, and show_Picture then only shows a toast.
        if (sNbr != null) nb_pict = (short) Integer.parseInt(sNbr);
        else nb_pict = 0;
        setTitle(AppGlobals.is_Title(str_title));

        AppGlobals.isToast(this, "Touch Picture to Display " + nb_pict + " Photo(s)", Toast.LENGTH_SHORT, 4000);
        AppGlobals.isToast(this, " Press Long for Automatic Mode", Toast.LENGTH_SHORT, 6000);

        view = findViewById(com.braderia.R.id.switcher);

        // collecting references to View elements
        img_1 = findViewById(com.braderia.R.id.image1);
        img_2 = findViewById(com.braderia.R.id.image2);
        img_1.setBackgroundColor(Color.BLACK);
        img_2.setBackgroundColor(Color.BLACK);
        File dir = new File(AppGlobals.get_Root(), AppGlobals.get_MediaDirectory(AppGlobals.getArea()));
        files = dir.listFiles();
        // File ordering compares path names, so pictures come in name order and a saved
        // currentFileIndex points at the same file on the next visit.
        if (files != null) Arrays.sort(files);
        // The saved position may come from another track or may have passed this track's count,
        // so restart in either case.
        if ((shownIndex >= nb_pict) || !Objects.equals(str_title, shownTitle)) {
            shownIndex = 0;
            currentFileIndex = -1;
        }
        // Remembered so the next onCreate can tell whether the same track is reopened.
        shownTitle = str_title;
        // The screen and action bar sizes must be known before the first picture is scaled.
        is_Landscape();
        show_Picture();
        String filename;
        filename = AppGlobals.get_Root().getAbsolutePath() + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.is_Media_Files(AppGlobals.getUserWalkTitle(), ".3gp", 1);
        // The first recording starts at once when it is a .3gp file, or an .mp3 file while the
        // user file action is not 2.
        if ((filename.endsWith(".3gp")) || ((filename.endsWith(".mp3")) && (AppGlobals.getUserFileAction() != 2))) {
            mp = new VoiceRecorder(this, filename, 4);
            mp.startPlaying();
        }
        view.setOnClickListener(new ActivityClickListener(this, 2));
        view.setOnLongClickListener(new ActivityLongClickListener(this, 3));

        // Starts the two-second timer that processAdvance keeps reposting.
        next_Sequence();
    }


    private void execute_Automatic() {
        // Posts a single automatic step; with temporisation 4 it runs after 4000 ms, and
        // processAutomaticStep posts the next one only while is_Automatic is still set.
        new Handler(Looper.getMainLooper()).postDelayed(new SlideShowTask(this, 1), temporisation * 1000L);
    }


    /**
     * These static entry points forward to the private handlers, so listener and task objects that
     * hold the activity can reach them.
     */
    public static void advanceSequence(SlideShowActivity activity) {
        activity.processAdvance();
    }

    public static void runAutomaticStep(SlideShowActivity activity) {
        activity.processAutomaticStep();
    }

    public static void handleClick(SlideShowActivity activity, View v) {
        activity.processClick(v);
    }

    public static boolean handleLongClick(SlideShowActivity activity, View v) {
        return activity.processLongClick(v);
    }

    private void processClick(View v) {
        // A tap loads a picture only when no decode is in progress; the first tap after automatic
        // mode ends is swallowed and only clears is_Transition.
        if (bitmap == null) {
            if (!is_Transition) show_Picture();
            else is_Transition = false;
        }
    }

    private boolean processLongClick(View v) {

        // Panoramic pictures are recognised by the name, with its last LONG_SUFFIX characters
        // removed, ending in "pano"; for them the mode toggle is refused.
        if (picture_Name.length() >= AppGlobals.LONG_SUFFIX)
            if (picture_Name.substring(0, picture_Name.length() - AppGlobals.LONG_SUFFIX).endsWith("pano")) {
                AppGlobals.isToast(v.getContext(), "Not Implemented Function !", Toast.LENGTH_SHORT, 0);
                return false;
            }
        // Entering automatic mode restarts from the first picture and schedules the first step
        // after the current delay.
        if (!is_Automatic) {
            is_Automatic = true;
            shownIndex = 0;
            currentFileIndex = -1;
            AppGlobals.isToast(v.getContext(), "Long Press : Manual Mode", Toast.LENGTH_SHORT, 0);
            execute_Automatic();
        } else {
            // Clearing is_Automatic stops the chain at its next step; is_Transition lets
            // processClick ignore the tap that follows the long press.
            is_Automatic = false;
            is_Transition = true;
            AppGlobals.isToast(v.getContext(), "End of Automatic Mode", Toast.LENGTH_SHORT, 0);
            is_Full_Screen = false;
        }
        // Returning false leaves the long press unconsumed, so a click can still arrive when the
        // finger lifts.
        return false;
    }

    private void is_Landscape() {
        TypedValue typedValue = new TypedValue();
        // Initialize actionBar height
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        else actionBarHeight = 0;
        // From Android R onward the size comes from the current window metrics; earlier versions
        // use the display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            screenHeight = getWindowManager().getCurrentWindowMetrics().getBounds().height();
            screenWidth = getWindowManager().getCurrentWindowMetrics().getBounds().width();
        } else {
            screenHeight = getResources().getDisplayMetrics().heightPixels;
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }
        // When AppGlobals.is_Action_Bar_hide returns true, width and height are exchanged.
        if (AppGlobals.is_Action_Bar_hide(this, getSupportActionBar())) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration origin_config) { // La fonction qui gère la configuration de l'orientation
        super.onConfigurationChanged(origin_config);
        AppGlobals.isToast(this, "Orientation Changed", Toast.LENGTH_SHORT, 0);
        // Full screen mode is dropped and the sizes measured again, so the next picture is scaled
        // for the new orientation.
        is_Full_Screen = false;
        is_Landscape();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.braderia.R.menu.slide, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == com.braderia.R.id.action_settings) {
            if (picture_Name.length() >= AppGlobals.LONG_SUFFIX)
                if (picture_Name.substring(0, picture_Name.length() - AppGlobals.LONG_SUFFIX).endsWith("pano")) {
                    return super.onOptionsItemSelected(item);
                }
            // Restarts the show from the first picture, unless a panoramic picture is on screen.
            shownIndex = 0;
            currentFileIndex = -1;
            show_Picture();
        } else if (id == com.braderia.R.id.itemSlideFirst) {
            // The new delay applies from the next automatic step that gets scheduled.
            temporisation = 2;
            AppGlobals.isToast(this, "2 Seconds Delay", Toast.LENGTH_SHORT, 0);
        } else if (id == com.braderia.R.id.itemSlideSecond) {
            temporisation = 4;
            AppGlobals.isToast(this, "4 Seconds Delay", Toast.LENGTH_SHORT, 0);
        } else if (id == com.braderia.R.id.itemSlideThird) {
            temporisation = 8;
            AppGlobals.isToast(this, "8 Seconds Delay", Toast.LENGTH_SHORT, 0);
        } else if (id == com.braderia.R.id.itemSlideFourth) {
            // Switches off the sound chain in processAdvance and plays the next recording once.
            is_Sound_Auto = false;
            listen_Sounds();
        } else if (id == com.braderia.R.id.itemSlideFifth) {
            if (!is_Full_Screen) {
                is_Full_Screen = true;
                if (getSupportActionBar() != null) getSupportActionBar().hide();
                // With the bar hidden, rotated pictures may use the full height; this stays zero
                // until is_Landscape runs again on the next configuration change.
                actionBarHeight = 0;
                AppGlobals.isToast(this, "Full Sreen", Toast.LENGTH_SHORT, 0);
            } else {
                is_Full_Screen = false;
                if (getSupportActionBar() != null) getSupportActionBar().show();
                AppGlobals.isToast(this, "Normal Screen", Toast.LENGTH_SHORT, 0);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void processAutomaticStep() {
        show_Picture();
        // Rescheduling only while automatic mode is on is what ends the chain after a long press
        // or onDestroy.
        if (is_Automatic) execute_Automatic();
    }

    private void processAdvance() {
        // The two-second timer is reposted only while a player exists and automatic sound is on; a
        // new recording starts only once the previous one has stopped.
        if ((mp != null) && (is_Sound_Auto)) {
            if (!mp.isPlaying()) listen_Sounds();
            next_Sequence();
        }
    }

    private void listen_Sounds() {
        // Recordings are read only while external storage reports a mounted state.
        if (Environment.getExternalStorageState().startsWith(Environment.MEDIA_MOUNTED)) {
            if (AppGlobals.getUserFileAction() != 2) {
                String tempPath = AppGlobals.get_Root().getAbsolutePath() + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.is_Media_Files(AppGlobals.getUserWalkTitle(), ".3gp", index);
                int nbrFichiers = AppGlobals.are_Media_Files(AppGlobals.getArea(), AppGlobals.getUserWalkTitle(), ".3gp");
                // The index cycles through the .3gp files: with 3 files it plays 1, 2, 3 and then
                // goes back to 1; an out-of-range index or a non-.3gp path also resets it to 1.
                if ((tempPath.endsWith(".3gp")) && (this.index <= nbrFichiers)) {
                    AppGlobals.isToast(this, "Sound  \u266B  n° " + this.index + "/" + nbrFichiers + AppGlobals.getDateFromTitle(AppGlobals.is_Media_Files(AppGlobals.getUserWalkTitle(), ".3gp", index)), Toast.LENGTH_SHORT, 0);
                    mp.start(tempPath);
                    if (this.index < nbrFichiers) this.index++;
                    else this.index = 1;
                } else {
                    this.index = 1;
                }
            }
        }
    }

    private void next_Sequence() {
        new Handler(Looper.getMainLooper()).postDelayed(new SlideShowTask(this, 0), 2000L);
    }

    private void show_Picture() {
        // shownIndex can reach nb_pict when the round is finished, and the counters then restart
        // from the first file.
        if (nb_pict != 0) {
            if (shownIndex >= nb_pict) {
                shownIndex = 0;
                currentFileIndex = -1;
            }
            update_Picture();
            // The switcher flips only when a matching file was found; otherwise the files ran out,
            // and the next call starts again from the first file.
            if (currentFileIndex < files.length) {
                if (first) view.showNext();
                else view.showPrevious();
                // Counted after update_Picture, so its toast shows shownIndex + 1 as the one-based
                // number.
                shownIndex++;
            } else {
                shownIndex = 0;
                currentFileIndex = -1;
            }
        } else AppGlobals.isToast(this.view.getContext(), "No Photos for this Track !", Toast.LENGTH_LONG, 0);
    }

    private void update_Picture() {
        // reading the next image which should be displayed
        float scale, scaleW, rotate;
        Matrix matrix = new Matrix();
        Runtime info = Runtime.getRuntime();

        // Advances to the next file whose name ends in .jpg in any case, starts with the title and
        // is exactly LONG_SUFFIX characters longer than the title; when none is left,
        // currentFileIndex ends equal to files.length.
        do {
            currentFileIndex++;
        }
        while ((currentFileIndex < files.length) && !((files[currentFileIndex].getName().toLowerCase((Locale.ENGLISH))
                .endsWith(".jpg")) && (files[currentFileIndex].getName().startsWith(str_title))
                && (files[currentFileIndex].getName().length() - AppGlobals.LONG_SUFFIX == str_title.length())));

        if (currentFileIndex < files.length) {

            // Toggled before loading, so each picture goes into the other image view, and
            // show_Picture flips the switcher the matching way.
            first = !first;
            try {
                picture_Name = files[currentFileIndex].getName();
                bitmap = BitmapFactory.decodeFile(new File(AppGlobals.get_Root(), AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + picture_Name).getAbsolutePath());
                if (bitmap == null) throw new IOException("Picture not decodable");
                // We read the EXIF data to get the orientation of the picture
                ExifInterface exif = new ExifInterface(files[currentFileIndex].getPath());
                String orientation = exif.getAttribute("Orientation");
                rotate = 0;
                scaleW = screenWidth;
                if (orientation != null) {
                    // EXIF orientations 6 and 8 need a quarter turn. The bitmap's width then
                    // becomes the displayed height, so it is fitted to the screen height minus the
                    // action bar.
                    if (orientation.startsWith("6") || orientation.startsWith("8")) {
                        rotate = orientation.startsWith("6") ? 90 : -90;
                        scaleW = screenHeight - actionBarHeight;
                    } else if (orientation.startsWith("3")) rotate = 180;
                }
                matrix.postRotate(rotate);
                // Resize the picture without loosing quality
                float x = scaleW;
                // Fits the picture to the chosen width: a 4000 px wide picture on a 1080 px screen
                // gets 0.27. A 300 px picture would get 3.6, capped at 3.0.
                scale = x / bitmap.getWidth();
                if (scale > 3.0F) scale = 3.0F;
                matrix.postScale(scale, scale);

                // The rotation and scaling are applied in one filtered copy of the bitmap.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (first) img_1.setImageBitmap(bitmap);
                else img_2.setImageBitmap(bitmap);
                bitmap = null;
            } catch (IOException e) {
                bitmap = null;
                Log.e("tjs", "I/O Error !");
            } catch (java.lang.OutOfMemoryError e) {
                AppGlobals.isToast(this, "Out of Memory : " + (int) (info.freeMemory() / 1024f) / 1000F + " Ko", Toast.LENGTH_LONG, 0);
                if (bitmap != null) bitmap.recycle();
                bitmap = null;
                Log.e("tjs", "I/O Error !");
            }
            StringBuilder msg = new StringBuilder("Photo");
            if (picture_Name.length() >= AppGlobals.LONG_SUFFIX)
                if (picture_Name.substring(0, picture_Name.length() - AppGlobals.LONG_SUFFIX).endsWith("pano"))
                    msg.append(" 360° ");
            AppGlobals.isToast(this, msg + " n° " + (shownIndex + 1) + "/" + nb_pict + AppGlobals.getDateFromTitle(files[currentFileIndex].getName()), Toast.LENGTH_SHORT, 2000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag keeps an automatic step that is already posted from scheduling
        // another.
        is_Automatic = false;
        // The player is stopped if it is still playing, then released.
        if (mp != null) {
            if (mp.isPlaying()) mp.stopPlaying();
            mp.release();
            mp = null;
        }
    }

}
