/*
 * Logs phone sensors, GNSS fixes, NMEA sentences and cell signal into mostly static fields,
 * mirrors them into AppGlobals, and records them to a binary track file. onSensorChanged is the
 * central tick: behind one atomic flag it stores the event, rebuilds orientation, applies pause
 * requests, builds the status text on request and then calls Recording_Management. That method
 * follows AppGlobals' user file action: 1 opens, 2 appends while not paused, 3 closes. Appending
 * runs Update_User_File, Update_Binary_File and Update_Binary_Head in turn, writing 74-byte
 * records after a 256-byte header. Positions come from onLocationChanged and parseNmeaString, with
 * NMEA values taking precedence once a fix is flagged.
 */
package com.braderia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"ALL", "DeprecatedIsStillUsed", "deprecation"})
public class SensorActivity extends AppCompatActivity implements SensorEventListener, LocationListener {

    // Static, so it is shared by every instance. onSensorChanged claims it with compareAndSet and
    // releases it at its end, so an event arriving while another is being processed is dropped,
    // not queued.
    private static final AtomicBoolean computing = new AtomicBoolean(false);

    private static final String LOG_TAG = "SENSOR";
    
    // Logged whenever a SecurityException shows that a location or telephony call was refused for
    // lack of permission.
    private static final String PERMISSION_STR2 = "PERMISSION_NOT_GRANTED";

    // Sizes rise and dist at LF_MAX + 6 entries, that is 17 each, which are handed to
    // AppGlobals.is_Slope on every recorded point.
    private static final int LF_MAX = 11;

    // Turns a GSM signal reading into the positive magnitude kept in signal_Strength: a reading of
    // 20 gives 100 - 20 = 80, later shown as -80 dBm.
    private static final int GSM_LEVEL_OFFSET = 100;

    // The three provider lines of the status text. The line for the current
    // AppGlobals.getLocMode() gets an arrow prefix, and the extra newline on GPS_NET closes the
    // section.
    private static final String GPS_ONLY = "GPS\n";
    private static final String NET_ONLY = "WIFI\n";
    private static final String GPS_NET = "GPS+WIFI\n\n";

    // A GGA position that arrives more than this many milliseconds after the previous one counts
    // as a lost fix. It is also the period of GpsLostTask on the timer.
    private static final long LOST_DELAY = 7000;

    private static final float TIME_ACCURACY = 100.0f;
    private static final float HDOP_ACCURACY = 4.5f;

    // Lower speed bound in m/s for getFineSpeed. Speeds at or below it, and at or above 8 m/s,
    // come back unchanged.
    private static final float K_SPEED = 0.3f;
    // Segments of this many metres or more between two recorded points are not added to the
    // distance, the step estimate or the slope, so a position jump does not inflate them.
    private static final float MAX_SEGMENT = 555.0f;

    // Altitude smoothed with ALPHA2 and written as each record's integer altitude short; its
    // decimal part goes into the record's last byte.
    private float smooth_alt;

    // Smoothed barometric altitude and its value at the previous record. Their difference drives
    // the vertical speed whenever a pressure reading exists.
    private float smooth_alt_b,smooth_alt_b_prev;
    // The same pair for GPS altitude. Their difference is tested against AppGlobals.height_Sigma
    // to accumulate GPS climb and descent.
    private float smooth_alt_g,smooth_alt_g_prev;

    // Recording Management

    private long duration = 0L;
    // Recording time in milliseconds, pauses excluded. While appending it is rebuilt on every
    // sensor event as segment_duration + time_duration_prev + (now - time_duration_init).
    private long record_duration = 0L;
    // Start of the current unpaused stretch; moved to the resume time when a pause ends.
    private long time_duration_init = 0L;
    // Recorded time accumulated before the current unpaused stretch began.
    private long time_duration_prev = 0L;
    // Recording time of earlier segments, read back from the header when a multi-segment file is
    // reopened; zero otherwise.
    private long segment_duration = 0L;

    // Accuracy sums. average_acm comes from magnetic events, average_aca from rotation vector
    // events, average_acg from accelerometer events, average_acr from gyroscope events and
    // average_acl from linear acceleration events. average_acp sums the location accuracy in
    // metres once per record.
    private int average_acm = 0;
    private int average_aca = 0;
    private int average_acg = 0;
    private int average_acr = 0;
    private int average_acl = 0;
    private float average_acp = 0.0f;

    // How many values went into the matching sum. Update_Binary_Head stores sum divided by count
    // as one header byte, e.g. average_acm 30 over acm_cpt 10 is stored as 3, and a zero count
    // writes 0 instead of dividing.
    private int acm_cpt = 0;
    private int aca_cpt = 0;
    private int acg_cpt = 0;
    private int acr_cpt = 0;
    private int acl_cpt = 0;
    private int acp_cpt = 0;

    // Records written so far. It fixes where the next record goes, 256 + nb_measures * 74 bytes
    // from the start, and is kept in the header so a later segment can continue.
    private int nb_measures = 0;

    // Last accepted altitude in metres. It comes from NMEA when a fix is flagged, otherwise from
    // the location, and keeps the previous altitude when the location reports exactly 0.
    public static float altitude_provider = 0.0f;
    private static double latitude_provider = 0.0d;
    private static double longitude_provider = 0.0d;
    private static float speed_provider = 0.0f;
    // Speed accuracy estimates in m/s, set only when the NMEA speed is used. The status text shows
    // them only when one is non-zero.
    private static float h_speed_accuracy = 0.0f;
    private static float v_speed_accuracy = 0.0f;

    // Speed in m/s, smoothed with ALPHA1 for locomotion indexes up to 8 and copied raw above that.
    // It feeds the status text, AppGlobals.setPosition and every record.
    private static float smooth_speed;

    // Set to "NET", "GPS" or "GPS+" by makeUseOfNewLocation. While it starts with the cross mark,
    // Update_User_File takes no record in distance mode.
    static String provider_info = "\u274C"; //"no provider"
    private static float accuracy_provider = 0.0f;
    // Time of the last location. The last NMEA timestamp replaces it when one exists, and the wall
    // clock replaces it in time mode; outside time mode it is the record time.
    private static long time_provider = 0L;
    // Record time of the previous record, the base of the interval used for vertical speed.
    private static long date_prev = 0L;
    // Record times of the last counted barometric and GPS elevation changes. The smoothed
    // altitudes move again only once AppGlobals.time_resolution has passed since these times.
    private static long date_prev_elevation_b = 0L;
    private static long date_prev_elevation_g = 0L;

    // Track distance in metres, stored in the header and in records as tenths in an int, so 1234.5
    // m becomes 12345.
    private float distance = 0.0f;
    // Last speed taken from a location. A new reading equal to it is passed through getFineSpeed.
    private static float prev_speed = 0.0f;

    // Step count for the track. It comes from the internal detector, from the stride estimate when
    // there is no gyroscope, or from the header of a reopened file.
    private int mStep_Counter = 0;
    // Wall-clock time of the last counted internal step; counted steps are at least 200 ms apart.
    private long mStep_time = 0L;

    // Sensor handles fetched in onCreate; any of them is null when the device lacks that sensor.
    private static SensorManager mSensorMgr = null;
    private static Sensor mMagneticField = null;
    private static Sensor mGravityField = null;
    private static Sensor mLinearAcceler = null;
    private static Sensor mLight = null;
    private static Sensor mHumidity = null; //humidity
    private static Sensor mTemperature = null; //temperature
    private static Sensor mPressure = null; //barometer
    private static Sensor mOrientation = null; //gyroscope
    private static Sensor mRotation = null;
    private static Sensor mAccelerometer = null;
    private static Sensor mProximity = null; // proximity
    private static Sensor mStepDetector = null; // step detector
    private static Sensor mStepCounter = null; // step counter

    // Latest accelerometer, magnetic, linear acceleration and gyroscope vectors, already remapped
    // for display rotation by onSensorChanged.
    private static final float[] grav = new float[3];
    private static final float[] mag = new float[3];
    private static final float[] lin = new float[3];
    private static final float[] rot = new float[3];
    // Rotation matrix built from grav and mag. It is remapped into Rem according to the screen
    // orientation, and Rem is turned into azimuth, pitch and roll in orientation.
    private static final float[] rotationMatrix = new float[9];
    private static final float[] inclinationMatrix = new float[9];
    private static final float[] orientation = new float[3];
    // Low-pass filtered linear acceleration (ALPHA1). lin minus acceler is the fast-changing part
    // passed to AppGlobals.setAcceler.
    private static final float[] acceler = new float[3];
    private static final float[] Rem = new float[9];

    // Track file, open between the open and close actions. Close_Binary_File closes it and sets it
    // back to null.
    private static RandomAccessFile record_out = null;
    // Last distance in metres between recorded points; also the input to countStepsWithoutGyro.
    private static float segment = 0.0f;

    // 360 lies outside any valid latitude and longitude, so after Reset_Data it marks that no
    // point has been recorded yet.
    private static double prev_latitude = 360.0d;
    private static double prev_longitude = 360.0d;
    private static float prev_altitude = 0.0f;

    // Taken from the first records of a track; total climb and descent are measured from these
    // values.
    private static float altitude_init_g = 0.0f; //initial (in meters)
    private static float altitude_init_b = 0.0f;

    // Location code of the current record, from AppGlobals.is_Location_Value(provider_info). Its
    // three low bits are cleared when a lost fix is flagged.
    private static byte loc = 0;
    // Set once per track, from the sensor time of the first record.
    private static long init_UTC_Time = 0L;    //Start date
    private static long end_UTC_Time = 0L;    //End date
    // Wall-clock time that moving time is counted from. It is reset on resume so that pause time
    // is not counted as moving.
    private static long prev_Time_Millis = 0L;

    // Highest altitudes seen from the tenth record on. Together with altitude_init_* they give the
    // total climb.
    private static float altitude_max_b = 0.0f;
    private static float altitude_max_g = 0.0f;
    // Start far above any real altitude, so the first compared value always becomes the minimum.
    private static float altitude_min_b = 150000.0f;
    private static float altitude_min_g = 150000.0f;
    // Slope smoothed with ALPHA2; reset to 0 for each track.
    private static float smooth_slp = 0.0f;
    private static float slope = 0.0f;
    private static float smooth_azimuth = 0.0f;

    private static Display mDisplay = null;

    private static float humidity = 0.0f;
    private static float temperature = 0.0f;
    private static float pressure = 0.0f;
    private static float init_pressure = 0.0f;
    private static float final_pressure = 0.0f;
    private static float proximity = 0.0f;

    // Magnetic Field

    private static float field_X = 0.0f;
    private static float field_Y = 0.0f;
    private static float field_Z = 0.0f;

    private static float magnetic_field = 0.0f;
    private static int accuracy_mag = 0;

    // Wall-clock time of the current sensor event. It is shared with AppGlobals and serves as the
    // record time in time mode.
    static long time_stamp_ms = 0L;
    // Sensor time of the last record, used for the time resolution test in time mode.
    private static long time_stamp_record = 0L;

    // Orientation

    private static float ang_speed_X = 0.0f;
    private static float ang_speed_Y = 0.0f;
    private static float ang_speed_Z = 0.0f;

    private static int accuracy_ang_speed = 0;
    private static float X_angle = 0.0f;
    private static float Y_angle = 0.0f;
    private static float Z_angle = 0.0f;

    private static int accuracy_ang_pos = 0;
    // "Vertical" or "Horizontal", from the inclination test when screen orientation is automatic.
    // A value starting with V makes the header store orientation 5.
    private static String position = "UNK";

    // Accelerometer minus linear acceleration, smoothed with ALPHA3. raw_gravity_* keep the
    // unsmoothed difference for the status text.
    private static float gravity_X = 0.0f;
    private static float gravity_Y = 0.0f;
    private static float gravity_Z = 0.0f;

    private static float raw_gravity_X = 0.0f;
    private static float raw_gravity_Y = 0.0f;
    private static float raw_gravity_Z = 0.0f;
    private static float gravity_field = 0.0f;
    private static int accuracy_gravity = 0;
    private static float lin_acc = 0.0f;
    private static int accuracy_lin_acc = 0;

    // Minimum distance in metres between recorded points, also passed to requestLocationUpdates as
    // its minimum distance. onStart refreshes it from AppGlobals.
    private static float mResolution_Dist = 1.0f;
    private static int mDistance_Profile = 1;

    private static float noise_level = 0.0f;

    // Satellites tracked and satellites used in the fix, counted by whichever status listener the
    // API level uses.
    private static int satellitesInView = 0;
    private static int satellitesInUse = 0;

    // One java.util.Timer thread runs both the cell signal refresh and GpsLostTask, so the fields
    // they touch are also written off the main thread.
    private static Timer timer = null;

    // Two-letter talker id of the last GGA sentence with a fix, e.g. "GN" from "$GNGGA"; it shows
    // the cross mark until then.
    final private static StringBuilder constellation_str_b =  new StringBuilder("\u274C");

    // Network

    private static TelephonyManager telephony_manager = null;
    private PhoneStateListener mPhoneListener = null;
    private TelephonyCallback mSignalCallback = null;
    // Cell signal. getCellSignalStrength and MyPhoneStateListener store a positive magnitude,
    // while SignalCallback stores getDbm() as reported. Listeners, the timer thread and record
    // writing all set it.
    private static int signal_Strength = AppGlobals.NO_GSM_SIGNAL;

    // Final Track File variables

    private static int diff_prs_b_max = 0;
    // Largest positive and most negative coded pressure steps counted during the track. The
    // minimum starts at 1, so any counted negative step falls below it.
    private static int diff_prs_b_min = 0;
    private static float diff_alt_g_max = 0.0f;
    // The same extremes for GPS altitude steps, in metres.
    private static float diff_alt_g_min = 0.0f;

    // True until the first record of a track. While true, the first record seeds initial altitudes
    // and smoothers, pressure and light events seed their smoothers, and Update_Binary_Head pads
    // the header to 256 bytes.
    private boolean is_First_Altitude = true;
    // Lets the first record of a track set init_UTC_Time.
    private boolean is_First_UTC = true;

    // Total pause time in ms, the start of the current pause, and the length of the pause in
    // progress shown in the status text.
    private long time_Pause_Total = 0L;
    private long time_Pause_Start = 0L;
    private long delta_Pause = 0L;

    // Pause state, flipped by each AppGlobals pause request. While it is on, no records are taken
    // and internal steps are not added.
    private boolean timer_Pause_On = false;
    private boolean is_First = true;
    // Marks a track to discard on close. Close_Analog_File then deletes the file if it still
    // exists and skips compression.
    private boolean file_to_delete = false;

