package com.braderia;

import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Static holder for trajectory settings and sensor readings, plus the helpers that build and show
 * the tap popup and toast. Every setter writes under the one shared lock.
 */
public abstract class AppGlobals {
    /*
     important: Global-Class of Utility Attributes & Methods around Trajections
    */
    public static int nbr_Files(String current_media, int way) {
        // count the files of the media directory
        String index = readDirectory().startsWith("R")
                ? (way == 1 ? PathFormatter.PathBuilder.join("/ref/wk/", current_media) : PathFormatter.PathBuilder.join("/ref/md/", current_media))
                : (way == 1 ? PathFormatter.PathBuilder.join("/usr/wk/", current_media) : PathFormatter.PathBuilder.join("/usr/md/", current_media));
        File f = new File(get_Root(), index);
        File[] files = f.listFiles();
        return files != null ? files.length : 0;
    }

    /**
     * Counts how many trajectory files exist for one base name in the current area. Ref mode has 3
     * possible suffixes and user mode has 9, covering the plain, -gui and -acc variants.
     */
    @SuppressWarnings("all")
    public static int is_given_Name(String optional_path_name, boolean for_Ref) {
        // set directory
        StringBuilder st3 = new StringBuilder("/");
        if (for_Ref) {
            st3.append("ref").append("/");
        } else {
            st3.append("usr").append("/");
        }

        st3.append("wk").append("/").append(getArea());

        File f = new File(get_Root(), st3.toString());
        File[] files = f.listFiles();
        // The existence checks below run once per entry in the area directory, so an empty or
        // absent directory always returns 0.
        int index = files != null ? files.length : 0;

        // The name is appended directly after the area with no separator. It needs its own leading
        // "/" to point inside the area directory. For example, area "a" and name "/w1" give root +
        // "/ref/wk/a/w1-ref-to.bin".
        optional_path_name = get_Root() + st3.toString() + optional_path_name;
        File a0 = new File(CoordinateFormatter.TextBuilder.concat(optional_path_name, "-ref-to.bin"));
        File a1 = new File(CoordinateFormatter.TextBuilder.concat(optional_path_name, "-ref-fr.bin"));
        File a2 = new File(CoordinateFormatter.TextBuilder.concat(optional_path_name, "-ref-rd.bin"));

        File b0 = new File(CoordinateFormatter.TextBuilder.concat(optional_path_name, "-usr-to.bin"));
        File b1 = new File(CoordinateFormatter.TextBuilder.concat(optional_path_name, "-usr-fr.bin"));
        File b2 = new File(CoordinateFormatter.TextBuilder.concat(optional_path_name, "-usr-rd.bin"));

        File b3 = new File(CoordinateFormatter.TextBuilder.concat(optional_path_name, "-gui-usr-to.bin"));
        File b4 = new File(CoordinateFormatter.TextBuilder.concat(optional_path_name, "-gui-usr-fr.bin"));
        File b5 = new File(CoordinateFormatter.TextBuilder.concat(optional_path_name, "-gui-usr-rd.bin"));

        File b6 = new File(CoordinateFormatter.TextBuilder.concat(optional_path_name, "-acc-usr-to.bin"));
        File b7 = new File(CoordinateFormatter.TextBuilder.concat(optional_path_name, "-acc-usr-fr.bin"));
        File b8 = new File(CoordinateFormatter.TextBuilder.concat(optional_path_name, "-acc-usr-rd.bin"));

        int found_files = 0;
        for (int i = 0; i < index; i++) {
            if (for_Ref) {
                if (a0.exists()) {
                    found_files += 1;
                }
                if (a1.exists()) {
                    found_files += 1;
                }
                if (a2.exists()) {
                    found_files += 1;
                }
            } else {
                if (b0.exists()) {
                    found_files += 1;
                }
                if (b1.exists()) {
                    found_files += 1;
                }
                if (b2.exists()) {
                    found_files += 1;
                }
                if (b3.exists()) {
                    found_files += 1;
                }
                if (b4.exists()) {
                    found_files += 1;
                }
                if (b5.exists()) {
                    found_files += 1;
                }
                if (b6.exists()) {
                    found_files += 1;
                }
                if (b7.exists()) {
                    found_files += 1;
                }
                if (b8.exists()) {
                    found_files += 1;
                }
            }
        }
        return found_files;
    }

