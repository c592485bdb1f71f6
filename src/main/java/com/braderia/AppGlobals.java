package com.braderia;
import android.location.Location;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.google.android.gms.maps.model.LatLng;
import java.util.UUID;
import com.google.android.gms.maps.model.Marker;
import android.annotation.SuppressLint;
import android.util.Log;
import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;
import java.util.TimeZone;
import util.PathBuilder;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import androidx.core.app.NotificationCompat;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import android.view.Gravity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import java.util.Arrays;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Sensor;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.WindowManager;
import java.text.Format;
import java.util.List;
import androidx.appcompat.app.ActionBar;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.widget.ImageView;
import android.os.Debug;
import java.util.Calendar;
import java.util.GregorianCalendar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.Objects;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Holds only static members. Being abstract, it cannot be instantiated with new, so everything is
 * reached through the class name.
 * Suppresses the lint warning for static fields, and whatever they reference stays reachable as
 * long as the class is loaded.
 */
@SuppressLint("StaticFieldLeak")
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
	 * A compile-time constant: readers get a copy of its value inlined when they are compiled.
	 */
    public static final boolean IS_TEST_MODE = false;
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
    static boolean is_Altitude_GPS=true;
	public static boolean is_Barometer_FROM;
    /**
     * True when the short at offset 42 of that track is nonzero; it selects "B" rather than "G" in
     * the elevation lines.
     */
	public static boolean is_Barometer_TO;
	static boolean is_GPS;
	static String ble_device_name;
	static String ble_device_address;
	static BluetoothGatt bluetoothGatt;
	public static boolean is_Track_Selected;
	public static boolean is_Parameters_changed;
	public static float true_Course;
	public static float z_Speed;
    /**
     * Header latitude and longitude as stored ints; for two tracks this is the truncated mean of
     * both, for one track the outward value.
     */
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
    public static String display_Disp_PERF ="",
            display_Disp_POS="",display_Disp_ENV="",display_Disp_USER="",display_Disp_ACC_PERF ="",
            display_Disp_ACC_POS="",display_Disp_ACC_ENV="",display_Disp_ACC_DIV="",display_HEALTH_DATA="";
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

    // arrays of values
    static final float[] POD_LEVELS={0f,0.1f,0.2f,0.3f,0.4f,0.5f,0.6f,0.7f,0.8f,0.9f,1.0f,1.1f,
            1.2f,1.3f,1.4f,1.5f,1.6f,1.7f,1.8f,1.9f,2.0f,2.1f,2.2f,2.3f,2.4f,2.5f,2.6f,2.7f,2.8f,
            2.9f,3.0f,3.1f,3.2f,3.3f,3.4f,3.5f,3.6f};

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

    private static long time_Stamp=0;
    private static long d_time=0;
    private static long user_timer=0,delta_time=0;
    private static long init_UTC_Time_TO=0;
    private static long init_UTC_Time_FROM=0;
    private static long pause_UTC_Time_TO=0;
    private static long end_UTC_Time_TO=0;
    private static long end_UTC_Time_FROM=0;
    private static long pause_UTC_Time_FROM=0;
    private static long init_UTC_Time_USER=0;
    private static long end_UTC_Time_USER=0;
    private static long pause_UTC_Time_USER=0;
    private static int steps_ref_TO=0;
    private static int steps_ref_FROM=0;
    private static int steps_user_TO=0;
    private static int steps_user_FROM=0;

	static float min_Noise;
	static boolean with_HEART_Device;
	static boolean with_SPO2_Device;
	static int tap_index;
    private static boolean time_mode_on=false,user_file_rec=false,user_file_read=false;
    private static int user_file_action=0;
    private static short acceler = 0,acceler_X=0,acceler_Y=0,acceler_Z=0;
    @SuppressWarnings("WeakerAccess")
    private static int locomotion_index_ref=0,locomotion_index_usr=0;
    private static int distance_profile_id=1;
    private static float pedometer_thr=REF_THR_PODOMETER;
    private static int pedo_thr_index=170,walk_duration_index=2;
    private static boolean is_Walking = true,is_Guiding=false, is_Starting=false,is_Accessing=false;
    // sensors accelerometer configuration and option
    private static float tuning_threshold = TUNING_THRESHOLD;
    private static short acc_lin_intensity=0;
    // User's parameters
    static long meas_date=0;
    static long time_resolution=1000;
    static int user_ideal_weight=0;
    static short user_height=180;
    static int user_fat=333,user_fat_prev=333;
    static int user_water=681,user_water_prev=681;
    static short user_imc=209,user_imc_prev=209;
    static short user_weight=0,user_weight_prev=0;
    static int user_muscle=333,user_muscle_prev=333;
    static short user_bmr=2240;
    static float user_coef_bmr=1.0f;
    static short user_sys=0,user_sys_prev=0;
    static short user_dia=94,user_dia_prev=94;
    static short user_fc=78,user_fc_prev=78;
    private static int user_lat=0,user_lon=0;
    private static float user_slope=-256.0f;
    private static  int user_roll=0, user_pitch=0;
    static short user_bones=240;
    private static float user_stride=STRIDE_AVG;
    static boolean user_arrhythmia=false;
    static short user_spo2=99;
    static short user_temp=377;
    static byte user_age=66;
    private static byte user_gender=0;
	static float min_Level;
    /**
     * sea_pressure starts at the standard sea-level pressure in hPa.
     */
    private static float lum=0,temp=0,hum=0,pressure=0,sea_pressure = SEA_PRESSURE;
    private static float altitude=0.0f;
    private static float total_Height_pos=0,total_Height_neg=0, reference_altitude=0.0f;
    private static float acc_beat = 0.0f;
    private static short ang_speed_X=0,ang_speed_Y=0,ang_speed_Z=0, ang_speed = 0;
    private static short mfi_field=0,mfi_field_X=0,mfi_field_Y=0,mfi_field_Z=0;
    private static short gfi_field=0,gfi_field_X=0,gfi_field_Y=0,gfi_field_Z=0;
	static private short noise_level;
	static private float smooth_Noise;
	private static int min_Amplitude;
    private static int weather_index=1;

	static short permanent_mode;
    public static int temp_unit=1;

    private static int langage_index=0;

    private static String display_To_Fro_str="",display_Total_str="";
	private static float mfi_alarm;
	private static float gfi_alarm;
	private static float spd_alarm;
	private static float hrs_alarm;
	static private boolean is_MFI_alarm;
	static private boolean is_GFI_alarm;
	static private boolean is_SPD_alarm;
	static private boolean is_HEART_alarm;

	static short status_nbr;
	static float total_Distance;
	private static int arg_direction;
	private static int dial_kind;
	private static int mfi_direction;
    static short       multi_segment = 0;
    private static int resolution_index=1;
    private static int shock_counter=0,beat_occurences = 0;
	static Point ref_Point;
    private static float user_distance=0.0f;
	static short classif_Pref;
	public static short classification;
    private static boolean is_Paused=false;
    private static long record_duration=0,pause_duration=0,moving_duration=0;
    private static int recorded_points=0;
	static float height_Sigma;
    @SuppressWarnings("WeakerAccess")
	static float height_TO;
	static int pressure_Sigma;
	static int lat_init;
	static int lon_init;
    static int farest_index=0;
	static int nb_source_pts;
	static int external_SD;
	static String root_path;
    private static int walk_number=0;
	static final int LOC_MODES_NBR = 14;
	static final int SORT_MODES_NBR = 6;
    private static String walk_title ="";
	private static float screen_dpi;
	private static int screen_orientation;
    private static int azimuth=0,direction_starting=0;
    private static float azimuth_reference=0.0f,direction_reference=0.0f;
    private static int step_counter=0;
    private static int step_counter_total=0;
    private static float angle_dist=0.0f,delta_dist=0.0f;
    private static int location_mode=0;
    private static float speed=0.0f;
    private static String provider="\u274c";
    private static float location_accuracy=0.0f;

	public static Toast toast;
	public static int height;
	public static int width;
	/**
	 * Single shared monitor object. Being final, every block that synchronizes on it locks the
	 * same instance.
     * This object guards the flags read through the synchronized getters. Writers must hold the
     * same lock for those reads to see their updates.
     * Single monitor shared by all the setters below. readDirectory() reads under it too.
	 */
    private static final Object lock = new Object();// synchronization lock
	private static PopupWindow popup;

    /**
     * Standard Bluetooth SIG 16-bit UUIDs on the base UUID: heart rate measurement (2A37), blood
     * pressure measurement (2A35) and PLX continuous measurement (2A5F).
     * These are the characteristic UUIDs matched in both onServicesDiscovered and
     * onCharacteristicChanged. A characteristic that matches none is neither subscribed nor
     * decoded.
     */
    static final UUID UUID_HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    static final UUID UUID_BLOOD_PRESS_MEASUREMENT = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
    static final UUID UUID_PLX_OXY_MEASUREMENT = UUID.fromString("00002a5F-0000-1000-8000-00805f9b34fb");
    /**
     * Client characteristic configuration descriptor, written on a device to enable notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // health points
	/**
	 * final keeps the same array for the life of the class, but its elements remain writable.
	 */
    private static final short[] user_heart_x =new short[NB_MAX_PTS];
    private static int user_heart_index=0;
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

    private static double latitude=0.0,longitude=0.0;

    private static String mGroupName="AREAS/" ;
    private static String mInitialGroup="";
    private static String mNotePadFile="";
    private static String mSensorFileName="";
    private static StringBuilder sensor_Desc = new StringBuilder();
    private static String sensor_Specs = "";
    private static int file_dir=1;
    private static String read_directory ="REF";

    private static int primary_choice=1;
    public static int secondary_choice=1;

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


    // initial values of the shared settings
    static {
        // Same length as user_heart_x.
        lat = new int[NB_MAX_PTS];
        lon = new int[NB_MAX_PTS];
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
        height_Sigma = SIGMA_DELTA_HEIGHT_G;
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
        map_Kind = GoogleMap.MAP_TYPE_SATELLITE;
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
            f.seek(HEAD_OFFSET);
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


/**
 * Static helpers over the binary reference files, plus shared mutable state: time_Zone_str from
 * GetZoneString, time_To_Position from the point readers and the locomotion bytes from
 * Is_Reference_Mode. None of it is synchronized.
 */

    /**
     * Removes the file only if it exists and is empty; the result of delete is ignored.
     */
    public static void File_To_Be_Deleted(String filename){
        File file = new File(filename);
        if(file.exists()){//fichier existe mais taille nulle...
            if(file.length() == 0) {
                file.delete();
            }
        }
    }

    /**
     * The row comes from the case-sensitive name prefix and the column from the one or two digits
     * after it, which must be 0 to 15. Example: "NET7" gives row 1, column 7, so 0x42. Names of
     * three characters or fewer, and any name starting with "LOST", return 0x01. Names longer than
     * five characters use column 0.
     */
    public static byte IsKindOfLoc_Index(final String fileName) {

        final byte[][] loc_Index = {
                { 0x01, 0x11, 0x21, 0x31, 0x19, 0x29, 0x39, 0x41, 0x49, 0x51, 0x59, 0x61, 0x69, 0x71, 0x79, 0x09},// GPS
                { 0x02, 0x12, 0x22, 0x32, 0x1A, 0x2A, 0x3A, 0x42, 0x4A, 0x52, 0x5A, 0x62, 0x6A, 0x72, 0x7A, 0x0A},// NET
                { 0x03, 0x13, 0x23, 0x33, 0x1B, 0x2B, 0x3B, 0x43, 0x4B, 0x53, 0x5B, 0x63, 0x6B, 0x73, 0x7B, 0x0B},// PAS
                { 0x04, 0x14, 0x24, 0x34, 0x1C, 0x2C, 0x3C, 0x44, 0x4C, 0x54, 0x5C, 0x64, 0x6C, 0x74, 0x7C, 0x0C}// autres
        };

        int row = 3;
        int col = 0;
        int length = fileName.length();
        if(fileName.startsWith("GPS"))     {row = 0;}
        else if(fileName.startsWith("LOST")){row = 0;length = 3;}
        else if(fileName.startsWith("NET")){row = 1;}
        else if(fileName.startsWith("PAS")){row = 2;}
        if (length == 4) {col = Integer.parseInt(fileName.substring(3, 4));}
        if (length == 5) {col = Integer.parseInt(fileName.substring(3, 5));}
        byte value = 0x01;// type GPS par défaut
        if(length > 3){
            value = loc_Index[row][col];
        }
        return value;
    }

    /**
     * Only the low three bits decide, because every multiple of 8 from 0 to 120 is tried. Low bits
     * 1, 2 and 4 give GPS, NET and GPS+. Any other value, negative bytes included, keeps the
     * cross.
     */
    public static String IsKindOfLoc(byte localisation){
        String kind = "\u274c";
        for(int i =0;i<16;i++){
            if(localisation == (i<<3)){kind = "\u274c";}
            else if (localisation == (0x01+(i<<3))){kind = "GPS";}
            else if (localisation == (0x02+(i<<3))){kind = "NET";}
            else if (localisation == (0x04+(i<<3))){kind = "GPS+";}
        }
        return kind;
    }

    /**
     * The triangle shows only for codes carrying both 0x10 and 0x20 with a level of 0 to 4. Every
     * other code returns an empty string.
     */
    public static String IsGravityIcon(byte alert) {
        if ((alert >= (0x30))  && (alert <= (0x34))) {
            return "\u25B2";
        }
        if ((alert >= (0x38)) && (alert <= (0x3C))) {
            return "\u25B2";
        }
        if ((alert >= (0x70)) && (alert <= (0x74))) {
            return "\u25B2";
        }
        if ((alert >= (0x78)) && (alert <= (0x7C))) {
            return "\u25B2";
        }
        return "";
    }

    /**
     * The triangle shows for every code with the 0x10 bit and a level of 0 to 4, whatever the
     * other flag bits are.
     */
    public static String IsMagneticIcon(byte alert) {
        if ((alert >= (0x10)) && (alert <= (0x14))) {
            return "\u25B2";
        }
        if ((alert >= (0x18)) && (alert <= (0x1C))) {
            return "\u25B2";
        }
        if ((alert >= (0x30)) && (alert <= (0x34))) {
            return "\u25B2";
        }
        if ((alert >= (0x38)) && (alert <= (0x3C))) {
            return "\u25B2";
        }
        if ((alert >= (0x50)) && (alert <= (0x54))) {
            return "\u25B2";
        }
        if ((alert >= (0x58)) && (alert <= (0x5C))) {
            return "\u25B2";
        }
        if ((alert >= (0x70)) && (alert <= (0x74))) {
            return "\u25B2";
        }
        if ((alert >= (0x78)) && (alert <= (0x7C))) {
            return "\u25B2";
        }
        return "";
    }

    /**
     * Codes are flag bits 0x08, 0x10 (M), 0x20 (G) and 0x40 (S or V), with a level of 0 to 4 in
     * the low three bits. 0x08 alone is labelled Heart Rate and is written C in combinations. Low
     * bits 5 to 7, codes 0x00 to 0x07 and negative bytes keep the empty label.
     */
    public static String IsKindOfAlarm(byte alarm){
        String kind = "\u2205 (Empty)";
        if ((alarm >= (0x08)) && (alarm <= (0x0C)))      {kind = "Heart Rate";}
        else if ((alarm >= (0x10)) && (alarm <= (0x14))) {kind = "Magnetism";}
        else if ((alarm >= (0x18)) && (alarm <= (0x1C))) {kind = "M+C";}
        else if ((alarm >= (0x20)) && (alarm <= (0x24))) {kind = "Gravity";}
        else if ((alarm >= (0x28)) && (alarm <= (0x2C))) {kind = "G+C";}
        else if ((alarm >= (0x30)) && (alarm <= (0x34))) {kind = "M+G";}
        else if ((alarm >= (0x38)) && (alarm <= (0x3C))) {kind = "M+G+C";}
        else if ((alarm >= (0x40)) && (alarm <= (0x44))) {kind = "Speed";}
        else if ((alarm >= (0x48)) && (alarm <= (0x4C))) {kind = "S+C";}
        else if ((alarm >= (0x50)) && (alarm <= (0x54))) {kind = "M+V";}
        else if ((alarm >= (0x58)) && (alarm <= (0x5C))) {kind = "M+V+C";}
        else if ((alarm >= (0x60)) && (alarm <= (0x64))) {kind = "G+V";}
        else if ((alarm >= (0x68)) && (alarm <= (0x6C))) {kind = "G+V+C";}
        else if ((alarm >= (0x70)) && (alarm <= (0x74))) {kind = "M+G+V";}
        else if ((alarm >= (0x78)) && (alarm <= (0x7C))) {kind = "M+G+V+C";}
        return kind;
    }

    /**
     * The per-minute rate comes from the locomotion byte last stored by Is_Reference_Mode. Index 1
     * uses the reference byte and any other value uses the user byte; both are 0, giving rate 4,
     * until that call. The result is truncated to one decimal. Example: 100000 ms at rate 7 is
     * 1.6667 min × 7 = 11.667, returned as 11.6.
     */
    public static float Energy_Spent(long duration, int locomotion_index){
        int weight, ableToSpend = 0;
        if(locomotion_index == 1){
            weight = locomotion_index_ref;
        }else{
            weight = locomotion_index_usr;
        }
        switch(weight){
                case 0:ableToSpend = 4;break;
                case 1:ableToSpend = 10;break;
                case 2:ableToSpend = 7;break;
                case 3:ableToSpend = 5;break;
                case 4:ableToSpend = 9;break;
                case 6:ableToSpend = 8;break;
                case 7:ableToSpend = 9;break;
                case 8:ableToSpend = 7;break;
            default:ableToSpend = 4;break;
        }

        // Whole minutes stay in a long and only the sub-minute rest goes through float, so the
        // full millisecond count is never converted to float at once.
        long duration_In_Minutes = duration / 60000;
        long duration_In_Ms;// reste en millisecondes
        duration_In_Ms   = duration  - duration_In_Minutes * 60000;
        float minutes = duration_In_Ms/60000.0f + duration_In_Minutes;
        return (int)(minutes * ableToSpend * 10.0f)/10.0f;
    }

    /**
     * Returns a count, not a test, of files under get_Root()/usr/wk/folder_Name whose lower-cased
     * name starts with gazouillis and ends in a listed suffix. Since names are lower-cased,
     * gazouillis only matches in lower case. A missing or unreadable folder gives 0.
     */
    public static int are_Cloned_Files(String folder_Name,String gazouillis,int video_Flags){
        String fichier_PATH = PathBuilder.join("/usr/wk/", folder_Name);
        int is_Egal = 0;
        int els = 0;
        File directory = new File(get_Root(),fichier_PATH);
        File[]files = directory.listFiles();
        int fsl = (files != null) ? files.length : 0;
        for(int i = 0; i < fsl; i++){
            String fileName = files[i].getName().toLowerCase(Locale.ENGLISH);
            if(video_Flags!= 0 && fileName.startsWith(gazouillis)){
                if(fileName.endsWith("-acc-usr-to.bin")){els++;}
                if(fileName.endsWith("-acc-usr-rd.bin")){els++;}
                if(fileName.endsWith("-acc-usr-fr.bin")){els++;}}
            if(fileName.startsWith(gazouillis)){
                if(fileName.endsWith("-gui-usr-to.bin")){els++;}
                if(fileName.endsWith("-gui-usr-rd.bin")){els++;}
                if(fileName.endsWith("-gui-usr-fr.bin")){els++;}
            }
        }
        // This pass runs only when video_Flags is set and nothing matched above; it then counts
        // any "-usr-to", "-usr-rd" or "-usr-fr" .bin ending.
        if(els == 0 && video_Flags != 0) {
            for(int j = 0; j < fsl;j++){
                String fichiers = files[j].getName().toLowerCase(Locale.ENGLISH);
                if(fichiers.startsWith(gazouillis)){
                    if (fichiers.endsWith("-usr-to.bin")) {els++;}
                    if (fichiers.endsWith("-usr-rd.bin")) {els++;}
                    if (fichiers.endsWith("-usr-fr.bin")) {els++;}
                }
            }
        }
        is_Egal = els;
        return is_Egal;
    }

    /**
     * Returns the bearing from point 1 to point 2 in degrees, clockwise from north, taking inputs
     * in degrees. It uses a flat projection scaled by the cosine of the mean latitude. The radius
     * multiplies both atan2 arguments and cancels out.
     */
    public static float Is_Angle(double lat1,double lat2,double long1,double long2){
        double alpha = Math.atan2(Math.cos((lat1 + lat2) * Math.PI / 360.0)
                * (long2 - long1) * Math.PI / 180.0 * 6.371E06,
                (lat2 - lat1) * Math.PI / 180.0 * 6.371E06) * 180.0 / Math.PI;
        if(alpha < 0.0){
            alpha += 360.0;
        }
        if(alpha >= 360.0){
            alpha -= 360.0;
        }
        return (float)(alpha);
    }

    /**
     * The constant 1.7453292519943295e-08 is π/180 times 1e-6, and it is applied to the raw
     * integer coordinates. Example: a latitude gap of 1000 units gives 1.745e-5 rad, which at the
     * 6371 km radius is about 111 m. When Is_3D is 1 both heights are zeroed, giving the flat
     * distance on the sphere. Otherwise h2 adds a vertical leg and h1 is added to the radius.
     */
    public static float Is_Distance(int lat1, int lat2, int long1, int long2, int h1, int h2, int Is_3D){
        double height = h2;
        double base = h1;
        double dLong = long2 - long1;
        double sumLat = lat1 + lat2;
        // coordonnées en 1e-7 degré, converties en radians
        double cos = Math.cos(sumLat * PI_BY_180 / 2.0);
        double x = cos * dLong * PI_BY_180;
        double dLat = lat2 - lat1;
        double y = dLat * PI_BY_180;
        if(Is_3D == 1){
            height = 0.0;
            base = 0.0;
        }
        double radius = base + 6.371E06;
        return (float)Math.sqrt(height * height + (y * y + x * x) * radius * radius);
    }

    /**
     * The pressure is the short at offset 42. The pointer is rewound to 0 only when the read
     * succeeds.
     */
    public static int Is_First_Pressure_from_Binary(RandomAccessFile reference_data){
        int pressure = 0;
        try {
            reference_data.seek(42);
            pressure = reference_data.readShort();
            reference_data.seek(0);
        }catch (IOException e){
            Log.e("tjs","Error Reading Pressure");
        }
        return pressure;
    }

    /**
     * Reads at the current pointer without seeking, so the count at offset 0 is read only when the
     * pointer is already there.
     */
    public static int Is_Nb_Elements_from_Binary(RandomAccessFile reference_data){
        int Nb_Elements= 0;
        try {
            Nb_Elements = (int)reference_data.readShort();
        }catch (IOException e){
            Log.e("tjs","I/O Error !");
        }
        return Nb_Elements;
    }

    /**
     * The date is the long at 104 when fiche_rd is 1, else at 96.
     */
    public static long Is_Reference_Date(RandomAccessFile gate_Way,int fiche_rd){
        int shift = 0;
        if(fiche_rd == 1){
            shift = 40;
        }else{
            shift = 32;
        }
        int IS_FIRST_POINT = 64;
        shift += IS_FIRST_POINT;
        long ref_Date = 0L;
        try {
            gate_Way.seek(shift);
            ref_Date = (long)gate_Way.readLong();
        } catch (IOException e) {
            Log.e("tjs","Error Reading Date");
        }
        return ref_Date;
    }

    /**
     * Offsets here are relative to 64. A read error returns 0, which cannot be told apart from a
     * stored 0.
     */
    public static int Is_Reference_Data_Int(RandomAccessFile reference_data,int shift){
        int		shifter;
        int 	appli_as_Int = 0;
        shifter = shift + HEAD_OFFSET;
        try{
            reference_data.seek(shifter);
            appli_as_Int = reference_data.readInt();
        }catch (IOException e){
            Log.e("tjs","I/O Error !");
        }
        return appli_as_Int;
    }

    public static long Is_Reference_Data_Long(RandomAccessFile reference_data,int shift){
        int		shifter;
        long	appli_as_Long = 0L;
        shifter = shift + HEAD_OFFSET;
        try{
            reference_data.seek(shifter);
            appli_as_Long = reference_data.readLong();
        }catch (IOException e){
            Log.e("tjs","I/O Error !");
        }
        return appli_as_Long;
    }

    public static int Is_Reference_Data_Short(RandomAccessFile reference_data,int shift){
        int		shifter;
        int		appli_as_Long = 0;
        shifter = shift + HEAD_OFFSET;
        try{
            reference_data.seek(shifter);
            appli_as_Long = reference_data.readShort();
        }catch (IOException e){
            Log.e("tjs","I/O Error !");
        }
        return appli_as_Long;
    }

    /**
     * Unlike the int, long and short readers, this offset is relative to 206, not 64.
     */
    public static byte Is_Reference_Data_Byte(RandomAccessFile reference_data,int shift){
        int		shifter;
        byte	appli_as_Byte = 0;
        shifter = 206 + shift;
        try{
            reference_data.seek(shifter);
            appli_as_Byte = reference_data.readByte();
        }catch (IOException e){
            Log.e("tjs","I/O Error !");
        }
        return appli_as_Byte;
    }

    /**
     * The signed byte at offset 53 is kept as locomotion_index_ref when fiche_rd is 1, otherwise
     * as locomotion_index_usr, for Energy_Spent to use. On a read error the earlier value stays
     * and "" is returned.
     */
    public static String Is_Reference_Mode(RandomAccessFile gate_Way,int fiche_rd){
        String IS_LOCOMOTION_MODE = "";
        int shift = 53;
        try{
            gate_Way.seek(shift);
            if(fiche_rd == 1){
                locomotion_index_ref = (int)gate_Way.readByte();
                IS_LOCOMOTION_MODE = is_Locomotion_Mode_F(locomotion_index_ref);
            }else{
                locomotion_index_usr = (int)gate_Way.readByte();
                IS_LOCOMOTION_MODE = is_Locomotion_Mode_F(locomotion_index_usr);
            }
        }catch (IOException e){
            Log.e("tjs","I/O Error !");
        }
        return IS_LOCOMOTION_MODE;
    }

    public static String Is_Reference_Weather(RandomAccessFile gate_Way){
        int IS_FIRST_METEO = 209;
        String IS_LOCOMOTION_MODE = "";
        try{
            gate_Way.seek(IS_FIRST_METEO);
            IS_LOCOMOTION_MODE = is_Weather_Code_F((int)gate_Way.readByte());
        }catch (IOException e){
            Log.e("tjs","Error Reading Weather");
        }
        return IS_LOCOMOTION_MODE;
    }

    @SuppressWarnings("ConstantConditions")
    public static void ReadBinaryFileAtIndex(final String way_file_name, Point pointToBeFill, final int index, final String way,
                                             boolean globalB){
        float[] height_ref  = {0f,0f,0f,0f,0f};
        RandomAccessFile reference_File;

        reference_File = Is_Open_Binary_File(way_file_name);
        if (reference_File == null) return;
        try{
            long begin_Url_day = is_Local_Slope_B(reference_File,index,way,globalB,height_ref);

            // set_Direct_Access must come after is_Local_Slope_B and place the pointer on the
            // record. Each read then advances it, so the reads below must keep this order. The
            // trailing comments give the offset where each field ends, 70 bytes in all.
            set_Direct_Access(reference_File,index);

            pointToBeFill.setNumber(index);//TARGET
            pointToBeFill.setWay(way);//TYPE
            pointToBeFill.setLatitude(reference_File.readInt());//04 latitude
            pointToBeFill.setLongitude(reference_File.readInt());//08 longitude
            pointToBeFill.setDistance(reference_File.readInt());//12 distance
            pointToBeFill.setTime_UTC(reference_File.readLong());//20 horodateur
            pointToBeFill.setAltitude(reference_File.readShort());//22 altitude
            pointToBeFill.setPressure(reference_File.readShort());//24 pression
            pointToBeFill.setStrength(reference_File.readByte());//25 puissance
            pointToBeFill.setAccuracy_GPS(getPositiveByte(reference_File.readByte()));//26 accuracy
            pointToBeFill.setAzimuth(reference_File.readShort());//28 azimuth
            pointToBeFill.setSpeed(reference_File.readShort());//30 vitesse
            pointToBeFill.setLuminosity(reference_File.readShort());//32 luminosite
            pointToBeFill.setHumidity(reference_File.readShort());//34 humidite
            pointToBeFill.setTemperature(reference_File.readShort());//36 temperature
            pointToBeFill.setMagnetic_X(reference_File.readShort());//38 magnetisme mX
            pointToBeFill.setMagnetic_Y(reference_File.readShort());//40 magnetisme mY
            pointToBeFill.setMagnetic_Z(reference_File.readShort());//42 magnetisme mZ
            pointToBeFill.setGravity_X(reference_File.readShort());//44 gravite Gx
            pointToBeFill.setGravity_Y(reference_File.readShort());//46 gravite Gy
            pointToBeFill.setGravity_Z(reference_File.readShort());//48 gravite Gz
            pointToBeFill.setRoll(reference_File.readShort());//50 roulis
            pointToBeFill.setPitch(reference_File.readShort());//52 tangage
            pointToBeFill.setAcceler_X(reference_File.readShort());//54 acceleromètre Ax
            pointToBeFill.setAcceler_Y(reference_File.readShort());//56 acceleromètre Ay
            pointToBeFill.setAcceler_Z(reference_File.readShort());//58 acceleromètre Az
            pointToBeFill.setRotation_X(reference_File.readShort());//60 rotation Rx
            pointToBeFill.setRotation_Y(reference_File.readShort());//62 rotation Ry
            pointToBeFill.setRotation_Z(reference_File.readShort());//64 rotation Rz
            pointToBeFill.setLocation(reference_File.readByte());//65 Localisateur
            pointToBeFill.setSlope((short)reference_File.readByte());//66 Slope
            pointToBeFill.setSNR(reference_File.readByte());//67 SNR
            pointToBeFill.setHBR(reference_File.readByte());//68 heartBeatRate
            pointToBeFill.setSPO2(reference_File.readByte());//69 oxymétrisme
            pointToBeFill.setAltDecimal(reference_File.readByte());//70 altitude decimal
            pointToBeFill.setPosHeight(height_ref[0]);
            pointToBeFill.setNegHeight(height_ref[1]);
            pointToBeFill.setGlobalHeightPos(height_ref[2]);
            pointToBeFill.setGlobalHeightNeg(height_ref[3]);
            pointToBeFill.setVSpeed(height_ref[4]);
            pointToBeFill.setTotalHeight(height_ref[2]-height_ref[3]);

            Complete_Point(reference_File,pointToBeFill,way);
            // Both point readers leave the point's time minus begin_Url_day in the shared
            // time_To_Position, narrowed to int.
            time_To_Position = (int) (pointToBeFill.getTime_UTC() - begin_Url_day);

            reference_File.close();
        }catch(IOException e){
            Log.e("tjs","Error Reading Reference File - "+" Index : "+index);
        }
    }

    /**
     * Converts milliseconds to "HH:MM:SS.t" with tenths rounded half up, and a tenth that rounds
     * to 10 carries upward. Example: 3725960 leaves 960 ms, which rounds to 10 tenths, giving
     * "01:02:06.0". Hours do not wrap at 24.
     */
    public static String Time_Convert(long horodate){

        long H = horodate/3600000L;
       long M = (horodate/60000L)-(60*H);
        long S = horodate/1000L-(H*3600L)-(M*60);
        long CS = (horodate-(S*1000)-(H*3600000L)-(M * 60000L)+(50L))
                /(100L);
        if(CS==10){
            S += 1;
            CS = 0;
            if(S == 60){
                M += 1;
                S = 0;
                if(M == 60){
                    H += 1;
                    M=0;
                }
            }
        }

        StringBuilder timeBuilder = new StringBuilder();

        if(H<10){timeBuilder.append("0").append(H);}else{timeBuilder.append(H);}
        timeBuilder.append(":");

        if(M<10){timeBuilder.append("0").append(M);}else{timeBuilder.append(M);}
        timeBuilder.append(":");

        if(S<10){timeBuilder.append("0").append(S);}else{timeBuilder.append(S);}
        timeBuilder.append(".").append(CS);

        return timeBuilder.toString();
    }

    /**
     * The item count is an int at offset 2. Items are 74 bytes each after a 256-byte header, so
     * the zone name is a UTF string at 256 + 74 × count; 10 items put it at 996. If the file ends
     * there, or a read fails, the device default zone ID is used instead.
     */
    public static void GetZoneString(RandomAccessFile roots_File){
        int		number_Of_Items;
        long	offset;

        try{
            roots_File.seek(2);
            number_Of_Items = roots_File.readInt();
            offset = number_Of_Items * 74L + 256L;
            roots_File.seek(offset);
            if(roots_File.getFilePointer()< roots_File.length()){
                time_Zone_str = roots_File.readUTF();
                TimeZone.getTimeZone(time_Zone_str);
            }else{
                time_Zone_str = TimeZone.getDefault().getID();
            }
        }catch (IOException e){
            Log.e("tjs","I/O Error !");
            time_Zone_str = TimeZone.getDefault().getID();
        }
    }

    /**
     * The count is a short at offset 0; a 0 there means the real count follows as an int. After a
     * record's coordinates are read, the pointer jumps to the saved link. The int found there is
     * the next link, and the next record's coordinates follow it.
     */
    public static int[] IndexOfTheNearestPosition(RandomAccessFile ref_file, int latitudeU, int longitudeU){
        int[] res = {0,0};
        int		distmin = Integer.MAX_VALUE, latiDeg, longDeg, posi = 0,max_loop;
        int	Nb_Items;
        posi = 0;

        try {
            ref_file.seek(0);
            Nb_Items = ref_file.readShort();//stock les éléments de la référence
            if (Nb_Items == 0){Nb_Items = ref_file.readInt();}//stock les éléments de la référence
            max_loop = Nb_Items;
            int target_Position     = set_Direct_Access(ref_file,0);

            for(int i = 0;i<max_loop;i++){
                int lati = ref_file.readInt();
                int longi= ref_file.readInt();
                latiDeg  = (latitudeU>=lati)?(latitudeU-lati):(lati-latitudeU);
                longDeg  = (longitudeU>=longi)?(longitudeU-longi):(longi-longitudeU);
                // The score is the sum of the absolute gaps in raw file units, not metres. With no
                // records the result is {0, Integer.MAX_VALUE}; after an I/O error it is the best
                // found so far.
                int	dist = latiDeg+longDeg;//somme des écarts
                // The strict < keeps the first of several equal candidates.
                if(dist < distmin){ distmin = dist;posi = i;}
                ref_file.seek(target_Position);
                target_Position = ref_file.readInt();
            }
        }catch (IOException e){
            Log.e("tjs","I/O Error !");
        }
        res[0] = posi;
        res[1] = distmin;
        return res;
    }

    /**
     * Returns null, after logging, when the file cannot be opened.
     */
    public static RandomAccessFile Is_Open_Binary_File(String file_name){
        RandomAccessFile file = null;
        try{
            file = new RandomAccessFile(file_name,"r");
        }catch(FileNotFoundException e){
            Log.e("tjs","Reference File Not Found : "+file_name);
        }
        return file;
    }

    /**
     * Reads the same record layout as ReadBinaryFileAtIndex, but for the record nearest to
     * (latitudeU, longitudeU), numbered from 1. Returns the score from IndexOfTheNearestPosition,
     * or Integer.MAX_VALUE if an I/O error comes before the search.
     */
    public static int IsTheNearestPosition(String file_name, int latitudeU, int longitudeU, Point pointToBeFill, String way, String filePath, boolean globalB) {
        float[] height_ref  = {0f,0f,0f,0f,0f};
        int		distmin = Integer.MAX_VALUE;
        RandomAccessFile reference_File;
        int[] res;

        try {
            reference_File = Is_Open_Binary_File(file_name);
            if (reference_File == null) return distmin;
            if(reference_File.readShort()==0)reference_File.readInt();
            res = IndexOfTheNearestPosition(reference_File,latitudeU,longitudeU);

            int posi = res[0];
            distmin = res[1];

            // Ways starting with "R" or "A" leave slot 0 at 0; all others seed it with height_TO
            // before is_Local_Slope_B receives the array.
            if(!way.startsWith("R")&&!way.startsWith("A")){
                height_ref[0]=height_TO;
            }
            long begin_Url_day = is_Local_Slope_B(reference_File,posi,filePath,globalB,height_ref);

            set_Direct_Access(reference_File,posi);

            pointToBeFill.setWay(way);
            pointToBeFill.setNumber(posi + 1);
            pointToBeFill.setLatitude(reference_File.readInt());
            pointToBeFill.setLongitude(reference_File.readInt());
            pointToBeFill.setDistance(reference_File.readInt());
            pointToBeFill.setTime_UTC(reference_File.readLong());
            pointToBeFill.setAltitude(reference_File.readShort());
            pointToBeFill.setPressure(reference_File.readShort());
            pointToBeFill.setStrength(reference_File.readByte());
            pointToBeFill.setAccuracy_GPS(getPositiveByte(reference_File.readByte()));
            pointToBeFill.setAzimuth(reference_File.readShort());
            pointToBeFill.setSpeed(reference_File.readShort());
            pointToBeFill.setLuminosity(reference_File.readShort());
            pointToBeFill.setHumidity(reference_File.readShort());
            pointToBeFill.setTemperature(reference_File.readShort());
            pointToBeFill.setMagnetic_X(reference_File.readShort());
            pointToBeFill.setMagnetic_Y(reference_File.readShort());
            pointToBeFill.setMagnetic_Z(reference_File.readShort());
            pointToBeFill.setGravity_X(reference_File.readShort());
            pointToBeFill.setGravity_Y(reference_File.readShort());
            pointToBeFill.setGravity_Z(reference_File.readShort());
            pointToBeFill.setRoll(reference_File.readShort());
            pointToBeFill.setPitch(reference_File.readShort());
            pointToBeFill.setAcceler_X(reference_File.readShort());
            pointToBeFill.setAcceler_Y(reference_File.readShort());
            pointToBeFill.setAcceler_Z(reference_File.readShort());
            pointToBeFill.setRotation_X(reference_File.readShort());
            pointToBeFill.setRotation_Y(reference_File.readShort());
            pointToBeFill.setRotation_Z(reference_File.readShort());
            pointToBeFill.setLocation(reference_File.readByte());
            pointToBeFill.setSlope((short)reference_File.readByte());
            pointToBeFill.setSNR(reference_File.readByte());
            pointToBeFill.setHBR(reference_File.readByte());
            pointToBeFill.setSPO2(reference_File.readByte());
            pointToBeFill.setAltDecimal(reference_File.readByte());
            pointToBeFill.setPosHeight(height_ref[0]);
            pointToBeFill.setNegHeight(height_ref[1]);
            pointToBeFill.setGlobalHeightPos(height_ref[2]);
            pointToBeFill.setGlobalHeightNeg(height_ref[3]);
            float f = height_ref[4];
            pointToBeFill.setVSpeed(f);
            pointToBeFill.setTotalHeight(height_ref[2]-height_ref[3]);

            Complete_Point(reference_File,pointToBeFill,filePath);
            time_To_Position = (int) (pointToBeFill.getTime_UTC() - begin_Url_day);

            reference_File.close();
        }catch(IOException e) {Log.e("tjs", "Error Reading Reference File - ");}
        return distmin;
    }

    /**
     * 32 sectors of 11.25° are paired into 16 labels, so each label is centred on its point; N
     * covers 348.75° to 11.25°, and 100° falls in sector 8, giving "E". Negative angles are
     * shifted only once, so angles at or above 360° or below −360° fall through to "N". The
     * trailing spaces are part of the returned text.
     */
    public static String Is_Direction(float alpha){
        if(alpha < 0){
            alpha = (360 + alpha);
        }

        int degree = (int)((float)(alpha) / 11.25f);

        switch(degree){
            case     31:
            case 0:     return "N    ";
            case 1:
            case 2:     return "NNE";
            case 3:
            case 4:     return "NE   ";
            case 5:
            case 6:     return "ENE";
            case 7:
            case 8:     return "E    ";
            case 9:
            case 10:    return "ESE";
            case 11:
            case 12:    return "SE  ";
            case 13:
            case 14:    return "SSE";
            case 15:
            case 16:    return "S     ";
            case 17:
            case 18:    return "SSW";
            case 19:
            case 20:    return "SW   ";
            case 21:
            case 22:    return "WSW";
            case 23:
            case 24:    return "W    ";
            case 25:
            case 26:    return "WNW";
            case 27:
            case 28:    return "NW  ";
            case 29:
            case 30:    return "NNW";
        }
        return  "N    ";
    }

/**
 * Holds app-wide settings and map state as static fields. They persist to config-data.txt, one
 * value per line, so the read order in are_Parameters_Initialized must match the write order in
 * are_Parameters_Stored line for line.
 */

    public static void createNotificationChannel(Context context) { // SET UP THE NOTIFICATION FLASHING !
        // Notification channels only exist from API 26, so older devices get no notification at
        // all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Initiating Channel Parameters
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // IMPORTANCE_DEFAULT lets the LED show without a heads-up, and the sound is turned
            // off below. The notification exists only for the LED.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String id = "LED";
            String name = "NOTIFY";
            NotificationChannel notificationChannel= new NotificationChannel(id, name, importance);
            String description = "NOTIFY";
            notificationChannel.setDescription(description);
            notificationChannel.setLightColor(0xFF0000);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            //Finalize Channel Parameters
            NotificationManager notificationManager =context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder notification=new NotificationCompat.Builder(context,id);
            Notification flashing = notification.build();
            flashing.ledARGB = 0xFF0000;
            // The LED stays on for 10 s and then off for 10 s.
            flashing.ledOnMS = 10000;
            flashing.ledOffMS = 10000;
            // Clearing the bit and then OR-ing it back in always leaves FLAG_SHOW_LIGHTS set.
            flashing.flags = flashing.flags & ~Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_SHOW_LIGHTS;
            flashing.icon = R.mipmap.ic_launcher;
            flashing.color = 0xFF0000;
            flashing.vibrate = new long[]{100,200,300,400,500,400,300,200,400};

            try {
                int mNotificationId = 1;
                nm.notify(mNotificationId, flashing);
                // The no-argument Handler binds to the calling thread's Looper, so this must be
                // called from a thread that has one, such as the main thread. Otherwise the
                // constructor throws, and the catch below only logs it.
                new Handler().postDelayed(new TargetRunnable(7,nm), 5000);
            } catch (Exception e) {
                Log.e("tjs", "ERROR FLASHING !" + e);
            }
        }
    }
    public static void cancelFlashing(NotificationManager nm) {
        clearNotification(nm);
    }


    /**
     * A missing file is not an error here: the delete result is ignored.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void del_Track_Starts() {
        String path = get_Root().getAbsolutePath() + "/trackstart.bin";
        File file = new File(path);

        file.delete();
    }

    public static int are_Parameters_Initialized(Context context, int option) { // returns 0 : read - 1 : file not found - 2 : I/O error - 3 : bad number

        File[] externalFilesDirs = context.getExternalFilesDirs("");
        File internalPath = new File(externalFilesDirs[0].getPath() + AppGlobals.get_ConfDirectory() + "config-data.txt");
        String filePath = externalFilesDirs[0].getPath() + AppGlobals.get_ConfDirectory() + "config-data.txt";
        int conf_error=0;

        // On a first run the file is written from the current in-memory values, so the reads
        // below always have a file to parse.
        if (!internalPath.exists()) are_Parameters_Stored(filePath); //If config-data.txt does not exist then generate it
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {

            // The format is positional: adding, removing or reordering a line here without the
            // same change in are_Parameters_Stored shifts every later value. A truncated file
            // hands null to a parse, which reports 3.
            int saved_orientation = Integer.parseInt(reader.readLine());
            if (saved_orientation < SCR_POS_NBR && saved_orientation >= 0) {
                screen_orientation = saved_orientation;
            }
            int saved_pedo = Integer.parseInt(reader.readLine());
            if (saved_pedo != 170) { // 170 keeps the current threshold
                pedo_thr_index = saved_pedo;
                // The stored index is a hundredfold threshold, e.g. 150 gives setPdrThr(1.5f).
                setPdrThr(saved_pedo / 100.0f);
            }
            int saved_walk_duration = Integer.parseInt(reader.readLine());
            if (saved_walk_duration <= WALK_DUR_NBR && saved_walk_duration > 0) {
                walk_duration_index = saved_walk_duration;
            }
            int saved_profile = Integer.parseInt(reader.readLine());
            if (saved_profile >= 0 && saved_profile <= 1) {
                distance_profile_id = saved_profile;
            }
            int saved_weather = Integer.parseInt(reader.readLine());
            if (saved_weather >= 0 && saved_weather <= 7) {
                weather_index = saved_weather;
            }
            locomotion_index_ref = Integer.parseInt(reader.readLine());
            locomotion_index_usr = locomotion_index_ref;
            int saved_resolution_index = Integer.parseInt(reader.readLine());
            // An index of 0 is treated as 1.
            resolution_index = saved_resolution_index==0?1:saved_resolution_index;
            int saved_time_resolution_index = Integer.parseInt(reader.readLine());
            // Stored in seconds and held in milliseconds, with 0 treated as 1, e.g. 5 gives 5000.
            // The writer divides by 1000 again.
            time_resolution = (saved_time_resolution_index==0?1:saved_time_resolution_index)*1000L;
            temp_unit = Integer.parseInt(reader.readLine());
            tuning_threshold = Float.parseFloat(reader.readLine());
            user_stride = Float.parseFloat(reader.readLine());
            float saved_reference_altitude = Float.parseFloat(reader.readLine());
            set_Reference_Altitude(saved_reference_altitude);
            altitude = saved_reference_altitude;
            set_Sea_Pressure();
            int saved_language_index = Integer.parseInt(reader.readLine());
            langage_index = saved_language_index;
            if (langage_index < 0 || langage_index > 4) langage_index = 0;
            setGFIAlarm(Float.parseFloat(reader.readLine()));
            setMFIAlarm(Float.parseFloat(reader.readLine()));
            setSPDAlarm(Float.parseFloat(reader.readLine()));
            setHRSAlarm(Float.parseFloat(reader.readLine()));
            // Parsed as a float and truncated, so both "1" and "1.0" load as 1.
            AppGlobals.external_SD = (int) Float.parseFloat(reader.readLine());
            ble_device_name=reader.readLine();
            ble_device_address=reader.readLine();
            min_Noise=Float.parseFloat(reader.readLine());
            // Reset on every load rather than read from the file.
            min_Amplitude=Integer.MAX_VALUE;
            permanent_video=reader.readLine();
            int saved_classification = Integer.parseInt(reader.readLine());
            if (saved_classification >= 0 && saved_classification <= 5) {
                classification = (short) saved_classification;
            }
            photo_Rec=Integer.parseInt(reader.readLine());
            height_Sigma=Float.parseFloat(reader.readLine());
            // Truncated absolute difference from 1013.25 of the pressure computed for height_Sigma
            // * 1000.
            pressure_Sigma = (int) Math.abs(is_Pressure_From_Altitude(height_Sigma * 1000) - SEA_PRESSURE);
            is_Phone=Short.parseShort(reader.readLine());
            is_Azimut =Short.parseShort(reader.readLine());
            set_URL_Support(reader.readLine());
            set_BT_Folder(reader.readLine());
            set_DWLD_Folder(reader.readLine());
            set_WIFI_Folder(reader.readLine());
            set_ELEVATION_API_KEY(reader.readLine());

            // This line is always present in the file. Without option 1 it is read and discarded
            // so that the lines after it stay aligned.
            if (option == 1) set_REF_SEC_Index(Integer.parseInt(reader.readLine()));
            else reader.readLine();

            is_Reverse_Order = Short.parseShort(reader.readLine()) == 0; // 1 = Standard - 0 = Reverse Order
            audio_video=Short.parseShort(reader.readLine());
            // Without option 1 the map position and last-used names are left as they are, and
            // reading stops here.
            if (option == 1) {
                latitude_m =Float.parseFloat(reader.readLine());
                longitude_m =Float.parseFloat(reader.readLine());
                map_Kind = Integer.parseInt(reader.readLine());
                map_Tilt = Integer.parseInt(reader.readLine());
                map_Zoom =Float.parseFloat(reader.readLine());
                last_Name =reader.readLine();
                last_Area =reader.readLine();
                file_Name=reader.readLine();
            }
        } catch (FileNotFoundException e) {
            Log.e("tjs", " FileNotFoundException : " , e);
            conf_error=1;
        } catch (IOException e) {
            Log.e("tjs", " IOException : ",  e);
            conf_error=2;
        } catch (NumberFormatException | NullPointerException e) {
            Log.e("tjs", " NumberFormatException : " , e);
            conf_error=3;
        }

        return conf_error;
    }

    public static boolean are_Parameters_Stored(String configPath) {
        try {
            // FileWriter without append replaces the whole file on each save.
            PrintWriter writer = new PrintWriter(new FileWriter(configPath), false);
            writer.println(AppGlobals.get_Screen_Orientation()); // orientation
            writer.println(AppGlobals.getPedoThrIndex());// pedometer threshold
            writer.println(AppGlobals.getWalkDuration());// walk duration
            writer.println(AppGlobals.getDistanceProfileIndex());// distance profile
            writer.println(AppGlobals.getWeatherIndex());// weather
            writer.println(AppGlobals.getLocomotionIndex()); // locomotion
            writer.println(AppGlobals.getResolutionIndex()); // index resolution
            writer.println(AppGlobals.time_resolution/1000L); // time resolution
            writer.println(AppGlobals.getUnitTemp()); // temperature unit
            writer.println(AppGlobals.getTuningThreshold()); // Tuning threshold
            writer.println(AppGlobals.getUserStride());// User Stride
            writer.println(AppGlobals.get_Reference_Altitude());// Reference Altitude
            writer.println(AppGlobals.getLangageIndex());// Language
            writer.println(AppGlobals.getGFIAlarm());
            writer.println(AppGlobals.getMFIAlarm());
            writer.println(AppGlobals.getSPDAlarm()); // Speed Alarm
            writer.println(AppGlobals.getHRSAlarm());
            writer.println(AppGlobals.external_SD);
            writer.println(AppGlobals.ble_device_name);
            writer.println(AppGlobals.ble_device_address);
            writer.println(AppGlobals.min_Noise);
            writer.println(AppGlobals.permanent_video);
            writer.println(AppGlobals.classification);
            writer.println(AppGlobals.photo_Rec);
            writer.println(AppGlobals.height_Sigma);
            writer.println(AppGlobals.is_Phone);
            writer.println(AppGlobals.is_Azimut);
            writer.println(AppGlobals.get_URL_Support());
            writer.println(AppGlobals.get_BT_Folder());
            writer.println(AppGlobals.get_DWLD_Folder());
            writer.println(AppGlobals.get_WIFI_Folder());
            writer.println(AppGlobals.get_ELEVATION_API_KEY());
            // Always written, even though only option 1 reads it back, to keep the line positions
            // fixed.
            writer.println(AppGlobals.get_REF_SEC_Index());
            if (is_Reverse_Order) writer.println("0"); else writer.println("1"); // 0 = Reverse Order - 1 = Standard
            writer.println(AppGlobals.audio_video);
            writer.println(AppGlobals.latitude_m);
            writer.println(AppGlobals.longitude_m);
            writer.println(AppGlobals.map_Kind);
            writer.println(AppGlobals.map_Tilt);
            writer.println(AppGlobals.map_Zoom);
            // Also resets the in-memory globals, not just the saved copy, when the remembered file
            // is gone. An empty file_Name never exists, so it is reset too.
            if (!(new File(AppGlobals.file_Name)).exists()) {
                AppGlobals.last_Name = "Initial Stage";
                AppGlobals.last_Area = "";
                AppGlobals.file_Name = "";
            }
            writer.println(AppGlobals.last_Name);
            writer.println(AppGlobals.last_Area);
            writer.println(AppGlobals.file_Name);
            writer.close();
        } catch (IOException e) {
            Log.e("tjs", "I/O Error !");
            return false;
        }

        return true;
    }

    /**
     * Counts files in the area's media directory whose lowercased name starts with monument. The
     * name is lowercased but monument is not, so a monument with capitals matches nothing.
     * Recordings end in an 11-character "-rec-xx.ext" suffix and must be exactly monument plus
     * that suffix. Other media must be exactly monument plus a 20-character tail ending in
     * startsWithThis.
     */
    public static int are_Media_Files(String area, String monument, String startsWithThis) {
        File[] listFiles = new File(get_Root(), get_MediaDirectory(area)).listFiles();
        int mediaCount = 0;
        int len = listFiles != null ? listFiles.length : 0;
        for (int fileIndex = 0; fileIndex < len; fileIndex++) {
            String fileName = listFiles[fileIndex].getName().toLowerCase(Locale.ENGLISH);
            if (fileName.startsWith(monument)) {
                int fileNameLen = fileName.length();
                // True when removing the last 20 characters leaves exactly the monument name.
                boolean hasCustomName = fileNameLen>LONG_SUFFIX?fileName.substring(0, fileNameLen-LONG_SUFFIX).equalsIgnoreCase(monument):false;
                // 11 is the length of a "-rec-xx.ext" suffix
                if (startsWithThis.equals(".3gp")) {
                    // A .3gp that is not a recording counts only with the 20-character tail.
                    if (!fileName.endsWith("-rec-to.3gp") && !fileName.endsWith("-rec-fr.3gp") && !fileName.endsWith("-rec-rd.3gp")) {
                        if (fileNameLen <= LONG_SUFFIX || !fileName.endsWith(startsWithThis) || !hasCustomName) {
                            continue;
                        }
                    } else if (fileNameLen <= SHORT_SUFFIX || fileNameLen - SHORT_SUFFIX != monument.length()) {
                        continue;
                    }
                } else if (startsWithThis.equals(".txt") && fileNameLen > 11) {
                    if (!fileName.endsWith(".txt")) {
                        continue;
                    }
                } else if (fileNameLen >= LONG_SUFFIX) {
                    if (!fileName.endsWith(startsWithThis) || fileNameLen - LONG_SUFFIX != monument.length()) {
                        if (!startsWithThis.equals(".mp4") || fileNameLen - SHORT_SUFFIX != monument.length() || (!fileName.endsWith("-rec-rd.mp4") && !fileName.endsWith("-rec-to.mp4") && !fileName.endsWith("-rec-fr.mp4"))) {
                            continue;
                        }
                    }
                } else {
                    if (!startsWithThis.equals(".mp4") || fileNameLen - SHORT_SUFFIX != monument.length() || (!fileName.endsWith("-rec-rd.mp4") && !fileName.endsWith("-rec-to.mp4") && !fileName.endsWith("-rec-fr.mp4"))) {
                        continue;
                    }
                }
                mediaCount++;
            }
        }
        return mediaCount;
    }

    public static void onPopUpClicked(View popup) {
        updatePopUpText(popup);
    }

    public static void clearMovingTime() {
        // Takes the shared lock so the reset cannot interleave with other updates guarded by the
        // same lock.
        synchronized (lock) {
            moving_duration = 0;
        }
    }

    /**
     * Only up to API 31 does the app switch the adapter off itself. From API 32 the user is asked
     * by toast instead.
     */
    public static void disconnect_Bluetooth(Context context, BluetoothAdapter bluetoothAdapter) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S){
            try {
                if(bluetoothAdapter!=null)bluetoothAdapter.disable();
            } catch (SecurityException e) {
                Log.e("tjs", "ERROR BLE Adapter ! : " + e);
            }
        } else {
            AppGlobals.isToast(context,"Stop the Bluetooth",Toast.LENGTH_LONG,0);
        }
    }

    /**
     * Returns the average panorama position, the stored map centre when the file holds zero
     * entries, or null when the file is missing, empty or unreadable.
     */
    public static LatLng display_Panoramas(Context context, ConnectivityManager cm, GoogleMap mapController, String panoramaFile, ArrayList<Marker> markerList, int option) {
        //option 1 : centre the map on the average position - 2 : fit the map to all panoramas
        boolean isExist;
        LatLngBounds.Builder boundsPanoramas = new LatLngBounds.Builder();
        LatLng newLatLng=null;
        double lat,lon; short angle;
        markerList.clear();
        int mark_num = 0;
        boolean is_Area_Panoramas=panoramaFile.isEmpty();
        // An empty panoramaFile selects the area-wide panoramas.bin. Otherwise the walk's own
        // "<name>-panoramas.bin" is used.
        String filePanoramaPath=is_Area_Panoramas?get_Root().getAbsolutePath()+get_MediaDirectory(getArea())+"/panoramas.bin":get_Root().getAbsolutePath()+get_MediaDirectory(getArea())+panoramaFile+"-panoramas.bin";
        MarkerOptions markerOptions;
        isExist = new File(filePanoramaPath).exists();
        if (isExist) {
            try {
                RandomAccessFile raf = new RandomAccessFile(filePanoramaPath, "r");
                if(raf.length()!=0){
                    // File layout: an int count, then per entry an int latitude and an int
                    // longitude in millionths of a degree, a short rotation and one more short
                    // that is skipped. That gives 12 bytes per entry.
                    mark_num=raf.readInt();
                    if(mark_num!=0){
                        // Sums are kept in long because adding many scaled coordinates can exceed
                        // the int range. For example, 48 latitudes of 45,000,000 already pass
                        // 2^31.
                        long lat_sum=0,lon_sum=0;
                        for (int i = 1; i <= mark_num; i++) {
                            lat=raf.readInt();
                            lon=raf.readInt();
                            angle=raf.readShort();
                            raf.readShort();
                            lat_sum+=lat;
                            lon_sum+=lon;
                            // Scaling is done after summing, so the sums stay exact integers.
                            lat /= 1E6f;
                            lon /= 1E6f;
                            String title=is_Title(isGeocoderAddress(cm, context, lat, lon, 5));
                            // A geocoder result ending in "!" is dropped from the snippet.
                            if(title.endsWith("!")) title = "";
                            newLatLng = new LatLng(lat, lon);
                            markerOptions = new MarkerOptions();
                            markerOptions.alpha(1.0f);
                            markerOptions.position(newLatLng);
                            markerOptions.title("Panorama n°" + i);
                            markerOptions.snippet(getArea() + title);
                            // Overrides the 1.0 set above.
                            markerOptions.alpha(0.7f);
                            markerOptions.zIndex(1.0f);
                            markerOptions.rotation(angle);
                            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(210));
                            markerList.add(mapController.addMarker(markerOptions));
                            boundsPanoramas.include(newLatLng);
                        }
                        // Divides the scaled sum back to degrees, e.g. a sum of 90,000,000 over 2
                        // entries gives 45.0.
                        final double zoomLatAverage=lat_sum/1E6/mark_num;
                        final double zoomLonAverage=lon_sum/1E6/mark_num;
                        newLatLng = new LatLng(zoomLatAverage, zoomLonAverage);
                        if(option==2) mapController.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsPanoramas.build(), 0));
                        else if (option==1) {
                            // Recentres on the average while keeping the current zoom, with the
                            // stored tilt and a bearing of 0.
                            mapController.animateCamera(CameraUpdateFactory.newCameraPosition(
                                    new CameraPosition(newLatLng, mapController.getCameraPosition().zoom, AppGlobals.map_Tilt, 0.0f))
                            );
                        }
                    } else {
                        newLatLng=new LatLng(AppGlobals.latitude_m, AppGlobals.longitude_m);
                    }
                }
                raf.close();

            } catch (SecurityException | IOException securityException) {
                // A read that fails partway leaves the markers added so far on the map, and the
                // toast still shows the count from the header.
                Log.e("tjs", "I/O Error !");
            }
        }
        // The area name is shown without its last character.
        if(is_Area_Panoramas) isToast(context,getArea().substring(0,(getArea().length()-1))+" : "+mark_num+" Area Panorama(s)",Toast.LENGTH_SHORT,0);
        else isToast(context,is_Title(panoramaFile)+" : "+mark_num+" Walk Panorama(s)",Toast.LENGTH_SHORT,0);
        return newLatLng;
    }


