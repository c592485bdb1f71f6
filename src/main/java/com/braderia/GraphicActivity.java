/*
 * Turns one or two recorded track files into the graphs, totals and reference figures that a
 * GraphicView draws, and plays audio, video or photos that belong to the same walk. Run_Graphic
 * opens the file pair chosen by mode and graphic_kind. It then calls Read_The_File once per file,
 * and that method walks the chained point records and pushes each converted sample and the header
 * values into the view. Menu items and hardware keys change the plotted series (g3_kind), the axis
 * selectors, the side or the primary/secondary source, and then call Run_Graphic again. Many
 * fields are static, so their values outlive one activity instance. setting_Files_Name and init
 * must run before each Run_Graphic, because Run_Graphic reads the file names they set and sets
 * dir, which the media file names use.
 */
package com.braderia;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen that keeps the open track files, the media player, the sync timer and the view selectors
 * in fields that the menu, key and long-click handlers share.
 */
public class GraphicActivity extends AppCompatActivity {

    /**
     * Per-kind location counters; Run_Graphic zeroes them, Read_The_File increments them from each
     * point's code byte, and they are pushed to setLocalizationCounter after every file.
     */
    private static short fus_counter;
    private static short pas_counter;
    private static short gps_counter;
    private static short net_counter;
    private static short lst_counter;

    /**
     * Component selector for acceleration, gravity and rotation: 0 plots the vector length, 1 the
     * Z axis, 2 X and 3 Y; the menu code cycles it 0→1→2→3→0.
     */
    private static int arg_direction = 0;

    View graphicView;

    /**
     * Title prefix from the first file's kind byte; in two-track mode its first two characters are
     * kept and the kind for value 10 is appended.
     */
    private static String file_kind_str = "";
    /**
     * "0", "1" or "2", matching mode; it arrives as the intent's "Way" extra, setting_Files_Name
     * rewrites it and it is passed to the view with setWay.
     */
    private static String str_way;
    /**
     * Paths of the primary (reference) files for the first and second track; the mBinUser names
     * below are the secondary set used when graphic_kind is 2.
     */
    String mBinaryFileName_1 = "";
    String mBinaryFileName_2 = "";
    private String mBinUserFileName_1 = "";
    private String mBinUserFileName_2 = "";
    private    String mMediaFileName ="";


    /**
     * Latitude and longitude of the first point of the first file, the origin for the
     * direct-distance and remoteness values.
     */
    private static int lat_init;
    private static int lon_init;

    /**
     * Sea-level pressure and starting altitude taken from the first record of the first file;
     * later points of both files are measured against them.
     */
    private static float sea_pressure;
    private static float altitude_init_gps;

    private static String str_title;
    MediaPlayer mPlayer = null;
    /**
     * Last cumulative distance read; when the second file is read it becomes the offset RXdist, so
     * the distance series keeps running.
     */
    private static int distance;
    /**
     * 0 shows the outward track, 1 the return track, 2 both one after the other.
     */
    private static short mode = 0;
    long start_Date_TO;
    long start_Date_FR;
    /**
     * Point counts of the two tracks after limiting; Control_Nbr_Of_Points keeps their sum within
     * AppGlobals.NB_MAX_PTS.
     */
    private static int nb_pts_1 = 0;
    private static int nb_pts_2 = 0;
    /**
     * Side index for media file names: Run_Graphic sets 3 when both binary names are equal and 1
     * otherwise, and the return-track menu item sets 2.
     */
    private static int dir = 1;
    /**
     * Magnetic component selector with the same 0–3 meaning as arg_direction; any other value
     * makes each point reuse the previous magnitude.
     */
    private int mfi_direction = 0;
    private FrameLayout frameLayout = null;
    private VideoView videoView = null;
    private ImageView imgView=null;
    /**
     * 1 reads the primary binary files, 2 the secondary user files; Run_Graphic falls back to 1
     * when the secondary file has no points.
     */
    private short graphic_kind = 1;
    private boolean is_Pushed = false;
    /**
     * Series index handed to Read_The_File as G1; it picks what goes into data slot 3 (0 speed, 8
     * vertical speed, 11 distance, and so on).
     */
    static int g3_kind = 0;
    private boolean user_file_read = false;
    /**
     * True only until the first Run_Graphic ends; that first run skips Rescale_Data and the
     * repaint, while later runs rescale the view and redraw it.
     */
    private boolean is_First = true;
    /**
     * When true, bearings above 1800 are shifted down by 3600 so they plot from -180° to +180°;
     * the azimuth menu item flips it after each use.
     */
    private boolean is_Angle_180 = false;
    /**
     * True while the video, audio or photo playback is active; it turns the menu and volume keys
     * into playback controls.
     */
    private boolean is_PlayBack = false;
    /**
     * Sign of each 64-pixel step when the video frame is resized: +1 grows it, -1 shrinks it.
     */
    private int sens = 1;
    private boolean is_H_Speed = true;
    /**
     * Timer that drives AudioTimerTask once a second; the sync menu, the track menus, long click
     * and onDestroy cancel it.
     */
    private Timer timer = null;
    boolean with_Audio_Timer = false;

    final SimpleDateFormat time_formater = new SimpleDateFormat("h:mm:ss a", Locale.US);

    /**
     * Set on the first record of each file from its pressure: a zero pressure means that file has
     * no barometer data.
     */
    private boolean with_Barometer = true;

    /**
     * 0 means synchronization is off and 1 means on; the sync menu item toggles it and
     * onPrepareOptionsMenu builds the item's title from it.
     */
    private int Synchro_Mode = 0;
    /**
     * When true, each volume-key cursor step also reloads the photo that matches the new cursor
     * time.
     */
    private static boolean media_Cursor = false;
    /**
     * Values from the last record read; onPrepareOptionsMenu enables the heart rate, SpO2,
     * pressure, temperature, humidity and noise items only when these are nonzero.
     */
    private int hum = 0;
    private int temp = 0;
    private int prs_int = 0;
    private int hbr = 0;
    private int spO2 = 0;
    private int snr_menu = 0;


    /**
     * Trims the second track so both counts fit in NB_MAX_PTS together. For example, with nb_pts_1
     * = NB_MAX_PTS - 100 and nb_pts_2 = 300, nb_pts_2 becomes 100; if the first count alone is too
     * big, the second becomes 0 and the first is clamped.
     */
    private void Control_Nbr_Of_Points()
    {
        if (nb_pts_1+nb_pts_2 > AppGlobals.NB_MAX_PTS)
        {
            nb_pts_2 = AppGlobals.NB_MAX_PTS - nb_pts_1;
            if (nb_pts_2 < 0) nb_pts_2 = 0;
            if (nb_pts_1 > AppGlobals.NB_MAX_PTS) nb_pts_1 = AppGlobals.NB_MAX_PTS;
            AppGlobals.isToast(this, "Limitation to : 2992 Points", Toast.LENGTH_LONG, 0);
        }
    }

    /**
     * Returns nb_pt, or NB_MAX_PTS with a toast when the count is larger.
     */
    private int Limit_Nbr_Of_Points(int nb_pt)
    {
        int new_nb_pt = nb_pt;
        if (nb_pt > AppGlobals.NB_MAX_PTS)
        {
            AppGlobals.isToast(this, "Limitation to 2992 Points", Toast.LENGTH_LONG, 0);
            new_nb_pt = AppGlobals.NB_MAX_PTS;
        }
        return new_nb_pt;
    }

