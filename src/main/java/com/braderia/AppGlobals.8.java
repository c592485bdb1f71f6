package com.braderia;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * Holds the app's shared sensor, location and recording state. Accessors take the single lock so
 * that values written by other threads are read consistently.
 */
public abstract class AppGlobals {
    private static final Object lock = new Object();
    private static int azimuth;
    private static float azimuth_reference;
    private static float direction_reference;
    private static int direction_starting;
    private static int user_roll, user_pitch;
    private static float user_slope;
    private static long delta_time;
    private static float angle_dist, delta_dist;
    private static int location_mode;
    private static double latitude, longitude;
    private static float speed;
    private static float location_accuracy;
    private static String provider;
    private static int user_lat;
    private static int step_counter, step_counter_total;
    private static short acc_lin_intensity;
    private static long time_Stamp;
    private static final short[] user_heart_x = new short[2992];
    private static float user_distance;
    private static String sensor_Specs;
    private static StringBuilder sensor_Desc;
    private static String walk_title;
    private static String mInitialGroup, mGroupName, mNotePadFile, mSensorFileName;
    private static int distance_profile_id;
    private static int locomotion_index_ref, locomotion_index_usr;
    private static int resolution_index;
    public static int temp_unit;
    private static int langage_index;
    private static String display_To_Fro_str, display_Total_str;
    private static int primary_choice;
    private static long record_duration, pause_duration, moving_duration;
    private static int recorded_points;
    private static boolean is_Paused;
    private static short acceler, acceler_X, acceler_Y, acceler_Z;
    private static short ang_speed_X, ang_speed_Y, ang_speed_Z, ang_speed;
    private static short mfi_field, mfi_field_X, mfi_field_Y, mfi_field_Z;
    private static short gfi_field, gfi_field_X, gfi_field_Y, gfi_field_Z;
    private static float lum, temp, hum, pressure;
    private static float pedometer_thr;
    private static int pedo_thr_index;
    private static boolean is_Guiding, is_Accessing;
    private static float tuning_threshold;
    private static int shock_counter;
    static byte user_age;
    private static byte user_gender;
    private static int screen_orientation, user_file_action;
    private static boolean user_file_rec;
    private static int file_dir;
    private static String read_directory;
    private static float screen_dpi, mfi_alarm, gfi_alarm, spd_alarm;
    private static int dial_kind;
    private static float hrs_alarm;
    private static short noise_level;
    private static int hbr;
    private static byte spO2;
    static boolean is_Display_asked;
    private static int time_from;
    static float min_Noise;
    private static float smooth_Noise;
    static short status_nbr;
    private static int min_Amplitude;
    static float min_Level;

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
                    smooth_Noise = 0.8f * smooth_Noise + 0.19999999f * res;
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
            else res = (int) (acc * 60.0f / 628.31854f + 0.5f) / 10.0f;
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
}