/**
 * Static state shared by the map screens; file_Name and last_Name must be set before
 * display_Track_Path runs.
 */

	/**
	 * Reads trackstart.bin: an int count, a UTF root folder, then 14 bytes per track (int lat and
	 * lng in microdegrees, short file index, short marker rotation, short id). Returns the
	 * selected walk's start, else the mean start, or null when there is no file, it is empty or
	 * the count is zero.
	 */
	public static LatLng display_Track_Markers(Context context, GoogleMap map, String area, boolean msg) {

		// Sentinels of ±180 degrees in microdegrees; left/right hold latitude and top/bottom
		// longitude.
		int top = 180000000;
		int left = 180000000;
		int bottom = -180000000;
		int right = -180000000;
		// Sums are long because adding many int microdegree values can exceed the int range.
		long midLatitude = 0;
		long midLongitude = 0;
		int walk_index = 0;
		int lat;
		int lng;
		long heading;
		short zoom;
		String name;
		String country;
		RandomAccessFile start_File;
		File[] list;
		String marker_Icon;
		BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(30f);
		int walk_Start_Latitude = 0;
		int walk_Start_Longitude = 0;
		int nbr_Items = 0;

		String filePath = AppGlobals.get_Root().getAbsolutePath() + "/trackstart.bin";
		File start_BinFile = new File(filePath);

		LatLngBounds.Builder markerPoints = null;
		Marker currentMarker;

		if (start_BinFile.exists()) {

			try {
				start_File = new RandomAccessFile(filePath,"r");
				if (start_File.length() == 0) {
					start_File.close();
					adapted_Zoom_P = AppGlobals.getZoom(left, right, top, bottom, 3, false);
					return null;
				}
				nbr_Items = start_File.readInt();

				root_str = start_File.readUTF();
				nbr_Start_Markers = nbr_Items;

				list = new File(root_str).listFiles();
				markerPoints = new LatLngBounds.Builder();
				if ( list != null) {
					// Sorted so the stored file index picks the same file whatever order listFiles
					// returns.
					Arrays.sort(list);
					for (walk_index = 0; walk_index < nbr_Items; walk_index++) {

						lat = start_File.readInt();
						lng = start_File.readInt();
						heading = start_File.readShort();
						zoom = start_File.readShort();
						long marker_Id = start_File.readShort();

						midLatitude += lat;
						midLongitude += lng;

						if (lat < left)
							left = lat;
						if (lat > right)
							right = lat;
						if (lng < top)
							top = lng;
						if (lng > bottom)
							bottom = lng;

						// Records whose index is past the file list get no marker but still count
						// toward bounds and mean.
						if (heading < list.length) {
							// A file name shorter than 11 characters makes substring throw, and
							// the IOException catch does not handle that.
							name = list[(int) heading].getName();
							// strip the 11-character file suffix to get the track name
							country = name.substring(0, name.length() - SHORT_SUFFIX);

							if (name.endsWith("-rd.bin")) {
								marker_Icon = " OW\u21BA";
								icon = BitmapDescriptorFactory.defaultMarker(360 - 330);
							}
							else if (name.endsWith("-fr.bin")) {
								marker_Icon = " BK\u2193";
								icon = BitmapDescriptorFactory.defaultMarker(360 - 120);
							}
							else if (name.endsWith("-to.bin")) {
								marker_Icon = " TO\u2191";
								icon = BitmapDescriptorFactory.defaultMarker(0);
							}
							else {
								// The icon is not reset here, so it keeps the previous record's
								// icon (rotation 30 on the first).
								marker_Icon = "";
							}

							if (country.equals(walk_name)) {
								if (is_Track_Selected) {
									if (name.endsWith("-to.bin") || name.endsWith("-rd.bin")) {
										icon = BitmapDescriptorFactory.defaultMarker(360 - 240);
									}
									else {
										icon = BitmapDescriptorFactory.defaultMarker(360- 90);
									}

									walk_Start_Latitude = lat;
									walk_Start_Longitude = lng;
								}
							}

							// Checked last so the -vrt icon wins over the selection highlight.
							if (country.endsWith("-vrt")) {
								icon = BitmapDescriptorFactory.defaultMarker(360 - 60);
	
							}
							LatLng markerPosition = new LatLng ((double)lat/1E6, (double)lng/1E6);
							MarkerOptions markerOptions = new MarkerOptions();
							markerOptions.anchor(1.0f, 1.0f);
							markerOptions.icon(icon);
							markerOptions.position(markerPosition);
							markerOptions.title("Track n°"+marker_Id);
							markerOptions.snippet(area+is_Title(country)+marker_Icon);
							currentMarker = map.addMarker(markerOptions);
							markerPoints.include(markerPosition);
							if (currentMarker!=null)
								currentMarker.setRotation(zoom);

						}
					}
				}
				start_File.close();
				adapted_Zoom_P = AppGlobals.getZoom(left, right, top, bottom, 3, false);

			} catch (IOException e) {
				Log.e("tjs","I/O Error !");
			}

			if ((nbr_Items!=0) && msg) {
				// Drops the last character of getArea() before adding the count.
				isToast(context, getArea().substring(0, getArea().length()-1)+
					" : "+nbr_Items+" Track(s) ",Toast.LENGTH_SHORT,Gravity.NO_GRAVITY);
			}
	
			if (nbr_Items!=0) {
				if (markerPoints!=null) {
					try {
						markerPoints.build();
					} catch (IllegalStateException e1) {
						Log.e("tjs", "I/O Error !");
					}
				}
				if (is_Track_Selected)
					return new LatLng ((double)walk_Start_Latitude/1E6, (double)walk_Start_Longitude/1E6);
				else
					return new LatLng ((double)midLatitude/1E6/(float)nbr_Items, (double)midLongitude/1E6/(float)nbr_Items);
			}
			else
				return null;
		}
		return null;
	}

	/**
	 * Draws outbound points ("T", red) and return points ("F", blue). Returns the bounds of all
	 * points when Find_BorderBox_Flag is set, otherwise null.
	 */
	public static CameraUpdate display_Track_Path(Context context, GoogleMap map, boolean update_Map, boolean Find_BorderBox_Flag) {
		RandomAccessFile references_File;
		RandomAccessFile track_File;
		int nbr_waypoints;
		int track_Start_0_Latitude;
		double markerLatitude;
		double markerLongitude;
		int i = 1;

		String file_Path = file_Name;
		String cor_file_Path = file_Name;
		boolean inverse_Walk = false;

		BitmapDescriptor iconTo = BitmapDescriptorFactory.fromResource(R.drawable.ic_red_circle);
		BitmapDescriptor iconFr = BitmapDescriptorFactory.fromResource(R.drawable.ic_blue_circle);
		LatLng markerPosition;
		MarkerOptions markerOptions;

		if (update_Map) {
			map.clear();
			display_Track_Markers(context, map, last_Area,false);
		}

		// ↑ and ⇅ pair the -to file with its -fr file. If the name has no -to suffix it stays
		// unchanged and the single file is split. ↺ always splits, and ↓ only swaps the return
		// file.
		if (last_Name.endsWith("\u2191") || last_Name.endsWith("\u21C5")) {
			cor_file_Path = file_Name.replace("-to.bin", "-fr.bin");
			if (file_Name.equals(cor_file_Path))
				inverse_Walk = true;
		}
		else
			if (last_Name.endsWith("\u21BA"))
				inverse_Walk = true;
			else
				if (last_Name.endsWith("\u2193"))
					cor_file_Path = file_Name.replace("-to.bin", "-fr.bin");

		// If either handle is null, the first seek on it throws NullPointerException, which is
		// caught below, and null is returned.
		track_File =  Is_Open_Binary_File(file_Path);
		references_File =  Is_Open_Binary_File(cor_file_Path);

		try {
			LatLngBounds.Builder ptsList = new LatLngBounds.Builder();

			track_File.seek(0);
			// A zero short means the count is held in the following int.
			nbr_waypoints = track_File.readShort();
			if (nbr_waypoints == 0)
				nbr_waypoints = track_File.readInt();
			track_File.seek(38);
			// The short at offset 38 is the index of the farthest point, where a split walk turns
			// back.
			farest_index = track_Start_0_Latitude = track_File.readShort();
			track_File.seek(0);


			if (inverse_Walk)
				nbr_waypoints = track_Start_0_Latitude;

			int j = nbr_waypoints;

			nbr_waypoints = set_Direct_Access(track_File, 0);

			// Each pass reads a point, seeks to the stored offset and reads the next offset,
			// leaving the pointer on the next point.
			while (j -- !=0) {

				markerLatitude = track_File.readInt();
				markerLongitude = track_File.readInt();

				markerLatitude = markerLatitude/1E6;
				markerLongitude = markerLongitude/1E6;

				markerPosition = new LatLng (markerLatitude,markerLongitude);
				markerOptions = new MarkerOptions();
				markerOptions.position(markerPosition);
				markerOptions.title(String.valueOf(i));
				markerOptions.snippet("T");
				markerOptions.icon(iconTo);
				Marker toPosition = map.addMarker(markerOptions);
				toPosition.showInfoWindow();
				ptsList.include(markerPosition);

				track_File.seek(nbr_waypoints);
				nbr_waypoints = track_File.readInt();

				i ++;
			}

			references_File.seek(0);
			j = references_File.readShort();

			if (j == 0)
				j  = references_File.readInt();


			// A split walk's return leg continues in the same file, e.g. 120 points turning at 70
			// give 70 T and 50 F markers.
			if (inverse_Walk)
				j -= track_Start_0_Latitude;
			else
				nbr_waypoints = set_Direct_Access(references_File, 0);


			while (j -- !=0) {

				if (inverse_Walk) {
					markerLatitude = track_File.readInt();
					markerLongitude = track_File.readInt();
				}
				else {
					markerLatitude = references_File.readInt();
					markerLongitude = references_File.readInt();
				}

				markerLatitude = markerLatitude/1E6;
				markerLongitude = markerLongitude/1E6;
				markerPosition = new LatLng (markerLatitude,markerLongitude);

				markerOptions = new MarkerOptions();
				markerOptions.position(markerPosition);
				// i keeps counting from the outbound leg, so titles run 1 to the total.
				markerOptions.title(String.valueOf(i));
				markerOptions.snippet("F");
				markerOptions.icon(iconFr);
				Marker froPosition = map.addMarker(markerOptions);
				froPosition.showInfoWindow();
				ptsList.include(markerPosition);

				if (inverse_Walk) {
					track_File.seek(nbr_waypoints);
					nbr_waypoints = track_File.readInt();
				}
				else {
					references_File.seek(nbr_waypoints);
					nbr_waypoints = references_File.readInt();
				}

				i ++;
			}

			track_File.close();
			references_File.close();

			elaborate_Characteristics_Strings(context, file_Name, cor_file_Path);
			
			if (Find_BorderBox_Flag) {

				CameraUpdate markers_Line_Bounds = CameraUpdateFactory.newLatLngBounds(ptsList.build(), 0);
				try {
					map.moveCamera(markers_Line_Bounds);

					// adapted_Zoom_P changes only when the camera move succeeds; the bounds are
					// returned either way.
					adapted_Zoom_P = map.getCameraPosition().zoom;
					return markers_Line_Bounds;

				} catch (NullPointerException e) {
					Log.e("tjs", "I/O Error !");
					return markers_Line_Bounds;
				}

			}

		} catch (IOException | NullPointerException e2) {
			Log.e("tjs", "I/O Error !");
		}
		return null;
	}
	

