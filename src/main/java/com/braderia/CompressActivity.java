/*
 * Compresses a recorded walk, either by thinning a binary track file in place or by converting a
 * text dump of the walk into that binary layout, and rewrites the file head with statistics
 * gathered along the way. The user picks a track kind and options from the menu, then taps the
 * button to enter a walk name; onActivityResult builds the file paths and calls down_Load_File,
 * while mode "A" makes onCreate take the file from its Intent and start at once. down_Load_File
 * runs the work on a BackgroundTask, reports progress through progress_Update_Background and
 * setTvText, and in onPostExecute shows the result and restores the global pressure and reference
 * altitude. Counters, minima, maxima and running sums all live in static fields shared by both
 * passes, which Reset_Data must clear before each run.
 */
package com.braderia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Both the .bin and the .txt pass read and write the same static fields below, so the state
 * belongs to one run at a time rather than to an activity instance; implementing OnClickListener
 * routes the compress button to onClick.
 */
public class CompressActivity extends Activity implements View.OnClickListener {

    /**
     * Weak references to the status text and the progress bar, set in onCreate and used by the
     * background task's progress and completion steps and by the static setTvText, which has no
     * activity instance to reach the views through.
     */
    private static WeakReference<TextView> tv_pBar;
    private static WeakReference<ProgressBar> pBar;

    /**
     * Request codes: CODE_NAME brings back the walk name from EditActivity and leads to a run,
     * CODE_RESOLUTION brings back a spatial resolution in metres from InitValueActivity.
     */
    private static final int CODE_NAME = 0;
    private static final int CODE_RESOLUTION = 1;
    /**
     * Seed for every running minimum, so the first real sample replaces it; Reset_Data seeds the
     * matching maxima at 0.
     */
    private final static float MIN = 100000;
    /**
     * Seed for positions in degrees: Reset_Data puts current and previous points at 360 degrees,
     * 360,000,000 in micro-degrees, outside any valid latitude or longitude, before the first
     * record is read.
     */
    private final static double DEG_MAX = 360;
    /**
     * Chosen by the fourth menu item: false compresses an existing .bin in place, true converts a
     * .txt text dump into a .bin. Unlike the run state it is an instance field, so it starts false
     * for each new activity.
     */
    private boolean with_Analog_File = false;

    /**
     * Records read and kept in the current run; group_nbr_out ends as the kept count written to
     * offset 0 of the head and shown in the result toast.
     */
    private static int group_nbr_in;
    private static int group_nbr_out;
    /**
     * Progress counters: the binary pass counts records, the text pass counts text lines, 8 for
     * the head, 36 per record and 81 for the closing summary.
     */
    private static int line_nbr_in;
    private static int line_nbr_out;
    /**
     * Distance from the text records' DST= lines; the binary pass never changes it after
     * Reset_Data.
     */
    private static float distance;
    /**
     * Distance from the last kept point to the current one, as returned by AppGlobals.Is_Distance;
     * in space mode a record is kept once this reaches dist_res.
     */
    private static float segment;
    /**
     * Track length in metres: the binary pass reads it from the head in tenths, the text pass
     * takes the last DST= value found in the file.
     */
    private static float dist_max;
    /**
     * Spatial resolution in metres that decides which records are kept. A value picked through
     * CODE_RESOLUTION is used as given; otherwise each pass computes it, and after a binary run it
     * holds dist_max divided by the kept count for the result toast. Reset_Data does not touch it.
     */
    private static float dist_res = 1;
    /**
     * Speed of the last kept record, carried into kept records whose own speed reads 0.
     */
    private static float prev_spd;

    @Override
    public void onClick(View view) {
        // Statistics are cleared before each run because every field is static and keeps
        // accumulating otherwise. The walk name comes back through CODE_NAME, which runs the pass.
        Reset_Data();
        startActivityForResult(new Intent(this, EditActivity.class).putExtra("Text", "").putExtra("M", "X"), CODE_NAME);
    }

    // offset back from the end of the fixed record head to its index field
    private final static int END_OFFSET = 26;

    /**
     * Positions in micro-degrees for the binary pass and in degrees for the text pass; the prev_
     * values move only when a record is kept, so every segment is measured from the last kept
     * point, not from the last record read.
     */
    private static int lat;
    private static int lon;
    private static double latitude;
    private static double longitude;
    private static int prev_lat;
    private static int prev_lon;
    private static double prev_latitude;
    private static double prev_longitude;

    /**
     * prev_altitude belongs to the last kept record; altitude_init, altitude_final, altitude_min
     * and altitude_max follow the smoothed smooth_alt rather than the raw altitude.
     */
    private static float prev_altitude;
    private static float altitude;
    private static float altitude_final;
    private static float altitude_init;
    private static float altitude_max;
    private static float altitude_min = MIN;
    private static float ast_min;
    private static float ast_max;
    private static float lst_min;
    private static float lst_max;
    private static float grav_min;
    private static float grav_max;
    /**
     * Walk pressures in hPa: the binary pass reads them from the head in tenths, the text pass
     * takes them from the first and latest kept records and writes them back in tenths.
     */
    private static float init_pressure;
    private static float final_pressure;
    /**
     * Global pressure and reference altitude saved before a run replaces them with the walk's own
     * values; onPostExecute puts them back.
     */
    private static float pressure_tmp;
    private static float reference_altitude_tmp;

    /**
     * Pressure in hundredths of hPa: prs_int for the current kept record, prs_int_prev for the one
     * before; prs_cumul_pos and prs_cumul_neg total the steps of at least
     * AppGlobals.pressure_Sigma in each direction.
     */
    private static int prs_cumul_neg;
    private static int prs_cumul_pos;
    private static int prs_int;
    private static int prs_int_prev;

    /**
     * Exponentially smoothed values: each new sample is mixed with the running value through a
     * fixed weight paired with AppGlobals.ALPHA1, ALPHA2 or ALPHA4, and the first kept record
     * seeds the running value directly.
     */
    private static float smooth_alt;
    private static float smooth_alt_prev;
    private static float smooth_asx;
    private static float smooth_asy;
    private static float smooth_asz;
    private static float smooth_grav;
    private static float smooth_grx;
    private static float smooth_gry;
    private static float smooth_grz;
    private static float smooth_lacc;
    private static float smooth_lax;
    private static float smooth_lay;
    private static float smooth_laz;
    private static float smooth_lum;
    private static float smooth_mgx;
    private static float smooth_mgy;
    private static float smooth_mgz;
    private static float smooth_slp;
    private static float smooth_pax;
    private static float smooth_pay;
    private static float smooth_paz;

    /**
     * Running sums during a pass, turned into averages at the end by dividing each by its own
     * count: group_nbr_out for most, count_speed, count_slope_pos, count_slope_neg or a *_cpt
     * counter for the rest.
     */
    private static double average_latitude;
    private static double average_longitude;
    private static float average_slope_neg;
    private static float average_slope_pos;
    private static float average_speed;
    private static float average_lum;
    private static float average_mag;
    private static float average_grav;
    private static float average_tmp;
    private static float average_prs;
    private static float average_hum;
    private static float average_ast;
    private static float average_lst;
    private static float average_pax;
    private static float average_pay;
    private static float average_paz;
    private static float average_gsm;
    /**
     * Accuracy averages kept as ints: the binary pass copies them from head bytes, the text pass
     * sums positive values and divides by the matching *_cpt counter, and both then pass them
     * through AppGlobals.control_Accuracy.
     */
    private static int average_acm;
    private static int average_aca;
    private static int average_acg;
    private static int average_acl;
    private static int average_acr;
    private static float average_acp;
    private static float average_snr;
    private static float average_hbr;
    private static float average_spo2;
    private static float gsm_min;
    private static float gsm_max;

    private static int acm_cpt;
    private static int aca_cpt;
    private static int acg_cpt;
    private static int acl_cpt;
    private static int acr_cpt;
    private static int acp_cpt;
    private static float slope_max;
    private static float slope_min;
    private static float spd;
    private static float snr_min;
    private static float snr_max;
    private static float hbr_min;
    private static float hbr_max;
    private static float spo2_min;
    private static float spo2_max;

    /**
     * Times in milliseconds: init_UTC_Time is the first time, end_UTC_Time the latest and
     * prev_UTC_Time the last kept one for the time test. The binary pass takes init and end from
     * kept records, the text pass from every record with a UTC= line.
     */
    private static long UTC_Time;
    private static long init_UTC_Time;
    private static long end_UTC_Time;
    private static long prev_UTC_Time;

    private static float lum_min;
    private static float lum_max;
    private static float hum_min;
    private static float hum_max;
    private static float tmp_min;
    private static float tmp_max;
    private static float prs_min;
    private static float prs;
    private static float prs_max;
    private static float pax_min;
    private static float pax_max;
    private static float pay_min;
    private static float pay_max;
    private static float paz_min;
    private static float paz_max;
    private static float mag_min;
    private static float mag_max;
    private static float speed_min;
    private static float speed_max;

    /**
     * Counts kept binary records whose flag byte after the vector block reads 0.
     */
    private static int lost_Counter;
    private static int count_slope_neg;
    private static int count_slope_pos;
    private static int count_speed;

    private static float slope;
    private static float alt_decimal;
    private static float snr;

    private static String walk_name;

    /**
     * Track kind: 1 to 3 for reference and 4 to 6 for user tracks (TO, BACK, SIMPLE). A walk name
     * ending in -gui or -acc moves both families onto 7 to 9 or 11 to 13, so 1 and 4 both become 7
     * with -gui and 11 with -acc.
     */
    private static short walk_kind = 4;

    /**
     * Line buffer reused by the text pass: slots 1 to 8 hold the head, 1 to 36 each record and 2
     * to 79 the closing summary; slot 0 stays unused.
     */
    private static final String[] str = new String[100];
    /**
     * Slope history handed to AppGlobals.is_Slope; Reset_Data clears indexes 0 through
     * SLOPE_HISTORY, which therefore has to stay below 17.
     */
    private static final short[] rise = new short[17];
    private static final short[] dist = new short[17];
    /**
     * Input and output paths; Reset_Data puts both back to the storage root so onActivityResult
     * can append directory, name, suffix and extension.
     */
    private static String mFileName;
    private static String mFileNameOut;
    /**
     * Launch mode from the Intent; a value starting with A runs at once and closes the activity
     * when done.
     */
    private static String str_mode;
    /**
     * Name suffix set by the menu together with walk_kind; the default -usr-to pairs with the
     * default kind 4.
     */
    private static String str_term = "-usr-to";
    /**
     * Directory hint from the Intent's Dir extra; a value starting with r makes the menu choose
     * reference kinds.
     */
    private static String str_dir = "ref/";
    /**
     * Sensor lists built once in onCreate and shown joined in the title text.
     */
    private static StringBuilder active_sensor_b;
    private static StringBuilder inactive_sensor_b;
    /**
     * is_First marks the first kept record, is_First_UTC the first record read, is_First_Altitude
     * the record that seeds the smoothers; is_End stops the text loop after the summary.
     */
    private static boolean is_End;
    private static boolean is_First;
    private static boolean is_First_UTC;
    private static boolean is_First_Altitude;
    /**
     * Set by a valid resolution pick so both passes use dist_res as given instead of computing it;
     * Reset_Data does not clear it.
     */
    private static boolean is_Changed_Res;

    /**
     * Called from the worker thread: sets the bar's percentage directly and posts the status line
     * (walk name, records or lines read over the total, percentage) to the UI thread through
     * setTvText. Any exception is turned into a long toast instead of reaching the compression
     * loop.
     */
    private void progress_Update_Background(long in_Stream, long out_Stream, final int values) {
        final StringBuilder lineBackgroundTextKind = new StringBuilder("Compressing  ");
        try {
            if (pBar != null && pBar.get() != null) {
                pBar.get().setProgress(values);
            }
            lineBackgroundTextKind.append(walk_name)
                    .append(" : ").append(in_Stream).append(" / ").append(out_Stream).append(" lines - ").append(values).append(" %");
            // The text view is changed only on the UI thread; the builder is final so the lambda
            // can capture it.
            runOnUiThread(() -> setTvText(lineBackgroundTextKind));
        } catch (Exception ie) {
            AppGlobals.isToast(this, " IO Error onProgressUpdate", Toast.LENGTH_LONG, 0);
        }
    }