    // smooth_pressure is pressure smoothed with ALPHA3, and smooth_pressure_prev holds its value
    // at the previous record, so their coded difference is the pressure step per record.
    private float smooth_pressure = 0.0f;
    private float smooth_pressure_prev = 0.0f;
    private float smooth_grav = 0.0f;
    private float smooth_lacc = 0.0f;
    private float smooth_lax = 0.0f;
    private float smooth_lay = 0.0f;
    private float smooth_laz = 0.0f;
    private float smooth_asx = 0.0f;
    private float smooth_asy = 0.0f;
    private float smooth_asz = 0.0f;
    private float smooth_pax = 0.0f;
    private float smooth_pay = 0.0f;
    private float smooth_paz = 0.0f;
    private float smooth_mgx = 0.0f;
    private float smooth_mgy = 0.0f;
    private float smooth_mgz = 0.0f;
    private float smooth_grx = 0.0f;
    private float smooth_gry = 0.0f;
    private float smooth_grz = 0.0f;
    private float smooth_lum = 0.0f;
    private float smooth_z_speed = 0.0f;
    // Smoothed cell signal written into records. It starts at 127 until the first record replaces
    // it.
    private float smooth_gsm_strength = 127.0f;

    // Location mode requested last. It starts at 4, so the first onStart differs from modes 0 to 3
    // and registers location updates.
    private int loc_mode = 4; //preferences

    // Track file path from AppGlobals.get_RecordedFile(1), kept for the close steps and handed to
    // CompressActivity.
    private static String mBinFileName;

    // Segment count of a multi-segment file, stored as one header byte and capped at 255.
    private static int nbr_segments = 0;

    // Work arrays handed to AppGlobals.is_Slope on every recorded point.
    final private short[] rise = new short[LF_MAX + 6];
    final private short[] dist = new short[LF_MAX + 6];

    // Running sums of the absolute barometric and GPS steps per record.
    private float average_diff_alt_b = 0.0f;
    private float average_diff_alt_g = 0.0f;

    /******************************************************************************************************
     ********************************************** NMEA / GPS ********************************************
     ******************************************************************************************************/

    private static LocationManager locationManager = null;

    // Kept so onDestroy can remove what onCreate registered. Below Android N that is the GpsStatus
    // listener and NmeaListener; from N it is the GnssStatus callback and OnNmeaMessageListener.
    private static GnssStatus.Callback mGnssStatusCallback;
    private GpsStatus.Listener mGpsStatusListener = null;
    private GpsStatus.NmeaListener mNmeaListener = null;
    private OnNmeaMessageListener mNmeaMessageListener = null;
    
    // US-locale formats for clock times and month-day-year dates in the status text.
    private static SimpleDateFormat time_formater;
    private static SimpleDateFormat date_formater;

    // English number format with exactly three decimals, so 9.8 is shown as 9.800.
    private static NumberFormat nf_3;

    // Values from the latest NMEA sentences. Once AppGlobals.Nmea_Fix is set, makeUseOfNewLocation
    // uses each non-zero one instead of the location's value.
    private float Nmea_Altitude = 0.0f;
    private float Nmea_Speed = 0.0f;
    private float Nmea_Variation = 0.0f;
    // East/west letter of the magnetic variation. The rotation handler subtracts the variation
    // only when this reads "E".
    final private StringBuilder Nmea_Variation_WE_b = new StringBuilder("E");
    private float Nmea_True_Course = 0.0f;
    private double Nmea_Latitude = 0.0d;
    private double Nmea_Longitude = 0.0d;
    // Timestamp passed with the last GGA sentence that carried a position.
    long Nmea_Time = 0L;
    // Accuracies in metres, estimated as 4.5 times the GSA dilution values.
    private float Nmea_H_Accuracy = 0.0f;
    private float Nmea_V_Accuracy = 0.0f;

    // Lost fixes during the track; shown in the status text and stored in the header on close.
    int lost_Counter = 0;
    // Set by parseNmeaString when a fix was lost. The next record clears it after marking its
    // location bytes.
    private boolean was_GPS_Lost = false;

    // Cumulative barometric steps in coded pressure units (the pos sum collects negative steps,
    // the neg sum positive ones) and GPS steps in tenths of a metre. AppGlobals receives them
    // converted to metres.
    private int alt_cumul_b_pos = 0;
    private int alt_cumul_b_neg = 0;
    private float alt_cumul_g_pos = 0;
    private float alt_cumul_g_neg = 0;
    /******************************************************************************************************
     ********************************************** NMEA / GPS END ****************************************
     ******************************************************************************************************/
    
    // HELPER FUNCTIONS

    @SuppressWarnings({"deprecation", "MissingPermission"})
    private static int getCellSignalStrength(TelephonyManager telephonyManager) {
        // Takes the first WCDMA, GSM, LTE or CDMA entry in the cell list, skipping other types,
        // and returns its dBm as a positive magnitude: an LTE cell at -95 dBm gives 95. A null
        // manager, a null or empty list, a refused permission or a positive dBm all give 0.
        int cellStrength = 0;
        try {
            if (telephonyManager != null) {
                List<CellInfo> cellList = telephonyManager.getAllCellInfo();
                if (cellList != null) {
                    if (!cellList.isEmpty()) {	// Check to use best for certain towers
                        for (int i = 0; i < cellList.size(); i++) {
                            if (cellList.get(i) instanceof CellInfoWcdma) {
                                final CellInfoWcdma cellInfo = (CellInfoWcdma) cellList.get(i);
                                final CellSignalStrengthWcdma cellSignalStrengthWcdma = cellInfo.getCellSignalStrength();
                                cellStrength = cellSignalStrengthWcdma.getDbm();
                                break;
                            } else if (cellList.get(i) instanceof CellInfoGsm) {
                                final CellInfoGsm cellInfogsm = (CellInfoGsm) cellList.get(i);
                                final CellSignalStrengthGsm cellSignalStrengthGsm = cellInfogsm.getCellSignalStrength();
                                cellStrength = cellSignalStrengthGsm.getDbm();
                                break;
                            } else if (cellList.get(i) instanceof CellInfoLte) {
                                final CellInfoLte cellInfolte = (CellInfoLte) cellList.get(i);
                                final CellSignalStrengthLte cellSignalStrengthLte = cellInfolte.getCellSignalStrength();
                                cellStrength = cellSignalStrengthLte.getDbm();
                                break;
                            } else if (cellList.get(i) instanceof CellInfoCdma) {
                                final CellInfoCdma cellInfoCdma = (CellInfoCdma) cellList.get(i);
                                final CellSignalStrengthCdma cellSignalStrengthCdma = cellInfoCdma.getCellSignalStrength();
                                cellStrength = cellSignalStrengthCdma.getDbm();
                                break;
                            }
                        }
                    }
                } else {
                    Log.e(LOG_TAG, "ERROR : No Cell List Info !");
                }
            }}
            catch (SecurityException e) {
                Log.e("tjs", PERMISSION_STR2);}
        return (cellStrength <= 0) ? Math.abs(cellStrength) : 0;
    }