/**
 * Shared static state plus the routine that reads the header of an outward (TO) and a return
 * (FROM) track file and builds the detailed and global summary texts from them.
 */

    /**
     * Both track names are read in full. When they match ignoring case, every FROM value comes
     * from the same track and only the global text is used. An IOException stops the work, no
     * display string is set and a toast is shown.
     */
    public static void elaborate_Characteristics_Strings(Context localContext, String Trajectory_TO, String Trajectory_FROM)
    {
        RandomAccessFile Trajectory_TO_File = Is_Open_Binary_File(Trajectory_TO);
        RandomAccessFile Trajectory_FROM_File = Is_Open_Binary_File(Trajectory_FROM);

        try {
            // Reset on every call so the flags never keep the state of a previously read pair.
            is_Barometer_TO = false;
            is_Barometer_FROM = false;
            Trajectory_FROM_File.length();
            // 1 when both names point to the same track, 2 for an outward and a return track
            int Track_Count = Trajectory_TO.equalsIgnoreCase(Trajectory_FROM) ? 1 : 2;

            // A zero short means that the point count is stored as an int
            int Waypoints_Count_TO = Trajectory_TO_File.readShort();
            // readShort is signed, so a stored short with its high bit set reads as negative. With
            // the zero escape the int follows at offset 2; bytes 00 00 00 01 86 A0 give 100000
            // points.
            if (Waypoints_Count_TO == 0)
                Waypoints_Count_TO = Trajectory_TO_File.readInt();
            int Waypoints_Count_FROM = Trajectory_FROM_File.readShort();
            if (Waypoints_Count_FROM == 0)
                Waypoints_Count_FROM = Trajectory_FROM_File.readInt();

            // Header of the outward track
            Trajectory_TO_File.seek(64L);
            // Sequential reads from offset 64 fix the layout: steps 64, skipped short 68, latitude
            // 70, longitude 74, lowest 78, lower 82, higher 86, global height 90, average speed
            // 92, slope up 94, slope down 95, start time 96, stop time 104, distance 112, skipped
            // int 116, energy 120, rhythm 124, pause 128. Each read advances the pointer, so
            // reordering shifts every later field.
            int Steps_TO = Trajectory_TO_File.readInt();
            Trajectory_TO_File.readShort();
            int Latitude_TO = Trajectory_TO_File.readInt();
            int Longitude_TO = Trajectory_TO_File.readInt();
            int Lowest_Altitude_TO = Trajectory_TO_File.readInt();
            int LowerAltitude_TO = Trajectory_TO_File.readInt();
            int HigherAltitude_TO = Trajectory_TO_File.readInt();
            short GlobalHeight_TO = Trajectory_TO_File.readShort();
            short AverageSpeed_TO = Trajectory_TO_File.readShort();
            byte SlopeUP_TO = Trajectory_TO_File.readByte();
            byte SlopeDown_TO = Trajectory_TO_File.readByte();
            long UTCTime_TO = Trajectory_TO_File.readLong();
            long StopTime_TO = Trajectory_TO_File.readLong();
            // Distance is stored in tenths; 12345 becomes 1234.5. It is later divided by 1000 for
            // the km text.
            float Distance_TO = Trajectory_TO_File.readInt() / 10.0F;
            Trajectory_TO_File.readInt();
            int Energy_TO = Trajectory_TO_File.readInt();
            int Rhythm_TO = Trajectory_TO_File.readInt();
            int PauseTime_TO = Trajectory_TO_File.readInt();
            // The outward track fills slots 1, 4 and 7; the return track fills 2, 5 and 8.
            set_UTC_Time(UTCTime_TO, 1);
            set_UTC_Time(StopTime_TO, 4);
            set_UTC_Time(PauseTime_TO, 7);
            set_UTC_Time(Is_Reference_Data_Int(Trajectory_TO_File, 64), 7);
            setSteps(Steps_TO, 1);
            setSteps(Steps_TO, 3);
            int Aceleration_TO = Is_Reference_Data_Short(Trajectory_TO_File, 100);
            String Walk_Mode_TO = Is_Reference_Mode(Trajectory_TO_File, 1);
            // Stored in tenths with a sign: -25 becomes 2.5 with tag "P" and level flag 1, while
            // 25 becomes 2.5 with tag "M" and flag 0.
            float File_Resolution_TO = Is_Reference_Data_Short(Trajectory_TO_File, 142) / 10.0F;
            String Distance_Tag_TO;
            int Level_Flag_TO;
            if (File_Resolution_TO < 0.0F)
            {
                File_Resolution_TO = -File_Resolution_TO;
                Distance_Tag_TO = "P";
                Level_Flag_TO = 1;
            } else
            {
                Distance_Tag_TO = "M";
                Level_Flag_TO = 0;
            }
            String Walk_Kind_TO = is_File_Kind(Is_Reference_Data_Byte(Trajectory_TO_File, 5));
            String Weather = Is_Reference_Weather(Trajectory_TO_File);
            int Height_Up_TO = Is_Reference_Data_Short(Trajectory_TO_File, 164);
            int Height_Down_TO = Is_Reference_Data_Short(Trajectory_TO_File, 180);
            int Heart_Beat_TO = Is_Reference_Data_Short(Trajectory_TO_File, 174);
            short SPO2_TO = is_SPO2(Is_Reference_Data_Byte(Trajectory_TO_File, 41));
            // Every read after the helper calls starts with an explicit seek, so it does not
            // matter where the helpers leave the file pointer.
            Trajectory_TO_File.seek(18L);
            long Walk_Time_TO = Trajectory_TO_File.readLong();
            Trajectory_TO_File.seek(51L);
            byte File_Time_TO = Trajectory_TO_File.readByte();
            Trajectory_TO_File.seek(42L);
            if (Trajectory_TO_File.readShort() != 0)
            {
                is_Barometer_TO = true;
            }
            Trajectory_TO_File.seek(252L);
            // Both vertical speeds are in tenths and made positive, so the sign stored in the file
            // is ignored; -123 becomes 12.3. Down comes before up.
            float VSpeed_Down_TO = Math.abs(Trajectory_TO_File.readShort() / 10.0F);
            float VSpeed_Up_TO = Math.abs(Trajectory_TO_File.readShort() / 10.0F);

            // Header of the return track
            Trajectory_FROM_File.seek(64L);
            int Steps_FROM = Trajectory_FROM_File.readInt();
            Trajectory_FROM_File.readShort();
            int Latitude_FROM = Trajectory_FROM_File.readInt();
            int Longitude_FROM = Trajectory_FROM_File.readInt();
            // The return track's lowest altitude is skipped, so the global elevation line shows
            // only the outward lowest value.
            Trajectory_FROM_File.readInt();
            int LowerAltitude_FROM = Trajectory_FROM_File.readInt();
            int HigherAltitude_FROM = Trajectory_FROM_File.readInt();
            short GlobalHeight_FROM = Trajectory_FROM_File.readShort();
            short AverageSpeed_FROM = Trajectory_FROM_File.readShort();
            byte SlopeUP_FROM = Trajectory_FROM_File.readByte();
            byte SlopeDown_FROM = Trajectory_FROM_File.readByte();
            long UTCTime_FROM = Trajectory_FROM_File.readLong();
            long StopTime_FROM = Trajectory_FROM_File.readLong();
            float Distance_FROM = Trajectory_FROM_File.readInt() / 10.0F;
            Trajectory_FROM_File.readInt();
            int Energy_FROM = Trajectory_FROM_File.readInt();
            int Rhythm_FROM = Trajectory_FROM_File.readInt();
            int PauseTime_FROM = Trajectory_FROM_File.readInt();
            set_UTC_Time(UTCTime_FROM, 2);
            set_UTC_Time(StopTime_FROM, 5);
            // This long copy keeps the value read from the file, while PauseTime_FROM itself is
            // zeroed later for a single track.
            long Pause_Time_FROM = PauseTime_FROM;
            set_UTC_Time(Pause_Time_FROM, 8);
            set_UTC_Time(Is_Reference_Data_Int(Trajectory_FROM_File, 64), 8);
            setSteps(Steps_FROM, 2);
            setSteps(Steps_FROM, 4);
            int Aceleration_FROM = Is_Reference_Data_Short(Trajectory_FROM_File, 100);
            String Walk_Mode_FROM = Is_Reference_Mode(Trajectory_FROM_File, 1);
            float File_Resolution_FROM = Is_Reference_Data_Short(Trajectory_FROM_File, 142) / 10.0F;
            String Distance_Tag_FROM;
            int Level_Flag_FROM;
            if (File_Resolution_FROM < 0.0F)
            {
                File_Resolution_FROM = -File_Resolution_FROM;
                Distance_Tag_FROM = "P";
                Level_Flag_FROM = 1;
            } else
            {
                Distance_Tag_FROM = "M";
                Level_Flag_FROM = 0;
            }
            String Walk_Kind_FROM = is_File_Kind(Is_Reference_Data_Byte(Trajectory_FROM_File, 5));
            int Height_Up_FROM = Is_Reference_Data_Short(Trajectory_FROM_File, 164);
            int Height_Down_FROM = Is_Reference_Data_Short(Trajectory_FROM_File, 180);
            int Heart_Beat_FROM = Is_Reference_Data_Short(Trajectory_FROM_File, 174);
            short SPO2_FROM = is_SPO2(Is_Reference_Data_Byte(Trajectory_FROM_File, 41));
            Trajectory_FROM_File.seek(18L);
            long Walk_Time_FROM = Trajectory_FROM_File.readLong();
            Trajectory_FROM_File.seek(51L);
            byte File_Time_FROM = Trajectory_FROM_File.readByte();
            Trajectory_FROM_File.seek(42L);
            if (Trajectory_FROM_File.readShort() != 0)
            {
                is_Barometer_FROM = true;
            }
            Trajectory_FROM_File.seek(252L);
            float VSpeed_Down_FROM = Math.abs(Trajectory_FROM_File.readShort() / 10.0F);
            float VSpeed_Up_FROM = Math.abs(Trajectory_FROM_File.readShort() / 10.0F);

            // The day name comes from the outward stop time and is written in English.
            Date date = new Date(StopTime_TO);
            Locale locale = Locale.ENGLISH;
            DateFormat dayFormat = new SimpleDateFormat("EEEE", locale);
            String Day_Name = dayFormat.format(date).substring(0, 1).toUpperCase(locale) + dayFormat.format(date).substring(1);

            String Distance_Text_TO, Distance_Text_FROM;
            // Locomotion index 11 switches to "mi" and "kts" and leaves out the elevation block.
            // In the km branch the cast truncates before dividing: 12345.6 becomes 12345 and shows
            // as 12.345 km.
            if (getLocomotionIndex() != 11)
            {
                Distance_Text_TO = (int) Distance_TO / 1000.0F + " km\n";
                Distance_Text_FROM = (int) Distance_FROM / 1000.0F + " km\n";
            } else
            {
                Distance_Text_TO = Distance_TO * C_MI + " mi\n";
                Distance_Text_FROM = Distance_FROM * C_MI + " mi\n";
            }

            // Integer mean, truncated toward zero: 45123456 and 45123459 give 45123457.
            if (Track_Count == 2)
            {
                Latitude_TO = (Latitude_TO + Latitude_FROM) / 2;
                Longitude_TO = (Longitude_TO + Longitude_FROM) / 2;
            }
            average_lat = Latitude_TO;
            average_lon = Longitude_TO;
            // With a single track both sides are equal, so these are simply that track's extremes.
            int Maximum_Elevation = Math.max(HigherAltitude_TO, HigherAltitude_FROM);
            int Minimum_Elevation = Math.min(LowerAltitude_TO, LowerAltitude_FROM);

            int Slope_Down;
            // For direction 3 only the outward slopes are used. Otherwise SlopeUP_TO is
            // overwritten with the larger up slope and the smaller down slope is taken, and every
            // later use sees the merged value.
            if (get_File_Dir() == 3)
            {
                Slope_Down = SlopeDown_TO;
            } else
            {
                SlopeUP_TO = SlopeUP_FROM > SlopeUP_TO ? SlopeUP_FROM : SlopeUP_TO;
                Slope_Down = Math.min(SlopeDown_FROM, SlopeDown_TO);
            }
            String Slope_Up_Text = String.valueOf(SlopeUP_TO);
            String Slope_Down_Text = String.valueOf(Slope_Down);
            String sarUP, sarDOWN;
            // Only positive values get an explicit "+", because String.valueOf already writes "-"
            // for negatives. Zero stays unsigned and gets the middle arrow.
            if (SlopeUP_TO <= -1)
            {
                sarUP = "\u2798";
            } else if (SlopeUP_TO >= 1)
            {
                Slope_Up_Text = "+" + SlopeUP_TO;
                sarUP = "\u279a";
            } else
            {
                sarUP = "\u2799";
            }
            if (Slope_Down <= -1)
            {
                sarDOWN = "\u2798";
            } else if (Slope_Down >= 1)
            {
                Slope_Down_Text = "+" + Slope_Down;
                sarDOWN = "\u279a";
            } else
            {
                sarDOWN = "\u2799";
            }

            SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm:ss a", locale);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", locale);
            timeFormat.setTimeZone(TimeZone.getTimeZone(getZoneId()));
            dateFormat.setTimeZone(TimeZone.getTimeZone(getZoneId()));
            // Time_Convert must return at least 8 characters here, or substring throws
            // StringIndexOutOfBoundsException, which the IOException handler does not catch.
            String Duration_TO = Time_Convert(Walk_Time_TO).substring(0, 8);
            String Duration_FROM = Time_Convert(Walk_Time_FROM).substring(0, 8);

            // Stride in hundredths of the distance unit per step: 1500 over 2000 steps gives 75,
            // shown as 0.75 m. Zero steps give 0 instead of a float division by zero.
            float Stride_TO = Steps_TO != 0 ? Distance_TO * 100.0F / Steps_TO : 0.0F;
            float Stride_FROM = Steps_FROM != 0 ? Distance_FROM * 100.0F / Steps_FROM : 0.0F;

            String Speed_Text_TO, Speed_Text_FROM;
            if (getLocomotionIndex() != 11)
            {
                // The cast keeps one decimal after the /10: a stored 139 gives (int) 50.04 = 50,
                // shown as 5.0 km/h.
                Speed_Text_TO = (int) (AverageSpeed_TO * 0.36F) / 10.0F + " km/h\n";
                Speed_Text_FROM = (int) (AverageSpeed_FROM * 0.36F) / 10.0F + " km/h\n";
            } else
            {
                Speed_Text_TO = (int) (AverageSpeed_TO * 0.19438462F) / 10.0F + " kts\n";
                Speed_Text_FROM = (int) (AverageSpeed_FROM * 0.19438462F) / 10.0F + " kts\n";
            }

            // Detailed summary, one line per direction
            StringBuilder DisplayStr1 = new StringBuilder("  TRACK SUMMARY (DETAIL)  \n\n");
            DisplayStr1.append(Day_Name);
            DisplayStr1.append(" : ");
            DisplayStr1.append(dateFormat.format(UTCTime_TO));
            DisplayStr1.append("\n(");
            DisplayStr1.append(is_Title(walk_name));
            DisplayStr1.append(")\n\nDistance (");
            DisplayStr1.append(Distance_Tag_TO);
            DisplayStr1.append(") \u2192 ");
            DisplayStr1.append(Distance_Text_TO);
            DisplayStr1.append("Distance (");
            DisplayStr1.append(Distance_Tag_FROM);
            DisplayStr1.append(") \u2190 ");
            DisplayStr1.append(Distance_Text_FROM);
            DisplayStr1.append("Time Spent \u2192 ");
            DisplayStr1.append(Duration_TO);
            DisplayStr1.append("\nTime Spent \u2190 ");
            DisplayStr1.append(Duration_FROM);
            DisplayStr1.append("\n");
            if (getLocomotionIndex() != 11)
            {
                DisplayStr1.append("Elevation ");
                if (is_Barometer_TO)
                    DisplayStr1.append("B");
                else
                    DisplayStr1.append("G");
                DisplayStr1.append(" \u21a1\u219f \u2192 (");
                DisplayStr1.append(LowerAltitude_TO);
                DisplayStr1.append(" / ");
                DisplayStr1.append(HigherAltitude_TO);
                DisplayStr1.append(") m\nElevation ");
                if (is_Barometer_FROM)
                    DisplayStr1.append("B");
                else
                    DisplayStr1.append("G");
                DisplayStr1.append(" \u21a1\u219f \u2190 (");
                DisplayStr1.append(LowerAltitude_FROM);
                DisplayStr1.append(" / ");
                DisplayStr1.append(HigherAltitude_FROM);
                DisplayStr1.append(") m\n");
                String laGH_TO = "", laGH_FROM = "";
                if (GlobalHeight_TO > 0) laGH_TO = "+";
                if ((GlobalHeight_FROM > 0) || (GlobalHeight_FROM >= 0)) laGH_FROM = "+";
                if (Math.abs(GlobalHeight_TO) >= 10)
                {
                    DisplayStr1.append("Global Height");
                    DisplayStr1.append("\u25b2\u2192 ");
                    DisplayStr1.append(laGH_TO);
                    DisplayStr1.append(GlobalHeight_TO);
                    DisplayStr1.append(" m\n");
                } else
                {
                    DisplayStr1.append("Total Height");
                    DisplayStr1.append("\u25b2\u2192 +");
                    DisplayStr1.append(HigherAltitude_TO - LowerAltitude_TO);
                    DisplayStr1.append(" m\n");
                }
                if (Math.abs(GlobalHeight_FROM) >= 10)
                {
                    DisplayStr1.append("Global Height");
                    DisplayStr1.append("\u25bc\u2190 ");
                    DisplayStr1.append(laGH_FROM);
                    DisplayStr1.append(GlobalHeight_FROM);
                    DisplayStr1.append(" m\n");
                } else
                {
                    DisplayStr1.append("Total Height");
                    DisplayStr1.append("\u25b2\u2190 +");
                    DisplayStr1.append(HigherAltitude_FROM - LowerAltitude_FROM);
                    DisplayStr1.append(" m\n");
                }
                String HeightPlusTO = (Height_Up_TO != 0) ? " (+" : " (";
                String HeightPlusFROM = (Height_Up_FROM != 0) ? " (+" : " (";
                DisplayStr1.append("Height \u27b9\u27b7 \u2192");
                DisplayStr1.append(HeightPlusTO);
                DisplayStr1.append(Height_Up_TO);
                DisplayStr1.append(" /");
                DisplayStr1.append(Height_Down_TO);
                DisplayStr1.append(") m\nHeight \u27b9\u27b7 \u2190");
                DisplayStr1.append(HeightPlusFROM);
                DisplayStr1.append(Height_Up_FROM);
                DisplayStr1.append(" /");
                DisplayStr1.append(Height_Down_FROM);
                DisplayStr1.append(") m\nSlope ");
                DisplayStr1.append(sarUP);
                DisplayStr1.append(sarDOWN);
                DisplayStr1.append(" (");
                DisplayStr1.append(Slope_Up_Text);
                DisplayStr1.append("/");
                DisplayStr1.append(Slope_Down_Text);
                DisplayStr1.append(") %\n");
            }
            DisplayStr1.append("Start Time \u2192");
            DisplayStr1.append(timeFormat.format(UTCTime_TO));
            DisplayStr1.append("\nStop   Time \u2190");
            DisplayStr1.append(timeFormat.format(StopTime_FROM));
            DisplayStr1.append("\nH. Speed \u2194 \u2192 ");
            DisplayStr1.append(Speed_Text_TO);
            DisplayStr1.append("H Speed \u2194 \u2190 ");
            DisplayStr1.append(Speed_Text_FROM);
            DisplayStr1.append("V. Speed \u2195 \u2192 (+");
            // Adding 0.5 before the cast rounds half up: 12.5 becomes 13. The negated down speed
            // rounds away from zero: 12.5 becomes -13.
            DisplayStr1.append((int) (VSpeed_Up_TO + 0.5F));
            DisplayStr1.append(" /");
            DisplayStr1.append((int) (-VSpeed_Down_TO - 0.5F));
            DisplayStr1.append(") m/h\nV. Speed \u2195 \u2190 (+");
            DisplayStr1.append((int) (VSpeed_Up_FROM + 0.5F));
            DisplayStr1.append(" /");
            DisplayStr1.append((int) (-VSpeed_Down_FROM - 0.5F));
            DisplayStr1.append(") m/h\nAcceleration \u2192 ");
            // Stored in hundredths: 245 shows as 2.45.
            DisplayStr1.append(Aceleration_TO / 100.0F);
            DisplayStr1.append(" m/s\u00b2\nAcceleration \u2190 ");
            DisplayStr1.append(Aceleration_FROM / 100.0F);
            DisplayStr1.append(" m/s\u00b2\n");

            // 1: pedometer and energy, 2: energy only, 0: neither
            int Activity_Kind;
            // Indices up to 6 other than 5 show pedometer data and energy. Index 5 falls to the
            // next branch with 7 and 8 and shows energy only. Higher indices show neither.
            if (getLocomotionIndex() <= 6 && getLocomotionIndex() != 5)
            {
                DisplayStr1.append("Pedometer \u2192 ");
                DisplayStr1.append(Steps_TO);
                DisplayStr1.append(" Steps\nPedometer \u2190 ");
                DisplayStr1.append(Steps_FROM);
                DisplayStr1.append(" Steps\nRhythm \u2192 ");
                DisplayStr1.append(Rhythm_TO);
                DisplayStr1.append(" Steps / Minute\nRhythm \u2190 ");
                DisplayStr1.append(Rhythm_FROM);
                DisplayStr1.append(" Steps / Minute\nStride \u2192 ");
                DisplayStr1.append((int) (Stride_TO + 0.5F) / 100.0F);
                DisplayStr1.append(" m\nStride \u2190 ");
                DisplayStr1.append((int) (Stride_FROM + 0.5F) / 100.0F);
                DisplayStr1.append(" m\n");
                Activity_Kind = 1;
            } else if (getLocomotionIndex() <= 8)
            {
                Activity_Kind = 2;
            } else
            {
                Activity_Kind = 0;
            }
            if (Activity_Kind != 0)
            {
                DisplayStr1.append("Energy \u2192 ");
                DisplayStr1.append(Energy_TO);
                DisplayStr1.append(" kcal\nEnergy \u2190 ");
                DisplayStr1.append(Energy_FROM);
                DisplayStr1.append(" kcal\n");
            }
            // Both lines are printed when either rate is nonzero, so a side without data shows 0.
            if ((Heart_Beat_TO != 0) || (Heart_Beat_FROM != 0))
            {
                DisplayStr1.append("Heart Rate \u2192 ");
                DisplayStr1.append(Heart_Beat_TO);
                DisplayStr1.append(" bpm (");
                DisplayStr1.append(is_Heart_Status(Heart_Beat_TO));
                DisplayStr1.append(")\nHeart Rate \u2190 ");
                DisplayStr1.append(Heart_Beat_FROM);
                DisplayStr1.append(" bpm (");
                DisplayStr1.append(is_Heart_Status(Heart_Beat_FROM));
                DisplayStr1.append(")\n");
            }
            if ((SPO2_TO != 0) || (SPO2_FROM != 0))
            {
                DisplayStr1.append("Blood Oxygen \u2192 ");
                DisplayStr1.append(SPO2_TO);
                DisplayStr1.append(" %\nBlood Oxygen \u2190 ");
                DisplayStr1.append(SPO2_FROM);
                DisplayStr1.append(" %\n");
            }
            if (Activity_Kind == 1)
            {
                DisplayStr1.append("Level \u2192 ");
                int Locomotion_Index = getLocomotionIndex();
                float Elevation_Range = Maximum_Elevation - Minimum_Elevation;
                // The level uses moving time (walk time minus pause) and the elevation range
                // across both tracks.
                DisplayStr1.append(is_Walk_Level(Level_Flag_TO, Locomotion_Index, Distance_TO, Walk_Time_TO - PauseTime_TO, Elevation_Range));
                DisplayStr1.append("\nLevel \u2190 ");
                DisplayStr1.append(is_Walk_Level(Level_Flag_FROM, getLocomotionIndex(), Distance_FROM, Walk_Time_FROM - Pause_Time_FROM, Elevation_Range));
                DisplayStr1.append("\n");
            }
            // A zero byte at offset 51 means distance-based resolution in metres ("S"); any other
            // value means time-based resolution in seconds ("T").
            DisplayStr1.append(File_Time_TO == 0 ? "Resolution (S) \u2192 " : "Resolution (T) \u2192 ");
            DisplayStr1.append(File_Resolution_TO);
            if (File_Time_TO == 0)
                DisplayStr1.append(" m\n");
            else
                DisplayStr1.append(" s\n");
            DisplayStr1.append(File_Time_FROM == 0 ? "Resolution (S) \u2190 " : "Resolution (T) \u2190 ");
            DisplayStr1.append(File_Resolution_FROM);
            if (File_Time_FROM == 0)
                DisplayStr1.append(" m\n");
            else
                DisplayStr1.append(" s\n");
            DisplayStr1.append("Mode \u2192 ");
            DisplayStr1.append(Walk_Mode_TO);
            DisplayStr1.append(" (");
            DisplayStr1.append(Waypoints_Count_TO);
            DisplayStr1.append(" Pts)\nMode \u2190 ");
            DisplayStr1.append(Walk_Mode_FROM);
            DisplayStr1.append(" (");
            DisplayStr1.append(Waypoints_Count_FROM);
            DisplayStr1.append(" Pts)\nType \u21c6 ");
            DisplayStr1.append(is_Walk_Kind(Walk_Kind_TO, Walk_Kind_FROM));

            float Total_Distance = Distance_TO + Distance_FROM;
            String Global_Speed_Text, Total_Distance_Text;
            if (getLocomotionIndex() != 11)
            {
                // Dividing by 20 instead of 10 averages the two speeds: 139 + 150 = 289, and (int)
                // 104.04 = 104, shown as 5.2 km/h.
                Global_Speed_Text = (int) ((AverageSpeed_TO + AverageSpeed_FROM) * 0.36F) / 20.0F + " km/h\n";
                Total_Distance_Text = (int) Total_Distance / 1000.0F + " km";
            } else
            {
                // 289 gives (int) 56.17 = 56, and 56 / 20 gives 2.8 kts.
                Global_Speed_Text = (int) ((AverageSpeed_TO + AverageSpeed_FROM) * C_KT / 10.0F) / 20.0F + " kts\n";
                Total_Distance_Text = (int) (Total_Distance * 0.5399568) / 1000.0F + " mi";
            }

            long Total_Walk_Time = Walk_Time_TO + Walk_Time_FROM;
            String Total_Duration = Time_Convert(Total_Walk_Time).substring(0, 8);
            int Total_Steps = Steps_FROM + Steps_TO;
            String Stop_Time_Text = timeFormat.format(StopTime_FROM);
            // With two tracks, Distance_TO and Steps_TO become the totals, so the pedometer and
            // level lines of the global text show combined values. A single track keeps its own
            // values, because the sums would count it twice.
            if (Track_Count == 2)
            {
                Distance_TO = Total_Distance;
                Steps_TO = Total_Steps;
            } else
            {
                Total_Duration = Time_Convert(Walk_Time_TO).substring(0, 8);
                Stop_Time_Text = timeFormat.format(StopTime_TO);
                if (getLocomotionIndex() != 11)
                    Total_Distance_Text = (int) Distance_TO / 1000.0F + " km";
                else
                    Total_Distance_Text = (int) (Distance_TO * 0.5399568) / 1000.0F + " mi";
            }

            // For a single track both totals are doubled, so the ratio still equals the track's
            // own stride.
            float Stride_Global = Total_Steps != 0 ? Total_Distance * 100.0F / Total_Steps : 0.0F;
            // Zeroing the return values keeps the global sums of pause, points and height from
            // counting a single track twice.
            if (Track_Count != 2)
            {
                PauseTime_FROM = 0;
                Waypoints_Count_FROM = 0;
                Height_Down_FROM = 0;
                Height_Up_FROM = 0;
            }
            date = new Date(StopTime_TO);
            String Global_Day_Name = dayFormat.format(date).substring(0, 1).toUpperCase(locale) + dayFormat.format(date).substring(1);

            // Global summary of both directions together
            StringBuilder DisplayStr2 = new StringBuilder("  TRACK SUMMARY (GLOBAL)  \n\n");
            DisplayStr2.append(Global_Day_Name);
            DisplayStr2.append(" : ");
            DisplayStr2.append(dateFormat.format(UTCTime_TO));
            DisplayStr2.append("\n(");
            DisplayStr2.append(is_Title(walk_name));
            DisplayStr2.append(")\n\nWeather : ");
            DisplayStr2.append(Weather);
            DisplayStr2.append("\nDistance (");
            DisplayStr2.append(Distance_Tag_TO);
            DisplayStr2.append(") : ");
            DisplayStr2.append(Total_Distance_Text);
            DisplayStr2.append("\nTime Spent : ");
            DisplayStr2.append(Total_Duration);
            DisplayStr2.append("\n");
            if (getLocomotionIndex() != 11)
            {
                DisplayStr2.append("Elevation ");
                if (is_Barometer_TO)
                    DisplayStr2.append("B");
                else
                    DisplayStr2.append("G");
                DisplayStr2.append(" \u21a1\u219f : (");
                DisplayStr2.append(Lowest_Altitude_TO);
                DisplayStr2.append(" / ");
                DisplayStr2.append(Maximum_Elevation);
                DisplayStr2.append(") m\nHeight \u27b9\u27b7 : ");
                int Height_Up_Total = Height_Up_TO + Height_Up_FROM;
                DisplayStr2.append(Height_Up_Total != 0 ? "(+" : "(");
                if (Track_Count == 2)
                {
                    DisplayStr2.append(Height_Up_Total);
                    DisplayStr2.append(" /");
                    DisplayStr2.append(Height_Down_TO + Height_Down_FROM);
                    DisplayStr2.append(") m\n");
                } else
                {
                    DisplayStr2.append(Height_Up_TO);
                    DisplayStr2.append(" /");
                    DisplayStr2.append(Height_Down_TO);
                    DisplayStr2.append(") m\n");
                }
                DisplayStr2.append("Slope ");
                DisplayStr2.append(sarUP);
                DisplayStr2.append(sarDOWN);
                DisplayStr2.append(" : (");
                DisplayStr2.append(Slope_Up_Text);
                DisplayStr2.append(" /");
                DisplayStr2.append(Slope_Down_Text);
                DisplayStr2.append(") %\n");
            }
            DisplayStr2.append("Start Time : ");
            DisplayStr2.append(timeFormat.format(UTCTime_TO));
            DisplayStr2.append("\nStop   Time : ");
            DisplayStr2.append(Stop_Time_Text);
            DisplayStr2.append("\n");
            long Total_Pause_Time;
            // Example of the gap for two tracks: an outward stop at 10:00 and a return start at
            // 10:15 add 900000 ms of pause.
            if (Track_Count != 2)
                Total_Pause_Time = PauseTime_TO + PauseTime_FROM;
            else
                // The gap between the end of the outward and the start of the return track counts as pause
                Total_Pause_Time = PauseTime_FROM + PauseTime_TO + (UTCTime_FROM - StopTime_TO);
            // The pause line is left out when the total is exactly zero.
            if (Total_Pause_Time != 0L)
            {
                DisplayStr2.append("Pause Time : ");
                // Only the first 8 characters of the converted time are appended.
                DisplayStr2.append(Time_Convert(Total_Pause_Time), 0, 8);
                DisplayStr2.append("\n");
            }
            DisplayStr2.append("H. Speed \u2194 : ");
            DisplayStr2.append(Global_Speed_Text);
            DisplayStr2.append("V. Speed \u2195 : (+");
            DisplayStr2.append(is_Average_V_Speed(VSpeed_Up_TO, VSpeed_Up_FROM));
            DisplayStr2.append(" /");
            DisplayStr2.append(-is_Average_V_Speed(VSpeed_Down_TO, VSpeed_Down_FROM));
            DisplayStr2.append(") m/h\nAcceleration : ");
            // Adding 1 before the integer halving rounds half up for non-negative sums: 245 + 250
            // + 1 = 496, halved to 248, shown as 2.48.
            DisplayStr2.append((Aceleration_TO + Aceleration_FROM + 1) / 2 / 100.0F);
            DisplayStr2.append(" m/s\u00b2\n");
            int Global_Activity_Kind;
            if (getLocomotionIndex() <= 6 && getLocomotionIndex() != 5)
            {
                DisplayStr2.append("Pedometer : ");
                DisplayStr2.append(Steps_TO);
                DisplayStr2.append(" Steps\nRhythm : ");
                DisplayStr2.append((Rhythm_TO + Rhythm_FROM) / 2);
                DisplayStr2.append(" Steps / Minute\nStride : ");
                DisplayStr2.append((int) (Stride_Global + 0.5F) / 100.0F);
                DisplayStr2.append(" m\n");
                Global_Activity_Kind = 1;
            } else if (getLocomotionIndex() <= 8)
            {
                Global_Activity_Kind = 2;
            } else
            {
                Global_Activity_Kind = 0;
            }
            if (Global_Activity_Kind != 0)
            {
                DisplayStr2.append("Energy : ");
                if (Track_Count != 2)
                    DisplayStr2.append(Energy_TO);
                else
                    DisplayStr2.append(Energy_TO + Energy_FROM);
                DisplayStr2.append(" kcal\n");
            }
            // The rates are averaged only when both are nonzero. Otherwise the nonzero one is
            // shown alone.
            if ((Heart_Beat_TO != 0) || (Heart_Beat_FROM != 0))
            {
                DisplayStr2.append("Heart Rate : ");
                String Heart_Status;
                if (Heart_Beat_FROM == 0)
                {
                    DisplayStr2.append(Heart_Beat_TO);
                    Heart_Status = is_Heart_Status(Heart_Beat_TO);
                } else if (Heart_Beat_TO == 0)
                {
                    DisplayStr2.append(Heart_Beat_FROM);
                    Heart_Status = is_Heart_Status(Heart_Beat_FROM);
                } else
                {
                    int Heart_Beat_Sum = Heart_Beat_TO + Heart_Beat_FROM;
                    DisplayStr2.append(Heart_Beat_Sum / 2);
                    Heart_Status = is_Heart_Status(Heart_Beat_Sum / 2);
                }
                DisplayStr2.append(" bpm (");
                DisplayStr2.append(Heart_Status);
                DisplayStr2.append(")\n");
            }
            // Unlike the detailed text, the global line needs both values nonzero before it
            // averages them.
            if ((SPO2_TO != 0) && (SPO2_FROM != 0))
            {
                DisplayStr2.append("Blood Oxygen : ");
                DisplayStr2.append((SPO2_TO + SPO2_FROM) / 2);
                DisplayStr2.append(" %\n");
            }
            if (Global_Activity_Kind == 1)
            {
                DisplayStr2.append("Level : ");
                DisplayStr2.append(is_Walk_Level(Level_Flag_TO, getLocomotionIndex(), Distance_TO,
                        Total_Walk_Time - PauseTime_TO - PauseTime_FROM, Maximum_Elevation - Minimum_Elevation));
                DisplayStr2.append("\n");
            }
            String Resolution_Label;
            // The label and unit follow the outward file only, even when the return file differs.
            if (File_Time_TO == 0)
                Resolution_Label = "Resolution (S) : ";
            else
                Resolution_Label = "Resolution (T) : ";
            if (Track_Count == 2)
            {
                DisplayStr2.append(Resolution_Label);
                DisplayStr2.append("(");
                DisplayStr2.append(File_Resolution_TO);
                DisplayStr2.append("/");
                DisplayStr2.append(File_Resolution_FROM);
                DisplayStr2.append(")");
            } else
            {
                DisplayStr2.append(Resolution_Label);
                DisplayStr2.append(File_Resolution_TO);
            }
            if (File_Time_TO == 0)
                DisplayStr2.append(" m\n");
            else
                DisplayStr2.append(" s\n");
            DisplayStr2.append("Mode : ");
            // Modes that match ignoring case are shown once. Otherwise both are shown with a slash
            // between them.
            if (Walk_Mode_TO.equalsIgnoreCase(Walk_Mode_FROM))
            {
                DisplayStr2.append(Walk_Mode_TO);
            } else
            {
                DisplayStr2.append(Walk_Mode_TO);
                DisplayStr2.append("/");
                DisplayStr2.append(Walk_Mode_FROM);
            }
            DisplayStr2.append(" (");
            DisplayStr2.append(Waypoints_Count_TO + Waypoints_Count_FROM);
            DisplayStr2.append(" Pts)\nType : ");
            DisplayStr2.append(is_Walk_Kind(Walk_Kind_TO, Walk_Kind_FROM));

            // A single track gets the global text in both slots, since its detailed text would
            // only repeat that track.
            if (Track_Count == 2)
            {
                setDisplayStr1(DisplayStr1.toString());
                setDisplayStr2(DisplayStr2.toString());
            } else
            {
                setDisplayStr1(DisplayStr2.toString());
                setDisplayStr2(DisplayStr2.toString());
            }
            Trajectory_TO_File.close();
            Trajectory_FROM_File.close();
            return;
        } catch (IOException e)
        {
        }
        // Reached only through the IOException handler; the normal path returns earlier.
        isToast(localContext, "I/O Error !", Toast.LENGTH_LONG, 0);
    }

