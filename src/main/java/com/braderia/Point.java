/*
 * Holds one recorded sample: position, time, motion and orientation sensors, heights, weather, and
 * body readings, many kept in compact fields (short, byte, scaled int). The setters store raw
 * values unchanged, and the getters turn them into display values by scaling, truncating or
 * rounding, and by reading some signed fields as unsigned 8- or 16-bit numbers. getPressure also
 * borrows the sign of strength as one extra bit, so the two raw values must be set as a matching
 * pair. getSpeed and getTemperature choose their output from units passed in or held in
 * AppGlobals.
 */
package com.braderia;

class Point {

    private float alt_total;
    private String way;

    private int
            number = 0,
            latitude = 0,
            longitude = 0;

    private long
            time_UTC = 0;

    private short
            altitude = 0;

    private int
            distance = 0;

    private short
            azimuth = 0,
            h_speed = 0;

    private float
            v_speed = 0f;

    private short
            magnetic_X = 0,
            magnetic_Y = 0,
            magnetic_Z = 0;

    private short
            gravity_X = 0,
            gravity_Y = 0,
            gravity_Z = 0;

    private short
            acceler_X = 0,
            acceler_Y = 0,
            acceler_Z = 0;

    private short
            rotation_X = 0,
            rotation_Y = 0,
            rotation_Z = 0;

    private int
            accuracy_GPS = 0;

    private short
            roll = 0,
            pitch = 0,
            slope = 0;

    private byte
            location = 0;

    private short
            pressure = 0,
            humidity = 0,
            temperature = 0;

    private int
            luminosity = 0;

    private float
            height_pos = 0,
            height_neg = 0,
            alt_global_pos = 0,
            alt_global_neg = 0;

    private byte
            snr = 0,
            hbr = 0,
            spo2 = 0;

    /**
     * Only the magnitude of strength is a strength; getPressure reads its sign as the lowest bit
     * of the pressure value.
     */
    private byte
            strength = 0,
            alt_decimal = 0;

    // nb
    private int
            nb_steps = 0;

    private float
            performance = 0f;

    private float
            energy = 0f;

    private long
            duration = 0;

    private int
            locomotion = 0;

    private long
            pause_Time = 0;

    private int
            weather = 0,
            nb_positions = 0;

    public Point() {
    }

    /**
     * Magnitude of the raw components times 10, truncated, then divided by 1000: components 300,
     * 400, 0 give 500, then 5000, then 5.0. getGravity_R works the same way.
     */
    public float getAcceler_R() {
        return (int)(10*Math.sqrt(acceler_X*acceler_X + acceler_Y*acceler_Y + acceler_Z*acceler_Z))/1000f;
    }

    /**
     * Cuts to one decimal by truncation toward zero: 987 gives 98.7, then 98, then 9.8, and -987
     * gives -9.8. The Y and Z getters and the gravity getters follow the same rule.
     */
    public float getAcceler_X() {
        return ((int) (0.1f*acceler_X))/10f;
    }

    public float getAcceler_Y() {
        return ((int) (0.1f*acceler_Y))/10f;
    }

    public float getAcceler_Z() {
        return ((int) (0.1f*acceler_Z))/10f;
    }

    public int getAccuracy_GPS() {
        return accuracy_GPS;
    }

    /**
     * alt_decimal adds hundredths to the whole altitude before the result is cut to one decimal:
     * 123 and 45 give 1234.5, then 1234, then 123.4.
     */
    public float getAltitude() {
        return ((int) (10*altitude + 0.1f*alt_decimal))/10f;
    }

    public short getAzimuth() {
        return azimuth;
    }

    /**
     * Divides by 10 with truncation, then by 1000: 123456 gives 12345.6, then 12345, then 12.345.
     */
    public float getDistance() {
        return ((int) (distance/10f))/1000f;
    }

    public long getDuration() {
        return duration;
    }

    public float getEnergy() {
        return energy;
    }

