package com.braderia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import mapmodel.Marker;
import mapmodel.MarkerOptions;
import mapmodel.PointList;
import map.listener.MapController;
import map.listener.MarkerIconFactory;
import notifications.NotificationBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds app-wide settings and map state as static fields. They persist to config-data.txt, one
 * value per line, so the read order in are_Parameters_Initialized must match the write order in
 * are_Parameters_Stored line for line.
 */
public abstract class AppGlobals {

    private static final Object lock = new Object();
    private static float altitude;
    private static int distance_profile_id;
    private static int weather_index;
    private static int locomotion_index_ref;
    private static int locomotion_index_usr;
    private static int resolution_index;
    public static int temp_unit;
    private static int langage_index;
    private static long moving_duration;
    private static int pedo_thr_index;
    private static int walk_duration_index;
    private static float tuning_threshold;
    static long time_resolution;
    private static float user_stride;
    private static int screen_orientation;
    static int external_SD;
    static String ble_device_name;
    static String ble_device_address;
    static String permanent_video;
    static float min_Noise;
    private static int min_Amplitude;
    public static short classification;
    static boolean is_Reverse_Order;
    static long photo_Rec;
    static float height_Sigma;
    static int pressure_Sigma;
    public static short is_Phone;
    public static short is_Azimut;
    public static double latitude_m;
    public static double longitude_m;
    public static int map_Kind;
    public static int map_Tilt;
    public static float map_Zoom;
    public static String last_Name;
    public static String last_Area;
    public static String file_Name;
    public static short audio_video;

    public static void createNotificationChannel(Context context) { // SET UP THE NOTIFICATION FLASHING !
        // Notification channels only exist from API 26, so older devices get no notification at
        // all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Initiating Channel Parameters
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // IMPORTANCE_NONE keeps the channel from making sound or showing a heads-up. The
            // notification exists only for the LED.
            int importance = NotificationManager.IMPORTANCE_NONE;
            String id = "LED";
            String name = "NOTIFY";
            NotificationChannel notificationChannel= new NotificationChannel(id, name, importance);
            String description = "NOTIFY";
            notificationChannel.setDescription(description);
            notificationChannel.setLightColor(0xFF0000);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(false);
            //Finalize Channel Parameters
            NotificationManager notificationManager =context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
            NotificationBuilder notification=new NotificationBuilder(context,id);
            Notification flashing = notification.notification;
            flashing.ledARGB = 0xFF0000;
            // The LED stays on for 10 s and then off for 10 s.
            flashing.ledOnMS = 10000;
            flashing.ledOffMS = 10000;
            // Clearing the bit and then OR-ing it back in always leaves FLAG_SHOW_LIGHTS set.
            flashing.flags = flashing.flags & ~Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_SHOW_LIGHTS;
            flashing.icon = R.mipmap.ic_launcher;
            notification.color = 0xFF0000;
            flashing.vibrate = new long[]{100,200,300,400,500,400,300,200,400};

            try {
                int mNotificationId = 1;
                nm.notify(mNotificationId, notification.build());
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
        clearFlashing(nm);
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

        try {
            // On a first run the file is written from the current in-memory values, so the reads
            // below always have a file to parse.
            if (!internalPath.exists()) are_Parameters_Stored(filePath); //If config-data.txt does not exist then generate it
            BufferedReader reader = new BufferedReader(new FileReader(filePath));

            // The format is positional: adding, removing or reordering a line here without the
            // same change in are_Parameters_Stored shifts every later value. A truncated file
            // hands null to Integer.parseInt, which reports 3.
            int saved_orientation = Integer.parseInt(reader.readLine());
            if (saved_orientation < 10 && saved_orientation >= 0) {
                screen_orientation = saved_orientation;
            }
            int saved_pedo = Integer.parseInt(reader.readLine());
            if (saved_pedo != 170) { // 170 keeps the current threshold
                pedo_thr_index = saved_pedo;
                // The stored index is a hundredfold threshold, e.g. 150 gives setPdrThr(1.5f).
                setPdrThr(saved_pedo / 100.0f);
            }
            int saved_walk_duration = Integer.parseInt(reader.readLine());
            if (saved_walk_duration <= 20 && saved_walk_duration > 0) {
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
            pressure_Sigma = (int) Math.abs(is_Pressure_From_Altitude(height_Sigma * 1000) - 1013.25f);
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

            reader.close();
        } catch (FileNotFoundException e) {
            Log.e("tjs", " FileNotFoundException : " , e);
            conf_error=1;
        } catch (IOException e) {
            Log.e("tjs", " IOException : ",  e);
            conf_error=2;
        } catch (NumberFormatException e) {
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
                boolean hasCustomName = fileNameLen>20?fileName.substring(0, fileNameLen-20).equalsIgnoreCase(monument):false;
                // 11 is the length of a "-rec-xx.ext" suffix
                if (startsWithThis.equals(".3gp")) {
                    // A .3gp that is not a recording counts only with the 20-character tail.
                    if (!fileName.endsWith("-rec-to.3gp") && !fileName.endsWith("-rec-fr.3gp") && !fileName.endsWith("-rec-rd.3gp")) {
                        if (fileNameLen <= 20 || !fileName.endsWith(startsWithThis) || !hasCustomName) {
                            continue;
                        }
                    } else if (fileNameLen <= 11 || fileNameLen - 11 != monument.length()) {
                        continue;
                    }
                } else if (startsWithThis.equals(".txt") && fileNameLen > 11) {
                    if (!fileName.endsWith(".txt")) {
                        continue;
                    }
                } else if (fileNameLen >= 20) {
                    if (!fileName.endsWith(startsWithThis) || fileNameLen - 20 != monument.length()) {
                        if (fileNameLen - 11 != monument.length() || (!fileName.endsWith("-rec-rd.mp4") && !fileName.endsWith("-rec-to.mp4") && !fileName.endsWith("-rec-fr.mp4"))) {
                            continue;
                        }
                    }
                } else {
                    if (fileNameLen - 11 != monument.length() || (!fileName.endsWith("-rec-rd.mp4") && !fileName.endsWith("-rec-to.mp4") && !fileName.endsWith("-rec-fr.mp4"))) {
                        continue;
                    }
                }
                mediaCount++;
            }
        }
        return mediaCount;
    }

    public static void onPopUpClicked(View popup) {
        handlePopUp(popup);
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
            AppGlobals.isToast(context,"Stop the Bluetooth",1,0);
        }
    }