/**
 * This class holds shared static state and builds the text of the environment, performance,
 * position and user panels from a Point. Each builder returns init_str followed by its own lines.
 */

    public static String elaborate_String_ENV(StringBuilder init_string, Point this_point ) {

        int n_mode = this_point.getLocomotion();
        String str_mode = is_Locomotion_Mode_F(n_mode);
        StringBuilder str_ENV= new StringBuilder();
        str_ENV.append(init_string);

//****************************************** Meteo

        if (this_point.getLuminosity() > 2) {              // CASE OF WEATHER KNOWN
            // The weather text is only added when luminosity is above 2. The light description is
            // always appended.
            str_ENV.append(is_Weather_Code_F(this_point.getMeteo()));
            str_ENV.append(" : ");
           }
            // The magnetic components are stored in tenths of µT (523 is shown as 52.3). The
            // gravity components are printed exactly as stored.
            str_ENV.append(is_Light(this_point.getLuminosity()))
                .append("\nAmbient Light : ")
                .append(this_point.getLuminosity())
                .append(" lx\nMagnetism : ")                         // Absolute Field
                .append(this_point.getMagnetic_R())
                .append(IsMagneticIcon(this_point.getLocation()))
                .append(" \u00B5T\n (X : ")
                .append(this_point.getMagnetic_X() / 10.0f)
                .append(", Y : ")
                .append(this_point.getMagnetic_Y() / 10.0f)
                .append(", Z : ")
                .append(this_point.getMagnetic_Z() / 10.0f)
                .append(") \u00B5T \nGravity : ")                    // Absolute Field
                .append(this_point.getGravity_R())
                .append(IsGravityIcon(this_point.getLocation()))
                .append(" m/s\u00B2\n(X : ")
                .append(this_point.getGravity_X())
                .append(", Y : ")
                .append(this_point.getGravity_Y())
                .append(", Z : ")
                .append(this_point.getGravity_Z())
                .append(") m/s\u00B2\n");
        // A pressure of zero means no barometer reading, so the line is left out.
        if (this_point.getPressure() != 0.0f ) str_ENV.append("Atm. Pressure : ").append(this_point.getPressure()).append(" mbar\n");
        // A temperature beginning with "0.0°" is treated as absent, so a real reading of exactly
        // zero is hidden too.
        if (!this_point.getTemperature().startsWith("0.0\u00B0")) str_ENV.append("Temperature : ").append(this_point.getTemperature()).append("\n");
        if (this_point.getHumidity()!=0.0f) str_ENV.append("Humidity : ").append(this_point.getHumidity()).append(" %\n");
        str_ENV.append("Ambient Noise : ").append(this_point.getSNR()).append(" dB\n");
        // Strength is held as a positive magnitude and printed negated: 85 becomes -85 dBm. Values
        // above 127 are not shown.
        if (this_point.getStrength() <= 127)  str_ENV.append("GSM Signal : ").append(-this_point.getStrength()).append(" dBm\n");
        str_ENV.append("Alarm(s) : ")
                .append(IsKindOfAlarm(this_point.getLocation()))
                .append("\nMode : ")
                .append(str_mode);

            return str_ENV.toString();
        };

// *************   Performance function

    public static String elaborate_String_PERF(String init_string, StringBuilder init_str, Point this_point) {

        // This builds the performance panel. init_string's prefix selects the time slots, and
        // init_str is copied first.
        StringBuilder str_PERF= new StringBuilder();
        long up_time=0;
        long down_time=0;
        // The first letter of init_string picks the stored time slots: T reads slots 1 and 7, F
        // reads 2 and 8, U or X reads 3 and 9. Any other prefix leaves both times at 0. way_kind
        // is static and is written only for T and F, so the other prefixes keep whatever value it
        // already had.
        if ( init_string.startsWith("T"))  {
            way_kind=0;
            up_time=get_UTC_Time(1);
            down_time=get_UTC_Time(7);
        }
        if ( init_string.startsWith("F"))  {
            way_kind=1;
            up_time=get_UTC_Time(2);
            down_time=get_UTC_Time(8);
        }
        if ( init_string.startsWith("U") || init_string.startsWith("X"))  {
            up_time=get_UTC_Time(3);
            down_time=get_UTC_Time(9);
        }

        str_PERF.append(init_str);

        int n_tot=this_point.getNb_positions();
        int n_mode = this_point.getLocomotion();
        String str_mode = is_Locomotion_Mode_F(n_mode);
        // The down time is scaled by getNumber() / n_tot, multiplying first so the long division
        // keeps precision (600000 × 30 / 120 = 150000). It is skipped when n_tot is zero, to avoid
        // dividing by zero, and when init_string is exactly "UX".
        if ( (n_tot != 0) && !(init_string.equals("UX")))  down_time =down_time*this_point.getNumber() / n_tot;
        float e_spent=0;
        int climb;
        if ( this_point.getSlope() >= 1 ) climb= this_point.getSlope()/100 +1; else climb= this_point.getSlope() / 100;

        float foot_length=0;
        if (this_point.getNb_Steps()!=0) {
            // The ratio keeps the distance units, and the display below multiplies it by 1000 and
            // divides by 100. For example, 1.2 over 1500 steps gives 0.08, which is shown as a 0.8
            // m stride.
            foot_length= this_point.getDistance()*100/this_point.getNb_Steps();
        }

        // Anything above 2000 is treated as implausible and the stride is shown as 0.
        if (foot_length > 2000.0f) {
            foot_length= 0.0f;
         }

        StringBuilder dist_string = new StringBuilder();
        StringBuilder speed_string = new StringBuilder();

        if (n_mode != 11 ) {
            dist_string.append(" Distance : ")
            .append(this_point.getDistance())
            .append(" km \n");
            speed_string.append("H. Speed \u2194 : ")
                    .append(this_point.getSpeed(n_mode))
                    .append(" km/h\n");
        }
        else {
            // 0.5399568 converts km to nautical miles, truncated to three decimals. For example,
            // 10 km is shown as 5.399 "mi". Mode 11 always uses this unit and labels the speed in
            // kts.
            dist_string.append(" Distance : ")
                    .append((int)(this_point.getDistance()*0.5399568*1000) / 1000.0f)
                    .append(" mi \n");
            speed_string.append("H. Speed \u2194 : ")
                    .append(this_point.getSpeed(n_mode))
                    .append(" kts\n");
        }

        speed_string.append("V. Speed \u2195 : ")
                .append(this_point.getVSpeed())
                .append(" m/h\n");

        str_PERF.append(" Time Spent : ")
                .append(Time_Convert(this_point.getDuration()),0,8)
                .append(" \n");
        if (this_point.getPauseTime() != 0) str_PERF.append(" Pause Time : ").append(Time_Convert(this_point.getPauseTime()),0,8).append("\n");
        str_PERF.append(dist_string);
        if (n_mode != 11) {
            str_PERF.append("Height \u25B2\u25BC : (")
                    .append(this_point.getGlobalPosHeight_Str())
                    .append(" / "+this_point.getGlobalNegHeight_Str())
                    .append(") m\nHeight \u27B9\u27B7 : (");

            String sign_1 = " ", sign_2 = " ";
            // A sign is shown only for a nonzero height, so zero is printed after a space.
            if (this_point.getPosHeight() != 0.0f) sign_1 = "+";
            if (this_point.getNegHeight() != 0.0f) sign_2 = "-";
            str_PERF.append(sign_1)
                    .append(this_point.getPosHeight())
                    .append(" /")
                    .append(sign_2)
                    .append(this_point.getNegHeight())
                    .append(") m\n");
        }
        str_PERF.append(speed_string)
                .append("Acceleration : ")
                .append(this_point.getAcceler_R())
                .append(" m/s\u00B2\n(X : ")
                .append(this_point.getAcceler_X())
                .append(", Y : ")
                .append(this_point.getAcceler_Y())
                .append(", Z : ")
                .append(this_point.getAcceler_Z())
                .append(") m/s\u00B2\n")
                .append("Rotation Speed : ")
                .append(this_point.getRotation_R(SEC_MIN))
                .append(" Rpm\n(X : ")
                .append((int) (this_point.getRotation_X(SEC_MIN) *10) / 10.0f)
                .append(", Y : ")
                .append((int) (this_point.getRotation_Y(SEC_MIN) *10) / 10.0f)
                .append(", Z : ")
                .append((int) (this_point.getRotation_Z(SEC_MIN) *10) / 10.0f)
                .append(") Rpm");


        if ( init_string.startsWith("U")) {
            // For U the energy is recomputed from the elapsed time minus up_time and the already
            // scaled down_time. Every other prefix shows the stored energy.
            e_spent= Energy_Spent( this_point.getTime_UTC()-up_time-down_time, 2);
        }
        else {
            e_spent=this_point.getEnergy();
         }
        // Modes 5, 7 and 8 show only energy. Modes 9 and above show no energy or pedometer line.
        // Modes 6 and below, other than 5, get the pedometer block.
        if ((n_mode >6) || (n_mode==5))
            {
            if (n_mode <= 8) str_PERF.append("\nEnergy : ")
                    .append((int) e_spent)
                    .append(" kcal");
            }
        else
            {
            str_PERF.append("\nPedometer : ")
                    .append(this_point.getNb_Steps())
                    .append(" Steps\nRhythm : ")
                    .append((int)(this_point.getPerf()+0.5f))
                    .append(" Steps / Minute\nStride : ")
                    .append((int)(foot_length*1000+0.5f) / 100.0f)
                    .append(" m\nEnergy : ")
                    .append((int) e_spent)
                    .append(" kcal (").append(str_mode).append(")");
        }

        // A heart rate or blood oxygen of zero means no reading, and the line is left out.
        if (this_point.getHBR() != 0) str_PERF.append("\nHeart Rate : ")
                .append(this_point.getHBR())
                .append(" bpm (")
                .append(is_Heart_Status(this_point.getHBR()))
                .append(")");
        if (this_point.getSPO2() != 0) str_PERF.append("\nBlood Oxygen : ")
                .append(this_point.getSPO2())
                .append(" % ");
        if ((n_mode >6) || (n_mode==5))     str_PERF.append("\nMode : ").append(str_mode);

        return str_PERF.toString();
    };

// ************************************************************** Position Function

    public static String elaborate_String_POS(Context context,StringBuilder init_str, Point this_point) {

        StringBuilder str_POS= new StringBuilder();
        str_POS.append(init_str);

        // 572.957795 is 1800 / π, so this turns the slope percent into tenths of a degree. For
        // example, 10 % gives atan(0.1) = 0.0997 rad, which becomes 57 and is shown as 5.7°.
        int climb= (int)(Math.atan(this_point.getSlope()/100.0f)*572.957795);
        float angle=climb / 10.0f;

        String spec_lat = IsKindOfLoc(this_point.getLocation());
        int  n_mode = this_point.getLocomotion();
        String str_mode = is_Locomotion_Mode_F(n_mode);

        float abs_alt=0.0f;
        // Barometric altitude is computed only when a pressure reading exists. Otherwise only the
        // GPS elevation is printed.
        if (this_point.getPressure() != 0.0f )  abs_alt=is_Altitude_From_Pressure(get_Sea_Pressure(),this_point.getPressure()); // return meters
        String cap = "Azimuth : ";
        // A nonzero is_Azimut changes the label only; the value shown is still getAzimuth().
        if (is_Azimut != 0) cap= "GPS Course : ";

// ****************** Distance of the referencial point
        StringBuilder dist_string = new StringBuilder();
        if ( n_mode !=11) {
            dist_string.append("Distance : ")
                    .append(this_point.getDistance())
                    .append(" km\nRemoteness : ")
                    .append((int)(Is_Distance(lat_init, this_point.getLatitude(), lon_init, this_point.getLongitude(), 0, 0, 1) + 0.5f) / 1000.0f)
                    .append(" km\n");
        }
        else {
            dist_string.append("Distance : ")
                    .append((int)(this_point.getDistance()*0.5399568*1000) / 1000.0f)
                    .append(" mi\nRemoteness : ")
                    .append((int)(Is_Distance(lat_init, this_point.getLatitude(), lon_init, this_point.getLongitude(), 0, 0, 1)*0.5399568+0.5) / 1000.0f)
                    .append(" mi\n");
            }

        StringBuilder str_pitch=new StringBuilder();
        StringBuilder str_roll=new StringBuilder();
        StringBuilder str_slope=new StringBuilder();

        str_pitch.append("Pitch ");
        str_roll.append("Roll ");
        str_slope.append("Slope ");

        // The thresholds are in tenths of a degree, so anything under 1° either way shows the
        // level arrow. The pitch value itself is printed negated further down.
        if ( this_point.getPitch() <= -10  )  str_pitch.append("\u279A");
        else if (this_point.getPitch() >= 10)  str_pitch.append("\u2798");
        else str_pitch.append("\u2799");

        if (this_point.getRoll() <= -10 )  str_roll.append("\u2798");
        else if ( this_point.getRoll() >= 10)   str_roll.append("\u279A");
        else str_roll.append("\u2799");     // Horizontal

        String sign = "";
        // The dead band for slope is under 1 % either way. Only positive slopes get an explicit
        // "+", because negative numbers already print their own minus.
        if ( this_point.getSlope() <= -1)    {   str_slope.append("\u2798");   }

        else  if ( this_point.getSlope() >= 1)   { str_slope.append("\u279A");  sign = "+";   }

        else str_slope.append("\u2799");   //Flat

        str_POS.append("Latitude : ")
                .append(is_Lat_Long_Angle(this_point.getLatitude()/1e6f,1))
                .append("\n Longitude : ")
                .append(is_Lat_Long_Angle(this_point.getLongitude()/1e6f,2))
                .append(" \n")
                .append(dist_string);

        if (n_mode != 11) {
            str_POS.append("Elevation ");
            if ( this_point.getPressure() != 0.0f) {
                str_POS.append("G/B : (").append((int) this_point.getAltitude())
                        .append(" / ").append((int) abs_alt).append(") m\n");
            } else { str_POS.append("GPS : ").append(this_point.getAltitude()).append(" m\n"); }

            str_POS.append(str_slope)
                    .append(" : ")
                    .append(sign)
                    .append(this_point.getSlope())
                    .append(" % (")
                    .append(sign)
                    .append(angle)
                    .append("\u00B0)\n");
        }
        str_POS.append(str_roll)
                .append(" : ")
                .append(this_point.getRoll()/10.0f)
                .append("\u00B0\n")
                .append(str_pitch)
                .append(" : ")
                .append(-this_point.getPitch() / 10.0f)
                .append("\u00B0\n");

        // Whole degrees are rounded from tenths: 1234 gives 123 and 1235 gives 124. This static
        // value is overwritten on every call, as is panorama_Elevation.
        panorama_Heading= (this_point.getAzimuth()+5)/10;
        panorama_Elevation=(int) this_point.getAltitude();

        str_POS.append(cap)
                .append(this_point.getAzimuth() / 10.0f)
                .append("\u00B0")
                .append(Is_Direction(this_point.getAzimuth()/10.0f))
                .append("\nSource : ")
                .append(spec_lat)
                .append(" (S ~")
                .append(this_point.getAccuracy_GPS())
                .append(" m)\nMode : ")
                .append(str_mode);

// ------------------------------------------------- Geocoder Message if demanded

        if (display_Mode != 3) {
            // Every display_Mode except 3 appends the geocoded address, looked up through the
            // static connect_mgr.
            str_POS.append("\n\n- DESIGNATED PLACE -\n\n").append(isGeocoderAddress(connect_mgr, context, this_point.getLatitude()/1e6, this_point.getLongitude()/1e6,0));
        }

        return str_POS.toString();

    };

// ************************************************************** User Function

    public static String elaborate_String_USER(String init_string, StringBuilder init_str, Point this_point) {

        StringBuilder str_USER= new StringBuilder();
        long pause_time=0;
        // Only the pause slot is read (7, 8 or 9 for T, F, U/X). Unlike the performance panel,
        // way_kind is not touched here.
        if ( init_string.startsWith("T"))  {
            pause_time=get_UTC_Time(7);
        }
       if ( init_string.startsWith("F"))  {
           pause_time=get_UTC_Time(8);
       }
        if ( init_string.startsWith("U") || init_string.startsWith("X"))  {
            pause_time=get_UTC_Time(9);
            }

        str_USER.append(init_str);
        str_USER.append("Time Spent : ")
                .append(Time_Convert(this_point.getDuration()),0,8)
                .append("\n");
        // The pause line uses the stored slot time rather than the point's own pause time.
        if (pause_time != 0) str_USER.append("Pause Time : ").append(Time_Convert(pause_time),0,8).append("\n");

        // Every call also updates the user position as a side effect.
        setUserPosition(this_point.getLatitude(),this_point.getLongitude());

        // This uses the same tenths-of-a-degree formula as the position panel, with 1800 / π
        // written out. For example, 10 % is shown as 5.7°.
        int climb= (int)(Math.atan(this_point.getSlope()/100.0f) * 1800.0 / (float) Math.PI);
        float angle=climb / 10.0f;

        float abs_alt=0.0f;
        if (this_point.getPressure() != 0.0f )  abs_alt=is_Altitude_From_Pressure(get_Sea_Pressure(),this_point.getPressure()); // en metres

// ********************* Define Long or Short Distance

        StringBuilder dist_string = new StringBuilder();
        StringBuilder speed_string = new StringBuilder();
        if (this_point.getLocomotion() !=11 ) {
            dist_string.append(" Distance : ")
                    .append(this_point.getDistance())
                    .append(" km");
            // Steps are shown under the same mode rule as the pedometer block: 6 and below, except
            // 5.
            if ((this_point.getLocomotion()) <= 6 && (this_point.getLocomotion()) != 5) dist_string.append(" (").append(this_point.getNb_Steps()).append(" Steps) ");

            dist_string.append("\nRemoteness : ")
                    .append((int)(Is_Distance(lat_init, this_point.getLatitude(), lon_init, this_point.getLongitude(), 0, 0, 1) + 0.5f) / 1000.0f)
                    .append(" km\n");
            speed_string.append("H. Speed \u2194 : ").append(this_point.getSpeed(this_point.getLocomotion())).append(" km/h\n");
        }
        else
            {
            dist_string.append(" Distance : ")
                    .append((int)(this_point.getDistance()*0.5399568*1000) / 1000.0f)
                    .append(" mi \nRemoteness : ")
                    .append((int)(Is_Distance(lat_init, this_point.getLatitude(), lon_init, this_point.getLongitude(), 0, 0, 1)*0.5399568) / 1000.0f)
                    .append(" mi\n");
            speed_string.append("H. Speed \u2194 : ")
                    .append(this_point.getSpeed(this_point.getLocomotion()))
                    .append(" kts\n");
        }

        StringBuilder str_pitch=new StringBuilder();
        StringBuilder str_roll=new StringBuilder();
        StringBuilder str_slope=new StringBuilder();

        str_pitch.append("Pitch ");
        str_roll.append("Roll ");
        str_slope.append("Slope ");

        String cap = "Azimuth : ";
        if (is_Azimut != 0) cap= "GPS Course : ";

        if ( this_point.getPitch() <= -10  )  str_pitch.append("\u279A");
        else if (this_point.getPitch() >= 10)  str_pitch.append("\u2798");
        else str_pitch.append("\u2799");

        if (this_point.getRoll() <= -10 )  str_roll.append("\u2798");
        else if ( this_point.getRoll() >= 10)   str_roll.append("\u279A");
        else str_roll.append("\u2799");     // Horizontal

        String sign = "";
        if( this_point.getSlope() <= -1)    { str_slope.append("\u2798");   }

        else  if( this_point.getSlope() >= 1)   { str_slope.append("\u279A");  sign = "+";   }

        else str_slope.append("\u2799");   //Flat

        speed_string.append("V. Speed \u2195 : ").append(this_point.getVSpeed()).append(" m/h\n");

        str_USER.append(dist_string);

        if (this_point.getLocomotion() != 11 ) {
            str_USER.append("Elevation ");
            if ( this_point.getPressure() != 0.0f) {
                str_USER.append("G/B : (").append((int)this_point.getAltitude())
                        .append(" / ").append((int)abs_alt)
                        .append(") m\n");
            }

            else {str_USER.append("GPS : ").append(this_point.getAltitude()).append(" m\n"); }

            str_USER.append("Height \u25B2\u25BC : (")
                    .append(this_point.getGlobalPosHeight_Str())
                    .append(" / "+this_point.getGlobalNegHeight_Str())
                    .append(") m\nHeight \u27B9\u27B7 : (");

            String sign_1 = " ", sign_2 = " ";
            if (this_point.getPosHeight() != 0.0f) sign_1 = "+";
            if (this_point.getNegHeight() != 0.0f) sign_2 = "-";
            str_USER.append(sign_1)
                    .append(this_point.getPosHeight())
                    .append(" /")
                    .append(sign_2)
                    .append(this_point.getNegHeight())
                    .append(") m\n");
        }
        str_USER.append(speed_string);

        if (this_point.getLocomotion() != 11 ) {
            str_USER.append(str_slope)
                    .append(" : ")
                    .append(sign)
                    .append(this_point.getSlope())
                    .append(" % (")
                    .append(sign)
                    .append(angle)
                    .append("\u00B0)\n");
        }

        str_USER.append("Acceleration : ")
                .append(this_point.getAcceler_R())
                .append(" m/s\u00B2\n(X : ")
                .append(this_point.getAcceler_X())
                .append(", Y : ").append(this_point.getAcceler_Y())
                .append(", Z : ").append(this_point.getAcceler_Z())
                .append(") m/s\u00B2\nRotation Speed : ").append(this_point.getRotation_R(SEC_MIN))
                .append(" Rpm\n(X : ")
                .append((int) (this_point.getRotation_X(SEC_MIN)*10f) / 10.0f)
                .append(", Y : ")
                .append((int) (this_point.getRotation_Y(SEC_MIN)*10f) / 10.0f)
                .append(", Z : ")
                .append((int) (this_point.getRotation_Z(SEC_MIN)*10f)/10f)
                .append(") Rpm\n")

                .append(str_roll).append(" : ")
                .append(this_point.getRoll()/10.0f)
                .append("\u00B0\n")
                .append(str_pitch)
                .append(" : ")
                .append(-this_point.getPitch()/10.0f)
                .append("\u00B0\n")
                .append(cap)
                .append(this_point.getAzimuth() / 10.0f)
                .append("\u00B0").append(Is_Direction(this_point.getAzimuth()/10.0f))
                .append("\n");

        if ( this_point.getPressure() != 0.0f) str_USER.append("Atm. Pressure : ").append(this_point.getPressure()).append(" mbar\n");
        if (!this_point.getTemperature().startsWith("0.0\u00B0")) str_USER.append("Temperature : ").append(this_point.getTemperature()).append("\n");
        if ( this_point.getHumidity() != 0.0f) str_USER.append( "Humidity : ").append(this_point.getHumidity()).append(" %\n");

        str_USER.append("Ambient Noise : ").append(this_point.getSNR()).append(" dB\nAmbient Light : ").append(this_point.getLuminosity()).append(" lx\n")
                .append("Magnetism : ")                         // Absolute Field
                .append(this_point.getMagnetic_R())
                .append(IsMagneticIcon(this_point.getLocation()))
                .append(" \u00B5T\n(X : ")
                .append(this_point.getMagnetic_X() / 10.0f)
                .append(", Y : ").append(this_point.getMagnetic_Y() / 10.0f)
                .append(", Z : ")
                .append(this_point.getMagnetic_Z() / 10.0f)
                .append(") \u00B5T\nAlarm(s) : ")
                .append(IsKindOfAlarm(this_point.getLocation()))
                .append("\nGravity : ")                    // Absolute Field
                .append(this_point.getGravity_R())
                .append(IsGravityIcon(this_point.getLocation()))
                .append(" m/s\u00B2\n(X : ")
                .append(this_point.getGravity_X())
                .append(", Y : ")
                .append(this_point.getGravity_Y())
                .append(", Z : ")
                .append(this_point.getGravity_Z())
                .append(") m/s\u00B2\n");

        if (this_point.getStrength() <= 127) str_USER.append("GSM Signal : ").append(-this_point.getStrength()).append(" dBm\n");   // Signal level always in dBm
        if (this_point.getHBR() != 0) str_USER.append("Heart Rate : ").append(this_point.getHBR()).append(" bpm (").append(is_Heart_Status(this_point.getHBR())).append(")\n");
        if (this_point.getSPO2() != 0) str_USER.append( "Blood Oxygen : ").append(this_point.getSPO2()).append(" % \n");
        str_USER.append("Latitude : ").append(is_Lat_Long_Angle((float) (this_point.getLatitude()/1e6),1)).append("\nLongitude : ")
                .append(is_Lat_Long_Angle((float) (this_point.getLongitude()/1e6),2))
                .append("\nSource : ")
                .append(IsKindOfLoc(this_point.getLocation()))
                .append(" (S ~");
        str_USER.append(this_point.getAccuracy_GPS()).append(".0 m)");

        return str_USER.toString();

    };


