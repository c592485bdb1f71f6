package com.braderia;
import android.annotation.SuppressLint;
import android.util.Log;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Suppresses the lint warning for static fields, and whatever they reference stays reachable as
 * long as the class is loaded.
 */
@SuppressLint("StaticFieldLeak")
public abstract class AppGlobals {



    /**
     * Standard Bluetooth SIG 16-bit UUIDs on the base UUID: heart rate measurement (2A37), blood
     * pressure measurement (2A35) and PLX continuous measurement (2A5F).
     */
    static final UUID UUID_HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    static final UUID UUID_BLOOD_PRESS_MEASUREMENT = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
    static final UUID UUID_PLX_OXY_MEASUREMENT = UUID.fromString("00002a5F-0000-1000-8000-00805f9b34fb");
    /**
     * Client characteristic configuration descriptor, written on a device to enable notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // arrays of values
    static final float[] POD_LEVELS={0f,0.1f,0.2f,0.3f,0.4f,0.5f,0.6f,0.7f,0.8f,0.9f,1.0f,1.1f,
            1.2f,1.3f,1.4f,1.5f,1.6f,1.7f,1.8f,1.9f,2.0f,2.1f,2.2f,2.3f,2.4f,2.5f,2.6f,2.7f,2.8f,
            2.9f,3.0f,3.1f,3.2f,3.3f,3.4f,3.5f,3.6f};

    /**
     * Entries 0 to 19 run in half-minute steps, index i being (i+1)*30 seconds, so index 3 is
     * 2:00.
     */
    static final String[] WLKTIM_VAL={"0:30","1:00","1:30","2:00","2:30","3:00","3:30","4:00",
            "4:30","5:00","5:30","6:00","6:30","7:00","7:30","8:00","8:30","9:00","9:30","10:00",""};



    /**
     * Ten labels, each identified by its position in this array.
     */
    static final String[] SCRPOS_VAL={"Horizontal Portrait Forwards","Horizontal Portrait Backwards",
            "Horizontal Landscape Left","Horizontal Landscape Right","Vertical Portrait Forwards",
            "Vertical Portrait Backwards","Vertical Portrait Left","Vertical Portrait Right",
            "Vertical Landscape Left","Vertical Landscape Right"};



    private static String mGroupName="AREAS/" ;


    private static String mInitialGroup="";
    private static String mNotePadFile="";
    private static String mSensorFileName="";



    private static int user_file_action=0;
    private static final Object lock = new Object();// synchronization lock
    private static int azimuth=0,direction_starting=0;
    private static float azimuth_reference=0.0f,direction_reference=0.0f;
    private static  int user_roll=0, user_pitch=0;
    private static float user_slope=-256.0f;

    private static long user_timer=0,delta_time=0;
    private static float angle_dist=0.0f,delta_dist=0.0f;


    private static int location_mode=0;

    private static double latitude=0.0,longitude=0.0;
    private static float speed=0.0f;
    private static String provider="\u274c";
    private static float location_accuracy=0.0f;
    private static int user_lat=0,user_lon=0;
    private static float altitude=0.0f;
    static boolean is_Altitude_GPS=true;
    private static float total_Height_pos=0,total_Height_neg=0, reference_altitude=0.0f;

    private static int step_counter=0;
    private static int step_counter_total=0;
    private static short acc_lin_intensity=0;


    private static long init_UTC_Time_TO=0;
    private static long init_UTC_Time_FROM=0;
    private static long pause_UTC_Time_TO=0;
    private static long end_UTC_Time_TO=0;
    private static long end_UTC_Time_FROM=0;
    private static long pause_UTC_Time_FROM=0;

    private static long init_UTC_Time_USER=0;
    private static long end_UTC_Time_USER=0;
    private static long pause_UTC_Time_USER=0;
    private static long time_Stamp=0;

    private static int steps_ref_TO=0;
    private static int steps_ref_FROM=0;
    private static int steps_user_TO=0;
    private static int steps_user_FROM=0;


    // health points
    private static final short[] user_heart_x =new short[2992];
    private static int user_heart_index=0;

    private static float user_distance=0.0f;
    private static StringBuilder sensor_Desc = new StringBuilder();
    private static String sensor_Specs = "";
    private static String walk_title ="";
    private static int distance_profile_id=1;
    private static int weather_index=1;
    private static int locomotion_index_ref=0,locomotion_index_usr=0;

    private static int resolution_index=1;
    public static int temp_unit=1;
    private static int langage_index=0;