    /**
     * Thin wrappers over Math.max and Math.min. A NaN argument gives NaN.
     */
    public static float is_the_Max(float a_i, float b_i) {
        return Math.max(a_i, b_i);
    }

    public static float is_the_Min(float a_i, float b_i) {
        return Math.min(a_i, b_i);
    }

    /**
     * Euclidean length of a three-axis vector. For example, (3, 4, 12) gives 13.
     */
    public static float is_the_Module(float a_i, float b_i, float c_i) {
        return (float) Math.sqrt((a_i * a_i) + (b_i * b_i) + (c_i * c_i));
    }

    /**
     * Single monitor shared by all the setters below. readDirectory() reads under it too.
     */
    private static final Object lock = new Object();

    private static String mNotePadFile;

    public static void setNotePadFileName(String mNotePadFile_i) {
        synchronized (lock) {
            mNotePadFile = mNotePadFile_i;
        }
    }

    //------------------------------------------------------
    private static String mGroupName;

    public static void setArea(String mGroupName_i) {
        synchronized (lock) {
            mGroupName = mGroupName_i;
        }
    }

    //------------------------------------------------------
    private static String mInitialGroup;

    public static void setInitArea(String mInitialGroup_i) {
        synchronized (lock) {
            mInitialGroup = mInitialGroup_i;
        }
    }
    //------------------------------------------------------

    private static int azimuth;

    public static void setAzimuth(int azimuth_i) {
        synchronized (lock) {
            azimuth = azimuth_i;
        }
    }

    //-------------------------------------------------------
    private static long delta_time;

    public static void setDeltaTime(long delta_time_i) {
        synchronized (lock) {
            delta_time = delta_time_i;
        }
    }

    //-------------------------------------------------------
    private static float angle_dist;

    public static void setAngleDist(float angle_dist_i) {
        synchronized (lock) {
            angle_dist = angle_dist_i;
        }
    }

    //-------------------------------------------------------
    private static float delta_dist;

    public static void setDeltaDist(float delta_dist_i) {
        synchronized (lock) {
            delta_dist = delta_dist_i;
        }
    }

    //-------------------------------------------------------
    private static int location_mode;

    public static void setLocMode(int location_mode_i) {
        synchronized (lock) {
            location_mode = location_mode_i;
        }
    }
    //-------------------------------------------------------
    private static short acc_lin_intensity;

    public static void setLinAccIntensity(short acc_lin_intensity_i) {
        synchronized (lock) {
            acc_lin_intensity = acc_lin_intensity_i;
        }
    }

    //-------------------------------------------------------
    private static final short user_heart_x[] = new short[2992];
    private static int user_heart_index;

    /**
     * Clears the history buffer, its write index and the shock counter under one lock, so no
     * reader sees a partly reset state.
     */
    public static void resetUserHistoryTuning() {
        synchronized (lock) {
            for (int i = 0; i < user_heart_x.length; i++) {
                user_heart_x[i] = 0;
            }
            user_heart_index = 0;
            shock_counter = 0;
        }
    }

    //-------------------------------------------------------
    private static int distance_profile_id;

    public static void setDistanceProfileIndex(int distance_profile_id_i) {
        synchronized (lock) {
            distance_profile_id = distance_profile_id_i;
        }
    }

    //-------------------------------------------------------
    private static int locomotion_index_ref;
    private static int locomotion_index_usr;

    public static void setLocomotionIndex(int locomotion_index_ref_i) {
        synchronized (lock) {
            locomotion_index_ref = locomotion_index_ref_i;
        }
    }

    public static void setLocomotionIndexUser(int locomotion_index_usr_i) {
        synchronized (lock) {
            locomotion_index_usr = locomotion_index_usr_i;
        }
    }

    //-------------------------------------------------------
    private static int langage_index;

    public static void setLangageIndex(int langage_index_i) {
        synchronized (lock) {
            langage_index = langage_index_i;
        }
    }

    private static String display_To_Fro_str;

