/*
 * Guides a walker along a recorded track kept in a binary file, and can record the walk being made
 * at the same time. onCreate picks the track direction from AppGlobals, and readBinaryFile loads
 * the point coordinates into AppGlobals.lat and AppGlobals.lon while keeping the file open in
 * record_bin. Each accelerometer event redraws the arrow view. At most once per GUIDING_RECURRENCE
 * milliseconds, onSensorChanged calls IsTheBestPositionInFile to find the nearest recorded point
 * and a point ahead of it, then works out the heading, timing and alarms and refreshes every text
 * and button. The recording state is passed through AppGlobals' user-file action (0 idle, 1
 * started, 3 stopping), which the long-press handlers and the menu set and check. Most fields are
 * static and shared with AppGlobals, so end_Walking, run from onDestroy, releases the players,
 * recorder, track file and speech engine and resets the globals.
 */
package com.braderia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

@SuppressWarnings("ConstantConditions")

public class GuidingActivity extends SensorActivity implements TextToSpeech.OnInitListener {

    /**
     * button_1 starts and stops recording, button_2 opens the sensor display, button_3 opens the
     * map and button_4 pauses; each guiding tick rebuilds all four labels with a counter in
     * brackets.
     */
    private Button button_1, button_2, button_3, button_4;
    /**
     * text1 shows the nearest point, text2 and text3 the point ahead, text4 and text5 the current
     * position, text6 the timers, text7 the distances, text8 the field sensors, text9 the speed
     * and text10 pressure and humidity.
     */
    private TextView text1, text2, text3, text4, text5, text6, text7, text8, text9, text10;

    /**
     * view is the root layout and only supplies resources for the button labels; guidingView is
     * the arrow, invalidated on each accelerometer event and cast to GuidingView when the
     * orientation changes.
     */
    private View view, guidingView;

    /**
     * Used only by the log line in FlashLight.
     */
    private static final String TAG = "Gatt";

    /**
     * Taken from the "File" extra; onMapClick forwards "P" when it starts with P and "S"
     * otherwise, and a missing extra makes that startsWith throw.
     */
    private String file_kind;

    /**
     * Counts guiding ticks and is reset to 0 once it reaches SOUND_RECURRENCE; the speed alarm
     * speaks on count 0 and the heart alarm on count 5, so the two are staggered.
     */
    private int TTS_Counter = 0;

    /**
     * Header value at offset 48 divided by 10 in int arithmetic before the float store, e.g.
     * 123457 becomes 12345; later set against the user distance for the distance left and the
     * covered fraction.
     */
    private float distance_TO = 0;

    /**
     * The open track file, positioned by set_Direct_Access for random reads; readBinaryFile closes
     * and replaces it, and end_Walking closes it and sets it to null.
     */
    private static RandomAccessFile record_bin;
    /**
     * Fetched in FlashLight; the stop branch of onStartLongClick and end_Walking cancel
     * notification id 5 through it when it is set.
     */
    private static NotificationManager nm;
    /**
     * mBinaryFileName is chosen in onCreate from the file direction, and mMediaFileName is built
     * in onStart; both go to File_To_Be_Deleted in end_Walking.
     */
    private static String mBinaryFileName, mMediaFileName;

    /**
     * Used only for the date and time in the emergency message subject.
     */
    private static SimpleDateFormat formater, date_formater;

    @SuppressWarnings("CanBeFinal")
    private static TextToSpeech tts;

    /**
     * One shared buffer for every label; each use starts with setLength(0) so text from the
     * previous label never leaks into the next.
     */
    private static StringBuilder stb;

    /**
     * str_id comes from the "Name" extra, str_title from the "Title" extra, and str_way is the
     * direction tag appended to the title.
     */
    private static String str_id, str_title, str_way = "TO";

    /**
     * Radius around the last track point within which the goal counts as reached, compared with
     * the Is_Distance result, which the display treats as metres.
     */
    private static final float FINAL_WINDOW = 15.0f;

    /**
     * Coordinates of the first track point in millionths of a degree, so 45.5° is stored as
     * 45500000.
     */
    private static int reference_latitude, reference_longitude;
    /**
     * nb_pts is the point count from the file header and bounds every scan of the coordinate
     * arrays; walk_num is parsed from the "Num" extra.
     */
    private static int nb_pts, walk_num;

    /**
     * nearest_UTC_Date is the timestamp of the nearest point, reference_Init_Date that of the
     * first point, and ref_time the recorded duration that the current elapsed time is measured
     * against.
     */
    private static long nearest_UTC_Date, ref_time, reference_Init_Date;

    /**
     * Pause time read from header offset 64 and subtracted from the recorded duration in
     * is_Goal_Reached.
     */
    private long reference_Pause_Time = 0;

    /**
     * mp1 plays pulse_1000 for the magnetic alarm, and mp2 plays pulse_500 for the gravity alarm.
     */
    private static MediaPlayer mp1;
    private static MediaPlayer mp2;

    /**
     * Timing deviation as a percentage packed into a byte by convert_Measure_to_Byte;
     * is_Goal_Reached reads a negative value as being ahead of the recorded pace.
     */
    private byte progress = 0;
    
    /**
     * Index of the closest point found by the last search; kept as is when a search fails or finds
     * no points.
     */
    private short  nearest_index = 0;

    /**
     * final_UTC_date is the last point's timestamp from header offset 40; time_left is
     * final_UTC_date minus the nearest point's timestamp, in milliseconds.
     */
    private long final_UTC_date = 0, time_left = 0;

    /**
     * min_distance is the distance to the nearest point; nearest_azimuth is read from that point
     * and then replaced on each tick by the azimuth of the point ahead.
     */
    private static float min_distance, nearest_azimuth;

    /**
     * is_Button_1_Red means recording, is_Button_4_Red means recording is paused, and is_Reached
     * latches once the goal check succeeds so it is not run again.
     */
    private boolean is_Button_1_Red = false, is_Button_4_Red = false, is_Reached = false;
    
    /**
     * Milliseconds between the walker's elapsed time and the recorded time; positive means later
     * than the recording.
     */
    private long delta_time = 0;

    /**
     * Heading to the point ahead relative to the device, normalised to 0–360°, and spoken by
     * guiding_with_voice.
     */
    private static float delta_dir;
    /**
     * Set by the alarms menu item; gates the beeps and also decides what a long press on the arrow
     * cycles through.
     */
    private boolean is_Sound_On = false;
    /**
     * Time of the last full guiding update; starting at 0 lets the first accelerometer event
     * through.
     */
    private long time_stamp = 0;
    /**
     * alarm_direction (0 or 1) is passed to getGFI and getMFI for the alarms; dist_voice and
     * index_unit hold the spoken distance and the unit word index (0 metres, 1 kilometres).
     */
    private static int alarm_direction, dist_voice, index_unit;

    /**
     * Cycles 0 to 4 through the dial menu item and is copied into AppGlobals.setDialKind.
     */
    private int dial_kind = 0;
    /**
     * Field readings from the previous tick; an alarm fires when the change between two ticks
     * reaches its threshold.
     */
    private float mfi_prev =0, gfi_prev=0;
    /**
     * Makes set_Sea_Pressure run only once, on the first tick where the pressure reads non-zero.
     */
    private boolean is_Altitude_init = false;
    
    /**
     * Formats the full French day name; kept as a field so onDisplayClick can refresh the day.
     */
    private SimpleDateFormat sdf = null;
    
    private static BluetoothAdapter mBluetoothAdapter;

    /**
     * True once the recorder has been started, so onStart starts a newly prepared recorder
     * straight away and onStartLongClick does not start it twice.
     */
    private boolean is_Noise_On = false;

    /**
     * Set just before the Bluetooth enable request is launched and cleared in
     * handleBluetoothResult, so only a result from that request initialises the sensor.
     */
    private static boolean is_BT_Enabled;

    /**
     * When false, the periodic call to guiding_with_voice speaks nothing, and directions are
     * spoken only on a tap of the arrow.
     */
    private static boolean isAutomatic;

    /**
     * Data of the point ahead of the nearest one: coordinates in millionths of a degree and, in
     * next_ref_acp, the accuracy shown in metres in text3.
     */
    private static int next_ref_latitude, next_ref_longitude, next_ref_acp;

    /**
     * Elevation and azimuth of the point ahead; the azimuth is stored in tenths of a degree and
     * divided by 10 when read.
     */
    private static float next_ref_alt, next_ref_azm;

    private static String ref_provider_str = "";

    /**
     * Long-press state on the arrow when sounds are off: 0 no alarm, 1 speed or heart, 2 speed
     * after heart; onSpeedClick uses it to choose what to speak.
     */
    private short hrs_or_speed = 0;
    