    /**
     * Returns the average panorama position, the stored map centre when the file holds zero
     * entries, or null when the file is missing, empty or unreadable.
     */
    public static LatLng display_Panoramas(Context context, ConnectivityManager cm, MapController mapController, String panoramaFile, ArrayList<Marker> markerList, int option) {
        //option 1 : centre the map on the average position - 2 : fit the map to all panoramas
        boolean isExist;
        PointList boundsPanoramas = new PointList();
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
                            markerOptions.alpha = 1.0f;
                            markerOptions.position = newLatLng;
                            markerOptions.title = "Panorama n°" + i;
                            markerOptions.snippet = getArea() + title;
                            // Overrides the 1.0 set above.
                            markerOptions.alpha = 0.7f;
                            markerOptions.zIndex = 1.0f;
                            markerOptions.rotation = angle;
                            markerOptions.icon = MarkerIconFactory.markerIcon(210);
                            markerList.add(mapController.addMarker(markerOptions));
                            boundsPanoramas.include(newLatLng);
                        }
                        // Divides the scaled sum back to degrees, e.g. a sum of 90,000,000 over 2
                        // entries gives 45.0.
                        final double zoomLatAverage=lat_sum/1E6/mark_num;
                        final double zoomLonAverage=lon_sum/1E6/mark_num;
                        newLatLng = new LatLng(zoomLatAverage, zoomLonAverage);
                        if(option==2) mapController.updateCamera(MarkerIconFactory.boundsUpdate(boundsPanoramas.build()));
                        else if (option==1) {
                            // Recentres on the average while keeping the current zoom, with the
                            // stored tilt and a bearing of 0.
                            mapController.updateCamera(MarkerIconFactory.positionUpdate(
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
        if(is_Area_Panoramas) isToast(context,getArea().substring(0,(getArea().length()-1))+" : "+mark_num+" Area Panorama(s)",0,0);
        else isToast(context,is_Title(panoramaFile)+" : "+mark_num+" Walk Panorama(s)",0,0);
        return newLatLng;
    }

}