    /**
     * The test uses the integer part, so magnitudes under 1, such as -0.7, print " 0". Otherwise
     * the rounded magnitude always gets a "-" whatever the stored sign, so -12.6 prints "-13".
     */
    public String getGlobalNegHeight_Str() {
        int val = (int) (alt_global_neg);
        if (val !=0) {
            return "-"+(int)(Math.abs(alt_global_neg) + 0.5f);
        } else {
            return " 0";
        }
    }

    /**
     * Same as the negative form but with a "+" prefix: 4.5 prints "+5", and 0.9 prints " 0".
     */
    public String getGlobalPosHeight_Str() {
        int val = (int) (alt_global_pos);
        if (val !=0) {
            return "+"+(int)(Math.abs(alt_global_pos) + 0.5f);
        } else {
            return " 0";
        }
    }

    public float getGravity_R() {
        return (int)(10*Math.sqrt(gravity_X*gravity_X + gravity_Y*gravity_Y + gravity_Z*gravity_Z))/1000f;
    }

    public float getGravity_X() {
        return ((int) (0.1f*gravity_X))/10f;
    }

    public float getGravity_Y() {
        return ((int) (0.1f*gravity_Y))/10f;
    }

    public float getGravity_Z() {
        return ((int) (0.1f*gravity_Z))/10f;
    }

    /**
     * Reads the byte as unsigned 0..255, so a stored -56 returns 200.
     */
    public short getHBR() {
        return (short) (hbr <0 ? 256 + hbr : hbr);
    }

    /**
     * Rounds to one decimal: 4567 gives 456.7 plus 0.5, then 457, then 45.7.
     */
    public float getHumidity() {
        return ((int)(humidity/10f+0.5f))/10f;
    }

    public int getLatitude() {
        return latitude;
    }

    public byte getLocation() {
        return location;
    }

    public int getLocomotion() {
        return locomotion;
    }

    public int getLongitude() {
        return longitude;
    }

    /**
     * The raw value is 1000 times the base-10 logarithm, rounded back to an integer: 3000 gives
     * 1000, and 0 gives 1.
     */
    public int getLuminosity() {
        return (int) (Math.pow(10, (luminosity)/1000.0)+0.5);
    }

    /**
     * Unlike the component getters, which return the raw shorts, the magnitude is divided by 10:
     * components 30, 40, 0 give 50, then 5.0.
     */
    public float getMagnetic_R() {
        return ((int) (Math.sqrt(magnetic_X * magnetic_X + magnetic_Y * magnetic_Y + magnetic_Z * magnetic_Z)))/10f;
    }

    public float getMagnetic_X() {
        return magnetic_X;
    }

    public float getMagnetic_Y() {
        return magnetic_Y;
    }

    public float getMagnetic_Z() {
        return magnetic_Z;
    }

    public int getMeteo() {
        return weather;
    }

    public int getNb_Steps() {
        return nb_steps;
    }

    public int getNb_positions() {
        return nb_positions;
    }

    public int getNegHeight() {
        return (int)(Math.abs(height_neg) + 0.5f);
    }

    /**
     * Rounds the magnitude to one decimal, so -3.46 gives 34.6 plus 0.5, then 35, then "-3.5". As
     * with the global form, anything whose magnitude is below 1 prints " 0".
     */
    public String getNegHeight_Str() {
        int val = (int) (height_neg);
        if (val !=0) {
            return "-"+((int)(10*Math.abs(height_neg) + 0.5f))/10f;
        } else {
            return " 0";
        }
    }

    public int getNumber() {
        return number;
    }

    public long getPauseTime() {
        return pause_Time;
    }

    public float getPerf() {
        return performance;
    }

    public short getPitch() {
        return pitch;
    }

    public int getPosHeight() {
        return (int) (Math.abs(height_pos) + 0.5f);
    }

    public String getPosHeight_Str() {
        int val = (int) (height_pos);
        if (val !=0) {
            return "+"+((int)(10*Math.abs(height_pos) + 0.5f))/10f;
        } else {
            return " 0";
        }
    }