    private static String display_To_Fro_str="",display_Total_str="";
    public static String display_Disp_PERF ="",
            display_Disp_POS="",display_Disp_ENV="",display_Disp_USER="",display_Disp_ACC_PERF ="",
            display_Disp_ACC_POS="",display_Disp_ACC_ENV="",display_Disp_ACC_DIV="",display_HEALTH_DATA="";

    private static int primary_choice=1;

    public static int secondary_choice=1;


    private static long record_duration=0,pause_duration=0,moving_duration=0;
    private static int recorded_points=0;

    public static final boolean IS_TEST_MODE = false;


    private static boolean is_Paused=false;

    private static short acceler = 0,acceler_X=0,acceler_Y=0,acceler_Z=0;
    private static short ang_speed_X=0,ang_speed_Y=0,ang_speed_Z=0, ang_speed = 0;

    private static short mfi_field=0,mfi_field_X=0,mfi_field_Y=0,mfi_field_Z=0;
    private static short gfi_field=0,gfi_field_X=0,gfi_field_Y=0,gfi_field_Z=0;

    /**
     * sea_pressure starts at the standard sea-level pressure in hPa.
     */
    private static float lum=0,temp=0,hum=0,pressure=0,sea_pressure = 1013.25f;

    private static float pedometer_thr=1.7f;
    private static int pedo_thr_index=170,walk_duration_index=2;
    private static boolean is_Walking = true,is_Guiding=false, is_Starting=false,is_Accessing=false;


    // sensors accelerometer configuration and option
    private static float tuning_threshold = 1.7f;
    private static int shock_counter=0,beat_occurences = 0;
    private static float acc_beat = 0.0f;

    // User's parameters
    static long meas_date=0;
    static byte user_age=66;
    private static byte user_gender=0;
    static short user_weight=0,user_weight_prev=0;
    static int user_ideal_weight=0;
    static short user_height=180;
    static int user_muscle=333,user_muscle_prev=333;
    static int user_fat=333,user_fat_prev=333;
    static int user_water=681,user_water_prev=681;
    static short user_imc=209,user_imc_prev=209;
    static short user_bmr=2240;
    static float user_coef_bmr=1.0f;
    static short user_sys=0,user_sys_prev=0;
    static short user_dia=94,user_dia_prev=94;
    static short user_fc=78,user_fc_prev=78;
    static short user_bones=240;
    static short user_spo2=99;
    static short user_temp=377;
    static boolean user_arrhythmia=false;

    static long time_resolution=1000;

    private static float user_stride=0.7f;
    private static boolean time_mode_on=false,user_file_rec=false,user_file_read=false;
    private static int file_dir=1;
    private static long d_time=0;
    private static String read_directory ="REF";
    private static int walk_number=0;
    static int farest_index=0;