/**
 * Holds the app's shared sensor, location and recording state. Accessors take the single lock so
 * that values written by other threads are read consistently.
 */

    /**
     * Returns false when the whole copy succeeded and true after any I/O error, so callers must
     * test for false.
     */
    public static boolean file_is_Copied(File source, File dest) {
        byte[] buffer = new byte[1024];
        InputStream in;
        OutputStream out;
        boolean res = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                in = Files.newInputStream(Paths.get(source.getAbsolutePath()));
                out = Files.newOutputStream(Paths.get(dest.getAbsolutePath()));
            } else {
                in = new FileInputStream(source.getAbsoluteFile());
                out = new FileOutputStream(dest.getAbsoluteFile());
            }
            int length;
            while ((length = in.read(buffer)) != -1) out.write(buffer, 0, length);
            in.close();
            out.flush();
            out.close();
            // This is reached only after every byte has been written and both streams have been
            // closed.
            res = false;
        } catch (IOException ignore) {
            Log.e("tjs", "I/O Error !");
        }
        return res;
    }

    public static float getAcceler(int axis) {
        float res;
        synchronized (lock) {
            // The axis 0 magnitude is stored times 100 and the components times 10. Any other axis
            // gives 0.
            res = axis == 0 ? acceler / 100.0f : 0.0f;
            if (axis == 1) res = acceler_X / 10.0f;
            if (axis == 2) res = acceler_Y / 10.0f;
            if (axis == 3) res = acceler_Z / 10.0f;
        }
        return res;
    }

    public static short getAmplitude(@Nullable MediaRecorder mediaRecorder) {
        int res = 0;
        if (mediaRecorder != null) {
            try {
                res = mediaRecorder.getMaxAmplitude();
                if (smooth_Noise != 0) {
                    // Exponential smoothing keeps 80% of the previous value and adds 20% of the
                    // new reading. The first nonzero reading seeds the value directly so it does
                    // not start by climbing up from zero.
                    smooth_Noise = ALPHA1 * smooth_Noise + 0.19999999f * res;
                } else smooth_Noise = res;
            } catch (IllegalStateException ignore) {
                Log.e("tjs", "I/O Error !");
            }
            // Only readings of 1 or more lower the tracked minimum. min_Level follows it unless
            // the minimum still holds Integer.MAX_VALUE.
            if (res < min_Amplitude) {
                if (res >= 1) min_Amplitude = res;
                if (min_Amplitude != Integer.MAX_VALUE) min_Level = min_Amplitude;
            }
            // Returns the level in dB above min_Noise, rounded by adding 0.5 before the cast.
            // Example: smooth_Noise 1000 and min_Noise 10 give 20 * log10(100) = 40, so 40.5
            // becomes 40. A reading below min_Noise returns min_Noise itself.
            return (short) (res >= min_Noise ? 0.5 + 20 * Math.log10(smooth_Noise / min_Noise) : min_Noise);
        }
        return 0;
    }

    public static float getAngSpeed(int axis, int unit) {
        float res;
        synchronized (lock) {
            short acc = 0;
            // With axis 0 and unit 2 or more, the magnitude gets the sign opposite to ang_speed_Z.
            // A negative Z gives a positive result.
            if (axis == 0 && unit >= 2) acc = ang_speed_Z < 0 ? ang_speed : (short) -ang_speed;
            else acc = ang_speed;
            if (axis == 1) acc = ang_speed_X;
            if (axis == 2) acc = ang_speed_Y;
            if (axis == 3) acc = ang_speed_Z;
            if (unit == 1) res = acc / 100.0f;
            else if (unit == 2) res = (int) (acc * 10.0f / 3600.0f) / 10.0f;
            else res = (int) (acc * SEC_MIN / 628.31854f + 0.5f) / 10.0f;
        }
        return res;
    }

    public static float getAngleDist() {
        synchronized (lock) {
            return angle_dist;
        }
    }

    public static String getArea() {
        synchronized (lock) {
            return mGroupName;
        }
    }

    public static int getAzimuth() {
        synchronized (lock) {
            // azimuth is held in tenths. Adding 5 before the integer division rounds non-negative
            // values: 3575 gives 358.
            return (azimuth + 5) / 10;
        }
    }

    public static float getAzimuth_F() {
        synchronized (lock) {
            return azimuth / 10.0f;
        }
    }

    public static int getBallColor() {
        synchronized (lock) {
            int res = Color.WHITE;
            // Converts metres per second to km/h. Each later threshold overrides the earlier ones,
            // and anything under 5 km/h stays white. This reads the raw field, so the orientation
            // sign from getSpeed does not apply.
            int speedk = (int) (3.6f * speed);
            if (speedk >= 5) {
                res = Color.GRAY;
                if (speedk >= 12) res = Color.YELLOW;
                if (speedk >= 50) res = Color.GREEN;
                if (speedk >= 90) res = Color.BLUE;
                if (speedk >= 110) res = Color.MAGENTA;
                if (speedk >= 130) res = Color.RED;
            }
            return res;
        }
    }

    public static String getBinaryAccessName(@IntRange(from = 1, to = 3) int to_fro) {
        synchronized (lock) {
            StringBuilder binaryFileName = new StringBuilder(AppGlobals.get_Root().getAbsolutePath());
            // The area name and walk title are joined without a separator, for example
            // root/usr/wk/<area><title>-acc-usr-to.bin.
            binaryFileName.append("/usr/wk/").append(AppGlobals.getArea()).append(walk_title).append("-acc-usr");
            if (to_fro == 1) binaryFileName.append("-to.bin");
            else if (to_fro == 2) binaryFileName.append("-fr.bin");
            else binaryFileName.append("-rd.bin");
            return binaryFileName.toString();
        }
    }

    public static String getBinaryGuiName(@IntRange(from = 1, to = 3) int to_fro) {
        synchronized (lock) {
            StringBuilder binaryFileName = new StringBuilder(AppGlobals.get_Root().getAbsolutePath());
            binaryFileName.append("/usr/wk/").append(AppGlobals.getArea()).append(walk_title).append("-gui-usr");
            if (to_fro == 1) binaryFileName.append("-to.bin");
            else if (to_fro == 2) binaryFileName.append("-fr.bin");
            else binaryFileName.append("-rd.bin");
            return binaryFileName.toString();
        }
    }

    public static String getDateFromTitle(String title) {
        StringBuilder res = new StringBuilder();
        // Titles of 19 characters or fewer return an empty string. Title characters 0-3 are the
        // year, 4-5 the month, 6-7 the day, 9-10 the hour, 11-12 the minutes and 13-14 the
        // seconds. Non-digits in the hour throw NumberFormatException.
        if (title.length() > 19) { // the date and time are the last 19 characters of the title
            title = title.substring(title.length() - 19);
            if (title.startsWith("20")) {
                // The date is written month/day/year.
                res.append("  :  ").append(title, 4, 6).append("/").append(title, 6, 8).append("/").append(title, 0, 4).append("  \u231a ");
                int hour = Integer.parseInt(title.substring(9, 11));
                String ampm = " AM";
                // Converts to 12-hour time: 14 becomes 2 PM, 12 stays 12 PM, and 0 stays 0 AM.
                if (hour >= 12) {
                    if (hour > 12) hour -= 12;
                    ampm = " PM";
                }
                res.append(hour).append(":").append(title, 11, 13).append(":").append(title, 13, 15).append(ampm);
            }
        }
        return res.toString();
    }

    public static int getDate_Media() {
        synchronized (lock) {
            return time_from;
        }
    }

    public static float getDeltaDist() {
        synchronized (lock) {
            return delta_dist;
        }
    }

    public static long getDeltaTime() {
        synchronized (lock) {
            return delta_time;
        }
    }

    public static int getDialKind() {
        synchronized (lock) {
            return dial_kind;
        }
    }

    public static int getDisplayChoice() {
        synchronized (lock) {
            return primary_choice;
        }
    }

    public static String getDisplayStr1() {
        synchronized (lock) {
            return display_To_Fro_str;
        }
    }

    public static String getDisplayStr2() {
        synchronized (lock) {
            return display_Total_str;
        }
    }

    public static int getDistanceProfileIndex() {
        synchronized (lock) {
            return distance_profile_id;
        }
    }

    public static String getElevation(float slope) {
        // atan gives radians, and 572.957795 is 10 * 180 / pi, so truncating and dividing by 10
        // gives degrees to one decimal. Example: slope 100 gives atan(1) * 572.96 = 450, shown as
        // "+45.0". Only slopes of 1 or more get a "+".
        return (slope >= 1 ? "+" : "") + (int) (Math.atan(slope / 100.0f) * 572.957795) / 10.0f;
    }

    public static float getGFI(int axis) {
        float res;
        synchronized (lock) {
            res = axis == 0 ? gfi_field / 100.0f : 0.0f;
            if (axis == 1) res = gfi_field_X / 10.0f;
            if (axis == 2) res = gfi_field_Y / 10.0f;
            if (axis == 3) res = gfi_field_Z / 10.0f;
        }
        return res;
    }

    public static float getGFIAlarm() {
        synchronized (lock) {
            return gfi_alarm;
        }
    }

    public static int getHBR() {
        synchronized (lock) {
            return hbr;
        }
    }

    public static float getHRSAlarm() {
        synchronized (lock) {
            return hrs_alarm;
        }
    }

    public static float getHum() {
        synchronized (lock) {
            return hum;
        }
    }

    public static String getInitArea() {
        synchronized (lock) {
            return mInitialGroup;
        }
    }

    public static int getLangageIndex() {
        synchronized (lock) {
            return langage_index;
        }
    }

    public static double getLatitude() {
        synchronized (lock) {
            return latitude;
        }
    }

    public static short getLinAccIntensity() {
        synchronized (lock) {
            return acc_lin_intensity;
        }
    }

    public static int getLocMode() {
        synchronized (lock) {
            return location_mode;
        }
    }

    public static String getLocationAccuracy() {
        synchronized (lock) {
            // Zero accuracy means no fix yet. Under 10 m the value is cut to one decimal, 3.47
            // giving 3.4. From 10 m up it is rounded, 12.6 giving 13.
            if (location_accuracy != 0) {
                if (location_accuracy < 10) {
                    return " (" + (int) (10.0f * location_accuracy) / 10.0f + " m) ";
                } else
                    return " (" + (int) (location_accuracy + 0.5f) + " m) ";
            } else return " (...) ";
        }
    }

    public static int getLocomotionIndex() {
        synchronized (lock) {
            return locomotion_index_ref;
        }
    }

    public static int getLocomotionIndexUser() {
        synchronized (lock) {
            return locomotion_index_usr;
        }
    }

    public static double getLongitude() {
        synchronized (lock) {
            return longitude;
        }
    }

    public static int getLuminosity() {
        synchronized (lock) {
            return (int) lum;
        }
    }

    public static float getMFI(int axis) {
        float res;
        synchronized (lock) {
            // Unlike getAcceler and getGFI, the MFI magnitude is stored times 10, like its
            // components.
            res = axis == 0 ? mfi_field / 10.0f : 0.0f;
            if (axis == 1) res = mfi_field_X / 10.0f;
            if (axis == 2) res = mfi_field_Y / 10.0f;
            if (axis == 3) res = mfi_field_Z / 10.0f;
        }
        return res;
    }

    public static float getMFIAlarm() {
        synchronized (lock) {
            return mfi_alarm;
        }
    }

    public static long getMovingTime() {
        synchronized (lock) {
            return moving_duration;
        }
    }

    public static short getNoiseLevel() {
        synchronized (lock) {
            return noise_level;
        }
    }

    public static String getNotePadFileName() {
        synchronized (lock) {
            return mNotePadFile;
        }
    }

    public static int getOccurences() {
        synchronized (lock) {
            return shock_counter;
        }
    }

    public static boolean getPause() {
        synchronized (lock) {
            return is_Paused;
        }
    }

    public static long getPauseDuration() {
        synchronized (lock) {
            return pause_duration;
        }
    }

    public static float getPdrThr() {
        synchronized (lock) {
            return pedometer_thr;
        }
    }

    public static int getPedoThrIndex() {
        synchronized (lock) {
            return pedo_thr_index;
        }
    }

    public static float getPitch() {
        synchronized (lock) {
            return user_pitch / 10.0f;
        }
    }

    /**
     * Reads the byte as unsigned, so -1 gives 255.
     */
    public static int getPositiveByte(byte b) {
        synchronized (lock) {
            if (b >= 0) return b;
            return 256 + b;
        }
    }

    public static float getPressure() {
        synchronized (lock) {
            return pressure;
        }
    }

    public static String getProvider() {
        synchronized (lock) {
            return provider;
        }
    }

    public static String getReadBinaryName(@IntRange(from = 1, to = 3) int to_fro) {
        synchronized (lock) {
            StringBuilder binaryFileName = new StringBuilder(AppGlobals.get_Root().getAbsolutePath());
            binaryFileName.append("/");
            // Guiding and the idle case read from usr only when read_directory starts with "U".
            // Walking reads from ref only when it starts with "R". read_directory must be set
            // before this is called.
            if (AppGlobals.isGuiding()) {
                if (read_directory.startsWith("U"))
                    binaryFileName.append("usr/wk/").append(AppGlobals.getArea()).append(walk_title).append("-usr");
                else
                    binaryFileName.append("ref/wk/").append(AppGlobals.getArea()).append(walk_title).append("-ref");
            } else if (AppGlobals.isWalking()) {
                if (read_directory.startsWith("R"))
                    binaryFileName.append("ref/wk/").append(AppGlobals.getArea()).append(walk_title).append("-ref");
                else
                    binaryFileName.append("usr/wk/").append(AppGlobals.getArea()).append(walk_title).append("-usr");
            } else {
                if (read_directory.startsWith("U"))
                    binaryFileName.append("usr/wk/").append(AppGlobals.getArea()).append(walk_title).append("-usr");
                else
                    binaryFileName.append("ref/wk/").append(AppGlobals.getArea()).append(walk_title).append("-ref");
            }
            // Any to_fro other than 1 or 2 selects the "-rd.bin" suffix.
            if (to_fro == 1) binaryFileName.append("-to.bin");
            else if (to_fro == 2) binaryFileName.append("-fr.bin");
            else binaryFileName.append("-rd.bin");
            return binaryFileName.toString();
        }
    }

    public static long getRecordDuration() {
        synchronized (lock) {
            return record_duration;
        }
    }

    public static int getRecordNbPoints() {
        synchronized (lock) {
            return recorded_points;
        }
    }

    /**
     * Kinds 1-3 are for no guiding and no user file, 4-6 for a user file, 11-13 for a user file
     * while accessing, and 7-9 for guiding. Within each group the order is file_dir 1, then 2,
     * then anything else.
     */
    public static byte getRecordedFileKind() {
        byte result;
        synchronized (lock) {
            if (!is_Guiding) {
                if (!user_file_rec) {
                    if (file_dir == 1) result = 1;
                    else if (file_dir == 2) result = 2;
                    else result = 3;
                } else {
                    if (file_dir == 1) result = 4;
                    else if (file_dir == 2) result = 5;
                    else result = 6;
                    if (is_Accessing) result += 7;
                }
            } else {
                if (file_dir == 1) result = 7;
                else if (file_dir == 2) result = 8;
                else result = 9;
            }
        }
        return result;
    }

    public static float getReferenceAzimuth() {
        synchronized (lock) {
            return azimuth_reference;
        }
    }

    public static float getReferenceDirection() {
        synchronized (lock) {
            return direction_reference;
        }
    }

    /**
     * The arguments come height first, then width. Example: a 200x100 image with width 100 and
     * height 50 scales by 0.5 on both axes. Filtering is off.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int height, int width) {
        int width_i = image.getWidth();
        int height_i = image.getHeight();

        Matrix matrix = new Matrix();
        float scaleWidth = (float) width / width_i;
        float scaleHeight = (float) height / height_i;
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(image, 0, 0, width_i, height_i, matrix, false);
    }

    public static short getResolutionIndex() {
        synchronized (lock) {
            return (short) resolution_index;
        }
    }

    public static float getRoll() {
        synchronized (lock) {
            return user_roll / 10.0f;
        }
    }

    public static float getSPDAlarm() {
        synchronized (lock) {
            return spd_alarm;
        }
    }

    public static byte getSPO2() {
        synchronized (lock) {
            return spO2;
        }
    }

    public static float getScreenDpi() {
        synchronized (lock) {
            return screen_dpi;
        }
    }

    public static StringBuilder getSensorDesc() {
        synchronized (lock) {
            // Every call flags a display request and advances status_nbr, which wraps from 999
            // back to 0. The returned builder is the shared field itself.
            is_Display_asked = true;
            if (status_nbr != 999) ++status_nbr;
            else status_nbr = 0;
            return sensor_Desc;
        }
    }

    public static String getSensorFileName() {
        synchronized (lock) {
            return mSensorFileName;
        }
    }

    public static String getSensorSpecs() {
        synchronized (lock) {
            return sensor_Specs;
        }

    }

    public static float getSlope() {
        synchronized (lock) {
            // -256 marks a slope that is not set. Below the speed threshold the slope also reads
            // 0. getSpeed is negative for orientations 1 and 4, so those always read 0 here.
            if (user_slope == -256.0f) return 0.0f;
            // Truncates toward zero to one decimal: -2.37 becomes -2.3.
            if (getSpeed() > 0.278f) return (int) (user_slope * 10) / 10.0f;
            return 0.0f;
        }
    }

    public static String getSlopeStr() {
        synchronized (lock) {
            StringBuilder str_slope = new StringBuilder("Slope ");
            if (user_slope == -256.0f || !(getSpeed() > 0.278f))
                str_slope.append(": 0");
            else {
                // A slope within (-1, 1) gets the level arrow. The value is cut to one decimal the
                // same way getSlope does it.
                if (user_slope <= -1.0f) str_slope.append("\u2798");
                else if (user_slope >= 1.0f) str_slope.append("\u279a");
                else str_slope.append("\u2799");
                str_slope.append(" ").append((int) (user_slope * 10) / 10.0f);
            }

            return str_slope.toString();
        }
    }

    public static float getSpeed() {
        synchronized (lock) {
            // Speed is negated for orientations 1 and 4. Callers that compare it to a positive
            // threshold therefore see those orientations as stopped.
            if ((screen_orientation == 1) || (screen_orientation == 4)) return -speed;
            return speed;
        }
    }

    public static int getStartingDirection() {
        synchronized (lock) {
            return direction_starting;
        }
    }

    public static int getStepCounter() {
        synchronized (lock) {
            return step_counter;
        }
    }

    public static int getStepCounterTotal() {
        synchronized (lock) {
            return step_counter_total;
        }
    }

    private static float getTemp() {
        synchronized (lock) {
            return temp;
        }
    }

    public static String getTemperature() {
        // Only temp_unit 1 selects Celsius; every other value gives Fahrenheit. Example: 21.37
        // gives 21.3 °C, or 32 + 21.37 * 1.8 = 70.466, shown as 70.4 °F.
        if (temp_unit == 1) return ((int) (getTemp() * 10) / 10.0f) + "\u00B0C"; //Celsius degrees
        return ((int) (10 * (32 + getTemp() * 1.8f)) / 10.0f) + "\u00B0F";
    }

    public static long getTimeStamp() {
        synchronized (lock) {
            return time_Stamp;
        }
    }

    public static float getTuningThreshold() {
        synchronized (lock) {
            return tuning_threshold;
        }
    }

    private static String getType(int sensorType, String name) {
        if (sensorType == Sensor.TYPE_ACCELEROMETER) return "ACCELEROMETER";
        if (sensorType == Sensor.TYPE_GRAVITY) return "GRAVITY";
        if (sensorType == Sensor.TYPE_GYROSCOPE) return "GYROSCOPE";
        if (sensorType == Sensor.TYPE_GYROSCOPE_UNCALIBRATED) return "UNCALIBRATED GYROSCOPE";
        if (sensorType == Sensor.TYPE_LIGHT) return "AMBIENT LIGHT";
        if (sensorType == Sensor.TYPE_LINEAR_ACCELERATION) return "LINEAR ACCELERATION";
        if (sensorType == Sensor.TYPE_MAGNETIC_FIELD) return "MAGNETIC FIELD";
        // Calibrated and uncalibrated magnetic sensors share one label.
        if (sensorType == Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED) return "MAGNETIC FIELD";
        if (sensorType == Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR) return "GEOMAGNETIC ROTATION";
        if (sensorType == Sensor.TYPE_PRESSURE) return "ATMOSPHERIC PRESSURE";
        if (sensorType == Sensor.TYPE_PROXIMITY) return "PROXIMITY";
        if (sensorType == Sensor.TYPE_ROTATION_VECTOR) return "ROTATION SPEED";
        if (sensorType == Sensor.TYPE_AMBIENT_TEMPERATURE) return "TEMPERATURE";
        if (sensorType == Sensor.TYPE_RELATIVE_HUMIDITY) return "RELATIVE HUMIDITY";
        if (sensorType == Sensor.TYPE_STEP_COUNTER) return "STEP COUNTER";
        if (sensorType == Sensor.TYPE_STEP_DETECTOR) return "STEP DETECTOR";
        if (sensorType == Sensor.TYPE_SIGNIFICANT_MOTION) return "MOVEMENT";
        if (sensorType == Sensor.TYPE_GAME_ROTATION_VECTOR) return "GAME ROTATION";
        if (sensorType == Sensor.TYPE_ORIENTATION) return "ORIENTATION";
        if (sensorType == Sensor.TYPE_HEART_RATE) return "HEART FREQUENCY";
        if (sensorType == Sensor.TYPE_HEART_BEAT) return "HEART BEAT";
        if (sensorType == Sensor.TYPE_ACCELEROMETER_UNCALIBRATED) return "UNCALIBRATED ACCELEROMETER";
        if (sensorType == Sensor.TYPE_MOTION_DETECT) return "MOVEMENT DETECTION";
        if (sensorType == Sensor.TYPE_POSE_6DOF) return "PAUSE DETECTION";
        if (sensorType == Sensor.TYPE_DEVICE_PRIVATE_BASE) return "PRIVATE DEVICE";
        if (sensorType == Sensor.TYPE_STATIONARY_DETECT) return "STATIONNARITY DETECTION";
        if (sensorType == Sensor.TYPE_LOW_LATENCY_OFFBODY_DETECT) return "OUT OF BODY DETECTION";
        // Unlisted types fall back to the sensor name, which must then be non-null.
        return name.toUpperCase(Locale.FRANCE);
    }

    public static int getUnitTemp() {
        synchronized (lock) {
            return temp_unit;
        }
    }

    public static byte getUserAge() {
        synchronized (lock) {
            return user_age;
        }
    }

    public static float getUserDistance() {
        synchronized (lock) {
            return user_distance;
        }
    }

    public static int getUserFileAction() {
        synchronized (lock) {
            return user_file_action;
        }
    }

    public static byte getUserGender() {
        synchronized (lock) {
            return user_gender;
        }
    }

    public static short getUserHistoryTuning(int nb_point_to_display) {
        synchronized (lock) {
            // Indices past the end clamp to the last sample. Negative indices throw
            // ArrayIndexOutOfBoundsException.
            if (nb_point_to_display >= user_heart_x.length) return user_heart_x[user_heart_x.length - 1];
            return user_heart_x[nb_point_to_display];
        }
    }

    public static int getUserLatitude() {
        synchronized (lock) {
            return user_lat;
        }
    }

	public static int getUserLongitude(){ synchronized (lock) { return user_lon; }}
	/**
	 * 1 selects weight; any other value selects height.
	 */
	public static short getUserMeasurements(int i){ synchronized (lock) { return  (i == 1) ? user_weight : user_height; }}
	public static float getUserStride(){ synchronized (lock) { return  user_stride; }}
	public static long getUserTimer(){ synchronized (lock) { return  user_timer; }}
	public static String getUserWalkTitle(){ synchronized (lock) { return  walk_title; }}
	public static int getWalkDuration(){ synchronized (lock) { return walk_duration_index; }}
	public static int getWalkNumber(){ return walk_number; }
	public static int getWeatherIndex(){ synchronized (lock) { return  weather_index; }}
	public static String getZoneId(){ synchronized (lock) { return  time_Zone_str;}}

	public static byte getZoom(int loni, int lati, int lonf, int latf, int max_zoom, boolean is_landscape_mode){

		int screen_height, screen_width, totPixels, totPixelsLat, zoom, zoomLat; //distance between loni,lati,lonf,latf in meter
		byte zoom_index, zoom_index_lat;
		// height and width are taken as landscape dimensions; portrait swaps them.
		if(is_landscape_mode){ screen_height = height; screen_width = width; } else{ screen_height = width; screen_width = height; }
		// The 1.2 factor adds a 20% margin to the span.
		totPixels = (int) (1.2f * (float)(Is_Distance(loni,lati,lonf,lonf,0,0,1)));
		totPixelsLat = (int)(1.2f * (float) (Is_Distance(loni,loni,lonf,latf,0,0,1)));
		zoom_index_lat = 0; zoomLat = 156542; //Maximum Zoom allowed in Google Map (meter/pixel), halved at each zoom level
		// Integer halving (156542, 78271, 39135, ...) continues until the screen size times meters
		// per pixel no longer exceeds the padded span. A zero span ends at 0 after 18 halvings.
		while(zoomLat * screen_height > totPixelsLat){ zoomLat /= 2; zoom_index_lat++; }
		zoom_index = 0; zoom = 156542; //Maximum Zoom allowed in Google Map
		while(zoom * screen_width > totPixels){ zoom /= 2; zoom_index++; }
		// The smaller index wins, so both axes fit.
		zoom_index = (byte) Math.min(zoom_index, zoom_index_lat);
		// Above max_zoom the index drops by three; it is not clamped to max_zoom.
		zoom_index = (byte) ((zoom_index > max_zoom)? zoom_index - Zoom_Correction : zoom_index);
		return zoom_index;	}

	public static int get_ARG_Direction(){ synchronized (lock) { return arg_direction; }}
	/**
	 * Average beat magnitude truncated (not rounded) to three decimals: a sum of 10 over 3 beats
	 * gives 3.333. With no beats and a zero sum, the NaN casts to int 0, so 0 is returned.
	 */
	public static float get_Acc_Beat(){ return (float)((int)((acc_beat / (float)beat_occurences) * 1000f)) / 1000f; }
	/**
	 * Barometric altitude is used only above 314; otherwise the GPS altitude is used. The
	 * condition is written as a negation, so a NaN pressure also takes the barometric branch.
	 */
	public static float get_Altitude_BAR(){ synchronized (lock) { return  !(pressure <= PRESSURE_MIN) ? is_Altitude_From_Pressure(sea_pressure, pressure) : altitude; }}
	public static float get_Altitude_GPS(){ synchronized (lock) { return  altitude; }}

	public static String get_Area_Name(int area_index){ // 0 is the 'AREAS/' folder itself; indexes up to its sorted position are shifted down by one
		File media_area = new File(get_Root(), get_MediaDirectory("")); File[] area_list = media_area.listFiles(); int area_misindex = 0;
		if (area_list != null) { Arrays.sort(area_list); for (int i = 0; i < area_list.length; i++) { if (area_list[i].getName().equals(("AREAS/").substring(0, 5))) { area_misindex = i; }}
			// With sorted [A, AREAS, B], AREAS sits at 1, so index 1 maps to A and index 2 to B.
			// With no AREAS entry nothing shifts. An index past the list end throws.
			int list_index = (area_index <= area_misindex) ? area_index - 1 : area_index; if(area_index == 0){ return "AREAS/"; }; return area_list[list_index].getName() + "/"; } return "AREAS/"; }
	public static String get_BT_Folder(){ synchronized (lock) { return BT_Folder; }}
	public static String get_ConfDirectory(){ return "/ref/md/"; }
	public static String get_DWLD_Folder(){ synchronized (lock) { return DWLD_Folder; }}
	public static long get_Delta_Time(){ return d_time; }
	public static String get_Dist_Modes(int dist_modes){ switch(dist_modes){ case 0: return "MNT"; case 1: return "PLN"; } return ""; }
	public static String get_ELEVATION_API_KEY(){ synchronized (lock) { return API_KEY; }}
	public static int get_File_Dir(){ return file_dir; }

	public static String get_Localisation_Modes(int localisation_modes){
		switch(localisation_modes){ case 0: return "GPS"; case 1: return "GPS+WIFI"; case 2: return "WIFI"; } return ""; }

	public static String get_Locomotion_Modes(int loco_modes){ switch(loco_modes){
		case 0: return "CAR"; case 1: return "HIKE"; case 2: return "CYCLE"; case 3: return "TREK"; case 4: return "SNOW";
		case 5: return "SKI"; case 6: return "SKATE"; case 7: return "---"; case 8: return "SWIM"; case 9: return "---";
		case 10: return "TRAIN"; case 11: return "BOAT"; case 12: return "PLANE"; case 13: return "BIKE";
		} return ""; }

	public static int get_MFI_Direction(){ synchronized (lock) { return mfi_direction; }}

	public static String get_MediaDirectory(String added_pathes){ // get_MediaDirectory("AREAS/xxxxx/")
		// read_directory must be set. "R" reads from ref/ unless guiding or starting, e.g.
		// "/ref/md/AREAS/x/".
		StringBuilder stringBuilder = new StringBuilder(); stringBuilder.append('/'); if(read_directory.startsWith("R")){ if(is_Guiding || is_Starting){ stringBuilder.append("usr/"); } else{ stringBuilder.append("ref/"); }}
		else{ stringBuilder.append("usr/"); } stringBuilder.append("md/"); stringBuilder.append(added_pathes); return stringBuilder.toString(); }

	public static String get_Meteo_Modes(int meteo_modes){ switch(meteo_modes){
		case 0: return "SUNNY"; case 1: return "CLOUDY"; case 2: return "RAINY"; case 3: return "STORMY"; case 4: return "WINDY";
		case 5: return "MISTY"; case 6: return "SNOWY"; case 7: return "FROSTY"; } return ""; }

	/**
	 * Any value above 3, or negative, reports "(5G)".
	 */
	public static String get_Network_Gen(byte network_gen){ 	switch(network_gen){ case 0: return "(?)"; case 1: return "(2G)"; case 2: return "(3G)"; case 3: return "(4G)"; } return "(5G)"; }
	public static String get_Permanent_Record(int permanent_record_mode){ 	switch(permanent_record_mode){ case 0: return "Noise"; case 1: return "LQ Audio"; case 2: return "HQ Audio"; case 3: return "SD Video";
		case 4: return "Time Lapse"; case 5: return "Recurrent Photo"; case 6: return "R. Photo + Audio LQ"; case 7: return "R. Photo + Audio HQ"; case 8: return "None"; } return ""; }
	/**
	 * 0 for a reference track, otherwise 1.
	 */
	public static int get_REF_SEC_Index() { return (is_Reference_Track)? 0 : 1; }

	/**
	 * Example: a user recording, not guiding or accessing, title "walk1-vrt", file_dir 1 and
	 * content_type 2 gives root + "/usr/wk/" + area + "walk1-usr-to.txt".
	 */
	public static String get_RecordedFile(int content_type){
		StringBuilder stringBuilder = new StringBuilder(get_Root().getAbsolutePath()); stringBuilder.append('/');
		if(user_file_rec){ stringBuilder.append("usr/"); } else { stringBuilder.append("ref/"); }
		stringBuilder.append("wk/"); stringBuilder.append(getArea());
		if(walk_title.endsWith("-vrt")){ stringBuilder.append(walk_title.substring(0, walk_title.length() - 4)); }
		else{ stringBuilder.append(walk_title); }
		if(is_Guiding && !is_Virtual_Track){ stringBuilder.append("-gui"); } else if(is_Accessing && user_file_rec){ stringBuilder.append("-acc"); }
		if(user_file_rec){ stringBuilder.append("-usr"); } else { stringBuilder.append("-ref"); }
		// Starting, or any file_dir other than 1 or 2, yields "-rd".
		if(!is_Starting) { if (file_dir == 1) { stringBuilder.append("-to"); } else if(file_dir == 2){ stringBuilder.append("-fr"); }
		else{ stringBuilder.append("-rd"); }} else{ stringBuilder.append("-rd"); }
		if(content_type == 1){ stringBuilder.append(".bin"); }
		else if(content_type == 2){ stringBuilder.append(".txt"); }
		else{ stringBuilder.append(".src"); }
		return stringBuilder.toString();	}

	public static float get_Reference_Altitude(){ return reference_altitude; }
	public static File get_Root(){ return new File(root_path); }
	public static int get_Screen_Orientation(){ return screen_orientation; }
	public static String get_Screen_Position(int selection_type){ switch(selection_type){ case 1: return "HPB"; case 2: return "HLL"; case 3: return "HLR";
		// 0 and any unlisted value give "HPF".
		case 4: return "VPF"; case 5: return "VPB"; case 6: return "VPL"; case 7: return "VPR"; case 8: return "VLL"; case 9: return "VLR"; } return "HPF"; }
	public static float get_Sea_Pressure(){ return sea_pressure; }

	/**
	 * dir_mode 1-2 selects -acc and 3 and above selects -gui; odd modes try -to, even modes -fr,
	 * then -rd is the fallback.
	 */
	public static String get_SecondaryFile(int dir_mode){ // existing /usr guide file for the selected guide mode, or "" if none
		StringBuilder filePathBuilder = new StringBuilder(get_Root().getAbsolutePath());
		filePathBuilder.append('/').append("usr/").append("wk/").append(getArea()).append(walk_title);
		if(dir_mode <= 2){ filePathBuilder.append("-acc").append("-usr"); }
		else{ filePathBuilder.append("-gui").append("-usr"); }
		String textFile, textFile_rd; textFile = textFile_rd = filePathBuilder.toString();
		if(dir_mode == 1 || dir_mode == 3){ textFile = textFile.concat("-to.bin"); } else{ textFile = textFile.concat("-fr.bin"); }
		textFile_rd = textFile_rd.concat("-rd.bin");
		if((new File(textFile)).exists()){ return textFile; }
		else if((new File(textFile_rd)).exists()){ return textFile_rd; }
		return "";   }

	public static String get_Sorting_Modes(int sort_modes){ switch(sort_modes){
		case 0: return "ALPHA"; case 1: return "CHRONO"; case 2: return "LENGTH"; case 3: return "SPEED"; case 4: return "ELEVATION";
		case 5: return "DURATION"; } return ""; }

	public static String get_Sorting_Modes_Detail(int sort_modes){
		String sort_state; if(is_Reverse_Order){ sort_state = " Descending"; } else{ sort_state = " Ascending"; }
		switch(sort_modes){ case 1: return "Chronological" + sort_state + " Order"; case 2: return "Tracks Length" + sort_state + " Order";
		case 3: return "Average Speed" + sort_state + " Order"; case 4: return "Tracks Elevation" + sort_state + " Order";
		// 0 and any unlisted mode fall back to alphabetical.
		case 5: return "Tracks Duration" + sort_state + " Order"; } return "Alphabetical" + sort_state + " Order"; }

	public static String get_Temp_Modes(int temp_modes){ switch(temp_modes){ 	case 1: return " °C"; case 2: return " °F"; } return ""; }

	/**
	 * Rounds to one decimal, half away from zero. The cast truncates toward zero, so negative sums
	 * need the -0.5: -12.36 gives -123.6 - 0.5 = -124.1, then -124 and -12.4. Adding +0.5 instead
	 * would give -12.3.
	 */
	public static float get_Total_Height_Neg(){ synchronized (lock){ return  (total_Height_neg < 0)? (float)((int)((total_Height_neg * 10) + -0.5f)) / 10f : (float)((int)((total_Height_neg * 10) + 0.5f)) / 10f; }}
	/**
	 * Same one-decimal rounding for the positive total: 12.34 gives 123.4 + 0.5 = 123.9, then 123
	 * and 12.3.
	 */
	public static float get_Total_Height_Pos(){ synchronized (lock) { return  (float) ((int) ((total_Height_pos * 10) + 0.5f)) / 10f; }}

	/**
	 * File layout is an int count, the UTF directory path, then one record per track: two ints,
	 * the sorted index, the running track count and the running count of -rd/-fr files. Returns
	 * Integer.MAX_VALUE on success or when the directory can't be listed, 0 if trackstart.bin
	 * can't be opened, and the partial count after a mid-loop I/O error.
	 */
	public static int get_Track_Starts(String walk_repository){ // Writes start points of the tracks found in the walk directory into trackstart.bin
		String rec_dir, ref_dir; rec_dir = get_Root().getAbsolutePath() + "/trackstart.bin";
		if(readDirectory().startsWith("R")){ ref_dir = get_Root().getAbsolutePath() + get_WalkDirectory(walk_repository, "ref/"); }
		else{ ref_dir = get_Root().getAbsolutePath() + get_WalkDirectory(walk_repository, "usr/"); }
		File dir_list = new File(ref_dir);	File[] track_list = dir_list.listFiles();
		if (track_list != null) {	Arrays.sort(track_list);
			int file_num, file_mis; RandomAccessFile trackstart, dirfile;
			try {
				// The count starts as a 0 placeholder so the header has a fixed size; it is
				// overwritten once the loop finishes. Opening with "rw" keeps an existing file's
				// length and replaces only the bytes written.
				trackstart = new RandomAccessFile(rec_dir, "rw"); trackstart.writeInt(0); trackstart.writeUTF(ref_dir); file_num = file_mis = 0;
			} catch (IOException e) { Log.e("tjs", "I/O Error !"); return 0; }
			try {
				for (short k = 0; k < track_list.length; k++) {
					// Joined without a separator, so walk_repository must end with '/'.
					String dir_element = ref_dir + track_list[k].getName();
					if (dir_element.endsWith(".bin") && !dir_element.endsWith("virtual_track.bin") && !dir_element.endsWith("panoramas.bin")) {
						file_num++; if (dir_element.endsWith("-rd.bin") || dir_element.endsWith("-fr.bin")) {
							// Copies the two ints stored at byte 260 of each track file.
							file_mis++;	}	dirfile = new RandomAccessFile(dir_element, "r"); dirfile.seek(260); trackstart.writeInt(dirfile.readInt()); trackstart.writeInt(dirfile.readInt());
						trackstart.writeShort(k); trackstart.writeShort(file_num); trackstart.writeShort(file_mis); dirfile.close();
					}	}
				trackstart.seek(0); trackstart.writeInt(file_num); trackstart.close(); return Integer.MAX_VALUE;
			} catch (IOException e) { Log.e("tjs", "I/O Error !"); }
			return file_num;
		} return Integer.MAX_VALUE;	}

	public static String get_URL_Support(){ synchronized (lock) { return URL_Link; }}

	public static long get_UTC_Time(int utc_reference){
		// Codes 1-9 select a timestamp; any other code returns 0.
		synchronized (lock) { switch (utc_reference) { case 1: return init_UTC_Time_TO; case 2: return init_UTC_Time_FROM; case 3: return init_UTC_Time_USER;
			case 4: return end_UTC_Time_TO; case 5: return end_UTC_Time_FROM; case 6: return end_UTC_Time_USER; case 7: return pause_UTC_Time_TO;
			case 8: return pause_UTC_Time_FROM; case 9: return pause_UTC_Time_USER; }}
		return 0; }

	public static String get_WIFI_Folder(){ synchronized (lock) { return WIFI_Folder; }}
	public static String get_WalkDirectory(String sorted_file, String start_directory){return  "/" + start_directory + "wk/" + sorted_file; }

	public static boolean hard_Copy(View cv, boolean resizeBmp){ // Captures the current root view and saves it in the media directory in JPEG format
		boolean bmp; View bmpView = cv.getRootView(); long timer = System.currentTimeMillis();
		// Locale.US keeps the digits ASCII whatever the device locale; the suffix reads
		// _yyyyMMdd_HHmmss.
		String time_stamp = '_' + (new SimpleDateFormat("yyyyMMdd", Locale.US).format(timer)) + '_' + (new SimpleDateFormat("HHmmss", Locale.US).format(timer));
		bmpView.setDrawingCacheEnabled(true);
		bmpView.buildDrawingCache(true); bmp = true;
		Bitmap b_map;
		if(resizeBmp) { b_map = getResizedBitmap(bmpView.getDrawingCache(), 640, 480); }
		else{ b_map = Bitmap.createBitmap(bmpView.getDrawingCache()); }
		bmpView.setDrawingCacheEnabled(false);
		File dist_path = new File(get_Root().getAbsolutePath() + get_MediaDirectory(getArea())+ getUserWalkTitle() + time_stamp + ".jpg");
		try (FileOutputStream fileOutputStream = new FileOutputStream(dist_path)) {
			b_map.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);	fileOutputStream.flush(); isToast(cv.getContext(), "ScreenShot done !", Toast.LENGTH_SHORT, 0);
		}
		catch (IOException e) {	isToast(cv.getContext(), "ScreenShot Error", Toast.LENGTH_LONG, 0); bmp = false;	}
		// Returns false only when writing the JPEG throws IOException.
		bmpView.destroyDrawingCache();	return bmp;
	}

	public static void increaseMovingTime(long timeInterval){ synchronized (lock) { moving_duration += timeInterval; }}
	public static void incrementShockCounter(){ synchronized (lock) { shock_counter ++; }}
	public static void increment_Acc_Beat(float magnitude){ acc_beat += magnitude; beat_occurences ++; }