    /**
     * Reads one track file into the view. The header comes first, then every point record is
     * decoded and converted, then the header reference block is copied over. Seek_Pts is the view
     * index of the first point: 0 for the first track, or the point count of the first track so
     * the second one is appended. G1 picks the slot-3 series. way_sens "T" stores the totals on
     * the outward side and any other value stores them on the return side. Returns the number of
     * points read, which is also the count reached when an IOException stops the read.
     */
    private int Read_The_File(RandomAccessFile fi, int Seek_Pts, int G1, String way_sens)
    {
        int i = 0;
        // Cleared on every call; it is set from alt_cumul_g_pos only at the first point of a
        // second file.
        AppGlobals.height_TO = 0f;
        try {

            // The file starts with a short point count followed by an int source-point count.
            fi.seek(0);
            short Nb_Pts = fi.readShort();
            int RXdist;
            int Ee;
            // Only the first file resets the alarm counts and the direct distance; a second file
            // adds its source count to the first one's and continues the distance from where the
            // first ended.
            if (Seek_Pts == 0) {
                AppGlobals.nb_source_pts = fi.readInt();
                AppGlobals.nbr_mg_alarms = 0;
                AppGlobals.nbr_hr_alarms = 0;
                ((GraphicView) graphicView).setDirectDist(0,0);
                // Ee tells the view which side the reference values belong to: 1 for the first
                // file, 2 for an appended second file.
                RXdist = 0;
                Ee = 1;
            }
            else
            {
                AppGlobals.nb_source_pts += fi.readInt();
                RXdist = distance;
                Ee = 2;
            }
            //************ Mise en mode séquentiel
            AppGlobals.set_Direct_Access(fi,0);

            // The first position record supplies the origin for remoteness, but only for the first
            // file.
            int RLatitude = fi.readInt();
            int RLongitude = fi.readInt();

            if (Seek_Pts == 0) {
                lat_init = RLatitude;
                lon_init = RLongitude;
                ((GraphicView) graphicView).setDirectDist(0,0);
            }

            // These header fields are read only to move the file pointer past them.
            fi.readInt();
            fi.readLong();

            float D_Ref_Altitude = AppGlobals.Is_Reference_Data_Short(fi, 4);
            ((GraphicView) graphicView).setReferenceMode(AppGlobals.Is_Reference_Mode(fi, 1), Ee);
            //************ Mise en mode séquentiel
            int Fn1 = AppGlobals.set_Direct_Access(fi,0);

            // The extremes start at sentinel values so the first real value replaces them; ACPmin
            // starts at the largest short.
            float slope_Min = 999.9f;
            float slope_Max = 0.0f;
            float Alt_Min_To = 100000.0f;
            float Alt_Max_To = 0.0f;
            float Alt_Min_Fr = 100000.0f;
            float Alt_Max_Fr = 0.0f;
            long startTime = 0;
            long last_Time = 0;
            // Starts at standard sea-level pressure in pascals, but the first record replaces it.
            int Prssure = 101325;
            int ACPmin = 32767;
            int ACPmax = 0;
            int last_Speed = 0;
            int last_Mag = 0;
            float altitude = 0.0f;
            float slope = 0.0f;
            float Cumul_Alt_Pos = 0.0f;
            float Cumul_Alt_Neg = 0.0f;
            int C_Alt_Pos = 0;
            int C_Alt_Neg = 0;
            int RMag = 0;
            int RAcc = 0;
            int RGrv = 0;
            int RRot = 0;

            //************ Boucle sur les points
            while (i < Nb_Pts) {
                RLatitude = fi.readInt();
                RLongitude = fi.readInt();
                distance = fi.readInt();
                long RLocTime = fi.readLong();
                float RAltitude = fi.readShort();
                // Pressure is stored as half its value in a signed short. Doubling it and adding
                // 131072 (2 × 65536) for negatives undoes the sign wrap: a stored -1 gives -2 +
                // 131072 = 131070, and a negative GSM byte then adds the low bit to give 131071.
                prs_int = fi.readShort() * 2;
                if (prs_int < 0) prs_int = prs_int + 131072;
                // the sign of the GSM byte carries the lowest pressure bit
                int RGSM = fi.readByte();
                if (RGSM < 0) {
                    prs_int++;
                    RGSM = -RGSM;
                }
                // The first record of each file sets the time origin and decides whether this file
                // has barometer data.
                if (i == 0) {
                    Prssure = prs_int;
                    if (Prssure != 0) with_Barometer = true;
                    else with_Barometer = false;
                    startTime = RLocTime;
                    last_Time = startTime;
                }

                // Accuracy is stored as an unsigned byte and comes back as 0–255.
                int RAccu = AppGlobals.getPositiveByte(fi.readByte());
                int RBear = fi.readShort();
                // Bearings are in tenths of a degree, so 2700 (270.0°) becomes -900 (-90.0°) when
                // the ±180 range is selected.
                if (is_Angle_180 && RBear > 1800) RBear -= 3600;
                int RSpeed = fi.readShort();
                // Speed is an unsigned 16-bit value: a stored -1 reads back as 65535.
                if (RSpeed < 0) RSpeed += 65536;
                short RLumx = fi.readShort();

                hum = fi.readShort();
                temp = fi.readShort();

                short RMagx = fi.readShort();
                short RMagy = fi.readShort();
                short RMagz = fi.readShort();

                short RGrvx = fi.readShort();
                short RGrvy = fi.readShort();
                short RGrvz = fi.readShort();

                short RRoll = fi.readShort();
                short RPitc = fi.readShort();

                short RAccx = fi.readShort();
                short RAccy = fi.readShort();
                short RAccz = fi.readShort();

                short RRotx = fi.readShort();
                short RRoty = fi.readShort();
                short RRotz = fi.readShort();

                // Code byte with flags: bit 0x10 counts magnetic alarms, bit 8 counts heart-rate
                // alarms, IsKindOfLoc_D decodes the location kind from it, and is_Alarm_Code maps
                // it to the alarm series.
                byte RCode = fi.readByte();

                //************ counting alarms
                if ((RCode & 0x10) != 0) AppGlobals.nbr_mg_alarms++;
                if ((RCode & 8) != 0) AppGlobals.nbr_hr_alarms++;

                byte RMagLevel = fi.readByte();
                byte RNois = fi.readByte();
                hbr = AppGlobals.getPositiveByte(fi.readByte());
                spO2 = fi.readByte();

                // A signed byte adds hundredths to the whole-metre altitude: 250 and a byte of 37
                // give 250.37.
                RAltitude = fi.readByte() / 100.0f + RAltitude;

                //**************** available location
                if (AppGlobals.IsKindOfLoc_D(RCode) == 1) gps_counter++;
                else if (AppGlobals.IsKindOfLoc_D(RCode) == 2) net_counter++;
                else if (AppGlobals.IsKindOfLoc_D(RCode) == 4) pas_counter++;
                else if (AppGlobals.IsKindOfLoc_D(RCode) == 0) lst_counter++;

                // Spike filter: a speed that differs from the previous one by more than 20 times
                // itself is replaced by the previous speed. With last 100 and new 2, |2 - 100| =
                // 98 > 40, so 100 is kept; a new speed of 0 is replaced whenever the previous
                // speed was not 0.
                if (Math.abs(RSpeed - last_Speed) > RSpeed * 20)
                {
                    RSpeed = last_Speed;
                }
                // The accuracy range is taken before points of location kind 0 get the -10 marker,
                // so that marker never reaches ACPmin or ACPmax.
                if (RAccu < ACPmin) ACPmin = RAccu;
                if (RAccu > ACPmax) ACPmax = RAccu;

                if (AppGlobals.IsKindOfLoc_D(RCode) == 0) RAccu = -10;

                // Slot 1 and the magnetic series use either the field magnitude or one axis,
                // chosen by mfi_direction.
                if (mfi_direction == 0) {
                    RMag = (int) Math.sqrt(RMagx * RMagx + RMagy * RMagy + RMagz * RMagz);
                } else if (mfi_direction == 1) {
                    RMag = RMagz;
                } else if (mfi_direction == 2) {
                    RMag = RMagx;
                } else if (mfi_direction == 3) {
                    RMag = RMagy;
                } else {
                    RMag = last_Mag;
                }

                // For an arg_direction outside 0–3 the three values keep what the previous point
                // set, or 0 at the first point.
                if (arg_direction == 0) {
                    RGrv = (int) Math.sqrt(RGrvx * RGrvx + RGrvy * RGrvy + RGrvz * RGrvz);
                    RAcc = (int) Math.sqrt(RAccx * RAccx + RAccy * RAccy + RAccz * RAccz);
                    RRot = (int) Math.sqrt(RRotx * RRotx + RRoty * RRoty + RRotz * RRotz);
                } else if (arg_direction == 1) {
                    RGrv = RGrvz;
                    RAcc = RAccz;
                    RRot = RRotz;
                } else if (arg_direction == 2) {
                    RGrv = RGrvx;
                    RAcc = RAccx;
                    RRot = RRotx;
                } else if (arg_direction == 3) {
                    RGrv = RGrvy;
                    RAcc = RAccy;
                    RRot = RRoty;
                }

                // Seek_Pts grows every pass, so this runs only for the first record of the first
                // file; it sets the sea-level pressure and the GPS altitude baseline for both
                // tracks.
                if (Seek_Pts == 0) {
                    sea_pressure = AppGlobals.is_Sea_Level_Pressure(prs_int / 100.0f, D_Ref_Altitude);
                    ((GraphicView) graphicView).setSeaPressure(sea_pressure);
                    ((GraphicView) graphicView).setPressureInit(prs_int / 100.0f);
                    AppGlobals.set_Reference_Altitude((int) D_Ref_Altitude);
                    AppGlobals.setPressure(prs_int / 100.0f);
                    AppGlobals.set_Sea_Pressure();
                    altitude_init_gps = RAltitude;
                }

                // An appended second track starts its height from the cumulative gain already
                // reached.
                if ((i == 0) && (Ee == 2))
                    AppGlobals.height_TO = AppGlobals.alt_cumul_g_pos;

                //************ conversion

                if (!with_Barometer)
                    ((GraphicView) graphicView).setData(RMag, Seek_Pts, 1);
                else
                    ((GraphicView) graphicView).setData(RMagLevel * 10, Seek_Pts, 1);

                ((GraphicView) graphicView).setData((int) ((RAltitude - altitude_init_gps) * 100), Seek_Pts, 2);    //Altitude_New
                ((GraphicView) graphicView).setData((int) (RLocTime - startTime), Seek_Pts, 4);
                ((GraphicView) graphicView).setPosition(RLatitude, RLongitude, Seek_Pts);

                ((GraphicView) graphicView).setDirectDist((int) AppGlobals.Is_Distance(lat_init, RLatitude, lon_init, RLongitude, 0, 0, 1), 1);

                // The first point's altitude comes from pressure when the barometer has data; the
                // vertical rate starts at 0.
                if (i == 0) {
                    altitude = prs_int != 0
                            ? AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(), prs_int / 100.0f) : RAltitude;
                    slope = 0.0f;
                } else {
                    if (prs_int != 0)
                        RAltitude = AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(), prs_int / 100.0f);

                    float delta_Alt;
                    int delta_Prssure;
                    if (i >= 0) {
                        delta_Alt = RAltitude - altitude;
                        delta_Prssure = prs_int - Prssure;
                    } else {
                        delta_Alt = 0.0f;
                        delta_Prssure = 0;
                    }
                    // The rate is updated only when time has moved, so dt is never zero. With
                    // pressure data the first division is integer: delta 3 and dt 1000 give 3 ×
                    // 1000 / 1000 = 3 before the float factor and the ALPHA2 term are applied.
                    if (RLocTime != last_Time) {
                        // exponential smoothing of the vertical rate
                        if (prs_int != 0)
                            slope = delta_Prssure * 1000 / (int) (RLocTime - last_Time) * 0.100000024f + slope * AppGlobals.ALPHA2;
                        else {
                            slope = delta_Alt * 1000.0f / (RLocTime - last_Time) * 0.100000024f + slope * AppGlobals.ALPHA2;
                        }
                        // Rate extremes feed the Z-speed maxima; positive and negative rates are
                        // summed separately with counts, so their averages can be formed after the
                        // loop.
                        slope_Min = AppGlobals.is_the_Min(slope, slope_Min);
                        slope_Max = AppGlobals.is_the_Max(slope, slope_Max);
                        if (slope > 0) {
                            Cumul_Alt_Pos = Cumul_Alt_Pos + slope;
                            C_Alt_Pos++;
                        }
                        if (slope < 0) {
                            Cumul_Alt_Neg = Cumul_Alt_Neg + slope;
                            C_Alt_Neg++;
                        }
                    }
                    altitude = RAltitude;
                }

                // ***** Gestion de l'altitude ****
                if (way_sens.equals("T")) {
                    if (altitude > Alt_Max_To) Alt_Max_To = altitude;
                    if (altitude < Alt_Min_To) Alt_Min_To = altitude;
                } else {
                    if (altitude > Alt_Max_Fr) Alt_Max_Fr = altitude;
                    if (altitude < Alt_Min_Fr) Alt_Min_Fr = altitude;
                }

                // Keeps this point's pressure so the next point's pressure delta is measured
                // against it.
                Prssure = prs_int;

                if      (G1 == 0)  ((GraphicView) graphicView).setData(RSpeed, Seek_Pts, 3);    // Speed
                else if (G1 == 1)  ((GraphicView) graphicView).setData(RNois, Seek_Pts, 3);   // Noise
                else if (G1 == 2)  ((GraphicView) graphicView).setData(Prssure, Seek_Pts, 3);  // Pressure
                else if (G1 == 3)  {
                    // Converts Celsius hundredths to Fahrenheit hundredths: 2000 (20.00 °C) × 1.8
                    // + 3200 = 6800 (68.00 °F). The field temp keeps the converted value.
                    if (AppGlobals.temp_unit == 2)
                    {
                        temp = (int) ((temp * 1.8f)+3200);
                    }
                    ((GraphicView) graphicView).setData(temp, Seek_Pts, 3);  // Temperature
                }
                else if (G1 == 4)  ((GraphicView) graphicView).setData(hum, Seek_Pts, 3);  // Humidity
                else if (G1 == 5)  ((GraphicView) graphicView).setData(RRoll, Seek_Pts, 3);
                else if (G1 == 6)  ((GraphicView) graphicView).setData(-RPitc, Seek_Pts, 3);
                else if (G1 == 7)  ((GraphicView) graphicView).setData(RBear, Seek_Pts, 3);
                else if (G1 == 8) {
                    // Vertical speed: with a barometer the smoothed pressure rate is turned into
                    // an altitude change and scaled by 3600; without one the altitude rate is
                    // scaled by 360000.
                    if (Prssure != 0)
                        ((GraphicView) graphicView).setData((int) (AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(), AppGlobals.get_Sea_Pressure() + slope) * 3600.0f), Seek_Pts, 3);
                    else
                        ((GraphicView) graphicView).setData((int) (360000.0f * slope), Seek_Pts, 3);
                } else if (G1 == 9) {
                    if (with_Barometer)
                        ((GraphicView) graphicView).setData(RMag, Seek_Pts, 3);
                    else
                        ((GraphicView) graphicView).setData(RMagLevel, Seek_Pts, 3);
                }
                else if (G1 == 10)  ((GraphicView) graphicView).setData((int)(AppGlobals.Is_Distance(lat_init, RLatitude, lon_init, RLongitude, 0, 0, 1) + 0.5f), Seek_Pts, 3);
                else if (G1 == 11)  ((GraphicView) graphicView).setData((distance + RXdist) / 10, Seek_Pts, 3);
                else if (G1 == 12)  ((GraphicView) graphicView).setData((int) (AppGlobals.is_Altitude_From_Pressure(sea_pressure, Prssure / 100.0f) * 100.0f + 0.5f), Seek_Pts, 3);
                else if (G1 == 13)  ((GraphicView) graphicView).setData(RAccu, Seek_Pts, 3);
                else if (G1 == 14)  ((GraphicView) graphicView).setData(RAcc, Seek_Pts, 3);
                else if (G1 == 15) ((GraphicView) graphicView).setData(RGrv, Seek_Pts, 3);
                else if (G1 == 16) ((GraphicView) graphicView).setData(RRot, Seek_Pts, 3);
                else if (G1 == 17) ((GraphicView) graphicView).setData(is_Alarm_Code(RCode), Seek_Pts, 3);
                else if (G1 == 18) ((GraphicView) graphicView).setData(RLumx, Seek_Pts, 3);
                else if (G1 == 19) ((GraphicView) graphicView).setData(hbr, Seek_Pts, 3);
                else if (G1 == 20) ((GraphicView) graphicView).setData(RLatitude, Seek_Pts, 3);
                else if (G1 == 21) ((GraphicView) graphicView).setData(RLongitude, Seek_Pts, 3);
                else if (G1 == 22) ((GraphicView) graphicView).setData(RGSM * -100, Seek_Pts, 3);
                else if (G1 == 23) ((GraphicView) graphicView).setData(spO2 * 100, Seek_Pts, 3);
                else
                    ((GraphicView) graphicView).setData(0, Seek_Pts, 3);