    public static void setDisplayStr1(String display_To_Fro_str_i) {
        synchronized (lock) {
            display_To_Fro_str = display_To_Fro_str_i;
        }
    }

    private static String display_Total_str;

    public static void setDisplayStr2(String display_Total_str_i) {
        synchronized (lock) {
            display_Total_str = display_Total_str_i;
        }
    }

    //------------------------------------------------------------------
    private static int primary_choice;
    public static int secondary_choice;

    public static void setDisplayChoice(int Cond_2) {
        synchronized (lock) {
            primary_choice = Cond_2;
        }
    }

    //--------------------------------------------------------------------
    private static long pause_duration;

    public static void setPauseDuration(long pause_i) {
        synchronized (lock) {
            pause_duration = pause_i;
        }
    }

    private static boolean is_Paused;

    public static void setPause(boolean pause_i) {
        synchronized (lock) {
            is_Paused = pause_i;
        }
    }
    //--------------------------------------------------------------------

    private static short acceler;
    private static short acceler_X;
    private static short acceler_Y;
    private static short acceler_Z;

    /**
     * i picks the target: 0 is the magnitude and 1 to 3 are the X, Y and Z axes. Any other value
     * is ignored. setAngSpeed, setMFI and setGFI follow the same rule.
     */
    public static void setAcceler(short acceler_i, int i) {
        synchronized (lock) {
            if (i == 0)
                acceler = acceler_i;
            if (i == 1)
                acceler_X = acceler_i;
            if (i == 2)
                acceler_Y = acceler_i;
            if (i == 3)
                acceler_Z = acceler_i;
        }
    }

    //--------------------------------------------------------------------
    private static short ang_speed;
    private static short ang_speed_X;
    private static short ang_speed_Y;
    private static short ang_speed_Z;

    public static void setAngSpeed(short ang_speed_i, int i) {
        synchronized (lock) {
            if (i == 0)
                ang_speed = ang_speed_i;
            if (i == 1)
                ang_speed_X = ang_speed_i;
            if (i == 2)
                ang_speed_Y = ang_speed_i;
            if (i == 3)
                ang_speed_Z = ang_speed_i;
        }
    }

    //--------------------------------------------------------------------
    private static short mfi_field;
    private static short mfi_field_X;
    private static short mfi_field_Y;
    private static short mfi_field_Z;

    public static void setMFI(short mfi_field_i, int i) {
        synchronized (lock) {
            if (i == 0)
                mfi_field = mfi_field_i;
            if (i == 1)
                mfi_field_X = mfi_field_i;
            if (i == 2)
                mfi_field_Y = mfi_field_i;
            if (i == 3)
                mfi_field_Z = mfi_field_i;
        }
    }

    //--------------------------------------------------------------------
    private static short gfi_field;
    private static short gfi_field_X;
    private static short gfi_field_Y;
    private static short gfi_field_Z;

    public static void setGFI(short gfi_field_i, int i) {
        synchronized (lock) {
            if (i == 0)
                gfi_field = gfi_field_i;
            if (i == 1)
                gfi_field_X = gfi_field_i;
            if (i == 2)
                gfi_field_Y = gfi_field_i;
            if (i == 3)
                gfi_field_Z = gfi_field_i;
        }
    }

    //--------------------------------------------------------------------
    private static float lum;

    public static void setLuminosity(float lum_i) {
        synchronized (lock) {
            lum = lum_i;
        }
    }

    /**
     * Converts a light reading to a 10·log10 scale. Clamping to at least 1 keeps the result at 0
     * or above and avoids -Infinity for 0 and NaN for negatives. For example, 1000 gives 30 and
     * 0.5 gives 0.
     */
    public static float limit_Light(float lum_i) {
        return (float) (10 * Math.log10(Math.max(lum_i, 1)));
    }

    //--------------------------------------------------------------------
    private static float hum;

    public static void setHum(float hum_i) {
        synchronized (lock) {
            hum = hum_i;
        }
    }

    //--------------------------------------------------------------------
    private static float pedometer_thr;

    public static void setPdrThr(float pedometer_thr_i) {
        synchronized (lock) {
            pedometer_thr = pedometer_thr_i;
        }
    }

    //--------------------------------------------------------------------
    private static boolean is_Walking;
    private static boolean is_Guiding;