// Application-wide shared state, sensor and file/location helpers.



    // -----------------------------------------------------------------------

    public static void init_BT_Sensor(final Context context, final BluetoothAdapter mBluetoothAdapter) {

        // Check BLE Availability
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            isToast(context, "BLE Not Supported !", Toast.LENGTH_LONG, 2000);
        else
            isToast(context, "Bluetooth Connected !", 2, 2000);

        // GATT callback methods

        final BluetoothGattCallback gatt_Sensor_Callback = new BluetoothGattCallback() {

            @Override
            // Notify the state changes.
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {

                    Log.d("BT", "CONNECT to GATT Server : Discovering Services");
                    // The heart device flag is raised on any connection, before any service is
                    // known. It is cleared again on disconnect.
                    with_HEART_Device = true;
                    if (gatt != null) {
                        try {
                            // Results arrive later in onServicesDiscovered. Subscriptions can only
                            // be made from there.
                            gatt.discoverServices();
                        } catch (SecurityException e) {
                            isToast(context, "No Bluetooth !", Toast.LENGTH_LONG, 0);
                        }
                    }

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (gatt != null) {
                        try {
                            gatt.disconnect();
                        } catch (SecurityException e) {
                            isToast(context, "No Bluetooth !", Toast.LENGTH_LONG, 0);
                        }
                    }
                    // All device flags are cleared here, so a reconnect must set them again
                    // through these callbacks.
                    is_HRS_ON = false;
                    Log.d("BT", "DISCONNECT from GATT Server !");
                    with_HEART_Device = false;
                    with_SPO2_Device = false;
                    new Handler(Looper.getMainLooper()).post(() -> disconnect_Bluetooth(context, mBluetoothAdapter));
                } else {

                    Log.d("BT", "On Connexion State Changed : Other !");
                }
            }

            @Override
            // New services discovered
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {

                Log.d("BT", "On Services Discovered !");

                int i;

                List<BluetoothGattService> gattServices = gatt.getServices();

                // What kind of Gatt Status ?
                if (status == BluetoothGatt.GATT_SUCCESS)
                    Log.d("BT", "onServicesDiscovered : SUCCESS");
                else
                    Log.d("BT", "onServicesDiscovered - Status : " + status);

                // Characteristics are scanned whatever the status. Only the three known UUIDs are
                // subscribed, and an empty service list subscribes nothing.
                for (BluetoothGattService gattService : gattServices) {

                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    Log.d("BT", "OnServiceDiscovered : Size = " + gattCharacteristics.size() + " - " + gattCharacteristics);

                    for (i = 0; i < gattCharacteristics.size(); i++) {

                        Log.d("BT", "SERVICES : " + gattCharacteristics.get(i).getUuid());

                        // Subscribe for UUID
                        if (UUID_HEART_RATE_MEASUREMENT.equals(gattCharacteristics.get(i).getUuid()))
                            // To receive notification when characteristic changed
                            set_BT_Notification(gatt, gattCharacteristics.get(i));
                            // Blood Pressure
                        else if (UUID_BLOOD_PRESS_MEASUREMENT.equals(gattCharacteristics.get(i).getUuid()))
                            // To receive notification when characteristic changed
                            set_BT_Notification(gatt, gattCharacteristics.get(i));
                            // SpO2
                        else if (UUID_PLX_OXY_MEASUREMENT.equals(gattCharacteristics.get(i).getUuid()))
                            // To receive notification when characteristic changed
                            set_BT_Notification(gatt, gattCharacteristics.get(i));
                    }
                }
            }

            @Override
            // GATT client is being notified of a characteristic change on a bluetooth GATT server.
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

                Log.d("BT", "NOTIFICATION onCharacteristicChanged : " + characteristic.getUuid());

                int fc, sys, dia, mean, pr, flag;

                // Data received as notification
                // Heart Rate
                if (UUID_HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {

                    flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                    int format = -1;

                    // Bit 0 of flag selects the read width. 18 is the value of FORMAT_UINT16, so a
                    // set bit reads two bytes and a clear bit reads one.
                    if ((flag & 0x01) != 0) {
                        format = 18;
                    } else {
                        format = BluetoothGattCharacteristic.FORMAT_UINT8;
                    }

                    // The rate is read from offset 1 because byte 0 of a Heart Rate Measurement
                    // value holds its flags.
                    final int heartRate = characteristic.getIntValue(format, 1);
                    fc = heartRate;

                    if (is_HRS_ON) {
                        Log.d("BT", String.format("Heart Rate : %d - Flag : %d - Status : ON", heartRate, flag));
                    } else
                        Log.d("BT", String.format("Heart Rate : %d - Flag : %d - Status : OFF", heartRate, flag));

                    with_HEART_Device = true;
                    setHBR(fc);

                    // Blood Pressure
                } else if (UUID_BLOOD_PRESS_MEASUREMENT.equals(characteristic.getUuid())) {

                    flag = characteristic.getProperties();
                    // Each SFLOAT takes two bytes, so systolic, diastolic and mean sit at offsets
                    // 1, 3 and 5 after the leading flags byte. The int cast drops any fraction.
                    sys = (int) (float) characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 1);
                    dia = (int) (float) characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 3);
                    mean = (int) (float) characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 5);
                    pr = (int) (float) characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 14);

                    Log.d("BT", String.format("n° %d - SYS : %d - DIA : %d - Mean : %d - Flag : %d - PR : %d", 1, sys, dia, mean, flag, pr));

                    // SpO2
                } else if (UUID_PLX_OXY_MEASUREMENT.equals(characteristic.getUuid())) {

                    flag = characteristic.getProperties();
                    float SpO2 = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 1);
                    float Pulse_R = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 3);

                    // Set flag and values for Service
                    with_SPO2_Device = true;
                    // The byte cast keeps only values from -128 to 127, which covers a percentage
                    // reading. The pulse rate at offset 3 overwrites any heart rate set by the
                    // heart rate branch.
                    setSPO2((byte) SpO2);
                    setHBR((int) Pulse_R);
                    Log.d("BT", String.format("SpO2 : %d - FC : %d - Flag : %d", (int) SpO2, (int) Pulse_R, flag));

                    // What kind of UUID received ?
                } else
                    Log.d("BT", "Received Other Component Data");
            }

            @Override
            // If Read Characteristic.
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                // Only successful reads are logged; failures are ignored.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.d("BT", "NOTIFICATION onCharacteristicRead : " + characteristic.getUuid());
                }
            }
        };

        // Connects to the GATT server hosted on the Bluetooth LE device.
        if (BluetoothAdapter.checkBluetoothAddress(ble_device_address)) {

            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(ble_device_address);
            // connect to the GATT server on the device
            try {
                // autoConnect is false, so this is a direct connection attempt. The returned
                // BluetoothGatt is kept, so the screens can disconnect and close it.
                bluetoothGatt = device.connectGatt(context, false, gatt_Sensor_Callback);
                isToast(context, ble_device_name + " : " + ble_device_address, Toast.LENGTH_SHORT, 0);
                Log.d("BT", "Connect to GATT Server : " + ble_device_name + " - " + ble_device_address);
            } catch (SecurityException e) {
                isToast(context, "No Bluetooth !", Toast.LENGTH_LONG, 0);
            }

        } else
            isToast(context, "Invalid Bluetooth Address : " + ble_device_address, Toast.LENGTH_LONG, 0);
    }

    // -----------------------------------------------------------------------

    /**
     * Looks up the Chained Panorama Number near the current location.
     *
     * @param context The Context to use for the Toast.
     * @param lat     The track current latitude.
     * @param lng     The track current longitude.
     * @param r_p_n   Output: [0] the found Chained Panorama Number, [1] the number of entries.
     * @param f_n     The File Name Prefix.
     */
    public static void init_Chained_Panoramas(Context context, int lat, int lng, short[] r_p_n, String f_n) {
        RandomAccessFile panoraFile;
        String filePathName;
        int i, panoramasLatitude, panoramasLongitude, entries;
        short listIndex;

        // The default name starts with '/', but a given prefix is appended directly after the
        // media directory.
        if (f_n.isEmpty())
            filePathName = get_Root().getAbsolutePath() + get_MediaDirectory(getArea()) + "/panoramas.bin";
        else
            filePathName = get_Root().getAbsolutePath() + get_MediaDirectory(getArea()) + f_n + "-panoramas.bin";

        try {

            if ((new File(filePathName)).exists()) {

                panoraFile = new RandomAccessFile(filePathName, "r");
                // File layout: an int entry count, then per entry an int latitude, an int
                // longitude and two shorts, 12 bytes each.
                entries = panoraFile.readInt();
                r_p_n[0] = 0;
                // The count is narrowed to short, so counts above 32767 wrap.
                listIndex = r_p_n[1] = (short) entries;

                // Looking for correponding panorama with the current location
                for (i = 1; i <= entries; i++) {
                    // An I/O error on one entry is logged and the loop moves on. Reads past the
                    // end keep failing, so a short file ends as not found.
                    try {
                        // Raw Image
                        panoramasLatitude = panoraFile.readInt();
                        panoramasLongitude = panoraFile.readInt();
                        panoraFile.readShort();
                        panoraFile.readShort();

                        // Returns if the track is near a Panoramic View
                        // Manhattan Distance
                        if ((Math.abs(lat - panoramasLatitude) + Math.abs(lng - panoramasLongitude)) <= 15)
                            break;

                    } catch (IOException e) {
                        Log.e("tjs", "I/O Error !");
                    }
                }

                // Not Found
                if (i > entries)
                    r_p_n[0] = listIndex;
                else
                    // Chained Panorama Number
                    r_p_n[0] = (short) i;

                panoraFile.close();

            } else {
                r_p_n[0] = 0;
                r_p_n[1] = 0;
                isToast(context, " File Not Found !", Toast.LENGTH_LONG, 0);
            }

        } catch (IOException e) {
            // A read error here toasts but leaves r_p_n as it was. Only a missing file zeroes both
            // outputs.
            isToast(context, " File Not Found !", Toast.LENGTH_LONG, 0);
        }
    }

    // -----------------------------------------------------------------------

    // Audio Resource Locale
    public static MediaPlayer init_Media_Player(String file, Context context) {
        MediaPlayer m_Player = new MediaPlayer();

        try {
            // to play sound
            if (Build.VERSION.SDK_INT <= 21)
                m_Player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            else
                m_Player.setAudioAttributes(new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build());
            if ((new File(file)).exists()) {
                m_Player.setDataSource(file);
                // prepare is synchronous. A missing file or an I/O error returns null, so callers
                // must handle null.
                m_Player.prepare();
                // The flag is only ever set true here. A later failure does not clear it.
                is_Audio_Locale = true;
            } else
                m_Player = null;
        } catch (IOException e) {
            Log.e("tjs", "I/O Error !");
            m_Player = null;
        }

        if (m_Player == null)
            isToast(context, "No Audio Mode", 2, 0);

        return (m_Player);
    }

    // -----------------------------------------------------------------------

    // Flag For Barometer Supported or not
    public static boolean isBarometerSupported() {
        // The lock gives a consistent read of a flag set on another thread.
        synchronized (lock) {
            return is_Barometer;
        }
    }

    // -----------------------------------------------------------------------

    // Flag for GPS Supported or not
    public static boolean isGPSSupported() {
        synchronized (lock) {
            return is_GPS;
        }
    }

    // -----------------------------------------------------------------------

    // Geocoder location of a local Address (lat/lng)
    public static String isGeocoderAddress(ConnectivityManager mConnect, Context context, double lat, double lon, int code) {
        String s = "Invalid Location !";
        // A zero in either coordinate is treated as no fix. Points exactly on the equator or the
        // prime meridian are therefore rejected.
        if (lat != 0 && lon != 0) {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                // Geocoder.getFromLocation is a synchronous lookup that may use the network, and
                // it is limited to one result.
                List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);

                    // 0= Toutes les infos
                    // 1= Adresse + Commune
                    // 2= CP + Pays + Code Pays
                    // 3= Adresse + Commune + CP + Pays + Code Pays
                    // 5= Commune
                    // 6= Thoroughfare + Premises
                    // Autre = Premises + Extras + SubThoroughfare + FeatureName + SubLocality

                    if (code == 1) {
                        s = " " +
                                (address.getAddressLine(0) != null ? is_Address(address.getAddressLine(0)) : "") +
                                ", " +
                                (address.getLocality() != null ? address.getLocality() : "") +
                                " ";
                        // When the address line is null the text starts " , ". Dropping two
                        // characters turns " , Lyon " into " Lyon ".
                        if (s.startsWith(" ,"))
                            s = s.substring(2);
                    } else if (code == 2)
                        s = (address.getPostalCode() != null ? address.getPostalCode() : "") +
                                "  " + address.getCountryName() +
                                "  " + "(" + address.getCountryCode() + ")";
                    else if (code == 3) {
                        s = " " +
                                (address.getAddressLine(0) != null ? is_Address(address.getAddressLine(0)) : "") +
                                ", " +
                                (address.getLocality() != null ? address.getLocality() : "") +
                                ", " +
                                (address.getPostalCode() != null ? address.getPostalCode() : "") +
                                ", " +
                                address.getCountryName() +
                                ", " +
                                address.getCountryCode();
                        if (s.startsWith(" ,"))
                            s = s.substring(2);
                    } else if (code == 0) {
                        s = " " +
                                (address.getAddressLine(0) != null ? is_Address(address.getAddressLine(0)) + "\n" : "") + " " +
                                (address.getPostalCode() != null ? address.getPostalCode() + " " : "") + " " +
                                (address.getLocality() != null ? address.getLocality() + "\n" : "") + " " +
                                (address.getSubAdminArea() != null ? address.getSubAdminArea() + "\n" : "") + " " +
                                (address.getAdminArea() != null ? address.getAdminArea() + "\n" : "") + " " +
                                address.getCountryName() + " " +
                                "(" + address.getCountryCode() + ")" + "  ";
                    } else if (code == 5)
                        s = "" +
                                (address.getLocality() != null ? address.getLocality() : "");
                    else if (code == 6) {
                        s = (address.getThoroughfare() != null ? address.getThoroughfare() : "") + " " +
                                (address.getPremises() != null ? address.getPremises() : "");

                        // With both fields null the text is a single space. Length 2 or less
                        // catches this and near-empty results.
                        if (s.contains("Unnamed") || s.length() <= 2)
                            s = "Without Caption";

                    } else
                        s = " " +
                                (address.getPremises() != null ? address.getPremises() + "\n" : "1") + " " +
                                (address.getExtras() != null ? address.getExtras() + "\n" : "2") + " " +
                                (address.getSubThoroughfare() != null ? address.getSubThoroughfare() + "\n" : "3") + " " +
                                (address.getFeatureName() != null ? address.getFeatureName() + "\n" : "4") + " " +
                                (address.getSubLocality() != null ? address.getSubLocality() + "\n" : "5") + " ";
                }
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                // No Connexion
                s = "No Connexion";
            }
        }
        return s;
    }

    // -----------------------------------------------------------------------

    // Flag For Guiding
    public static boolean isGuiding() {
        synchronized (lock) {
            return is_Guiding;
        }
    }

    // -----------------------------------------------------------------------

    // Flag for Gryoscope not Supported or not
    public static boolean isGyroscopeNotSupported() {
        synchronized (lock) {
            return is_Gyro;
        }
    }

    // -----------------------------------------------------------------------

    // Flag for Starting
    public static boolean isStarting() {
        synchronized (lock) {
            return is_Starting;
        }
    }

    // -----------------------------------------------------------------------

    // The list of sensors supported
    public static StringBuilder isTheSensors(Context context, SensorManager sensorManager) {
        int i = 0;
        Format formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        List<Sensor> MySensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        StringBuilder strBuild = new StringBuilder();

        strBuild.append("\n  SUPPORTED SENSORS OF ")
                .append(Build.MANUFACTURER.toUpperCase(Locale.ENGLISH))
                .append(" ").append(Build.MODEL.toUpperCase(Locale.ENGLISH))
                .append("\n\n")
                .append("  (API ").append(Build.VERSION.SDK_INT).append(" - Version : ").append(Build.VERSION.RELEASE)
                .append(")\n\n  ").append(context.getResources().getString(R.string.app_name))
                .append(" : ").append(formatter.format(System.currentTimeMillis()))
                .append("\n\n");

        for (Sensor sTmp : MySensors) {
            strBuild.append("\n  SENSOR  n° ").append(++i).append(" : ").append(getType(sTmp.getType(), sTmp.getName())).append("  ")
                    .append("\n\n  ").append(sTmp.getName()).append("  ")
                    .append("\n  Manufacturer : ").append(sTmp.getVendor())
                    .append("\n  Version : ").append(sTmp.getVersion())
                    .append("\n  Resolution (Sensor Unit) : ").append(sTmp.getResolution()).append(" ")
                    .append("\n  Power Consumption : ").append(sTmp.getPower()).append(" ma")
                    .append("\n  Maximum Range (Sensor Unit) : ").append(sTmp.getMaximumRange())
                    .append("\n");

            // getMinDelay is in microseconds, and integer division gives milliseconds: 5000
            // becomes 5, below 1000 shows 0. A value of 0 marks a sensor that reports only on
            // change.
            if (sTmp.getMinDelay() != 0)
                strBuild.append("  Sampling : ").append(sTmp.getMinDelay() / 1000).append(" ms\n\n");
            else
                strBuild.append("  Sampling : Asynchronous \n\n");
        }
        return (strBuild);
    }

    //------------------------------------------------------------------------

    public static Handler isToast(final Context contexte, final String message, final int duration, final int nbr_second) {

        final Handler handler = new Handler();
        // The delay is in milliseconds, as postDelayed takes it. The no-argument Handler binds to
        // the calling thread's Looper, so this must run on a thread that has one.
        handler.postDelayed(() -> buildToast(contexte, duration, message), nbr_second);
        return handler;
    }

    // Closes a file or stream on an error path, where a failing close can only be logged.
    static void close_Quietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            Log.e("tjs", "I/O Error !");
        }
    }

    //-----------------------------------------------------------------------

    // Flag for While walking
    public static boolean isWalking() {
        synchronized (lock) {
            return is_Walking;
        }
    }

    // -----------------------------------------------------------------------

    // Common Text
    public static String is_Accuracy(int actu) {
        if (actu == 1)
            return "LOW";
        else if (actu == 2)
            return "MEDIUM";
        else if (actu == 3)
            return "HIGH";
        else
            return "UNK";
    }

    // -----------------------------------------------------------------------

    public static boolean is_Action_Bar_hide(final Context context, ActionBar listener) {
        final int rotatif;
        // Context.getDisplay needs a context tied to a display, such as an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            rotatif = context.getDisplay().getRotation();
        else
            rotatif = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        // Landscape hides the bar and returns true. Portrait shows it and returns false. Any other
        // rotation leaves the bar untouched and returns false.
        if (rotatif == Surface.ROTATION_90 || rotatif == Surface.ROTATION_270) {
            if (listener != null)
                listener.hide(); // Hide the action bar
            return true;
        } else if (rotatif == Surface.ROTATION_0 || rotatif == Surface.ROTATION_180) {
            if (listener != null)
                listener.show(); // Show: PORTRAIT Mode
        }

        return false;
    }

    // -----------------------------------------------------------------------

    // Common Text
    private static String is_Address(String n_v) {
        // This keeps the text before the first comma, or the whole string when there is none.
        return n_v.split(",")[0];
    }

    // -----------------------------------------------------------------------

    public static float is_Altitude_From_Pressure(float seaLevel, float atmospheric) {
        // Standard barometric formula. 0.19027 is about 1/5.255 and 2.2558e-5 is 1/44330.8 per
        // metre. Both pressures must use the same unit and seaLevel must be nonzero. Example: 900
        // against 1013.25 gives about 989 m; equal pressures give 0.
        return (float) ((1.0 - Math.pow(atmospheric / seaLevel, 0.19026667968090757)) / 2.255769564e-05);
    }

    // -----------------------------------------------------------------------

    public static String is_Distance_Calculation_Profile(int meters_closing, int pedot) {
        // pedot 0 selects the short codes, any other value the long ones. Any meters_closing other
        // than 1 maps to the M form.
        if (pedot == 0) {
            if (meters_closing == 1)
                return "P";
            else
                return "M";
        } else {
            if (meters_closing == 1)
                return "PLN";
            else
                return "MNT";
        }
    }

    // -----------------------------------------------------------------------

    public static int is_Distance_Resolution(int delta) {
        return Math.abs(delta); // Absolute Value
    }

    // -----------------------------------------------------------------------

    // File Content to text string
    public static String is_File_Content(String FileName) {
        final StringBuilder text = new StringBuilder();
        BufferedReader reader;

        try {
            if ((new File(FileName)).exists()) {
                reader = new BufferedReader(new FileReader(FileName));
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line);
                    // A newline follows every line, including the last. A missing file returns an
                    // empty string.
                    text.append("\n");
                }
                reader.close();
            }
        } catch (IOException e) {
            Log.e("tjs", "I/O Error !");
        }
        return text.toString();
    }

    // -----------------------------------------------------------------------

    public static String is_File_Kind(int kind) {
        final StringBuilder fileKind = new StringBuilder();

        switch (kind) {
            case 1:
                fileKind.append("R_TO : ");
                break;
            case 2:
                fileKind.append("R_BK : ");
                break;
            case 3:
                // Cases 3 and 6 also depend on the file direction and on multi_segment, so the
                // same kind can give four labels.
                if (get_File_Dir() == 3)
                    if (multi_segment == 0)
                        fileKind.append("R_OW : ");
                    else
                        fileKind.append("R_MT : ");
                else if (multi_segment == 0)
                    fileKind.append("R_TW : ");
                else
                    fileKind.append("R_MT : ");
                break;
            case 4:
                fileKind.append("U_TO : ");
                break;
            case 5:
                fileKind.append("U_BK : ");
                break;
            case 6:
                if (get_File_Dir() == 3)
                    if (multi_segment == 0)
                        fileKind.append("S_ST : ");
                    else
                        fileKind.append("S_MT : ");
                else if (multi_segment == 0)
                    fileKind.append("U_TW : ");
                else
                    fileKind.append("U_MT : ");
                break;
            case 7:
                fileKind.append("G_TO : ");
                break;
            case 8:
                fileKind.append("G_BK : ");
                break;
            case 9:
                fileKind.append("G_OW : ");
                break;
            case 10:
                if (multi_segment == 0)
                    fileKind.append("TW : ");
                else
                    fileKind.append("MT : ");
                break;
            case 11:
                fileKind.append("A_TO : ");
                break;
            case 12:
                fileKind.append("A_BK : ");
                break;
            case 13:
                fileKind.append("A_OW : ");
                break;
            case 17:
                fileKind.append("VR_TO : ");
                break;
            case 18:
                fileKind.append("VR_BK : ");
                break;
            case 19:
                fileKind.append("VR_OW : ");
                break;
            case 20:
                fileKind.append("VU_TO : ");
                break;
            case 21:
                fileKind.append("VU_BK : ");
                break;
            case 22:
                fileKind.append("VU_OW : ");
                break;
            // Kinds 14 to 16 and any unlisted value get the placeholder label.
            default:
                fileKind.append("?_   : ");
                break;
        }

        return fileKind.toString();
    }

    // -----------------------------------------------------------------------

    // Return the Folder/Filename or the captioned name of the recorded file at the given index
    public static String is_File_Name(int topk, int kind_f) {
        File directory;
        File[] files;
        String fileNameTMP = "", fileNamePATH = "";
        RandomAccessFile fileTMP;

        try {
            // The index file holds an int, then a UTF path string (two-byte length plus bytes),
            // then one 14-byte record per track. The records follow right after the string.
            fileTMP = new RandomAccessFile(get_Root().getAbsolutePath() + "/trackstart.bin", "r");
            // Never used
            fileTMP.readInt();

            // Directory of the recorded files
            fileNamePATH = fileTMP.readUTF();

            directory = new File(fileNamePATH);
            files = directory.listFiles();

            // Sorts the array of abstract pathnames lexicographically.
            if (files != null)
                Arrays.sort(files);

            // Seek to the file order entry of the requested index
            fileTMP.seek(fileTMP.getFilePointer() + (14L * (topk) - 6));
            // File Name Order (SHORT)
            if (files != null)
                fileNameTMP = files[fileTMP.readShort()].getName();
            fileTMP.close();

        } catch (IOException e) {
            Log.e("tjs", "I/O Error !");
        }

        // This is the default caption suffix. It stays for round files, because only non-round
        // names replace it below.
        String suffix = " OW\u21ba";
        if (kind_f == 1) {
            // Round file
            if (fileNameTMP.endsWith("-rd.bin")) {
                suffix_Name = " OW" + "\u21BA";
                nbrWalkFiles = 1;
                set_File_Dir_RND();
                // The returned path is the stored directory joined directly to the file name, so
                // the stored directory must already end with a separator.
                return fileNamePATH + fileNameTMP;
            }
            // Outward file
            else if (fileNameTMP.endsWith("-to.bin")) {
                suffix_Name = " TW" + "\u21C5";
                nbrWalkFiles = 2;
                set_File_Dir_TO();
                return fileNamePATH + fileNameTMP;
            }
            // Otherwise use the outward file of the pair
            else {
                suffix_Name = " TW" + "\u21C5";
                nbrWalkFiles = 2;
                set_File_Dir_TO();
                // A name that is neither round nor outward is mapped to its outward partner by
                // swapping "-fr.bin" for "-to.bin". It is treated as a two-file walk.
                return fileNamePATH + fileNameTMP.replace("-fr.bin", "-to.bin");
            }
        }

        if (!fileNameTMP.endsWith("-rd.bin")) {
            // For a return file the caption depends on kind_f: 0 gives BK, any other value gives
            // TW.
            if (fileNameTMP.endsWith("-fr.bin"))
                suffix = kind_f == 0 ? " BK" + "\u2193" : " TW" + "\u21C5";
            else
                suffix = " TO" + "\u2191";
        }

        // This drops the last 11 characters: the 7-character kind suffix such as "-to.bin" plus
        // the 4 characters before it. So a name made of X, four characters and "-rd.bin" keeps
        // only X.
        fileNameTMP = fileNameTMP.substring(0, fileNameTMP.length() - SHORT_SUFFIX);

        return fileNameTMP + suffix;
    }

    // -----------------------------------------------------------------------



    public static String is_Folder_Name(String name) {

        // Cuts the name before the first " (", so "Alps (2)" gives "Alps". Without one, or on an
        // empty name, the whole name comes back.
        int lim = name.length() - 1;
        int index = name.length();
        for (int i = 0; i < lim; i++) {
            char c = name.charAt(i);
            char hc = name.charAt(i + 1);
            if (c == 0x20 && hc == 0x28) {
                index = i;
                break;
            }
        }
        return name.substring(0, index);
    }

    public static String is_Format_Angle(float angle) {

        // Rounds to the nearest degree for non-negative angles. Values below 10 get four extra
        // spaces, so 9.6 gives "  10" and 9.4 gives "      9".
        int var = (int) (angle + 0.5f);

        StringBuilder format_angle = new StringBuilder();
        format_angle.append("  ");

        if(var < 10)
            format_angle.append("    ");

        format_angle.append(var);

        return format_angle.toString();
    }

    public static String is_GSM_Signal(int signal) {

        // 127 is tested first because it would otherwise fall into "Low". Higher values mean a
        // weaker signal.
        if (signal == NO_GSM_SIGNAL) {
            return ("No Signal");
        } else if (signal > 80) {
            return ("Low");
        } else if (signal > 70) {
            return ("Medium");
        } else if (signal > 60) {
            return ("High");
        } else {
            return ("Antenna");
        }
    }

    public static String is_G_Normal(float val) {
        if (val < 833.85f) return "Unusual";
        if (val > 1128.2f) return "Unusual";
        return "Usual";
    }

    public static short is_Global_Altitude(float val, float ref_B, float ref_A, float ref_C) {

        float d;

        // When val is within 10 of ref_C, the result is ref_A minus val, or ref_A minus ref_B when
        // is_Delta with ref_B is 10 or more.
        if (is_Delta(val, ref_C) < 10) {
            if (is_Delta(val, ref_B) < 10) {
                d = ref_A - val;
            } else {
                d = ref_A - ref_B;
            }
        } else {
            d = is_Delta(ref_C, val);
            // The distance from ref_C is made negative when val is above ref_C.
            if (val > ref_C) d = -d;
        }
        return convert_Measure_to_Short(d);
    }

    public static String is_Health_Data(Context ctx, long meas_time_ref_A) {

        int count_X = 0;
        String records_Index = "";

        final File dataB = new File(ctx.getExternalFilesDirs("")[0].getPath() + "/" + "health-data" + ".bin");
        final String filename = dataB.getPath().replace("braderia", "trajecsan_health");

        if (new File(filename).exists()) {
            try {
                RandomAccessFile dataC = new RandomAccessFile(filename, "r");
                // The count is taken as absolute, so a negative header still counts its records.
                count_X = Math.abs(dataC.readInt());
                int record_X = count_X;
                long meas_Time = 0;
                for (int nb_X = 0; nb_X < count_X; nb_X++) {
                    meas_Time = dataC.readLong();
                    if (meas_time_ref_A < meas_Time) {
                        // record_X becomes the 1-based number of the first record later than the
                        // reference. If there is none, it stays count_X.
                        record_X = nb_X + 1;
                        break;
                    }
                    // no later record found yet: nothing is loaded unless one follows
                    meas_Time = 0;
                    dataC.seek(4L + (nb_X + 1) * 64L);
                }

                long delay_Time = meas_Time - meas_time_ref_A;

                // Values are loaded only when a later record exists and lies less than 86,400,000
                // ms (one day) after the reference time.
                if (delay_Time < 60 * 60 * 24 * 1000L && meas_Time != 0) {
                    // Records are 64 bytes each after a 4-byte count. record_X is 1-based, so
                    // record_X - 2 is the record before the found one. Offset 12 skips its 8-byte
                    // time and two shorts to land on weight; for example, record_X 3 gives 4 + 64
                    // + 12 = 80.
                    if (record_X >= 2) {
                    dataC.seek(4L + (record_X - 2) * 64L + 12L);

                    user_weight_prev = dataC.readShort();
                    dataC.readShort();
                    user_muscle_prev = dataC.readShort();
                    user_fat_prev = dataC.readShort();
                    user_water_prev = dataC.readShort();

                    user_sys_prev = dataC.readShort();
                    user_dia_prev = dataC.readShort();
                    user_fc_prev = dataC.readShort();
                    dataC.readShort();
                    user_imc_prev = dataC.readShort();
                    }

                    dataC.seek(4L + (record_X - 1) * 64L);
                    meas_date = dataC.readLong();
                    dataC.readShort();
                    user_height = dataC.readShort();
                    user_weight = dataC.readShort();
                    user_age = (byte) dataC.readShort();
                    user_muscle = dataC.readShort();
                    user_fat = dataC.readShort();
                    user_water = dataC.readShort();
                    user_sys = dataC.readShort();
                    user_dia = dataC.readShort();
                    user_fc = dataC.readShort();

                    // A negative heart rate flags arrhythmia; only its magnitude is kept.
                    if (user_fc < 0) {user_fc = (short) -user_fc; user_arrhythmia = true;}

                    user_bmr = dataC.readShort();
                    user_imc = dataC.readShort();
                    dataC.readShort();
                    dataC.readShort();
                    // Stored in hundredths; for example, 125 gives 1.25.
                    user_coef_bmr = (float) dataC.readShort() / 100f;
                    dataC.readShort();
                    user_gender = (byte) dataC.readShort();
                    dataC.readShort();
                    user_ideal_weight = dataC.readShort();
                    user_bones = dataC.readShort();
                    user_spo2 = dataC.readShort();
                    user_temp = dataC.readShort();
                }
                dataC.close();

                records_Index = "  n° " + record_X + " / " + count_X + '\n';
                return records_Index;

            } catch (IOException e) {
                isToast(ctx, "I/O Error !", Toast.LENGTH_LONG, 0);
            }
        } else
            isToast(ctx, "No Health Record !", Toast.LENGTH_LONG, 0);

        return records_Index;
    }

    public static String is_Heart_Status(int beat) {

        // Limits are truncated fractions of hrs_alarm; for example, 200 gives 200, 170, 140 and
        // 100.
        if (beat >= (int) (hrs_alarm))
            return "Excessive";
        else if (beat >= (int) (hrs_alarm * 0.85f))
            return "Critical";
        else if (beat >= (int) (hrs_alarm * 0.70f))
            return "Fast";
        else if (beat >= (int) (hrs_alarm * 0.50f))
            return "Normal";
        else
            return "Slow";
    }

    public static String is_Lat_Long_Angle(float val, int gps_formatter) {

        // For example, 45.5 with gps_formatter 1 gives 45°30'00.000''N.
        int degrees = (int) Math.abs(val);
        float R1 = (Math.abs(val) - degrees) * 60f;
        int minutes = (int) R1;
        float R2 = (R1 - minutes) * 60f;
        int seconds = (int) R2;
        float R3 = R2 - seconds;

        StringBuilder format_angle = new StringBuilder();
        if (degrees < 10) format_angle.append("0").append(degrees);
        else format_angle.append(degrees);
        format_angle.append("°");
        if (minutes < 10) format_angle.append("0").append(minutes);
        else format_angle.append(minutes);
        format_angle.append("'");
        if (seconds < 10) format_angle.append("0").append(seconds);
        else format_angle.append(seconds);

        format_angle.append(".").append(String.format(Locale.US, "%03d", (int) (R3 * 1000)));

        format_angle.append("''");

        // 2 marks longitude with O or E, and 1 marks latitude with S or N. Other values add no
        // letter.
        if (gps_formatter == 2) {
            if (val < 0f) format_angle.append("O");
            else format_angle.append("E");
        } else if (gps_formatter == 1) {
            if (val < 0f) format_angle.append("S");
            else format_angle.append("N");
        }
        return format_angle.toString();
    }

    public static String is_Light(int val) {
        // Only exactly 0 counts as night.
        if (val == 0) return "By Night";
        else if (val < 100) return "Dark";
        else if (val < 398) return "Cloudy";
        else if (val < 19952) return "Luminous";
        else if (val < 39810) return "Shady";
        else return "Full Sun";
    }

    public static boolean is_Local_Photo_Present(ImageView pic_Display, boolean is_Time_Marker) {

        final Runtime runtime = Runtime.getRuntime();

        File picture_Dir = new File(get_Root(), get_MediaDirectory(getArea()));

        File[] file = picture_Dir.listFiles();

        if (file != null) {
            // Files are sorted by name, so the first matching photo is the same between calls.
            Arrays.sort(file);
        } else {
            return false;
        }

        for (int i = 0; i < file.length; i++) {

            if (is_Picture_Near(file[i].getName())) {

                try {
                    // On OutOfMemoryError the view keeps its previous bitmap, and true is still
                    // returned.
                    pic_Display.setImageBitmap(BitmapFactory.decodeFile(file[i].getAbsolutePath()));
                } catch (OutOfMemoryError oom) {
                    isToast(pic_Display.getContext(), "Out of Memory : " + (int) ((float) runtime.freeMemory() / 1024.0f) / 1000.0f + " KB", Toast.LENGTH_LONG, 0);
                }
                // beat_occurences keeps the index of the last announced photo, so the toast shows
                // only when a different file matches.
                if (is_Time_Marker && i != beat_occurences) {
                    isToast(pic_Display.getContext(), "Photo" + getDateFromTitle(file[i].getName()), Toast.LENGTH_SHORT, 0);

                    beat_occurences = i;
                }
                return true;
            }
        }
        return false;
    }

    private static long is_Local_Slope_B(final RandomAccessFile data, int index, String mag_Code, boolean calc_All, float[] altitude) {

        int gnss_Index;
        int point;
        int start;
        long timing_String;
        int start_Value_B;
        int start_Value_A;
        int filter;

        // Code "UX" counts every change; other codes ignore steps no larger than pressure_Sigma.
        if (mag_Code.equals("UX")) filter = 0;
        else filter = pressure_Sigma;

        try {
            if(get_File_Dir() == 3) {
                // With type-3 files and index beyond farest_index, the walk starts at farest_index
                // and only the remaining records are counted. calc_All forces a walk from the
                // start.
                if(index > farest_index && !calc_All) {
                    set_Direct_Access(data, farest_index);
                    point = farest_index;
                    gnss_Index = index - point;
                    if(gnss_Index < 0){gnss_Index = index; point = 0;}
                }else{
                    set_Direct_Access(data, 0);
                    gnss_Index = index;
                    point = 0;
                }
                data.seek(data.getFilePointer() + 4 + 8);
            }else{
                point = 0;
                gnss_Index = index;
                // Other files keep the reference record at a fixed offset after a 272-byte header.
                data.seek(4 + 4 + 4 + 4 + 256);
            }
            // start marks the last 40 steps. Before it, the smoothed slope just takes the raw
            // slope. After it, each new slope weighs 0.1; for example, 0.1 × 2 + 0.9 × 1 = 1.1.
            start = gnss_Index - 40;

            timing_String = data.readLong();

            start_Value_B = data.readShort() * 100;
            start_Value_A = data.readShort() * 2;
            // The reference value is 17 bits. The short holds the upper 16 and the sign bit of the
            // next byte holds the lowest. Adding 131072 turns a negative short back into its
            // unsigned value: -1 gives -2 + 131072 = 131070, and 131071 once the byte bit is set.
            if (start_Value_A < 0) start_Value_A = start_Value_A + 131072;
        } catch (IOException e) {
            Log.e("tjs", "Error Reading Reference File -  Index : " + index);
            return 0;
        }

        try {
            if (data.readByte() < 0) ++start_Value_A;

            // Under 10 records, altitude is left untouched and only the reference time comes back.
            if (gnss_Index >= 10) {

                int position = set_Direct_Access(data, point);

                int down = start_Value_A;
                int previous_Ref = start_Value_A;
                int up = start_Value_A;
                long previous_timing = timing_String;
                int up_B = start_Value_B;
                int down_B = start_Value_B;
                int ref_Char = start_Value_B;
                int negative = 0;
                int positive = 0;
                int last_Ref = 0;
                float slope = 0;
                int height_Check = 0;
                int alt_Check = 0;
                float local_Slope_Z = 0;

                for (int i = 0; i < gnss_Index; ++i) {

                    // Only every second record is read; odd steps just follow the link.
                    if (i % 2 == 0) {

                        data.seek(position + 16);

                        long current_timing = data.readLong();

                        short end_ref = data.readShort();
                        int start_ref = data.readShort() * 2;
                        if (start_ref < 0) start_ref += 131072;

                        if (data.readByte() < 0) ++start_ref;

                        // A zero reference value means there are no pressure samples, so heights
                        // are used instead.
                        if (start_Value_A != 0) { // pressure samples are available

                            alt_Check = start_ref - previous_Ref;

                            if (start_ref < down) {
                                down = start_ref;
                            } else if (start_ref > up) {
                                up = start_ref;
                            }

                            if (alt_Check > filter) {
                                positive = positive + alt_Check;
                            } else if (alt_Check < -filter) {
                                negative = negative + alt_Check;
                            }
                            ref_Char = end_ref;

                        } else { // else the height samples are used
                            data.seek(position + 73);
                            int which_alt = end_ref * 100 + data.readByte();
                            height_Check = which_alt - ref_Char;

                            if (which_alt > up_B) {
                                up_B = which_alt;
                            } else if (which_alt < down_B) {
                                down_B = which_alt;
                            }
                            // A rise in height goes into negative, the same total that collects
                            // pressure drops (climbs) in the other branch, so altitude[0] and
                            // altitude[1] keep one meaning in both.
                            if (height_Check > (height_Sigma * 100f)) {
                                negative = negative + height_Check;
                            } else if (height_Check < -(height_Sigma * 100f)) {
                                positive = positive + height_Check;
                            }
                            ref_Char = which_alt;
                        }

                        // With equal or earlier times, the last slope is reused, which also avoids
                        // dividing by zero.
                        if (current_timing > previous_timing) {
                            if (start_Value_A != 0) {
                                // The change over the gap in ms, times 1000, gives a slope per
                                // second.
                                slope = alt_Check * 1000.0f / (current_timing - previous_timing);
                            } else {
                                slope = height_Check * 1000.0f / (current_timing - previous_timing);
                            }
                        }
                        // exponential smoothing of the slope over the last points
                        local_Slope_Z = i > start ? (1.0f - ALPHA2) * slope + local_Slope_Z * ALPHA2 : slope;

                        previous_timing = current_timing;
                        previous_Ref = start_ref;
                        last_Ref = previous_Ref;
                    }

                    data.seek(position);
                    // Each record starts with the position of the next one, so the walk follows
                    // this chain rather than a fixed stride.
                    position = data.readInt();
                }

                if (last_Ref != 0) {

                    altitude[0] = is_Altitude_From_Pressure(get_Sea_Pressure(), (float) negative / 100.0f + get_Sea_Pressure());
                    altitude[1] = -is_Altitude_From_Pressure(get_Sea_Pressure(), get_Sea_Pressure() - (float) positive / 100.0f);

                    if (down < start_Value_A)
                        altitude[2] = is_Altitude_From_Pressure(get_Sea_Pressure(), (float) (down - start_Value_A) / 100.0f + get_Sea_Pressure());
                    else altitude[2] = 0.0f;

                    altitude[3] = is_Altitude_From_Pressure(get_Sea_Pressure(), (float) (up - start_Value_A) / 100.0f + get_Sea_Pressure());

                    // The smoothed slope per second times 3600 gives a value per hour.
                    altitude[4] = is_Altitude_From_Pressure(get_Sea_Pressure(), local_Slope_Z / 100.0f + get_Sea_Pressure()) * 3600.0f;
                } else {
                    altitude[0] = (float) negative / 100.0f;
                    altitude[1] = (float) positive / 100.0f;

                    if (up_B > start_Value_B) {
                        altitude[2] = ((float) (up_B - start_Value_B) / 100.0f);
                    } else
                        altitude[2] = 0.0f;

                    altitude[3] = ((float) (down_B - start_Value_B) / 100.0f);
                    // Heights are in hundredths, so 3600 / 100 = 36 gives units per hour.
                    altitude[4] = local_Slope_Z * 36.0f;
                }
            }
            return timing_String;
        } catch (IOException e) {
            Log.e("tjs", "Error Reading Reference File -  Index : " + index);
        }
        return timing_String;
    }

    public static void is_Location_Available(Context context) {
        try {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
            // LOCATION_MODE 0 is off and 3 is high accuracy.
            if (locationMode == 0) {
                isToast(context, "GPS Localization OFF", Toast.LENGTH_LONG, 6000);
            } else {
                StringBuilder str_Availability = new StringBuilder("GPS Localization ON");
                if (locationMode == 3)
                    str_Availability.append(" : High Accuracy");
                isToast(context, str_Availability.toString(), Toast.LENGTH_SHORT, 1000);
            }
        } catch (Settings.SettingNotFoundException e) {
            Log.e("tjs", "I/O Error !");
        }
    }

    public static byte is_Location_Value(String location_Mode) {
        byte loc_Value = 0;

        // The bare "GPS" test excludes "GPS+", so that mode gets 4 rather than 1.
        if(location_Mode.startsWith("GPS") && !location_Mode.startsWith("GPS+")) loc_Value += 1;
        else if(location_Mode.startsWith("NET")) loc_Value += 2;
        else if(location_Mode.startsWith("GPS+")) loc_Value += 4;

        // Bits are 1 GPS, 2 NET, 4 GPS+, then 8, 16, 32 and 64 for the heart, MFI, GFI and SPD
        // alarms. The highest sum, 124, fits a byte. Each alarm is cleared under the lock as it is
        // reported, so it is sent only once.
        synchronized (lock) {
            if (is_HEART_alarm) { is_HEART_alarm = false; loc_Value += 4*2; }
            if (is_MFI_alarm) { is_MFI_alarm = false; loc_Value += 8*2; }
            if (is_GFI_alarm) { is_GFI_alarm = false; loc_Value += 16*2; }
            if (is_SPD_alarm) { is_SPD_alarm = false; loc_Value += 32*2; }
        }
        return loc_Value;
    }

    public static String is_Locomotion_Mode(int move_Value) {
        if(move_Value == 0) return "HIKE";
        if(move_Value == 1) return "JOGG";
        if(move_Value == 2) return "CROSS";
        if(move_Value == 3) return "TREK";
        if(move_Value == 4) return "SNOW";
        if(move_Value == 5) return "SKI";
        if(move_Value == 6) return "SKATE";
        if(move_Value == 7) return "CYCLE";
        if(move_Value == 8) return "SWIM";
        if(move_Value == 9) return "CAR";
        if(move_Value == 10) return "TRAIN";
        if(move_Value == 11) return "BOAT";
        if(move_Value == 12) return "PLANE";
        if(move_Value == 13) return "BIKE";
        return "UNK";
    }

    public static String is_Locomotion_Mode_F(int move_Value) {
        if(move_Value == 0) return "Hike";
        if(move_Value == 1) return "  Jogg  ";
        if(move_Value == 2) return " Cross ";
        if(move_Value == 3) return "  Trek  ";
        if(move_Value == 4) return " Snow ";
        if(move_Value == 5) return "   Ski   ";
        if(move_Value == 6) return " Skate ";
        if(move_Value == 7) return " Cycle ";
        if(move_Value == 8) return " Swim ";
        if(move_Value == 9) return " Car ";
        if(move_Value == 10) return "Train";
        if(move_Value == 11) return "Boat";
        if(move_Value == 12) return " Plane ";
        if(move_Value == 13) return " Bike ";
        return "UNK";
    }

    public static String is_M_Normal(float val) {
        if (val < 300.0f) return "Unusual";
        if (val > 600.0f) return "Unusual";
        return "Usual";
    }

    public static String is_Media_Files(String condition, String type, int page) {

        int count_Pic = 0;
        int counter = 0;
        String image_Chain = "";
        File media_Dir = new File(get_Root(), get_MediaDirectory(getArea()));

        File[] file = media_Dir.listFiles();
        if (file != null) count_Pic = file.length;

        for (int i = 0; i < count_Pic; i++) {

            // Names are lowercased before matching, so condition and type only match when given in
            // lowercase.
            // The title must be exact, as are_Media_Files counts: a 20-character date tail, or an
            // 11-character "-rec-xx.ext" one.
            int tail = file[i].getName().length() - condition.length();
            if (file[i].getName().toLowerCase(Locale.ENGLISH).endsWith(type) && file[i].getName().toLowerCase(Locale.ENGLISH).startsWith(condition)
                    && (tail == LONG_SUFFIX || tail == SHORT_SUFFIX && file[i].getName().toLowerCase(Locale.ENGLISH).startsWith("-rec-", condition.length()))) {
                counter++;
                // page is 1-based. Only the page-th match is kept, lowercased, and "" comes back
                // when there are fewer matches. listFiles gives no order, so numbering follows the
                // directory's order.
                if (counter == page) image_Chain = file[i].getName().toLowerCase(Locale.ENGLISH);
            }
        }
        return image_Chain;
    }

    public static int is_Mode_Index(String move_Value) {
        if(move_Value.startsWith("HIKE")) return 0;
        if(move_Value.startsWith("JOGG")) return 1;
        if(move_Value.startsWith("CROSS")) return 2;
        if(move_Value.startsWith("TREK")) return 3;
        if(move_Value.startsWith("SNOW")) return 4;
        if(move_Value.startsWith("SKI")) return 5;
        if(move_Value.startsWith("SKATE")) return 6;
        if(move_Value.startsWith("CYCLE")) return 7;
        if(move_Value.startsWith("SWIM")) return 8;
        if(move_Value.startsWith("CAR")) return 9;
        if(move_Value.startsWith("TRAIN")) return 10;
        if(move_Value.startsWith("BOAT")) return 11;
        if(move_Value.startsWith("PLANE")) return 12;
        if(move_Value.startsWith("BIKE")) return 13;
        // Unknown names map to 0, the same as HIKE, while is_Locomotion_Mode returns "UNK" for
        // unknown indexes.
        return 0;
    }

    public static int is_Nb_Track_Panoramas(String track_Code) {

        if (track_Code.isEmpty()) return 0;

        String filename = get_Root().getAbsolutePath() + get_MediaDirectory(getArea()) + track_Code + "-panoramas" + ".bin";
        int nb_Positions = 0;

        try {
            if (new File(filename).exists()) {

                RandomAccessFile data = new RandomAccessFile(filename, "r");
                // The first int of the file holds the number of positions; an empty file counts as
                // 0.
                if (data.length() != 0) nb_Positions = data.readInt();
                data.close();
            }
        } catch (SecurityException se) {
            Log.e("tjs", "I/O Error !");
        } catch (IOException e) {
            Log.e("tjs", "I/O Error !");
        }
        return nb_Positions;
    }

    public static String is_Noise(float val) {
        if (val < 20) return "Low";
        if (val < 50) return "Medium";
        if (val < 80) return "Loud";
        if (val < 100) return "Extreme";
        return "Painfull";
    }

    public static String is_NotePad_File(String pix_Dir, String track_Code) {
        File media_Dir = new File(get_Root(), get_MediaDirectory(pix_Dir));
        File[] file = media_Dir.listFiles();

        boolean is_Present = false;
        int file_Length = 0;
        if (file != null) file_Length = file.length;
        // checks the files of the folder
        int count;
        for (count = 0; count < file_Length; count++) {

            // A match is the track code followed by exactly 20 more characters ending in ".txt".
            // The extension is checked case-insensitively and the code case-sensitively; for
            // example, code "T1" needs a 22-character name.
            if (file[count].getName().length() >= LONG_SUFFIX) {

                if ((file[count].getName().toLowerCase(Locale.ENGLISH).endsWith(".txt") && file[count].getName().startsWith(track_Code))
                        && (file[count].getName().length() - LONG_SUFFIX) == track_Code.length()) {
                    is_Present = true;
                    break;
                }
            }
        }
        if (is_Present) return file[count].getAbsolutePath();
        else return "";
    }


    /**
     * File layout is an int count at offset 0, then 12-byte records: int latitude, int longitude
     * (millionths of a degree), then two shorts for the screen position. Matching uses radius 30
     * for the default file and 3 for files prefixed by act, in the units Is_Distance returns.
     */
    public static String is_Panorama(Context ctx, int lat, int lon, int pos_hor, int pos_ver, int mode, String act)
    {
        // mode : 1 = record, 0 = remove, other = delete all

        String  path = (act.isEmpty()) ? get_Root().getAbsolutePath() + get_MediaDirectory(getArea()) + "/panoramas.bin"
                                       : get_Root().getAbsolutePath() + get_MediaDirectory(getArea()) + act + "-panoramas.bin";
        File    file  = new File(path);
        RandomAccessFile pan_rec;
        String  found_mess = "This Panorama already exists : ";
        int     radius   = (act.isEmpty()) ? 30 : 3,
                items_nb = 0;

        if(mode == 1)          // recording
        {
            try
            {
                pan_rec = new RandomAccessFile(path, "rw");

                if(pan_rec.length() == 0)
                {
                    pan_rec.writeInt(items_nb);     // Items number
                }
                else                               // Parse to see if a Point is not already Recorded
                {
                    items_nb = pan_rec.readInt();

                    for(int i=0;i<items_nb;i++)
                    {
                        try
                        {
                            // Arguments are evaluated left to right, so the stored latitude is
                            // read before the longitude, in file order.
                            if(Is_Distance(lat, pan_rec.readInt(), lon, pan_rec.readInt(), 0, 0,1) < radius)
                            {
                                pan_rec.readInt();          // screen positions
                                pan_rec.close();
                                return found_mess + items_nb + " Item(s)";
                            }
                            // Skips both screen-position shorts with one 4-byte read, so the next
                            // pass starts on a record boundary.
                            pan_rec.readInt();
                        }
                        catch(IOException io){
                            Log.e("tjs", "I/O Error !");
                        }
                    }
                    // Put the pointer to the beginning of the right part of the file
                    pan_rec.seek(4);

                }
                // Append the new point after the existing ones
                pan_rec.seek((items_nb*12L) + pan_rec.getFilePointer());
                // The pointer is now at 4 + 12 * items_nb, the end of the records. With 2 records
                // that is 28.
                pan_rec.writeInt(lat);
                pan_rec.writeInt(lon);
                pan_rec.writeShort(pos_hor);
                pan_rec.writeShort(pos_ver);

                pan_rec.seek(0);
                items_nb++;                // New panorama(s) number
                pan_rec.writeInt(items_nb);
                pan_rec.close();
            }
            catch (IOException io){
                isToast(ctx, "I/O Error !", Toast.LENGTH_LONG,0);
            }
        }
        else if(mode == 0)          // removal
        {
            boolean supp_required = false;

            if(file.exists())
            {
                try
                {
                    pan_rec = new RandomAccessFile(path, "rw");

                    if(pan_rec.length() != 0)
                    {
                        items_nb = pan_rec.readInt();

                        int i;
                        for(i=1;i<=items_nb;i++)
                        {
                            if(Is_Distance(lat, pan_rec.readInt(), lon, pan_rec.readInt(), 0, 0,1) < radius)
                            {
                                supp_required = true;
                                pan_rec.readInt();          // screen positions
                                break;
                            }
                            pan_rec.readInt();
                        }
                        // When the loop runs out, i is items_nb + 1, and resetting it to 0 marks
                        // no match.
                        if(i > items_nb) i = 0;             // Point not found

                        // items_nb - i records follow the match, and each must move up one slot.
                        if(!supp_required) pan_rec.close();
                        else if((items_nb - i) != 0)
                        {
                            // Shift remaining points
                            for(int j = items_nb-i;j > 0;j--)
                            {
                                lat     = pan_rec.readInt();
                                lon     = pan_rec.readInt();
                                pos_hor = pan_rec.readShort();
                                pos_ver = pan_rec.readShort();

                                // Reading the next record left the pointer 24 bytes past the start
                                // of the slot before it, so writing there moves the record up one
                                // slot. With a match at record 1 of 3, record 2 is read from
                                // 16..28 and written at 4.
                                pan_rec.seek(pan_rec.getFilePointer()-24L);

                                pan_rec.writeInt(lat);
                                pan_rec.writeInt(lon);
                                pan_rec.writeShort(pos_hor);
                                pan_rec.writeShort(pos_ver);

                                // Skips the slot just written so the pointer lands on the next
                                // unread record.
                                pan_rec.seek(pan_rec.getFilePointer()+12L);
                            }

                            pan_rec.seek(0);
                            items_nb--;                // New items number
                            pan_rec.writeInt(items_nb);
                            // Drops the last record, which now appears twice.
                            if(pan_rec.length() >= 12)pan_rec.setLength(pan_rec.length()-12);

                            pan_rec.close();
                        }
                        else if(items_nb == 1 && supp_required){ file.delete();}
                                      else if(pan_rec.length() >= 12){
                                                    pan_rec.setLength(pan_rec.length()-12);
                                                    pan_rec.seek(0);
                                                    pan_rec.writeInt(--items_nb);
                                      }
                    }
                }
                catch (IOException io){
                    isToast(ctx, "I/O Error !", Toast.LENGTH_LONG,0);
                }
            }
            else items_nb = 0;
        }
        else
        {
            if(file.exists()){ file.delete(); }
            items_nb = 0;
        }

        return items_nb+" Panorama(s)";
    }

    public static LatLng is_Panorama_From_Index(final Context ctx, ConnectivityManager connManager, short[] found, String act, boolean forward)
    {
        RandomAccessFile pan_rec;
        int              lat, lon;
        LatLng           panorama_Point = null;
        String           geocoder       = "";
        String           path = (act.isEmpty()) ? get_Root().getAbsolutePath() + get_MediaDirectory(getArea()) + "/panoramas.bin"
                                                : get_Root().getAbsolutePath() + get_MediaDirectory(getArea()) + act + "-panoramas.bin";
        try
        {
            File file = new File(path);
            if(!file.exists())
            {
                isToast(ctx," File Not Found !", Toast.LENGTH_LONG, 0);
                return panorama_Point;
            }
            pan_rec = new RandomAccessFile(path, "r");

            // Parse index in list
            if(forward){if(found[0] < found[1]) found[0]++; else found[0] = 1;}
                   else{if(found[0] > 1) found[0]--; else found[0] = found[1];}

            // found[0] is the current 1-based index and found[1] the count. Going forward past the
            // last wraps to 1, and going back from 1 wraps to the count. Record n starts at 4 +
            // (n-1) * 12, so n = 3 gives 28.
            pan_rec.seek(((found[0]-1)*12)+4);
            lat = pan_rec.readInt();
            lon = pan_rec.readInt();
            pan_rec.readShort();
            pan_rec.readShort();
        }
        catch (IOException io){
            isToast(ctx," File Not Found !", Toast.LENGTH_LONG, 0);
            Log.e("tjs", "I/O Error !");
            return panorama_Point;
        }

        // Stored as millionths of a degree: 45123456 becomes 45.123456.
        double p_lat = (double)lat/1.0E06, p_lon = (double)lon/1.0E06;

        try
        {
            panorama_Point = new LatLng(p_lat, p_lon);
            geocoder = is_Title(isGeocoderAddress(connManager, ctx, p_lat, p_lon, 6));

            if(!geocoder.startsWith("No"))isToast(ctx, geocoder+"(n°"+found[0]+")", Toast.LENGTH_SHORT, 0);
            else                                                              isToast(ctx,"Panorama n°"+found[0], Toast.LENGTH_SHORT,0);
            pan_rec.close();
        }
        catch (IOException io){
            {
                isToast(ctx," File Not Found !", Toast.LENGTH_LONG, 0);
                Log.e("tjs", "I/O Error !");
                return panorama_Point;
            }
        }

        return panorama_Point;
    }

    private static boolean is_Picture_Near(String picture)
    {
        boolean near = false;

        if(picture.startsWith(getUserWalkTitle()) && picture.endsWith(".jpg"))
        {
            int length = picture.length();

            // The name must end in the 19-character yyyyMMdd?HHmmss.jpg suffix, and the length
            // check keeps every substring in range. Calendar months are zero-based, hence the -1
            // on the month.
            if(length >= 21)
            {
                // Name ends with the shooting date and time : yyyyMMdd?HHmmss.jpg
                Calendar calendar = new GregorianCalendar(
                        Integer.parseInt(picture.substring(length-19, length-15)),
                        Integer.parseInt(picture.substring(length-15, length-13)) - 1,
                        Integer.parseInt(picture.substring(length-13, length-11)),
                        Integer.parseInt(picture.substring(length-10, length-8)),
                        Integer.parseInt(picture.substring(length-8, length-6)),
                        Integer.parseInt(picture.substring(length-6, length-4)));

                // A picture counts as near when taken within 30 seconds either side of the
                // reference point.
                if(Math.abs(ref_Point.getTime_UTC() - calendar.getTimeInMillis()) < 30000L) near = true;
            }
        }

        return near;
    }

    public static String is_Walk_Kind(String kind, String current)
    {
        StringBuilder kind_text = new StringBuilder();

        // Only the first letter of kind is checked, and unknown letters give "?".
        if(kind.startsWith("R"))kind_text.append("Reference");
        else if(kind.startsWith("G"))kind_text.append("Guided");
            else if(kind.startsWith("A"))kind_text.append("Access");
                else if(kind.startsWith("U"))kind_text.append("Secondary");
                    else if(kind.startsWith("V"))kind_text.append("Virtual");
                        else kind_text.append("?");

        // A case-insensitive match with current selects the looping marks. A non-zero
        // multi_segment replaces OW or TW with MT.
        if(kind.equalsIgnoreCase(current))
        {
         if(multi_segment == 0)kind_text.append(" (OW\u21ba)");
                          else kind_text.append(" (MT\u21ba)");
        }
        else{
         if(multi_segment == 0)kind_text.append(" (TW\u21c5)");
                          else kind_text.append(" (MT\u21c5)");
        }

        return kind_text.toString();
    }

    public static String is_Walk_Level(int flag, int type, float wDistance, long sDuration, float ascent)
    {
        // Type 5 scales every distance band by five, so its first band ends at 30000 instead of
        // 6000. A non-zero flag ignores ascent and grades by distance alone.
        float l_rate = (type == 5) ? 5f : 1f;

        if(wDistance < 6000f * l_rate)
        {
            if(flag != 0 || ascent < 500f)return "Easy";
            else return (ascent >= 500f && ascent < 1000f) ? "Moderate" : (ascent >= 1000f && ascent < 1500f) ? "Strenuous" : (ascent >= 1500f) ? "Challenging" : "?" ;
        }

        if(wDistance >= 6000f * l_rate && wDistance < 12000f * l_rate)
        {   if(flag == 0){if(ascent < 500f) return "Moderate";
                          else return (ascent >= 500f && ascent < 1000f) ? "Strenuous" : (ascent >= 1000f && ascent < 1500f) ? "Challenging" : (ascent >= 1500f) ? "Challenging" : "?" ;
            }
            else return "Moderate";
        }
        if(wDistance >= 12000f * l_rate && wDistance < 18000f * l_rate)
        {   if(flag == 0)
            {
               if   (ascent < 350f)                           return "Moderate";
               else if(ascent >= 350f && ascent < 700f)       return "Strenuous";
               else if((ascent >= 700f && ascent < 1050f) ||
                              (ascent >= 1050f))return "Challenging";
               else                                           return "?";
            }
            else return "Strenuous";
        }

        if(wDistance >= 18000f * l_rate)
        {   if(flag == 0)
            {
               if   (ascent < 350f)                           return "Strenuous";
               else if((ascent >= 350f && ascent < 700f) ||
                      ((ascent >= 700f && ascent < 1050f) ||
                              (ascent >= 1050f)))return "Challenging";
               else                                           return "?";
            }
            else return "Challenging";
        }
        else return "?";
    }

    public static String is_SPO2_Status(int spo2)
    {
        // 95 to 98 is Satisfying. Anything below 95, negatives included, is Insufficient.
        return (spo2 >= 99) ? "Excellent" : ((spo2 >= 95) && (spo2 < 99)) ? "Satisfying" : "Insufficient";
    }

    public static boolean is_User_File_Rec(){return user_file_rec;}
    public static boolean is_Ref_File_Rec() {return !user_file_rec;}

    public static boolean is_Ref_File_Read(){return !user_file_read;}
    public static boolean is_User_File_Read(){return user_file_read;}

    /**
     * Hyphens become spaces. The first character and each one after a hyphen are uppercased with
     * Locale.ENGLISH, so the result does not depend on the device locale. A trailing Gui, Acc or
     * Vrt word is cut together with its space: "old-mill-gui" gives "Old Mill".
     */
    public static String is_Title(String str) {
        StringBuilder s = new StringBuilder();
        char lastChar = '-';

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            if ('-' != c) {
                if (lastChar == '-') {
                    s.append(String.valueOf(c).toUpperCase(Locale.ENGLISH));
                } else {
                    s.append(c);
                }
            }
            else s.append(" ");

            lastChar = c;
        }
        return (!s.toString().endsWith("Gui") && !s.toString().endsWith("gui") && !s.toString().endsWith("Acc") && !s.toString().endsWith("acc") &&
                !s.toString().endsWith("Vrt") && !s.toString().endsWith("vrt")) ? s.toString() : s.substring(0, s.toString().length()-4);
    }

    public static boolean is_check_OK(final Context context)
    {
        File      this_file = new File(context.getApplicationInfo().packageName);
        boolean   ok = true;
        final int duration = 15000;

        // The resource must hold a decimal number, or parseLong throws NumberFormatException.
        if (this_file.hashCode() != Long.parseLong(context.getResources().getString(R.string.main_name))) {
            isToast(context, "UnIdentified Package : " + this_file.hashCode(), Toast.LENGTH_LONG, duration);
            ok = false;
        }

        // An attached debugger also makes the check return false.
        if (Debug.isDebuggerConnected()) {
            ok = false;
        }

        return ok;
    }

    public static boolean is_Sigma(Context context, int apk_size)
    {
        // parseInt throws if the resource is not a plain integer. The result is true when the size
        // differs from it by more than 5 either way.
        int ref   = Integer.parseInt(context.getResources().getString(R.string.sigma_name));
        int delta = apk_size - ref;

        Log.e("tjs", "Apk Size : " + apk_size + " - Ref : " + ref + " - Delta : " + Math.abs(delta));

        return Math.abs(delta) > 5;
    }

    public static int[] is_The_Nearest_In_Time(String act, long time_ref)
    {
        int[]              nearest = new int[4];
        RandomAccessFile   cardio;
        int                points_nb,
                           offset,
                           position;
        long               found_time;

        cardio = Is_Open_Binary_File(act);
        set_Direct_Access(cardio, 0);

        try
        {
            cardio.seek(0);
            // The point count is a signed short, so at most 32767 points are scanned.
            points_nb = cardio.readShort();

            set_Direct_Access(cardio, 0);
            cardio.seek(cardio.getFilePointer()+12L);
            // The target time is the first point's time plus time_ref.
            found_time = cardio.readLong()+time_ref;
            offset = set_Direct_Access(cardio, 0);

            loop0: for(int i=0;i < points_nb;i++)
            {
                // Each record's time is a long stored 12 bytes past the current position.
                cardio.seek(cardio.getFilePointer()+12L);
                if(cardio.readLong() < found_time)
                {
                    // Before the target, the int at offset gives the next offset and leaves the
                    // pointer where the next record is read.
                    cardio.seek(offset);
                    offset = cardio.readInt();
                }
                else
                {
                    position = i;
                    // Going back 20 bytes (the 12 skipped plus the 8-byte long) returns to the
                    // record start. The fields read from there are int, int, a skipped int, the
                    // long, 6 skipped bytes, then a short.
                    cardio.seek(cardio.getFilePointer()-20);
                    nearest[0] = cardio.readInt();
                    nearest[1] = cardio.readInt();
                    cardio.readInt();
                    cardio.readLong();
                    cardio.seek(cardio.getFilePointer()+6);
                    nearest[2] = cardio.readShort();
                    nearest[3] = position;
                    break loop0;
                }
            }
            cardio.close();
        }
        catch(IOException io){
            Log.e("tjs", "I/O Error !");
        }

        // The array is all zeros when no point reaches the target time, and may be partly filled
        // on an I/O error.
        return nearest;
    }

    public static boolean is_Time_Expired(Context context, long trial_start_Time)
    {
        // The L suffixes keep this in long arithmetic: 90 days is 7,776,000,000 ms, which is past
        // the int range.
        String expiry_date = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(trial_start_Time+90L*24L*60L*60L*1000L);
        boolean retour   = false;

        if(System.currentTimeMillis() - trial_start_Time > 90L*24L*60L*60L*1000L)
        {
         isToast(context, "Expired Time Since " + expiry_date, Toast.LENGTH_LONG, 5000);
         retour = true;
        }

        return retour;
    }

    public static boolean is_Time_Mode_On(){return time_mode_on;}

    public static String is_Season(String date, int latitude)
    {
        // date is read as dd/MM, so "21/06" gives 621. The season boundaries are 20 March, 21
        // June, 22 September and 21 December.
        int    number = 0,
                temp   = (Integer.parseInt(date.substring(3, 5))*100)+(Integer.parseInt(date.substring(0, 2)));

        // Latitude 0 counts as southern.
        if(temp >= 320 && temp < 621){ number = (latitude > 0) ? 1 : 3;/*Spring : Autumn*/ }
        else if(temp >= 621 && temp < 922){ number = (latitude > 0) ? 2 : 0;/*Summer : Winter*/ }
             else if(temp >= 922 && temp < 1221){number = (latitude > 0) ? 3 : 1;/*Autumn : Spring*/ }
                  else /* before 03/20 or from 12/21 */ { number = (latitude > 0) ? 0 : 2;/*Winter : Summer*/ }

        switch (number)
        {
            case 0: return "Winter";
            case 1: return "Spring";
            case 2: return "Summer";
            case 3: return "Autumn";
            // Unreachable, since number is always 0 to 3.
            default:return "Winter";
        }
    }

    /**
     * Returns the stored count for panoramas, 1 for a non-empty track, and 0 when absent. An empty
     * file is deleted.
     */
    public static int is_Specific_Track_Present(int num)
    {
        // num
        // 1 = "user walk"; 2 = "panoramas"

        String  repertoire = (num == 1) ? ((readDirectory().startsWith("R")) ? get_Root().getAbsolutePath() + get_WalkDirectory(getArea(), "ref/")+"virtual_track.bin"
                                                                             : get_Root().getAbsolutePath() + get_WalkDirectory(getArea(), "usr/")+"virtual_track.bin")
                     : get_Root().getAbsolutePath()+get_MediaDirectory(getArea())+"panoramas.bin";

        File    file = new File(repertoire);

        if (file.exists()) {
            if (file.length() != 0) {
                if (num == 2) {
                    try {
                        RandomAccessFile control = new RandomAccessFile(repertoire, "r");
                        int items_nb = control.readInt();
                        control.close();

                        return items_nb;
                    } catch (SecurityException | IOException io) {
                        Log.e("tjs", "I/O Error !");
                    }
                } else return 1;
            } else file.delete();
        }

        return 0;
    }

    public static boolean is_SDCard(Context ctx)
    {
        File[] sd_dir_list = new File[0];

        File ref_walks,
             ref_media,
             usr_walks,
             usr_media;

        String dest;
        // The first entry is primary storage. A second entry means a removable card, which then
        // becomes root_path.
        if(ctx.getExternalFilesDirs("") != null) sd_dir_list = ctx.getExternalFilesDirs("");
        root_path = sd_dir_list[0].getPath();

        try
        {
            if(sd_dir_list.length >= 2)
            {
                root_path = sd_dir_list[1].getPath();

                dest = root_path+"/ref/wk/";
                // The substring drops the trailing slash.
                ref_walks = new File(dest.substring(0, dest.length()-1));

                dest = root_path+"/ref/md/";
                ref_media = new File(dest.substring(0, dest.length()-1));

                dest = root_path+"/usr/wk/";
                usr_walks = new File(dest.substring(0, dest.length()-1));

                dest = root_path+"/usr/md/";
                usr_media = new File(dest.substring(0, dest.length()-1));

                // Starting application for the 1st time
                if(!ref_walks.exists() && !ref_walks.mkdirs()) return false;
                if(!ref_media.exists() && !ref_media.mkdirs()) return false;
                if(!usr_walks.exists() && !usr_walks.mkdirs()) return false;
                if(!usr_media.exists() && !usr_media.mkdirs()) return false;

                external_SD = 1;

                return true;
            }
            else external_SD = 0;
        }
        catch(SecurityException io){
            // Reported as no external card
        }

        return false;
    }

    /**
     * Standard atmosphere: 1013.25 hPa at sea level, 288.15 K and a 0.0065 K/m lapse rate. An
     * altitude of 1000 m gives about 898.7 hPa.
     */
    public static float is_Pressure_From_Altitude(float altitude){ return (float)(Math.pow(1-(0.0065*altitude/288.15), 5.255781)*1013.25);}

    /**
     * 0.00002255769564 is 0.0065 / 288.15, so this divides by the same factor to get back to sea
     * level.
     */
    public static float is_Sea_Level_Pressure(float h_pressure, float altitude){return (float)(h_pressure/Math.pow(1-(0.00002255769564*altitude), 5.255781));}

    public static int is_Weather_Index(String weather)
    {
        // Unknown strings map to 0, the same as SUNNY. The indices match is_Weather_Code.
        return weather.startsWith("SUNNY") ? 0 : weather.startsWith("CLOUDY") ? 1 : weather.startsWith("RAINY") ?  2 : weather.startsWith("STORMY") ?  3 :
               weather.startsWith("WINDY") ? 4 : weather.startsWith("MISTY") ?  5 : weather.startsWith("SNOWY") ?  6 : weather.startsWith("FROSTY") ? 7 : 0;
    }

    public static String is_Weather_Code(int index)
    {
        return (index == 0) ? "SUNNY" : (index == 1) ? "CLOUDY" : (index == 2) ? "RAINY" : (index == 3) ? "STORMY" :
               (index == 4) ? "WINDY" : (index == 5) ? "MISTY" : (index == 6) ? "SNOWY" : (index == 7) ? "FROSTY": "UNK";
    }

    public static String is_Weather_Code_F(int index)
    {
        return (index == 0) ? "Sunny" : (index == 1) ? "Cloudy" : (index == 2) ? "Rainy" : (index == 3) ? "Stormy" :
               (index == 4) ? "Windy" : (index == 5) ? "Misty" : (index == 6) ? "Snowy" : (index == 7) ? "Frosty": "UNK";
    }

    public static int is_Screen_Pos(String map){

        if(map.startsWith("HPF")) return 0;
        else if(map.startsWith("HPB") ||
                map.startsWith("HPI")) return 1;
                else if(map.startsWith("HLL") ||
                        map.startsWith("HLG")) return 2;
                        else if(map.startsWith("HLR") ||
                                map.startsWith("HLD")) return 3;
                                else if(map.startsWith("VPF") ||
                                        map.startsWith("VPI")) return 4;
                                        else if(map.startsWith("VPB") ||
                                                map.startsWith("VPA")) return 5;
                                                else if(map.startsWith("VPL") ||
                                                        map.startsWith("VPG")) return 6;
                                                        else if(map.startsWith("VPR") ||
                                                                map.startsWith("VPD")) return 7;
                                                                else if(map.startsWith("VLL") ||
                                                                        map.startsWith("VLG")) return 8;
                                                                        else if(map.startsWith("VLR") ||
                                                                                map.startsWith("VLD")) return 9;
        // Unmatched codes fall back to 0, the same as HPF.
        return 0;
    }

    public static int is_Position_from_Selection(String selection)
    {
        String file      = AppGlobals.get_Root().getAbsolutePath() + "/trackstart.bin";

        File   dir ;
        int    found = 0,
               index = 0,
               pos = 0;

        File[] list;

        try
        {
            // trackstart.bin holds an int, then the directory path in writeUTF form.
            RandomAccessFile trace = new RandomAccessFile(file, "r");

            trace.readInt();
            dir = new File(trace.readUTF());
            list = dir.listFiles();

            if(list != null)
            {
                // Sorting keeps the returned position the same across calls.
                Arrays.sort(list);
                while(index < list.length)
                {
                    String fichier = list[index++].getName();

                    if (fichier.endsWith(".bin"))
                    {
                        if(!fichier.endsWith("virtual_track.bin") && !fichier.endsWith("panoramas.bin"))
                        {
                            pos++;
                            // The last 11 characters are dropped before comparing with selection.
                            if(fichier.substring(0, fichier.length()-SHORT_SUFFIX).startsWith(selection))
                            {
                              found = pos;
                              break;
                            }
                        }
                    }
                }
            }

            trace.close();

        } catch(IOException io){
            Log.e("tjs", "I/O Error !");
        }

        // This is a 1-based position among the counted .bin files. It is 0 when nothing matches or
        // on an I/O error.
        return found;
    }

    /**
     * Both arrays need at least 17 entries. Index 16 is the newest, and the sums cover indices
     * 1..16.
     */
    public static float is_Slope(short[] elevation, short[] distance, int pos, float ref, float alpha, int type, float hauteur00)
    {
        float slope     = 0;
        int   elev_Sum  = 0,
              dist_Sum  = 0;

        // Sliding window of the last 16 samples
        for(int i=0;i<SLOPE_HISTORY;i++)
        {
            elevation[i] = elevation[i+1];
            distance[i]  = distance[i+1];
        }

        // With type 0 the elevation change is kept in hundredths, rounded half away from zero:
        // 0.234 becomes 23 and -0.236 becomes -24. The short limits ref to about ±327.67.
        if(type != 0)elevation[SLOPE_HISTORY] = (short) pos;
        else elevation[SLOPE_HISTORY] = (short)(ref*100f + ((ref > 0f) ? .5f : (ref < 0f) ? -.5f : 0f));

        // Distance is also kept in hundredths: 1.234 becomes 123.
        distance[SLOPE_HISTORY] = (short)((alpha*100f)+.5f);

        for(int i=1;i<17;i++)
        {
            elev_Sum += elevation[i];
            dist_Sum += distance[i];
        }

        // A window with no distance gives slope 0.
        if(dist_Sum != 0)
        {
         // The slope is in percent. For type 0, an elevation sum of 150 over a distance sum of
         // 5000 gives 3.
         slope = type != 0 ? is_Altitude_From_Pressure(hauteur00, (float)elev_Sum/100f+hauteur00)*100f/((float)dist_Sum/100f) : (float)elev_Sum/(float)dist_Sum*100f;
        }

        return slope;
    }

