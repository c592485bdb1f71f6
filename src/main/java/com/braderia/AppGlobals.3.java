package com.braderia;

import android.util.Log;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.TimeZone;
import util.PathBuilder;

/**
 * Static helpers over the binary reference files, plus shared mutable state: time_Zone_str from
 * GetZoneString, time_To_Position from the point readers and the locomotion bytes from
 * Is_Reference_Mode. None of it is synchronized.
 */
public abstract class AppGlobals{

    public static String time_Zone_str;
    public static int time_To_Position;
    @SuppressWarnings("WeakerAccess")
    private static int locomotion_index_ref;
    @SuppressWarnings("WeakerAccess")
    private static int locomotion_index_usr;
    @SuppressWarnings("WeakerAccess")
    static float height_TO;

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
        double cos = Math.cos(sumLat * 1.7453292519943295e-08 / 2.0);
        double x = cos * dLong * 1.7453292519943295e-08;
        double dLat = lat2 - lat1;
        double y = dLat * 1.7453292519943295e-08;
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
        shifter = shift + 64;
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
        shifter = shift + 64;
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
        shifter = shift + 64;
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
}