    /**
     * Puts every static statistic back to its seed before a run: flags true, counters and sums 0,
     * minima to MIN, maxima to 0, positions to 360 degrees and pressure to
     * AppGlobals.SEA_PRESSURE. It runs from onCreate and from onClick, and onActivityResult relies
     * on the file names it resets.
     */
    private void Reset_Data() {
        is_End = false;
        is_First_UTC = true;
        is_First = true;
        is_First_Altitude = true;

        distance = 0;
        segment = 0;

        line_nbr_in = 0;
        line_nbr_out = 0;
        group_nbr_in = 0;
        group_nbr_out = 0;
        // 360 degrees lies outside any real coordinate, so no first record can sit at the starting
        // previous point.
        prev_latitude = DEG_MAX;
        prev_longitude = DEG_MAX;
        latitude = DEG_MAX;
        longitude = DEG_MAX;
        prev_lat = (int) (DEG_MAX * 1E6);
        prev_lon = (int) (DEG_MAX * 1E6);
        lat = (int) (DEG_MAX * 1E6);
        lon = (int) (DEG_MAX * 1E6);

        altitude = 0;
        altitude_final = 0;
        prev_altitude = 0;
        average_latitude = 0;
        average_longitude = 0;
        average_slope_pos = 0;
        average_slope_neg = 0;
        average_speed = 0;
        average_mag = 0;
        average_grav = 0;
        average_tmp = 0;
        average_prs = 0;
        average_hum = 0;
        average_lum = 0;
        average_ast = 0;
        average_lst = 0;
        average_pax = 0;
        average_pay = 0;
        average_paz = 0;
        average_acm = 0;
        average_aca = 0;
        average_acg = 0;
        average_acr = 0;
        average_acl = 0;
        average_acp = 0;

        average_snr = 0;
        average_hbr = 0;
        average_spo2 = 0;

        average_gsm = 0;

        acm_cpt = 0;
        aca_cpt = 0;
        acl_cpt = 0;
        acr_cpt = 0;
        acg_cpt = 0;
        acp_cpt = 0;

        grav_min = MIN;
        grav_max = 0;
        mag_min = MIN;
        mag_max = 0;
        hum_min = MIN;
        hum_max = 0;
        lum_min = MIN;
        lum_max = 0;
        tmp_min = MIN;
        tmp_max = 0;
        prs_min = MIN;
        // Starting pressure; the binary pass replaces it with the head's initial pressure and the
        // text pass with each kept record's value.
        prs = AppGlobals.SEA_PRESSURE;
        prs_max = 0;
        ast_min = MIN;
        ast_max = 0;
        lst_min = MIN;
        lst_max = 0;
        pax_min = MIN;
        pax_max = 0;
        pay_min = MIN;
        pay_max = 0;
        paz_min = MIN;
        paz_max = 0;

        speed_min = MIN;
        speed_max = 0;
        slope_min = MIN;
        slope_max = 0;

        altitude_min = MIN;
        altitude_max = 0;
        altitude_init = 0;

        snr_min = MIN;
        snr_max = 0;
        hbr_min = MIN;
        hbr_max = 0;
        spo2_min = MIN;
        spo2_max = 0;

        gsm_min = MIN;
        gsm_max = 0;

        lost_Counter = 0;
        count_slope_pos = 0;
        count_slope_neg = 0;
        slope = 0;

        count_speed = 0;
        prev_spd = 0;

        mFileName = "";
        // The empty assignment is overwritten at once: both names become the root path, the prefix
        // that onActivityResult extends.
        mFileNameOut = mFileName = AppGlobals.get_Root().getAbsolutePath();

        // Clears indexes 0 through SLOPE_HISTORY inclusive of both 17-slot histories.
        for (int i = 0; i <= AppGlobals.SLOPE_HISTORY; i++) {
            rise[i] = 0;
            dist[i] = 0;
        }

        // Zero makes the first record's time step its whole timestamp, so a time-mode pass keeps
        // the first record for any practical time_res.
        prev_UTC_Time = 0;
    }

