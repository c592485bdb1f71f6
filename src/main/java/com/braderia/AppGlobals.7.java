package com.braderia;
import android.content.Context;
import android.net.ConnectivityManager;

/**
 * This class holds shared static state and builds the text of the environment, performance,
 * position and user panels from a Point. Each builder returns init_str followed by its own lines.
 */
public abstract class AppGlobals {

    static ConnectivityManager connect_mgr;
    static int lat_init;
    static int lon_init;
    static short way_kind;
    public static int display_Mode;
    public static short is_Azimut;
    public static int panorama_Heading;
    public static int panorama_Elevation;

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
                .append(this_point.getRotation_R(60.0f))
                .append(" Rpm\n(X : ")
                .append((int) (this_point.getRotation_X(60.0f) *10) / 10.0f)
                .append(", Y : ")
                .append((int) (this_point.getRotation_Y(60.0f) *10) / 10.0f)
                .append(", Z : ")
                .append((int) (this_point.getRotation_Z(60.0f) *10) / 10.0f)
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
                .append(") m/s\u00B2\nRotation Speed : ").append(this_point.getRotation_R(60.0f))
                .append(" Rpm\n(X : ")
                .append((int) (this_point.getRotation_X(60.0f)*10f) / 10.0f)
                .append(", Y : ")
                .append((int) (this_point.getRotation_Y(60.0f)*10f) / 10.0f)
                .append(", Z : ")
                .append((int) (this_point.getRotation_Z(60.0f)*10f)/10f)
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

}