/**
 * Static holder for trajectory settings and sensor readings, plus the helpers that build and show
 * the tap popup and toast. Every setter writes under the one shared lock.
 */
    /*
     important: Global-Class of Utility Attributes & Methods around Trajections
    */
    public static int nbr_Files(String current_media, int way) {
        // count the files of the media directory
        String index = readDirectory().startsWith("R")
                ? (way == 1 ? PathBuilder.join("/ref/wk/", current_media) : PathBuilder.join("/ref/md/", current_media))
                : (way == 1 ? PathBuilder.join("/usr/wk/", current_media) : PathBuilder.join("/usr/md/", current_media));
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
        // The existence checks below run once, only when the area directory has entries, so an
        // empty or absent directory always returns 0.
        int index = files != null ? files.length : 0;

        // The name is appended directly after the area with no separator. It needs its own leading
        // "/" to point inside the area directory. For example, area "a" and name "/w1" give root +
        // "/ref/wk/a/w1-ref-to.bin".
        optional_path_name = get_Root() + st3.toString() + optional_path_name;
        File a0 = new File(TextBuilder.concat(optional_path_name, "-ref-to.bin"));
        File a1 = new File(TextBuilder.concat(optional_path_name, "-ref-fr.bin"));
        File a2 = new File(TextBuilder.concat(optional_path_name, "-ref-rd.bin"));

        File b0 = new File(TextBuilder.concat(optional_path_name, "-usr-to.bin"));
        File b1 = new File(TextBuilder.concat(optional_path_name, "-usr-fr.bin"));
        File b2 = new File(TextBuilder.concat(optional_path_name, "-usr-rd.bin"));

        File b3 = new File(TextBuilder.concat(optional_path_name, "-gui-usr-to.bin"));
        File b4 = new File(TextBuilder.concat(optional_path_name, "-gui-usr-fr.bin"));
        File b5 = new File(TextBuilder.concat(optional_path_name, "-gui-usr-rd.bin"));

        File b6 = new File(TextBuilder.concat(optional_path_name, "-acc-usr-to.bin"));
        File b7 = new File(TextBuilder.concat(optional_path_name, "-acc-usr-fr.bin"));
        File b8 = new File(TextBuilder.concat(optional_path_name, "-acc-usr-rd.bin"));

        int found_files = 0;
        if (index > 0) {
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

    public static void setNotePadFileName(String mNotePadFile_i) {
        synchronized (lock) {
            mNotePadFile = mNotePadFile_i;
        }
    }
    //------------------------------------------------------

    public static void setArea(String mGroupName_i) {
        synchronized (lock) {
            mGroupName = mGroupName_i;
        }
    }
    //------------------------------------------------------

    public static void setInitArea(String mInitialGroup_i) {
        synchronized (lock) {
            mInitialGroup = mInitialGroup_i;
        }
    }
    //------------------------------------------------------

    public static void setAzimuth(int azimuth_i) {
        synchronized (lock) {
            azimuth = azimuth_i;
        }
    }
    //-------------------------------------------------------

    public static void setDeltaTime(long delta_time_i) {
        synchronized (lock) {
            delta_time = delta_time_i;
        }
    }
    //-------------------------------------------------------

    public static void setAngleDist(float angle_dist_i) {
        synchronized (lock) {
            angle_dist = angle_dist_i;
        }
    }
    //-------------------------------------------------------

    public static void setDeltaDist(float delta_dist_i) {
        synchronized (lock) {
            delta_dist = delta_dist_i;
        }
    }
    //-------------------------------------------------------

    public static void setLocMode(int location_mode_i) {
        synchronized (lock) {
            location_mode = location_mode_i;
        }
    }
    //-------------------------------------------------------

    public static void setLinAccIntensity(short acc_lin_intensity_i) {
        synchronized (lock) {
            acc_lin_intensity = acc_lin_intensity_i;
        }
    }
    //-------------------------------------------------------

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

    public static void setDistanceProfileIndex(int distance_profile_id_i) {
        synchronized (lock) {
            distance_profile_id = distance_profile_id_i;
        }
    }
    //-------------------------------------------------------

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

    public static void setLangageIndex(int langage_index_i) {
        synchronized (lock) {
            langage_index = langage_index_i;
        }
    }

    public static void setDisplayStr1(String display_To_Fro_str_i) {
        synchronized (lock) {
            display_To_Fro_str = display_To_Fro_str_i;
        }
    }

    public static void setDisplayStr2(String display_Total_str_i) {
        synchronized (lock) {
            display_Total_str = display_Total_str_i;
        }
    }
    //------------------------------------------------------------------

    public static void setDisplayChoice(int Cond_2) {
        synchronized (lock) {
            primary_choice = Cond_2;
        }
    }
    //--------------------------------------------------------------------

    public static void setPauseDuration(long pause_i) {
        synchronized (lock) {
            pause_duration = pause_i;
        }
    }

    public static void setPause(boolean pause_i) {
        synchronized (lock) {
            is_Paused = pause_i;
        }
    }
    //--------------------------------------------------------------------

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

    public static void setHum(float hum_i) {
        synchronized (lock) {
            hum = hum_i;
        }
    }
    //--------------------------------------------------------------------

    public static void setPdrThr(float pedometer_thr_i) {
        synchronized (lock) {
            pedometer_thr = pedometer_thr_i;
        }
    }
    //--------------------------------------------------------------------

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

    public static void setNoiseLevel(short noise_level_i) {
        synchronized (lock) {
            noise_level = noise_level_i;
        }
    }
    //----------------------------------------------------------------
    //----------------------------------------------------------------

    public static void reset_Acc_Beat() {
        acc_beat = 0.0F;
        beat_occurences = 0;
    }
    //----------------------------------------------------------------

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

    public static void setMFIAlarm(float mfi_alarm_i) {
        synchronized (lock) {
            mfi_alarm = mfi_alarm_i;
        }
    }
    //------------------------------------------------------------

    public static void setGFIAlarm(float gfi_alarm_i) {
        synchronized (lock) {
            gfi_alarm = gfi_alarm_i;
        }
    }
    //------------------------------------------------------------

    public static void setHRSAlarm(float hrs_alarm_i) {
        synchronized (lock) {
            hrs_alarm = hrs_alarm_i;
        }
    }
    //------------------------------------------------------------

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

    public static void setNotGyroscope(boolean is_Gyro_i) {
        synchronized (lock) {
            is_Gyro = is_Gyro_i;
        }
    }
    //------------------------------------------------------------

    public static void setBarometer(boolean is_Barometer_i) {
        synchronized (lock) {
            is_Barometer = is_Barometer_i;
        }
    }
    //------------------------------------------------------------

    public static void setGPS(boolean is_GPS_i) {
        synchronized (lock) {
            is_GPS = is_GPS_i;
        }
    }
    //------------------------------------------------------------

    public static void setDialKind(int dial_kind_i) {
        synchronized (lock) {
            dial_kind = dial_kind_i;
        }
    }
    //------------------------------------------------------------

    public static String readDirectory() {
        synchronized (lock) {
            return read_directory;
        }
    }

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
    public static int remove_Panoramas(ArrayList<Marker> list) {
        int i;
        for (i = 0; i < list.size(); i++) {
            list.get(i).remove();
        }
        return i;
    }
    //------------------------------------------------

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
            isToast(anchor.getContext(), way_Disp.toString(), Toast.LENGTH_SHORT, 0);
        } else {
            show_PopUp(popup_border, way_Disp.toString());
        }
    }
    //------------------------------------------------
    //------------------------------------------------
    //------------------------------------------------

    private static void clearNotification(NotificationManager manager) {
        manager.cancel(1);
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

 /**
  * Application-wide state kept in static fields. Most setters write under the single monitor lock,
  * so fields set together change as one unit.
  */

     public static void setPedoThrIndex(int valeur) {
         synchronized (lock) {
             pedo_thr_index = valeur;
         }
     }

     public static void setPitch(int tilt) {

         synchronized (lock) {
             user_pitch = tilt;
         }
     }

     /**
      * All six fields of a fix are written in one locked block, so a locked reader never mixes two
      * fixes.
      */
     public static void setPosition(double lat , double lon , float altitude , float speed , String provider , float accuracy ) {

         synchronized (lock) {
             latitude = lat;
             longitude = lon;
             AppGlobals.altitude = altitude;
             AppGlobals.speed = speed;
             AppGlobals.provider = provider;
             location_accuracy = accuracy;
         }
     }

    public static void setPressure(float pressure) {

        synchronized (lock) {
            AppGlobals.pressure = pressure;
        }
    }

     public static void setProvider(String name, float accuracy) {

         synchronized (lock) {

             provider = name;
             location_accuracy = accuracy;
         }
     }

     public static void setReadDirectory(String path) {

         synchronized (lock) {
             read_directory = path;
         }
     }

     public static void setRecordDuration(long temps) {

         synchronized (lock) {
             record_duration = temps;
         }
     }

    public static void setRecordNbPoints(int nb) {

        synchronized (lock) {
            recorded_points = nb ;
        }
    }

    public static void setReferenceAzimuth(float helm) {
        synchronized (lock) {
          azimuth_reference = helm;
        }
    }

   public static void setReferenceDirection(float helm) {
        synchronized (lock) {
          direction_reference = helm;
        }
    }

     public static void setResolutionIndex(int valeur) {

         synchronized (lock) {
             resolution_index = valeur;
         }
     }

     public static void setRoll(int tilt) {

        synchronized (lock) {
            user_roll = tilt;
        }
    }

     public static void setSPDAlarm(float valeur) {

         synchronized (lock) {
             spd_alarm = valeur;
         }
     }

     public static void setSPDDetect() {
         synchronized (lock) {
             is_SPD_alarm = true;
         }
     }

     public static void setSPO2(byte valeur) {
        synchronized (lock) {
           spO2 = valeur;
        }
    }

     public static void setScreenDpi(float dpi) {

         synchronized (lock) {
             screen_dpi = dpi;
         }
     }

     public static void setSensorDesc(StringBuilder contenu) {

         synchronized (lock) {
             sensor_Desc = contenu;
         }
     }

     public static void setSensorFileName(String nom) {

         synchronized (lock) {
             mSensorFileName = nom ;
         }
     }
     public static void setSensorSpecs(String contenu) {

         synchronized (lock) {
             sensor_Specs = contenu;
         }
     }

     public static void setSlope(float pente) {

         synchronized (lock) {
             user_slope = pente;
         }
     }

     public static void setSpeed(float valeur) {

         synchronized (lock) {
            speed = valeur;
         }
     }

     /**
      * The three activity flags are changed together under the lock, so a reader holding it sees
      * exactly one of them set.
      */
     public static void setStarting() {

         synchronized (lock) {
             is_Walking = false;
             is_Guiding = false;
             is_Starting = true;
         }
     }

     public static void setStartingDirection(int helm) {

         synchronized (lock) {
             direction_starting = helm;
         }
     }

     public static void setStepCounter(int valeur) {

         synchronized (lock) {
             step_counter = valeur;
         }
     }

     public static void setStepCounterTotal(int valeur) {

         synchronized (lock) {
             step_counter_total = valeur;
         }
     }

     /**
      * Identifiers 1..4 select the reference TO, reference FROM, user TO and user FROM step
      * counts. Any other identifier changes nothing.
      */
     public static void setSteps(int valeur , int identifier) {

         synchronized (lock) {
             if (identifier == 1) {
                 AppGlobals.steps_ref_TO = valeur;
             }
             if (identifier == 2) {
                 AppGlobals.steps_ref_FROM = valeur;
             }
             if (identifier == 3) {
                 AppGlobals.steps_user_TO = valeur;
             }
             if (identifier == 4) {
                 AppGlobals.steps_user_FROM = valeur;
             }
         }
     }

     public static void setTemp(float valeur) {

         synchronized (lock) {
             temp = valeur;
         }
     }

     public static void setTimeStamp(long temps) {

         synchronized (lock) {
             time_Stamp = temps;
         }
     }

     public static void setTuningThreshold(float temps) {

         synchronized (lock) {
             tuning_threshold = temps;
         }
     }

     public static void setUnitTemp(int valeur) {

         synchronized (lock) {
             temp_unit = valeur;
         }
     }

     public static void setUserDistance(float valeur) {

         synchronized (lock) {
             user_distance = valeur;
         }
     }

     public static void setUserFileAction(int code) {

         synchronized (lock) {
             user_file_action = code;
         }
     }

     /**
      * The index stays within 0..2991. The call that finds it at 2992 only rewinds it to 0 and
      * stores nothing, so the next call writes slot 0. Values are narrowed to short, keeping the
      * low 16 bits.
      */
     public static void setUserHistoryTuning(int temps) {

         synchronized (lock) {
             if (user_heart_index < NB_MAX_PTS) {
                 user_heart_x[user_heart_index++] = (short) temps;
             } else {
                 user_heart_index = 0;
             }
         }
     }

     public static void setUserPosition(int lat , int lon) {

         synchronized (lock) {
             user_lat = lat;
             user_lon = lon;
         }
     }

     public static void setUserStride(float valeur) {

         synchronized (lock) {
             user_stride = valeur;
         }
     }

   public static void setUserTimer(long valeur) {

        synchronized (lock) {
            user_timer = valeur;
        }
    }

    public static void setUserWalkTitle(String nom) {

        synchronized (lock) {
           walk_title = nom;
        }
    }

     public static void setWalkDuration(int valeur) {

         synchronized (lock) {
             walk_duration_index = valeur;
         }
     }

     public static void setWalkNumber(int valeur) {
         walk_number = valeur;
     }


     public static void setWalking() {

         synchronized (lock) {
             is_Walking = true;
             is_Guiding = false;
             is_Starting = false;
         }
     }

     public static void setWeatherIndex(int value) {

         synchronized (lock) {
             weather_index = value;
         }
     }

    public static void set_ARG_Direction(int valeur) {

        synchronized (lock) {
            arg_direction = valeur;
        }
    }

    public static void set_BT_Folder(String valeur) {

        synchronized (lock) {
            BT_Folder = valeur;
        }
    }

    public static void set_BT_Notification(BluetoothGatt gatt , BluetoothGattCharacteristic characteristic) {

        try {

            boolean enabled = true ;

            // Valider la Notification dans l'objet BLE
            gatt.setCharacteristicNotification(characteristic , enabled) ;

            // Récupérer l'objet qui Gère la Validation dans le EndPoint Distant
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG) ;

            // Installer la Valeur adéquate en fonction du type de valeur
            int ble_property = characteristic.getProperties() ;
            if ( (ble_property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) ;
            } else {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE) ;
            }

            // Lancer l'opération d'écriture
            Log.i("BLE" , "DESCRIPTOR_WRITE : "+descriptor.getUuid().toString()) ;
            gatt.writeDescriptor(descriptor) ;
        } catch (SecurityException e) {
           Log.i("BLE" , "Security Error") ;
        }
   }

    /**
     * Mode 0 is the manual brightness mode. It is written first so automatic regulation does not
     * override the level set next. Both writes need the system-settings write permission; a
     * refusal is only logged.
     */
    public static void set_Brightness(Context mod_context , int valeur) {

        // Demander à Utiliser son propre Mode de Régulation de lumière
        final int autoBrightness = 0 ;
        // Assigner la Valeur existante à la Luminosité
        try {

         Settings.System.putInt( mod_context.getContentResolver() ,
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        autoBrightness ) ;
         // Affecter la valeur au Contrôle de la Luminosité de l'écran du Terminal
         Settings.System.putInt( mod_context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS,
                        valeur ) ;
        } catch (Exception e){
            Log.e("tjs", e.getMessage());
        }

    }

    public static void set_DWLD_Folder(String valeur) {

        synchronized (lock) {
            DWLD_Folder = valeur;
        }
    }

    public static void set_Data_For_VR360( Context mod_context , int local , int direction , long temps , int identity , String nom ) {

     // Enregistrer les données partagées avec l'extérieur
     StringBuilder temps_mesure_directory = new StringBuilder() ;
     temps_mesure_directory.append(mod_context.getExternalFilesDirs("")[0].getPath());
     temps_mesure_directory.append("/vr_360.bin");
     String directory = temps_mesure_directory.toString() ;

     try {
            // Mode "rw" writes from offset 0 over any existing file without truncating it. A
            // longer earlier record leaves its tail bytes after the new one. Layout: int local at
            // 0, int direction at 4, long time stamp at 8, 16-bit identity at 16, then the name as
            // a 2-byte length plus modified UTF-8 from 18.
            RandomAccessFile rec_vr_360_file = new RandomAccessFile(directory , "rw" ) ;
            // Position du Point
            rec_vr_360_file.writeInt( local );
            // Orientation du Point
            rec_vr_360_file.writeInt( direction );
            // Ajout du Time Stamp
            rec_vr_360_file.writeLong( temps );
            // Ajouter l'identifiant de Fichier
            rec_vr_360_file.writeShort(identity);
            // Sauver le Nom de la Piste
            rec_vr_360_file.writeUTF(nom);
            // Fermer le Fichier
            rec_vr_360_file.close();

        } catch ( IOException ex) {
            Log.e("tjs", "I/O Error !");
        }
    }

    public static void set_Delta_Time(long valeur) {
        d_time = valeur;
    }

    /**
     * Skips a 256-byte header (64 ints of 4 bytes), then follows nb_points links: each int read is
     * an absolute file offset that the next seek jumps to. The int at the final position is
     * returned. With nb_points of 0 or less, no link is followed and the int at offset 256 is
     * returned. Any I/O failure, including reading past the end, returns 256.
     */
    public static int set_Direct_Access(RandomAccessFile rec_vr_360_file , int nb_points) {

        // Sauter les 64 premiers Entiers
        long position = 64 * Integer.BYTES ;
        try {
            rec_vr_360_file.seek(position);

            // Aller jusqu'au Format
            for (int i = 1 ; i <= nb_points ; i++ ) {

                // Lire le Premier Bloc de données
                position = rec_vr_360_file.readInt() ;

                // Déplacer le Pointeur
                rec_vr_360_file.seek(position);

            }

            // Lire le Pointeur
            position = rec_vr_360_file.readInt() ;


        } catch (IOException ex) {
            position = 64 * Integer.BYTES ;
            Log.e("tjs", "Direct Access Exception");
        }

        return( (int) position) ;
    }

    public static void set_Display_Msg(Context mod_context , int valeur) {
       if ( valeur == 0) {
           isToast(mod_context , "No Data" , 2 , 0 );
       } else if (valeur == 1) {
            isToast(mod_context , "Performances" , 2 , 0 );
       } else if (valeur == 2) {
            isToast(mod_context , "Positioning" , 2 , 0 );
       } else if (valeur == 3) {
            isToast(mod_context , "Environment" , 2 , 0 );
        } else if (valeur == 4) {
            isToast(mod_context , "Detail" , 2 , 0 );
        }

    }

    public static void set_ELEVATION_API_KEY(String key) {

        synchronized (lock) {
            API_KEY = key;
        }
    }

    /**
     * file_dir codes 1, 2 and 3 correspond to the "-rec-to", "-rec-fr" and "-rec-rd" suffixes
     * produced by term.
     */
    public static void set_File_Dir_FROM() {
        file_dir = 2 ;

    }

    public static void set_File_Dir_RND() {
        file_dir = 3 ;
    }

    public static void set_File_Dir_TO() {
        file_dir = 1 ;
    }

    public static void set_MFI_Direction(int valeur) {

        synchronized (lock) {
            mfi_direction = valeur;
        }
    }

    /**
     * Seeks to an absolute offset from the file start and returns the int stored there. On any I/O
     * failure it returns 256, the first offset after the 64-int header, the same fallback
     * set_Direct_Access uses.
     */
    public static int set_Next_Access(RandomAccessFile rec_vr_360_file, int position) {

        // Affectation de la position
        long increment = position ;
        try {

            // Pointer sur la nouvelle position ( à partir de l'origine du fichier)
            rec_vr_360_file.seek(increment);

            // Lire le Premier Bloc de données
            increment = rec_vr_360_file.readInt() ;

        } catch ( IOException ex ) {
            increment = 64 * Integer.BYTES ;
            Log.e("tjs", "Next Access Exception");
        }

        return((int) increment);
    }

    /**
     * Index 0 selects the reference track; every other index clears the flag.
     */
    public static void set_REF_SEC_Index(int valeur) {

        if (valeur == 0) {
            is_Reference_Track = true ;
        } else {
            is_Reference_Track = false ;
        }
    }

    public static void set_Ref_File_Read() {
        user_file_read = false ;
    }

    public static void set_Ref_File_Rec() {
        user_file_rec = false ;
    }

    public static void set_Reference_Altitude(float valeur) {

        reference_altitude = valeur ;
    }

    public static void set_Screen_Orientation(int valeur) {
        screen_orientation = valeur ;
    }

    /**
     * A pressure of exactly 0 means no reading has been stored yet, so the standard sea-level
     * value 1013.25 hPa is used instead of converting.
     */
    public static void set_Sea_Pressure() {

        if (pressure != 0.) {
            sea_pressure = (float) AppGlobals.is_Sea_Level_Pressure( pressure , reference_altitude ) ;
        } else {
            sea_pressure = SEA_PRESSURE ;
        }
    }

    public static void set_Time_Mode(boolean feed) {
        time_mode_on = feed ;
    }

    public static void set_Total_Height_Neg(float valeur) {
       synchronized (lock) {
            total_Height_neg = valeur;
        }
    }

    public static void set_Total_Height_Pos(float valeur) {
       synchronized (lock) {
            total_Height_pos = valeur;
        }
    }

    public static void set_URL_Support(String valeur) {

        synchronized (lock) {
            URL_Link = valeur;
        }
    }

    /**
     * Identifiers 1..3 set start times, 4..6 end times, 7..9 pause times, each in TO, FROM, USER
     * order. Other identifiers are ignored.
     */
    public static void set_UTC_Time(long valeur , int identifier) {

        synchronized (lock) {
            if (identifier == 1) {
                AppGlobals.init_UTC_Time_TO = valeur ;
            } else if (identifier == 2) {
                AppGlobals.init_UTC_Time_FROM = valeur ;
            } else if (identifier == 3) {
                AppGlobals.init_UTC_Time_USER = valeur ;
            } else if (identifier == 4) {
                AppGlobals.end_UTC_Time_TO = valeur ;
            } else if (identifier == 5) {
                AppGlobals.end_UTC_Time_FROM = valeur ;
            } else if (identifier == 6) {
                AppGlobals.end_UTC_Time_USER = valeur ;
            } else if (identifier == 7) {
                AppGlobals.pause_UTC_Time_TO = valeur ;
            } else if (identifier == 8) {
                AppGlobals.pause_UTC_Time_FROM = valeur ;
            } else if (identifier == 9) {
                AppGlobals.pause_UTC_Time_USER = valeur ;
            }

        }
    }

    public static void set_User_File_Read() {
        user_file_read = true ;
    }

    public static void set_User_File_Rec() {
        user_file_rec = true ;
    }

    public static void set_WIFI_Folder(String valeur) {

        synchronized (lock) {
            WIFI_Folder = valeur;
        }
    }

     /**
      * Any earlier popup is dismissed first, so only the newest one is held in popup.
      */
     public static void show_PopUp(View popup_layout , String value) {

         // Dismiss previous Pop_up
         if (popup != null) {
             popup.dismiss();
         }

         // Get Text
         TextView message = (TextView) popup_layout.findViewById(R.id.popup_textview);

         // Create Pop up
         popup = new PopupWindow(

                 popup_layout,
                 WindowManager.LayoutParams.WRAP_CONTENT,
                 WindowManager.LayoutParams.WRAP_CONTENT,
                 true);

         // Set Default Animation
         popup.setAnimationStyle(R.style.popupAnimationStyle);

         // Set Clickable Outside of Pop Up
         popup.setOutsideTouchable(true);

         // Show Pop up
         popup.showAtLocation(popup_layout,
                 Gravity.CENTER,
                 0,
                 0);

         message.setText(value);

         popup.update();

         // Set Listener for Out Touch
         popup_layout.setOnTouchListener((view, event) -> {

             final int FIRST_POINT = 0 ;
             
             // Cancel the PopUp
             if (event.getAction( ) == MotionEvent.ACTION_OUTSIDE||
                     ( event.getAction( ) == MotionEvent.ACTION_MOVE )) {
                 popup.dismiss();
             }

             // Cancel the PopUp
             if (event.getAction( ) == MotionEvent.ACTION_DOWN ||
                     ( event.getAction( ) == MotionEvent.ACTION_UP ) ||
                     ( event.getAction( ) == MotionEvent.ACTION_MOVE )) {
                 if (event.getPointerId(FIRST_POINT) >= 0) {
                    if (popup != null) {
                        popup.dismiss();
                    }
                 }
             }

             return true ;
         });

         // Set Listener for Long Touch
         message.setOnLongClickListener( view -> {
             popup.dismiss();
             return true ;
         });

         // Set Listener for Normal Touch
         message.setOnClickListener(new ButtonClickDispatcher(0));

         // Set Listener for Back Key
         message.setOnKeyListener( (view, i, keyevent) -> {

                 // The repeat-count check makes a held back key close the popup once. stop_PopUp
                 // also clears the reference, which a plain dismiss leaves set. Returning true
                 // consumes every key, not just back.
                 if ( keyevent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                     if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {
                         if(keyevent.getRepeatCount() == 0){ //Prevent From looping
                             stop_PopUp();
                         }
                     }
                 }

             return true ;

         });

     }

  /**
   * Clearing the reference after dismissing makes a second call do nothing.
   */
  public static void stop_PopUp() {
        if (popup != null) {
            popup.dismiss() ;
            popup = null ;
        }
    }

    /**
     * Clearing the reference after cancelling makes a second call do nothing.
     */
    public static void stop_Toast( ) {
            if (toast != null) {
                toast.cancel() ;
                toast = null ;
            }
        }

     /**
      * Codes match the file_dir values: 1 gives "-to", 2 gives "-fr", 0 and 3 give "-rd". Values
      * outside 0..3 return the initial "-rec_rd".
      */
     public static String term(int valeur) {
         // Type de Fichier
         String terminaison = "-rec_rd" ;
         if ( (valeur == 0) || (valeur == 3) ) {
             terminaison = "-rec-rd" ;
         } else if (valeur == 1) {
             terminaison = "-rec-to" ;
         } else if (valeur == 2) {
             terminaison = "-rec-fr" ;
         }

         return terminaison;
     }

 // Fonction de Définition du Mode Du Terminal en fonction de la donnée Orientation
     public static int IsKindOfLoc_D(byte valeur) {
         int v_out = 0 ;

         if ( (valeur & 0x01) != 0 ) {
             v_out = 1 ;
         } else if (( valeur & 0x02) != 0 ) {
             v_out = 2 ;
         } else if (( valeur & 0x04 )!= 0 ) {
             v_out = 4 ;
         }

         return v_out;
     }

     // Contrôler l'Accuracy provenant du GPS
     public static int control_Accuracy(int valeur) {
         int v_out = 0 ;
         if ( (valeur >=0) && ( valeur <=3)) {
             v_out = valeur ;
         }
         return v_out;
     }

     // Conversion des valeurs exprimée sur 16 bits (short) en entier non signé
     public static int control_Dynamic_Short(short valeur) {

         int v_out = valeur ;
         if (valeur < 0) {
             v_out =  valeur + 0x10000 ;
         }

         return v_out ;
     }

     // Cette Fonction prend un format Float et le converti au format octet signé
     public static byte convert_Measure_to_Byte(float v_in) {

         byte v_out ;

         // Réaliser la Conversion
         if ( v_in >= 0 ) {
             if ( v_in < 126.5 ) {
                 v_out = (byte) ((int)(v_in + 0.5f)) ;
             } else {
                 v_out = 0x7F ;
             }

         } else {
             if ( v_in > -127.5 ) {
                 v_out = (byte) ((int)(v_in - 0.5f)) ;
             } else {
                 v_out = (byte) 0x80 ;
             }
         }

         return v_out ;
     }

	/*
	 * Cette Fonction prend un format Float et le converti au format entier signé
	 */
      public static int convert_Measure_to_Int(float v_in) {

         int v_out ;

         // Réaliser la Conversion
          if ( v_in >= 0 ) {
              if ( v_in < 2147483647. ) {
                  v_out = (int) ((v_in + 0.5f)) ;
              } else {
                  v_out = 0x7FFFFFFF ;
              }

          } else {
              if ( v_in > -2147483647. ) {
                  v_out = (int) ((v_in - 0.5f)) ;
              } else {
                  v_out = 0x80000000 ;
              }
          }

         return v_out ;
     }

	/*
	 * Cette Fonction prend un format Float et le converti au format entier court signé
	 */
     public static short convert_Measure_to_Short(float v_in) {

         short v_out ;

         // Réaliser la Conversion
         if ( v_in >= 0 ) {
             if ( v_in < 32766.5) {
                 v_out = (short) ((int)(v_in + 0.5f)) ;
             } else {
                 v_out = 0x7FFF ;
             }

         } else {
             if ( v_in > -32767.5 ) {
                 v_out = (short) ((int)(v_in - 0.5f)) ;
             } else {
                 v_out = (short) 0x8000 ;
             }
         }

         return v_out ;
     }

     /**
      * Speed in km/h maps piecewise to a tilt: below 10 gives 30, 10 to 14 rises linearly to 45,
      * 14 to 15.5 rises to 67.5, above that stays 67.5. E.g. 12 km/h gives 37.5. Day code 0 forces
      * 0, 1 scales by 0.333, 2 by 0.666, any other code keeps the full value. The result is
      * truncated, so 12 km/h with code 1 gives 12.
      */
     public static int get_Tilt(float vitesse_kmh , final int jour) {

         // Déclaration & Initialisation
         float tilt = 30.f ;

         // Contrôle de la Variable d'Entrée
         if ( vitesse_kmh > 15.5f ) {
             tilt = 67.5f ;
         } else {
             if ( vitesse_kmh >= 14.f ) {
                 tilt = 45.f + (( vitesse_kmh - 14.f) / 1.5f)* 22.5f ;
             } else {
                 if ( vitesse_kmh >= 10.f) {
                     tilt = 30.f + (( vitesse_kmh - 10.f) / 4)* 15.f ;
                 } else {
                     tilt = 30.f ; // Vitesse < 10 km/h
                 }
             }
         }

         // Etablir en fonction du Jour
         if (jour == 0) {
             tilt = 0.f ;
         } else if (jour == 1) {
             tilt = tilt * 0.333f ;
         } else if (jour == 2) {
             tilt = tilt * 0.666f ;
         }

         return ((int)tilt) ;

     }

     /**
      * If one speed is exactly zero, the other is returned rounded half away from zero with its
      * sign kept, e.g. (0, -2.5) gives -3. Otherwise the magnitude of the mean is returned, e.g.
      * (3, 5) gives 4 and (-3, -5) also gives 4.
      */
     public static int is_Average_V_Speed(float vitesse1 , float vitesse2) {
         int moy_spd = 0 ;

         if (vitesse2 == 0.) {
             if (vitesse1 >= 0) {
                 moy_spd = (int) (vitesse1 + 0.5f);
             } else {
                 moy_spd = (int) (vitesse1 - 0.5f);
             }
         } else if (vitesse1 == 0.) {
             if (vitesse2 >= 0) {
                 moy_spd = (int) (vitesse2 + 0.5f);
             } else {
                 moy_spd = (int) (vitesse2 - 0.5f);
             }

         } else if ((vitesse1 + vitesse2 )>= 0.){
             moy_spd = (int) (( vitesse1 + vitesse2) / 2.f + 0.5f) ;

         } else if ( (vitesse1 + vitesse2 )< 0.) {
             moy_spd = (int) ((-vitesse1 - vitesse2) / 2.f + 0.5f) ;
         }

         return moy_spd;
     }

     /**
      * Encodes hundredths with rounding up at .5, e.g. 1013.25 gives 101325. The +0.5 rounds
      * correctly only for non-negative input.
      */
     public static int is_Coded_Pressure(float valeur) {
         int pression_code = (int) ((valeur * 100) + 0.5f) ;
         return pression_code;
     }

    /**
     * Two-digit fraction with the sign of the value, e.g. 3.14 gives 14 and -3.14 gives -14.
     */
    public static int is_Decimal_Part(float valeur) {
        int v_out ;

        int part_entiere =  (int) valeur ;
        if (valeur > 0.) {
            v_out = (int) ( ( valeur - part_entiere ) * 100 + 0.5f) ;
        } else {
            v_out = (int) ( ( valeur - part_entiere ) * 100 - 0.5f) ;
        }
        return v_out;
    }

    /**
     * Returns the absolute difference when both values are non-zero, e.g. (3, -2) gives 5 and (-4,
     * -1) gives 3. If either value is exactly zero, none of the branches match and the result is
     * 0.
     */
    public static float is_Delta(float v1, float v2) {

        float v_out = 0 ;

        if ((v1 > 0) && ((v2 > 0))) {
           if (v2 > v1) {
               v_out = v2 - v1 ;
           } else {
               v_out = v1 - v2 ;
           }
        } else if ((v1 < 0) && ((v2 < 0))) {
            if (v2 < v1) {
                v_out = -(v2 - v1) ;
            } else {
                v_out = -(v1 - v2) ;
            }

        } else if ((v1 > 0) && ((v2 < 0))) {
          v_out = v1 - v2 ;
        } else if ((v1 < 0) && ((v2 > 0))) {
            v_out = v2 - v1 ;
        }
        return  v_out ;
    }

    /**
     * Thresholds are upper bounds checked in ascending order. A resolution above 3840 keeps the
     * initial 34.
     */
    public static int is_Font_Size(int resolution) {

        int font = 34 ;
        if (resolution <= 320) {
            font = 11 ;
        } else if (resolution <= 480) {
            font = 15 ;
        } else if (resolution <= 600) {
            font = 18 ;
        } else if (resolution <= 800) {
            font = 25 ;
        } else if (resolution <= 1080) {
            font = 34 ;
        } else if (resolution <= 1400) {
            font = 40 ;
        } else if (resolution <= 1600) {
            font = 45 ;
        } else if (resolution <= 2560) {
            font = 70 ;
        } else if (resolution <= 2960) {
            font = 80 ;
        } else if (resolution <= 3840) {
            font = 105 ;
        }

        return font;
    }

     /***
      * Convert Locomotion Mode between old and new numbering Systems
     */
     public static int is_Locomotion_Mode_Converted(int mod, int version) {

         int locomotion = mod ;

         if (version == 0) {
             if (mod == 0) {
                 locomotion = 9 ;
             } else if (mod == 1) {
                 locomotion = 0 ;
             } else if (mod == 2) {
                 locomotion = 7 ;
             }
         } else {
             if (mod == 9) {
                 locomotion = 0 ;
             } else if (mod == 0) {
                 locomotion = 1 ;
             } else if (mod == 7) {
                 locomotion = 2 ;
             }
         }
         return  locomotion ;

     }

     /**
      * Reads the 16-bit field as unsigned (0..65535) in units of 0.02 hPa, e.g. raw -14873 becomes
      * 50663 and gives 1013.26. The highest value is 1310.70.
      */
     public static float is_Pressure(short valeur) {

         int v_in = valeur;
         if (valeur < 0) {
             v_in =  valeur + 0x10000 ;
         }

         return  ( (float) (v_in * 2) /100 ) ;
     }

    /**
     * Keeps only readings in (0, 99], truncated, e.g. 97.8 gives 97. Zero, negatives and anything
     * above 99, such as 99.5, give 0.
     */
    public static short is_SPO2(float valeur) {

       int v_out = (int) valeur ;
       if ( (valeur > 99.) || (valeur <= 0.)) {
           v_out = 0 ;
       }
       return ((short) v_out) ;
    }

}