    // initial values of the shared settings
    static {
        // Same length as user_heart_x.
        lat = new int[2992];
        lon = new int[2992];
        screen_dpi = 1.0f;
        is_Gyro = false;
        is_Barometer = false;
        is_GPS = false;
        dial_kind = 0;
        mfi_direction = 0;
        arg_direction = 0;
        mfi_alarm = 4.0f;
        gfi_alarm = 2.0f;
        spd_alarm = 130.0f;
        hrs_alarm = 160.0f;
        is_MFI_alarm = false;
        is_GFI_alarm = false;
        is_SPD_alarm = false;
        is_HEART_alarm = false;
        BT_Folder = "/bluetooth/";
        DWLD_Folder = "/Download/";
        WIFI_Folder = "/ShareViaWiFi/";
        URL_Link = "https://walktracks.example";
        API_KEY = "API_KEY";
        connect_mgr = null;
        nb_source_pts = 0;
        lat_init = 0;
        lon_init = 0;
        alt_cumul_b_pos = 0.0f;
        alt_cumul_b_neg = 0.0f;
        alt_cumul_g_pos = 0.0f;
        alt_cumul_g_neg = 0.0f;
        height_TO = 0.0f;
        external_SD = 0;
        root_path = "";
        noise_level = 0;
        hbr = 0;
        ble_device_name = "";
        ble_device_address = "";
        with_HEART_Device = false;
        with_SPO2_Device = false;
        spO2 = 0;
        is_Display_asked = true;
        day_of_week = "";
        time_from = 0;
        permanent_video = "SD";
        min_Noise = 15.0f;
        min_Level = 15.0f;
        min_Amplitude = Integer.MAX_VALUE;
        smooth_Noise = 0.0f;
        offset_overhead = 0;
        multi_segment = 0;
        status_nbr = 0;
        nbr_Items = 0;
        total_Distance = 0.0f;
        to_Elaborate = false;
        classif_Pref = 2;
        classification = 0;
        tap_index = 0;
        way_kind = 0;
        is_Reverse_Order = true;
        ref_Point = null;
        photo_Rec = 60L;
        permanent_mode = 0;
        height_Sigma = 0.015f;
        pressure_Sigma = 0;
        is_Updating = false;
        display_Mode = 1;
        is_Phone = 0;
        time_Zone_str = "";
        true_Course = 0.0f;
        is_Azimut = 1;
        z_Speed = 0.0f;
        latitude_m = 48.858391;
        longitude_m = 2.294426;
        map_Kind = 2;
        map_Tilt = 90;
        map_Zoom = 15.0f;
        last_Name = "Initial Stage";
        last_Area = "";
        file_Name = "";
        suffix_Name = "";
        adapted_Zoom_P = 13.0f;
        brightness = 0;
        is_First_Asking = true;
        average_lat = 0;
        average_lon = 0;
        with_End_Section = false;
        popup_Kind = 1;
        user_track = 0;
        tilt_index = 0;
        audio_video = 8;
        is_Track_Selected = false;
        root_str = "";
        walk_name = "";
        Nmea_Fix = false;
        internal_StepCounter = 0;
        nbrWalkFiles = 0;
        is_Audio_Locale = false;
        recorder_Status = "Off";
        audio_ratio = 0.0f;
        audio_time = 0;
        dest_LatLng = null;
        bearing_To_Dest = 0.0f;
        destination_Location = null;
        is_Sequential_Access = false;
        nbr_Start_Markers = 0;
        is_HRS_ON = false;
        is_Virtual_Track = false;
        magenta_Marker = null;
        is_Out_NotePad = true;
        mRecorder = null;
        Nbr_Of_Groups = 0;
        panorama_Heading = 0;
        panorama_Elevation = 0;
        is_Barometer_TO = false;
        is_Barometer_FROM = false;
        is_Position_Showed = false;
        is_Out_From_Graphic = false;
        event_X_saved = 0;
        nbr_mg_alarms = 0;
        nbr_hr_alarms = 0;
        long_Pressed = 0;
        is_Parameters_changed = false;
        is_Reference_Track = true;
        is_Key_Down = false;
        is_Audio_Control = false;
    }