    /**
     * pressure is read as unsigned 16-bit and doubled, and a negative strength adds 1: raw -15000
     * with strength -5 gives 50536 × 2 + 1 = 101073, then 1010.73.
     */
    public float getPressure() {
        int sign = strength < 0 ? 1 : 0;
        return (((pressure < 0 ? 65536 + pressure : pressure ) * 2) + sign)/100f;
    }

    public short getRoll() {
        return roll;
    }

    /**
     * The magnitude is scaled by system_scale / 628.3185..., truncated, then divided by 10. With
     * rotation_X 6284, the others 0 and scale 1, it gives 10.0012, then 10, then 1.0, while 6283
     * gives 9.9997 and only 0.9.
     */
    public float getRotation_R(float system_scale) {
        double rot_R = Math.sqrt(rotation_X * rotation_X + rotation_Y * rotation_Y + rotation_Z * rotation_Z);
        return ((int) (rot_R * system_scale / 628.3185424804688))/10f;
    }

    /**
     * Same scaling per component; the Y and Z getters match.
     */
    public float getRotation_X(float system_scale) {
        return ((int) (rotation_X / 628.31854f * system_scale))/10f;
    }

    public float getRotation_Y(float system_scale) {
        return ((int) (rotation_Y / 628.31854f * system_scale))/10f;
    }

    public float getRotation_Z(float system_scale) {
        return ((int) (rotation_Z / 628.31854f * system_scale))/10f;
    }

    public short getSNR() {
        return snr;
    }

    public short getSPO2() {
        return spo2;
    }

    /**
     * Clamps to -128..127, but exactly -128 returns 0 while anything below it returns -128.
     */
    public short getSlope() {
        if (slope > 127) {
            return 127;
        } else if (slope < -128) {
            return -128;
        } else {
            return slope == -128 ? 0 : slope;
        }
    }

    /**
     * Unit 11 multiplies the signed raw value by AppGlobals.C_KT and rounds to hundredths. Any
     * other unit reads h_speed as unsigned 16-bit and truncates 0.036 × raw to one decimal: 1000
     * gives 36.0, and -1 is read as 65535 and gives 2359.2.
     */
    public float getSpeed(int spd_unit) {
        float spd_Out;
        if (spd_unit == 11) {
            spd_Out = (int) (AppGlobals.C_KT * h_speed +0.5f)/100f;
        } else {
            spd_Out = h_speed >= 0 ? (int) (0.36f * h_speed)/10f : (int) (0.36f * (65536f + h_speed))/10f;
        }
        return spd_Out;
    }

    /**
     * Only the magnitude is returned, since the sign belongs to getPressure; for a byte the added
     * 0.5 never changes the result.
     */
    public int getStrength() {
        return (int) (Math.abs(strength) + 0.5f);
    }

    /**
     * The raw value is hundredths of a degree Celsius. temp_unit 1 gives 2500 as "25.0°C", and any
     * other unit gives 320 + 0.18 × 2500 = 770, then "77.0°F", with truncation.
     */
    public String getTemperature() {
        if (AppGlobals.temp_unit == 1) {
            return ((int) (0.1f * temperature))/10f+"°C";
        } else {
            return ((int) (320f + 0.18f * temperature))/10f+"°F";
        }
    }

    public long getTime_UTC() {
        return time_UTC;
    }

    public float getTotalHeight() {
        return alt_total;
    }

    /**
     * Truncates toward zero, so -2.9 gives -2.
     */
    public int getVSpeed() {
        return (int) v_speed;
    }

    public String getWay() {
        return way;
    }

    public void setAcceler_X(short acceler_X) {
        this.acceler_X = acceler_X;
    }

    public void setAcceler_Y(short acceler_Y) {
        this.acceler_Y = acceler_Y;
    }

    public void setAcceler_Z(short acceler_Z) {
        this.acceler_Z = acceler_Z;
    }

    public void setAccuracy_GPS(int accuracy_GPS) {
        this.accuracy_GPS = accuracy_GPS;
    }

