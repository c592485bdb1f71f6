package com.braderia;
import android.content.Context;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared static state plus the routine that reads the header of an outward (TO) and a return
 * (FROM) track file and builds the detailed and global summary texts from them.
 */
public abstract class AppGlobals
{
    /**
     * Header latitude and longitude as stored ints; for two tracks this is the truncated mean of
     * both, for one track the outward value.
     */
    public static int average_lat;
    public static int average_lon;
    public static String walk_name;
    /**
     * True when the short at offset 42 of that track is nonzero; it selects "B" rather than "G" in
     * the elevation lines.
     */
    public static boolean is_Barometer_TO;
    public static boolean is_Barometer_FROM;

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
                Distance_Text_TO = Distance_TO * 0.0005399568 + " mi\n";
                Distance_Text_FROM = Distance_FROM * 0.0005399568 + " mi\n";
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
                if (Math.abs(GlobalHeight_TO) >= 10)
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
                Global_Speed_Text = (int) ((AverageSpeed_TO + AverageSpeed_FROM) * 1.9438462F / 10.0F) / 20.0F + " kts\n";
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
        isToast(localContext, "I/O Error !", 1, 0);
    }
}
