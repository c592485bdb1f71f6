package com.braderia;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;

public abstract class AppGlobals {

    private static final Object lock;
    private static int beat_occurences;
    static long meas_date;
    static byte user_age;
    private static byte user_gender;
    static short user_weight;
    static short user_weight_prev;
    static int user_ideal_weight;
    static short user_height;
    static int user_muscle;
    static int user_muscle_prev;
    static int user_fat;
    static int user_fat_prev;
    static int user_water;
    static int user_water_prev;
    static short user_imc;
    static short user_imc_prev;
    static short user_bmr;
    static float user_coef_bmr;
    static short user_sys;
    static short user_sys_prev;
    static short user_dia;
    static short user_dia_prev;
    static short user_fc;
    static short user_fc_prev;
    static short user_bones;
    static short user_spo2;
    static short user_temp;
    static boolean user_arrhythmia;
    private static float hrs_alarm;
    private static boolean is_MFI_alarm;
    private static boolean is_GFI_alarm;
    private static boolean is_SPD_alarm;
    private static boolean is_HEART_alarm;
    static int farest_index;
    static float height_Sigma;
    static int pressure_Sigma;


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
        if (signal == 127) {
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
                isToast(ctx, "I/O Error !", 1, 0);
            }
        } else
            isToast(ctx, "No Health Record !", 1, 0);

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

        // For example, 45.5 with gps_formatter 1 gives 45°30'00.0''N.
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

        format_angle.append(".").append((int) (R3 * 1000));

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
                    isToast(pic_Display.getContext(), "Out of Memory : " + (int) ((float) runtime.freeMemory() / 1024.0f) / 1000.0f + " KB", 1, 0);
                }
                // beat_occurences keeps the index of the last announced photo, so the toast shows
                // only when a different file matches.
                if (is_Time_Marker && i != beat_occurences) {
                    isToast(pic_Display.getContext(), "Photo" + getDateFromTitle(file[i].getName()), 0, 0);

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
                        local_Slope_Z = i > start ? (1.0f - 0.9f) * slope + local_Slope_Z * 0.9f : slope;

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
                isToast(context, "GPS Localization OFF", 1, 6000);
            } else {
                StringBuilder str_Availability = new StringBuilder("GPS Localization ON");
                if (locationMode == 3)
                    str_Availability.append(" : High Accuracy");
                isToast(context, str_Availability.toString(), 0, 1000);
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
            if (file[i].getName().toLowerCase(Locale.ENGLISH).endsWith(type) && file[i].getName().toLowerCase(Locale.ENGLISH).startsWith(condition)) {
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
            if (file[count].getName().length() >= 20) {

                if ((file[count].getName().toLowerCase(Locale.ENGLISH).endsWith(".txt") && file[count].getName().startsWith(track_Code))
                        && (file[count].getName().length() - 20) == track_Code.length()) {
                    is_Present = true;
                    break;
                }
            }
        }
        if (is_Present) return file[count].getAbsolutePath();
        else return "";
    }

}