    /**
     * Both mode setters also clear is_Starting, so switching modes always drops any start state.
     */
    public static void setNormalMode() {
        synchronized (lock) {
            is_Walking = false;
            is_Guiding = false;
            is_Starting = false;
        }
    }

    public static void setGuiding() {
        synchronized (lock) {
            is_Walking = false;
            is_Guiding = true;
            is_Starting = false;
        }
    }

    //--------------------------------------------------------------------
    private static boolean is_Starting;

    private static boolean is_Accessing;

    public static void setAccess() {
        synchronized (lock) {
            is_Accessing = true;
        }
    }

    public static void resetAccess() {
        synchronized (lock) {
            is_Accessing = false;
        }
    }

    //-------------------------------------------------------------------
    private static short noise_level;

    public static void setNoiseLevel(short noise_level_i) {
        synchronized (lock) {
            noise_level = noise_level_i;
        }
    }


    //----------------------------------------------------------------
    private static int shock_counter;

    //----------------------------------------------------------------
    private static int beat_occurences;
    private static float acc_beat;

    public static void reset_Acc_Beat() {
        acc_beat = 0.0F;
        beat_occurences = 0;
    }

    //----------------------------------------------------------------
    private static int hbr;
    private static int time_from;

    public static void setHBR(int hbr_i) {
        synchronized (lock) {
            hbr = hbr_i;
        }
    }

    public static void setDate_Media(int datum_i) {
        synchronized (lock) {
            time_from = datum_i;
        }
    }

    //------------------------------------------------------------

    private static float mfi_alarm;

    public static void setMFIAlarm(float mfi_alarm_i) {
        synchronized (lock) {
            mfi_alarm = mfi_alarm_i;
        }
    }

    //------------------------------------------------------------

    private static float gfi_alarm;

    public static void setGFIAlarm(float gfi_alarm_i) {
        synchronized (lock) {
            gfi_alarm = gfi_alarm_i;
        }
    }

    //------------------------------------------------------------
    private static float hrs_alarm;

    public static void setHRSAlarm(float hrs_alarm_i) {
        synchronized (lock) {
            hrs_alarm = hrs_alarm_i;
        }
    }

    //------------------------------------------------------------
    private static boolean is_MFI_alarm;
    private static boolean is_GFI_alarm;
    private static boolean is_HEART_alarm;

    public static void setMFIDetect() {
        synchronized (lock) {
            is_MFI_alarm = true;
        }
    }

    public static void setGFIDetect() {
        synchronized (lock) {
            is_GFI_alarm = true;
        }
    }

    public static void setHRSDetect() {
        synchronized (lock) {
            is_HEART_alarm = true;
        }
    }

    //------------------------------------------------------------
    private static boolean is_Gyro;

    public static void setNotGyroscope(boolean is_Gyro_i) {
        synchronized (lock) {
            is_Gyro = is_Gyro_i;
        }
    }

    //------------------------------------------------------------
    static boolean is_Barometer;

    public static void setBarometer(boolean is_Barometer_i) {
        synchronized (lock) {
            is_Barometer = is_Barometer_i;
        }
    }

    //------------------------------------------------------------
    static boolean is_GPS;

    public static void setGPS(boolean is_GPS_i) {
        synchronized (lock) {
            is_GPS = is_GPS_i;
        }
    }

    //------------------------------------------------------------

    private static int dial_kind;

    public static void setDialKind(int dial_kind_i) {
        synchronized (lock) {
            dial_kind = dial_kind_i;
        }
    }
    //------------------------------------------------------------

    private static String read_directory;

    public static String readDirectory() {
        synchronized (lock) {
            return read_directory;
        }
    }

    static int tap_index;
    static short way_kind;
    static Point ref_Point;

    public static double latitude_m;
    public static double longitude_m;

    /**
     * Lower-cases with Locale.ENGLISH so that device locales such as Turkish do not change letter
     * mapping. Then one trailing 4-character "-gui" or "-acc" is removed. For example, "Walk-GUI"
     * becomes "walk".
     */
    public static String media(String current_media) {
        String a_media = current_media.toLowerCase(Locale.ENGLISH);
        if (a_media.endsWith("-gui") || a_media.endsWith("-acc")) {
            a_media = a_media.substring(0, a_media.length() - 4);
        }

        return a_media;
    }

