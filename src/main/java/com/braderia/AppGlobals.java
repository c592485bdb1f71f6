package com.braderia;
import android.location.Location;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.google.android.gms.maps.model.LatLng;
import java.util.UUID;
import markers.Marker;

/**
 * Holds only static members. Being abstract, it cannot be instantiated with new, so everything is
 * reached through the class name.
 */
public abstract class AppGlobals
{
//	true if management of 360 VR Panoramas
	public static final boolean with_VR_360 = false;
	
	/**
	 * Compile-time constant, inlined into every class that reads it. Flipping it requires
	 * recompiling those classes as well.
	 */
	public static final boolean IS_PLAY_STORE = true;

	public static final int Zoom_Correction = 3;

	/**
	 * Non-final static fields without an initializer start at 0, false or null until something
	 * assigns them.
	 */
	public static int Nbr_Of_Groups;

	/**
	 * Starts null. Nothing in this class creates the recorder, so readers must expect null.
	 */
	public static MediaRecorder mRecorder = null;
 
	public static int internal_StepCounter = 0;

	static long photo_Rec;

	static int nbr_Items;

	public static Marker magenta_Marker;

	public static int long_Pressed;

	public static boolean is_Position_Showed;

	public static boolean is_Reference_Track;

	public static Location destination_Location;
	public static LatLng dest_LatLng;

	static short way_kind;

	public static short is_Phone;

	public static final String EMAIL_SUPPORT = "support@mail.example";
	public static final String URL_SUPPORT = "https://support.example";

//  Names of Package and folder storage
	static final String PACKAGE_NAME_TO = "braderia";
	static final String PACKAGE_NAME_HEALTH = "trajecsan_health";
	static final String PACKAGE_NAME_FR = "trajecsan_world";
	
	/**
	 * File names here begin with "/" and directory names such as MEDIA_DIR end with "/". Keep that
	 * convention when adding entries, or concatenated paths get a doubled or missing separator.
	 */
	public static final String HEALTH_FILE_NAME = "/health-data.bin";

	public static final String ACTION_DONE_STR = "Action Done";
	public static final String QUITTER_STR = "QUIT ?";
	public static final String ARRET_STR = "Stop Recording ? ";
	public static final String ANNULER_STR = "Cancel";
	/**
	 * Leading and trailing spaces in these texts are part of the message, so they separate
	 * neighbouring words when concatenated.
	 */
	public static final String OUI_STR = " OK";
	public static final String OFF_STR = "Off";
	public static final String ON_STR = "On";
	public static final String NO_CONNECT = "No Connexion";
	public static final String NO_ACTION_STR = "Action Canceled";
	public static final String BALISE = "Summary Tags";
	public static final String GLOBAL_STR = "Global ";
	public static final String TOTAL_STR = "Total ";
	public static final String TRAJET = "Track";
	public static final String LOG_TAG = "tjs";