    /**
     * True only after a successful MediaRecorder.pause, so resume is never called on a recorder
     * that was not paused.
     */
    private boolean is_Paused = false;

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult before
     * the activity is started; results go to handleBluetoothResult.
     */
    final ActivityResultLauncher<Intent> Activity_Result_Launcher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            this::handleBluetoothResult);


    private void FlashLight() {
        // Fetched on every call, so nm is set for the later cancel calls even on versions where
        // nothing is posted.
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification n = null;
        // Only below Android O is a notification built, with a red LED on for 40 ms and off for
        // 10000 ms; on later versions n stays null and nothing is posted.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            n = new Notification();
            n.ledARGB = 0xffff0000;
            n.flags = Notification.FLAG_SHOW_LIGHTS;
            n.ledOnMS = 40;
            n.ledOffMS = 10000;
            try {
                // Id 5 matches the cancel calls in the stop branch of onStartLongClick and in
                // end_Walking.
                nm.notify(5, n);
            } catch (Exception e) {
                Log.e(TAG, "ERROR FLASHING !" + e);
            }
        }
    }

    /*  Best Position Seek
        ************************************************************************ */
    private short IsTheBestPositionInFile(double cur_lat, double cur_lon)
    {
        // Scans all nb_pts stored coordinates for the smallest sum of latitude and longitude
        // differences, then reads the nearest record and a record ahead of it from record_bin. As
        // side effects it sets min_distance, nearest_UTC_Date, time_left and the next_ref fields,
        // which onSensorChanged displays right after the call.
        int delta_Distance;
        int min_Delta = Integer.MAX_VALUE;

        @SuppressWarnings("CanBeFinal")
        double ref_lat_m, ref_long_m;

        // Scales to millionths of a degree to match the stored ints, e.g. 45.123456 becomes
        // 45123456.0 and then 45123456 once cast.
        ref_lat_m  = (cur_lat * 1E6);
        ref_long_m = (cur_lon * 1E6);

        try {
            if (record_bin == null) throw new IOException("No track file");
            for (short i = 0; i < nb_pts; i++) {

                // Short distance from current position minimal
                delta_Distance = (Math.abs((int) ref_lat_m-AppGlobals.lat[i]) + Math.abs((int)ref_long_m-AppGlobals.lon[i]));
                // The comparison is strict, so on equal sums the earlier index wins; e.g.
                // differences of 30 and 40 give 70, which replaces a previous best of 71 but not
                // one of 70.
                if (delta_Distance < min_Delta)
                {
                    min_Delta  = delta_Distance;
                    nearest_index = i;
                }
            }

            // Retrieving Nearest Point Informations
            AppGlobals.set_Direct_Access(record_bin, nearest_index);
            // Record layout as read here: int latitude, int longitude, a skipped int, long UTC
            // date, short distance-from, two skipped shorts, then the short azimuth in tenths.
            int  slat           = record_bin.readInt();
            int  slon           = record_bin.readInt();
            record_bin.readInt();
            nearest_UTC_Date   = record_bin.readLong();
            int  sdst_from      = record_bin.readShort();
            record_bin.readShort();
            record_bin.readShort();
            // Stored in tenths of a degree, so 1234 becomes 123.4°.
            nearest_azimuth    = record_bin.readShort()/10.0f;

            // Measures from the nearest point to the current position, passing the recorded
            // distance-from value along with the two coordinate pairs.
            min_distance = AppGlobals.Is_Distance(slat, (int) ref_lat_m, slon, (int) ref_long_m, sdst_from, 0, 1);
            // Milliseconds still left on the recording from the nearest point to the end;
            // onSensorChanged shows it after the "Timer" label.
            time_left = final_UTC_date-nearest_UTC_Date;

            // Retrieving Nearest Point Informations for next index

            short next_index;

            // Aims two points beyond the closest one so the arrow points ahead of the walker;
            // within the last two points it steps only one, and it stays on the last point.
            if (nearest_index < nb_pts-2)
            {
                next_index = (short)(nearest_index + 2);
            }
            else
            {
                // Examples with nb_pts 10: nearest 7 aims at 9, nearest 8 aims at 9, and nearest 9
                // stays on 9.
                next_index = (short)Math.min(nearest_index + 1, nb_pts - 1);
            }

            AppGlobals.set_Direct_Access(record_bin, next_index);
            // From the same record start, the point ahead is read further: after the long date
            // come the short elevation, a skipped short, a skipped byte, the accuracy byte and the
            // short azimuth in tenths.
            next_ref_latitude      = record_bin.readInt();
            next_ref_longitude     = record_bin.readInt();
            record_bin.readInt();
            record_bin.readLong();
            next_ref_alt           = record_bin.readShort();
            record_bin.readShort();
            record_bin.readByte();

            next_ref_acp = AppGlobals.getPositiveByte(record_bin.readByte());
            next_ref_azm           = record_bin.readShort()/10.0f;

            // 28 bytes have been read at this point, so skipping 36 lands on byte 64 of the
            // record, the location-kind byte; readBinaryFile reaches the same byte as 20 + 44.
            record_bin.seek(record_bin.getFilePointer()+36);
            ref_provider_str = AppGlobals.IsKindOfLoc(record_bin.readByte());

        }
        catch(IOException e)
        {
            // On a read failure the fields keep their values from the previous tick, and the old
            // or partly updated nearest_index is still returned.
            Log.e("tjs", "I/O Error !");
        }

        return nearest_index;
    }

    /**
     * Runs from onDestroy, also after onStopRecordingConfirmed. The null checks skip objects
     * already released. The statics are nulled so onCreate builds new ones.
     */
    private void end_Walking()
    {
        AppGlobals.setPauseDuration(0);
        
        // The track file name always goes to File_To_Be_Deleted, but the media name only when
        // onStart has built one.
        AppGlobals.File_To_Be_Deleted(mBinaryFileName);
        if (mMediaFileName != null) AppGlobals.File_To_Be_Deleted(mMediaFileName);
        
        AppGlobals.setUserFileAction(0);
        
        is_Button_4_Red = false;

        // Each player is stopped before release, and the null checks let this run after a player
        // was already released.
        if (mp1 != null) 
        {
            mp1.stop();
            mp1.release();
            mp1 = null;
        }

        if (mp2 != null) 
        {
            mp2.stop();
            mp2.release();
            mp2 = null;
        }

        // Resets and releases the shared recorder so the next onStart builds a new one.
        stopMediaRecording();

        // Set to null after closing so the next readBinaryFile does not close it a second time.
        AppGlobals.close_Quietly(record_bin);
        record_bin = null;

        // Don't forget to shutdown tts.

        if (tts != null) 
        {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        
        // Passes the recorded file names for ways 1 and 2 to File_To_Be_Deleted in turn.
        AppGlobals.File_To_Be_Deleted(AppGlobals.get_RecordedFile(1));
        AppGlobals.File_To_Be_Deleted(AppGlobals.get_RecordedFile(2));

        AppGlobals.setWalking();
        
        // When the directory name starts with "R", the record target is switched back with
        // set_Ref_File_Rec.
        if (AppGlobals.readDirectory().startsWith("R")) AppGlobals.set_Ref_File_Rec();

        AppGlobals.set_Time_Mode(false);

        // Drops the Bluetooth link and clears the heart device flag so a new session starts with
        // no device attached.
        AppGlobals.disconnect_Bluetooth(GuidingActivity.this, mBluetoothAdapter);
        AppGlobals.with_HEART_Device = false;

        // Cancels the red LED notification posted by FlashLight.
        if (nm != null) nm.cancel(5);

        // Undoes any brightness change made with the volume keys.
        AppGlobals.restore_Brightness(GuidingActivity.this);

        AppGlobals.display_Mode = 1;

        AppGlobals.is_First_Asking = true;
        
        AppGlobals.is_Track_Selected = false;
        
        // Clears the bearing and the destination so other screens do not keep pointing at this
        // track's start.
        AppGlobals.bearing_To_Dest = 0.0f;
        AppGlobals.dest_LatLng = null;

        AppGlobals.is_Virtual_Track = false;


    }

    /**
     * Maps the relative heading to one of nine phrases and speaks phrase, distance and unit in the
     * chosen language; the tts object must already exist.
     */
    private void guiding_with_voice(float dir, boolean is_mode_tts)
    {
        // Index 0 stays for headings under 20° and for anything at or above 360° or negative;
        // otherwise the sectors run 1 for [20,45), 2 for [45,100), 3 for [100,160), 4 for
        // [160,200), 5 for [200,260), 6 for [260,315), 7 for [315,340) and 8 for [340,360). For
        // example, 170° picks 4.
        int index = 0;

        tts.setSpeechRate(0.9f);

        if (dir >= 20.0f  && dir < 45.0f)
        {
            index = 1;
        }

        if (dir >= 45.0f  && dir < 100.0f)
        {
            index = 2;
        }

        if (dir >= 100.0f  && dir < 160.0f)
        {
            index = 3;
        }

        if (dir >= 160.0f  && dir < 200.0f)
        {
            index = 4;
        }

        if (dir >= 200.0f  && dir < 260.0f)
        {
            index = 5;
        }

        if (dir >= 260.0f  && dir < 315.0f)
        {
            index = 6;
        }

        if (dir >= 315.0f  && dir < 340.0f)
        {
            index = 7;
        }

        if (dir >= 340.0f  && dir < 360.0f)
        {
            index = 8;
        }

        // The sector is worked out either way, but nothing is spoken when is_mode_tts is false,
        // which is what happens on the periodic call while isAutomatic is off.
        if (is_mode_tts)
        {
            // Language index 0 to 3 gives French, English, German or Italian, and any other value
            // gives Spanish; the phrase joins the sector text, dist_voice and the unit word, e.g.
            // sector 2, "350" and unit 0. QUEUE_FLUSH cuts off anything still being spoken.
            if (AppGlobals.getLangageIndex() == 0)
            {
                tts.setLanguage(Locale.FRENCH);
                tts.speak(getResources().getStringArray(R.array.SPEECH_FRENCH)[index] + dist_voice + getResources().getStringArray(R.array.UNIT_FRENCH)[index_unit], TextToSpeech.QUEUE_FLUSH, null);
            }
            else
            if (AppGlobals.getLangageIndex() == 1)
            {
                tts.setLanguage(Locale.ENGLISH);
                tts.speak(getResources().getStringArray(R.array.SPEECH_ENGLISH)[index] + dist_voice + getResources().getStringArray(R.array.UNIT_ENGLISH)[index_unit], TextToSpeech.QUEUE_FLUSH, null);
            }
            else
            if (AppGlobals.getLangageIndex() == 2)
            {
                tts.setLanguage(Locale.GERMAN);
                tts.speak(getResources().getStringArray(R.array.SPEECH_GERMAN)[index] + dist_voice + getResources().getStringArray(R.array.UNIT_GERMAN)[index_unit], TextToSpeech.QUEUE_FLUSH, null);
            }
            else
            if (AppGlobals.getLangageIndex() == 3)
            {
                tts.setLanguage(Locale.ITALIAN);
                tts.speak(getResources().getStringArray(R.array.SPEECH_ITALIAN)[index] + dist_voice + getResources().getStringArray(R.array.UNIT_ITALIAN)[index_unit], TextToSpeech.QUEUE_FLUSH, null);
            }
            else
            {
                tts.setLanguage(new Locale("spa", "ESP"));
                tts.speak(getResources().getStringArray(R.array.SPEECH_SPANISH)[index] + dist_voice + getResources().getStringArray(R.array.UNIT_SPANISH)[index_unit], TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    /*  Checking if we are not too far from ending location
        ********************************************************************** */
    private boolean is_Final_Lat_Lon_Reached(double cur_lat, double cur_lon) {
        // Clamps the count to 1..NB_MAX_PTS so the last-point index stays inside the arrays, e.g.
        // nb_pts 0 uses index 0 and a count above the cap uses NB_MAX_PTS - 1.
        int last_nb_pts = (nb_pts > AppGlobals.NB_MAX_PTS) ? AppGlobals.NB_MAX_PTS : ( (nb_pts < 1) ? 1 : nb_pts);

        int deltaLat = (int) (cur_lat * 1e6);
        int deltaLon = (int) (cur_lon * 1e6);


        // Distance from the current position to the last stored point, with both extra arguments
        // at 0.
        float distance = AppGlobals.Is_Distance(deltaLat, AppGlobals.lat[last_nb_pts - 1], deltaLon, AppGlobals.lon[last_nb_pts - 1], 0, 0, 1);
        // Inclusive, so exactly 15.0 already counts as reached.
        return distance <= FINAL_WINDOW;

    }

    /*  Checking if we are not too far from ending location and ending time
        ********************************************************************* */
    private boolean is_Goal_Reached() {
        // Compares the walk with the whole recording and returns true only when the walker is
        // within FINAL_WINDOW of the last point; time only picks the wording of the toast. It
        // overwrites ref_time, delta_time and progress, which onSensorChanged has just set from
        // the nearest point.
        boolean isSuccessFull = false;

        // Example: a recording spanning 3,600,000 ms with 600,000 ms of pause gives ref_time
        // 3,000,000; a current time of 3,300,000 gives delta_time 300,000, a measure of 10%, and
        // 300 s in the toast.
        ref_time = final_UTC_date - reference_Init_Date - reference_Pause_Time;
        long cur_time = AppGlobals.getUserTimer() - AppGlobals.get_UTC_Time(9);

        delta_time = cur_time - ref_time;

        // Skipped when ref_time is 0, which avoids a division by zero and leaves progress at its
        // previous value.
        if (ref_time != 0) {
            float measure = (delta_time *100.0f / ref_time);
            progress = AppGlobals.convert_Measure_to_Byte(measure);
        }

        if (is_Final_Lat_Lon_Reached(AppGlobals.getLatitude(), AppGlobals.getLongitude())) {

            // Stores the final deviation before the toast; the toast shows it in whole seconds by
            // integer division.
            AppGlobals.set_Delta_Time(delta_time);

            if (progress < 0) AppGlobals.isToast(GuidingActivity.this, " Goal Achieved with an Advance of : " + delta_time / 1000 + " s", 2, 0);

            else AppGlobals.isToast(GuidingActivity.this, " Goal Achevied with a Delay of : " + delta_time / 1000 + " s", 2, 0);

            isSuccessFull = true;

        }

        return isSuccessFull;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up and other actions go straight to the
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // From Android N, each key press opens the write-settings screen until the app may
                // write system settings, which set_Brightness may need.
                if (!Settings.System.canWrite(getApplicationContext())) {
                    Intent goToSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    startActivity(goToSettings);
                }
            }
            int action;
            int keyCode;
            keyCode = event.getKeyCode();
            
            action = keyCode;
            switch (action) {
                // Returning true consumes the volume keys, so they change the screen brightness
                // instead of the volume.
                case KeyEvent.KEYCODE_VOLUME_UP:
                    AppGlobals.restore_Brightness(this);
                    AppGlobals.set_Brightness(this, AppGlobals.MAX_BRIGHTNESS);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // The current brightness is saved before dimming so restore_Brightness can
                    // bring it back later.
                    AppGlobals.save_Brightness(this);
                    AppGlobals.set_Brightness(this, AppGlobals.MIN_BRIGHTNESS);
                    return true;
                default:
                    return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the destination from lat_init and lon_init, converting millionths of a degree
        // to degrees.
        AppGlobals.dest_LatLng = new LatLng(AppGlobals.lat_init / 1e6, AppGlobals.lon_init / 1e6);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // Tells the arrow view about the layout from whether is_Action_Bar_hide reports the action
        // bar as hidden.
        if (AppGlobals.is_Action_Bar_hide(this, actionBar)) {
            ((GuidingView)guidingView).set_Orientation(true);
        } else {
            ((GuidingView)guidingView).set_Orientation(false);
        }

        AppGlobals.restore_Brightness(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views below must be looked up after setContentView, and the statics reset here
        // before readBinaryFile and the first sensor tick use them.
        setContentView(R.layout.layout_guiding);

        view = findViewById(R.id.guiding_ll);
        view.setBackgroundColor(Color.BLACK);

        ActionBar actBar = getSupportActionBar();
        if (actBar != null) actBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.darkBg)));

        guidingView = findViewById(R.id.arrow1);

        text1 = findViewById(R.id.text11);
        text2 = findViewById(R.id.text12);
        text3 = findViewById(R.id.text13);
        text4 = findViewById(R.id.text14);
        text5 = findViewById(R.id.text15);
        text9 = findViewById(R.id.text16);

        text6 = findViewById(R.id.text17);
        text7 = findViewById(R.id.text18);
        text8 = findViewById(R.id.text19);

        text10= findViewById(R.id.text20);

        // Cleared so onStart builds and prepares a new recorder for this session.
        AppGlobals.mRecorder = null;

        formater = new SimpleDateFormat("h:mm:ss a", Locale.US);
        date_formater = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        // Puts AppGlobals into a known guiding state, with distance, timing, pause and sensor
        // counters reset, so nothing carries over from an earlier screen.
        AppGlobals.setLocMode(0);
        AppGlobals.setDistanceProfileIndex(1);
        AppGlobals.setWeatherIndex(0);
        AppGlobals.setLocomotionIndex(0);
        AppGlobals.setResolutionIndex(1);

        AppGlobals.setUserDistance(0);
        AppGlobals.setDeltaTime(0);

        AppGlobals.setWalkDuration(3);

        AppGlobals.set_Screen_Orientation(0);
        AppGlobals.setGuiding();
        
        AppGlobals.set_Delta_Time(0);
        AppGlobals.setUserFileAction(0);
        AppGlobals.setDialKind(0);
        AppGlobals.setSPO2((byte) 0);

        AppGlobals.status_nbr = 0;

        AppGlobals.alt_cumul_g_pos = 0;
        AppGlobals.alt_cumul_g_neg = 0;

        AppGlobals.alt_cumul_b_pos = 0;
        AppGlobals.alt_cumul_b_neg = 0;

        AppGlobals.with_End_Section = true;

        AppGlobals.are_Parameters_Initialized(GuidingActivity.this, 0);

        // Both players are created for every session and released in end_Walking.
        mp1 = MediaPlayer.create(this, R.raw.pulse_1000);
        mp2 = MediaPlayer.create(this, R.raw.pulse_500);

        // The engine starts asynchronously and reports back through onInit; speech calls made
        // before it is ready may not play.
        tts = new TextToSpeech(this, this);

        Intent intent = getIntent();

        str_id = intent.getStringExtra("Name");

        // requireNonNull throws if the "Title" extra is missing, so the activity cannot start
        // without it.
        str_title = AppGlobals.is_Title(Objects.requireNonNull(intent.getStringExtra("Title")));
        
        String str_num = intent.getStringExtra("Num");
        file_kind = intent.getStringExtra("File");

        // A missing "Num" extra becomes the text "null", and parseInt then throws
        // NumberFormatException.
        walk_num = (short) Integer.parseInt(String.valueOf(str_num));

        // Direction 3 is the round trip, 1 is outward, and every other value reads the return
        // file.
        if (AppGlobals.get_File_Dir() == 3)
        {
            mBinaryFileName = AppGlobals.getReadBinaryName(3);
            str_way = "OW↺";
        }
        else
        if (AppGlobals.get_File_Dir() == 1)
        {
            mBinaryFileName = AppGlobals.getReadBinaryName(1);
            str_way = "TO⇈";
        }
        else
        {
            mBinaryFileName = AppGlobals.getReadBinaryName(2);
            str_way = "BACK⇊";
        }

        setTitle(str_title + " " + str_way);

        // A "-vrt" suffix marks a virtual track. The title keeps it, so the track can be read
        // again; get_RecordedFile strips it from the recorded file's name.
        if (str_id.endsWith("-vrt")) {
            AppGlobals.setUserWalkTitle(str_id);
            AppGlobals.is_Virtual_Track = true;

            // With REF_SEC index 0 a virtual track records into the reference file; any other
            // index, like a normal track, records into the user file.
            if (AppGlobals.get_REF_SEC_Index() == 0)
                AppGlobals.set_Ref_File_Rec();
            else
                AppGlobals.set_User_File_Rec();

        } else {
            AppGlobals.setUserWalkTitle(str_id);
            AppGlobals.is_Virtual_Track = false;
            AppGlobals.set_User_File_Rec();

        }

        AppGlobals.setPause(false);
        AppGlobals.set_Time_Mode(false);

        stb = new StringBuilder();

        // Must run before the first guiding tick, which reads record_bin and the coordinate arrays
        // it fills.
        readBinaryFile(mBinaryFileName);
        
        // A tap on the arrow speaks speed, heart rate or direction; a long press cycles the alarm
        // modes.
        guidingView.findViewById(R.id.arrow1).setOnClickListener(view -> onSpeedClick(view));
        guidingView.findViewById(R.id.arrow1).setOnLongClickListener(view -> onGuidingLongClick(view));

        button_1 = findViewById(R.id.buttonGuidingStart);
        button_1.setOnClickListener(view -> showWalkingHint(view));
        button_1.setOnLongClickListener(view -> onStartLongClick(view));
        
        button_2 = findViewById(R.id.buttonGuidingSensors);
        button_2.setOnClickListener(view -> onDisplayClick(view));

        button_3 = findViewById(R.id.buttonGuidingPosition);
        button_3.setOnClickListener(view-> onMapClick(view));

        button_4 = findViewById(R.id.buttonGuidingPause);
        // The pause button only reacts to a long press, so a stray tap cannot pause recording.
        button_4.setOnLongClickListener(view-> onPauseLongClick(view));

        // Warns when a recording for way 1 already exists; OK only closes the dialog and guiding
        // goes on.
        if (new File(AppGlobals.get_RecordedFile(1)).exists())
        {
            AlertDialog.Builder adb=new AlertDialog.Builder(this, R.style.AlertDialog);
            adb.setTitle("This Track already Exists !");
            adb.setPositiveButton("OK", (dialog, which) -> { });
            adb.show();
        }

        BluetoothManager mBluetoothManager;
        mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // A NullPointerException while getting the adapter or disconnecting is shown as a "No
        // Bluetooth" toast, and startup continues.
        try {
            if (mBluetoothManager != null) {
                mBluetoothAdapter = mBluetoothManager.getAdapter();
            }
            AppGlobals.disconnect_Bluetooth(this, mBluetoothAdapter);
            
        } catch (NullPointerException ignored) {
            AppGlobals.isToast(GuidingActivity.this, "No Bluetooth !", Toast.LENGTH_LONG, 0);
        }

        sdf = new SimpleDateFormat("EEEE", Locale.FRENCH);
        String dayOfTheWeek = sdf.format(new Date());
        // Capitalises the French day name, e.g. "lundi" becomes "Lundi".
        AppGlobals.day_of_week = dayOfTheWeek.substring(0, 1).toUpperCase(Locale.FRENCH) + dayOfTheWeek.substring(1);

        AppGlobals.is_Location_Available(this);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Elevation starts from GPS; the menu or the start of recording can switch it to the
        // barometer.
        AppGlobals.is_Altitude_GPS = true;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.guiding, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Releases everything the session holds; this is also how a confirmed stop ends, since
        // onStopRecordingConfirmed calls finish().
        end_Walking();
    }


    @Override
    public void onInit(int status) {
        // Only the result is reported; speech calls do not wait for this callback.
        if (status == TextToSpeech.SUCCESS) {
            AppGlobals.isToast(GuidingActivity.this, "Text To Speech On (Request Mode)", Toast.LENGTH_SHORT, 2000);
            AppGlobals.isToast(GuidingActivity.this, "Beeper Off", Toast.LENGTH_SHORT, 4000);
        } else if (status == TextToSpeech.ERROR) {
            AppGlobals.isToast(GuidingActivity.this, "Error Initializing Text To Speech", Toast.LENGTH_LONG, 2000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Handle the back button

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through EscapePressed, which asks for confirmation while a recording is
            // active instead of closing straight away.
            EscapePressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        int id = item.getItemId();
        
        if (id == R.id.itemGuidingFirst) 
        {
            // Runs before the recording check, so the point count is reset even when the direction
            // change is refused.
            AppGlobals.setRecordNbPoints(0);
            
            // Direction changes are allowed only while not recording (action 0); readBinaryFile
            // closes the old track file and loads the new one.
            if ( AppGlobals.getUserFileAction() == 0 )
            {
                // On a round trip both direction items reload way 3 and keep the "OW↺" tag.
                if (AppGlobals.get_File_Dir() == 3) 
                {
                    AppGlobals.set_File_Dir_RND();
                    str_way = "OW↺";

                    readBinaryFile(AppGlobals.getReadBinaryName(3));
                } 
                else
                {
                    str_way = "TO⇈";
                    AppGlobals.set_File_Dir_TO();

                    readBinaryFile(AppGlobals.getReadBinaryName(1));
                }
                
                AppGlobals.isToast(this, "WAY " + str_way, Toast.LENGTH_SHORT, 0);
                setTitle(str_title + " " + str_way);
            }
            else
            {
                AppGlobals.isToast(GuidingActivity.this, "Recording Mode !", Toast.LENGTH_LONG, 0);
            }
        }
        else
        if (id == R.id.itemGuidingSecond) 
        {
            AppGlobals.setRecordNbPoints(0);
            
            if ( AppGlobals.getUserFileAction() == 0 )
            {
                // The same check as the first item, but outside a round trip it loads the return
                // file (way 2).
                if (AppGlobals.get_File_Dir() == 3) 
                {
                    AppGlobals.set_File_Dir_RND();
                    str_way = "OW↺";
                    readBinaryFile(AppGlobals.getReadBinaryName(3));
                } 
                else
                {
                    str_way = "BACK⇊";
                    AppGlobals.set_File_Dir_FROM();
                    readBinaryFile(AppGlobals.getReadBinaryName(2));
                }
                
                AppGlobals.isToast(this, "WAY " + str_way, Toast.LENGTH_SHORT, 0);
                setTitle(str_title + " " + str_way);
            }
            else
            {
                AppGlobals.isToast(GuidingActivity.this, "Recording Mode !", Toast.LENGTH_LONG, 0);
            }
        }

        else
        if (id == R.id.itemGuidingThird) 
        {
        }
        else
        if (id == R.id.itemGuidingFourth) 
        {
        }
        else
        if (id == R.id.itemGuidingFifth) 
        {
            AppGlobals.isToast(GuidingActivity.this, "Adjust Parameters", Toast.LENGTH_SHORT, 0);
            // Opens the parameters screen on top; this screen stays alive underneath.
            Intent ParametersIntent = new Intent();
            ParametersIntent.setClass(GuidingActivity.this, ParametersActivity.class);
            startActivity(ParametersIntent);
        }
        else
        if (id == R.id.itemGuidingSixth) 
        {
            // Opens the notepad for this track, passing its name and mode "0".
            Intent NewActivity = new Intent();
            NewActivity.setClass(GuidingActivity.this, NotePadActivity.class);
            NewActivity.putExtra("Name", str_id);
            NewActivity.putExtra("Mode", String.valueOf(0));
            startActivity(NewActivity);
        }
        else
        if (id == R.id.itemGuidingSeventh) 
        {
            AppGlobals.is_First_Asking = true;

            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            
            String voice_res, screen_res;
            
            // Asks for the address at the current position twice: mode 1 for the spoken text and
            // mode 3 for the on-screen text.
            voice_res = AppGlobals.isGeocoderAddress(connectivityManager, GuidingActivity.this, AppGlobals.getLatitude(), AppGlobals.getLongitude(), 1);
            
            tts.speak(voice_res, TextToSpeech.QUEUE_FLUSH, null);

            screen_res  = AppGlobals.isGeocoderAddress(connectivityManager, GuidingActivity.this, AppGlobals.getLatitude(), AppGlobals.getLongitude(), 3);
            
            AppGlobals.isToast(GuidingActivity.this, screen_res, Toast.LENGTH_SHORT, 0);
               
        }
        else
        if (id == R.id.itemGuidingHeight) 
        {
            // Toggles the magnetic and gravity beeps; detections are still recorded in AppGlobals
            // while the beeps are off.
            if (!is_Sound_On) 
            {
                AppGlobals.isToast(GuidingActivity.this, "With Magnetic and Gravity Alarms", Toast.LENGTH_SHORT, 0);
                is_Sound_On = true;
            } 
            else 
            {
                AppGlobals.isToast(GuidingActivity.this, "Without Alarms", Toast.LENGTH_SHORT, 0);
                is_Sound_On = false;
            }
           
        }
        else
        if (id == R.id.itemGuidingNinth) 
        {
            // Switches the elevation source shown in text5 between barometer and GPS.
            if (AppGlobals.is_Altitude_GPS) 
            {
                AppGlobals.isToast(GuidingActivity.this, "Barometer Elevation", Toast.LENGTH_SHORT, 0);
                AppGlobals.is_Altitude_GPS = false;
            } 
            else 
            {
                AppGlobals.isToast(GuidingActivity.this, "GPS Elevation", Toast.LENGTH_SHORT, 0);
                AppGlobals.is_Altitude_GPS = true;
            }
            
            AppGlobals.is_First_Asking = false;
        }
        else
        if (id == R.id.itemGuidingTenth) 
        {
            // Cycles 0 → 1 → 2 → 3 → 4 → 0; any value outside 0..4 would match no branch and never
            // change.
            if (dial_kind == 0) 
            {
                AppGlobals.isToast(GuidingActivity.this, "Magnetic Field - Alarm Threshold : " + (int)AppGlobals.getMFIAlarm() + " µT", Toast.LENGTH_SHORT, 0);
                dial_kind = 1;
                AppGlobals.setDialKind(1);

            } 
            else 
            if (dial_kind == 1) 
            {
                AppGlobals.isToast(GuidingActivity.this, "Gravity Field  - Alarm Threshold : " + (int)AppGlobals.getGFIAlarm() + " m/s²", Toast.LENGTH_SHORT, 0);
                dial_kind = 2;
                AppGlobals.setDialKind(2);
            } 
            else 
            if (dial_kind == 2) 
            {
                AppGlobals.isToast(GuidingActivity.this, "3 Axis Acceleration", Toast.LENGTH_SHORT, 0);
                dial_kind = 3;
                AppGlobals.setDialKind(3);
            } 
            else 
            if (dial_kind == 3) 
            {
                AppGlobals.isToast(GuidingActivity.this, "3 Axis Rotation Speed", Toast.LENGTH_SHORT, 0);
                dial_kind = 4;
                AppGlobals.setDialKind(4);
            } 
            else 
            if (dial_kind == 4) 
            {
                AppGlobals.isToast(GuidingActivity.this, "3 Axis Orientation", Toast.LENGTH_SHORT, 0);
                dial_kind = 0;
                AppGlobals.setDialKind(0);
            }
        }
        else
        if (id == R.id.itemGuidingEleventh) 
        {
            // Turning on the heart sensor asks to enable Bluetooth when there is no adapter or it
            // is off, and handleBluetoothResult then starts the sensor; if Bluetooth is already
            // on, no init call is made here.
            if (!AppGlobals.is_HRS_ON) 
            {
                AppGlobals.is_HRS_ON = true;
                AppGlobals.isToast(GuidingActivity.this, "Cardio Sensor On - Threshold : " + (int)AppGlobals.getHRSAlarm() + " bpm", Toast.LENGTH_SHORT, 0);
                if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) 
                {
                    final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    try {
                        // Set before launch so the result callback can tell this request was made;
                        // a SecurityException on launch leaves it set until the next result.
                        is_BT_Enabled = true;
                        Activity_Result_Launcher.launch(enableBtIntent);
                    } catch (SecurityException e) {
                        AppGlobals.isToast(GuidingActivity.this, "No Bluetooth !", Toast.LENGTH_LONG, 0);
                    }
                }
            } 
            else 
            {
                AppGlobals.is_HRS_ON = false;
                AppGlobals.isToast(GuidingActivity.this, "Cardio Sensor Off", Toast.LENGTH_SHORT, 0);
                // Turning off closes any open GATT link and clears both device flags before the
                // general disconnect.
                if (AppGlobals.bluetoothGatt != null) 
                {
                    try 
                    {
                        AppGlobals.bluetoothGatt.disconnect();
                        AppGlobals.bluetoothGatt.close();
                        
                        AppGlobals.with_HEART_Device  = false;
                        AppGlobals.with_SPO2_Device = false;

                        AppGlobals.isToast(GuidingActivity.this, "Bluetooth Disconnected !", 2, 0);
                        
                    } catch (SecurityException e) 
                    {
                        AppGlobals.isToast(GuidingActivity.this, "No Bluetooth !", Toast.LENGTH_LONG, 0);
                    }
                }

                AppGlobals.disconnect_Bluetooth(GuidingActivity.this, mBluetoothAdapter);
            }
        }
        else
        if (id == R.id.itemGuidingTwelth) 
        {
            // Builds an emergency message with the time of the last fix, the coordinates, the GPS
            // elevation and the address (mode 0), and lets the user choose how to send it.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Emergency -  " + date_formater.format(AppGlobals.getTimeStamp()) + " + " + formater.format(AppGlobals.getTimeStamp()));
            // Elevation is rounded to one decimal: 123.46 becomes 1234.6 + 0.5 = 1235.1, then
            // 1235, then 123.5.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Latitude     :  " + AppGlobals.is_Lat_Long_Angle((float) AppGlobals.getLatitude(), 1) + "\n" + "Longitude  :  " + AppGlobals.is_Lat_Long_Angle((float) AppGlobals.getLongitude(), 2) + "\n" + "Elevation   :  " + ((int) (AppGlobals.get_Altitude_GPS() * 10.0f + 0.5f)) / 10.0f + " m" + "\n\n" + "Place   :  " + AppGlobals.isGeocoderAddress(connectivityManager, GuidingActivity.this, AppGlobals.getLatitude(), AppGlobals.getLongitude(), 0));
            Intent intent = Intent.createChooser(sendIntent, "Send Position with...");
            
            try {
                // A device with no app able to send the text shows a toast instead of crashing.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AppGlobals.isToast(GuidingActivity.this, "Email Not Existing", Toast.LENGTH_LONG, 0);
            }
        }
        else
        if (id == R.id.itemGuidingThirteen) 
        {

            AppGlobals.isToast(GuidingActivity.this, "Not Implemented !", Toast.LENGTH_LONG, 0);
        }
        else
        if (id == R.id.itemGuidingFifteen) 
        {
            // Switches between directions spoken on every SOUND_RECURRENCE-th tick and directions
            // spoken only on a tap of the arrow.
            if (!isAutomatic) 
            {
                isAutomatic = true;
                AppGlobals.isToast(GuidingActivity.this, "Automatic Voice Announcements", Toast.LENGTH_SHORT, 0);
            }
            else 
                {
                isAutomatic = false;
                AppGlobals.isToast(GuidingActivity.this, "on Demand Voice Announcements", Toast.LENGTH_SHORT, 0);
            }
        }
        
        return super.onOptionsItemSelected(item);
        
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Restores the brightness whenever the screen leaves the foreground, so a dimmed display
        // does not stay dim elsewhere.
        AppGlobals.restore_Brightness(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
        MenuItem itemGuidingFirst   = menu.findItem(R.id.itemGuidingFirst);
        MenuItem itemGuidingSecond  = menu.findItem(R.id.itemGuidingSecond);
        MenuItem itemGuidingThird   = menu.findItem(R.id.itemGuidingThird);
        MenuItem itemGuidingFourth  = menu.findItem(R.id.itemGuidingFourth);
        MenuItem itemGuidingFifth   = menu.findItem(R.id.itemGuidingFifth);
        MenuItem itemGuidingSixth   = menu.findItem(R.id.itemGuidingSixth);
        MenuItem itemGuidingTwelth  = menu.findItem(R.id.itemGuidingTwelth);

        // The third and fourth items are always disabled, whatever the state.
        itemGuidingThird.setEnabled(false);
        itemGuidingFourth.setEnabled(false);

        // While not recording, direction, parameters, notepad and emergency items are enabled;
        // while recording, direction changes are blocked, and with audio_video 3 or 4 the other
        // three are also disabled until recording stops.
        if (!is_Button_1_Red) 
        {
            itemGuidingFirst.setEnabled(true);
            itemGuidingSecond.setEnabled(true);

            itemGuidingFifth.setEnabled(true);
            itemGuidingSixth.setEnabled(true);
            itemGuidingTwelth.setEnabled(true);
        } 
        else 
        {
            itemGuidingFirst.setEnabled(false);
            itemGuidingSecond.setEnabled(false);

            if ( (AppGlobals.audio_video == 3) || (AppGlobals.audio_video == 4) ) {
                itemGuidingFifth.setEnabled(false);
                itemGuidingSixth.setEnabled(false);

                itemGuidingTwelth.setEnabled(false);

            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        super.onSensorChanged(event);

        // Only accelerometer events drive guiding: the arrow is redrawn on each one, and the full
        // update below runs at most once per GUIDING_RECURRENCE milliseconds.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            if (guidingView != null) guidingView.postInvalidate();

            if ((System.currentTimeMillis() - time_stamp) >= AppGlobals.GUIDING_RECURRENCE)
            {
                time_stamp = System.currentTimeMillis();

                // The sea-level pressure is set once, on the first tick where a pressure reading
                // exists.
                if (!is_Altitude_init)
                {
                    if (AppGlobals.getPressure() != 0.0f) 
                    {
                        is_Altitude_init = true;
                        AppGlobals.set_Sea_Pressure();//Once for all !
                    }
                }

                TTS_Counter++;

                // Must come before the display code, because it sets min_distance, time_left and
                // the next_ref fields used below.
                short index_best_Pos =  IsTheBestPositionInFile(AppGlobals.getLatitude(), AppGlobals.getLongitude());

                int intPart;
                String unit_str;

                // Above 1000 the distance is shown and spoken in whole kilometres, truncated (2750
                // becomes 2 km, unit index 1); otherwise in metres (850 becomes 850 m, unit index
                // 0).
                if (min_distance > 1000) 
                {
                    intPart = (int) (min_distance / 1000.0f);
                    dist_voice = intPart;
                    intPart = (int) (min_distance / 1000.0f);
                    index_unit = 1;
                    unit_str = " km";
                } 
                
                else 
                {
                    dist_voice = (int) min_distance;
                    intPart = (int) min_distance;
                    index_unit = 0;
                    unit_str = " m";
                }

                // Bearing from here to the point ahead minus the device azimuth, e.g. a bearing of
                // 30° with an azimuth of 350° gives -320°, which the next checks turn into 40°.
                float delta_azimuth = AppGlobals.Is_Angle(AppGlobals.getLatitude(), next_ref_latitude / 1e6, AppGlobals.getLongitude(), next_ref_longitude / 1e6) - AppGlobals.getAzimuth();
                // The raw difference is kept so delta_dir can be normalised on its own below.
                float reference_head = delta_azimuth;
                if (delta_azimuth >= 360.0f) delta_azimuth = delta_azimuth - 360.0f;

                if (delta_azimuth < 0.0f) delta_azimuth = 360.0f + delta_azimuth;

                // The displayed reference azimuth becomes that of the point ahead, so it matches
                // the arrow's target.
                nearest_azimuth = next_ref_azm;

                AppGlobals.setReferenceDirection(delta_azimuth);
                AppGlobals.setReferenceAzimuth(nearest_azimuth);

                delta_dir = reference_head;

                if (delta_dir >= 360.0f) delta_dir = delta_dir - 360.0f;

                if (delta_dir < 0) delta_dir = 360.0f + delta_dir;

                stb.setLength(0);
                // The point number is shown 1-based, e.g. index 0 of 120 points appears as "n°
                // 1/120".
                stb.append(" Best Position at ").append(intPart).append(unit_str).append(" - n° ").append(index_best_Pos+1).append("/").append(nb_pts).append(" ");
                text1.setText(stb);

                stb.setLength(0);
                stb.append(" Here - Lat : ").append(AppGlobals.is_Lat_Long_Angle((float) AppGlobals.getLatitude(), 1)).append(" - Lon : ").append(AppGlobals.is_Lat_Long_Angle((float) AppGlobals.getLongitude(), 2)).append(" ");
                text4.setText(stb);

                stb.setLength(0);
                stb.append(" Elevation "); 

                if (AppGlobals.is_Altitude_GPS) 
                {
                    // Rounded to one decimal by adding 0.5 before truncating, e.g. 98.26 becomes
                    // 98.3.
                    stb.append("G. : ").append(((int) (AppGlobals.get_Altitude_GPS() * 10.0f + 0.5f)) / 10.0f);
                } 
                else 
                {
                    stb.append("B. : ").append(((int) (AppGlobals.get_Altitude_BAR() * 10.0f + 0.5f)) / 10.0f);
                }

                stb.append(" m - Azimuth : ").append(AppGlobals.getAzimuth_F()).append("°").append(AppGlobals.Is_Direction(AppGlobals.getAzimuth())).append(" - ").append(AppGlobals.getProvider()).append(AppGlobals.getLocationAccuracy());
                text5.setText(stb);

                stb.setLength(0);
                stb.append(" Ref - Lat : ").append(AppGlobals.is_Lat_Long_Angle((float) next_ref_latitude / 1e6f, 1)).append(" - Lon : ").append(AppGlobals.is_Lat_Long_Angle((float) next_ref_longitude / 1e6f, 2)).append(" ");
                text2.setText(stb);

                stb.setLength(0);
                // The reference elevation is truncated to one decimal with no rounding, e.g. 98.29
                // becomes 98.2.
                stb.append(" Elevation G. : ").append(((int) (next_ref_alt * 10.0f)) / 10.0f).append(" m");
                stb.append(" - Azimuth : ").append(next_ref_azm).append("°").append(AppGlobals.Is_Direction(next_ref_azm)).append(" - ").append(ref_provider_str).append(" (").append(next_ref_acp).append(".0m) ");
                text3.setText(stb);

                stb.setLength(0);

                // Except for locomotion 11, distances are shown in km with three decimals, e.g.
                // 12345.6 becomes 12345 and then 12.345; locomotion 11 scales by 0.5399568 first
                // and labels the result "mi".
                if (AppGlobals.getLocomotionIndex() != 11) 
                {
                    stb.append(" Dist From : ").append(((int) (AppGlobals.getUserDistance())) / 1000.0f).append(" km").append(" - Dist Left : ").append((distance_TO - (int) (AppGlobals.getUserDistance())) / 1000.0f).append(" km ");
                } 
                else 
                {
                    stb.append(" Dist From : ").append(((int) (0.5399568*AppGlobals.getUserDistance())) / 1000.0f).append(" mi").append(" - Dist Left : ").append(((int) (0.5399568*(distance_TO - (int) (AppGlobals.getUserDistance())))) / 1000.0f).append(" mi ");

                }

                text7.setText(stb);
                text7.setTextColor(Color.WHITE);

                stb.setLength(0);
                stb.append(" M : ").append(AppGlobals.getMFI(0)).append(" µT").append(" - G : ").append(AppGlobals.getGFI(0)).append(" m/s²").append(" - L : ").append(AppGlobals.getLuminosity()).append(" lx").append(" - N : ").append(AppGlobals.getNoiseLevel()).append(" dB ");
                text8.setText(stb);
                text8.setTextColor(Color.WHITE);

                stb.setLength(0);

                // Pressure keeps two decimals and humidity one; text10 is updated only when at
                // least one of them reads non-zero, otherwise it keeps its old text.
                if (AppGlobals.getPressure() != 0) 
                { 
                    stb.append(" P : ").append(((int) (AppGlobals.getPressure() * 100)) / 100.0f).append(" mBar ");
                }

                if (AppGlobals.getHum() != 0) 
                {
                    stb.append("- T : ").append(AppGlobals.getTemperature()).append(" - H : ").append(((int) (AppGlobals.getHum() * 10)) / 10.0f).append(" % ");
                }

                if (AppGlobals.getPressure() != 0 || AppGlobals.getHum() != 0)
                {
                    text10.setText(stb);
                    text10.setTextColor(Color.WHITE);
                }


                stb.setLength(0);
                // Shows the elapsed user time and the recorded time left, each cut to the first 8
                // characters that Time_Convert returns.
                stb.append(" ").append(AppGlobals.Time_Convert(AppGlobals.getUserTimer()).substring(0, 8)).append(" ↤Timer↦ ").append(AppGlobals.Time_Convert(time_left).substring(0, 8)).append(" ");
                text6.setText(stb);
                text6.setTextColor(Color.WHITE);

                stb.setLength(0);

                // Speed times 36 then divided by 10 gives km/h with one decimal, e.g. 2.5 becomes
                // 90 and then 9.0. Locomotion 0..7 adds calories, plus steps except for 7; 8..10
                // and values above 11 show speed and slope; 11 shows knots.
                if (AppGlobals.getLocomotionIndex() <= 7) 
                {
                    stb.append(" H. Spd↔ : ").append((((int) (AppGlobals.getSpeed() * 36.0f)) / 10.0f)).append(" km/h").append(" - Slope : ").append(AppGlobals.getSlope()).append(" %")
                    .append(" - Cal : ").append(AppGlobals.Energy_Spent(AppGlobals.getMovingTime(), 1));

                    if (AppGlobals.getLocomotionIndex() != 7) stb.append(" - Stp : ").append(AppGlobals.getStepCounter());
                    stb.append(" ");

                } 
                else 
                if (AppGlobals.getLocomotionIndex() != 11) 
                {
                    stb.append(" H. Spd↔ : ").append((((int) (AppGlobals.getSpeed() * 36.0f)) / 10.0f)).append(" km/h").append(" - Slope : ").append(AppGlobals.getSlope()).append(" % ");
                } 
                else 
                {
                    stb.append(" H. Spd↔ : ").append(((int) (AppGlobals.getSpeed() * 19.438461f)) / 10.0f).append(" kts ");
                }

                text9.setText(stb);
                text9.setTextColor(Color.WHITE);

                // Fraction of the track covered, e.g. 3000 / 12000 gives 0.25; a distance_TO of 0
                // gives Infinity or NaN in float arithmetic rather than an exception.
                AppGlobals.setAngleDist(AppGlobals.getUserDistance()/distance_TO);
                
                AppGlobals.setDeltaDist(min_distance);

                // Measured against the recorded time at the nearest point: if the recording took
                // 600,000 ms to get there and the walker has taken 660,000 ms, delta_time is
                // 60,000 and 60 s is stored.
                if (AppGlobals.getUserTimer() != 0)
                {
                    ref_time = nearest_UTC_Date - reference_Init_Date;

                    long cur_time = (AppGlobals.getUserTimer() - AppGlobals.get_UTC_Time(9));

                    delta_time = cur_time - ref_time;
                } 
                else 
                {
                    delta_time = 0;
                }

                AppGlobals.setDeltaTime(delta_time / 1000);
                
                // When the timer is 0, ref_time keeps its last value, and with ref_time 0 progress
                // stays unchanged.
                if (ref_time != 0) 
                {
                    float measure = (delta_time * 100.0f / ref_time);
                    progress = AppGlobals.convert_Measure_to_Byte(measure);
                }

                // Checked until it first succeeds; after that the final-point timing is no longer
                // recomputed.
                if (!is_Reached) is_Reached = is_Goal_Reached();

                stb.setLength(0);

                if (!is_Button_1_Red) stb.append(view.getResources().getString(R.string.button_title_guiding_3));
                else
                    stb.append(view.getResources().getString(R.string.button_title_guiding_5));

                // Record and pause durations are shown in whole seconds by integer division.
                stb.append(" (").append(AppGlobals.getRecordDuration() / 1000).append(")");
                button_1.setText(stb);

                stb.setLength(0);

                stb.append(view.getResources().getString(R.string.button_title_guiding_2));
                stb.append(" (").append(AppGlobals.status_nbr).append(")");
                button_2.setText(stb);

                stb.setLength(0);

                if (!is_Button_4_Red) stb.append(view.getResources().getString(R.string.button_title_guiding_4));
                else
                    stb.append(view.getResources().getString(R.string.button_title_guiding_6));

                stb.append(" (").append(AppGlobals.getPauseDuration() / 1000).append(")");
                button_4.setText(stb);

                stb.setLength(0);

                stb.append(view.getResources().getString(R.string.button_title_guiding_1)).append(" (").append(AppGlobals.getRecordNbPoints()).append(")");
                button_3.setText(stb);

                // guiding_with_voice only speaks here when isAutomatic is on.
                if (TTS_Counter >= AppGlobals.SOUND_RECURRENCE)
                {
                    guiding_with_voice(delta_dir, isAutomatic);
                    TTS_Counter = 0;
                }

                // The gravity alarm fires on a change between ticks: 9.8 then 12.0 against a
                // threshold of 2 differs by 2.2 and fires. The detection is recorded even with
                // sound off.
                if (Math.abs(AppGlobals.getGFI(alarm_direction) - gfi_prev) >= AppGlobals.getGFIAlarm()) 
                {
                    if (is_Sound_On) mp2.start();

                    AppGlobals.setGFIDetect();
                }

                // Updated on every tick, so each alarm compares consecutive ticks, not a fixed
                // baseline.
                gfi_prev = AppGlobals.getGFI(alarm_direction);

                if (Math.abs(AppGlobals.getMFI(alarm_direction) - mfi_prev) >= AppGlobals.getMFIAlarm()) 
                {
                    if (is_Sound_On) mp1.start();

                    AppGlobals.setMFIDetect();
                }

                mfi_prev = AppGlobals.getMFI(alarm_direction);

                // Speed is converted to km/h before the check; the spoken warning plays only on
                // the tick where TTS_Counter was just reset to 0.
                if (Math.abs(AppGlobals.getSpeed())*3.6f >= AppGlobals.getSPDAlarm())
                {
                    AppGlobals.setSPDDetect();
                    
                    if (TTS_Counter == 0) 
                    {
                       tts.speak( getResources().getStringArray(R.array.SPEED_ALARM)[AppGlobals.getLangageIndex()], TextToSpeech.QUEUE_FLUSH, null); 
                    }
                }
                
                // The heart warning is spoken only when the counter is 5, so it does not fall on
                // the same tick as the speed warning.
                if (AppGlobals.getHBR()  > (int) AppGlobals.getHRSAlarm())
                {
                    AppGlobals.setHRSDetect();
                    if (TTS_Counter == 5) 
                    {
                        tts.speak(getResources().getStringArray(R.array.HRS_ALARM)[AppGlobals.getLangageIndex()] + AppGlobals.getHBR(), TextToSpeech.QUEUE_FLUSH, null);

                    }
                }

                // Clears the heart rate while the cardio sensor is off, so the check above does
                // not act on an old reading.
                if (!AppGlobals.is_HRS_ON) AppGlobals.setHBR(0);

                // The noise level is taken from the recorder's amplitude; the recorder may be null
                // between sessions.
                AppGlobals.setNoiseLevel(AppGlobals.getAmplitude(AppGlobals.mRecorder));

            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Builds a recorder only when none exists and audio_video is not 8; from Android S the
        // constructor takes the context.
        if (AppGlobals.mRecorder == null && AppGlobals.audio_video != 8)
        {
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
                    AppGlobals.mRecorder = new MediaRecorder(this);
                else
                    AppGlobals.mRecorder = new MediaRecorder();

                // MediaRecorder needs this order: audio source, then output format, then encoder,
                // then output file, then prepare.
                AppGlobals.mRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                AppGlobals.mRecorder.setAudioChannels(1);
                AppGlobals.mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                AppGlobals.mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                // The file name joins the root, the media directory for the area, the walk title
                // and the direction term, then ".3gp".
                mMediaFileName = AppGlobals.get_Root().getAbsolutePath() + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.getUserWalkTitle() + AppGlobals.term(AppGlobals.get_File_Dir()) + ".3gp";
                AppGlobals.mRecorder.setOutputFile(mMediaFileName);
                AppGlobals.mRecorder.prepare();

                // A recorder rebuilt after recording has started is restarted at once; otherwise
                // it waits for onStartLongClick.
                if (is_Noise_On)
                {
                    AppGlobals.mRecorder.start();
                    AppGlobals.recorder_Status = "On";
                }
            } catch (IOException e)
            {
                // Only IOException is caught, and prepare failing leaves the recorder unprepared
                // but still set.
                Log.e("tjs", "I/O Error !");
            }
        }

        AppGlobals.offset_overhead = 0;
    }

    private void handleBluetoothResult(ActivityResult activityResult) {
        // The sensor is initialised only when Bluetooth was enabled and the request came from the
        // heart-sensor menu item.
        if (activityResult.getResultCode() == Activity.RESULT_OK && is_BT_Enabled) {
            AppGlobals.init_BT_Sensor(this, mBluetoothAdapter);
        } else {
            AppGlobals.isToast(GuidingActivity.this, "Action Canceled", Toast.LENGTH_LONG, 0);
        }

        // Cleared on every result so a later unrelated result cannot start the sensor.
        is_BT_Enabled = false;
    }

    /**
     * Opens a track file and reads the header, the first record and every point's coordinates into
     * the shared arrays; IsTheBestPositionInFile and is_Final_Lat_Lon_Reached depend on these. Any
     * IOException leaves the earlier values partly overwritten and shows a toast.
     */
    private void readBinaryFile(String binaryName) {
        try {

            // Closes the previous file so switching direction from the menu does not leave it
            // open.
            if (record_bin != null) record_bin.close();
            record_bin = AppGlobals.Is_Open_Binary_File(binaryName);
            if (record_bin == null) throw new IOException(binaryName);
            record_bin.seek(0);

            // A zero short count means the count follows as an int, which covers counts too large
            // for a short.
            nb_pts = record_bin.readShort();if (nb_pts == 0) nb_pts = record_bin.readInt();

            // Header fields sit at fixed offsets: 40 for the final date, 64 for the pause time and
            // 48 for the distance.
            final_UTC_date = AppGlobals.Is_Reference_Data_Long(record_bin, 40);
            reference_Pause_Time = AppGlobals.Is_Reference_Data_Int(record_bin, 64);

            distance_TO = AppGlobals.Is_Reference_Data_Int(record_bin, 48)/10;
            
            // From the first record: latitude, longitude, a skipped int and the start date, which
            // is the base of every elapsed-time comparison.
            AppGlobals.set_Direct_Access(record_bin, 0);
            reference_latitude     = record_bin.readInt();
            reference_longitude    = record_bin.readInt();
            record_bin.readInt();
            reference_Init_Date    = record_bin.readLong();

            AppGlobals.latitude_m = reference_latitude/1e6;
            AppGlobals.longitude_m = reference_longitude/1e6;

            // 20 bytes have been read, so skipping 44 lands on byte 64 of the record, the
            // location-kind byte.
            record_bin.seek(record_bin.getFilePointer()+44);
            ref_provider_str = AppGlobals.IsKindOfLoc(record_bin.readByte());

            // The initial arrow direction points at the first track point; only the wrap above
            // 360° is handled here.
            float delta_azimuth = AppGlobals.Is_Angle(AppGlobals.getLatitude(), reference_latitude / 1e6, AppGlobals.getLongitude(), reference_longitude / 1e6) - AppGlobals.getAzimuth();
            if (delta_azimuth >= 360.0f) delta_azimuth= delta_azimuth - 360.0f;
            AppGlobals.setReferenceDirection(delta_azimuth);

            //Reset to initial position.
            int previous_Pos = AppGlobals.set_Direct_Access(record_bin, 0);

            // Each pass reads latitude and longitude at the file pointer, seeks to previous_Pos
            // and reads the int there as the next previous_Pos; the next pass reads its
            // coordinates right after that int.
            for (int i = 0; i < nb_pts; i++) {
                AppGlobals.lat[i] = record_bin.readInt();
                AppGlobals.lon[i] = record_bin.readInt();

                record_bin.seek(previous_Pos);

                previous_Pos = record_bin.readInt();
            }

        } catch (IOException e) {
            // A missing or unreadable file only gives a toast; guiding carries on with whatever
            // was loaded.
            AppGlobals.isToast(GuidingActivity.this, " File Not Found !", Toast.LENGTH_LONG, 0);
        }
    }

    /*  Start long click for changing Start Recording button to red - Starting Recording Mode
        ******************************************************************************************************************** */
    private boolean onStartLongClick(View v)
    {
        // The first long press starts recording: button red, counters reset, file action 1,
        // recorder started, LED on. A later long press stops recording, but only when not paused;
        // while paused it does nothing.
        if (!is_Button_1_Red)
        {
            button_1.setText(R.string.button_title_guiding_5);
            button_1.setTextColor(getResources().getColor(R.color.buttonOn));
           
            is_Button_1_Red = true;

            AppGlobals.setRecordNbPoints(0);
            AppGlobals.setStepCounter(0);
            AppGlobals.setUserDistance(0);
            // onPauseLongClick acts only on action 2, which this class never sets itself.
            AppGlobals.setUserFileAction(1);
            
            if (!is_Noise_On) 
            {
                try {
                    // Starts the recorder prepared in onStart; if none exists, noise recording
                    // stays off for this session.
                    if (AppGlobals.mRecorder != null) 
                    {
                        AppGlobals.mRecorder.start();
                        is_Noise_On = true;
                        AppGlobals.recorder_Status = "On";
                    }
                }catch (Exception e)
                {
                    Log.e("tjs", "I/O Error !");
                }
            }

            FlashLight();

            // With a fix, the initial elevation is shown; when a barometer reads, elevation
            // switches to it and its reference is set before the sea pressure.
            if (AppGlobals.Nmea_Fix)
            {

                if (AppGlobals.getPressure() != 0)
                {
                    AppGlobals.is_Altitude_GPS = false;

                    AppGlobals.set_Reference_Altitude(AppGlobals.get_Reference_Altitude());
                    AppGlobals.set_Sea_Pressure();
                    AppGlobals.isToast(v.getContext(), "Initial Elevation : " + ((int) (AppGlobals.get_Reference_Altitude() * 10.0f)) / 10.0f, Toast.LENGTH_LONG, 2000);
                } 
                else 
                {
                    AppGlobals.isToast(v.getContext(), "Initial Elevation : " + ((int) (AppGlobals.get_Altitude_GPS() * 10.0f)) / 10.0f, Toast.LENGTH_LONG, 2000);
                }
            }
            
        }
        else 
        if (!is_Button_4_Red)
        {
            button_1.setTextColor(getResources().getColor(R.color.buttonOff));
            is_Button_1_Red = false;

            // Action 3 requests the end of recording, and EscapePressed still asks for
            // confirmation while it is non-zero.
            AppGlobals.setUserFileAction(3);
            
            AppGlobals.setRecordNbPoints(0);
            
            if (nm != null) nm.cancel(5);

        }

        
        // Returning true consumes the long press so the short-click hint does not also fire.
        return true;
    }

    /*  a short click is just a hint !
        ******************************** */
    private void showWalkingHint(View view)
    {
        if (!is_Button_1_Red) 
        {
            // The hint text depends only on whether recording is on.
            AppGlobals.isToast(view.getContext(), getString(R.string.walking_item_1), Toast.LENGTH_SHORT, 0);
        }
        else 
        {
            AppGlobals.isToast(view.getContext(), getString(R.string.walking_item_2), Toast.LENGTH_SHORT, 0);
        }
    }

    /*  Go to Display Activity
        ********************** */
    private void onDisplayClick(View v)
    {
        AppGlobals.is_Display_asked = true;

        // The day name is recomputed in case the date changed since onCreate.
        String dayOfTheWeek = sdf.format(new Date());
        AppGlobals.day_of_week = dayOfTheWeek.substring(0, 1).toUpperCase(Locale.FRENCH) + dayOfTheWeek.substring(1);

        Intent intent = new Intent();
        intent.putExtra("K", "0");
        intent.setClass(v.getContext(), DisplayActivity.class);
        startActivity(intent);
    }

    /*  Go to Map Activity
        ****************** */
    private void onMapClick(View view)
    {
        // The map opens only when more than one point has been recorded; otherwise a toast is
        // shown.
        if (AppGlobals.getRecordNbPoints() > 1) 
        {
            String deltaLat, deltaLong;//Strings...
            
            deltaLat     = String.valueOf(AppGlobals.getLatitude());
            deltaLong    = String.valueOf(AppGlobals.getLongitude());

            Intent intent = new Intent();
            intent.setClass(view.getContext(), GeoMapActivity.class);
            intent.putExtra("Adr", "");

            if (AppGlobals.readDirectory().startsWith("R")) 
            {
                intent.putExtra("Name", "");
                intent.putExtra("Title", AppGlobals.getUserWalkTitle());
            }
            else 
            {
                intent.putExtra("Name", "");
                intent.putExtra("Title", AppGlobals.getUserWalkTitle());
            }
            
            intent.putExtra("User_Track", "1");
            
            if (file_kind.startsWith("P")) intent.putExtra("File", "P");
            else
                intent.putExtra("File", "S");
        
            // While recording the map is centred on the current position; otherwise on the first
            // track point, converted from millionths of a degree.
            if (is_Button_1_Red) 
            {
                intent.putExtra("Lat", deltaLat);
                intent.putExtra("Lon", deltaLong);
            } 
            else 
            {
                intent.putExtra("Lat", String.valueOf(reference_latitude / 1e6));
                intent.putExtra("Lon", String.valueOf(reference_longitude / 1e6));
            }
            
            startActivity(intent);
            
        } 
        else
        {
            AppGlobals.isToast(view.getContext(), " File Not Found !", Toast.LENGTH_LONG, 0);
        }
    }

    private boolean onPauseLongClick(View v)
    {
        // Pausing works only in file action 2; in any other state a toast explains it is only
        // available while recording.
        if ( AppGlobals.getUserFileAction() == 2 ) 
        {
            if (!is_Button_4_Red) 
            {
                button_4.setText(R.string.button_title_guiding_6);
                button_4.setTextColor(getResources().getColor(R.color.buttonOn));
                
                is_Button_4_Red = true;

                AppGlobals.isToast(v.getContext(), " Pause Recording ", Toast.LENGTH_SHORT, 0);
                
                try 
                {
                    // MediaRecorder.pause and resume exist only from Android N, so on older
                    // versions the button toggles but the audio keeps recording.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) 
                    {
                        if (AppGlobals.mRecorder != null)
                        {
                            AppGlobals.mRecorder.pause();
                            is_Paused = true;
                        }
                        
                    }
                }
                catch (IllegalStateException e)
                {
                    Log.e("tjs", "I/O Error !");
                }

            } 
            else 
            {
                button_4.setText(R.string.button_title_guiding_4);
                button_4.setTextColor(getResources().getColor(R.color.buttonOff));
                
                is_Button_4_Red = false;

                AppGlobals.isToast(v.getContext(), " Restart Recording ", Toast.LENGTH_SHORT, 0);

                if (AppGlobals.mRecorder != null)
                {
                    // Resumes only if the earlier pause succeeded, so resume is not called on a
                    // running recorder.
                    if ( is_Paused && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) ) {
                        AppGlobals.mRecorder.resume();
                        AppGlobals.recorder_Status = "On";
                        is_Paused = false;
                    }
                }
            }
            
            // Called on both pause and resume.
            AppGlobals.setPause(true);
        } 
        else 
        {
            AppGlobals.isToast(v.getContext(), " Only when Recording !", Toast.LENGTH_LONG, 0);
        }
        
        return true;
    }

    private boolean onGuidingLongClick(View view) {

        // With sounds on, a long press switches the alarm axis between 1 (ground, z) and 0
        // (global); with sounds off it cycles the speed and heart modes.
        if (is_Sound_On)
        {
            if (alarm_direction == 0)
            {
                alarm_direction = 1;
                AppGlobals.isToast(view.getContext(), "Ground(z)↧ Alarms", Toast.LENGTH_LONG, 0);
            }
            else
            if (alarm_direction == 1)
            {
                alarm_direction = 0;
                AppGlobals.isToast(view.getContext(), "Global Alarms ↻", Toast.LENGTH_LONG, 0);
            }
        } 
        else
        {
            // The cycle is 0 → 1 → 2 → 0 with the heart sensor on, and 0 → 1 → 0 without it.
            if (hrs_or_speed == 0)
            {
                hrs_or_speed = 1;
                
                if(AppGlobals.is_HRS_ON)
                    AppGlobals.isToast(view.getContext(), "With Heart Alarm - Threshold : " + (int)AppGlobals.getHRSAlarm() + " bpm", Toast.LENGTH_SHORT, 0);
                else
                    AppGlobals.isToast(view.getContext(), "With Speed Alarm - Threshold : " + (int)AppGlobals.getSPDAlarm() + " km/h", Toast.LENGTH_SHORT, 0);
            }
            else
            if (hrs_or_speed == 1)
            {
                if (AppGlobals.is_HRS_ON)
                {
                    hrs_or_speed = 2;
                    AppGlobals.isToast(view.getContext(), "With Speed Alarm - Threshold : " + (int)AppGlobals.getSPDAlarm() + " km/h", Toast.LENGTH_SHORT, 0);
                }
                else
                {
                    hrs_or_speed = 0;
                    AppGlobals.isToast(view.getContext(), "Without Speed Alarm", Toast.LENGTH_SHORT, 0);
                }
            }
            else
            {
                hrs_or_speed = 0;

                AppGlobals.isToast(view.getContext(), "Without Speed Alarm nor Heart Rate", Toast.LENGTH_SHORT, 0);
            }

            }

        return true;
    }

    private void onSpeedClick(View v) 
    {
        // With a heart device, mode 1 speaks the heart rate and mode 2 the speed; without one,
        // mode 1 speaks the speed; every other case speaks the direction even when automatic voice
        // is off.
        if ( (!AppGlobals.with_HEART_Device && (hrs_or_speed == 1)) || (AppGlobals.with_HEART_Device && (hrs_or_speed == 2)) )
        {
            // Speed is spoken in km/h with one decimal, e.g. 2.5 becomes 9.0.
            tts.speak(getApplicationContext().getResources().getStringArray(R.array.SPEED_LANGUAGE)[AppGlobals.getLangageIndex()] + ((int) (Math.abs(AppGlobals.getSpeed()) * 36.0f)) / 10.0f, TextToSpeech.QUEUE_FLUSH, null);
        }
        else
        if (AppGlobals.with_HEART_Device && (hrs_or_speed == 1))
        {
            tts.speak(getApplicationContext().getResources().getStringArray(R.array.HRS_LEVEL)[AppGlobals.getLangageIndex()] + AppGlobals.getHBR(), TextToSpeech.QUEUE_FLUSH, null);
        }
        else
            guiding_with_voice(delta_dir, true);
    }

    /*  Stopping Media Recorder
        *********************** */
    private void stopMediaRecording() {
        
        if (AppGlobals.mRecorder != null) 
        {
            // Reset before release, then set to null so onStart and the sensor code know no
            // recorder exists.
            AppGlobals.mRecorder.reset();
            AppGlobals.mRecorder.release();
            AppGlobals.mRecorder = null;
            AppGlobals.recorder_Status = "Off";
        }
    }

    public void EscapePressed()
    {
        // While any file action is active, leaving needs confirmation; Cancel keeps guiding and
        // recording going.
        if (AppGlobals.getUserFileAction() != 0)
        {
            AlertDialog.Builder adb=new AlertDialog.Builder(this, R.style.AlertDialog);
            adb.setTitle("Stop Recording ? ");
            adb.setPositiveButton(" OK", (dialog, which) -> onStopRecordingConfirmed(dialog, which));
            adb.setNegativeButton("Cancel", (dialog, which) -> { });
            adb.show();
        }
        else
        {
            finish();
        }
    }

    private void onStopRecordingConfirmed(DialogInterface dialog, int which) {
        // Both button flags are reset so the menu and labels show the idle state while the
        // activity finishes.
        button_1.setTextColor(getResources().getColor(R.color.buttonOff));
        is_Button_1_Red = false;

        button_4.setTextColor(getResources().getColor(R.color.buttonOff));
        is_Button_4_Red = false;

        is_Paused = false;

        // Same call as in onPauseLongClick, made before the stop request is set.
        AppGlobals.setPause(true);
        // File action 3 is set here and kept, so the next sensor event closes the recording
        // (Recording_Management) while guiding; end_Walking then runs from onDestroy.
        AppGlobals.setUserFileAction(3);

        finish();
    }

}