    /**
     * Runs one compression on a BackgroundTask after showing the progress widgets. The input
     * extension picks the branch, .bin for the in-place pass and .txt for the conversion, and any
     * other name goes straight to onPostExecute. Values that onPostExecute needs (space or time
     * mode, track duration, time resolution, timing and error code) sit in one-element final
     * arrays so the anonymous class can both write and read them.
     */
    private void down_Load_File() {
        final byte[] spatial_mode = {0};
        final long[] track_duration = {0};
        final long[] temporal_res = {0};
        final long[] t1 = {0};
        final long[] t2 = {0};
        final int[] error_code = {0};
        // Runs on the calling thread before the task starts, so the widgets are visible while the
        // work runs.
        pre_Execute_Background();
        new BackgroundTask(this) {

            @Override
            public void doInBackground() {

                // Start time for the elapsed-seconds toast.
                t1[0] = System.currentTimeMillis();

                if (CompressActivity.mFileName.endsWith(".bin")) {
                    RandomAccessFile file = null;
                    int group_in = 0;
                    int line_in = 0;
                    long pause_duration = 0;
                    long walk_duration = 0;
                    float ref_altitude = 0;
                    int max_group = 0;
                    short dist_value = 3;
                    short path_kind = 0;
                    short weather = 0;
                    byte locomotion = 0;
                    byte screen_pos = 0;
                    short bio = 0;

                    // Reads the binary head from offset 0: a short, the record count at 2, length
                    // in tenths at 6, line_in at 10, pause at 14, duration at 18, reference
                    // altitude at 34, a group index at 38, pressures in tenths at 42 and 44, the
                    // signed resolution at 48, then bytes for path kind, space or time mode,
                    // weather, locomotion, screen position and accuracies up to 63. Reads whose
                    // result is dropped only move the pointer.
                    try {
                        // Opened read-write because the pass rewrites record links and head fields
                        // in the same file.
                        file = new RandomAccessFile(mFileName, "rw");
                        file.readShort();// group_nbr out
                        group_in = file.readInt();
                        // Stored in tenths of a metre: 123456 reads as 12345.6 m.
                        dist_max = file.readInt() / 10.0F;
                        line_in = file.readInt();
                        pause_duration = file.readInt();
                        walk_duration = file.readLong();
                        track_duration[0] = walk_duration;
                        file.readLong();
                        ref_altitude = file.readShort();
                        file.readShort();
                        max_group = file.readShort();
                        file.readShort();
                        prs_cumul_pos = 0;
                        prs_cumul_neg = 0;
                        init_pressure = file.readShort() / 10.0F;
                        final_pressure = file.readShort() / 10.0F;
                        file.readShort();
                        dist_value = file.readShort();
                        path_kind = file.readByte();
                        spatial_mode[0] = file.readByte();
                        weather = file.readByte();
                        locomotion = file.readByte();
                        // Overwrites byte 54 with the current walk_kind instead of reading it,
                        // which also moves the pointer on to 55.
                        file.writeByte((byte) walk_kind);// walk kind
                        file.readByte();
                        screen_pos = file.readByte();
                        average_acp = file.readByte();// acp
                        average_acm = file.readByte();// acm
                        average_aca = file.readByte();// aca
                        average_acr = file.readByte();// acr
                        average_acl = file.readByte();// acl
                        average_acg = file.readByte();// acg
                        bio = file.readByte();// bio

                        // Writes the reference altitude read at 34 into the short at 68.
                        file.seek(68);
                        file.writeShort((short) ref_altitude);// reference_altitude

                        AppGlobals.setLocomotionIndex(locomotion);
                    } catch (IOException ie) {
                        runOnUiThread(() -> AppGlobals.isToast(CompressActivity.this.getApplicationContext(), " IO Error Reading Head", Toast.LENGTH_LONG, 0));
                        error_code[0] = 2;
                    } catch (NumberFormatException nfe) {
                        runOnUiThread(() -> AppGlobals.isToast(CompressActivity.this.getApplicationContext(), " NF Error Reading Head", Toast.LENGTH_LONG, 0));
                    }

                    int max_records;
                    // Kinds 3, 6, 9 and 13 are the SIMPLE kinds of both families with their -gui
                    // and -acc shifts; they may keep up to AppGlobals.NB_MAX_PTS records, every
                    // other kind 1496.
                    if (walk_kind != 3 && walk_kind != 6 && walk_kind != 9 && walk_kind != 13) {
                        max_records = 1496;
                    } else {
                        max_records = AppGlobals.NB_MAX_PTS;
                    }

                    boolean spatial_res_true;
                    long time_res;
                    // With no user resolution and more records than allowed, length and duration
                    // are split evenly: 12000 m and 3,600,000 ms over 1496 give about 8.02 m and
                    // 2406 ms, and a step below 1 m becomes 1. With few enough records the head's
                    // resolution and the mean record interval are used. A user resolution keeps
                    // dist_res and sets time_res to 0, so a time-mode pass keeps each record whose
                    // time does not run backwards.
                    if (!is_Changed_Res) {
                        if (group_in > max_records) {
                            dist_res = dist_max / max_records;
                            time_res = walk_duration / max_records;
                            if ((int) dist_res == 1) {
                                dist_res = dist_max / max_records;
                            }
                            if (dist_res <= 1) {
                                dist_res = 1;
                            }
                            spatial_res_true = true;
                        } else {
                            // A record count of 0 leaves the whole duration as the step instead of
                            // dividing by zero.
                            time_res = group_in != 0 ? walk_duration / group_in : walk_duration;
                            spatial_res_true = false;
                        }
                    } else {
                        spatial_res_true = true;
                        time_res = 0;
                    }

                    if (!spatial_res_true) {
                        // The head stores the resolution in tenths with its sign marking the path
                        // kind, so the absolute value is taken: -85 gives 8.5 m.
                        dist_res = Math.abs(dist_value) / 10.0F;// spatial
                        time_res = group_in != 0 ? walk_duration / group_in : walk_duration;// duration
                    }

                    temporal_res[0] = time_res;

                    // Saves the global pressure and reference altitude, then installs this walk's
                    // reference altitude and initial pressure so
                    // AppGlobals.is_Altitude_From_Pressure works against the walk's own sea-level
                    // pressure; onPostExecute restores the saved pair.
                    pressure_tmp = AppGlobals.getPressure();
                    reference_altitude_tmp = AppGlobals.get_Altitude_BAR();
                    AppGlobals.set_Reference_Altitude(ref_altitude);

                    AppGlobals.setPressure(init_pressure);
                    AppGlobals.set_Sea_Pressure();
                    prs = init_pressure;
                    // Hundredths of hPa: 1013.2 hPa gives about 101320.
                    prs_int = (int) (init_pressure / 0.01f);
                    group_nbr_in = group_in;
                    line_nbr_in = 0;
                    group_nbr_out = 0;

                    // A failed open leaves file null and ends the background work here, with
                    // error_code already set by the catch above.
                    if (file == null) {
                        return;
                    }

                    try {
                        // Records start right after the head. The bounds start at 180,000,000 and
                        // -180,000,000 micro-degrees so the first record sets all four, later
                        // passed to AppGlobals.getZoom.
                        file.seek(AppGlobals.HEAD_TOTAL_SIZE);
                        int latMin = 180000000;
                        int lonMin = 180000000;
                        int latMax = -180000000;
                        int lonMax = -180000000;
                        // Offset of the link field that still waits for the next kept record; it
                        // starts at the first record's field.
                        long record_pointer = AppGlobals.HEAD_TOTAL_SIZE;
                        float energy = 0;
                        int acct = 0;
                        long prev_time = 0;
                        int pace = 0;
                        int first_lat = 0;
                        int first_lon = 0;
                        int max_spread = 0;
                        int rise_count = 0;
                        int fall_count = 0;
                        float smooth_rate = 0;
                        // Sums and counts of positive and negative smoothed climb rates, averaged
                        // into the rate shorts at the end of the head.
                        float rise_sum = 0;
                        float fall_sum = 0;

                        // Each pass reads a record's 26-byte front part (link, latitude,
                        // longitude, distance, time, whole-metre altitude), decides from it
                        // whether to keep the record, then skips or reads the other 48 bytes. The
                        // last record is kept unless the 2991 cap stops the loop first.
                        for (int k = 0; k < group_in; k++) {
                            line_nbr_in++;
                            acct++;
                            // Progress every 100 records: 300 of 1000 gives 30000 / 1000 + 0.5,
                            // shown as 30 %.
                            if (acct == 100) {
                                CompressActivity.this.progress_Update_Background(line_nbr_in, group_nbr_in,
                                        (int) ((float) (line_nbr_in * 100) / group_in + 0.5f));
                                acct = 0;
                            }

                            // Link field, passed over here and rewritten below when the record is
                            // kept.
                            file.readInt();
                            lat = file.readInt();
                            lon = file.readInt();
                            if (lat < latMin) {
                                latMin = lat;
                            }
                            if (lat > latMax) {
                                latMax = lat;
                            }
                            if (lon < lonMin) {
                                lonMin = lon;
                            }
                            if (lon > lonMax) {
                                lonMax = lon;
                            }

                            // Stored distance, passed over by this pass.
                            file.readInt();
                            UTC_Time = file.readLong();
                            altitude = file.readShort();

                            // Distance from the last kept point, given the whole-metre altitude
                            // and the change from the last kept altitude.
                            segment = AppGlobals.Is_Distance(prev_lat, lat, prev_lon, lon, (int) altitude,
                                    (int) (altitude - prev_altitude), path_kind);

                            // Elapsed milliseconds since the last kept record.
                            long time_step = UTC_Time - prev_UTC_Time;

                            // The first record read becomes the origin of the spread test and the
                            // start time for climb rates, whether or not it is kept.
                            if (is_First_UTC) {
                                is_First_UTC = false;
                                first_lat = lat;
                                first_lon = lon;
                                prev_time = UTC_Time;
                                max_spread = 0;
                            }

                            long record_time = UTC_Time;

                            boolean skip;
                            // Space mode keeps a record once it lies dist_res or more from the
                            // last kept one, time mode once time_res or more has passed; the test
                            // on k keeps the final record either way.
                            if (spatial_mode[0] == 0) {// space
                                skip = !(segment >= dist_res) && k != group_in - 1;
                            } else {// time
                                skip = time_step < time_res && k != group_in - 1;
                            }

                            if (skip) {
                                // 48 bytes are the rest of the 74-byte record after the 26 just
                                // read, so the pointer lands on the next record.
                                file.seek(file.getFilePointer() + 48);
                            } else {
                                end_UTC_Time = UTC_Time;

                                // The first kept record fixes the start time and clears the slope
                                // totals and the segment.
                                if (is_First) {
                                    init_UTC_Time = UTC_Time;
                                    is_First = false;
                                    count_slope_pos = 0;
                                    count_slope_neg = 0;
                                    segment = 0;
                                    average_slope_pos = 0;
                                    average_slope_neg = 0;
                                }

                                // link the previous kept record to this one and this one to the last record
                                long pos = file.getFilePointer();
                                file.seek(record_pointer);
                                // Writes this record's offset into the waiting link field. The
                                // offset assumes records lie AppGlobals.GROUP_SIZE bytes apart
                                // from AppGlobals.HEAD_TOTAL_SIZE on, which has to equal the 74
                                // bytes each loop pass consumes; for k = 10 it is HEAD_TOTAL_SIZE
                                // + 10 * GROUP_SIZE.
                                file.writeInt(k * AppGlobals.GROUP_SIZE + AppGlobals.HEAD_TOTAL_SIZE);
                                // pos is 26 bytes into the record, so pos minus END_OFFSET is this
                                // record's own link field. It first points at the last record and
                                // is overwritten when a later record is kept, so the chain runs
                                // from kept record to kept record and ends at the last one.
                                long next_pointer = pos - END_OFFSET;
                                file.seek(next_pointer);
                                file.writeInt((group_in - 1) * AppGlobals.GROUP_SIZE + AppGlobals.HEAD_TOTAL_SIZE);// point to last record
                                // Back to byte 27 of the record so the remaining 48 bytes are read
                                // in order.
                                file.seek(pos);

                                // Previous values move only here, which makes both the distance
                                // and the time test measure from the last kept record.
                                prev_lat = lat;
                                prev_lon = lon;
                                prev_altitude = altitude;
                                prev_UTC_Time = UTC_Time;
                                // Pressure is packed as half its hundredths value in a signed
                                // short: -14874 * 2 = -29748, and adding 131072 gives 101324; the
                                // odd bit comes from the next byte's sign.
                                prs_int = file.readShort() * 2;

                                if (prs_int < 0) {
                                    prs_int += 131072;
                                }

                                // The byte's magnitude is the value itself, so a negative byte
                                // both adds 1 to the pressure and is flipped positive: -1 with
                                // 101324 gives 101325.
                                float gsm_value = file.readByte();

                                if (gsm_value < 0) {// negative sign carries the odd bit of prs_int
                                    prs_int += 1;
                                    gsm_value = -gsm_value;
                                }

                                // Back to hPa: 101325 becomes 1013.25.
                                prs = prs_int / 100.0f;

                                group_nbr_out++;

                                // Spread is the sum of latitude and longitude offsets from the
                                // first record in micro-degrees: (45,003,000, 4,998,000) against
                                // (45,000,000, 5,000,000) gives 3000 + 2000 = 5000. With >= the
                                // latest of equally far records wins, and max_group later goes to
                                // offset 38.
                                int spread = Math.abs(lat - first_lat) + Math.abs(lon - first_lon);
                                if (spread >= max_spread) {
                                    max_group = group_nbr_out;
                                    max_spread = spread;
                                }

                                average_gsm += gsm_value;
                                gsm_min = Math.min(gsm_value, gsm_min);
                                gsm_max = Math.max(gsm_value, gsm_max);

                                // Read as unsigned through AppGlobals.getPositiveByte; zero values
                                // stay out of both the sum and its count.
                                float fact_CE = AppGlobals.getPositiveByte(file.readByte());

                                if (fact_CE != 0) {
                                    average_acp += fact_CE;
                                    acp_cpt++;
                                }

                                // Fixed-point fields: tenths for attitude and magnetism,
                                // hundredths for speed, humidity, temperature, gravity and
                                // acceleration components.
                                float paz = file.readShort() / 10.0f;
                                spd = file.readShort() / 100.0f;

                                // Light is stored in hundredths on a logarithmic scale: 3000 gives
                                // 30.0, and 10^(30 / 10) = 1000 is the linear value used for the
                                // minimum, maximum and average.
                                int lum_code = AppGlobals.control_Dynamic_Short(file.readShort());
                                double lum_db = lum_code / 100.0f;
                                float lum = (float) Math.pow(10.0, lum_db / 10.0);// normalization
                                // Weighs the new value by about 0.2 and the running value by
                                // AppGlobals.ALPHA1.
                                smooth_lum = 0.19999999F * lum + smooth_lum * AppGlobals.ALPHA1;
                                lum_min = Math.min(lum, lum_min);
                                lum_max = Math.max(lum, lum_max);
                                average_lum += lum;

                                float hum = file.readShort() / 100.0f;
                                hum_min = Math.min(hum, hum_min);
                                hum_max = Math.max(hum, hum_max);
                                average_hum += hum;

                                float temperature = file.readShort() / 100.0f;
                                tmp_min = Math.min(temperature, tmp_min);
                                tmp_max = Math.max(temperature, tmp_max);
                                average_tmp += temperature;

                                prs_min = Math.min(prs, prs_min);
                                prs_max = Math.max(prs, prs_max);
                                average_prs += prs;

                                float mgx = file.readShort() / 10.0f;
                                float mgy = file.readShort() / 10.0f;
                                float mgz = file.readShort() / 10.0f;

                                float gr1 = file.readShort() / 100.0f;
                                float gr2 = file.readShort() / 100.0f;
                                float gr3 = file.readShort() / 100.0f;
                                // Gravity magnitude from its three components: 0.6, 0.8 and 9.76
                                // give about 9.81.
                                float grav = (float) Math.sqrt(gr3 * gr3 + (gr2 * gr2 + gr1 * gr1));

                                float pax = file.readShort() / 10.0f;
                                float pay = file.readShort() / 10.0f;

                                float lax = file.readShort() / 100.0f;
                                float lay = file.readShort() / 100.0f;
                                float laz = file.readShort() / 100.0f;
                                float lacc = (float) Math.sqrt(laz * laz + (lay * lay + lax * lax));

                                float astx = file.readShort() / 100.0f;
                                float asty = file.readShort() / 100.0f;
                                // The third component is read inline, so the module uses the next
                                // short in file order.
                                float ast = AppGlobals.is_the_Module(astx, asty, file.readShort() / 100.0f);
                                average_ast += ast;
                                ast_min = Math.min(ast, ast_min);
                                ast_max = Math.max(ast, ast_max);

                                // A zero flag byte counts the record in lost_Counter; the text
                                // conversion writes its kind-of-location index into this byte.
                                if (file.readByte() == 0) {
                                    lost_Counter++;
                                }

                                // Slope is one signed byte; positive and negative values are
                                // summed and counted apart so each side gets its own average, and
                                // 0 counts in neither.
                                slope = file.readByte();

                                if (slope > 0) {
                                    average_slope_pos += slope;
                                    count_slope_pos++;
                                } else if (slope < 0) {
                                    average_slope_neg += slope;
                                    count_slope_neg++;
                                }
                                slope_min = Math.min(slope, slope_min);
                                slope_max = Math.max(slope, slope_max);

                                // Zero signal values stay out of the minimum and the sum, while
                                // the sum is later divided by the whole kept count.
                                snr = Math.abs(file.readByte());

                                if (snr != 0) {
                                    snr_min = Math.min(snr, snr_min);
                                    average_snr += snr;
                                }

                                snr_max = Math.max(snr, snr_max);
                                float hbr = file.readByte();

                                // Heart rate is an unsigned byte: -56 reads as 200.
                                if (hbr < 0) {// unsigned byte
                                    hbr += 256;
                                }
                                average_hbr += hbr;
                                if (hbr != 0) {
                                    hbr_min = Math.min(hbr, hbr_min);
                                    hbr_max = Math.max(hbr, hbr_max);
                                }

                                float spo2 = file.readByte();
                                average_spo2 += spo2;
                                spo2_min = Math.min(spo2, spo2_min);
                                spo2_max = Math.max(spo2, spo2_max);

                                // Adds centimetres to the whole-metre altitude: 412 and 37 give
                                // 412.37.
                                alt_decimal = file.readByte();
                                altitude += alt_decimal / 100.0f;

                                // Pace is line_in per minute of walk: 6000 over 3,600,000 ms gives
                                // 6000 / 60 + 0.5, truncated to 100. It and the energy depend only
                                // on head values, so each kept record computes the same numbers.
                                if (walk_duration != 0) {
                                    pace = (int) (line_in / (walk_duration / 60000.0f) + 0.5f);
                                } else {
                                    pace = 0;
                                }

                                energy = AppGlobals.Energy_Spent(walk_duration, 1);

                                average_latitude += lat / 1E06;
                                average_longitude += lon / 1E06;

                                // The first kept record seeds the altitude smoother from pressure
                                // when the record carries any and from the stored altitude
                                // otherwise, and seeds the vector smoothers with raw values.
                                if (is_First_Altitude) {

                                    is_First_Altitude = false;

                                    if (prs_int != 0) {
                                        smooth_alt = AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(), prs);
                                        prs_int_prev = prs_int;
                                    } else {
                                        smooth_alt = altitude;
                                    }

                                    altitude_init = smooth_alt;
                                    smooth_alt_prev = smooth_alt;

                                    smooth_grav = grav;
                                    smooth_lacc = lacc;
                                    smooth_pax = pax;
                                    smooth_pay = pay;
                                    smooth_paz = paz;
                                    smooth_mgx = mgx;
                                    smooth_mgy = mgy;
                                    smooth_mgz = mgz;
                                } else {
                                    // Later records mix about 0.1 of the new altitude with
                                    // AppGlobals.ALPHA2 times the running one, taking the pressure
                                    // altitude when the record carries pressure.
                                    smooth_alt = (prs_int != 0
                                            ? AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(), prs)
                                            : altitude) * 0.100000024F + smooth_alt * AppGlobals.ALPHA2;

                                    // only after the first 10 kept records
                                    float alt_step = group_nbr_out >= 10 ? smooth_alt - smooth_alt_prev : 0;
                                    int prs_step = group_nbr_out >= 10 ? prs_int - prs_int_prev : 0;

                                    // Only steps of at least pressure_Sigma hundredths in either
                                    // direction add to the totals: with a sigma of 2, a step of 3
                                    // adds 3 and a step of 1 adds nothing.
                                    int pressure_Sigma = AppGlobals.pressure_Sigma;
                                    if (prs_step >= pressure_Sigma) {
                                        prs_cumul_pos += prs_step;
                                    } else if (prs_step <= -pressure_Sigma) {
                                        prs_cumul_neg += prs_step;// while descending
                                    }

                                    // Equal times would divide by zero, so the rate update is
                                    // skipped for them.
                                    if (record_time != prev_time) {
                                        float rate;
                                        if (prs_int != 0) {
                                            // With pressure this is integer arithmetic in
                                            // hundredths per second: a step of 3 over 2000 ms
                                            // gives 3000 / 2000 = 1 before it becomes a float.
                                            // Without pressure the altitude step gives metres per
                                            // second.
                                            rate = prs_step * 1000 / (int) (record_time - prev_time);
                                        } else {
                                            rate = alt_step * 1000.0f / (record_time - prev_time);
                                        }
                                        // The smoothed rate feeds the rise sums when positive and
                                        // the fall sums when negative; exactly 0 feeds neither.
                                        smooth_rate = rate * 0.100000024F + smooth_rate * AppGlobals.ALPHA2;

                                        if (smooth_rate > 0) {
                                            rise_sum += smooth_rate;
                                            rise_count++;
                                        }

                                        if (smooth_rate < 0) {
                                            fall_sum += smooth_rate;
                                            fall_count++;
                                        }
                                    }

                                    // These move only for later records; the first record sets
                                    // them in the branch above.
                                    prs_int_prev = prs_int;
                                    smooth_alt_prev = smooth_alt;

                                    smooth_grav = grav * 0.100000024F + smooth_grav * AppGlobals.ALPHA2;
                                    smooth_lacc = lacc * 0.100000024F + smooth_lacc * AppGlobals.ALPHA2;
                                    smooth_pax = pax * 0.100000024F + smooth_pax * AppGlobals.ALPHA2;
                                    smooth_pay = pay * 0.100000024F + smooth_pay * AppGlobals.ALPHA2;
                                    smooth_paz = paz * 0.100000024F + smooth_paz * AppGlobals.ALPHA2;
                                    // Magnetism uses a faster mix, about 0.4 of the new value with
                                    // AppGlobals.ALPHA4.
                                    smooth_mgx = mgx * 0.39999998F + smooth_mgx * AppGlobals.ALPHA4;
                                    smooth_mgy = mgy * 0.39999998F + smooth_mgy * AppGlobals.ALPHA4;
                                    smooth_mgz = mgz * 0.39999998F + smooth_mgz * AppGlobals.ALPHA4;
                                    prev_time = record_time;
                                }

                                // Altitude extremes follow the smoothed altitude, so single spikes
                                // are damped.
                                if (smooth_alt > altitude_max) {
                                    altitude_max = smooth_alt;
                                }

                                if (smooth_alt < altitude_min) {
                                    altitude_min = smooth_alt;
                                }

                                altitude_final = smooth_alt;
                                mag_min = Math.min(AppGlobals.is_the_Module(mgx, mgy, mgz), mag_min);
                                mag_max = Math.max(AppGlobals.is_the_Module(mgx, mgy, mgz), mag_max);
                                average_mag += (float) Math.sqrt(mgz * mgz + (mgy * mgy + mgx * mgx));

                                pax_min = Math.min(pax, pax_min);
                                pax_max = Math.max(pax, pax_max);
                                average_pax += pax;
                                pay_min = Math.min(pay, pay_min);
                                pay_max = Math.max(pay, pay_max);
                                average_pay += pay;
                                paz_min = Math.min(paz, paz_min);
                                paz_max = Math.max(paz, paz_max);
                                average_paz += paz;
                                lst_min = Math.min(lacc, lst_min);
                                lst_max = Math.max(lacc, lst_max);
                                average_lst += lacc;

                                grav_min = Math.min(grav, grav_min);
                                grav_max = Math.max(grav, grav_max);
                                average_grav += grav;

                                // Only non-zero speeds enter the average, minimum and maximum.
                                if (spd != 0) {
                                    average_speed += spd;
                                    speed_min = Math.min(spd, speed_min);
                                    speed_max = Math.max(spd, speed_max);
                                    count_speed++;
                                } else {
                                    spd = prev_spd;// a zero speed keeps the previous value
                                }

                                prev_spd = spd;
                                line_nbr_out++;
                                // This record's link field now waits for the next kept record.
                                record_pointer = next_pointer;
                            }

                            // Caps the output at 2991 kept records; reading stops there.
                            if (group_nbr_out == 2991) {
                                break;
                            }
                        }// record block

                        // Slopes and speed are divided by their own counts and the rest by the
                        // kept count, each only when its divisor is non-zero, so an empty run
                        // leaves 0.
                        if (count_slope_pos != 0) {
                            average_slope_pos = average_slope_pos / count_slope_pos;
                        }
                        if (count_slope_neg != 0) {
                            average_slope_neg = average_slope_neg / count_slope_neg;
                        }
                        if (count_speed != 0) {
                            average_speed = average_speed / count_speed;
                        }
                        if (group_nbr_out != 0) {
                            average_latitude = average_latitude / group_nbr_out;
                            average_longitude = average_longitude / group_nbr_out;
                            average_lum = average_lum / group_nbr_out;
                            average_pax = average_pax / group_nbr_out;
                            average_pay = average_pay / group_nbr_out;
                            average_paz = average_paz / group_nbr_out;
                            average_mag = average_mag / group_nbr_out;
                            average_grav = average_grav / group_nbr_out;
                            average_tmp = average_tmp / group_nbr_out;
                            average_prs = average_prs / group_nbr_out;
                            average_hum = average_hum / group_nbr_out;
                            average_ast = average_ast / group_nbr_out;
                            average_lst = average_lst / group_nbr_out;
                            average_snr = average_snr / group_nbr_out;
                            average_hbr = average_hbr / group_nbr_out;
                            average_spo2 = average_spo2 / group_nbr_out;
                            average_gsm = average_gsm / group_nbr_out;
                        }
                        if (acp_cpt != 0) {
                            average_acp = average_acp / acp_cpt;
                        }
                        // The accuracy values came from head bytes and are only normalised by
                        // AppGlobals.control_Accuracy here, not averaged.
                        average_acm = AppGlobals.control_Accuracy(average_acm);
                        average_aca = AppGlobals.control_Accuracy(average_aca);
                        average_acg = AppGlobals.control_Accuracy(average_acg);
                        average_acr = AppGlobals.control_Accuracy(average_acr);
                        average_acl = AppGlobals.control_Accuracy(average_acl);

                        // Writes the farthest-spread record's index into the short at 38, then
                        // rewrites the statistics block at AppGlobals.HEAD_OFFSET in the order the
                        // text conversion writes it.
                        file.seek(38);
                        file.writeShort(max_group);
                        file.seek(AppGlobals.HEAD_OFFSET);
                        file.writeInt(line_in);
                        // Passes over the reference altitude short that follows line_in.
                        file.readShort();
                        file.writeInt((int) (average_latitude * 1E06));
                        file.writeInt((int) (average_longitude * 1E06));
                        file.writeInt(AppGlobals.convert_Measure_to_Int(altitude_init));
                        file.writeInt(AppGlobals.convert_Measure_to_Int(altitude_min));
                        file.writeInt(AppGlobals.convert_Measure_to_Int(altitude_max));
                        file.writeShort(AppGlobals.is_Global_Altitude(altitude_init, altitude_min, altitude_max, altitude_final));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(average_speed * 100.0F));
                        // Mean positive and negative slopes as one byte each.
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(average_slope_pos));
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(average_slope_neg));
                        file.writeLong(init_UTC_Time);
                        file.writeLong(end_UTC_Time);
                        // Length goes back in tenths, matching the value read at offset 6.
                        file.writeInt(AppGlobals.convert_Measure_to_Int(dist_max * 10.0F));
                        file.writeInt((int) lum_max);
                        file.writeInt(AppGlobals.convert_Measure_to_Int(energy));
                        file.writeInt(pace);
                        file.writeInt((int) pause_duration);
                        // Each measure is written as minimum, average and maximum in the same
                        // fixed point as the records: tenths or hundredths.
                        file.writeShort(AppGlobals.convert_Measure_to_Short(grav_min * 100.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(average_grav * 100.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(grav_max * 100.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(mag_min * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(average_mag * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(mag_max * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(pax_min * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(average_pax * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(pax_max * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(pay_min * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(average_pay * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(pay_max * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(paz_min * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(average_paz * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(paz_max * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(lst_min * 100.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(average_lst * 100.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(lst_max * 100.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(ast_min * 100.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(average_ast * 100.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(ast_max * 100.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(prs_min * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(average_prs * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(prs_max * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(tmp_min * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(average_tmp * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(tmp_max * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(hum_min * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(average_hum * 10.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(hum_max * 10.0F));
                        // Light values are already linear after the power step and are written
                        // unscaled.
                        file.writeShort(AppGlobals.convert_Measure_to_Short(lum_min));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(average_lum));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(speed_min * 100.0F));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(smooth_alt));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(slope_min));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(slope_max));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(speed_max * 100.0F));
                        // The divisions below need at least one kept record, so 0 becomes 1.
                        if (group_nbr_out == 0) {
                            group_nbr_out = 1;
                        }
                        // Effective resolution over the kept points for the result toast: 12000 m
                        // over 1497 kept gives about 8.0 m.
                        dist_res = dist_max / group_nbr_out;

                        // Divisors for the mean climb rates, 1 when a side had no samples.
                        int rise_div = rise_count == 0 ? 1 : rise_count;
                        int fall_div = fall_count == 0 ? 1 : fall_count;

                        // Resolution short: in space mode the mean spacing in tenths, positive for
                        // path kind 0 and negative otherwise; in time mode the rounded step in
                        // tenths of a second for either path kind, 2406 ms giving 2906 / 1000 *
                        // 10, about 29.
                        if (path_kind == 0) {
                            if (spatial_mode[0] == 0) {
                                file.writeShort(AppGlobals.convert_Measure_to_Short(dist_max / group_nbr_out * 10.0F));
                            } else {
                                file.writeShort(AppGlobals.convert_Measure_to_Short((time_res + 500.0F) / 1000.0F * 10.0F));
                            }
                        } else {
                            if (spatial_mode[0] == 0) {
                                file.writeShort(-AppGlobals.convert_Measure_to_Short(dist_max / group_nbr_out * 10.0F));
                            } else {
                                file.writeShort(AppGlobals.convert_Measure_to_Short((time_res + 500.0F) / 1000.0F * 10.0F));
                            }
                        }
                        // Two zoom bytes from the bounding box, asked for with false and with
                        // true.
                        file.writeByte(AppGlobals.getZoom(latMin, latMax, lonMin, lonMax, 0, false));
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(weather));
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(locomotion));
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(walk_kind));
                        file.writeByte(AppGlobals.getZoom(latMin, latMax, lonMin, lonMax, 0, true));
                        file.writeByte(screen_pos);
                        // The fact average in tenths, then the accuracy bytes in the order they
                        // were read at 58 to 62.
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(average_acp / 0.1F));
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(average_acm));
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(average_aca));
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(average_acr));
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(average_acl));
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(average_acg));
                        file.writeByte((byte) AppGlobals.audio_video);
                        // Length per line_in unit in centimetres, 0 when line_in is 0: 12000 m
                        // over 16000 gives 75.
                        if (line_in != 0) {
                            file.writeByte(AppGlobals.convert_Measure_to_Byte(dist_max * 100.0F / line_in));
                        } else {
                            file.writeByte(AppGlobals.convert_Measure_to_Byte(0.0F));
                        }
                        file.writeByte(AppGlobals.getUserAge());
                        file.writeByte(AppGlobals.getUserGender());
                        file.writeShort(AppGlobals.getUserMeasurements(1));
                        file.writeShort(AppGlobals.getUserMeasurements(2));
                        // Reads over a short without writing, which keeps what is stored there;
                        // the text conversion puts its cumulative pressure rise in this slot.
                        file.readShort();
                        file.writeShort(AppGlobals.convert_Measure_to_Short(snr_min));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(average_snr));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(snr_max));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(hbr_min));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(average_hbr));
                        file.writeShort(AppGlobals.convert_Measure_to_Short(hbr_max));
                        file.writeShort(bio);
                        // Also read over and kept; the text conversion puts its cumulative
                        // pressure fall here.
                        file.readShort();
                        // Oxygen values go through AppGlobals.is_SPO2 before being written as
                        // bytes.
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(AppGlobals.is_SPO2(spo2_min)));
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(AppGlobals.is_SPO2(average_spo2)));
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(AppGlobals.is_SPO2(spo2_max)));
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(gsm_min));
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(average_gsm));
                        file.writeByte(AppGlobals.convert_Measure_to_Byte(gsm_max));
                        // Climb-rate short: with pressure, the mean positive rate in hundredths
                        // per second becomes hPa, is added to the sea-level pressure and turned
                        // into an altitude offset by AppGlobals.is_Altitude_From_Pressure, then
                        // scaled by 3600 and 10; without pressure the mean negative altitude rate
                        // is scaled the same way.
                        if (prs_int != 0) {
                            file.writeShort(AppGlobals.convert_Measure_to_Short(AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(),
                                    rise_sum / (rise_div * 100.0F) + AppGlobals.get_Sea_Pressure()) * 3600.0F * 10.0F));
                        } else {
                            file.writeShort(AppGlobals.convert_Measure_to_Short(fall_sum * 3600.0F / fall_div * 10.0F));
                        }
                        // Reads the byte at 255, then rewrites the short at 254; a negative byte
                        // flips the sign of the value written. This slot takes the fall sums with
                        // pressure and the rise sums without, the reverse of the pairing just
                        // above.
                        file.seek(255);
                        byte last_byte = file.readByte();
                        file.seek(254);
                        if (last_byte < 0) {
                            if (prs_int != 0) {
                                file.writeShort(AppGlobals.convert_Measure_to_Short(AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(),
                                        fall_sum / (fall_div * 100.0F) + AppGlobals.get_Sea_Pressure()) * -3600.0F * 10.0F));
                            } else {
                                file.writeShort(AppGlobals.convert_Measure_to_Short(rise_sum * -3600.0F / rise_div * 10.0F));
                            }
                        } else if (prs_int != 0) {
                            file.writeShort(AppGlobals.convert_Measure_to_Short(AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(),
                                    fall_sum / (fall_div * 100.0F) + AppGlobals.get_Sea_Pressure()) * 3600.0F * 10.0F));
                        } else {
                            file.writeShort(AppGlobals.convert_Measure_to_Short(rise_sum * 3600.0F / rise_div * 10.0F));
                        }
                        // The kept count goes into the short at 0 and the walk time, end minus
                        // start minus pauses, into the long at 18, replacing the duration read at
                        // the start.
                        file.seek(0);
                        file.writeShort(group_nbr_out);
                        file.seek(18);
                        file.writeLong(end_UTC_Time - init_UTC_Time - pause_duration);
                        // Moves to the end of the last record; when nothing follows, the default
                        // time zone ID is appended with writeUTF, so a later pass over the same
                        // file finds a trailer and adds none.
                        file.seek(group_in * AppGlobals.GROUP_SIZE + AppGlobals.HEAD_TOTAL_SIZE);
                        if (file.getFilePointer() == file.length()) {
                            file.writeUTF(TimeZone.getDefault().getID());
                        }
                        file.close();

                    } catch (IOException ie) {
                        runOnUiThread(() -> AppGlobals.isToast(CompressActivity.this.getApplicationContext(), "IO Compression Error", Toast.LENGTH_LONG, 0));
                        error_code[0] = 2;
                    } catch (NumberFormatException nfe) {
                        runOnUiThread(() -> AppGlobals.isToast(CompressActivity.this.getApplicationContext(), "NF Compression Error", Toast.LENGTH_LONG, 0));
                    } finally {
                        AppGlobals.close_Quietly(file);
                    }

                } else if (CompressActivity.mFileName.endsWith(".txt")) {// txt to binary file
                    // Converts the text dump into the record layout the in-place pass reads, 26
                    // front bytes plus 48 and the same head offsets. The text is read twice: first
                    // to count records and find the length, then to convert.
                    RandomAccessFile file_out;
                    BufferedReader in;
                    int i;
                    boolean spatial_res_true;
                    try {// output file of analogs
                        // A failed open leaves file_out null and error_code at 2.
                        file_out = new RandomAccessFile(mFileNameOut, "rw");
                    } catch (IOException ex) {
                        error_code[0] = 2;
                        file_out = null;
                    }

                    try {// input file coded as txt file
                        in = new BufferedReader(new FileReader(mFileName));
                    } catch (FileNotFoundException fnfe) {
                        error_code[0] = 1;
                        in = null;
                    }

                    i = 0;
                    prs_cumul_pos = 0;
                    prs_cumul_neg = 0;

                    // First pass: each DST= line counts as one record in i, and the last value
                    // read becomes dist_max.
                    try {
                        String line;
                        while ((line = in.readLine()) != null) {
                            if (line.startsWith("DST=")) {
                                dist_max = Float.parseFloat(line.substring(4));
                                i++;
                            }
                        }
                        in.close();
                    } catch (IOException ec) {
                        error_code[0] = 2;
                    }

                    int max_records;
                    if (walk_kind != 3 && walk_kind != 6 && walk_kind != 9 && walk_kind != 13) {
                        max_records = 1496;
                    } else {
                        max_records = AppGlobals.NB_MAX_PTS;
                    }

                    // Same choice as the binary pass for spacing only: up to max_records records
                    // keep the head's resolution from str[6]; more records split dist_max evenly
                    // less 0.5 m with a floor of 1 m, so 12000 m over 1496 gives about 7.52 m.
                    if (!is_Changed_Res) {
                        if (i <= max_records) {
                            spatial_res_true = false;
                        } else {
                            dist_res = dist_max / max_records - 0.5f;
                            if ((int) dist_res == 1) {
                                dist_res = dist_max / max_records;
                            }

                            if (dist_res <= 1) {
                                dist_res = 1;
                            }

                            spatial_res_true = true;
                        }
                    } else {
                        spatial_res_true = true;
                    }

                    // Reopens the text for the conversion pass; the counting reader was closed
                    // after its loop.
                    try {
                        in = new BufferedReader(new FileReader(mFileName));
                    } catch (FileNotFoundException fnfe) {
                        error_code[0] = 1;
                    }

                    try {
                        // Head lines: str[4] is the observation that gives the weather index,
                        // str[5] the locomotion mode, str[6] the resolution and str[7] the path
                        // kind. Every value follows a four-character key such as DST=, hence
                        // substring(4).
                        for (int h = 1; h <= 8; h++) {// head lines
                            str[h] = in.readLine();
                        }

                        // Zero-fills the head so records start at AppGlobals.HEAD_TOTAL_SIZE; head
                        // fields are written by seeking back once the summary is read.
                        for (int k = 0; k < AppGlobals.HEAD_TOTAL_SIZE; k++) {// head
                            file_out.writeByte(0);
                        }

                        if (!spatial_res_true) {
                            dist_res = Float.parseFloat(String.valueOf(str[6].substring(4)));
                        }

                        String str_kind_of_path = "PLN";
                        int path_kind;
                        // A path value starting with M gives path kind 0 and a positive stored
                        // resolution; anything else gives kind 1 and a negative one.
                        if (str[7].substring(4).startsWith("M")) {
                            str_kind_of_path = "MNT";
                            path_kind = 0;// mnt
                        } else {
                            path_kind = 1;// plane
                        }

                        String str_observation = str[4];// obs
                        int mode_index = AppGlobals.is_Mode_Index(str[5].toUpperCase(Locale.ENGLISH).substring(4));
                        short weather = (short) (byte) AppGlobals.is_Weather_Index(str_observation.substring(4));
                        AppGlobals.setLocomotionIndex((byte) mode_index);
                        // Line counters start past the eight head lines.
                        line_nbr_in = 8;
                        line_nbr_out = 8;
                        is_End = false;
                        float prev_prs = 0;

                        // Each turn reads one line: END= starts the 79-line summary that fills the
                        // head and sets is_End, any other line is the first of a 36-line record.
                        // The loop closes both files and returns on end of input or on the read
                        // after is_End.
                        while (true) {
                            if ((str[1] = in.readLine()) == null || is_End) {
                                in.close();
                                file_out.close();
                                return;
                            }

                            // 255 is written when the record's value exceeds 255, otherwise the
                            // value itself: 300 gives 255.
                            float acp_byte = 255.0f;

                            if (!str[1].startsWith("END=")) {

                                line_nbr_in += 36;
                                group_nbr_in++;

                                // Progress over i * 36 record lines: with i = 100, the first
                                // record gives 4400 / 3600 + 0.5, shown as 1 %.
                                CompressActivity.this.progress_Update_Background(line_nbr_in, group_nbr_in,
                                        (int) ((float) (line_nbr_in * 100) / (i * 36) + 0.5f));

                                // Record lines: str[2] UTC, 3 light, 4 humidity, 5 temperature, 6
                                // pressure, 7 to 9 magnetism, 11 to 13 attitude, 15 to 17 gravity,
                                // 19 to 21 the vector summed into ast, 23 to 25 linear
                                // acceleration, 10, 14, 18, 22 and 26 accuracies, 27 kind of
                                // location, 28 distance, 29 altitude, 30 signal, 31 heart rate, 32
                                // speed, 33 the fact value, 34 latitude and 35 longitude.
                                for (int j = 2; j <= 36; j++) {// record lines
                                    str[j] = in.readLine();
                                }

                                // Position, distance and altitude change only on lines longer than
                                // five characters with the expected key, so a record without them
                                // reuses the previous values.
                                if (str[34].length() > 5 && str[34].startsWith("LAT=")) {
                                    latitude = Double.parseDouble(String.valueOf(str[34].substring(4)));
                                }

                                if (str[35].length() > 5 && str[35].startsWith("LON=")) {
                                    longitude = Double.parseDouble(String.valueOf(str[35].substring(4)));
                                }

                                if (str[28].length() > 5 && str[28].startsWith("DST=")) {
                                    distance = Float.parseFloat(String.valueOf(str[28].substring(4)));
                                }

                                if (str[29].length() > 5 && str[29].startsWith("ALT=")) {
                                    altitude = Float.parseFloat(String.valueOf(str[29].substring(4)));
                                }

                                // Distance from the last kept point, in micro-degrees as the
                                // binary pass uses.
                                segment = AppGlobals.Is_Distance((int) (prev_latitude * 1E06)
                                        , (int) (latitude * 1E06), (int) (prev_longitude * 1E06), (int) (longitude * 1E06), (int) altitude
                                        , (int) (altitude - prev_altitude), path_kind);

                                // init_UTC_Time takes the first record's time whether or not it is
                                // kept, end_UTC_Time always the latest.
                                if (str[2].startsWith("UTC=")) {
                                    UTC_Time = Long.parseLong(String.valueOf(str[2].substring(4)));
                                    end_UTC_Time = UTC_Time;

                                    if (is_First_UTC) {
                                        init_UTC_Time = UTC_Time;
                                        is_First_UTC = false;
                                    }
                                }

                                // The test below keeps a record once its segment from the last
                                // kept record reaches dist_res, which the head later stores as the
                                // resolution.
                                if (segment >= dist_res) {

                                    // Later kept records recompute the segment flat (zero
                                    // altitudes, path kind 1) and pass it, the coded pressure
                                    // difference and the altitude change to AppGlobals.is_Slope
                                    // together with the rise and dist histories.
                                    if (!is_First) {
                                        segment = AppGlobals.Is_Distance((int) (prev_latitude * 1E06)
                                                , (int) (latitude * 1E06), (int) (prev_longitude * 1E06), (int) (longitude * 1E06), 0, 0, 1);

                                        slope = AppGlobals.is_Slope(rise, dist
                                                , AppGlobals.is_Coded_Pressure(prs) - AppGlobals.is_Coded_Pressure(prev_prs), altitude - prev_altitude, segment
                                                , AppGlobals.is_Coded_Pressure(prs), AppGlobals.get_Sea_Pressure());

                                        smooth_slp = slope * 0.19999999F + smooth_slp * AppGlobals.ALPHA1;// smoothing

                                        if (slope > 0) {
                                            average_slope_pos += slope;
                                            count_slope_pos++;
                                        } else if (slope < 0) {
                                            average_slope_neg += slope;
                                            count_slope_neg++;
                                        }

                                        slope_min = AppGlobals.is_the_Min(slope, slope_min);
                                        slope_max = AppGlobals.is_the_Max(slope, slope_max);
                                    } else {
                                        // The first kept record starts the slope statistics at 0
                                        // and makes this walk's first pressure and altitude the
                                        // global reference, after saving the old pair for
                                        // onPostExecute.
                                        is_First = false;
                                        count_slope_pos = 0;
                                        count_slope_neg = 0;
                                        segment = 0;
                                        slope = 0;
                                        smooth_slp = 0;
                                        average_slope_pos = 0;
                                        average_slope_neg = 0;

                                        prs = Float.parseFloat(String.valueOf(str[6].substring(4)));
                                        pressure_tmp = AppGlobals.getPressure();
                                        reference_altitude_tmp = AppGlobals.get_Altitude_BAR();
                                        AppGlobals.set_Reference_Altitude((int) altitude);

                                        AppGlobals.setPressure(Float.parseFloat(String.valueOf(str[6].substring(4))));
                                        AppGlobals.set_Sea_Pressure();
                                    }

                                    // Previous values move only for kept records, as in the binary
                                    // pass.
                                    prev_latitude = latitude;
                                    prev_longitude = longitude;
                                    prev_altitude = altitude;
                                    prev_prs = prs;
                                    group_nbr_out++;

                                    // Light is smoothed before its minimum, maximum and average,
                                    // while the binary pass uses raw light values.
                                    smooth_lum = Float.parseFloat(String.valueOf(str[3].substring(4))) * 0.19999999F + smooth_lum * AppGlobals.ALPHA1;
                                    lum_min = AppGlobals.is_the_Min(smooth_lum, lum_min);
                                    lum_max = AppGlobals.is_the_Max(smooth_lum, lum_max);
                                    average_lum += smooth_lum;

                                    float hum = Float.parseFloat(String.valueOf(str[4].substring(4)));
                                    hum_min = AppGlobals.is_the_Min(hum, hum_min);
                                    hum_max = AppGlobals.is_the_Max(hum, hum_max);
                                    average_hum += hum;

                                    float temperature = Float.parseFloat(String.valueOf(str[5].substring(4)));
                                    tmp_min = AppGlobals.is_the_Min(temperature, tmp_min);
                                    tmp_max = AppGlobals.is_the_Max(temperature, tmp_max);
                                    average_tmp += temperature;

                                    prs = Float.parseFloat(String.valueOf(str[6].substring(4)));
                                    prs_min = AppGlobals.is_the_Min(prs, prs_min);
                                    prs_max = AppGlobals.is_the_Max(prs, prs_max);
                                    average_prs += prs;

                                    float mgx = Float.parseFloat(String.valueOf(str[7].substring(4)));
                                    float mgy = Float.parseFloat(String.valueOf(str[8].substring(4)));
                                    float mgz = Float.parseFloat(String.valueOf(str[9].substring(4)));
                                    byte acx = Byte.parseByte(String.valueOf(str[10].substring(4)));

                                    // Accuracy values above 0 are summed and counted; 0 and
                                    // negative ones are left out.
                                    if (acx > 0) {
                                        average_acm += acx;
                                        acm_cpt++;
                                    }
                                    float pax = Float.parseFloat(String.valueOf(str[11].substring(4)));
                                    float pay = Float.parseFloat(String.valueOf(str[12].substring(4)));
                                    float paz = Float.parseFloat(String.valueOf(str[13].substring(4)));
                                    byte rcx = Byte.parseByte(String.valueOf(str[14].substring(4)));

                                    if (rcx > 0) {
                                        average_aca += rcx;
                                        aca_cpt++;
                                    }
                                    float grx = Float.parseFloat(String.valueOf(str[15].substring(4)));
                                    float gry = Float.parseFloat(String.valueOf(str[16].substring(4)));
                                    float grz = Float.parseFloat(String.valueOf(str[17].substring(4)));

                                    float grav = AppGlobals.is_the_Module(grx, gry, grz);

                                    byte cgx = Byte.parseByte(String.valueOf(str[18].substring(4)));

                                    if (cgx > 0) {
                                        average_acg += cgx;
                                        acg_cpt++;
                                    }

                                    float axx = Float.parseFloat(String.valueOf(str[19].substring(4)));
                                    float ayx = Float.parseFloat(String.valueOf(str[20].substring(4)));
                                    float azx = Float.parseFloat(String.valueOf(str[21].substring(4)));
                                    average_ast += AppGlobals.is_the_Module(axx, ayx, azx);
                                    ast_min = AppGlobals.is_the_Min(AppGlobals.is_the_Module(axx, ayx, azx), ast_min);
                                    ast_max = AppGlobals.is_the_Max(AppGlobals.is_the_Module(axx, ayx, azx), ast_max);

                                    // Parsed as an int, then cast to byte: 200 becomes -56 and
                                    // fails the > 0 test.
                                    byte rlx = (byte) Integer.parseInt(String.valueOf(str[22].substring(4)));
                                    if (rlx > 0) {
                                        average_acr += rlx;
                                        acr_cpt++;
                                    }

                                    float lax = Float.parseFloat(String.valueOf(str[23].substring(4)));
                                    float lay = Float.parseFloat(String.valueOf(str[24].substring(4)));
                                    float laz = Float.parseFloat(String.valueOf(str[25].substring(4)));
                                    float lacc = AppGlobals.is_the_Module(lax, lay, laz);

                                    byte acl = Byte.parseByte(String.valueOf(str[26].substring(4)));
                                    if (acl > 0) {
                                        average_acl += acl;
                                        acl_cpt++;
                                    }
                                    byte kind_of_loc = AppGlobals.IsKindOfLoc_Index(str[27].substring(4));

                                    altitude = Float.parseFloat(String.valueOf(str[29].substring(4)));

                                    // Signal is smoothed from its absolute value, about 0.1 new
                                    // with AppGlobals.ALPHA2.
                                    snr = Math.abs(Float.parseFloat(String.valueOf(str[30].substring(4)))) * 0.100000024F + snr * AppGlobals.ALPHA2;
                                    float hbr_tmp = Float.parseFloat(String.valueOf(str[31].substring(4)));

                                    average_snr += snr;
                                    snr_min = AppGlobals.is_the_Min(snr, snr_min);
                                    snr_max = AppGlobals.is_the_Max(snr, snr_max);

                                    average_hbr += hbr_tmp;
                                    hbr_min = AppGlobals.is_the_Min(hbr_tmp, hbr_min);
                                    hbr_max = AppGlobals.is_the_Max(hbr_tmp, hbr_max);

                                    // Modes below 5 smooth the speed; higher modes keep the raw
                                    // value.
                                    if (mode_index < 5) {
                                        spd = Float.parseFloat(String.valueOf(str[32].substring(4))) * 0.100000024F + spd * AppGlobals.ALPHA2;
                                    } else {
                                        spd = Float.parseFloat(String.valueOf(str[32].substring(4)));
                                    }

                                    // Non-zero values feed the fact average and its count.
                                    float ror = Float.parseFloat(String.valueOf(str[33].substring(4)));

                                    if (ror != 0) {
                                        average_acp += ror;
                                        acp_cpt++;
                                    }

                                    if (!(ror > 255.f)) {// threshold
                                        acp_byte = ror;
                                    }

                                    average_latitude += latitude;
                                    average_longitude += longitude;

                                    // altitude_init and init_pressure come from the first kept
                                    // record, which also seeds every smoother with raw values.
                                    if (is_First_Altitude) {

                                        altitude_init = altitude;
                                        is_First_Altitude = false;
                                        init_pressure = prs;

                                        smooth_alt = altitude;
                                        smooth_alt_prev = altitude;

                                        smooth_grav = grav;
                                        smooth_grx = grx;
                                        smooth_gry = gry;
                                        smooth_grz = grz;
                                        smooth_lacc = lacc;
                                        smooth_lax = lax;
                                        smooth_lay = lay;
                                        smooth_laz = laz;
                                        smooth_asx = axx;
                                        smooth_asy = ayx;
                                        smooth_asz = azx;
                                        smooth_pax = pax;
                                        smooth_pay = pay;
                                        smooth_paz = paz;
                                        smooth_mgx = mgx;
                                        smooth_mgy = mgy;
                                        smooth_mgz = mgz;

                                    } else {
                                        // final_pressure and altitude_final follow the latest kept
                                        // record.
                                        final_pressure = prs;
                                        smooth_alt = altitude * 0.100000024F + smooth_alt * AppGlobals.ALPHA2;
                                        altitude_final = smooth_alt;
                                        smooth_alt_prev = smooth_alt;

                                        smooth_grav = grav * 0.100000024F + smooth_grav * AppGlobals.ALPHA2;
                                        smooth_grx = grx * 0.100000024F + smooth_grx * AppGlobals.ALPHA2;
                                        smooth_gry = gry * 0.100000024F + smooth_gry * AppGlobals.ALPHA2;
                                        smooth_grz = grz * 0.100000024F + smooth_grz * AppGlobals.ALPHA2;

                                        smooth_lacc = lacc * 0.100000024F + smooth_lacc * AppGlobals.ALPHA2;
                                        smooth_lax = lax * 0.100000024F + smooth_lax * AppGlobals.ALPHA2;
                                        smooth_lay = lay * 0.100000024F + smooth_lay * AppGlobals.ALPHA2;
                                        smooth_laz = laz * 0.100000024F + smooth_laz * AppGlobals.ALPHA2;

                                        smooth_pax = pax * 0.100000024F + smooth_pax * AppGlobals.ALPHA2;
                                        smooth_pay = pay * 0.100000024F + smooth_pay * AppGlobals.ALPHA2;
                                        smooth_paz = paz * 0.100000024F + smooth_paz * AppGlobals.ALPHA2;

                                        smooth_asx = axx * 0.100000024F + smooth_asx * AppGlobals.ALPHA2;
                                        smooth_asy = ayx * 0.100000024F + smooth_asy * AppGlobals.ALPHA2;
                                        smooth_asz = azx * 0.100000024F + smooth_asz * AppGlobals.ALPHA2;

                                        smooth_mgx = mgx * 0.39999998F + smooth_mgx * AppGlobals.ALPHA4;
                                        smooth_mgy = mgy * 0.39999998F + smooth_mgy * AppGlobals.ALPHA4;
                                        smooth_mgz = mgz * 0.39999998F + smooth_mgz * AppGlobals.ALPHA4;
                                    }

                                    if (smooth_alt > altitude_max) {
                                        altitude_max = smooth_alt;
                                    }

                                    if (smooth_alt < altitude_min) {
                                        altitude_min = smooth_alt;
                                    }

                                    // Magnetism range and average use the module of the smoothed
                                    // vector.
                                    mag_min = AppGlobals.is_the_Min(AppGlobals.is_the_Module(smooth_mgx, smooth_mgy, smooth_mgz), mag_min);
                                    mag_max = AppGlobals.is_the_Max(AppGlobals.is_the_Module(smooth_mgx, smooth_mgy, smooth_mgz), mag_max);
                                    average_mag += AppGlobals.is_the_Module(smooth_mgx, smooth_mgy, smooth_mgz);

                                    pax_min = AppGlobals.is_the_Min(smooth_pax, pax_min);
                                    pax_max = AppGlobals.is_the_Max(smooth_pax, pax_max);
                                    average_pax += smooth_pax;
                                    pay_min = AppGlobals.is_the_Min(smooth_pay, pay_min);
                                    pay_max = AppGlobals.is_the_Max(smooth_pay, pay_max);
                                    average_pay += smooth_pay;
                                    paz_min = AppGlobals.is_the_Min(smooth_paz, paz_min);
                                    paz_max = AppGlobals.is_the_Max(smooth_paz, paz_max);
                                    average_paz += smooth_paz;

                                    lst_min = AppGlobals.is_the_Min(smooth_lacc, lst_min);
                                    lst_max = AppGlobals.is_the_Max(smooth_lacc, lst_max);
                                    average_lst += smooth_lacc;

                                    grav_min = AppGlobals.is_the_Min(smooth_grav, grav_min);
                                    grav_max = AppGlobals.is_the_Max(smooth_grav, grav_max);
                                    average_grav += smooth_grav;

                                    if (spd != 0) {
                                        average_speed += spd;
                                        speed_min = AppGlobals.is_the_Min(spd, speed_min);
                                        speed_max = AppGlobals.is_the_Max(spd, speed_max);
                                        count_speed++;
                                    } else {
                                        spd = prev_spd;// a zero speed keeps the previous value
                                    }

                                    prev_spd = spd;

                                    line_nbr_out += 36;

                                    // Writes the 74-byte record: a zero link field that the
                                    // in-place pass fills later, position in micro-degrees,
                                    // distance in tenths, time and smoothed altitude, then 48
                                    // bytes in the order the binary pass reads them.
                                    file_out.writeInt(0);
                                    file_out.writeInt((int) (latitude * 1E06));
                                    file_out.writeInt((int) (longitude * 1E06));
                                    file_out.writeInt(AppGlobals.convert_Measure_to_Int(distance * 10.0F));
                                    file_out.writeLong(UTC_Time);
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_alt));
                                    // Pressure halved into a short: 1013.25 hPa gives 50662 after
                                    // the float cast, stored as -14874; the binary pass doubles it
                                    // back to 101324.
                                    file_out.writeShort((short) (prs * 50.0F));
                                    // odd bit of the pressure in hundredths
                                    if ((short) (prs * 100.0F) % 2 == 0) {
                                        // The short cast keeps the low bit, so the parity test
                                        // holds: (short) 101325 is -29747, its remainder by 2 is
                                        // -1, and 1013.25 hPa writes -1.
                                        file_out.writeByte(0);
                                    } else {
                                        file_out.writeByte(-1);
                                    }
                                    // The fact value, held at 255 above.
                                    file_out.writeByte(AppGlobals.convert_Measure_to_Byte(acp_byte));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_paz * 10.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(spd * 100.0F));
                                    // Light goes through AppGlobals.limit_Light before being
                                    // stored in hundredths.
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(AppGlobals.limit_Light(smooth_lum) * 100.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(hum * 100.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(temperature * 100.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(mgx * 10.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(mgy * 10.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(mgz * 10.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_grx * 100.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_gry * 100.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_grz * 100.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_pax * 10.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_pay * 10.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_lax * 100.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_lay * 100.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_laz * 100.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_asx * 100.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_asy * 100.0F));
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_asz * 100.0F));
                                    // Six closing bytes: kind of location, slope, signal and heart
                                    // rate, then two zeros that the binary pass reads as oxygen
                                    // and altitude centimetres.
                                    file_out.writeByte(kind_of_loc);
                                    file_out.writeByte(AppGlobals.convert_Measure_to_Byte(slope));
                                    file_out.writeByte(AppGlobals.convert_Measure_to_Byte(snr));
                                    file_out.writeByte((byte) (int) hbr_tmp);
                                    file_out.writeByte(0);
                                    file_out.writeByte(0);
                                }

                            } else {// end of file

                                // Summary lines: str[5] steps, 27 video duration, 70 to 75 extra
                                // head values, 76 reference altitude, 77 a byte value, 78 screen
                                // position and 79 an optional ZOO zoom.
                                for (int j = 2; j <= 79; j++) {// summary lines
                                    str[j] = in.readLine();
                                }

                                long video_Duration = (long) Float.parseFloat(String.valueOf(str[27].substring(4)));
                                int steps = Integer.parseInt(String.valueOf(str[5].substring(4)));

                                if (count_slope_pos != 0) {
                                    average_slope_pos = average_slope_pos / count_slope_pos;
                                }
                                if (count_slope_neg != 0) {
                                    average_slope_neg = average_slope_neg / count_slope_neg;
                                }
                                if (count_speed != 0) {
                                    average_speed = average_speed / count_speed;
                                }
                                if (group_nbr_out != 0) {
                                    average_latitude = average_latitude / group_nbr_out;
                                    average_longitude = average_longitude / group_nbr_out;
                                    average_lum = average_lum / group_nbr_out;
                                    average_pax = average_pax / group_nbr_out;
                                    average_pay = average_pay / group_nbr_out;
                                    average_paz = average_paz / group_nbr_out;
                                    average_mag = average_mag / group_nbr_out;
                                    average_grav = average_grav / group_nbr_out;
                                    average_tmp = average_tmp / group_nbr_out;
                                    average_prs = average_prs / group_nbr_out;
                                    average_hum = average_hum / group_nbr_out;
                                    average_ast = average_ast / group_nbr_out;
                                    average_lst = average_lst / group_nbr_out;
                                    average_snr = average_snr / group_nbr_out;
                                    average_hbr = average_hbr / group_nbr_out;
                                }

                                if (acm_cpt != 0) {
                                    average_acm = average_acm / acm_cpt;
                                }
                                if (aca_cpt != 0) {
                                    average_aca = average_aca / aca_cpt;
                                }
                                if (acg_cpt != 0) {
                                    average_acg = average_acg / acg_cpt;
                                }
                                if (acr_cpt != 0) {
                                    average_acr = average_acr / acr_cpt;
                                }
                                if (acl_cpt != 0) {
                                    average_acl = average_acl / acl_cpt;
                                }
                                if (acp_cpt != 0) {
                                    average_acp = average_acp / acp_cpt;
                                }

                                average_acm = AppGlobals.control_Accuracy(average_acm);
                                average_aca = AppGlobals.control_Accuracy(average_aca);
                                average_acg = AppGlobals.control_Accuracy(average_acg);
                                average_acr = AppGlobals.control_Accuracy(average_acr);
                                average_acl = AppGlobals.control_Accuracy(average_acl);

                                // Track duration spans the record times and walk time subtracts
                                // the video: 3,900,000 ms less 300,000 leaves 3,600,000, and 6000
                                // steps over that give a pace of 100.
                                long duration = end_UTC_Time - init_UTC_Time;
                                track_duration[0] = duration;
                                long walk_duration = duration - video_Duration;
                                int pace = walk_duration != 0 ? (int) (steps / (walk_duration / 60000.0F) + 0.5F) : 0;
                                float energy = AppGlobals.Energy_Spent(walk_duration, 1);

                                str[3] = str[3].substring(4);

                                // Head from offset 0 in the layout the binary pass reads: kept
                                // count as short and int, length in tenths, steps, video time,
                                // walk time at 18, end time, start and final altitude, records
                                // read, AppGlobals.getPdrThr in hundredths, pressures in tenths, a
                                // zero, the signed resolution at 48, then bytes 50 to 63 with 0 at
                                // 51, which the binary pass reads as space mode.
                                file_out.seek(0);
                                file_out.writeShort(group_nbr_out);
                                file_out.writeInt(group_nbr_out);
                                file_out.writeInt(AppGlobals.convert_Measure_to_Int(distance * 10.0F));
                                file_out.writeInt(AppGlobals.convert_Measure_to_Int(steps * 1.0F));
                                int video_time = (int) video_Duration;
                                file_out.writeInt(video_time);
                                file_out.writeLong(end_UTC_Time - init_UTC_Time - video_Duration);
                                file_out.writeLong(end_UTC_Time);
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(altitude_init));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(altitude_final));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(group_nbr_in * 1.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(AppGlobals.getPdrThr() * 100.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(init_pressure * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(final_pressure * 10.0F));
                                file_out.writeShort(0);

                                if (str_kind_of_path.startsWith("M")) {
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(dist_res * 10.0F));
                                } else {
                                    file_out.writeShort(-AppGlobals.convert_Measure_to_Short(dist_res * 10.0F));
                                }

                                file_out.writeByte(path_kind);
                                file_out.writeByte(0);// version
                                file_out.writeByte(weather);
                                file_out.writeByte(mode_index);
                                file_out.writeByte((byte) walk_kind);// walking kind
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(Float.parseFloat(str[77].substring(4))));
                                file_out.writeByte(AppGlobals.is_Screen_Pos(str[78].substring(4)));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(average_acp / 0.1F));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(average_acm));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(average_aca));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(average_acr));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(average_acl));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(average_acg));
                                file_out.writeByte(AppGlobals.audio_video);
                                // Statistics block at AppGlobals.HEAD_OFFSET: steps, the reference
                                // altitude from str[76], which also becomes the global reference,
                                // then averages and extremes in the order the binary pass rewrites
                                // them.
                                file_out.seek(AppGlobals.HEAD_OFFSET);

                                file_out.writeInt(steps);
                                float tmp_rs = Float.parseFloat(str[76].substring(4));
                                AppGlobals.set_Reference_Altitude(tmp_rs);

                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(tmp_rs));
                                file_out.writeInt((int) (average_latitude * 1E06));
                                file_out.writeInt((int) (average_longitude * 1E06));
                                file_out.writeInt(AppGlobals.convert_Measure_to_Int(altitude_init));
                                file_out.writeInt(AppGlobals.convert_Measure_to_Int(altitude_min));
                                file_out.writeInt(AppGlobals.convert_Measure_to_Int(altitude_max));
                                // In this slot the conversion stores the altitude range, maximum
                                // minus minimum.
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(altitude_max - altitude_min));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(average_speed * 100.0F));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(average_slope_pos));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(average_slope_neg));
                                file_out.writeLong(init_UTC_Time);
                                file_out.writeLong(end_UTC_Time);
                                file_out.writeInt((int) (distance * 10.0F));
                                file_out.writeInt((int) lum_max);
                                file_out.writeInt(AppGlobals.convert_Measure_to_Int(energy));
                                file_out.writeInt(pace);
                                file_out.writeInt(video_time);
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(grav_min * 100.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(average_grav * 100.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(grav_max * 100.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(mag_min * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(average_mag * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(mag_max * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(pax_min * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(average_pax * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(pax_max * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(pay_min * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(average_pay * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(pay_max * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(paz_min * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(average_paz * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(paz_max * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(lst_min * 100.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(average_lst * 100.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(lst_max * 100.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(ast_min * 100.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(average_ast * 100.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(ast_max * 100.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(prs_min * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(average_prs * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(prs_max * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(tmp_min * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(average_tmp * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(tmp_max * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(hum_min * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(average_hum * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(hum_max * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(lum_min));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(average_lum));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(speed_min * 100.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_alt));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(slope_min * 100.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(slope_max * 100.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(speed_max * 100.0F));
                                if (str_kind_of_path.startsWith("M")) {
                                    file_out.writeShort(AppGlobals.convert_Measure_to_Short(dist_res * 10.0F));
                                } else {
                                    file_out.writeShort(-AppGlobals.convert_Measure_to_Short(dist_res * 10.0F));
                                }

                                // Zoom from str[79] when it starts with ZOO, otherwise 16.
                                if (str[79].startsWith("ZOO")) {
                                    file_out.writeByte(AppGlobals.convert_Measure_to_Byte(Integer.parseInt(str[79].substring(4))));
                                } else {
                                    file_out.writeByte(16);
                                }

                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(weather));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(mode_index));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(walk_kind));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(Float.parseFloat(str[77].substring(4))));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(AppGlobals.is_Screen_Pos(str[78].substring(4))));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(average_acp));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(average_acm));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(average_aca));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(average_acr));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(average_acl));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(average_acg));
                                // str[70] to str[73] fill four bytes and str[74] and str[75] two
                                // shorts in tenths; the in-place pass rewrites these slots.
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(Float.parseFloat(String.valueOf(str[70].substring(4)))));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(Float.parseFloat(String.valueOf(str[71].substring(4)))));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(Float.parseFloat(String.valueOf(str[72].substring(4)))));
                                file_out.writeByte(AppGlobals.convert_Measure_to_Byte(Float.parseFloat(String.valueOf(str[73].substring(4)))));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(Float.parseFloat(String.valueOf(str[74].substring(4))) * 10.0F));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(Float.parseFloat(String.valueOf(str[75].substring(4))) * 10.0F));

                                // Fills the slot the in-place pass reads over without writing with
                                // prs_cumul_pos.
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(prs_cumul_pos * 1.0F));
                                // Heart-rate figures are held to 0 through 255, and an average
                                // outside that range becomes 75.
                                if (hbr_min < 0) {
                                    hbr_min = 0;
                                }
                                if (hbr_max > 255) {
                                    hbr_max = 255;
                                }
                                if (average_hbr < 0 || (average_hbr > 255)) {
                                    average_hbr = 75;
                                }
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(snr_min));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(average_snr));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(snr_max));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(hbr_min));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(average_hbr));
                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(hbr_max));

                                // 1 with a heart device and 0 without, in the slot the in-place
                                // pass fills from its head byte 63.
                                if (AppGlobals.with_HEART_Device) {
                                    file_out.writeShort(1);
                                } else {
                                    file_out.writeShort(0);
                                }

                                file_out.writeShort(AppGlobals.convert_Measure_to_Short(prs_cumul_neg * 1.0F));

                                // Eight zero bytes for the oxygen, gsm and climb-rate slots that
                                // the in-place pass computes.
                                file_out.writeShort(0);
                                file_out.writeShort(0);
                                file_out.writeShort(0);
                                file_out.writeShort(0);

                                // Counts the summary lines, adds one group for it and sets is_End,
                                // so the next turn of the loop closes both files and returns.
                                line_nbr_in += 81;
                                line_nbr_out += 81;
                                group_nbr_out++;
                                is_End = true;
                            }
                        }

                    } catch (FileNotFoundException fnfe) {
                        // Error codes for onPostExecute: 1 file not found, 2 I/O error, 3 any
                        // other failure such as a parse error or a missing line.
                        error_code[0] = 1;
                    } catch (IOException ie) {
                        error_code[0] = 2;
                    } catch (Exception e) {
                        error_code[0] = 3;
                        Log.e("tjs", "I/O Error !");
                    } finally {
                        AppGlobals.close_Quietly(in);
                        AppGlobals.close_Quietly(file_out);
                    }
                }
            }

            @Override
            public void onPostExecute() {

                // Runs after the work: hides the widgets, reports any error code, shows the result
                // and the elapsed time, restores the saved global pressure and reference altitude,
                // and closes the activity in mode A.
                pBar.get().setVisibility(View.GONE);
                tv_pBar.get().setVisibility(View.GONE);

                if (error_code[0] == 1) {
                    AppGlobals.isToast(CompressActivity.this.getApplicationContext(), " File Not Found !", Toast.LENGTH_LONG, 0);
                } else if (error_code[0] == 2) {
                    AppGlobals.isToast(CompressActivity.this.getApplicationContext(), "I/O Error !", Toast.LENGTH_LONG, 0);
                } else if (error_code[0] == 3) {
                    AppGlobals.isToast(CompressActivity.this.getApplicationContext(), "End of File !", Toast.LENGTH_LONG, 0);
                }

                t2[0] = System.currentTimeMillis();
                t2[0] = t2[0] - t1[0];
                StringBuilder message = new StringBuilder();

                // The text pass never sets the mode, so it always gets the distance message.
                if (spatial_mode[0] == 0) {
                    message.append("D : ");
                    // Length in whole kilometres and resolution to one decimal: 12345 m shows 12,
                    // and 8.021 m shows 8.0.
                    message.append((int) (dist_max / 1000.0F));
                    message.append(" km - In : ");
                    message.append(group_nbr_in);
                    message.append(" - Out : ");
                    message.append(group_nbr_out);
                    message.append(" - Res. : ");
                    message.append((int) (dist_res * 10.0F) / 10.0F);
                    message.append(" m");
                } else {
                    message.append("T : ");
                    message.append((int) (track_duration[0] / 1000.0F));
                    message.append(" s - In : ");
                    message.append(group_nbr_in);
                    message.append(" - Out : ");
                    message.append(group_nbr_out);
                    message.append(" - Res. : ");
                    // Time resolution rounded to whole seconds: 2406 ms gives 2906 / 1000 = 2.
                    message.append((temporal_res[0] + 500) / 1000);
                    message.append(" s");
                }

                AppGlobals.isToast(CompressActivity.this.getApplicationContext(), message.toString(), Toast.LENGTH_SHORT, 0);

                // Elapsed seconds to one decimal: 12345 ms gives 123 / 10 = 12.3.
                AppGlobals.isToast(CompressActivity.this.getApplicationContext(),
                        " in " + (int) (t2[0] / 100.0F) / 10.0F + " Seconds", Toast.LENGTH_SHORT, 4000);
                // Puts back the pair saved before the run replaced it with the walk's values.
                AppGlobals.setPressure(pressure_tmp);
                AppGlobals.set_Reference_Altitude(reference_altitude_tmp);
                AppGlobals.set_Sea_Pressure();

                if (str_mode.startsWith("A")) {
                    CompressActivity.this.finish();
                }
            }
        }.execute();
    }

    /**
     * Builds the supported and unsupported sensor lists for the title text: each sensor type goes
     * to one list depending on whether SensorManager has a default sensor of that type. Noise is
     * always listed as supported, and the heart sensor follows AppGlobals.with_HEART_Device.
     */
    private void is_Sensors_List(SensorManager sensor_manager) {

        active_sensor_b = new StringBuilder("\n LIST OF SUPPORTED SENSORS \n\n");
        inactive_sensor_b = new StringBuilder("\n\n LIST OF NON SUPPORTED SENSORS \n\n");
        active_sensor_b.append(getResources().getString(R.string.app_name)).append("\n\n\n");

        if (sensor_manager != null) {

            if (sensor_manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED) != null) {
                active_sensor_b.append("UnCalibrated Gyroscope\n\n");
            } else {
                inactive_sensor_b.append("UnCalibrated Gyroscope\n\n");
            }

            if (sensor_manager.getDefaultSensor(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR) != null) {
                active_sensor_b.append("Geomagnetic Rotation\n\n");
            } else {
                inactive_sensor_b.append("Geomagnetic Rotation\n\n");
            }

            if (sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED) != null) {
                active_sensor_b.append("UnCalibrated Magnetism\n\n");
            } else {
                inactive_sensor_b.append("UnCalibrated Magnetism\n\n");
            }

            if (sensor_manager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR) != null) {
                active_sensor_b.append("Step Detector\n\n");
            } else {
                inactive_sensor_b.append("Step Detector\n\n");
            }

            if (sensor_manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null) {
                active_sensor_b.append("Step Counter\n\n");
            } else {
                inactive_sensor_b.append("Step Counter\n\n");
            }

            if (sensor_manager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION) != null) {
                active_sensor_b.append("Significative Motion\n\n");
            } else {
                inactive_sensor_b.append("Significative Motion\n\n");
            }

            if (sensor_manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                active_sensor_b.append("Accelerometer\n\n");
            } else {
                inactive_sensor_b.append("Accelerometer\n\n");
            }

            if (sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
                active_sensor_b.append("Magnetic Field\n\n");
            } else {
                inactive_sensor_b.append("Magnetic Field\n\n");
            }

            if (sensor_manager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null) {
                active_sensor_b.append("Gravity Field\n\n");
            } else {
                inactive_sensor_b.append("Gravity Field\n\n");
            }

            // Listed without any check.
            active_sensor_b.append("Noise Environment\n\n");

            if (sensor_manager.getDefaultSensor(Sensor.TYPE_LIGHT) != null) {
                active_sensor_b.append("Daylight\n\n");
            } else {
                inactive_sensor_b.append("Daylight\n\n");
            }

            if (sensor_manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
                active_sensor_b.append("Gyroscope\n\n");
            } else {
                inactive_sensor_b.append("Gyroscope\n\n");
            }

            if (sensor_manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
                active_sensor_b.append("Rotation\n\n");
            } else {
                inactive_sensor_b.append("Rotation\n\n");
            }

            if (sensor_manager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null) {
                active_sensor_b.append("Atmospheric Pressure\n\n");
            } else {
                inactive_sensor_b.append("Atmospheric Pressure\n\n");
            }

            if (sensor_manager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null) {
                active_sensor_b.append("Ambient Temperature\n\n");
            } else {
                inactive_sensor_b.append("Ambient Temperature\n\n");
            }

            if (sensor_manager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY) != null) {
                active_sensor_b.append("Relative Humidity\n\n");
            } else {
                inactive_sensor_b.append("Relative Humidity\n\n");
            }

            if (AppGlobals.with_HEART_Device) {
                active_sensor_b.append("Heart Rate Sensor\n\n");
            } else {
                inactive_sensor_b.append("Heart Rate Sensor\n\n");
            }

            if (sensor_manager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null) {
                active_sensor_b.append("Proximity\n\n");
            } else {
                inactive_sensor_b.append("Proximity\n\n");
            }

        }
    }

    /**
     * Static so the background task can post text without holding the activity; it needs tv_pBar
     * from onCreate.
     */
    static void setTvText(StringBuilder appendable) {
        tv_pBar.get().setText(appendable);
    }

    /**
     * Shows the status line in blue with the walk name and the bar on white at 0x80 alpha, before
     * the task starts.
     */
    private void pre_Execute_Background() {
        final StringBuilder lineBackgroundTextKind = new StringBuilder("Analysing ");
        tv_pBar.get().setVisibility(View.VISIBLE);
        tv_pBar.get().setTextColor(Color.BLUE);
        lineBackgroundTextKind.append(walk_name).append(". Wait Please !");
        tv_pBar.get().setText(lineBackgroundTextKind);
        pBar.get().setBackgroundColor(0x80FFFFFF);
        pBar.get().setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CODE_NAME turns the entered name into input and output paths and starts a run when the
        // input exists; CODE_RESOLUTION stores a user resolution.
        if (requestCode == CODE_NAME) {
            if (resultCode == RESULT_OK) {
                walk_name = data.getStringExtra("Text");
                // The menu kind is taken again from str_term so that an earlier shift does not add up.
                walk_kind = (short) ((str_term.startsWith("-ref") ? 1 : 4) + (str_term.endsWith("fr") ? 1 : str_term.endsWith("rd") ? 2 : 0));
                // User directory by default; kinds 1 to 3, the reference kinds, use the reference
                // directory.
                String tail = AppGlobals.get_WalkDirectory("", "usr/");
                if (walk_kind <= 3) {
                    tail = AppGlobals.get_WalkDirectory("", "ref/");
                }

                // Appends to the root path Reset_Data left in mFileName, so the reset in onClick
                // has to come first or the path would grow on each run.
                mFileName = new StringBuilder().append(mFileName).append(tail).append(walk_name).append(str_term).append(with_Analog_File ? ".txt" : ".bin").toString();

                // The -gui and -acc shifts come after the directory choice: reference kinds move
                // by 6 or 10, user kinds by 3 or 7, so both families land on 7 to 9 or 11 to 13.
                if (walk_name.endsWith("-gui")) {
                    if (walk_kind <= 3) {
                        walk_kind += 6;
                    } else {
                        walk_kind += 3;
                    }
                } else if (walk_name.endsWith("-acc")) {
                    if (walk_kind <= 3) {
                        walk_kind += 10;
                    } else {
                        walk_kind += 7;
                    }
                }

                // Same path with ".cmp". The ".bin" file is the one compressed in place; with binary
                // conversion on, the ".txt" file is converted into the ".bin".
                mFileNameOut = new StringBuilder().append(mFileNameOut).append(tail).append(walk_name).append(str_term).append(with_Analog_File ? ".bin" : ".cmp").toString();
                // The run starts only when the input file exists; otherwise a toast names the
                // walk.
                if (new File(mFileName).exists()) {
                    AppGlobals.isToast(this, "File : " + mFileName, Toast.LENGTH_SHORT, 0);
                    down_Load_File();
                } else {
                    AppGlobals.isToast(this, walk_name + " :  File Not Found !", Toast.LENGTH_LONG, 0);
                }

            } else if (resultCode == RESULT_CANCELED) {
                AppGlobals.isToast(this, " File Not Found !", Toast.LENGTH_LONG, 0);
            }

        } else if (requestCode == CODE_RESOLUTION) {

            // A valid pick sets is_Changed_Res so both passes use the given metres as dist_res;
            // any other result resets dist_res to 1 and lets the passes compute it again.
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("RES");
                AppGlobals.isToast(this, "New Resolution : " + s + " m", Toast.LENGTH_SHORT, 0);
                is_Changed_Res = true;
                if (s != null) {
                    dist_res = Integer.parseInt(s);
                }
            } else {
                AppGlobals.isToast(this, "Invalid Resolution !", Toast.LENGTH_LONG, 0);
                dist_res = 1;
                is_Changed_Res = false;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binds the widgets, fills the sensor lists into the title and clears the run state, then
        // reads Mode and Dir from the Intent; mode A reads the file path and kind and starts a run
        // at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_compress);

        // Both references must be set before any run, since the progress and completion steps read
        // them.
        tv_pBar = new WeakReference<>((TextView) findViewById(R.id.compress_bar));
        pBar = new WeakReference<>((ProgressBar) findViewById(R.id.compress_pbar_id));

        Intent intent = getIntent();

        ScrollView compress_scroller = (ScrollView) findViewById(R.id.id_compress_scroller);
        compress_scroller.setBackgroundColor(getResources().getColor(R.color.darkBg));

        TextView description_title_1 = findViewById(R.id.compress_line);
        description_title_1.setBackgroundColor(getResources().getColor(R.color.darkBg));
        description_title_1.setTextColor(getResources().getColor(R.color.darkBg));

        Button compress_button = findViewById(R.id.buttonCompressFile);
        compress_button.setOnClickListener(this);
        compress_button.setTextColor(getResources().getColor(R.color.buttonOff));

        NumberFormat exit_format = NumberFormat.getNumberInstance(Locale.ENGLISH);
        exit_format.setMaximumFractionDigits(8);

        SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            is_Sensors_List(mSensorManager);
        }

        // Gives the file names their root path before mode A replaces them.
        Reset_Data();

        description_title_1.setGravity(Gravity.CENTER_HORIZONTAL);
        description_title_1.setBackgroundColor(getResources().getColor(R.color.darkBg));
        description_title_1.setTextColor(Color.YELLOW);
        description_title_1.setText(new StringBuilder().append(active_sensor_b.toString()).append(inactive_sensor_b.toString()));

        str_mode = intent.getStringExtra("Mode");
        if (intent.getStringExtra("Dir") != null) str_dir = intent.getStringExtra("Dir");

        if (str_mode.startsWith("A")) {

            String file_name = intent.getStringExtra("File");
            // Way carries the kind as a decimal string, parsed to a short before the -gui or -acc
            // shift.
            walk_kind = Short.parseShort(intent.getStringExtra("Way"));
            walk_name = AppGlobals.getUserWalkTitle();

            if (walk_name.endsWith("-gui")) {
                if (walk_kind <= 3) {
                    walk_kind += 6;
                } else {
                    walk_kind += 3;
                }
            } else if (walk_name.endsWith("-acc")) {
                if (walk_kind <= 3) {
                    walk_kind += 10;
                } else {
                    walk_kind += 7;
                }
            }

            mFileName = file_name;
            // Replaces the four-character extension with .bin: walk.txt becomes walk.bin, the
            // conversion target.
            mFileNameOut = file_name.substring(0, file_name.length() - 4) + ".bin";
            down_Load_File();
        } else {
            AppGlobals.isToast(this, " Select Kind of File and Compress it", 2, 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.compress, menu);
        return true;
    }


    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        // Items 1 to 3 set walk_kind and str_term for TO, BACK and SIMPLE tracks, in the reference
        // family when str_dir starts with r and the user family otherwise; item 4 toggles text
        // conversion; item 5 asks InitValueActivity for a resolution. Every item then falls
        // through to the superclass handler.
        switch (item.getItemId()) {

            case R.id.itemCompress_1:

                // Reference kinds 1 to 3 pair with -ref-* suffixes and user kinds 4 to 6 with
                // -usr-*, the pairing onActivityResult derives again from str_term.
                if (str_dir.startsWith("r")) {
                    walk_kind = 1;
                    str_term = "-ref-to";
                    AppGlobals.isToast(this, "Reference TO Track", Toast.LENGTH_SHORT, 0);
                } else {
                    walk_kind = 4;
                    str_term = "-usr-to";
                    AppGlobals.isToast(this, "Secondary TO Track", Toast.LENGTH_SHORT, 0);
                }

                break;

            case R.id.itemCompress_2:

                if (str_dir.startsWith("r")) {
                    walk_kind = 2;
                    str_term = "-ref-fr";
                    AppGlobals.isToast(this, "Reference BACK Track", Toast.LENGTH_SHORT, 0);
                } else {
                    walk_kind = 5;
                    str_term = "-usr-fr";
                    AppGlobals.isToast(this, "Secondary BACK Track", Toast.LENGTH_SHORT, 0);
                }

                break;

            case R.id.itemCompress_3:

                if (str_dir.startsWith("r")) {
                    walk_kind = 3;
                    str_term = "-ref-rd";
                    AppGlobals.isToast(this, "Reference SIMPLE Track", Toast.LENGTH_SHORT, 0);
                } else {
                    walk_kind = 6;
                    str_term = "-usr-rd";
                    AppGlobals.isToast(this, "Secondary SIMPLE Track", Toast.LENGTH_SHORT, 0);
                }

                break;

            case R.id.itemCompress_4:

                // Flips between compressing a .bin in place and converting a .txt; the choice
                // applies to the next name entered.
                if (with_Analog_File) {
                    with_Analog_File = false;
                    AppGlobals.isToast(this, "No Binary Conversion", Toast.LENGTH_SHORT, 0);
                } else {
                    with_Analog_File = true;
                    AppGlobals.isToast(this, "Binary Conversion", Toast.LENGTH_SHORT, 0);
                }

                break;

            case R.id.itemCompress_5:

                AppGlobals.isToast(this, "Change Spatial Resolution", Toast.LENGTH_SHORT, 0);
                // The In extra RES tells InitValueActivity which value to edit; the answer comes
                // back through CODE_RESOLUTION.
                Intent intent = new Intent();
                intent.putExtra("In", "RES");
                intent.setClass(this, InitValueActivity.class);
                startActivityForResult(intent, CODE_RESOLUTION);

                break;

            default:
                break;

        }

        return super.onMenuItemSelected(featureId, item);
    }


}