	public static final String MSG_PANORAMAS = "Panorama";
	public static final String MSG_TRAJETS = " Track(s) ";
	static final String MSG_PANO = "pano";
	static final String MSG_PERM_PHOTO = "Permanent Photo";
	static final String MSG_PERM_VIDEO = "Permanent Video";
	static final String MSG_PERM_VIDEOS = "Unavailable in Permanent Video";
	static final String MSG_PERM_AUDIO = "Permanent Audio";
	static final String MSG_ERR_PARAM = " Parameters File !";
	static final String MSG_UNAUTHORIZED = "Unauthorized !";
	static final String MSG_ERR_RENAM = "Name already used : ";
	static final String MSG_SDCARD_ON = " Memory Card Storage";
	static final String MSG_SDCARD_OFF = "No Memory Card !";
	static final String MSG_EXTERNAL_STO = "External SD Storage";
	static final String MSG_INTERNAL_STO = "Internal Storage";
	static final String MSG_ADJUST = "Adjust Parameters";
	static final String MSG_BLE_STOP = "Stop the Bluetooth";
	static final String MSG_BLUETOOTH = "No Bluetooth !";
	static final String MSG_TRANS_STR = "File Transferred";
	static final String MSG_WAIT_PLEASE = "Wait Please !";
	static final String MSG_WAIT_TRACE = "Wait Please : Drawing in Progress";
	static final String NO_GPS = "\u274c";
	static final String NO_AUDIO_SYNCHRO = "No Audio Sync";
	static final String ERROR_STR = "Error Reading Reference File - ";
	static final String ERROR_FILE = " File Not Found !";
	static final String ERROR_IO = "I/O Error !";
	static final String ERROR_NO = "Sorry, no Secondary Track !";
	static final String RECORD_ON_MSG = "Recording Mode !";
	static final String OUT_OF_MEMORY = "Out of Memory : ";
	static final String IMPOSSIBLE_STR = "Unauthorized in Evaluation Version";
	static final String MSG_INITIAL = "Initial Stage";
	static final String MSG_ORIENTATION = "Orientation Changed";
	static final String NO_MEDIA_P = "No Photos for this Track !";
	static final String NO_MEDIA_V = "No Videos for this Track !";
	static final String NO_FILE = "Select a File, Please !";
	static final String PLACE_BK = " BACK  PLACE";
	static final String PLACE_TO = " TO  PLACE";
	/**
	 * Directory names end with "/", so MY_AREA + DEFAULT_NAME gives "AREAS/test".
	 */
	static final String MY_AREA = "AREAS/";
	static final String MEDIA_DIR = "md/";
	static final String USER_DIR = "usr/";
	static final String REF_DIR = "ref/";
	static final String WALK_DIR = "wk/";
	static final int NB_MAX_PTS = 2992;
	static final String DEFAULT_NAME = "test";
	static final int NB_ITEMS = 32;
	/**
	 * Suffixes start with "-" so they attach directly to a base name: DEFAULT_NAME + VIRT_STR
	 * gives "test-vrt".
	 */
	public static final String VIRT_STR = "-vrt";
	static final String VIRT_NAME = "virtual_track.bin";
	static final int ELEVATION_ACCURACY = 10;
	static final float ALPHA1 = 0.8f;
	static final float ALPHA2 = 0.9f;
	static final float ALPHA3 = 0.99f;
	static final float ALPHA4 = 0.60f;
	static final int LONG_SUFFIX = 20;
	static final int SHORT_SUFFIX = 11;
	static final int SPECIAL_SUFFIX = 4;
	
	static final int SCR_POS_NBR = 10;
	static final int STEP_MD_INDEX_MAX = 6;

	static final byte SHIFT_TO_NEXT = 2;
	
	static final float RESOLUTION_DIST = 1.0f;

	/**
	 * Scale factor for fixed-point degrees. For example, 48.5 × D gives 48,500,000, and even ±180
	 * × 1E06 stays below Integer.MAX_VALUE, so scaled degrees fit in an int.
	 */
	static final double D = 1E06;
	static final short K_RC = 10;
	/**
	 * These flags are compile-time constants. Other classes copy their values when compiled, so
	 * changing one means rebuilding every class that reads it. Code guarded by a false flag is
	 * left out of the build.
	 */
	static final boolean IS_DEBUG_MODE = false;
	static final boolean IS_GEOGUIDE = false;
	/**
	 * This is a blank static final, not a compile-time constant. It must be assigned exactly once
	 * during class initialization, and readers get its value at run time rather than a copy
	 * inlined at compile time.
	 */
	public static final boolean IS_TEST_MODE;
	static final boolean PROTECT_WITH_ID = false;
	static final boolean PROTECT_WITH_SIGMA = true;
	static final boolean is_RPM = true;
	static final int LOCALISAT_MODES_NBR = 3;
	static final int NBR_MAX_OF_GROUPS = 8;
	static final int SLIDE_TEMPO = 4;
	static final float STRIDE_AVG = 0.7f;
	private static final String ONE_SPACE = " ";
	private static final String TWO_SPACES = "  ";

	/**
	 * π rounded to float precision; Math.PI keeps the double value.
	 */
	public static final float PI = 3.1415927f;
	private static final float TUNING_THRESHOLD = 1.7f;
	