                // Seek_Pts is the view index, so points of a second file land after those of the
                // first; the link at Fn1 then gives the next record.
                Seek_Pts++;
                fi.seek(Fn1);
                Fn1 = fi.readInt();
                i++;
                last_Mag = RMag;
                last_Speed = RSpeed;
                last_Time = RLocTime;
            }
            // The last cumulative distance, divided by 10, is the side's total distance.
            if (way_sens.equals("T")) ((GraphicView) graphicView).setDistanceTo(distance / 10);
            else ((GraphicView) graphicView).setDistanceFrom(distance / 10);
            ((GraphicView) graphicView).setAltInitGps(altitude_init_gps);
            ((GraphicView) graphicView).setSensorKind(G1);
            // The rest of the method reads fixed header offsets through the AppGlobals helpers and
            // seek.
            fi.seek(AppGlobals.HEAD_OFFSET);

            if (way_sens.equals("T")) ((GraphicView) graphicView).setSteps(fi.readInt(),0);
            else ((GraphicView) graphicView).setSteps(fi.readInt(),1);

            ((GraphicView) graphicView).setReferenceWeather(AppGlobals.Is_Reference_Weather(fi));

            ((GraphicView) graphicView).setReferenceResolution((RXdist+distance)/((Seek_Pts-1)*10f));

            ((GraphicView) graphicView).setReferenceGravity(AppGlobals.Is_Reference_Data_Short(fi,68),1,Ee);
            ((GraphicView) graphicView).setReferenceGravity(AppGlobals.Is_Reference_Data_Short(fi,70),2,Ee);
            ((GraphicView) graphicView).setReferenceGravity(AppGlobals.Is_Reference_Data_Short(fi,72),3,Ee);

            ((GraphicView) graphicView).setReferenceMagnetic(AppGlobals.Is_Reference_Data_Short(fi,74),1,Ee);
            ((GraphicView) graphicView).setReferenceMagnetic(AppGlobals.Is_Reference_Data_Short(fi,76),2,Ee);
            ((GraphicView) graphicView).setReferenceMagnetic(AppGlobals.Is_Reference_Data_Short(fi,78),3,Ee);

            ((GraphicView) graphicView).setReferenceRoll(AppGlobals.Is_Reference_Data_Short(fi,80),1,Ee);
            ((GraphicView) graphicView).setReferenceRoll(AppGlobals.Is_Reference_Data_Short(fi,82),2,Ee);
            ((GraphicView) graphicView).setReferenceRoll(AppGlobals.Is_Reference_Data_Short(fi,84),3,Ee);

            ((GraphicView) graphicView).setReferencePitch(AppGlobals.Is_Reference_Data_Short(fi,86),1,Ee);
            ((GraphicView) graphicView).setReferencePitch(AppGlobals.Is_Reference_Data_Short(fi,88),2,Ee);
            ((GraphicView) graphicView).setReferencePitch(AppGlobals.Is_Reference_Data_Short(fi,90),3,Ee);

            ((GraphicView) graphicView).setReferencePressure(AppGlobals.Is_Reference_Data_Short(fi,110),1,Ee);
            ((GraphicView) graphicView).setReferencePressure(AppGlobals.Is_Reference_Data_Short(fi,112),2,Ee);
            ((GraphicView) graphicView).setReferencePressure(AppGlobals.Is_Reference_Data_Short(fi,114),3,Ee);

            ((GraphicView) graphicView).setReferenceTemperature(AppGlobals.Is_Reference_Data_Short(fi,116),1,Ee);
            ((GraphicView) graphicView).setReferenceTemperature(AppGlobals.Is_Reference_Data_Short(fi,118),2,Ee);
            ((GraphicView) graphicView).setReferenceTemperature(AppGlobals.Is_Reference_Data_Short(fi,120),3,Ee);

            ((GraphicView) graphicView).setReferenceHumidity(AppGlobals.Is_Reference_Data_Short(fi,122),1,Ee);
            ((GraphicView) graphicView).setReferenceHumidity(AppGlobals.Is_Reference_Data_Short(fi,124),2,Ee);
            ((GraphicView) graphicView).setReferenceHumidity(AppGlobals.Is_Reference_Data_Short(fi,126),3,Ee);

            ((GraphicView) graphicView).setReferenceLuminosity(AppGlobals.control_Dynamic_Short((short)AppGlobals.Is_Reference_Data_Short(fi,128)),1,Ee);
            ((GraphicView) graphicView).setReferenceLuminosity(AppGlobals.control_Dynamic_Short((short)AppGlobals.Is_Reference_Data_Short(fi,130)),2,Ee);
            ((GraphicView) graphicView).setReferenceLuminosity(AppGlobals.Is_Reference_Data_Int(fi,52),3,Ee);

            ((GraphicView) graphicView).setReferenceFinalAltitude(AppGlobals.Is_Reference_Data_Short(fi,134));

            ((GraphicView) graphicView).setReferenceEnergy(AppGlobals.Is_Reference_Data_Int(fi,56),Ee);
            ((GraphicView) graphicView).setReferenceSpeed_ST(AppGlobals.Is_Reference_Data_Int(fi,60),Ee);

            ((GraphicView) graphicView).setReferenceSpeed(AppGlobals.Is_Reference_Data_Short(fi,132),1,Ee);
            ((GraphicView) graphicView).setReferenceSpeed(AppGlobals.Is_Reference_Data_Short(fi,28),2,Ee);
            ((GraphicView) graphicView).setReferenceSpeed(AppGlobals.Is_Reference_Data_Short(fi,140),3,Ee);

            // Average ascent and descent rates; they stay 0 when no point had a rising or falling
            // rate.
            float sp_asc=0;
            float sp_dess=0;
            if (C_Alt_Pos!=0) sp_asc=(Cumul_Alt_Pos/C_Alt_Pos);
            if (C_Alt_Neg!=0) sp_dess=(Cumul_Alt_Neg/C_Alt_Neg);

            // With a barometer the rates are pressure rates, so each is turned into an altitude
            // through the sea-level pressure before being scaled to per hour.
            if (prs_int != 0) {
                ((GraphicView) graphicView).setReferenceZ_Speed(3600 * AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(), sp_dess/100.0f + AppGlobals.get_Sea_Pressure()),2,Ee);
                ((GraphicView) graphicView).setReferenceZ_Speed(3600 * AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(), sp_asc/100.0f + AppGlobals.get_Sea_Pressure()),4,Ee);

                ((GraphicView) graphicView).setReferenceZ_Speed(3600 * AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(), slope_Max/100.0f + AppGlobals.get_Sea_Pressure()),1,Ee);
                ((GraphicView) graphicView).setReferenceZ_Speed(3600 * AppGlobals.is_Altitude_From_Pressure(AppGlobals.get_Sea_Pressure(), slope_Min/100.0f + AppGlobals.get_Sea_Pressure()),3,Ee);
			}
            else
            {
                ((GraphicView) graphicView).setReferenceZ_Speed(sp_asc*3600,2,Ee);
                ((GraphicView) graphicView).setReferenceZ_Speed(sp_dess*3600,4,Ee);
                ((GraphicView) graphicView).setReferenceZ_Speed(slope_Max*3600,3,Ee);
                ((GraphicView) graphicView).setReferenceZ_Speed(slope_Min*3600,1,Ee);
            }

            ((GraphicView) graphicView).setReferenceSlope(AppGlobals.Is_Reference_Data_Short(fi,136),1,Ee);
            ((GraphicView) graphicView).setReferenceSlope(AppGlobals.Is_Reference_Data_Byte(fi,(-112)),2,Ee);
            ((GraphicView) graphicView).setReferenceSlope(AppGlobals.Is_Reference_Data_Byte(fi,(-111)),3,Ee);
            ((GraphicView) graphicView).setReferenceSlope(AppGlobals.Is_Reference_Data_Short(fi,138),4,Ee);

            ((GraphicView) graphicView).setReferenceAcceleration(AppGlobals.Is_Reference_Data_Short(fi,98),1,Ee);
            ((GraphicView) graphicView).setReferenceAcceleration(AppGlobals.Is_Reference_Data_Short(fi,100),2,Ee);
            ((GraphicView) graphicView).setReferenceAcceleration(AppGlobals.Is_Reference_Data_Short(fi,102),3,Ee);

            ((GraphicView) graphicView).setReferenceAng_Speed(AppGlobals.Is_Reference_Data_Short(fi,104),1,Ee);
            ((GraphicView) graphicView).setReferenceAng_Speed(AppGlobals.Is_Reference_Data_Short(fi,106),2,Ee);
            ((GraphicView) graphicView).setReferenceAng_Speed(AppGlobals.Is_Reference_Data_Short(fi,108),3,Ee);



            ((GraphicView) graphicView).setScreenPosition(AppGlobals.Is_Reference_Data_Byte(fi,7));

            // Header shorts at offsets 164 and 180 become the side's cumulative gain and loss.
            int altitude1 = AppGlobals.Is_Reference_Data_Short(fi, 164);
            int altitude2 = AppGlobals.Is_Reference_Data_Short(fi, 180);

            // The outward file also fills the return-side dates with its own dates, so they are
            // valid when only one track is loaded; the return file then overwrites them.
            if (way_sens.equals("T")) {
                // the track is on To side

                start_Date_TO = AppGlobals.Is_Reference_Date(fi,0);
                ((GraphicView) graphicView).setReferenceDate_TO(start_Date_TO, 0);
                ((GraphicView) graphicView).setReferenceDate_TO(AppGlobals.Is_Reference_Date(fi,1), 1);
                ((GraphicView) graphicView).setReferenceDate_FROM(AppGlobals.Is_Reference_Date(fi,0), 0);
                ((GraphicView) graphicView).setReferenceDate_FROM(AppGlobals.Is_Reference_Date(fi,1), 1);

                // UTC slots 1 and 7 hold the outward start date and the int at offset 64; the
                // return side uses slots 2 and 8.
                AppGlobals.set_UTC_Time(AppGlobals.Is_Reference_Date(fi,0), 1);
                AppGlobals.set_UTC_Time(AppGlobals.Is_Reference_Data_Int(fi,64), 7);

                ((GraphicView) graphicView).setReferencePause(AppGlobals.Is_Reference_Data_Int(fi, 64), 0);
                ((GraphicView) graphicView).setReferencePause(AppGlobals.Is_Reference_Data_Int(fi, 64), 1);

                ((GraphicView) graphicView).setACP_Min(ACPmin,0);
                ((GraphicView) graphicView).setACP_Max(ACPmax,0);

                ((GraphicView) graphicView).set_Alt_Cumul_Pos(altitude1,1);
                ((GraphicView) graphicView).set_Alt_Cumul_Neg(altitude2,1);
            }
            else {
                // the track is on Back side

                start_Date_FR = AppGlobals.Is_Reference_Date(fi,0);
                ((GraphicView) graphicView).setReferenceDate_FROM(start_Date_FR,0);
                ((GraphicView) graphicView).setReferenceDate_FROM(AppGlobals.Is_Reference_Date(fi,1),1);

                AppGlobals.set_UTC_Time(AppGlobals.Is_Reference_Date(fi,0), 2);
                AppGlobals.set_UTC_Time(AppGlobals.Is_Reference_Data_Int(fi,64), 8);

                ((GraphicView) graphicView).setReferencePause(AppGlobals.Is_Reference_Data_Int(fi, 64), 1);

                ((GraphicView) graphicView).setACP_Min(ACPmin,1);
                ((GraphicView) graphicView).setACP_Max(ACPmax,1);

                ((GraphicView) graphicView).set_Alt_Cumul_Pos(altitude1,2);
                ((GraphicView) graphicView).set_Alt_Cumul_Neg(altitude2,2);
            }

            ((GraphicView) graphicView).setLocalizationCounter(gps_counter, 1);
            ((GraphicView) graphicView).setLocalizationCounter(net_counter, 2);
            ((GraphicView) graphicView).setLocalizationCounter(pas_counter, 3);
            ((GraphicView) graphicView).setLocalizationCounter(fus_counter, 4);

            ((GraphicView) graphicView).setWay(str_way);

            ((GraphicView) graphicView).setReferenceAccuracy(AppGlobals.Is_Reference_Data_Byte(fi,7),1,Ee);
            ((GraphicView) graphicView).setReferenceAccuracy(AppGlobals.Is_Reference_Data_Byte(fi,8),2,Ee);
            ((GraphicView) graphicView).setReferenceAccuracy(AppGlobals.Is_Reference_Data_Byte(fi,9),3,Ee);

            ((GraphicView) graphicView).setReferenceAccuracy(AppGlobals.Is_Reference_Data_Byte(fi,10),4,Ee);
            ((GraphicView) graphicView).setReferenceAccuracy(AppGlobals.Is_Reference_Data_Byte(fi,11),5,Ee);

            ((GraphicView) graphicView).setReferenceAccuracy(AppGlobals.Is_Reference_Data_Byte(fi,12),6,Ee);
            ((GraphicView) graphicView).setReferenceAccuracy(AppGlobals.Is_Reference_Data_Byte(fi,13),7,Ee);

            ((GraphicView) graphicView).setReferenceSNR(AppGlobals.Is_Reference_Data_Short(fi,166),1,Ee);
            ((GraphicView) graphicView).setReferenceSNR(AppGlobals.Is_Reference_Data_Short(fi,168),2,Ee);
            ((GraphicView) graphicView).setReferenceSNR(AppGlobals.Is_Reference_Data_Short(fi,170),3,Ee);

            // A zero at header offset 168 clears the first SNR value as well.
            snr_menu = AppGlobals.Is_Reference_Data_Short(fi, 168);

			if (snr_menu == 0) {
				((GraphicView)graphicView).setReferenceSNR(0, 1, Ee);
				// refresh the options menu so the noise item gets disabled
				invalidateOptionsMenu();
			}

            ((GraphicView) graphicView).setReferenceHBR(AppGlobals.Is_Reference_Data_Short(fi,172),1,Ee);
            ((GraphicView) graphicView).setReferenceHBR(AppGlobals.Is_Reference_Data_Short(fi,174),2,Ee);
            ((GraphicView) graphicView).setReferenceHBR(AppGlobals.Is_Reference_Data_Short(fi,176),3,Ee);

            ((GraphicView) graphicView).setReferenceSPO2(AppGlobals.Is_Reference_Data_Byte(fi,40),1,Ee);
            ((GraphicView) graphicView).setReferenceSPO2(AppGlobals.Is_Reference_Data_Byte(fi,41),2,Ee);
            ((GraphicView) graphicView).setReferenceSPO2(AppGlobals.Is_Reference_Data_Byte(fi,42),3,Ee);

            ((GraphicView) graphicView).setReferenceGSM(-AppGlobals.Is_Reference_Data_Byte(fi,43),1,Ee);
            ((GraphicView) graphicView).setReferenceGSM(-AppGlobals.Is_Reference_Data_Byte(fi,44),2,Ee);
            ((GraphicView) graphicView).setReferenceGSM(-AppGlobals.Is_Reference_Data_Byte(fi,45),3,Ee);

            // Header fields at fixed offsets are read straight from the file.
            fi.seek(Integer.valueOf(40));
            ((GraphicView) graphicView).setPedoThr(fi.readShort());  // Pedometer Threshold

            fi.seek(Integer.valueOf(46));
            ((GraphicView) graphicView).setWinTime(fi.readShort());   // Pedometer Window Time

            fi.seek(Integer.valueOf(254));
            // A negative byte at offset 254 sets is_Azimut to 1; zero or positive sets it to 0.
            byte Azimut  = fi.readByte();     // Azimuth or Course
            if (Azimut >= 0) AppGlobals.is_Azimut = 0;
            else AppGlobals.is_Azimut = 1;
            ((GraphicView) graphicView).setLocalizationCounter(lst_counter, 0);

            // The sign of the short at offset 142 selects distance profile index 1 (negative) or
            // 0.
            if (AppGlobals.Is_Reference_Data_Short(fi, 142) < 0)
                AppGlobals.setDistanceProfileIndex(1);
            else
                AppGlobals.setDistanceProfileIndex(0);


            // Duration is a long at offset 18, the segment count a byte at 55 and the spatial mode
            // a byte at 51.
            fi.seek(Integer.valueOf(18));
            if (way_sens.equals("T")) {
                ((GraphicView) graphicView).setDuration_To(fi.readLong());
                fi.seek(Integer.valueOf(55));
                ((GraphicView) graphicView).setNbr_Segments_To(fi.readByte());
                fi.seek(Integer.valueOf(51));
                ((GraphicView) graphicView).setSpatial_Mode_To(fi.readByte());
            } else {
                ((GraphicView) graphicView).setDuration_From(fi.readLong());
                fi.seek(Integer.valueOf(55));
                ((GraphicView) graphicView).setNbr_Segments_From(fi.readByte());
                fi.seek(Integer.valueOf(51));
                ((GraphicView) graphicView).setSpatial_Mode_From(fi.readByte());
            }

            // GetZoneString moves the file pointer, so the pointer is put back at offset 90 before
            // the height short is read.
            AppGlobals.GetZoneString(fi);
            fi.seek(Integer.valueOf(90));
            if (way_sens.equals("T")) {
                ((GraphicView) graphicView).setTotalHeightTo((int) (Alt_Max_To - Alt_Min_To));
                // The global height is taken from the file only when the altitude span is at least
                // 10; otherwise it is 0.
                if (AppGlobals.is_Delta(Alt_Max_To,Alt_Min_To) >= 10.0f) ((GraphicView) graphicView).setGlobalHeightPosTo(fi.readShort());

                else ((GraphicView) graphicView).setGlobalHeightPosTo((short) 0);
            }
            else
            {
                ((GraphicView) graphicView).setTotalHeightFr((int) (Alt_Max_Fr - Alt_Min_Fr));
                if (AppGlobals.is_Delta(Alt_Max_Fr,Alt_Min_Fr) >= 10.0f) ((GraphicView) graphicView).setGlobalHeightPosFr(fi.readShort());
                else ((GraphicView) graphicView).setGlobalHeightPosFr((short) 0);
            }

            ((GraphicView) graphicView).set_Barometer_Valid(with_Barometer);

            // The file is closed here on success; the catch block closes it on failure.
            fi.close();
            ((GraphicView) graphicView).setTouchModeOn();

        } catch (IOException e) {
            // On error the count read so far is returned; Run_Graphic uses it as the start index
            // for the second file.
            Log.e("tjs", "I/O Error !" + i);
            AppGlobals.close_Quietly(fi);
        }
        return i;
    }

    /**
     * Loads one or both track files for series D1 into the view. In modes 0 and 1 either file may
     * exist; mode 2 needs both binary files to exist. graphic_kind picks the primary or the
     * secondary file set and sets the matching record mode in AppGlobals. The first track is
     * always read, and the second only in mode 2, appended after the first.
     */
    void Run_Graphic(int D1) {

        // Counters are static, so each run starts them from zero.
        gps_counter = 0;
        fus_counter = 0;
        net_counter = 0;
        pas_counter = 0;
        lst_counter = 0;

        RandomAccessFile fi_1 = null;
        RandomAccessFile fi_2 = null;

        File file_1 = new File(mBinaryFileName_1);
        File file_2 = new File(mBinaryFileName_2);

        File file_1_GUI = new File(mBinUserFileName_1);
        File file_2_GUI = new File(mBinUserFileName_2);

        // The existence test uses the primary names even when graphic_kind 2 opens the secondary
        // files.
        if (((file_1.exists() || file_2.exists()) && mode !=2)
                || ((file_1.exists() && file_2.exists()) && mode ==2)) {

            if (graphic_kind == 1) {

                if (file_1.exists()) fi_1 = AppGlobals.Is_Open_Binary_File(mBinaryFileName_1);
                if (file_2.exists()) fi_2 = AppGlobals.Is_Open_Binary_File(mBinaryFileName_2);

                AppGlobals.set_Ref_File_Rec();

            } else  {

                if (file_1_GUI.exists()) fi_1 = AppGlobals.Is_Open_Binary_File(mBinUserFileName_1);
                if (file_2_GUI.exists()) fi_2 = AppGlobals.Is_Open_Binary_File(mBinUserFileName_2);

                AppGlobals.set_User_File_Rec();
            }

            if (fi_1 != null) nb_pts_1 = AppGlobals.Is_Nb_Elements_from_Binary(fi_1);
            else nb_pts_1 = 0;

			// The multi-segment flag comes from the first file, or 0 without one.
			if (fi_1 != null)  AppGlobals.multi_segment = (short) AppGlobals.Is_Reference_Data_Byte(fi_1,-151);
			else AppGlobals.multi_segment = 0;

            // With no points the run shows a toast and switches back to the primary files for the
            // next run.
            if (nb_pts_1 < 1) {
                AppGlobals.isToast(this,"Sorry, no Secondary Track !", Toast.LENGTH_LONG, 0);
                graphic_kind=1;
            } else {
				
                // The kind label comes from header byte 5 of the first file.
                if (fi_1 != null) file_kind_str = AppGlobals.is_File_Kind(AppGlobals.Is_Reference_Data_Byte(fi_1,5));

                ((GraphicView) graphicView).setPts(nb_pts_1);
                nb_pts_1 = Limit_Nbr_Of_Points(nb_pts_1);
                ((GraphicView) graphicView).setNbPts_1(nb_pts_1);
                ((GraphicView) graphicView).setNbPts_2(0);

                String way="T";
                // Equal names mean both sides use the same file, which gives media side index 3.
                if (mBinaryFileName_1.equals(mBinaryFileName_2)) dir = 3;
                else dir = 1;
                int F_Seek = 0;
                // F_Seek is the number of points read from the first file; the second file starts
                // at that view index.
                if (fi_1 != null) F_Seek = Read_The_File(fi_1, 0, D1, way);
                if (mode == 2) {
                    way="F";
                    if (fi_2 != null) nb_pts_2 = AppGlobals.Is_Nb_Elements_from_Binary(fi_2);
                    else nb_pts_2 = 0;
                    if (nb_pts_2 < 1) {
                        AppGlobals.isToast(this,"Sorry, no Secondary Track !", Toast.LENGTH_LONG, 0);
                    } else {
                        // The prefix keeps the first two characters of the first file's label and
                        // needs at least two of them.
                        file_kind_str = file_kind_str.substring(0, 2) + AppGlobals.is_File_Kind(10);
                        Control_Nbr_Of_Points();
                        ((GraphicView) graphicView).setPts(nb_pts_1 + nb_pts_2);
                        ((GraphicView) graphicView).setNbPts_2(nb_pts_2);
                        if (fi_2 != null) Read_The_File(fi_2, F_Seek, D1, way);
                    }
                }
                // Later runs rescale and repaint; the first run only clears the flag.
                if (!is_First) {
                    ((GraphicView) graphicView).Rescale_Data();
                    graphicView.postInvalidate();
                } else {
                    is_First = false;
                }
            }
            AppGlobals.close_Quietly(fi_1);
            AppGlobals.close_Quietly(fi_2);
            // The title is the file-kind prefix followed by the walk title from the intent.
            setTitle(file_kind_str + str_title);
        } else {
            AppGlobals.isToast(this," File Not Found !", Toast.LENGTH_LONG, 0);
        }
    }

    /**
     * Sets a new reference point whose UTC time is the view's reference date, then asks AppGlobals
     * to put the matching local photo into imgView. It shows the image and returns true when one
     * is found, otherwise hides it and returns false.
     */
    final boolean are_recurent_Pictures()
    {
        AppGlobals.ref_Point=new Point();
        AppGlobals.ref_Point.setTime_UTC(((GraphicView) graphicView).get_Ref_UTC_Date());
        if (AppGlobals.is_Local_Photo_Present(imgView,true)) {
            imgView.setVisibility(View.VISIBLE);
            return true;
        }
        imgView.setVisibility(View.INVISIBLE);
        return false;

    }

    private void audio_Timer() {

        // A one-element array, so AudioTimerTask and this activity share a value that the task can
        // change.
        final int[] Gd = {0};

        timer = new Timer();
        final TimerTask myTask = new AudioTimerTask(this, Gd);
        // Runs the task at once and then every 1000 ms.
        timer.schedule(myTask, 0, 1000);
    }


    /**
     * Static entry points that pass the view to the instance's long-click and video-seek handlers.
     */
    public static boolean onGraphicLongClick(GraphicActivity GA,View graphicView) { // Synchro Source
        return GA.handleLongClick(graphicView);
    }

    public static void rewindVideo(GraphicActivity GA,View graphicView) { // Rewind 30s with VideoController
        GA.seekBackward(graphicView);
    }

    public static void fastForwardVideo(GraphicActivity GA,View graphicView) { // FastForward 30s with VideoController
        GA.seekForward(graphicView);
    }


    /**
     * Clears the distance, step, pause and date totals of both sides so values from a previous
     * mode are not shown, pushes both axis selectors to AppGlobals and turns synchronization off.
     */
    private void init() {

            ((GraphicView) graphicView).setDistanceTo(0);
            ((GraphicView) graphicView).setDistanceFrom(0);

            ((GraphicView) graphicView).setSteps(0, 0);
            ((GraphicView) graphicView).setSteps(0, 1);

            ((GraphicView) graphicView).setReferencePause(0, 0);
            ((GraphicView) graphicView).setReferencePause(0, 1);

            ((GraphicView) graphicView).setReferenceDate_TO(0, 0);
            ((GraphicView) graphicView).setReferenceDate_TO(0, 1);
            ((GraphicView) graphicView).setReferenceDate_FROM(0, 0);
            ((GraphicView) graphicView).setReferenceDate_FROM(0, 1);

            AppGlobals.set_ARG_Direction(arg_direction);
            AppGlobals.set_MFI_Direction(mfi_direction);

            Synchro_Mode = 0;
    }

    /**
     * Starts synchronization from the current cursor. Any running timer is cancelled first. If a
     * player exists, it is stopped and rebuilt on the .3gp for the side shown, and audio is
     * started only when that file exists and plays longer than the side's track. Otherwise a plain
     * time scanner runs without audio. Both paths return false.
     */
    private boolean handleLongClick(View view) {
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        if (mPlayer != null) {
            mPlayer.stop();
            int date_rec = AppGlobals.getDate_Media();
            int dir2 = -1;
            // Outward side uses 3 when both tracks share one file and 1 otherwise; the return side
            // uses 2.
            if (((GraphicView) graphicView).is_To_Side()) {
                if (dir == 3) dir2 = 3;
                else dir2 = 1;
            }
            else dir2 = 2;

            mMediaFileName = AppGlobals.get_Root().getAbsolutePath() +
                    AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.media(AppGlobals.getUserWalkTitle()) + AppGlobals.term(dir2) + ".3gp";

            File media = new File(mMediaFileName);
            boolean good_DR = false;
            if (media.exists()) {
                // The old player is released before a new one is built for the side's file.
                mPlayer.release();
                mPlayer = AppGlobals.init_Media_Player(mMediaFileName, this);
                if (  (dir2==1||dir2==3) ? (((GraphicView) graphicView).getDuration_To() < mPlayer.getDuration()) :(((GraphicView) graphicView).getDuration_From() < mPlayer.getDuration()))
                    good_DR = true;
            }
            if (media.exists() && good_DR) {
                // The cursor is the media date stored in AppGlobals; getCursor resets it to 0 when
                // it is past the end of the audio.
                int cursor = getCursor(mPlayer, date_rec);

                mPlayer.seekTo(cursor);
                mPlayer.start();
                String sync12 = "Local Audio : " + AppGlobals.audio_ratio + " % \u00e0 ";
                if (((GraphicView)graphicView).is_To_Side()) {
                    // The clock time shown is the side's start date plus the cursor in
                    // milliseconds.
                    sync12 = sync12 + time_formater.format(start_Date_TO + cursor) ;
                    AppGlobals.isToast(view.getContext(),sync12, Toast.LENGTH_SHORT, 0);
                }
                else {
                    sync12 = sync12 + time_formater.format(start_Date_FR + cursor);
                    AppGlobals.isToast(view.getContext(), sync12, Toast.LENGTH_SHORT, 0);
                }
                with_Audio_Timer = true;

                // Sequential access is turned off and the one-second timer started before the
                // repaint.
                AppGlobals.is_Sequential_Access = false;
                audio_Timer();
                Synchro_Mode = 1;
                AppGlobals.isToast(view.getContext(),"Audio Scanner", 2, 3000);
                graphicView.postInvalidate();
                return false;
            }
        }
        Synchro_Mode = 1;
        AppGlobals.isToast(view.getContext(),"Time Scanner", 2, 0);
        AppGlobals.is_Sequential_Access = false;
        with_Audio_Timer = false;
        audio_Timer();
        graphicView.postInvalidate();
        return false;

    }

    /**
     * Moves the video 3 × 10000 = 30000 ms forward and sets the next frame resize to grow.
     */
    private void seekForward(View graphicView) { // 30s step
        VideoView videoView = this.videoView;
        videoView.seekTo(videoView.getCurrentPosition() + 3 * 10000);
        sens = 1;
    }

    /**
     * Moves the video 30000 ms back and sets the next frame resize to shrink.
     */
    private void seekBackward(View graphicView) { // 30s step
        VideoView videoView = this.videoView;
        videoView.seekTo(videoView.getCurrentPosition() - 3 * 10000);
        sens = -1;
    }


    /**
     * Shows which axis component the selector value 0–3 stands for; other values show nothing.
     */
    private void setDisplayChoice(int arg_dir) {
        if (arg_dir == 0) AppGlobals.isToast(this, "Resultant(R) \u21BB", Toast.LENGTH_SHORT, 0);
        else if (arg_dir == 1) AppGlobals.isToast(this, "Ground Component(Z) \u21A7", Toast.LENGTH_SHORT, 0);
        else if (arg_dir == 2) AppGlobals.isToast(this, "Lateral Component(X) \u21C6", Toast.LENGTH_SHORT, 0);
        else if (arg_dir == 3) AppGlobals.isToast(this, "Frontal Component(Y) \u21C5", Toast.LENGTH_SHORT, 0);

    }

    /**
     * Change Reference or Cloned Data Files
     */
    private void setRef_Or_Cloned() {
        // Toggles between the secondary (2) and primary (1) file sets, sets the matching read mode
        // and redraws the current series.
        if (!is_Pushed) {
            is_Pushed = true;
            graphic_kind = 2;
            // Secondary reading is selected only when are_Cloned_Files reports a nonzero result
            // for the walk title.
            if (AppGlobals.are_Cloned_Files("",AppGlobals.getUserWalkTitle(), 0) != 0) AppGlobals.set_User_File_Read();
            AppGlobals.isToast(this, "Secondary Track", Toast.LENGTH_SHORT, 0);
        } else {
            is_Pushed = false;
            graphic_kind = 1;
            AppGlobals.set_Ref_File_Read();
            AppGlobals.isToast(this, "Primary Track", Toast.LENGTH_SHORT, 0);
        }
        Run_Graphic(g3_kind);
    }

    /**
     * Setting both Files and way according to the navigation mode.
     */
    private void setting_Files_Name() {

        // Picks file names from mode. A file directory of 3 gives both tracks the same side-3
        // files and forces mode 0. Modes 0 and 1 set only the first names, so the second ones keep
        // earlier values; Run_Graphic reads them only in mode 2.
        str_way ="0";

        if (AppGlobals.get_File_Dir() == 3) {
            mBinaryFileName_1 = AppGlobals.getReadBinaryName(3);
            mBinUserFileName_1 =AppGlobals.getBinaryGuiName(3);

            mBinaryFileName_2 = AppGlobals.getReadBinaryName(3);
            mBinUserFileName_2 = AppGlobals.getBinaryGuiName(3);
            mode = 0;
        }
        else if (mode==0)
        {
            mBinaryFileName_1 = AppGlobals.getReadBinaryName(1);
            mBinUserFileName_1 = AppGlobals.getBinaryGuiName(1);
        }
        else if (mode==1)
        {
            mBinaryFileName_1 = AppGlobals.getReadBinaryName(2);
            mBinUserFileName_1 = AppGlobals.getBinaryGuiName(2);
            str_way="1";
        }
        else if  (mode == 2)
        {
            mBinaryFileName_1 = AppGlobals.getReadBinaryName(1);
            mBinaryFileName_2 = AppGlobals.getReadBinaryName(2);
            mBinUserFileName_1 = AppGlobals.getBinaryGuiName(1);
            mBinUserFileName_2 = AppGlobals.getBinaryGuiName(2);
            str_way="2";
        }
        // The first binary name becomes AppGlobals.file_Name.
        AppGlobals.file_Name = mBinaryFileName_1;

    }

    /**
     * Handles only key-down events for back, menu and the volume keys, and returns true without
     * calling super, so every key event ends here.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
                // For acceleration, gravity and rotation the current arg_direction is applied and
                // then advanced (3 wraps to 0); for other series mfi_direction is advanced first
                // and then applied. During playback the key only closes the media views.
                case KeyEvent.KEYCODE_MENU:         // MFI or ARG component choice
                    if (!is_PlayBack) {
                        if (g3_kind >= 14 && g3_kind <=16) {
                            setDisplayChoice(arg_direction);
                            AppGlobals.set_ARG_Direction(arg_direction);
                            Run_Graphic(g3_kind);
                            if (arg_direction < 3) arg_direction += 1;
                            else arg_direction = 0;
                        } else {
                            if (mfi_direction < 3) mfi_direction += 1;
                            else mfi_direction = 0;

                            setDisplayChoice(mfi_direction);
                            AppGlobals.set_MFI_Direction(mfi_direction);
                            Run_Graphic(g3_kind);
                        }
                    } else {
                        videoView.setVisibility(View.GONE);
                        imgView.setVisibility(View.GONE);
                        is_PlayBack = false;
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (!is_PlayBack) {
                        ((GraphicView) graphicView).incrementEvent_X(mBinaryFileName_1, mBinaryFileName_2, 0, false);
                        graphicView.postInvalidate();
                        if (media_Cursor) are_recurent_Pictures();
                    } else
                    {
                        sens = 1;
                        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
                        params.width += 64 * sens;
                        params.height += 64 * sens;
                        frameLayout.setLayoutParams(params);
                        videoView.start();
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (!is_PlayBack) {
                        ((GraphicView) graphicView).decrementEvent_X(mBinaryFileName_1, mBinaryFileName_2);
                        graphicView.postInvalidate();
                        if (media_Cursor) are_recurent_Pictures();
                    } else
                    {
                        sens = -1;
                        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
                        params.width += 64 * sens;
                        params.height += 64 * sens;
                        frameLayout.setLayoutParams(params);
                        videoView.start();
                    }
                    break;
            }
        }
        return true;
    }
    /**
     * Returns Cursor, or 0 with a toast when it is past the player's duration: with 60000 ms of
     * audio a cursor of 75000 becomes 0.
     */
    public int getCursor(MediaPlayer mPlayer, int Cursor) {
        int cursor_tp = Cursor;
        if (cursor_tp > mPlayer.getDuration()) {
            cursor_tp = 0;
            AppGlobals.isToast(this, "Audio can't be Synchronized !",Toast.LENGTH_SHORT, 0);
        }
        return cursor_tp;
    }

    @Override
    public void onConfigurationChanged(Configuration new_Config) {
        super.onConfigurationChanged(new_Config);
        // After a configuration change the action bar is shown or hidden by the AppGlobals helper.
        AppGlobals.is_Action_Bar_hide(this, getSupportActionBar());
    }


    /**
     * Activity creation
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_graphic);
        graphicView = findViewById(R.id.graph1);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.colorPrimaryLight)));

        Intent intent = getIntent();
        // The intent must carry a "Title" extra, or requireNonNull throws; "Way" must be a number,
        // or parseInt throws.
        str_title =  AppGlobals.is_Title(Objects.requireNonNull(intent.getStringExtra("Title")));
        str_way = intent.getStringExtra("Way");
        String fichier = intent.getStringExtra("File");
        mode = (short) Integer.parseInt(String.valueOf(str_way));
        // The read mode on entry is saved so onDestroy can restore it; a "File" extra that starts
        // with "S" selects the secondary files for this screen.
        user_file_read = AppGlobals.is_User_File_Read();
        if (fichier != null && fichier.startsWith("S")) AppGlobals.set_User_File_Read();
        else AppGlobals.set_Ref_File_Read();
        setting_Files_Name();

        graphicView.setBackgroundColor(Color.BLACK);
        // init and the first Run_Graphic must come before the media name is built, because
        // Run_Graphic sets dir.
        init();
        Run_Graphic(g3_kind);
        graphicView.setOnLongClickListener(new ActivityLongClickListener(this,1));

        // Audio file for the current side: root, media directory for the area, walk name, side
        // term from dir and ".3gp".
        mMediaFileName = AppGlobals.get_Root().getAbsolutePath() + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.media(AppGlobals.getUserWalkTitle()) + AppGlobals.term(dir) + ".3gp";
        mPlayer = AppGlobals.init_Media_Player(mMediaFileName,this);

        frameLayout = findViewById(R.id.frame_view);
        videoView = findViewById(R.id.playback_view);
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setVisibility(View.GONE);
        mediaController.setAnchorView(videoView);

        imgView = findViewById(R.id.image_bis);
        imgView.setVisibility(View.INVISIBLE);

        // The controller's next button jumps forward 30 s and its previous button jumps back 30 s.
        mediaController.setPrevNextListeners(
                v -> fastForwardVideo(this, v),
                v -> rewindVideo(this, v));
        AppGlobals.is_Out_From_Graphic=false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.graphic, menu);
        return true;
    }
    /**
     * Restores the read mode saved in onCreate and sets the record mode from the read directory
     * prefix ("R" selects primary). It then stops pending toasts and popups, cancels the timer,
     * releases the player and turns synchronization off.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //******* Files open
        //-------------------------------------------------
        if (user_file_read) AppGlobals.set_User_File_Read();
        else AppGlobals.set_Ref_File_Read();

        if (AppGlobals.readDirectory().startsWith("R")) AppGlobals.set_Ref_File_Rec();
        else AppGlobals.set_User_File_Rec();
        //-------------------------------------------------

        AppGlobals.stop_Toast();
        AppGlobals.stop_PopUp();
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer=null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        Synchro_Mode = 0;
        AppGlobals.is_Position_Showed = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes playback when it is on and reports the key as not handled; otherwise default
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            AppGlobals.isToast(this,"Escape Pressed !", Toast.LENGTH_SHORT, 0);
            media_Cursor=false;
            if (is_PlayBack) {
                videoView.setVisibility(View.GONE);
                imgView.setVisibility(View.GONE);
                is_PlayBack=false;
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Menus Action processing
     */


    @Override
    public boolean onOptionsItemSelected(MenuItem menu_Item) {

        // Every item first removes pending toasts and popups; each branch ends with the superclass
        // result.
        AppGlobals.stop_Toast();
        AppGlobals.stop_PopUp();

        int id = menu_Item.getItemId();

        // Outward track: reload files and series, then rebuild the player for the side dir that
        // Run_Graphic set.
        if (id == R.id.itemGraphic_1) {
            mode = 0;
            setting_Files_Name();
            init();
            Run_Graphic(g3_kind);
            mMediaFileName = AppGlobals.get_Root().getAbsolutePath() + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.media(AppGlobals.getUserWalkTitle()) + AppGlobals.term(dir) + ".3gp";
            if (mPlayer != null) mPlayer.release();
            mPlayer = AppGlobals.init_Media_Player(mMediaFileName,this);
            AppGlobals.isToast(this, "TO or OW Track", Toast.LENGTH_SHORT, 0);
            if (timer != null) timer.cancel();
            return super.onOptionsItemSelected(menu_Item);
        }

        if (id == R.id.itemGraphic_2) {
            mode = 1;
            setting_Files_Name();
            init();
            Run_Graphic(g3_kind);
            // dir is set to 2 after Run_Graphic, so the player is built on the return-side audio.
            dir = 2;
            mMediaFileName = AppGlobals.get_Root().getAbsolutePath() + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.media(AppGlobals.getUserWalkTitle()) + AppGlobals.term(dir) + ".3gp";
            if (mPlayer != null) mPlayer.release();
            mPlayer = AppGlobals.init_Media_Player(mMediaFileName,this);
            AppGlobals.isToast(this, "BACK or OW Track", Toast.LENGTH_SHORT, 0);
            if (timer != null) timer.cancel();
            return super.onOptionsItemSelected(menu_Item);
        }

        // Both tracks: playback is closed and the audio paused before the two files are reloaded;
        // the player is not rebuilt.
        if (id == R.id.itemGraphic_3) {
            videoView.setVisibility(View.GONE);
            imgView.setVisibility(View.GONE);
            is_PlayBack=false;
            if (mPlayer != null) mPlayer.pause();
            mode = 2;
            setting_Files_Name();
            init();
            Run_Graphic(g3_kind);
            AppGlobals.isToast(this, "TO and BACK Tracks", Toast.LENGTH_SHORT, 0);
            if (timer != null) timer.cancel();
            return super.onOptionsItemSelected(menu_Item);
        }

        if (id == R.id.itemGraphic_4) {
            AppGlobals.isToast(this, "Primary or Secondary Track", Toast.LENGTH_SHORT, 0);
            setRef_Or_Cloned();
            return super.onOptionsItemSelected(menu_Item);
        }

        // Closes any playback and asks the view to change what it displays.
        if (id == R.id.itemGraphic_5) {
            if (is_PlayBack) {
                videoView.setVisibility(View.GONE);
                imgView.setVisibility(View.GONE);
            }
            is_PlayBack=false;
            ((GraphicView) graphicView).setShowDisplay();
            graphicView.postInvalidate();
            return super.onOptionsItemSelected(menu_Item);
        }
        // Media item. When no .mp4 exists, audio with a nonzero duration is played from the stored
        // media date with the one-second timer, otherwise only the timer is started; then a
        // matching photo, if found, turns on photo playback. When an .mp4 exists, it plays in the
        // video view from the stored date. A second use while playback is on turns everything off.
        if (id == R.id.itemGraphic_6) { // Media Menu click

            if (!is_PlayBack) {
                int date_rec = AppGlobals.getDate_Media();
                mMediaFileName = AppGlobals.get_Root().getAbsolutePath() + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.media(AppGlobals.getUserWalkTitle()) + AppGlobals.term(dir) + ".mp4";
                File videoMedia = new File(mMediaFileName);
                if (!videoMedia.exists()) {
                    // A zero duration means the player has no usable audio, so only the timer
                    // runs.
                    if ((mPlayer != null)&&(mPlayer.getDuration()!=0)) {
                        is_PlayBack=true;
                        int dir2 = -1;
                        if (((GraphicView)graphicView).is_To_Side()) {
                            if (dir == 3) dir2 = 3;
                            else dir2 = 1;
                        } else
                            dir2 = 2;
                        mMediaFileName = AppGlobals.get_Root().getAbsolutePath() + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.media(AppGlobals.getUserWalkTitle()) + AppGlobals.term(dir2) + ".3gp";
                        mPlayer = AppGlobals.init_Media_Player(mMediaFileName,this);
                        if (mPlayer!=null) {
                            int cursor = getCursor(mPlayer, date_rec);

                            mPlayer.seekTo(cursor);
                            mPlayer.start();
                            String sync12 = "Local Audio : " + AppGlobals.audio_ratio + " % at ";
                            if (((GraphicView) graphicView).is_To_Side()) {
                                sync12 = sync12 + time_formater.format(start_Date_TO + cursor);

                                AppGlobals.isToast(this,sync12, Toast.LENGTH_SHORT, 0);
                            } else {
                                sync12 = sync12 + time_formater.format(start_Date_FR + cursor);
                                AppGlobals.isToast(this, sync12 , Toast.LENGTH_SHORT, 0);
                            }
                            with_Audio_Timer = true;
                            Synchro_Mode = 1;
                            audio_Timer();
                        }
                        else
                            AppGlobals.isToast(this,"No Audio Sync", Toast.LENGTH_LONG, 0);

                    }
                    else {
                        with_Audio_Timer = true;
                        Synchro_Mode = 1;
                        audio_Timer();
                    }
                    // A matching photo turns on playback mode and photo refresh on cursor moves; a
                    // player with zero duration and no photo gives the not-found toast.
                    if (are_recurent_Pictures())
                    {
                        is_PlayBack = true;
                        media_Cursor=true;

                    }
                    else if (((mPlayer != null)&&(mPlayer.getDuration()==0)))
                        AppGlobals.isToast(this," File Not Found !", Toast.LENGTH_LONG, 0);
                } else {
                    is_PlayBack = true;
                    videoView.setVideoPath(AppGlobals.get_Root().getAbsolutePath() + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.media(AppGlobals.getUserWalkTitle()) + AppGlobals.term(dir) + ".mp4");
                    AppGlobals.isToast(this, "Permanent Video : " + AppGlobals.getUserWalkTitle(), Toast.LENGTH_SHORT, 0);
                    frameLayout.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.VISIBLE);
                    // The stored media date is also the video start position in milliseconds.
                    videoView.seekTo(date_rec);
                    videoView.start();
                }

            } else {
                is_PlayBack=false;
                AppGlobals.isToast(this,"Media OFF", Toast.LENGTH_SHORT,0);
                videoView.setVisibility(View.GONE);
                imgView.setVisibility(View.GONE);
                if (mPlayer != null) mPlayer.stop();

            }
            return super.onOptionsItemSelected(menu_Item);
        }

        // Turning synchronization off also stops the timer and the audio; turning it on only sets
        // the flag.
        if (id == R.id.itemGraphic_7) {
            if (Synchro_Mode == 0) {
                Synchro_Mode = 1;
                AppGlobals.isToast(this,"Synchronization ON", Toast.LENGTH_SHORT, 0);
            } else if (Synchro_Mode == 1) {
                Synchro_Mode = 0;
                AppGlobals.isToast(this,"Synchronization OFF", Toast.LENGTH_SHORT, 0);
                if (timer != null) {
                    timer.purge();
                    timer.cancel();
                }
                if (mPlayer != null) mPlayer.stop();
            }
            return super.onOptionsItemSelected(menu_Item);
        }

        // Announces the resize direction from the current sens and then flips it. It also resets
        // arg_direction to 0 and mfi_direction to 3, and cancels the timer.
        if (id == R.id.itemGraphic_8) {
            StringBuilder Sens1 = new StringBuilder();

            if (sens == 1) Sens1.append("Decreasing");
            else Sens1.append("Increasing");

            AppGlobals.isToast(this, Sens1 + " Video Window", Toast.LENGTH_SHORT, 0);
            sens = -sens;
            arg_direction = 0;
            mfi_direction = 3;
            if (timer != null) timer.cancel();
            return super.onOptionsItemSelected(menu_Item);

        }


        if (id == R.id.itemGraphic_9) {
            AppGlobals.isToast(this,"Distance Spent", Toast.LENGTH_SHORT, 0);
            g3_kind = 11;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }

        if (id == R.id.itemGraphic_10) {
            AppGlobals.isToast(this,"Remoteness", Toast.LENGTH_SHORT, 0);
            g3_kind = 10;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }
        // Alternates horizontal speed (series 0) and vertical speed (series 8) on each use.
        if (id == R.id.itemGraphic_11) {
            boolean hs = is_H_Speed;
            is_H_Speed = !hs;
            if (!hs) {
                AppGlobals.isToast(this,"Horizontal Speed", Toast.LENGTH_SHORT, 0);
                g3_kind = 0;
            } else {
                AppGlobals.isToast(this,"Vertical Speed", Toast.LENGTH_SHORT, 0);
                g3_kind = 8;
            }

            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }

        if (id == R.id.itemGraphic_12) {
            AppGlobals.isToast(this, "Barometric Elevation", Toast.LENGTH_SHORT, 0);
            g3_kind = 12;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }

        if (id == R.id.itemGraphic_13) {
            AppGlobals.isToast(this, "Heart Rate", Toast.LENGTH_SHORT, 0);
            g3_kind = 19;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }

        if (id == R.id.itemGraphic_14) {
            AppGlobals.isToast(this, "Blood Oxygen", Toast.LENGTH_SHORT, 0);
            g3_kind = 23;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }

        // The three-axis items plot with the current arg_direction and then advance it, so
        // repeated taps cycle R, Z, X, Y.
        if (id == R.id.itemGraphic_15) {
            AppGlobals.isToast(this,"3 Axis Acceleration", Toast.LENGTH_SHORT, 0);
            g3_kind = 14;
            setDisplayChoice(arg_direction);
            AppGlobals.set_ARG_Direction(arg_direction);
            Run_Graphic(g3_kind);
            if (arg_direction < 3) arg_direction += 1;
            else arg_direction = 0;
            return super.onOptionsItemSelected(menu_Item);
        }
        if (id == R.id.itemGraphic_16) {
            AppGlobals.isToast(this,"3 Axis Rotation", Toast.LENGTH_SHORT, 0);
            g3_kind = 16;
            setDisplayChoice(arg_direction);
            AppGlobals.set_ARG_Direction(arg_direction);
            Run_Graphic(g3_kind);
            if (arg_direction < 3) arg_direction += 1;
            else arg_direction = 0;
            return super.onOptionsItemSelected(menu_Item);
        }

        if (id == R.id.itemGraphic_17) {
            AppGlobals.isToast(this,"3 Axis Gravity", Toast.LENGTH_SHORT, 0);
            g3_kind = 15;
            setDisplayChoice(arg_direction);
            AppGlobals.set_ARG_Direction(arg_direction);
            Run_Graphic(g3_kind);
            if (arg_direction < 3) arg_direction += 1;
            else arg_direction = 0;
            return super.onOptionsItemSelected(menu_Item);
        }

        // Magnetic field uses mfi_direction with the same apply-then-advance cycle.
        if (id == R.id.itemGraphic_18) {
            AppGlobals.isToast(this,"3 Axis Magnetic Field", Toast.LENGTH_SHORT, 0);
            g3_kind = 9;
            setDisplayChoice(mfi_direction);
            AppGlobals.set_MFI_Direction(mfi_direction);
            Run_Graphic(g3_kind);
            if (mfi_direction < 3) mfi_direction += 1;
            else mfi_direction = 0;
            return super.onOptionsItemSelected(menu_Item);

        }

        if (id == R.id.itemGraphic_19) {
            AppGlobals.isToast(this,"Atmospheric Pressure", Toast.LENGTH_SHORT, 0);
            g3_kind = 2;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }
        if (id == R.id.itemGraphic_20) {
            AppGlobals.isToast(this,"Ambient Temperature", Toast.LENGTH_SHORT, 0);
            g3_kind = 3;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }
        if (id == R.id.itemGraphic_21) {
            AppGlobals.isToast(this,"Relative Humidity", Toast.LENGTH_SHORT, 0);
            g3_kind = 4;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }
        if (id == R.id.itemGraphic_22) {
            AppGlobals.isToast(this,"Ambient Light", Toast.LENGTH_SHORT, 0);
            g3_kind = 18;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }
        if (id == R.id.itemGraphic_23) {
            AppGlobals.isToast(this,"Ambient Noise", Toast.LENGTH_SHORT, 0);
            g3_kind = 1;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }
        if (id == R.id.itemGraphic_24) {
            AppGlobals.isToast(this,"GSM Signal", Toast.LENGTH_SHORT, 0);
            g3_kind = 22;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }
        if (id == R.id.itemGraphic_25) {
            AppGlobals.isToast(this,"Roll Angle", Toast.LENGTH_SHORT, 0);
            g3_kind = 5;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }

        if (id == R.id.itemGraphic_26) {
            AppGlobals.isToast(this,"Pitch Angle", Toast.LENGTH_SHORT, 0);
            g3_kind = 6;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }

        // The plot and the toast both use the current range flag, which is then flipped for the
        // next tap.
        if (id == R.id.itemGraphic_27) {
            g3_kind = 7;
            Run_Graphic(g3_kind);
            StringBuilder sb = new StringBuilder();
            sb.append("Azimuth/Course : ");
            if (is_Angle_180) AppGlobals.isToast(this,sb.append("-180°→+180° ").toString(), Toast.LENGTH_SHORT, 0);
            else AppGlobals.isToast(this,sb.append("0°→360°").toString(), Toast.LENGTH_SHORT, 0);
            is_Angle_180 = !is_Angle_180;
            return super.onOptionsItemSelected(menu_Item);
        }
        if (id == R.id.itemGraphic_28) {
            AppGlobals.isToast(this,"Latitude", Toast.LENGTH_SHORT, 0);
            g3_kind = 20;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }
        if (id == R.id.itemGraphic_29) {
            AppGlobals.isToast(this,"Longitude", Toast.LENGTH_SHORT, 0);
            g3_kind = 21;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }

        if (id == R.id.itemGraphic_30) {
            AppGlobals.isToast(this,"Magnetic, Heart Rate, Gravity and Speed Alarms", Toast.LENGTH_SHORT, 0);
            g3_kind = 17;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }

        if (id == R.id.itemGraphic_31) {
            AppGlobals.isToast(this,"Localization Accuracy", Toast.LENGTH_SHORT, 0);
            g3_kind = 13;
            Run_Graphic(g3_kind);
            return super.onOptionsItemSelected(menu_Item);
        }

        // Closes playback when it is on; otherwise captures the graph view through hard_Copy.
        if (id == R.id.itemGraphic_32) {

            if (is_PlayBack)
            {
                videoView.setVisibility(View.GONE);
                imgView.setVisibility(View.GONE);
                is_PlayBack=false;
            }
            else
            AppGlobals.hard_Copy(graphicView,false);
            return super.onOptionsItemSelected(menu_Item);
        }

        // resize the video window and resume playback
        if (id == R.id.action_settings) {
            if (is_PlayBack) {
                // Saves the video position as the media date before resizing the frame by 64
                // pixels in the sens direction.
                AppGlobals.setDate_Media(videoView.getCurrentPosition());
                ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
                params.width += 64 * sens;
                params.height += 64 * sens;
                frameLayout.setLayoutParams(params);
                videoView.start();
            }
            return super.onOptionsItemSelected(menu_Item);
        }

        // Switches the view to its map display, marks the position as shown and closes the screen.
        if (id == R.id.action_search) {

            AppGlobals.popup_Kind = 0;
            is_PlayBack=false;
            videoView.setVisibility(View.GONE);
            imgView.setVisibility(View.GONE);
            ((GraphicView) graphicView).setViewOnMap();
            graphicView.postInvalidate();
            if (timer != null) timer.cancel();
            AppGlobals.is_Position_Showed = true;
            finish();
            return super.onOptionsItemSelected(menu_Item);
        }

        return super.onOptionsItemSelected(menu_Item);
    }
    /**
     *  Options menus enable/disable according to data availability before the menu appears
     */

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem itemMedia = menu.findItem(R.id.itemGraphic_6);
        MenuItem itemTest = menu.findItem(R.id.itemGraphic_7);
        MenuItem itemHBR = menu.findItem(R.id.itemGraphic_13);
        MenuItem itemSPO2 = menu.findItem(R.id.itemGraphic_14);
        MenuItem itemSPL = menu.findItem(R.id.itemGraphic_19);
        MenuItem itemTMP = menu.findItem(R.id.itemGraphic_20);
        MenuItem itemHUM = menu.findItem(R.id.itemGraphic_21);
        MenuItem itemNOI = menu.findItem(R.id.itemGraphic_23);


        // Same side rule as in handleLongClick, so the title checks the audio that a long click
        // would use.
        int dir2 = -1;
        if (((GraphicView)graphicView).is_To_Side()) {
            if (dir == 3) dir2 = 3;
            else dir2 = 1;
        }
        else dir2 = 2;

        mMediaFileName = AppGlobals.get_Root().getAbsolutePath() + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) +
                AppGlobals.media(AppGlobals.getUserWalkTitle()) + AppGlobals.term(dir2) + ".3gp";

        File media = new File(mMediaFileName);

        itemTest.setEnabled(true);

        // The note mark is added only when the side's audio file exists.
        if (Synchro_Mode == 0) {
            if (media.exists())
                itemTest.setTitle(getString(R.string.graphic_settings_item_7) + " 0N (♫)");
            else
                itemTest.setTitle(getString(R.string.graphic_settings_item_7) + " OFF");
        } else if (Synchro_Mode == 1) {
            if (media.exists())
                itemTest.setTitle(getString(R.string.graphic_settings_item_7) + " OFF (♫)");
            else
                itemTest.setTitle(getString(R.string.graphic_settings_item_7) + " OFF");
        }
        // These fields hold the last point of the last file read, so one zero final sample
        // disables its item.
        itemHBR.setEnabled(hbr != 0);
        itemSPO2.setEnabled(spO2 != 0);
        itemSPL.setEnabled(prs_int != 0);
        itemTMP.setEnabled(temp != 0);
        itemHUM.setEnabled(hum != 0);


        // Drops the last four characters, the extension, from the media name of last_Name.
        String head = AppGlobals.media(AppGlobals.last_Name).substring(0, AppGlobals.media(AppGlobals.last_Name).length() - 4);

        String suff = "";

        int M = AppGlobals.are_Media_Files(AppGlobals.getArea(), head, ".mp4");
        int N = AppGlobals.are_Media_Files(AppGlobals.getArea(), head, ".jpg");
        int T = AppGlobals.are_Media_Files(AppGlobals.getArea(), head, ".3gp");

        // Video wins over photos, and photos (only when more than 60) win over audio; the chosen
        // symbol marks the media item.
        if (M != 0) suff = " \u274A";
        else if (N > 60) suff = " ◈";
        else if (T != 0) suff = " \u266B";

        // The symbol is inserted after the seventh character of the item's string, which must have
        // at least seven characters.
        String title = getString(R.string.graphic_settings_item_6).substring(0,7)+suff+getString(R.string.graphic_settings_item_6).substring(7);

        if (is_PlayBack)
            title = title + " OFF ";
        else title = title  + " ON ";

        itemMedia.setTitle(title);

        // The media item can be selected only when some media kind was found.
        if (!suff.isEmpty()) {
            itemMedia.setEnabled(true);
        } else itemMedia.setEnabled(false);

        if (snr_menu==0) itemNOI.setEnabled(false);
        else itemNOI.setEnabled(true);

        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Maps an alarm flag byte to the value plotted on the alarm graphic.
     */
    private int is_Alarm_Code(byte src) {
        // Maps the point code byte to the level drawn for the alarm series: 18 gives 5000, 35
        // gives -5000, 100 gives -2000. Values in the gaps between ranges, and negative bytes,
        // give 0.
        if ((src >= 9) && (src <= 12))
            return 2000;
        else if ((src >= 17) && (src <= 20))
            return 5000;
        else if ((src >= 25) && (src <= 28))
            return 3000;
        else if ((src >= 33) && (src <= 36))
            return -5000;
        else if ((src >= 41) && (src <= 44))
            return 3000;
        else if ((src >= 49) && (src <= 52))
            return 10000;
        else if ((src >= 57) && (src <= 60))
            return 3000;
        else if (((src >= 65) && (src <= 68))
                || ((src >= 73) && (src <= 76))
                || ((src >= 81) && (src <= 84))
                || ((src >= 89) && (src <= 92))
                || ((src >= 97) && (src <= 104))
                || ((src >= 105) && (src <= 108)))
            return -2000;
        else if ((src >= 113) && (src <= 116))
            return 10000;
        else if ((src >= 121) && (src <= 124))
            return 3000;
        else return 0; // No Alarm

    }


}
