package com.braderia;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Debug;
import android.util.Log;
import com.google.android.gms.maps.model.LatLng;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public abstract class AppGlobals {

    static String      root_path;
    static int         external_SD;
    static short       multi_segment = 0;
    static Point       ref_Point;
    public static String  file_Name;

    private static   boolean user_file_read = false,
                             user_file_rec  = false,
                             time_mode_on   = false;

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
                isToast(ctx, "I/O Error !", 1,0);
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
                        if((items_nb - i) != 0)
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
                                                    pan_rec.writeInt(1);
                                      }
                    }
                }
                catch (IOException io){
                    isToast(ctx, "I/O Error !", 1,0);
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
                isToast(ctx," File Not Found !", 1, 0);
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
            isToast(ctx," File Not Found !", 1, 0);
            Log.e("tjs", "I/O Error !");
            return panorama_Point;
        }

        // Stored as millionths of a degree: 45123456 becomes 45.123456.
        double p_lat = (double)lat/1.0E06, p_lon = (double)lon/1.0E06;

        try
        {
            panorama_Point = new LatLng(p_lat, p_lon);
            geocoder = is_Title(isGeocoderAddress(connManager, ctx, p_lat, p_lon, 6));

            if(!geocoder.startsWith("No"))isToast(ctx, geocoder+"(n°"+found[0]+")", 0, 0);
            else                                                              isToast(ctx,"Panorama n°"+found[0], 0,0);
            pan_rec.close();
        }
        catch (IOException io){
            {
                isToast(ctx," File Not Found !", 1, 0);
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
            isToast(context, "UnIdentified Package : " + this_file.hashCode(), 1, duration);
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
         isToast(context, "Expired Time Since " + expiry_date, 1, 5000);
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
                if(!ref_walks.exists()) ref_walks.createNewFile();
                if(!ref_media.exists()) ref_media.createNewFile();
                if(!usr_walks.exists()) usr_walks.createNewFile();
                if(!usr_media.exists()) usr_media.createNewFile();

                external_SD = 1;

                return true;
            }
            else external_SD = 0;
        }
        catch(IOException io){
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
                        if(!file_Name.endsWith("virtual_track.bin") && !file_Name.endsWith("panoramas.bin"))
                        {
                            pos++;
                            // The last 11 characters are dropped before comparing with selection.
                            if(fichier.substring(0, fichier.length()-11).startsWith(selection))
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
        for(int i=0;i<16;i++)
        {
            elevation[i] = elevation[i+1];
            distance[i]  = distance[i+1];
        }

        // With type 0 the elevation change is kept in hundredths, rounded half away from zero:
        // 0.234 becomes 23 and -0.236 becomes -24. The short limits ref to about ±327.67.
        if(type != 0)elevation[16] = (short) pos;
        else elevation[16] = (short)(ref*100f + ((ref > 0f) ? .5f : (ref < 0f) ? -.5f : 0f));

        // Distance is also kept in hundredths: 1.234 becomes 123.
        distance[16] = (short)((alpha*100f)+.5f);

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
}