	private static final int screen_width = 2992;
	/**
	 * Mean Earth radius in metres. 2π × 6,371,000 ≈ 40,030,000 m, slightly less than
	 * EQUATOR_LENGTH because the equator bulges.
	 */
	private static final double EARTH_RADIUS = 6371000.0;
	private static final int EVALUATION_LENGTH = 90;
	private static final int PANORAMA_DELTA = 30;
	private static final int MEDIA_LENGTH_MIN = 21;
	/**
	 * Equatorial circumference in metres. One degree of longitude there spans about 40,075,004 /
	 * 360 ≈ 111,319 m.
	 */
	public static final int  EQUATOR_LENGTH = 40075004;
	/**
	 * Despite the name, the value is (π/180)/1E06, that is 0.0174532925… × 1e-6. Multiplying an
	 * angle held in millionths of a degree (scaled by D) by it gives radians directly: 45,000,000
	 * × PI_BY_180 ≈ 0.7854.
	 */
	private static final double PI_BY_180 = 1.7453292519943295e-08;
	private static final int TIME_DELTA = 30000;
	static boolean is_Altitude_GPS;
	public static boolean is_Barometer_FROM;
	public static boolean is_Barometer_TO;
	static boolean is_GPS;
	static String ble_device_name;
	static String ble_device_address;
	public static boolean is_Track_Selected;
	public static boolean is_Parameters_changed;
	public static float true_Course;
	public static float z_Speed;
	public static int average_lat;
	public static int average_lon;
	public static String root_str;
	public static int user_track;
	public static String walk_name;
	public static short is_Azimut;
	public static boolean Nmea_Fix;
	public static double latitude_m;
	public static double longitude_m;
	public static boolean is_Virtual_Track;
	public static String display_Disp_PERF;
	public static String display_Disp_POS;
	public static String display_Disp_ENV;
	public static String display_Disp_USER;
	public static String display_Disp_ACC_PERF;
	public static String display_Disp_ACC_POS;
	public static String display_Disp_ACC_ENV;
	public static String display_Disp_ACC_DIV;
	public static String display_HEALTH_DATA;
	public static String time_Zone_str;
	public static int popup_Kind;
	
	static boolean is_Reverse_Order;
	public static boolean with_End_Section;
	public static boolean is_First_Asking;

	public static int nbr_Start_Markers;
	public static int audio_time;
	public static float audio_ratio;
	public static short audio_video;
	public static String recorder_Status = null;
	public static boolean is_Audio_Locale;
	public static boolean is_Out_NotePad;

	public static String last_Name;
	public static String last_Area;
	public static String file_Name;
	public static String suffix_Name;
	public static float adapted_Zoom_P;
	public static int map_Kind;
	public static int map_Tilt;
	public static float map_Zoom;
	public static boolean is_HRS_ON;
	public static boolean is_Updating = false;
	public static boolean is_Out_From_Graphic;
	public static boolean is_Sequential_Access;
	public static int nbr_mg_alarms;
	public static int nbr_hr_alarms;
	public static boolean is_Audio_Control;
	public static boolean is_Key_Down;
	public static int event_X_saved;
	public static int nbrWalkFiles;
	public static float bearing_To_Dest;

	static final long REF_TIME_PODOMETER = 200;
	private static final float REF_THR_PODOMETER = 1.7f;
	static final int METEO_MODES_NBR = 8;

	public static int panorama_Heading;
	public static int panorama_Elevation;

	private static final String TRACK_START_FILE_NAME = "/trackstart.bin";
	/**
	 * Appended to a base name ("test" + PANORAMA_SUFFIX gives "test-panoramas.bin").
	 * PANORAMA_FILE_NAME instead starts with "/" and is a complete file name.
	 */
	public static final String PANORAMA_SUFFIX = "-panoramas.bin";
	public static final String PANORAMA_FILE_NAME = "/panoramas.bin";
	public static final String PANO_STORAGE = "/Pictures/panoramas/";
	private static final String VR_360_FILE_NAME = "/vr_360.bin";
	static boolean is_Display_asked;

	public static int tilt_index;

	public static final boolean is_Panorama_valid = true;
	static final String UNK = "UNK";

	static final int MIN_SIZE = 404;
	static final int MIN_BRIGHTNESS = 1;
	/**
	 * 1023 is 2^10 − 1, the largest 10-bit value. Together with MIN_BRIGHTNESS the range is
	 * 1..1023 inclusive, so zero lies outside it.
	 */
	static final int MAX_BRIGHTNESS = 1023;

	/**
	 * Pressure bounds in hPa, the same unit as SEA_PRESSURE; 1013.25 falls between them.
	 */
	static final float PRESSURE_MIN = 314f;
	static final float PRESSURE_MAX = 1085f;

	static final int GUIDING_RECURRENCE = 1000;
	static final int SOUND_RECURRENCE = 10;
	static final int GROUP_SIZE = 74;
	static final int GROUP_SIZE_END = 142;
	static final int GROUP_SIZE_SHORT = 22;

	static final int WALK_DUR_NBR = 20;
	static final String[] WLKTIM_VAL;