    // Maps the network type to a label ending in its generation, which get_Network_Type relies on.
    // Without READ_PHONE_STATE the type stays NETWORK_TYPE_UNKNOWN and the result is "UNKNOWN";
    // types with no case give "?G".
    @SuppressWarnings({"deprecation", "MissingPermission"})
    private String get_NetWork_Kind(TelephonyManager tm) {

        int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        if (ActivityCompat.checkSelfPermission(SensorActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // getDataNetworkType from Android N on, getNetworkType before it.
            networkType = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? tm.getNetworkType() : tm.getDataNetworkType());
        }
        String ret_str;

        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                ret_str = "UNKNOWN";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                ret_str = "GPRS-2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                ret_str = "EDGE-2G";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                ret_str = "CDMA-2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                ret_str = "EVDO-0-3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                ret_str = "EVDO-A-3G";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                ret_str = "1xRTT-2G";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                ret_str = "IDEN-2G";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                ret_str = "UMTS-3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                ret_str = "EVDO-B-3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                ret_str = "HSDPA-3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                ret_str = "HSPA-3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                ret_str = "HSPAP-4G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                ret_str = "HSUPA-3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                ret_str = "eHRPD-3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                ret_str = "LTE-4G";
                break;
            case TelephonyManager.NETWORK_TYPE_GSM:
                ret_str = "GSM-2G";
                break;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                ret_str = "TD-SCDMA-3G";
                break;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                ret_str = "IWLAN-3G";
                break;
            case TelephonyManager.NETWORK_TYPE_NR:
                ret_str = "NR-5G";
                break;
            default:
                ret_str = "?G";
                break;
        }
        return ret_str;
    }

    // Turns the label's generation suffix into 0 to 4, e.g. "LTE-4G" into 3. "UNKNOWN" ends in
    // none of the tested suffixes and also gives 0. Each test calls get_NetWork_Kind again.
    private byte get_Network_Type(TelephonyManager widget) {
        byte ret_byte = 0;
        if (widget != null) {
            if (get_NetWork_Kind(widget).endsWith("?G")) {
                ret_byte = 0;	// Unknown
            } else if (get_NetWork_Kind(widget).endsWith("2G")) {
                ret_byte = 1;	// 2G
            } else if (get_NetWork_Kind(widget).endsWith("3G")) {
                ret_byte = 2;	// 3G
            } else if (get_NetWork_Kind(widget).endsWith("4G")) {
                ret_byte = 3;	// 4G
            } else if (get_NetWork_Kind(widget).endsWith("5G")) {
                ret_byte = 4;	// 5G
            }
        }
        return ret_byte;
    }

    /**
     * This method converts the format of longitude and latitude from input
     * ddmm.mmmm or dddmm.mmmm to decimal degrees
     *
     * @param num	string with input ddmm.mmmm or dddmm.mmmm format
     * @param decplaces	number of degree digits of the input string: 2 (latitude), 3 (longitude)
     * @param dir	direction, N or S, W or E, determination of latitude or longitude
     * @return value in decimal degrees
     */

    private double is_Location(String num, int decplaces, String dir) {

        // Example: "4807.038", 2, "N" splits into "48" and "07.038", giving 48 + 7.038 / 60 =
        // 48.1173; "01131.000", 3, "W" gives -(11 + 31 / 60) = -11.5167. A string shorter than
        // decplaces throws StringIndexOutOfBoundsException, and non-numeric text throws
        // NumberFormatException.
        String deg = num.substring(0, decplaces);                    // dd or ddd
        String mins = num.substring(decplaces);    //mm.mm

        double result = (Double.parseDouble(deg) + (Double.parseDouble(mins) / 60.0d));

        // Every successfully parsed coordinate marks the NMEA fix valid, which makes
        // makeUseOfNewLocation prefer the NMEA values.
        AppGlobals.Nmea_Fix = true;// Globals internal variable indicating valid fix

        if (dir.startsWith("S") || dir.startsWith("W")) {
            result = -result;
            //negative for S and W
        }
        return result;
    }

    // Builds the multi-section status text that onSensorChanged hands to AppGlobals.setSensorDesc
    // when a display is requested. It only reads state, except that from Android N it refreshes
    // signal_Strength. Most numbers are rounded to one decimal as (int)(x * 10 + 0.5) / 10, so
    // 123.46 m becomes 123.5.
    private StringBuilder is_Updated_Sensor_Status() {

        StringBuilder temp_display_b = new StringBuilder();

        float elevation_auto = 0.0f;

        if (AppGlobals.getPressure() != 0.0f) {
            // Barometric elevation from the sea-level reference and the current pressure; it stays
            // 0 when there is no pressure reading.
            elevation_auto = AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(), AppGlobals.getPressure());
        }

        String ref_sec_disp = (AppGlobals.get_REF_SEC_Index() == 1) ? "(SEC)" : "(REF)";

        temp_display_b.append("\nSENSORS STATE n\u00B0 ").append(AppGlobals.status_nbr + 1).append("\n\nLOCATION " + ref_sec_disp + " n\u00B0 ").append(AppGlobals.getRecordNbPoints()).append("\n\nSource : ").append(provider_info).append("\nSatellites (U / V) : (").append(satellitesInUse).append(" / ").append(satellitesInView).append(") ").append(constellation_str_b.toString()).append("\nLatitude : ").append(AppGlobals.is_Lat_Long_Angle((float) latitude_provider, 1)).append("\nLongitude : ").append(AppGlobals.is_Lat_Long_Angle((float) longitude_provider, 2)).append("\nAccuracy (H / V) : ~(");

        // Network positions have no vertical accuracy, so the horizontal one is rounded to whole
        // metres and the vertical shown as "-". Otherwise the GSA estimates are shown.
        if (provider_info.startsWith("NET")) {
            temp_display_b.append((int) (accuracy_provider + 0.5f)).append(" /-");
        } else {
            temp_display_b.append(Nmea_H_Accuracy).append(" / ").append(Nmea_V_Accuracy);
        }

        temp_display_b.append(") m\n");
        if (lost_Counter > 0) {
            temp_display_b.append("Lost Positions : " + lost_Counter + "\n");
        }

        // Remoteness is the distance from lat_init/lon_init to the current position, both in
        // microdegrees, rounded to whole metres and shown in km.
        temp_display_b.append("Distance : ").append((int) AppGlobals.getUserDistance() / 1000.0f).append(" km\n Remoteness : ").append(((int) (AppGlobals.Is_Distance(AppGlobals.lat_init, (int) (latitude_provider * 1E06), AppGlobals.lon_init, (int) (longitude_provider * 1E06), 0, 0, 1) + 0.5f)) / 1000.0f).append(" km\nInitial Elevation ");

        if (AppGlobals.is_Altitude_GPS) {
            temp_display_b.append("G. : ").append((int) ((altitude_init_g * 10.0f) + 0.5f) / 10.0f);
        } else if (pressure != 0.0f) {
            temp_display_b.append("B. : ").append((int) ((altitude_init_b * 10.0f) + 0.5f) / 10.0f);
        }

        temp_display_b.append(" m\nFinal Elevation ");
        
        if (AppGlobals.is_Altitude_GPS) {
            temp_display_b.append("G. : ").append((int) ((altitude_provider * 10.0f) + 0.5f) / 10.0f);
        } else if (pressure != 0.0f) {
            temp_display_b.append("B. : ").append((int) ((elevation_auto * 10.0f) + 0.5f) / 10.0f);
        }

        temp_display_b.append(" m\nElevation G. : ");
        if (altitude_provider > 0.0f) {
            temp_display_b.append("+");
        } else {
            temp_display_b.append("-");
        }

        // The sign is printed separately and the magnitude comes from Math.abs, so an altitude of
        // exactly 0 prints as "-0.0".
        temp_display_b.append((int) Math.abs(((altitude_provider * 10.0f) + 0.5f)) / 10.0f).append(" m\n");

        if (AppGlobals.getPressure() != 0.0f) {

            temp_display_b.append("Elevation B. : ");

            if (elevation_auto > 0.0f) {
                temp_display_b.append("+");
            }

            temp_display_b.append((int) ((elevation_auto * 10.0f) + 0.5f) / 10.0f).append(" m\n");
        }

        String _main = (AppGlobals.is_Altitude_GPS) ? "G. " : "B. ";

        String slope_char = "\u2799"; //Right

        if (AppGlobals.getSlope() > 0.0f) {
            slope_char = "\u2798";
        } else if (AppGlobals.getSlope() < 0.0f) {
            slope_char = "\u279A";
        }

        temp_display_b.append("Global Height ").append(_main).append("\u25B2 : +").append(Math.abs(AppGlobals.get_Total_Height_Pos())).append(" m\nGlobal Height ").append(_main).append("\u25BC : -").append(Math.abs(AppGlobals.get_Total_Height_Neg())).append(" m\n");

        if (AppGlobals.getPressure() != 0.0f) {

            // Climb is rounded by adding 0.05 before truncating to tenths. Descent is stored
            // negative, so subtracting 0.05 and multiplying by -10 gives its magnitude: -12.37
            // becomes 124.2, truncated to 124 and shown as 12.4.
            temp_display_b.append(" Height \u27B9\u27B7 B. ").append(slope_char).append(" :  (+").append((int) ((AppGlobals.alt_cumul_b_pos + 0.05f) * 10.0f) / 10.0f).append(" /-").append((int) ((AppGlobals.alt_cumul_b_neg - 0.05f) * -10.0f) / 10.0f).append(") m \n");
        }

        temp_display_b.append(" Height \u27B9\u27B7 G. ").append(slope_char).append(" :  (+").append((int) ((AppGlobals.alt_cumul_g_pos + 0.05f) * 10.0f) / 10.0f).append(" /-").append((int) ((AppGlobals.alt_cumul_g_neg - 0.05f) * -10.0f) / 10.0f).append(") m \n\nORIENTATION\n\nAngular Position : Accuracy ").append(AppGlobals.is_Accuracy(accuracy_ang_pos)).append("\nRoll : ").append(nf_3.format(X_angle)).append("\u00B0\nPitch : ").append(nf_3.format(-(Y_angle))).append("\u00B0\nAzimuth : ").append(nf_3.format(Z_angle)).append("\u00B0").append(AppGlobals.Is_Direction(AppGlobals.getAzimuth())).append("\n").append(AppGlobals.getSlopeStr()).append("% (").append(AppGlobals.getElevation(AppGlobals.getSlope())).append("\u00B0)\nGPS Course : ").append(Nmea_True_Course).append("\u00B0").append(AppGlobals.Is_Direction(Nmea_True_Course)).append("\n");

        if (Nmea_Variation != 0.0f) {
            temp_display_b.append("Declination : ").append(Nmea_Variation).append("\u00B0 ").append(Nmea_Variation_WE_b).append("\n");
        }

        temp_display_b.append("Direction to the Goal : ").append((int) (AppGlobals.bearing_To_Dest * 10.0f) / 10.0f).append("\u00B0 ");

        temp_display_b.append("\n\nScreen Orientation : ").append(position).append(" (").append(AppGlobals.get_Screen_Position(AppGlobals.get_Screen_Orientation())).append(")\nProximity : ").append((int) (proximity)).append(" cm");

        temp_display_b.append("\n\nMOVEMENT\n\nMode : ").append(AppGlobals.is_Locomotion_Mode_F(AppGlobals.getLocomotionIndex())).append("\nH. Speed \u2194 : ").append(nf_3.format(smooth_speed*3.6f)).append(" km/h (").append(nf_3.format(smooth_speed)).append(" m/s)").append("\nV. Speed \u2195 : ");

        // smooth_z_speed is in m/s, so multiplying by 3600 gives m/h. Values within
        // Z_SPEED_THRESHOLD are shown as 0.
        float v_speed = smooth_z_speed * 3600.0f;
        if (Math.abs(v_speed) <= AppGlobals.Z_SPEED_THRESHOLD) {
            v_speed = 0.0f;
        }

        temp_display_b.append((int) v_speed).append(" m/h (").append(nf_3.format(v_speed / 3600.0f)).append(" m/s)").append("\n");

        if (h_speed_accuracy != 0.0f || v_speed_accuracy != 0.0f) {
            // Multiplying m/s by 3600 and dividing by 1000 gives km/h truncated to thousandths, so
            // 0.1 m/s shows as 0.36.
            temp_display_b.append(" Speed Accuracy (H./V.) : ~(").append((int) (h_speed_accuracy * 3600.0f) / 1000.0f).append("/").append((int) (v_speed_accuracy * 3600.0f) / 1000.0f).append(") km/h \n");
        }
        // Pedometer lines appear only for locomotion indexes up to 6, except index 5.
        if (AppGlobals.getLocomotionIndex() <=6 && AppGlobals.getLocomotionIndex() != 5) {
            if (AppGlobals.internal_StepCounter != 0){
                temp_display_b.append("Internal Pedometer : ").append(AppGlobals.internal_StepCounter).append(" Steps\n");
            }
            temp_display_b.append("External Pedometer : ").append(mStep_Counter).append(" Steps\n");

            if (mStep_Counter != 0) {
                // Stride is track distance per counted step, to the centimetre: 1500 m over 2000
                // steps gives 0.75 m.
                temp_display_b.append("Stride : ").append((int) ((AppGlobals.getUserDistance() * 100.0f) / mStep_Counter) / 100.0f).append(" m\n");
            }
            temp_display_b.append("Total (Install \u2799) : ").append(AppGlobals.getStepCounterTotal()).append(" Steps\n");
        }

        temp_display_b.append("\nRotation Speed : Accuracy ").append(AppGlobals.is_Accuracy(accuracy_ang_speed)).append(" \nX : ").append(AppGlobals.getAngSpeed(1, 3)).append(" Rpm (").append(-AppGlobals.getAngSpeed(1, 2)).append(" Hz)\nY : ").append(AppGlobals.getAngSpeed(2, 3)).append(" Rpm (").append(AppGlobals.getAngSpeed(2, 2)).append(" Hz)\nZ : ").append(AppGlobals.getAngSpeed(3, 3)).append(" Rpm (").append(-AppGlobals.getAngSpeed(3, 2)).append(" Hz)\n Amplitude : ").append(Math.abs(AppGlobals.getAngSpeed(0, 3))).append(" Rpm (").append(AppGlobals.getAngSpeed(0, 2)).append(" Hz)");

        temp_display_b.append("\n\n  Acceleration Field : Accuracy ").append(AppGlobals.is_Accuracy(accuracy_lin_acc)).append("  \nX : ").append(nf_3.format(acceler[0])).append(" m/s\u00B2\nY : ").append(nf_3.format(acceler[1])).append(" m/s\u00B2\nZ : ").append(nf_3.format(acceler[2])).append(" m/s\u00B2\n Amplitude : ").append(nf_3.format(lin_acc)).append(" m/s\u00B2 ");

        temp_display_b.append("\n\nTIME\n\n").append(AppGlobals.day_of_week).append(" : ").append(date_formater.format(time_provider)).append("\n Start Time : ").append(time_formater.format(init_UTC_Time)).append("\n Current Time : ").append(time_formater.format(time_stamp_ms)).append("\nTimer : ").append(record_duration / 1000L).append(" s / ").append(AppGlobals.Time_Convert(record_duration));

        temp_display_b.append("\nPause : ").append((time_Pause_Total + delta_Pause) / 1000L).append(" s / ").append(AppGlobals.Time_Convert((time_Pause_Total + delta_Pause)));

        temp_display_b.append("\nTime Zone : ").append(AppGlobals.getZoneId()).append("\nUTC Time : ").append(time_stamp_ms).append(" ms\n(Origin : Jan 1, 1970)").append("\n(DeadLine : Jan 19, 2038)");

        temp_display_b.append("\n\nENVIRONMENT\n\nMagnetic Field : Accuracy ").append(AppGlobals.is_Accuracy(accuracy_mag)).append("\nX : ").append(nf_3.format(field_X)).append(" \u00B5T\nY : ").append(nf_3.format(field_Y)).append(" \u00B5T\nZ : ").append(nf_3.format(field_Z)).append(" \u00B5T\n  Magnetic Field Intensity : ").append(nf_3.format(magnetic_field)).append(" \u00B5T  \nNormal if (30\u00B5T < Intensity < 60\u00B5T)");

        temp_display_b.append("\n\nGravity Field : Accuracy ").append(AppGlobals.is_Accuracy(accuracy_gravity)).append("\nX : ").append(nf_3.format(raw_gravity_X)).append(" m/s\u00B2\nY : ").append(nf_3.format(raw_gravity_Y)).append(" m/s\u00B2\nZ : ").append(nf_3.format(raw_gravity_Z)).append(" m/s\u00B2\nGravity Field Intensity : ").append(nf_3.format(gravity_field)).append(" m/s\u00B2\nNormally ~9.807 m/s\u00B2");

        temp_display_b.append("\n\nWeather : ").append(AppGlobals.is_Weather_Code(AppGlobals.getWeatherIndex())).append("\nAmbient Light : ").append((int) smooth_lum).append(" lx (").append(AppGlobals.is_Light((int) smooth_lum)).append(")\n");

        if (pressure != 0.0f) {
            temp_display_b.append("  Atmospheric Pressure : ").append((int) (pressure * 100.0f) / 100.0f).append(" mbar  \n  Initial Pressure (Sea) : ").append((int) (AppGlobals.get_Sea_Pressure() * 100.0f) / 100.0f).append(" mbar  \n");
        }

        if (temperature != 0.0f) {
            temp_display_b.append("Ambient Temperature : ").append(AppGlobals.getTemperature()).append("\n");
        }

        if (humidity != 0.0f) {
            temp_display_b.append("Relative Humidity : ").append((int) (humidity * 10.0f) / 10.0f).append(" %\n");
        }

        temp_display_b.append("Ambient Noise (" + ((int) AppGlobals.min_Level) + ") : ").append(AppGlobals.getNoiseLevel()).append(" dB\nPermanent Audio : ").append(AppGlobals.recorder_Status);

        temp_display_b.append("\n\nEXTERNAL SENSORS\n\n");

        if (AppGlobals.getHBR() != 0) {
            temp_display_b.append("Heart Rate : " + AppGlobals.getHBR() + " bpm\n");
        }

        if (AppGlobals.getSPO2() != 0) {
            temp_display_b.append("Blood Oxygen : " + AppGlobals.getSPO2() + " %\n");
        }

        if (AppGlobals.getHBR() == 0 && AppGlobals.getSPO2() == 0) {
            temp_display_b.append("None\n");
        }

        temp_display_b.append("\nLOCATION PROVIDERS\n\n");

        // The arrow marks the current mode: 0 for GPS, 1 for GPS+WIFI, 2 for WIFI. Any other mode
        // marks none.
        if (AppGlobals.getLocMode() == 0) {
            temp_display_b.append("\u2799 ").append(GPS_ONLY).append(NET_ONLY).append(GPS_NET);
        } else if (AppGlobals.getLocMode() == 1) {
            temp_display_b.append(GPS_ONLY).append(NET_ONLY).append("\u2799 ").append(GPS_NET);
        } else if (AppGlobals.getLocMode() == 2) {
            temp_display_b.append(GPS_ONLY).append("\u2799 ").append(NET_ONLY).append(GPS_NET);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            signal_Strength = getCellSignalStrength(telephony_manager);
        }

        // signal_Strength holds a positive magnitude on most paths, so it is negated to display
        // dBm.
        temp_display_b.append("MOBILE TELEPHONY NETWORK\n\n").append("Provider : ").append(telephony_manager.getNetworkOperatorName()).append("(").append(get_NetWork_Kind(telephony_manager)).append(")\nLevel : ").append(-signal_Strength).append(" dBm (").append(AppGlobals.is_GSM_Signal(signal_Strength)).append(")\n\n");

        return temp_display_b;
    }

    // Completes the header before closing. Climb and descent go to offsets 228 and 244 (barometric
    // when a pressure reading exists, GPS otherwise), the lost fix count to offset 255, and the
    // time zone id after the last record. record_out is null afterwards and must not be used until
    // the next open.
    private void Close_Binary_File() {

        try {
            record_out.seek(228);

            if (pressure != 0.0f) {
                record_out.writeShort(AppGlobals.convert_Measure_to_Short(AppGlobals.alt_cumul_b_pos));
                record_out.seek(244);
                record_out.writeShort(AppGlobals.convert_Measure_to_Short(AppGlobals.alt_cumul_b_neg));
            } else {
                record_out.writeShort(AppGlobals.convert_Measure_to_Short(AppGlobals.alt_cumul_g_pos));
                record_out.seek(244);
                record_out.writeShort(AppGlobals.convert_Measure_to_Short(AppGlobals.alt_cumul_g_neg));
            }

            record_out.seek(255);

            int tmp_lost_Counter = lost_Counter;

            // The count has to fit a signed byte. In azimuth mode 1 it is stored as -(count + 1),
            // so 0 becomes -1 and 5 becomes -6, and a negative byte tells a reader which mode was
            // used.
            if (tmp_lost_Counter > 127) {
                tmp_lost_Counter = 127;
            }

            if (AppGlobals.is_Azimut == 1) {
                if (tmp_lost_Counter == 0) {
                    tmp_lost_Counter = -1;
                } else {
                    tmp_lost_Counter = -tmp_lost_Counter - 1;
                }
            }

            record_out.writeByte(AppGlobals.convert_Measure_to_Byte(tmp_lost_Counter));

            // End of the last record: a 256-byte header plus 74 bytes per record. writeUTF puts a
            // two-byte length before the id.
            long size_file = 256L + (long) (nb_measures) * 74L;
            record_out.seek(size_file);
            record_out.writeUTF(TimeZone.getDefault().getID());

            record_out.close();
            record_out = null;
        } catch (IOException e) {
            AppGlobals.isToast(this, "I/O Error !", Toast.LENGTH_LONG,0);
        }
    }

    // Deletes the file when it is flagged. It then stores the final altitude as the reference for
    // the next track: barometric unless GPS altitude is selected, 0 when neither exists. Unless
    // the track is being discarded, it opens CompressActivity with mode "A", the path and the file
    // kind.
    private void Close_Analog_File() {

        File fcnl = new File(mBinFileName);

        if (file_to_delete) {
            if (fcnl.exists()) {
                if (fcnl.delete()) {
                    AppGlobals.isToast(this, "UNK", Toast.LENGTH_SHORT,0);
                }
            }
        }

        if (!AppGlobals.is_Altitude_GPS) {
            if (pressure != 0.0f) {
                // Storing the reference lets the next track, or a reopened segment, start from
                // this altitude.
                AppGlobals.set_Reference_Altitude(AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(), pressure));
            } else {
                AppGlobals.set_Reference_Altitude(0.0f);
            }
        } else {
            AppGlobals.set_Reference_Altitude(altitude_provider);
        }

        AppGlobals.isToast(this, "Closing Track File ", Toast.LENGTH_SHORT,0);

        AppGlobals.isToast(this, "Final Elevation : " + ((int) (AppGlobals.get_Reference_Altitude() + 0.5f)) + " m", Toast.LENGTH_LONG,2500);

        if (!file_to_delete) {
            Intent main_Intent = new Intent();
            main_Intent.putExtra("Mode", "A");
            main_Intent.putExtra("File", mBinFileName);
            main_Intent.putExtra("Way", String.valueOf(AppGlobals.getRecordedFileKind()));
            main_Intent.setClass(this, CompressActivity.class);
            startActivity(main_Intent);
        } else {
            file_to_delete = false;
        }
    }

    // Computes the duration and decides whether to discard the track. A file of at most 404 bytes
    // (the 256-byte header plus two 74-byte records) is deleted at once. A larger file whose name
    // ends in "-sta-usr-rd.bin" is only flagged, and Close_Analog_File deletes it.
    private void Close_User_File() {

        duration = end_UTC_Time - init_UTC_Time;

        File fcnl = new File(mBinFileName);

        if (fcnl.length() <= 404L) {
            if (fcnl.exists()) {
                if (fcnl.delete()) {
                    file_to_delete = true;
                }
            }
        } else {
            if (mBinFileName.endsWith("-sta-usr-rd.bin")) {
                file_to_delete = true;
            }
        }
    }

    // Runs after every sensor event as a state machine on AppGlobals' user file action. Action 1
    // opens the file and moves to 2, action 2 appends a record unless paused, and action 3 closes
    // in user, analog, binary order and returns to 0. Opening also forces location mode 0, under
    // which makeUseOfNewLocation accepts only GPS fixes.
    private void Recording_Management() {

        if (AppGlobals.getUserFileAction() == 1) {

            try {
            mBinFileName = AppGlobals.get_RecordedFile(1);
                record_out = new RandomAccessFile(mBinFileName, "rw");

                AppGlobals.setLocMode(0);AppGlobals.setUserFileAction(2);

                // Reset_Data must run before the fresh header is written, so that
                // is_First_Altitude is true and Update_Binary_Head pads the header out to 256
                // bytes.
                Reset_Data();
                AppGlobals.clearMovingTime();
                prev_Time_Millis = System.currentTimeMillis();

                if (AppGlobals.multi_segment == 0) {
                    // A single-segment track truncates any earlier content of the file.
                    record_out.setLength(0L);
                    Update_Binary_Head(record_out);
                } else {    // retrieve segment management params from Binary Head
                    // Writing the leading zero short moves the pointer to offset 2. The fields are
                    // then read in the order Update_Binary_Head writes them: count at 2, distance
                    // in tenths at 6, steps at 10, pause at 14, recording time at 18, last record
                    // time at 26 and reference altitude at 34.
                    record_out.seek(0);
                    record_out.writeShort(0);
                    nb_measures = record_out.readInt();
                    distance = record_out.readInt() / 10.0f;
                    AppGlobals.setUserDistance(distance);
                    mStep_Counter = record_out.readInt();
                    AppGlobals.setStepCounter(mStep_Counter);
                    time_Pause_Total =record_out.readInt();
                    segment_duration = record_out.readLong();
                    AppGlobals.increaseMovingTime(segment_duration);
                    // The gap from the last record's time to now is added to the pause total, so
                    // the recording clock continues without it.
                    time_Pause_Total += (System.currentTimeMillis() - record_out.readLong());
                    AppGlobals.setPauseDuration(time_Pause_Total);
                    AppGlobals.set_Reference_Altitude(record_out.readShort());
                    AppGlobals.set_Sea_Pressure();

                    record_out.seek(55);

                    // The segment counter byte at offset 55 is read unsigned and grows by one per
                    // reopen, up to 255.
                    nbr_segments = AppGlobals.getPositiveByte(record_out.readByte());
                    if (nbr_segments < 255) {
                        nbr_segments += 1;
                    }
                    // New records are appended after the last record, over the time zone id.
                    record_out.seek(256L + nb_measures * 74L);
                }

                AppGlobals.isToast(this, "Opening Track File ", Toast.LENGTH_SHORT,0);
                // The toast shows nbr_segments + 1, so the first reopen of a file whose counter
                // byte is 0 announces segment 2.
                if (nbr_segments != 0) {
                    AppGlobals.isToast(this, "Segment n\u00b0 : " + (nbr_segments + 1), Toast.LENGTH_SHORT,2000);
                }

            } catch (IOException e) {
                AppGlobals.isToast(this, "I/O Error !",Toast.LENGTH_LONG,0);
            }

        } else if (AppGlobals.getUserFileAction() == 2) {

            // No record is taken while paused, so distance and moving time stand still.
            if (!timer_Pause_On) {
                Update_User_File();
            }

        } else if (AppGlobals.getUserFileAction() == 3) {

            Close_User_File();
            Close_Analog_File();
            Close_Binary_File();

            AppGlobals.setUserFileAction(0);
        }

    }

    // Clears the per-track accumulators when a file is opened. It does not touch the file,
    // nbr_segments or the magnetic smoothers; the first record reseeds those smoothers because
    // is_First_Altitude becomes true here.
    private void Reset_Data() {

        // Recording time restarts from the current sensor time.
        time_duration_init = time_stamp_ms;
        time_duration_prev = 0L;
        record_duration = 0L;
        time_Pause_Total = 0L;
        time_Pause_Start = 0L;
        altitude_max_b = 0.0f;
        altitude_max_g = 0.0f;
        altitude_min_b = 150000.0f;
        altitude_min_g = 150000.0f;
        altitude_init_b = 0.0f;
        altitude_init_g = 0.0f;
        // Altitude steps for the first segment are measured from the altitude at opening.
        prev_altitude = altitude_provider;
        prev_latitude = 360.0d;
        prev_longitude = 360.0d;
        distance = 0.0f;
        smooth_slp = 0.0f;
        nb_measures = 0;
        average_acm = 0;
        average_aca = 0;
        average_acg = 0;
        average_acr = 0;
        average_acl = 0;
        average_acp = 0.0f;
        acm_cpt = 0;
        aca_cpt = 0;
        acg_cpt = 0;
        acr_cpt = 0;
        acl_cpt = 0;
        acp_cpt = 0;
        mStep_Counter = 0;
        is_First_Altitude = true;
        is_First_UTC = true;
        smooth_alt = 0.0f;
        AppGlobals.alt_cumul_b_pos = 0.0f;
        AppGlobals.alt_cumul_b_neg = 0.0f;
        AppGlobals.alt_cumul_g_pos = 0.0f;
        AppGlobals.alt_cumul_g_neg = 0.0f;
        AppGlobals.set_Total_Height_Pos(0.0f);
        AppGlobals.set_Total_Height_Neg(0.0f);

        alt_cumul_b_pos = 0;
        alt_cumul_b_neg = 0;
        alt_cumul_g_pos = 0;
        alt_cumul_g_neg = 0;

        lost_Counter = 0;

        smooth_grav = 0.0f;
        smooth_lacc = 0.0f;
        smooth_pax = 0.0f;
        smooth_pay = 0.0f;
        smooth_paz = 0.0f;
        smooth_lax = 0.0f;
        smooth_lay = 0.0f;
        smooth_laz = 0.0f;
        smooth_asx = 0.0f;
        smooth_asy = 0.0f;
        smooth_asz = 0.0f;
        smooth_grx = 0.0f;
        smooth_gry = 0.0f;
        smooth_grz = 0.0f;
    }

    // Rewrites the header from offset 0 with current totals, in the fixed order the reopen code
    // reads back, ending at offset 64. While is_First_Altitude holds, it adds 192 zero bytes so
    // that records start at 256. It leaves the pointer inside the header, so callers must seek
    // back to the record end, as Update_Binary_File does.
    private void Update_Binary_Head(RandomAccessFile record_out) {

        try {
            record_out.seek(0);
            record_out.writeShort(0);
            record_out.writeInt(nb_measures);
            record_out.writeInt(AppGlobals.convert_Measure_to_Int(distance * 10.0f));
            record_out.writeInt(AppGlobals.convert_Measure_to_Int((float) (mStep_Counter * 1.0d)));
            record_out.writeInt((int) time_Pause_Total);
            record_out.writeLong(record_duration);
            record_out.writeLong(end_UTC_Time);
            // A zero reference altitude means none was saved, so the first GPS altitude is stored
            // instead.
            if (AppGlobals.get_Reference_Altitude() == 0.0f) {
                record_out.writeShort(AppGlobals.convert_Measure_to_Short(altitude_init_g));
            } else {
                record_out.writeShort(AppGlobals.convert_Measure_to_Short(AppGlobals.get_Reference_Altitude()));
            }
            record_out.writeShort(0);
            record_out.writeShort(AppGlobals.convert_Measure_to_Short((float) (nb_measures * 1.0d)));
            // Scaled fields: the pressure threshold times 100, pressures times 10 (1013.2 hPa as
            // 10132), and delta time in units of 100 ms.
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(AppGlobals.getPdrThr() * 100.0f));
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(init_pressure * 10.0f));
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(final_pressure * 10.0f));
            record_out.writeShort((short) (AppGlobals.get_Delta_Time() / 100L));
            record_out.writeShort(AppGlobals.is_Distance_Resolution(AppGlobals.getResolutionIndex()));
            record_out.writeByte(AppGlobals.getDistanceProfileIndex());
            if (AppGlobals.is_Time_Mode_On()){
                record_out.writeByte(1);
            } else {
                record_out.writeByte(0);
            }
            record_out.writeByte(AppGlobals.getWeatherIndex());
            record_out.writeByte(AppGlobals.getLocomotionIndex());
            record_out.writeByte(AppGlobals.getRecordedFileKind());
            if (AppGlobals.multi_segment == 0) {
                record_out.writeByte(0);
            } else {
                record_out.writeByte(AppGlobals.convert_Measure_to_Byte(nbr_segments));
            }
            // Automatic orientation (0) is stored as 5 when the phone was judged vertical,
            // otherwise as 0.
            if (AppGlobals.get_Screen_Orientation() != 0) {
                record_out.writeByte(AppGlobals.convert_Measure_to_Byte(AppGlobals.get_Screen_Orientation()));
            } else {
                if (position.startsWith("V")) {
                    record_out.writeByte(AppGlobals.convert_Measure_to_Byte(5.0f));
                } else {
                    record_out.writeByte(AppGlobals.convert_Measure_to_Byte(0.0f));
                }
            }
            // Each average is the accuracy sum divided by its count, or 0 when nothing was
            // counted.
            if (acp_cpt != 0) {
                record_out.writeByte(AppGlobals.convert_Measure_to_Byte(average_acp / acp_cpt));
            } else {
                record_out.writeByte(0);
            }
            if (acm_cpt != 0) {
                record_out.writeByte(AppGlobals.convert_Measure_to_Byte((float) average_acm / (float) acm_cpt));
            } else {
                record_out.writeByte(0);
            }
            if (aca_cpt != 0) {
                record_out.writeByte(AppGlobals.convert_Measure_to_Byte((float) average_aca / (float) aca_cpt));
            } else {
                record_out.writeByte(0);
            }
            if (acr_cpt != 0) {
                record_out.writeByte(AppGlobals.convert_Measure_to_Byte((float) average_acr / (float) acr_cpt));
            } else {
                record_out.writeByte(0);
            }
            if (acl_cpt != 0) {
                record_out.writeByte(AppGlobals.convert_Measure_to_Byte((float) average_acl / (float) acl_cpt));
            } else {
                record_out.writeByte(0);
            }
            if (acg_cpt != 0) {
                record_out.writeByte(AppGlobals.convert_Measure_to_Byte((float) average_acg / (float) acg_cpt));
            } else {
                record_out.writeByte(0);
            }
            record_out.writeByte(AppGlobals.audio_video);
            if (is_First_Altitude) {
                for (int i = 192; i < 384; i++) {
                    record_out.writeByte(0);
                }
            }
        } catch (IOException e) {
            AppGlobals.isToast(this, "I/O Error !", Toast.LENGTH_LONG,0);
        } catch (Exception e) {
            AppGlobals.isToast(this,"Head of File Error ! ", Toast.LENGTH_LONG,0);
        }
    }

    // Takes a record once the point is far enough away (distance mode, provider present) or enough
    // time has passed (time mode). It then updates distance, slope, moving time, first-record
    // seeds and smoothers, and hands over to Update_Binary_File. The previous position moves to
    // the current point even when the segment is too long to count.
    private void Update_User_File() {

        // Distance in metres to the last recorded point, including the altitude terms and the
        // chosen distance profile.
        segment = AppGlobals.Is_Distance((int) (prev_latitude * 1E06), (int) (latitude_provider * 1E06), (int) (prev_longitude * 1E06), (int) (longitude_provider * 1E06), (int) altitude_provider, (int) (altitude_provider - prev_altitude), mDistance_Profile);

        long delta_time_look = time_stamp_ms - time_stamp_record;

        if (!AppGlobals.is_Time_Mode_On()) {
            if (!(segment >= mResolution_Dist) || provider_info.startsWith("\u274C")) {
                return;
            }
        } else {
            if (delta_time_look < AppGlobals.time_resolution) {
                return;
            }
        }

        // Only segments under MAX_SEGMENT count: a 12 m segment adds 12 to the distance, while a
        // 600 m jump adds nothing.
        if (segment < MAX_SEGMENT) {
            distance += segment;

            countStepsWithoutGyro();

            AppGlobals.setUserDistance(distance);

            // Recomputed with zero altitude arguments and profile 1 for the slope; the distance
            // already added is unchanged.
            segment = AppGlobals.Is_Distance((int) (prev_latitude * 1E06),(int) (latitude_provider * 1E06),(int) (prev_longitude * 1E06),(int) (longitude_provider * 1E06),0, 0, 1);

            // Slope from the coded pressure step, the altitude step and that segment, with the
            // rise and dist arrays as work space.
            float tmp_slope = AppGlobals.is_Slope(rise, dist, AppGlobals.is_Coded_Pressure(smooth_pressure) - AppGlobals.is_Coded_Pressure(smooth_pressure_prev), (altitude_provider - prev_altitude), segment, AppGlobals.is_Coded_Pressure(smooth_pressure), AppGlobals.get_Sea_Pressure());

            slope = tmp_slope;
            smooth_slp = (((1.0f - AppGlobals.ALPHA2) * tmp_slope) + (AppGlobals.ALPHA2 * smooth_slp));

            AppGlobals.setSlope(tmp_slope);
        }

        prev_latitude = latitude_provider;
        prev_longitude = longitude_provider;
        prev_altitude = altitude_provider;

        // Moving time grows by the wall-clock time since the last record or the last resume.
        AppGlobals.increaseMovingTime(System.currentTimeMillis() - prev_Time_Millis);

        prev_Time_Millis = System.currentTimeMillis();

        time_stamp_record = time_stamp_ms;

        // Recomputed for every record from the current provider text.
        loc = (byte) (AppGlobals.is_Location_Value(provider_info));

        // The first record seeds the initial altitudes, the start coordinates and the smoothers
        // with current readings, so the averages do not start from zero.
        if (is_First_Altitude) {

            init_pressure = pressure;

            altitude_init_g = altitude_provider;
            altitude_init_b = AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(), init_pressure);

            is_First_Altitude = false;

            // Start coordinates for remoteness, in microdegrees; set only for file directions 1
            // and 3.
            if (AppGlobals.get_File_Dir() == 1 || AppGlobals.get_File_Dir() == 3) {
                AppGlobals.lat_init = (int) (latitude_provider * 1E06);
                AppGlobals.lon_init = (int) (longitude_provider * 1E06);
            }

            smooth_alt = altitude_provider;
            date_prev = time_stamp_ms;
            diff_prs_b_max = 0;
            diff_prs_b_min = 1;
            diff_alt_g_max = 0.0f;
            diff_alt_g_min = 1.0f;

            smooth_alt_b = AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(), smooth_pressure);
            smooth_alt_g = altitude_provider;
            smooth_alt_b_prev = smooth_alt_b;
            smooth_alt_g_prev = smooth_alt_g;
            smooth_grav = AppGlobals.is_the_Module(gravity_X, gravity_Y, gravity_Z);
            smooth_grx = gravity_X;
            smooth_gry = gravity_Y;
            smooth_grz = gravity_Z;

            smooth_mgx = field_X;
            smooth_mgy = field_Y;
            smooth_mgz = field_Z;

            smooth_lax = acceler[0];
            smooth_lay = acceler[1];
            smooth_laz = acceler[2];

            smooth_asx = ang_speed_X;
            smooth_asy = ang_speed_Y;
            smooth_asz = ang_speed_Z;

            smooth_speed = speed_provider;

        } else {

            final_pressure = pressure;

            // Each smoother keeps ALPHA of the old value and 1 - ALPHA of the new one. With a
            // weight of 0.8, an old value of 100 and a new reading of 110 give 102.
            smooth_alt = ((AppGlobals.ALPHA2 * smooth_alt) + ((1.0f - AppGlobals.ALPHA2) * altitude_provider));
            smooth_grx = ((AppGlobals.ALPHA2 * smooth_grx) + ((1.0f - AppGlobals.ALPHA2) * gravity_X));
            smooth_gry = ((AppGlobals.ALPHA2 * smooth_gry) + ((1.0f - AppGlobals.ALPHA2) * gravity_Y));
            smooth_grz = ((AppGlobals.ALPHA2 * smooth_grz) + ((1.0f - AppGlobals.ALPHA2) * gravity_Z));

            smooth_mgx = ((AppGlobals.ALPHA4 * smooth_mgx) + ((1.0f - AppGlobals.ALPHA4) * field_X));
            smooth_mgy = ((AppGlobals.ALPHA4 * smooth_mgy) + ((1.0f - AppGlobals.ALPHA4) * field_Y));
            smooth_mgz = ((AppGlobals.ALPHA4 * smooth_mgz) + ((1.0f - AppGlobals.ALPHA4) * field_Z));

            smooth_lax = ((AppGlobals.ALPHA2 * smooth_lax) + ((1.0f - AppGlobals.ALPHA2) * acceler[0]));
            smooth_lay = ((AppGlobals.ALPHA2 * smooth_lay) + ((1.0f - AppGlobals.ALPHA2) * acceler[1]));
            smooth_laz = ((AppGlobals.ALPHA2 * smooth_laz) + ((1.0f - AppGlobals.ALPHA2) * acceler[2]));

            smooth_asx = ((AppGlobals.ALPHA2 * smooth_asx) + ((1.0f - AppGlobals.ALPHA2) * ang_speed_X));
            smooth_asy = ((AppGlobals.ALPHA2 * smooth_asy) + ((1.0f - AppGlobals.ALPHA2) * ang_speed_Y));
            smooth_asz = ((AppGlobals.ALPHA2 * smooth_asz) + ((1.0f - AppGlobals.ALPHA2) * ang_speed_Z));
        }

        if (is_First_UTC) {
            init_UTC_Time = time_stamp_ms;
            is_First_UTC = false;
        }

        end_UTC_Time = time_stamp_ms;
        duration = end_UTC_Time - init_UTC_Time;

        AppGlobals.set_UTC_Time(init_UTC_Time, 3);
        AppGlobals.set_UTC_Time(end_UTC_Time, 6);
        AppGlobals.setUserTimer(duration);

        // smooth_grav is seeded on the first record, while smooth_lacc and the angle smoothers
        // start from 0 after Reset_Data and rise toward the readings.
        smooth_grav = (AppGlobals.ALPHA2 * smooth_grav) + ((1.0f - AppGlobals.ALPHA2) * AppGlobals.is_the_Module(gravity_X, gravity_Y, gravity_Z));
        smooth_lacc = (AppGlobals.ALPHA2 * smooth_lacc) + ((1.0f - AppGlobals.ALPHA2) * lin_acc);
        smooth_pax = (AppGlobals.ALPHA2 * smooth_pax) + ((1.0f - AppGlobals.ALPHA2) * X_angle);
        smooth_pay = (AppGlobals.ALPHA2 * smooth_pay) + ((1.0f - AppGlobals.ALPHA2) * Y_angle);
        smooth_paz = (AppGlobals.ALPHA2 * smooth_paz) + ((1.0f - AppGlobals.ALPHA2) * AppGlobals.getAzimuth());
        // Location accuracy is averaged once per record, not per event.
        average_acp += accuracy_provider;
        acp_cpt += 1;
        noise_level = (AppGlobals.ALPHA2 * noise_level) + ((1.0f - AppGlobals.ALPHA2) * AppGlobals.getNoiseLevel());

        // The count stops growing at this cap, but the record is still written.
        if (nb_measures < 29020045) {
            nb_measures += 1;
        }

        AppGlobals.set_UTC_Time(time_Pause_Total, 9);

        Update_Binary_File(record_out);
    }

    // Without a gyroscope, steps are estimated from distance: 7.4 m with a 0.75 m stride adds
    // (int)(9.87 + 0.5) = 10 steps to the AppGlobals count.
    private void countStepsWithoutGyro() {
        if (AppGlobals.isGyroscopeNotSupported()) {
            mStep_Counter = AppGlobals.getStepCounter();
            mStep_Counter += (int) ((segment / AppGlobals.getUserStride()) + 0.5f);
            AppGlobals.setStepCounter(mStep_Counter);
        }
    }

    // From Android N, counts the satellites in view and those used in the fix from a GnssStatus
    // callback. Below N only the in-use count is reset here.
    private void count_GNSS_Satellites(GnssStatus status) {
        try {
            satellitesInUse = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                satellitesInView = status.getSatelliteCount();
                for (int i = 0; i < satellitesInView; i++) {
                    if (status.usedInFix(i)) {
                        satellitesInUse++;

                    }
                }
            }
        } catch (SecurityException e) {
            Log.e("tjs", PERMISSION_STR2);}
    }

    // Below Android N, walks the GpsStatus satellites, counting every one in view and those used
    // in the fix. From N it only zeroes both counts.
    @SuppressWarnings("deprecation")
    private void count_Satellites() {
        try {
            satellitesInView = 0;
            satellitesInUse = 0;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            GpsStatus status = locationManager.getGpsStatus(null);
                Objects.requireNonNull(status);
                for (GpsSatellite s : status.getSatellites()) {
                    if (s.usedInFix()) {
                    satellitesInUse += 1;
                    }
                    satellitesInView += 1;
                }
            }
        } catch (SecurityException e) {
            Log.e("tjs", PERMISSION_STR2);}
    }

    // Handles GGA, RMC, RMA and GSA sentences from either NMEA listener, recognised by characters
    // 3 to 5 after "$" and the two-letter talker, as in "$GPGGA". The line must hold at least six
    // characters, and the fields read by index must be present. Parsed values go into the Nmea_*
    // fields for makeUseOfNewLocation.
    void parseNmeaString(long timestamp, String line) {

        if (!(line.substring(3, 6).equalsIgnoreCase("GGA") || line.substring(3, 6).equalsIgnoreCase("RMC") || line.substring(3, 6).equalsIgnoreCase("RMA") || line.substring(3, 6).equalsIgnoreCase("GSA"))) {
            return;
        }

        // Only the accepted sentence types reach this line, so AppGlobals.setGPS marks NMEA
        // traffic as arriving.
        AppGlobals.setGPS(true);// Life proof of Gps API

        // String.split drops trailing empty fields, so a sentence ending in empty fields has fewer
        // entries than its field count.
        String[] strings = line.split(",");

        String cmd_val = strings[0].substring(3, 6);

        if (cmd_val.startsWith("GGA")) {
            // check fix quality
            if (strings[6].isEmpty() || strings[6].equalsIgnoreCase("0")) {
                // An empty fix quality or a quality of 0 clears the fix, so makeUseOfNewLocation
                // falls back to the location's own values.
                AppGlobals.Nmea_Fix = false;
                return;
            }
        // The talker id is recorded only after the fix check, so it names the constellation of the
        // last sentence with a fix.
        constellation_str_b.setLength(0);
        constellation_str_b.append(strings[0].substring(1, 3));
            if (!(strings[9].isEmpty())) {
                Nmea_Altitude = Float.parseFloat(strings[9]);
            }
            if (!(strings[10].isEmpty()) && strings[10].startsWith("F")){
                // Unit "F" converts feet to metres: 1000 ft gives 304.8 m.
                Nmea_Altitude *= 0.3048f;
            }
            if (!(strings[2].isEmpty()) && !(strings[3].isEmpty())) {
                Nmea_Latitude = is_Location(strings[2], 2, strings[3]);
                // A gap over LOST_DELAY between positions counts as a lost fix only while
                // recording, unpaused, with at least one record. The next record then marks its
                // location bytes.
                if (timestamp - Nmea_Time > LOST_DELAY) {
                    if (!timer_Pause_On && (nb_measures != 0)) {
                        lost_Counter += 1;
                        was_GPS_Lost = true;
                        AppGlobals.setProvider(provider_info, accuracy_provider);
                    }
                }
                // Updated on every GGA position, so the gap is measured between consecutive
                // positions.
                Nmea_Time = timestamp;
            }
            if (!(strings[4].isEmpty()) && !(strings[5].isEmpty())) {
                Nmea_Longitude = is_Location(strings[4], 3, strings[5]);
            }
        } else if (cmd_val.startsWith("RMC")) {
            // check status
            if (strings[2].isEmpty() || !(strings[2].equalsIgnoreCase("A"))) {
                return;
            }
            if (!(strings[7].isEmpty())) {
                Nmea_Speed = Float.parseFloat(strings[7]);
                // RMC speed is in knots; dividing by AppGlobals.C_KT gives the unit used for
                // speed_provider.
                Nmea_Speed /= AppGlobals.C_KT;
            }
            if (!(strings[8].isEmpty())) {
                Nmea_True_Course = Float.parseFloat(strings[8]);
                AppGlobals.true_Course = Nmea_True_Course;
            }
            // Cleared before the fields are read, so an empty direction field leaves it empty, and
            // the rotation handler then adds the variation.
            Nmea_Variation_WE_b.setLength(0);
            if (!(strings[10].isEmpty())) {
                Nmea_Variation = Float.parseFloat(strings[10]);
            }
            if (!(strings[11].isEmpty())) {
                Nmea_Variation_WE_b.append(strings[11]);
            }
        } else if (cmd_val.startsWith("RMA")) {
            Nmea_Variation_WE_b.setLength(0);
            if (!(strings[10].isEmpty())) {
                Nmea_Variation = Float.parseFloat(strings[10]);
            }
            if (!(strings[11].isEmpty())) {
                Nmea_Variation_WE_b.append(strings[11]);
            }
        } else if (cmd_val.startsWith("GSA")) {
            if (!(strings[16].isEmpty())) {
                // Dilution times 4.5, truncated to tenths of a metre: HDOP 1.3 gives (int)58.5 /
                // 10 = 5.8 m.
                Nmea_H_Accuracy = (int) (Float.parseFloat(strings[16]) * 45.0f) / 10.0f;
            }
            if (!(strings[17].isEmpty()) && !strings[17].startsWith("*")) {
                // Taking the first three characters of the VDOP field, e.g. "2.1" from "2.1*39",
                // drops a trailing checksum.
                Nmea_V_Accuracy = (int) (Float.parseFloat(strings[17].substring(0, 3)) * 45.0f) / 10.0f;
            }
        }
    }
    
    // Sets up the number and date formats, fetches and registers the sensors, saves the sensor
    // list, registers GNSS status and NMEA listeners for the API level, subscribes to signal
    // strength and starts the timer. Location updates themselves are requested in onStart.
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        WindowManager mWindowMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (mWindowMgr != null) {
            mDisplay = mWindowMgr.getDefaultDisplay();
        }
        // Step count and user timer start at zero for each activity instance.
        AppGlobals.setStepCounter(0);
        AppGlobals.setUserTimer(0L);
        nf_3 = NumberFormat.getNumberInstance(Locale.ENGLISH);
        nf_3.setMaximumFractionDigits(3);
        nf_3.setMinimumFractionDigits(3);

        NumberFormat nf_10 = NumberFormat.getNumberInstance(Locale.ENGLISH);
        nf_10.setMaximumIntegerDigits(10);
        nf_10.setMinimumIntegerDigits(10);

        NumberFormat nf_8 = NumberFormat.getNumberInstance(Locale.ENGLISH);
        nf_8.setMaximumFractionDigits(8);

        time_formater = new SimpleDateFormat("h:mm:ss a", Locale.US);
        date_formater = new SimpleDateFormat("MMM d, yyyy", Locale.US);

        // fill Activity object with sensors in the file
        try {
            // Create a pointer on sensors Manager
            mSensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
            if (mSensorMgr != null) {
                mLinearAcceler = mSensorMgr.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                mMagneticField = mSensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                mAccelerometer = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                mGravityField = mSensorMgr.getDefaultSensor(Sensor.TYPE_GRAVITY);
                mOrientation = mSensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                mLight = mSensorMgr.getDefaultSensor(Sensor.TYPE_LIGHT);  //luminosity
                mRotation = mSensorMgr.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                mProximity = mSensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                mPressure = mSensorMgr.getDefaultSensor(Sensor.TYPE_PRESSURE);  //barometer
                mHumidity = mSensorMgr.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY); // humidity
                mTemperature = mSensorMgr.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);// temperature
                // // TYPE_TEMPERATURE deprecated
                mStepDetector = mSensorMgr.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
                mStepCounter = mSensorMgr.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            }
            // check if there's gyro on mobile and set gyro toggle
            if (mOrientation == null) {
                // With no gyroscope, Update_User_File later estimates steps from distance through
                // countStepsWithoutGyro.
                AppGlobals.setNotGyroscope(true);
            } else {
                AppGlobals.setNotGyroscope(false);
            }
            // check if barometer sensor exists
            if (mPressure == null) {
                AppGlobals.setBarometer(false);
            } else {
                AppGlobals.setBarometer(true);
            }

            // Every listener reports to this activity at the normal rate, and onSensorChanged
            // sorts the events by sensor type.
            mSensorMgr.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorMgr.registerListener(this, mMagneticField, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorMgr.registerListener(this, mLinearAcceler, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorMgr.registerListener(this, mLight, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorMgr.registerListener(this, mOrientation,
                    SensorManager.SENSOR_DELAY_NORMAL);
            mSensorMgr.registerListener(this, mRotation,
                    SensorManager.SENSOR_DELAY_NORMAL);
            mSensorMgr.registerListener(this, mGravityField,
                    SensorManager.SENSOR_DELAY_NORMAL);
            mSensorMgr.registerListener(this, mStepDetector,
                    SensorManager.SENSOR_DELAY_NORMAL);
            mSensorMgr.registerListener(this, mStepCounter,
                    SensorManager.SENSOR_DELAY_NORMAL);
            if (mProximity != null) {
                mSensorMgr.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (mTemperature != null) {
                mSensorMgr.registerListener(this, mTemperature, SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (mPressure != null) {
                mSensorMgr.registerListener(this, mPressure, SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (mHumidity != null) {
                mSensorMgr.registerListener(this, mHumidity, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (IllegalArgumentException e) {
            AppGlobals.isToast(this,"Illegal Argument",Toast.LENGTH_LONG,0);
        }

        //save sensor list to file
        try {
            // The text from AppGlobals.isTheSensors is written to the sensor file; a failure only
            // shows a toast.
            PrintWriter senlst_out = new PrintWriter(new FileWriter(AppGlobals.getSensorFileName()), true);
            senlst_out.print(AppGlobals.isTheSensors(this, mSensorMgr));
            senlst_out.close();
        } catch(IOException e) {
            AppGlobals.isToast(this, "I/O Error !", Toast.LENGTH_LONG,0);
        } catch(NullPointerException e) {
            AppGlobals.isToast(this, "Null Reference", Toast.LENGTH_LONG,0);
        }

        AppGlobals.setSensorSpecs(AppGlobals.isTheSensors(this, mSensorMgr).toString());

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // Below Android N, the GpsStatus listener recounts satellites on each event,
                    // and NMEA lines arrive through GpsStatus.NmeaListener.
                    locationManager.addGpsStatusListener(mGpsStatusListener = event -> count_Satellites());
                    locationManager.addNmeaListener(mNmeaListener = this::parseNmeaString);
            } else {
                    locationManager.registerGnssStatusCallback(mGnssStatusCallback = new GnssStatus.Callback() {
                    @Override
                        public void onStarted() {
                    }

                    @Override
                        public void onStopped() {
                    }

                    @Override
                        public void onSatelliteStatusChanged(GnssStatus status) {
                        count_GNSS_Satellites(status);
                    }
                });
                    // OnNmeaMessageListener passes the message before the timestamp, so the
                    // arguments are swapped for parseNmeaString.
                    locationManager.addNmeaListener(mNmeaMessageListener = (message, timestamp) -> parseNmeaString(timestamp, message));
            }
            } catch (SecurityException e) {
                Log.e("tjs", PERMISSION_STR2);}
        }

        for (int i = 0; i <= LF_MAX + 5; i++) {
            rise[i] = 0;
            dist[i] = 0;
        }

        telephony_manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Below Android S, signal strength comes from a PhoneStateListener; from S on, it comes
        // through a TelephonyCallback run on the main executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            MyPhoneStateListener PhoneListener = new MyPhoneStateListener();
            mPhoneListener = PhoneListener;
            if (telephony_manager != null) {
                telephony_manager.listen(PhoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        } else {
            class SignalCallback extends TelephonyCallback implements TelephonyCallback.SignalStrengthsListener {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    List<CellSignalStrength> strengthList = signalStrength.getCellSignalStrengths();
                    // An empty list or a reading of 99 leaves the stored value as it was.
                    if (!strengthList.isEmpty() && strengthList.get(0).getDbm() != 99) {
                        signal_Strength = strengthList.get(0).getDbm();
                    }
                }
            }
            if (telephony_manager != null) telephony_manager.registerTelephonyCallback(getMainExecutor(), mSignalCallback = new SignalCallback());
        }

        // From Android N the timer thread refreshes the cell signal 30 s after start and every 7 s
        // after that. GpsLostTask runs every LOST_DELAY ms, starting after the first LOST_DELAY.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    signal_Strength = getCellSignalStrength(telephony_manager);
                }
            }
        }, 30000L, 7000L);
        timer.schedule(new GpsLostTask(this), LOST_DELAY, LOST_DELAY);

        AppGlobals.time_Zone_str = TimeZone.getDefault().getID();

        AppGlobals.internal_StepCounter = 0;

        AppGlobals.set_Total_Height_Pos(0.0f);
        AppGlobals.set_Total_Height_Neg(0.0f);

        // Destination used for bearings, named after the current provider text. It gets
        // coordinates only when AppGlobals.dest_LatLng is set.
        AppGlobals.destination_Location = new Location(provider_info);

        if (AppGlobals.dest_LatLng != null) {
            AppGlobals.destination_Location.setLatitude(AppGlobals.dest_LatLng.latitude);
            AppGlobals.destination_Location.setLongitude(AppGlobals.dest_LatLng.longitude);
        }
    }

    // Ends a recording that is still appending (action 2), unregisters the sensor listeners and
    // stops the timer. It removes the location, GNSS, NMEA and telephony listeners for the API
    // level and sets screen orientation back to automatic (0).
    @Override
    public void onDestroy() {
        super.onDestroy();

        // An active recording is closed on exit through the user, binary and analog steps.
        if (AppGlobals.getUserFileAction() == 2) {
            Close_User_File();
            Close_Binary_File();
            Close_Analog_File();
            AppGlobals.setUserFileAction(0);
        }

        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y, Rem);

        SensorManager.getOrientation(Rem, orientation);

        AppGlobals.isToast(this, "Sensors Deactivated", Toast.LENGTH_SHORT,1000);
        // Unregister all the sensors listener
        mSensorMgr.unregisterListener(this, mAccelerometer);
        mSensorMgr.unregisterListener(this, mMagneticField);
        mSensorMgr.unregisterListener(this, mLinearAcceler);
        mSensorMgr.unregisterListener(this, mLight);
        mSensorMgr.unregisterListener(this, mOrientation);
        mSensorMgr.unregisterListener(this, mRotation);
        mSensorMgr.unregisterListener(this, mGravityField);
        mSensorMgr.unregisterListener(this, mStepDetector);
        mSensorMgr.unregisterListener(this, mStepCounter);
        mSensorMgr.unregisterListener(this, mProximity);
        mSensorMgr.unregisterListener(this, mTemperature);
        mSensorMgr.unregisterListener(this, mPressure);
        mSensorMgr.unregisterListener(this, mHumidity);
        mSensorMgr.unregisterListener(this);
        AppGlobals.set_Screen_Orientation(0);
        
        if (timer != null){
            timer.purge();
            timer.cancel();
        }

        // Removes location updates from every provider onStart requested.
        locationManager.removeUpdates(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
            if (mNmeaMessageListener != null) locationManager.removeNmeaListener(mNmeaMessageListener);
        } else {
            if (mGpsStatusListener != null) locationManager.removeGpsStatusListener(mGpsStatusListener);
            if (mNmeaListener != null) locationManager.removeNmeaListener(mNmeaListener);
        }

        if (telephony_manager != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (mPhoneListener != null) telephony_manager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
            } else if (mSignalCallback != null) {
                telephony_manager.unregisterTelephonyCallback(mSignalCallback);
            }
        }
    }

    // Every location from the providers requested in onStart goes through makeUseOfNewLocation.
    @Override
    public void onLocationChanged(Location location) {
        makeUseOfNewLocation(location);
    }

    // Update the provider values from the new location, preferring NMEA data when a fix is known
    private void makeUseOfNewLocation(Location location) {
        // Location mode 0 accepts only GPS, and mode 1 accepts everything except passive. A
        // rejected fix sets provider_info to the cross mark and leaves the stored position
        // unchanged.
        if (location != null && location.getProvider() != null) {

            String provider_name = location.getProvider().toUpperCase(Locale.ENGLISH);

            if (AppGlobals.getLocMode() == 0) {
                if (provider_name.startsWith("NET") || provider_name.startsWith("PAS") || provider_name.startsWith("FUS")) {
                    provider_info = "\u274C";
                    return;
                }
            } else if (AppGlobals.getLocMode() == 1 && provider_name.startsWith("PAS")) {
                provider_info = "\u274C";
                return;
            }

            if (provider_name.startsWith("NET")) {
                provider_info = "NET";
            } else if (provider_name.startsWith("GPS")) {
                provider_info = "GPS";
            }

            // With an NMEA fix, each NMEA value replaces the stored one only if it is non-zero, so
            // a field never parsed keeps the last value instead of becoming 0.
            if (AppGlobals.Nmea_Fix) {
                if (provider_name.startsWith("GPS")) {
                    provider_info = "GPS+";
                }
                if (Nmea_H_Accuracy != 0.0f) {
                    accuracy_provider = Nmea_H_Accuracy;
                }
                if (Nmea_Latitude != 0.0d) {
                    latitude_provider = Nmea_Latitude;
                }
                if (Nmea_Longitude != 0.0d) {
                    longitude_provider = Nmea_Longitude;
                }
                if (Nmea_Altitude != 0.0f) {
                    altitude_provider = Nmea_Altitude;
                }
                if (AppGlobals.dest_LatLng != null) {
                    if (AppGlobals.destination_Location != null) {
                        AppGlobals.bearing_To_Dest = location.bearingTo(AppGlobals.destination_Location);
                    }
                    // bearingTo returns -180 to 180, so negative bearings are shifted: -45 becomes
                    // 315.
                    if (AppGlobals.bearing_To_Dest < 0.0f) {
                        AppGlobals.bearing_To_Dest += 360.0f;
                    }
                }
            } else {
                accuracy_provider = location.getAccuracy();
                if (location.getLatitude() != 0.0d) {
                    latitude_provider = location.getLatitude();
                }
                if (location.getLongitude() != 0.0d) {
                    longitude_provider = location.getLongitude();
                }
                // A zero altitude counts as missing and keeps the previous recorded altitude.
                if (location.getAltitude() != 0.0d) {
                    altitude_provider = (float) location.getAltitude();
                } else {
                    altitude_provider = prev_altitude;
                }
            }

            if (Nmea_Speed != 0.0f) {
                speed_provider = Nmea_Speed;
                // Horizontal speed accuracy is 2% of the NMEA horizontal accuracy, so 5.8 m gives
                // 0.116 m/s; vertical speed accuracy is fixed at 0.005 m/s.
                h_speed_accuracy = Nmea_H_Accuracy * 2.0f / 100.0f;
                v_speed_accuracy = 0.005f;
            } else {
                float location_speed = location.getSpeed();
                speed_provider = location_speed;
                // A location speed equal to the last one is adjusted by the forward acceleration
                // lin[1] through getFineSpeed. prev_speed keeps the adjusted value, so the next
                // reading is compared against it.
                if (location_speed == prev_speed) {
                    speed_provider = getFineSpeed(location_speed, lin[1]);
                }
                prev_speed = speed_provider;
            }

            if (AppGlobals.getLocomotionIndex() <= 8) {
                smooth_speed = (AppGlobals.ALPHA1 * smooth_speed) + ((1.0f - AppGlobals.ALPHA1) * speed_provider);
            } else {
                smooth_speed = speed_provider;
            }

            // Time priority: the wall clock in time mode, otherwise the last NMEA timestamp if
            // there is one, otherwise the location's own time.
            time_provider = location.getTime();
            if (Nmea_Time != 0L) {
                time_provider = Nmea_Time;
            }
            if (AppGlobals.is_Time_Mode_On()) {
                time_provider = System.currentTimeMillis();
            }

            // Publishes position, smoothed speed, provider and accuracy to AppGlobals.
            AppGlobals.setPosition(latitude_provider, longitude_provider, altitude_provider, smooth_speed, provider_info, accuracy_provider);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    // Remaps the axes for display rotation, computes orientation from the latest accelerometer and
    // magnetic vectors, and updates the reading for the event's sensor. It then applies pause
    // requests and recording time, publishes azimuth, roll, pitch and durations, and runs
    // Recording_Management last. Every path must reach computing.set(false) at the end, or every
    // later event is dropped.
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!computing.compareAndSet(false, true)) {
            return;
        }

        // Wall-clock milliseconds, not event.timestamp, drive the record time in time mode and the
        // pause and recording clocks.
        time_stamp_ms = System.currentTimeMillis();

        AppGlobals.setTimeStamp(time_stamp_ms);

        // The first event anchors the recording clock and the moving clock.
        if (is_First) {
            time_duration_init = time_stamp_ms;
            prev_Time_Millis = time_stamp_ms;
            is_First = false;
        }

        // Axes follow the display rotation so that x and y match the screen. At ROTATION_90 a
        // reading (1, 2, 3) is stored as (2, -1, 3), at 180 as (-1, -2, 3) and at 270 as (-2, 1,
        // 3). Only the magnetic, accelerometer, linear acceleration and gyroscope vectors are
        // remapped.
        switch (mDisplay.getRotation()) {

            case Surface.ROTATION_0:
                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    mag[0] = event.values[0];
                    mag[1] = event.values[1];
                    mag[2] = event.values[2];
                } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    grav[0] = event.values[0];
                    grav[1] = event.values[1];
                    grav[2] = event.values[2];
                } else if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
                    lin[0] = event.values[0];
                    lin[1] = event.values[1];
                    lin[2] = event.values[2];
                } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    rot[0] = event.values[0];
                    rot[1] = event.values[1];
                    rot[2] = event.values[2];
                }
                break;

            case Surface.ROTATION_90:
                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    mag[0] = event.values[1];
                    mag[1] = -event.values[0];
                    mag[2] = event.values[2];
                } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    grav[0] = event.values[1];
                    grav[1] = -event.values[0];
                    grav[2] = event.values[2];
                } else if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
                    lin[0] = event.values[1];
                    lin[1] = -event.values[0];
                    lin[2] = event.values[2];
                } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    rot[0] = event.values[1];
                    rot[1] = -event.values[0];
                    rot[2] = event.values[2];
                }
                break;

            case Surface.ROTATION_180:
                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    mag[0] = -event.values[0];
                    mag[1] = -event.values[1];
                    mag[2] = event.values[2];
                } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    grav[0] = -event.values[0];
                    grav[1] = -event.values[1];
                    grav[2] = event.values[2];
                } else if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
                    lin[0] = -event.values[0];
                    lin[1] = -event.values[1];
                    lin[2] = event.values[2];
                } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    rot[0] = -event.values[0];
                    rot[1] = -event.values[1];
                    rot[2] = event.values[2];
                }
                break;

            case Surface.ROTATION_270:
                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    mag[0] = -event.values[1];
                    mag[1] = event.values[0];
                    mag[2] = event.values[2];
                } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    grav[0] = -event.values[1];
                    grav[1] = event.values[0];
                    grav[2] = event.values[2];
                } else if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
                    lin[0] = -event.values[1];
                    lin[1] = event.values[0];
                    lin[2] = event.values[2];
                } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    rot[0] = -event.values[1];
                    rot[1] = event.values[0];
                    rot[2] = event.values[2];
                }
                break;
        }

        // Get the rotation matrix on a 9 floats array
        SensorManager.getRotationMatrix(rotationMatrix,
                inclinationMatrix,
                grav,
                mag);

        // rotationMatrix[8] is the cosine of the angle between the device z axis and vertical.
        // Lying flat gives 1, or 0°, and standing upright gives about 0, or 90°. Angles from 50 to
        // 130 degrees count as vertical.
        double inclination = Math.acos(rotationMatrix[8]) * 180.0d / Math.PI;

        // Screen orientation 0 picks the remap from the inclination, 1 to 9 force a fixed axis
        // pair, and any other value keeps the axes as they are.
        switch (AppGlobals.get_Screen_Orientation()) {

            case 0:

                if (inclination > 50.0 && inclination < 130.0) {// Vertical
                    position = "Vertical";
                    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, Rem);
                } else {                                          // Horizontal
                    position = "Horizontal";
                    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y, Rem);
                }
                break;

            case 1:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, Rem);
                break;

            case 2:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, Rem);
                break;

            case 3:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, Rem);
                break;

            case 4:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_Z, Rem);
                break;

            case 5:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, Rem);
                break;

            case 6:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_Z, Rem);
                break;

            case 7:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_Z, Rem);
                break;

            case 8:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Z, SensorManager.AXIS_Y, Rem);
                break;

            case 9:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Z, SensorManager.AXIS_Y, Rem);
                break;

            default:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y, Rem);
                break;
        }

        // orientation receives azimuth, pitch and roll in radians, recomputed on every event of
        // any type.
        SensorManager.getOrientation(Rem, orientation);

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) { //updated at magnetic sensor change

            field_X = mag[0];
            field_Y = mag[1];
            field_Z = mag[2];

            // Field strength is the length of the vector: (30, 0, 40) µT gives 50 µT. AppGlobals
            // stores it and the components in tenths.
            magnetic_field = (float) Math.sqrt(field_X * field_X + field_Y * field_Y + field_Z * field_Z);
            
            AppGlobals.setMFI(AppGlobals.convert_Measure_to_Short(magnetic_field * 10.0f), 0);
            AppGlobals.setMFI(AppGlobals.convert_Measure_to_Short(field_X * 10.0f), 1);
            AppGlobals.setMFI(AppGlobals.convert_Measure_to_Short(field_Y * 10.0f), 2);
            AppGlobals.setMFI(AppGlobals.convert_Measure_to_Short(field_Z * 10.0f), 3);

            accuracy_mag = AppGlobals.control_Accuracy(event.accuracy);

            // Only positive accuracy levels go into the average.
            if (accuracy_mag > 0) {
                average_acm += accuracy_mag;
                acm_cpt += 1;
            }

        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            // Accelerometer minus linear acceleration leaves gravity. lin holds the latest linear
            // acceleration event, not one from the same moment.
            raw_gravity_X = grav[0] - lin[0];
            raw_gravity_Y = grav[1] - lin[1];
            raw_gravity_Z = grav[2] - lin[2];

            gravity_X = ((AppGlobals.ALPHA3 * gravity_X) + ((1.0f - AppGlobals.ALPHA3) * raw_gravity_X));
            gravity_Y = ((AppGlobals.ALPHA3 * gravity_Y) + ((1.0f - AppGlobals.ALPHA3) * raw_gravity_Y));
            gravity_Z = ((AppGlobals.ALPHA3 * gravity_Z) + ((1.0f - AppGlobals.ALPHA3) * raw_gravity_Z));

            // Gravity intensity is stored in hundredths, so 9.81 becomes 981.
            gravity_field = (float) Math.sqrt(gravity_X * gravity_X + gravity_Y * gravity_Y + gravity_Z * gravity_Z);

            AppGlobals.setGFI(AppGlobals.convert_Measure_to_Short(gravity_field * 100), 0);
            AppGlobals.setGFI(AppGlobals.convert_Measure_to_Short(gravity_X * 10.0f), 1);
            AppGlobals.setGFI(AppGlobals.convert_Measure_to_Short(gravity_Y * 10.0f), 2);
            AppGlobals.setGFI(AppGlobals.convert_Measure_to_Short(gravity_Z * 10.0f), 3);

            accuracy_gravity = AppGlobals.control_Accuracy(event.accuracy);

            if (accuracy_gravity > 0) {
                average_acg += accuracy_gravity;
                acg_cpt += 1;
            }

        } else if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {

            // On every linear acceleration event, a speed under 0.01 m/s is pushed to AppGlobals.
            if (speed_provider < 0.01f) {
                AppGlobals.setSpeed(speed_provider);
            }

            acceler[0] = ((AppGlobals.ALPHA1 * acceler[0]) + ((1.0f - AppGlobals.ALPHA1) * lin[0]));
            acceler[1] = ((AppGlobals.ALPHA1 * acceler[1]) + ((1.0f - AppGlobals.ALPHA1) * lin[1]));
            acceler[2] = ((AppGlobals.ALPHA1 * acceler[2]) + ((1.0f - AppGlobals.ALPHA1) * lin[2]));
            lin_acc = (float) Math.sqrt(acceler[0] * acceler[0] + acceler[1] * acceler[1] + acceler[2] * acceler[2]);

            AppGlobals.setAcceler(AppGlobals.convert_Measure_to_Short(lin_acc * 100), 0);
            AppGlobals.setAcceler(AppGlobals.convert_Measure_to_Short((lin[0] - acceler[0]) * 10), 1);
            AppGlobals.setAcceler(AppGlobals.convert_Measure_to_Short((lin[1] - acceler[1]) * 10), 2);
            AppGlobals.setAcceler(AppGlobals.convert_Measure_to_Short((lin[2] - acceler[2]) * 10), 3);

            // Difference between the lengths of the current and the low-passed acceleration: |lin|
            // 1.2 and |acceler| 0.4 give 0.8. It is stored as 80 for tuning and counts as a shock
            // when at or above the tuning threshold.
            float one_G = (float) (Math.sqrt(lin[0] * lin[0] + lin[1] * lin[1] + lin[2] * lin[2]) - Math.sqrt(acceler[0] * acceler[0] + acceler[1] * acceler[1] + acceler[2] * acceler[2]));

            AppGlobals.setUserHistoryTuning((int) (one_G * 100.0f));

            AppGlobals.increment_Acc_Beat(Math.abs(acceler[2]));

            if (one_G >= AppGlobals.getTuningThreshold()) {
                AppGlobals.incrementShockCounter();
            }

            accuracy_lin_acc = AppGlobals.control_Accuracy( event.accuracy );

            if (accuracy_lin_acc != 0) {
                average_acl += accuracy_lin_acc;
                acl_cpt += 1;
            }

            float G_value = (float) Math.sqrt(acceler[0] * acceler[0] + acceler[1] * acceler[1] + acceler[2] * acceler[2]);
            // Net_Force_G has the same value as one_G. Its magnitude in thousandths is published,
            // and it drives the internal step detector.
            float Net_Force_G = (float) Math.sqrt(lin[0] * lin[0] + lin[1] * lin[1] + lin[2] * lin[2]) - G_value;

            AppGlobals.setLinAccIntensity(AppGlobals.convert_Measure_to_Short( (float) Math.abs(Net_Force_G) * 1000));

            // Internal step detector
            if(AppGlobals.getPdrThr() != 0.0f) {
                // A step counts when the net force exceeds the threshold (a threshold of 0 turns
                // detection off) and 200 ms have passed, so at most five steps a second. While
                // paused the count is republished unchanged.
                if (Net_Force_G > AppGlobals.getPdrThr()) {
                    if (System.currentTimeMillis() - mStep_time >= 200) {
                        mStep_time = System.currentTimeMillis();
                        if (!timer_Pause_On) {
                            mStep_Counter = AppGlobals.getStepCounter() + 1;
                        }
                        AppGlobals.setStepCounter(mStep_Counter);
                        if (AppGlobals.getUserFileAction() != 0) {
                            AppGlobals.setSteps(mStep_Counter, 3);
                        }
                    }
                }
            }

        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {

            // Calculate angle speed

            ang_speed_X = 180.0f * (rot[0] / (float) Math.PI);  // x
            // rad/s to deg/s: π/2 rad/s gives 90. The magnitude and components are stored in
            // hundredths.
            ang_speed_Y = 180.0f * (rot[1] / (float) Math.PI);  // y
            ang_speed_Z = 180.0f * (rot[2] / (float) Math.PI);  // z

            AppGlobals.setAngSpeed(AppGlobals.convert_Measure_to_Short(100 * (float) Math.sqrt(ang_speed_X * ang_speed_X + ang_speed_Y * ang_speed_Y + ang_speed_Z * ang_speed_Z)), 0);
            AppGlobals.setAngSpeed(AppGlobals.convert_Measure_to_Short(100 * ang_speed_X), 1);
            AppGlobals.setAngSpeed(AppGlobals.convert_Measure_to_Short(100 * ang_speed_Y), 2);
            AppGlobals.setAngSpeed(AppGlobals.convert_Measure_to_Short(100 * ang_speed_Z), 3);

            accuracy_ang_speed = AppGlobals.control_Accuracy(event.accuracy);

            if (accuracy_ang_speed > 0) {
                average_acr += accuracy_ang_speed;
                acr_cpt += 1;
            }

        } else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {

            // Calculate x_angle + y_angle + z_angle

            X_angle = ((orientation[2] * 180.0f) / (float) Math.PI);    //for x

            // The angles come from the orientation array computed from accelerometer and magnetic
            // data; this event only decides when they are refreshed. Roll is index 2, pitch index
            // 1 and azimuth index 0.
            Y_angle = ((orientation[1] * 180.0f) / (float) Math.PI);    //for y

            Z_angle = ((orientation[0] * 180.0f) / (float) Math.PI);
            // The azimuth is brought into 0 to 360, so -30 becomes 330.
            if (Z_angle < 0.0f) {
                Z_angle += 360.0f;
            }

            // East declination is subtracted and anything else is added, once per rotation
            // reading.
            if (Nmea_Variation_WE_b.toString().equalsIgnoreCase("E")) {
                Z_angle -= Nmea_Variation;
            } else {
                Z_angle += Nmea_Variation;
            }

            accuracy_ang_pos = AppGlobals.control_Accuracy(event.accuracy);

            if (accuracy_ang_pos > 0) {
                average_aca += accuracy_ang_pos;
                aca_cpt += 1;
            }

        } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {

            pressure = event.values[0];

            if (is_First_Altitude) {
                // The first reading of a track seeds the smoother, so it does not climb up from 0.
                smooth_pressure = pressure;
                smooth_pressure_prev = pressure;
            } else {
                smooth_pressure = smooth_pressure * AppGlobals.ALPHA3 + pressure * (1.0f - AppGlobals.ALPHA3);
            }

            // Smoothed pressures outside the allowed range are not published, though pressure
            // keeps the raw value.
            if (smooth_pressure > AppGlobals.PRESSURE_MIN && smooth_pressure < AppGlobals.PRESSURE_MAX) {
            AppGlobals.setPressure(pressure);
            }

        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            // Capture event values
            float luminosity = event.values[0];
            if (is_First_Altitude) {
                smooth_lum = luminosity;
            } else {
                smooth_lum = smooth_lum * AppGlobals.ALPHA3 + luminosity * (1.0f - AppGlobals.ALPHA3);
            }
            AppGlobals.setLuminosity(smooth_lum);

        } else if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {

            humidity = event.values[0];
            AppGlobals.setHum(humidity);

        } else if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {

            temperature = event.values[0];
            AppGlobals.setTemp(temperature);

        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

            proximity = event.values[0];

        } else if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {

            // Counts detector events in the AppGlobals counter, which onCreate resets to 0.
            AppGlobals.internal_StepCounter ++;

        } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {

            // Stores the step counter sensor's cumulative total as reported.
            AppGlobals.setStepCounterTotal((int) event.values[0]);
        }
        
        // Each pause request toggles the pause. The first starts it at this event's time; the next
        // adds its length to the total and restarts both clocks from now. Example: with 60 s
        // recorded and a resume at t = 100 s, prev becomes 60000 and init 100000, so at t = 130 s
        // record_duration is 90000.
        if (AppGlobals.getPause()) { // Pause new mode
            if (!timer_Pause_On) {
                timer_Pause_On = true;
                time_Pause_Start = time_stamp_ms;
            } else {
            
                time_Pause_Total += time_stamp_ms - time_Pause_Start;
            
                timer_Pause_On = false;
                time_duration_init = time_stamp_ms;
                time_duration_prev = record_duration;
                AppGlobals.isToast(this, "Pause Time : " + (time_Pause_Total / 1000L) + " s", 2, 2500);
                delta_Pause = (0L);
                prev_Time_Millis = System.currentTimeMillis();
            }
            AppGlobals.setPause(false);
        } else {
            if (timer_Pause_On) {
                // Live length of the ongoing pause, shown in the status text.
                delta_Pause = time_stamp_ms - time_Pause_Start;
            } else {
                if (AppGlobals.getUserFileAction() == 2) {
                    record_duration = segment_duration + time_duration_prev + time_stamp_ms - time_duration_init;
                }
            }
        }

        // The azimuth is wrapped back into 0 to 360.
        if (Z_angle >= 360.0f) {
            Z_angle -= 360.0f;
        } else if (Z_angle < 0.0f) {
            Z_angle += 360.0f;
        }

        // is_Average_Azimuth smooths across north. AppGlobals receives tenths of degrees, so
        // 123.4° becomes 1234.
        smooth_azimuth = is_Average_Azimuth(smooth_azimuth, Z_angle);

        AppGlobals.setAzimuth((int) (smooth_azimuth * 10.0f));
        // Roll and pitch in tenths of degrees: 0.5236 rad gives 300, that is 30.0°.
        AppGlobals.setRoll((int) ((orientation[2] * 1800.0f) / (float) Math.PI));
        AppGlobals.setPitch((int) ((orientation[1] * 1800.0f) / (float) Math.PI));

        AppGlobals.setRecordDuration(record_duration);

        if (AppGlobals.getUserFileAction() != 0) {
            AppGlobals.setRecordNbPoints(nb_measures);
        }

        if (timer_Pause_On) {
            // During a pause, the pause in progress is included in the published duration.
            AppGlobals.setPauseDuration(time_Pause_Total + time_stamp_ms - time_Pause_Start);
        } else {
            AppGlobals.setPauseDuration(time_Pause_Total);
        }

        // Built only on request; the request flag is then cleared, so one request yields one text.
        if (AppGlobals.is_Display_asked) {
            AppGlobals.setSensorDesc(is_Updated_Sensor_Status());
            AppGlobals.is_Display_asked = false;
        }

        // Recording runs after every reading for this event is updated, so a record holds the
        // newest values.
        Recording_Management();

        computing.set(false);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // Reloads the distance resolution and profile, and re-requests location updates only when the
    // location mode has changed. Modes 0 and 3 use GPS every 1000 ms and mResolution_Dist metres,
    // mode 1 adds the network provider with no limits, and mode 2 uses the network provider alone.
    @Override
    public void onStart() {
        super.onStart();

        mResolution_Dist = AppGlobals.getResolutionIndex();

        mDistance_Profile = AppGlobals.getDistanceProfileIndex();

        if (loc_mode != AppGlobals.getLocMode()) {

            loc_mode = AppGlobals.getLocMode();

            try {
                locationManager.removeUpdates(this);
                if (AppGlobals.getLocMode() == 0 || AppGlobals.getLocMode() == 3) {//gps
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, mResolution_Dist, this);
                }
                if (AppGlobals.getLocMode() == 1) {//gps+net
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, mResolution_Dist, this);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                }
                if (AppGlobals.getLocMode() == 2) {//net
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, mResolution_Dist, this);
                }
            } catch (SecurityException e) {
                Log.e(LOG_TAG, PERMISSION_STR2);
            }
        }
    }

    // Appends one 74-byte record at the file pointer: four ints, the time long, then altitude and
    // pressure shorts (28 bytes), signal and accuracy bytes, nineteen shorts, then location,
    // slope, noise, heart rate, oxygen and altitude-decimal bytes. It also updates climb, descent,
    // extreme altitudes and vertical speed. Afterwards it patches leading ints, rewrites the
    // header and returns to the record end.
    private void Update_Binary_File(RandomAccessFile record_out) {

        // Below Android N the listener's value is used as it is. From N the signal is refreshed
        // for each record and smoothed with ALPHA2 after the first record.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            smooth_gsm_strength = signal_Strength;
        } else {
            signal_Strength = getCellSignalStrength(telephony_manager);
            if (nb_measures > 1) {
            smooth_gsm_strength = smooth_gsm_strength * AppGlobals.ALPHA2 + (1.0f - AppGlobals.ALPHA2) * signal_Strength;
            } else {
                smooth_gsm_strength = signal_Strength;
        }
        }

        try {
            AppGlobals.is_Updating = true;

            // Record time: the sensor wall clock in time mode, otherwise the location time.
            long the_time = time_stamp_ms;
            if (!AppGlobals.is_Time_Mode_On()) {
                the_time = time_provider;
            }

            int long_lat = AppGlobals.HEAD_TOTAL_SIZE + (nb_measures - 1) * AppGlobals.GROUP_SIZE;

            record_out.writeInt(long_lat);

            record_out.writeInt((int) (latitude_provider * 1E06));
            record_out.writeInt((int) (longitude_provider * 1E06));
            record_out.writeInt((int) (distance * 10.0f));
            record_out.writeLong(the_time);
            record_out.writeShort((short) smooth_alt);

            // Pressure is stored as (short)(p * 50), which loses the odd hundredth, so its parity
            // goes into the sign of the signal byte below. For 1013.25, 101325 is odd and 50662
            // stores 1013.24; the negative signal byte adds back 0.01. The cast keeps only the low
            // 16 bits, so values above 32767, such as 50662, must be read back as unsigned.
            int misspell_bit = (int) ((smooth_pressure + 0.005f) * 100) % 2;
            record_out.writeShort((short) ((smooth_pressure + 0.005f) * 50));

            float tmp_alt_b = 0.0f;
            // Below PRESSURE_MIN, the smoothed GPS altitude is used instead of a barometric one.
            if (smooth_pressure >= AppGlobals.PRESSURE_MIN) {
                tmp_alt_b = AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(), smooth_pressure);
            } else {
                tmp_alt_b = smooth_alt;
            }

            float more_slope_b = 0.0f;

            long alt_time_b = the_time - date_prev_elevation_b;

            // The smoothed altitudes move only once time_resolution has passed since their last
            // counted change, and a step is only taken from the tenth record on.
            if (alt_time_b >= AppGlobals.time_resolution) {
                smooth_alt_b = smooth_alt_b * AppGlobals.ALPHA2 + (1.0f - AppGlobals.ALPHA2) * tmp_alt_b;
                if (nb_measures >= 10) {
                    more_slope_b = smooth_alt_b - smooth_alt_b_prev;
                }
            }

            float more_slope_g = 0.0f;
            long alt_time_g = the_time - date_prev_elevation_g;

            if (alt_time_g >= AppGlobals.time_resolution) {
                smooth_alt_g = smooth_alt_g * AppGlobals.ALPHA2 + (1.0f - AppGlobals.ALPHA2) * altitude_provider;
                if (nb_measures >= 10) {
                    more_slope_g = smooth_alt_g - smooth_alt_g_prev;
                }
            }

            // Coded pressure step since the previous record; 0 for the first record.
            int diff_prs_b = 0;
            if (nb_measures != 1) {
                diff_prs_b = AppGlobals.is_Coded_Pressure(smooth_pressure) - AppGlobals.is_Coded_Pressure(smooth_pressure_prev);
            }

            // Rising pressure means descent, so positive steps of at least pressure_Sigma add to
            // the descent sum and negative ones to the climb sum. Each sum is divided by 100,
            // added to the sea pressure, turned into an altitude and truncated to tenths of a
            // metre for AppGlobals.
            if (diff_prs_b >= AppGlobals.pressure_Sigma && nb_measures >= 10) {

                alt_cumul_b_neg += diff_prs_b;
                AppGlobals.alt_cumul_b_neg = ((int) (10.0f * AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(), (AppGlobals.get_Sea_Pressure() + (alt_cumul_b_neg / 100.0f))))) / 10.0f;
                date_prev_elevation_b = the_time;

                if (diff_prs_b > diff_prs_b_max) {
                    diff_prs_b_max = diff_prs_b;
                }
            } else if (diff_prs_b <= -AppGlobals.pressure_Sigma && nb_measures >= 10) {

                alt_cumul_b_pos += diff_prs_b;
                AppGlobals.alt_cumul_b_pos = ((int) (10.0f * AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(), (AppGlobals.get_Sea_Pressure() + (alt_cumul_b_pos / 100.0f))))) / 10.0f;
                date_prev_elevation_b = the_time;

                if (diff_prs_b < diff_prs_b_min) {
                    diff_prs_b_min = diff_prs_b;
                }
            }

            average_diff_alt_b += Math.abs(diff_prs_b);

            float diff_alt_g = smooth_alt_g - smooth_alt_g_prev;

            // GPS steps beyond height_Sigma accumulate in whole tenths of a metre, so 0.87 m adds
            // 8, and are published in metres.
            if (diff_alt_g > AppGlobals.height_Sigma && nb_measures >= 10) {

                alt_cumul_g_pos += (int) (diff_alt_g * 10.0f);
                AppGlobals.alt_cumul_g_pos = alt_cumul_g_pos / 10.0f;
                date_prev_elevation_g = the_time;

                if (diff_alt_g > diff_alt_g_max) {
                    diff_alt_g_max = diff_alt_g;
                }
            } else if (diff_alt_g < -AppGlobals.height_Sigma && nb_measures >= 10) {

                alt_cumul_g_neg += (int) (diff_alt_g * 10.0f);
                AppGlobals.alt_cumul_g_neg = alt_cumul_g_neg / 10.0f;
                date_prev_elevation_g = the_time;

                if (diff_alt_g < diff_alt_g_min) {
                    diff_alt_g_min = diff_alt_g;
                }
            }

            average_diff_alt_g += Math.abs(diff_alt_g);

            // The first record fixes the initial altitudes, replacing the values Update_User_File
            // set.
            if (nb_measures == 1) {
                altitude_init_b = tmp_alt_b;
                altitude_init_g = smooth_alt_g;
            }

            // Extremes and the totals below start at the tenth record. The totals are barometric
            // whenever any pressure reading exists.
            if (nb_measures >= 10) {

                if (tmp_alt_b > altitude_max_b) {
                    altitude_max_b = tmp_alt_b;
                }

                if (smooth_alt_g > altitude_max_g) {
                    altitude_max_g = smooth_alt_g;
                }

                if (tmp_alt_b < altitude_min_b) {
                    altitude_min_b = tmp_alt_b;
                }

                if (smooth_alt_g < altitude_min_g) {
                    altitude_min_g = smooth_alt_g;
                }
            }

            if (pressure != 0.0f && nb_measures >= 10) {

                AppGlobals.set_Total_Height_Pos((altitude_max_b - altitude_init_b));
                AppGlobals.set_Total_Height_Neg((altitude_min_b - altitude_init_b));

            } else if (nb_measures >= 10) {

                AppGlobals.set_Total_Height_Pos((altitude_max_g - altitude_init_g));
                AppGlobals.set_Total_Height_Neg((altitude_min_g - altitude_init_g));
            }

            // Vertical speed in m/s is the altitude step over the record interval: 0.5 m in 2000
            // ms gives 0.25 m/s. It is smoothed with ALPHA2 and published in m/h (900 here), or as
            // 0 within Z_SPEED_THRESHOLD. Equal times are skipped so there is no division by zero.
            if (the_time != date_prev) {
                if (AppGlobals.getPressure() != 0.0f) {
                    smooth_z_speed = (smooth_z_speed * AppGlobals.ALPHA2 + (1.0f - AppGlobals.ALPHA2) * (1000.0f * (more_slope_b) / (float) (the_time - date_prev)));
                } else {
                    smooth_z_speed = (smooth_z_speed * AppGlobals.ALPHA2 + (1.0f - AppGlobals.ALPHA2) * (1000.0f * (more_slope_g) / (float) (the_time - date_prev)));
                }
                if (nb_measures >= 70) {	// converted in m/h
                    AppGlobals.z_Speed = 3600 * smooth_z_speed;
                }
                if (Math.abs(AppGlobals.z_Speed) < AppGlobals.Z_SPEED_THRESHOLD) {
                    AppGlobals.z_Speed = 0.0f;
                } else{
                    AppGlobals.z_Speed = 3600 * smooth_z_speed;
                }
            }

            // The previous values move forward after every record, so the next step covers one
            // record interval.
            smooth_pressure_prev = smooth_pressure;
            date_prev = the_time;

            smooth_alt_b_prev = smooth_alt_b;
            smooth_alt_g_prev = smooth_alt_g;

            if (misspell_bit != 0) {
                record_out.writeByte(AppGlobals.convert_Measure_to_Byte(-smooth_gsm_strength));
            } else {
                record_out.writeByte(AppGlobals.convert_Measure_to_Byte(smooth_gsm_strength));
            }

            record_out.writeByte(AppGlobals.convert_Measure_to_Byte(accuracy_provider));
            // Heading in tenths of a degree: the smoothed azimuth in mode 0, otherwise the GPS
            // course.
            if (AppGlobals.is_Azimut == 0) {
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_paz * 10.0f));
            } else {
                record_out.writeShort(AppGlobals.convert_Measure_to_Short(Nmea_True_Course * 10.0f));
            }

            // Speed in hundredths of m/s (1.23 becomes 123). Light goes through
            // AppGlobals.limit_Light first; humidity and temperature are also in hundredths.
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_speed * 100));

            record_out.writeShort(AppGlobals.convert_Measure_to_Short(AppGlobals.limit_Light(smooth_lum) * 100));
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(humidity * 100));
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(temperature * 100));
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_mgx * 10.0f));
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_mgy * 10.0f));
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_mgz * 10.0f));

            record_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_grx * 100));
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_gry * 100));
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_grz * 100));

            record_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_pax * 10.0f));
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_pay * 10.0f));

            record_out.writeShort(AppGlobals.convert_Measure_to_Short(acceler[0] * 100));
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(acceler[1] * 100));
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(acceler[2] * 100));

            record_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_asx * 100));
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_asy * 100));
            record_out.writeShort(AppGlobals.convert_Measure_to_Short(smooth_asz * 100));

            //code for lost position !
            if (!was_GPS_Lost) {
                // Without a lost fix, the location byte is written as computed for this record.
                record_out.writeByte(loc);
            } else {
                was_GPS_Lost = false;
                if (nb_measures >= 2) {
                    // clear the three low bits of the current and of the previous record
                    int loc_low_bits = loc & 7;
                    // The previous record's location byte is 74 bytes back, at the same offset.
                    // Loc 13 has low bits 5 and is written as 8. After that byte is rewritten, the
                    // pointer returns to just past the current byte. loc holds the previous
                    // record's byte until the next record recomputes it.
                    long curpos = (record_out.getFilePointer());
                    record_out.writeByte(loc - (byte) loc_low_bits);
                    record_out.seek(curpos - 74L);  //prev loc
                    loc = record_out.readByte();
                    int prev_loc_low_bits = loc & 7;
                    record_out.seek(record_out.getFilePointer() - 1L);
                    record_out.writeByte(loc - (byte) prev_loc_low_bits);
                    record_out.seek(curpos + 1L);
                } else {
                    record_out.writeByte(loc);
                }
            }

            // Slope, noise, heart rate and oxygen as single bytes, then the decimal part of
            // smooth_alt from AppGlobals.is_Decimal_Part.
            record_out.writeByte(AppGlobals.convert_Measure_to_Byte(slope));
            record_out.writeByte(AppGlobals.convert_Measure_to_Byte(AppGlobals.getNoiseLevel()));
            record_out.writeByte(AppGlobals.getHBR());
            record_out.writeByte(AppGlobals.getSPO2());
            record_out.writeByte(AppGlobals.is_Decimal_Part(smooth_alt));
            // The first int of this record is rewritten with long_lat. From the second record on,
            // the first int of the previous record (148 bytes before the end) is too, so each
            // earlier record ends up holding the value computed for its successor.
            long endpos = (record_out.getFilePointer());
            record_out.seek(endpos - 74L);
            record_out.writeInt(long_lat);
            if (nb_measures >= 2) {
            record_out.seek(endpos - 148L);
            record_out.writeInt(long_lat);
            }
            // The header rewrite leaves the pointer near the start, so seeking back to endpos
            // keeps the next record appended after this one.
            Update_Binary_Head(record_out);
            record_out.seek(endpos);

            AppGlobals.is_Updating = false;

        } catch (IOException e) {
            AppGlobals.isToast(this, "I/O Error !", Toast.LENGTH_LONG,0);
        } catch (Exception e) {
            AppGlobals.isToast(this,"Error Finalizing File !", Toast.LENGTH_LONG,0);
        }
    }

    // For speeds above K_SPEED and below 8 m/s, adds 0.057 times the forward acceleration, clamped
    // to ±0.125 m/s. At 2.0 m/s, 1.5 m/s² gives 2.0855 and 3 m/s² gives 2.125.
    private float getFineSpeed(float curr_speed, float y_acc) {

        float setback = 0.0f;

        if ((curr_speed > K_SPEED) && (curr_speed < 8.0f)) {
            setback = 0.057f * y_acc;
        }

        if (setback > 0.125f) {
            setback = 0.125f;
        } else if (setback < -0.125f) {
            setback = -0.125f;
        }

        return curr_speed + setback;
    }

    // Blends azimuths with ALPHA3 across north: when one value is above 270 and the other below
    // 90, the low one is lifted by 360. Old 350 and new 10 become 350 and 370; an even weight
    // gives 360, which wraps to 0. Without the lift the blend would be 180.
    private float is_Average_Azimuth(float old_value, float new_value) {

        if (old_value > 270.0f && old_value <= 360.0f) {
            if (new_value >= 0.0f && new_value < 90.0f) {
                new_value += 360.0f;
            }
        } else if (new_value > 270.0f && new_value <= 360.0f) {
            if (old_value >= 0.0f && old_value < 90.0f) {
                old_value += 360.0f;
            }
        }

        float result_value = ((AppGlobals.ALPHA3 * old_value) + ((1.0f - AppGlobals.ALPHA3) * new_value));

        if (result_value >= 360.0f) {
            result_value -= 360.0f;
        }

        return result_value;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    // Receives signal strength below Android S and stores a positive magnitude in the static
    // signal_Strength, so a GSM reading of 20 gives 80. A reading of 99 falls back to the raw
    // value before Android N and to getCellSignalStrength from N.
    public static class MyPhoneStateListener extends PhoneStateListener {

        private MyPhoneStateListener() {
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            if (signalStrength.getGsmSignalStrength() != 99) {
                signal_Strength = -signalStrength.getGsmSignalStrength() + GSM_LEVEL_OFFSET; //convert in dBm
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    signal_Strength = signalStrength.getGsmSignalStrength();
                } else {
                    signal_Strength = getCellSignalStrength(telephony_manager);
                }

            }
        }
    }
}