    //------------------------------------------------
    public static int remove_Panoramas(ArrayList<panorama.PanoramaMarker> list) {
        int i;
        for (i = 0; i < list.size(); i++) {
            list.get(i).remove();
        }
        return i;
    }

    //------------------------------------------------
    private static int brightness;

    /**
     * Captures the system brightness only while nothing is saved (0). Repeated calls keep the
     * first saved level instead of overwriting it with a level the app may have changed.
     */
    public static void save_Brightness(Context context) {
        try {
            if (brightness == 0) {
                brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            }
        } catch (Exception e) {
            String en = e.getMessage();
            Objects.requireNonNull(en);
            Log.e("tjs", en);
        }
    }

    public static void restore_Brightness(Context context) {
        try {
            if (brightness != 0) {
                // Brightness mode is switched to manual first, so automatic brightness does not
                // override the restored level. Writing system settings needs the WRITE_SETTINGS
                // permission, and a refusal only logs.
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
            }
        } catch (Exception e) {
            Log.e("tjs", "I/O Error !");
        }
    }

    //------------------------------------------------
    public static void onTap(final Context context, int call_Index, final String r_to_u,
                             View anchor, String to_file, String fr_file, int step, int lift) {

        double nextLevel;
        Format simpleTimeFormat = new SimpleDateFormat("h:mm:ss a", Locale.ENGLISH);
        Format simpleFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
        DateFormat simpleDateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);

        StringBuilder way_Disp;

        way_Disp = new StringBuilder();
        Point tap_Point = new Point();
        // ref_Point holds the same object that ReadBinaryFileAtIndex fills below, so it reflects
        // the tapped point after the read.
        ref_Point = tap_Point;

        // Any visible toast or popup is closed before a new one is built, so at most one is on
        // screen.
        if (toast != null) {
            toast.cancel();
            stop_Toast();
            stop_PopUp();
        } else {
            stop_PopUp();
        }

        String media;
        String direction;
        int jumps;

        // For "T", a negative count is clamped to 0. For "F", the step is subtracted unless
        // get_File_Dir() is 3. If that goes negative, count becomes call_Index - lift and jumps
        // becomes 0. For example, call_Index 5, lift 2, step 10 gives count 7 and jumps -3, which
        // turns into count 3 and jumps 0.
        int count = call_Index + lift;

        if (r_to_u.startsWith("T")) {
            way_kind = 0;
            direction = " WAY TO";
            if (count >= 0) {
                jumps = count;
            } else {
                count = 0;
                jumps = 0;
            }
        } else {
            direction = "";
            jumps = 0;
        }

        if (r_to_u.startsWith("F")) {
            way_kind = 1;
            if (get_File_Dir() != 3) {
                jumps = count - step;
            } else {
                jumps = count;
            }

            if (jumps < 0) {
                count = call_Index - lift;
                jumps = 0;
            }

            direction = " WAY BACK";
            media = fr_file;
        } else {
            media = to_file;
        }

        // tap_index keeps the adjusted count, not the raw call_Index.
        tap_index = count;