    /**
     * getAltitude adds this value as hundredths of the altitude.
     */
    public void setAltDecimal(byte alt_decimal) {
        this.alt_decimal = alt_decimal;
    }

    public void setAltitude(short altitude) {
        this.altitude = altitude;
    }

    public void setAzimuth(short azimuth) {
        this.azimuth = azimuth;
    }

    public void setDistance(int distance) { this.distance = distance; }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public void setGlobalHeightNeg(float alt_global_neg) {
        this.alt_global_neg = alt_global_neg;
    }

    public void setGlobalHeightPos(float alt_global_pos) {
        this.alt_global_pos = alt_global_pos;
    }

    public void setGravity_X(short gravity_X) {
        this.gravity_X = gravity_X;
    }

    public void setGravity_Y(short gravity_Y) {
        this.gravity_Y = gravity_Y;
    }

    public void setGravity_Z(short gravity_Z) {
        this.gravity_Z = gravity_Z;
    }

    public void setHBR(byte hbr) {
        this.hbr = hbr;
    }

    public void setHumidity(short humidity) {
        this.humidity = humidity;
    }

    public void setLatitude(int latitude) {this.latitude = latitude;}

    public void setLocation(byte location) {this.location = location;}

    public void setLocomotion(int locomotion) { this.locomotion = locomotion;}

    public void setLongitude(int longitude) {this.longitude = longitude;}

    public void setLuminosity(int luminosity) {this.luminosity = luminosity;}

    public void setMagnetic_X(short magnetic_X) {
        this.magnetic_X = magnetic_X;
    }

    public void setMagnetic_Y(short magnetic_Y) {
        this.magnetic_Y = magnetic_Y;
    }

    public void setMagnetic_Z(short magnetic_Z) {
        this.magnetic_Z = magnetic_Z;
    }

    public void setNb_Steps(int nb_steps) { this.nb_steps = nb_steps; }

    public void setNb_positions(int nb_positions) { this.nb_positions = nb_positions;}

    public void setNegHeight(float height_neg) {
        this.height_neg = height_neg;
    }

    public void setNumber(int number) {this.number = number;}

    public void setPauseTime(long pause_Time) {this.pause_Time = pause_Time;}

    public void setPerf(float performance) {
        this.performance = performance;
    }

    public void setPitch(short pitch) {
        this.pitch = pitch;
    }

    public void setPosHeight(float height_pos) {
        this.height_pos = height_pos;
    }

    /**
     * Holds all but the lowest bit of the value getPressure builds; that bit comes from the sign
     * of strength.
     */
    public void setPressure(short pressure) {
        this.pressure = pressure;
    }

    public void setRoll(short roll) {
        this.roll = roll;
    }

    public void setRotation_X(short rotation_X) {
        this.rotation_X = rotation_X;
    }

    public void setRotation_Y(short rotation_Y) {
        this.rotation_Y = rotation_Y;
    }

    public void setRotation_Z(short rotation_Z) {
        this.rotation_Z = rotation_Z;
    }

    public void setSNR(byte SNR) {
        this.snr = SNR;
    }

    public void setSPO2(byte SPO2) {
        this.spo2 = SPO2;
    }

    public void setSlope(short slope) { this.slope = slope; }

    /**
     * getSpeed may read this value as unsigned, so a negative raw stands for a speed above 32767.
     */
    public void setSpeed(short speed) {this.h_speed = speed;}

    /**
     * getPressure reads the sign of this byte as the pressure's lowest bit, so it must be set
     * together with setPressure.
     */
    public void setStrength(byte strength) {
        this.strength = strength;
    }

    public void setTemperature(short temperature) {
        this.temperature = temperature;
    }

    public void setTime_UTC(long time_UTC) {
        this.time_UTC = time_UTC;
    }

    public void setTotalHeight(float total_height) {
        this.alt_total = total_height;
    }

    public void setVSpeed(float speed_V) {this.v_speed = speed_V;}

    public void setWay(String way) {this.way = way;}

    public void setWeather(int weather) { this.weather = weather;}

}