    /**
     * Fills point from the header of f and from current values, depending on the prefix of
     * way_kind. Times are in milliseconds.
     */
    public static long[] Complete_Point(RandomAccessFile f, Point point,String way_kind) {

        long duration=0;
        long init_time=0,end_time=0,pause_time=0;
        int nb_positions=0;

        try {

            // Header offsets are absolute, so reading starts from the beginning whatever position
            // the caller left.
            f.seek(0);
            // A zero short count means the count is held in the int that follows at offset 2.
            nb_positions=f.readShort();
            if (nb_positions==0) nb_positions=f.readInt();
            f.seek(64);
            int nb_steps_tot=f.readInt();

            // These reads only skip fields, but each advances the file pointer, so removing or
            // reordering one shifts every later value. From offset 68 they reach init_time at 96,
            // end_time at 104 and pause_time, stored as an int, at 128.
            f.readShort();
            f.readInt();
            f.readInt();
            f.readInt();
            f.readInt();
            f.readInt();
            f.readShort();
            f.readShort();
            f.readByte();
            f.readByte();
            init_time=f.readLong();
            end_time=f.readLong();

            f.readInt();
            f.readInt();
            f.readInt();
            f.readInt();
            pause_time=f.readInt();


            // initial base points at references
            set_UTC_Time(init_time,1);
            set_UTC_Time(end_time,4);
            set_UTC_Time(pause_time, 7);

            // data from reference file
            set_UTC_Time(Is_Reference_Data_Int(f,64), 7);
            setSteps(nb_steps_tot, 1);
            setSteps(nb_steps_tot, 3);
            Is_Reference_Data_Short(f,100);

            Is_Reference_Mode(f, 1);
            Is_Reference_Data_Short(f,142);
            is_File_Kind(Is_Reference_Data_Byte(f,5));


            // Absolute seek, so this read does not depend on where earlier calls left the file
            // pointer.
            f.seek(209);
            byte weather=f.readByte();
            Is_Reference_Data_Short(f,164);
            Is_Reference_Data_Short(f,180);
            Is_Reference_Data_Short(f,174);
            is_SPO2(Is_Reference_Data_Byte(f,41));
            int locomotion_index =Is_Reference_Data_Byte(f,-153);

            // time stamps taken from current values for 'U' and 'X' walks
            if (way_kind.startsWith("U") || way_kind.startsWith("X")) {
                // The file times read above are replaced, so duration and every later figure use
                // the current values.
                init_time=get_UTC_Time(3);
                end_time=get_UTC_Time(6);
                pause_time=get_UTC_Time(9);
            }


            // weather read from the file only for walks other than 'U' and 'X'
            if (!way_kind.startsWith("U")){

                if (way_kind.startsWith("UX") || way_kind.startsWith("X"))
                    point.setWeather(getWeatherIndex());
                else point.setWeather(weather);

            } else point.setWeather(getWeatherIndex());


            // The unscaled pause is stored on the point, and duration subtracts it whole: a
            // 3,600,000 ms walk with a 600,000 ms pause gives 3,000,000 ms. The scaled value below
            // only feeds per-point figures and the returned array.
            point.setPauseTime(pause_time);
            // elapsed duration is computed
            duration=(end_time-init_time)-pause_time;

            if (nb_positions!=0) {
                // Pause is prorated by the point's position in the walk: a 600,000 ms pause at
                // point 50 of 200 gives 150,000 ms. UX keeps the whole pause. The divisor was
                // checked against zero just above.
                if (!way_kind.equals("UX")) pause_time= point.getNumber()*pause_time/nb_positions;
            }

            int nb_steps=0;

            float resp=0;// performance data
            // A zero or negative duration leaves steps and rate at 0 and avoids dividing by zero.
            if (duration>0) {

                if (way_kind.equals("UX") || way_kind.equals("U")){
                    nb_steps_tot=getStepCounter();
                }

                // Steps are prorated by the active time reached at this point. With 6,000 steps, a
                // 3,000,000 ms duration and 1,500,000 ms reached, this gives 3,000. The product is
                // computed in long before dividing.
                nb_steps=(int)(nb_steps_tot *(point.getTime_UTC()-init_time-pause_time)/duration) ;

                // Rate in steps per minute (60,000 ms): 3,000 steps over 1,500,000 ms is 25
                // minutes, so 120.
                if (nb_steps!=0)
                    resp=(float)nb_steps/((float)(point.getTime_UTC()-init_time-pause_time)/(60_000));
            }

            // energy
            float energy=0.0f;

            // check locomotion index
            if (way_kind.startsWith("X") || way_kind.startsWith("UX") || way_kind.startsWith("U")){
                // For these kinds the prorated count is replaced by the current counter, while the
                // rate above keeps the prorated value.
                nb_steps=getStepCounter();
                locomotion_index=getLocomotionIndexUser();
            }

            // U-prefixed kinds pass mode 2 and all others mode 1, each with the active time
            // reached at the point.
            if (way_kind.startsWith("U")) {
                energy = Energy_Spent(point.getTime_UTC()-init_time-pause_time,2);
            } else {
                energy = Energy_Spent(point.getTime_UTC()-init_time-pause_time,1);
            }

            point.setNb_positions(nb_positions);
            point.setNb_Steps(nb_steps);
            point.setPerf(resp);

            if (way_kind.startsWith("X") || way_kind.startsWith("UX")){
                // X and UX measure duration up to now, while other kinds measure it up to the
                // point's own timestamp.
                point.setDuration(System.currentTimeMillis()-init_time);
            } else point.setDuration(point.getTime_UTC()-init_time);

            boolean m_case=way_kind.startsWith("U");

            // to get remaining points in user files
            if (m_case && (isGuiding() || isStarting())) {
                // This applies only to U kinds while guiding or starting, with user file action 2.
                if (getUserFileAction()==2)
                    point.setNumber(nb_positions);
            }

            point.setEnergy(energy);
            point.setLocomotion(locomotion_index);

        } catch (IOException e) {
            // On a read failure the returned pause is 0, while init and end times keep whatever
            // was read before the error. The point may be partly filled.
            pause_time=0;
            Log.e("tjs","Error Reading Reference File -  Way kind : "+way_kind);
        }
        // Returned order is init time, end time, pause time, and the pause is the prorated one
        // where prorating ran.
        long[] val={init_time,end_time,pause_time};

        return val;
    }

}