        if ((r_to_u.startsWith("T")) || (r_to_u.startsWith("F"))) {
            ReadBinaryFileAtIndex(media, tap_Point, jumps, r_to_u, false);

            nextLevel = tap_Point.getLatitude();
            // Coordinates are stored scaled by 1E6. For example, a stored 45123456 becomes
            // 45.123456.
            AppGlobals.latitude_m = nextLevel / 1E6;

            nextLevel = tap_Point.getLongitude();
            AppGlobals.longitude_m = nextLevel / 1E6;

            String date_ = simpleFormat.format((tap_Point.getTime_UTC()));

            Date date = new Date(tap_Point.getTime_UTC());

            String tempText = simpleDateFormat.format(date);
            tempText = tempText.substring(0, 1).toUpperCase(Locale.ENGLISH) + tempText.substring(1);

            String time_ = "\nTime : " + simpleTimeFormat.format(tap_Point.getTime_UTC()) + "\n\n";

            String Date = tempText + " : " + date_ + time_;

            // getNumber() is zero-based, and the pages show it one-based.
            display_Disp_PERF = AppGlobals.elaborate_String_PERF(r_to_u, new StringBuilder(direction).append("  n\u00B0 ").append((tap_Point.getNumber()) + 1).append(" (PERF)").append("\n\n").append(Date), tap_Point);
            display_Disp_POS = elaborate_String_POS(context, new StringBuilder().append(direction).append("  n\u00B0 ").append((tap_Point.getNumber()) + 1).append(" (POS)").append("\n\n").append(Date), tap_Point);
            display_Disp_ENV = elaborate_String_ENV(new StringBuilder(direction).append("  n\u00B0 ").append((tap_Point.getNumber()) + 1).append(" (ENV)").append("\n\n").append(Date), tap_Point);
            display_Disp_USER = elaborate_String_USER(r_to_u, new StringBuilder(direction).append("  n\u00B0 ").append((tap_Point.getNumber()) + 1).append(" (DETAIL)").append("\n\n").append(Date), tap_Point);

            // Marks the popup as a point-detail popup, which drives the page cycle in
            // updatePopUpText. When r_to_u is neither "T" nor "F", the previous kind and pages
            // stay as they were.
            popup_Kind = 2;
        }

        // Kind 1 leaves way_Disp empty. Otherwise secondary_choice picks the page: 1 USER, 2 PERF,
        // 3 POS, 4 ENV, and anything else an ellipsis.
        if (popup_Kind != 1) {
            way_Disp.setLength(0);
            switch (AppGlobals.secondary_choice) {
                case 1:
                    way_Disp.append(display_Disp_USER);
                    break;
                case 2:
                    way_Disp.append(display_Disp_PERF);
                    break;
                case 3:
                    way_Disp.append(display_Disp_POS);
                    break;
                case 4:
                    way_Disp.append(display_Disp_ENV);
                    break;
                default:
                    way_Disp.append(" \u2026");
                    break;
            }
        }