	static final String[] SCRPOS_VAL;

	static final float SIGMA_DELTA_HEIGHT_G = 0.015f;

	static final int ALT_MAX = 15000;
	static final int SLOPE_HISTORY = 16;
	static final int ALT_MIN = -500;
	static final float SEA_PRESSURE = 1013.25f;
	static final String CONF_FILE_NAME = "config-data.txt";
	static final float QUANTIF_HEIGHT_B = 0.084460884f;
	static final int DISTANCE_MODES_NBR = 2;

	static final int TEMP_MODES_NBR = 2;

	static final int HEAD_STAT_SIZE = 192;
	static final int HEAD_TOTAL_SIZE = 256;
	/**
	 * These three agree: HEAD_STAT_SIZE + HEAD_OFFSET = HEAD_TOTAL_SIZE, or 192 + 64 = 256.
	 * Changing one without the others breaks that sum.
	 */
	static final int HEAD_OFFSET = 64;

	static final float HEART_GAIN = 100f;
	static final int SLOPE_MIN = 0;
	static final int SLOPE_MAX = 1000;
	static final float ALT_INIT = 0;
	static final int ALT_FACTOR = 100;
	static final int POD_THR_NBR = 36;

	static final float[] POD_LEVELS;

	/**
	 * 127 is Byte.MAX_VALUE, the largest value a signed byte can hold.
	 */
	static final int NO_GSM_SIGNAL = 127;
	/**
	 * Seconds per minute, stored as a float so divisions by it stay in floating point.
	 */
	static final float SEC_MIN = 60.0f;
	static final float Z_SPEED_THRESHOLD = 20.0f;
	/**
	 * Converts metres per second to knots. One knot is 1852 m per 3600 s, so 10 m/s × 1.9438 ≈
	 * 19.44 kt.
	 */
	static final float C_KT = 1.94384620f;
	/**
	 * Converts metres to nautical miles; the value is 1/1852. For example, 1852 m × 0.0005399568 ≈
	 * 1.0.
	 */
	static final double C_MI = 0.0005399568;

	public static int display_Mode;
	public static int time_To_Position;

	private static long time_Stamp;
	private static long d_time;
	private static long delta_time;
	private static long init_UTC_Time_TO;
	private static long init_UTC_Time_FROM;
	private static long pause_UTC_Time_TO;
	private static long end_UTC_Time_TO;
	private static long end_UTC_Time_FROM;
	private static long pause_UTC_Time_FROM;
	private static long init_UTC_Time_USER;
	private static long end_UTC_Time_USER;
	private static long pause_UTC_Time_USER;
	private static int steps_ref_TO;
	private static int steps_ref_FROM;
	private static int steps_user_TO;
	private static int steps_user_FROM;

	static float min_Noise;
	static boolean with_HEART_Device;
	static boolean with_SPO2_Device;
	static int tap_index;
	private static boolean time_mode_on;
	private static int user_file_action;
	private static long user_timer;
	private static short acceler;
	private static int locomotion_index_ref;
	private static int distance_profile_id;
	private static int locomotion_index_usr;
	private static float pedometer_thr;
	private static int pedo_thr_index;
	private static boolean is_Walking;
	private static boolean is_Guiding;
	private static boolean is_Starting;
	private static boolean is_Accessing;
	private static float tuning_threshold;
	private static short acc_lin_intensity;
	static long meas_date;
	static long time_resolution;
	static int user_ideal_weight;
	static short user_height;
	static int user_fat;
	static int user_fat_prev;
	static int user_water;
	static int user_water_prev;
	static short user_imc;
	static short user_imc_prev;
	static short user_weight;
	static short user_weight_prev;
	static int user_muscle;
	static int user_muscle_prev;
	static short user_bmr;
	static float user_coef_bmr;
	static short user_sys;
	static short user_sys_prev;
	static short user_dia;
	static short user_dia_prev;
	static short user_fc;
	static short user_fc_prev;
	private static int user_lat;
	private static int user_lon;
	private static float user_slope;
	private static int user_roll, user_pitch;
	static short user_bones;
	private static float user_stride;
	static boolean user_arrhythmia;
	static short user_spo2;
	static short user_temp;
	static byte user_age;
	private static byte user_gender;
	static float min_Level;
	static private float hum;
	static private float temp;
	static private float pressure;
	static private float sea_pressure;
	static private float altitude;
	private static float reference_altitude;
	static private float acc_beat;
	static private short acceler_X;
	static private short acceler_Y;
	static private short acceler_Z;
	static private short ang_speed_X;
	static private short ang_speed_Y;
	static private short ang_speed_Z;
	static private short ang_speed;
	static private short mfi_field_X;
	static private short mfi_field_Y;
	static private short mfi_field_Z;
	static private short mfi_field;
	static private short gfi_field_X;
	static private short gfi_field_Y;
	static private short gfi_field_Z;
	static private short gfi_field;
	static private short noise_level;
	static private float lum;
	static private float smooth_Noise;
	private static int min_Amplitude;
	static private int weather_index;