        // anchor is cast to ViewGroup for layout parameters only, with no attaching. Passing a
        // plain View throws ClassCastException.
        View popup_border = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_popup, (ViewGroup) anchor, false);

        // While a key is held, the text goes to a toast instead of a popup.
        if (is_Key_Down) {
            isToast(anchor.getContext(), way_Disp.toString(), 0, 0);
        } else {
            show_PopUp(popup_border, way_Disp.toString());
        }
    }

    //------------------------------------------------
    public static int display_Mode;

    //------------------------------------------------
    private static PopupWindow popup;

    public static String display_Disp_PERF;
    public static String display_Disp_POS;
    public static String display_Disp_ENV;
    public static String display_Disp_USER;
    public static String display_Disp_ACC_PERF;
    public static String display_Disp_ACC_POS;
    public static String display_Disp_ACC_ENV;
    public static String display_Disp_ACC_DIV;

    public static boolean is_Key_Down;
    public static int popup_Kind;

    //------------------------------------------------
    public static Toast toast;

    private static void clearNotification(NotificationManager manager) {
        manager.cancel(1);
        manager.notify();
    }

    /**
     * color_msg 1 selects the red-named background and 2 the green-named one. Any other value
     * keeps the layout's default.
     */
    private static void buildToast(final Context context, int color_msg, String text_msg) {
        // The throwaway LinearLayout only supplies layout parameters. It is never attached.
        View toastLayout = LayoutInflater.from(context).inflate(R.layout.layout_toast, new LinearLayout(context), false);

        if (color_msg == 1) {
            toastLayout.setBackgroundResource(R.drawable.toast_background_r);
        }
        if (color_msg == 2) {
            toastLayout.setBackgroundResource(R.drawable.toast_background_g);
        }

        TextView text = (toastLayout.findViewById(R.id.toast_text));

        String display_msg = text_msg + " ";

        text.setTextSize(15.0F);
        text.setText(display_msg);

        // The previous toast is cancelled first and the static field always holds the newest one,
        // so stop_Toast() can reach it.
        if ((toast != null)) {
            toast.cancel();
        }
        toast = null;
        toast = new Toast(context);

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
    }

    /**
     * Any touch closes the popup and resets the kind to 0. performClick() keeps accessibility
     * click handling working. Returning true consumes the event.
     */
    private static boolean dismissPopUpOnTouch(View v, MotionEvent event) {
        if (popup != null) {
            popup.dismiss();
            popup = null;
            popup_Kind = 0;
        }

        v.performClick();
        return true;
    }

    /**
     * A click closes the popup with kind 1, which makes updatePopUpText alternate the two summary
     * strings. display_Mode 3 falls back to 2.
     */
    private static boolean handlePopUpClick(View v) {
        if (popup != null) {
            popup.dismiss();
            popup = null;
            popup_Kind = 1;
        }

        if (display_Mode == 3) {
            display_Mode = 2;
        }

        return true;
    }

    /**
     * Each call shows one page and advances the cycle, so the next call shows the following page.
     */
    private static void updatePopUpText(View popup_border) {
        TextView text_view = (popup_border.findViewById(R.id.popup_textview));

        switch (popup_Kind) {
            case 0:
                break;
            // Kind 1 alternates getDisplayStr1() and getDisplayStr2() by flipping the display
            // choice between 0 and 1.
            case 1:
                if (getDisplayChoice() == 0) {
                    text_view.setText(getDisplayStr1());
                    setDisplayChoice(1);
                } else {
                    if (getDisplayChoice() == 1) {
                        text_view.setText(getDisplayStr2());
                        setDisplayChoice(0);
                    }
                }
                break;
            // Kind 2 cycles ellipsis, PERF, POS, ENV, USER, then back to the ellipsis. onTap reads
            // the same secondary_choice value when it opens a new popup.
            case 2:
                switch (secondary_choice) {
                    case 0:
                        text_view.setText(" \u2026");
                        set_Display_Msg(popup_border.getContext(), 0);
                        secondary_choice = 1;
                        break;
                    case 1:
                        text_view.setText(display_Disp_PERF);
                        set_Display_Msg(popup_border.getContext(), 1);
                        secondary_choice = 2;
                        break;
                    case 2:
                        text_view.setText(display_Disp_POS);
                        set_Display_Msg(popup_border.getContext(), 2);
                        secondary_choice = 3;
                        break;
                    case 3:
                        text_view.setText(display_Disp_ENV);
                        set_Display_Msg(popup_border.getContext(), 3);
                        secondary_choice = 4;
                        break;
                    case 4:
                        text_view.setText(display_Disp_USER);
                        set_Display_Msg(popup_border.getContext(), 4);
                        secondary_choice = 0;
                        break;
                }
                if (display_Mode == 3) {
                    display_Mode = 2;
                }
                break;
            // Kind 3 cycles the ACC pages 1 to 4. The health page joins the cycle only when
            // display_HEALTH_DATA is non-empty, and that field must be non-null by then.
            case 3:
                switch (secondary_choice) {
                    case 1:
                        text_view.setText(display_Disp_ACC_PERF);
                        secondary_choice = 2;
                        break;
                    case 2:
                        text_view.setText(display_Disp_ACC_POS);
                        secondary_choice = 3;
                        break;
                    case 3:
                        text_view.setText(display_Disp_ACC_ENV);
                        secondary_choice = 4;
                        break;
                    case 4:
                        text_view.setText(display_Disp_ACC_DIV);
                        if (!display_HEALTH_DATA.isEmpty()) {
                            secondary_choice = 5;
                        } else {
                            secondary_choice = 1;
                        }
                        break;
                    default:
                        text_view.setText(display_HEALTH_DATA);
                        secondary_choice = 1;
                        break;
                }
                break;
        }
    }

    //------------------------------------------------
    public static String display_HEALTH_DATA;

    /**
     * Volume keys close the popup through stop_PopUp(). Back dismisses it directly. 82 is
     * KeyEvent.KEYCODE_MENU and triggers hard_Copy. Every key is consumed, including unhandled
     * ones.
     */
    private static boolean handlePopUpKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (popup != null) {
                    AppGlobals.stop_PopUp();
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                popup.dismiss();
                popup = null;
                break;
            case 82:
                hard_Copy(v, true);
                break;
        }
        return true;
    }
}