	static short permanent_mode;
	public static int temp_unit;

	private static int langage_index;

	private static String display_To_Fro_str;
	private static String display_Total_str;
	private static float mfi_alarm;
	private static float gfi_alarm;
	private static float spd_alarm;
	private static float hrs_alarm;
	static private boolean is_MFI_alarm;
	static private boolean is_GFI_alarm;
	static private boolean is_SPD_alarm;
	static private boolean is_HEART_alarm;
	static private boolean user_file_read;
	private static boolean user_file_rec;

	static short status_nbr;
	static float total_Distance;
	private static float total_Height_pos;
	private static float total_Height_neg;
	private static int arg_direction;
	private static int dial_kind;
	private static int mfi_direction;
	static short multi_segment;
	private static int resolution_index;
	private static int shock_counter;
	static Point ref_Point;
	private static float user_distance;
	static short classif_Pref;
	public static short classification;
	private static boolean is_Paused;
	private static long record_duration;
	private static long pause_duration;
	private static long moving_duration;
	private static int recorded_points;
	static float height_Sigma;
	static float height_TO;
	static int pressure_Sigma;
	static int lat_init;
	static int lon_init;
	static int farest_index;
	static int nb_source_pts;
	static int external_SD;
	static String root_path;
	private static int walk_number;
	static final int LOC_MODES_NBR = 14;
	static final int SORT_MODES_NBR = 6;
	private static int walk_duration_index;
	private static String walk_title;
	private static float screen_dpi;
	private static int screen_orientation;
	private static int direction_starting;
	private static float azimuth_reference;
	private static int azimuth;
	private static int beat_occurences;
	private static int step_counter;
	private static int step_counter_total;
	private static float angle_dist;
	private static float delta_dist;
	private static int location_mode;
	private static float speed;
	private static String provider;
	private static float location_accuracy;

	public static Toast toast;
	public static int height;
	private static float direction_reference;
	public static int width;
	/**
	 * Single shared monitor object. Being final, every block that synchronizes on it locks the
	 * same instance.
	 */
	private static final Object lock;
	private static PopupWindow popup;

	static final UUID UUID_HEART_RATE_MEASUREMENT;
	static final UUID UUID_BLOOD_PRESS_MEASUREMENT;
	static final UUID UUID_PLX_OXY_MEASUREMENT;
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG;
	/**
	 * final keeps the same array for the life of the class, but its elements remain writable.
	 */
	private static final short[] user_heart_x;
	private static int user_heart_index;
	private static int hbr;
	private static byte spO2;

	static float alt_cumul_b_pos;
	static float alt_cumul_b_neg;
	static float alt_cumul_g_pos;
	static float alt_cumul_g_neg;

	/**
	 * final fixes only the array references. Their elements can still be written from any class.
	 */
	public static final int lat[];
	public static final int lon[];
	static boolean is_Barometer;
	private static boolean is_Gyro;

	private static double latitude;
	private static double longitude;

	private static String mGroupName;
	private static String mInitialGroup;
	private static String mNotePadFile;
	private static String mSensorFileName;
	private static StringBuilder sensor_Desc;
	private static String sensor_Specs;
	private static int file_dir;
	private static String read_directory;

	private static int primary_choice;
	public static int secondary_choice;

	private static final String BT_DIR = "/bluetooth/";
	private static final String DLD_DIR = "/Download/";
	private static final String WIFI_DIR = "/ShareViaWiFi/";
	private static String BT_Folder;
	private static String DWLD_Folder;
	private static String WIFI_Folder;
	private static String URL_Link;
	private static String API_KEY;

	static ConnectivityManager connect_mgr;
	static String day_of_week;
	private static int time_from;
	static String permanent_video;
	static int offset_overhead;
	static boolean to_Elaborate;
	private static int brightness;
}
