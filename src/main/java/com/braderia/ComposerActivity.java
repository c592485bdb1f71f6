/*
 * Lets the user draw a virtual walking track by tapping the map, and can open Street View at a
 * point and save it as a panorama. Each position is held in three parallel lists: its marker, its
 * heading in tenths of a degree, and its height in metres. On exit the track is saved to
 * virtual_track.bin, and it is read back from that file. The track can also be exported as a
 * fixed-layout walk file, which is then handed to CompressActivity. Public static methods that
 * take the activity as their first argument forward to private instance methods, and each launched
 * activity's result is routed by the static request_Code, which is set just before the launch and
 * cleared once the result is handled. mMap is set only in onMapReady, so every path that draws
 * markers or reads the camera depends on that callback having run first.
 */
package com.braderia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The map arrives through onMapReady after onCreate asks the fragment for it; until then mMap is
 * null.
 */
public class ComposerActivity extends AppCompatActivity implements OnMapReadyCallback {

   private GoogleMap mMap = null;
   /**
    * Panorama markers, kept apart from the track markers in marker_list below. The list is static,
    * so it outlives a single activity instance; AppGlobals.display_Panoramas fills it and
    * AppGlobals.remove_Panoramas empties it.
    */
   private static final ArrayList<Marker> marker_List = new ArrayList<>();

   /**
    * Coordinates of the last tapped or selected position. The elevation request, Street View
    * launches and panorama add/delete all read them.
    */
   private static double marker_Latitude = 0;
   private static double marker_Longitude = 0;
   /**
    * Heading and height captured when Street View is opened, then passed to AppGlobals.is_Panorama
    * if the panorama is kept.
    */
   private static short marker_heading = 0;
   private static short marker_elevation = 0;
   /**
    * One-based number of the position whose height update_Elements overwrites; 0 means none. A tap
    * sets it to the new list size, showMarkerInfoNow sets it to the shown position, and undo
    * clamps it.
    */
   private static int marker_Position = 0;
   /**
    * Tags the pending launcher request so handleResultNow can tell the answers apart: 1 speed, 2
    * and 5 Street View, 3 manual altitude, 4 guide title, 6 elevation. It is reset to 0 after each
    * result.
    */
   private static int request_Code = 0;
   /**
    * Cycles 0, 1, 2, 3 in cycleTiltNow; onDestroy passes it with the zoom to AppGlobals.get_Tilt.
    */
   private static int tilt_index = 0;

   /**
    * get_Elevation appends "lat,lon" to this base, unless the system property elevation.url
    * supplies another base.
    */
   private static final String ELEVATION_URL_STR = "https://api.opentopodata.org/v1/aster30m?locations=";

   /**
    * Marker last chosen through selectMarkerNow; undo and reload remove it from the map.
    */
   private static Marker local_marker;
   private static Marker pano_marker;
   /**
    * These three lists are indexed by position and must stay the same length, so every add or
    * remove touches all of them. Headings are stored in tenths of a degree.
    */
   private final ArrayList<Short> azimut_list = new ArrayList<>();
   private final ArrayList<Short> height_list = new ArrayList<>();
   private final ArrayList<Marker> marker_list = new ArrayList<>();

   private ConnectivityManager connect_mgr = null;

   /**
    * Last track position, which is both the start point of the next step's distance and of its
    * heading.
    */
   private static double lat = 0.0;
   private static double lon = 0.0;
   /**
    * Length of the latest step in metres, shown in the tap and delete messages.
    */
   private static float dist_delta = 0.0f;
   /**
    * Track length in metres, shown divided by 1000 as km.
    */
   private float distance = 0.0f;
   /**
    * Speed in metres per millisecond: 0.001111 × 3600 gives 4.0 km/h, the same conversion
    * is_Loaded uses for its display. Dividing a distance in metres by it gives a time in
    * milliseconds.
    */
   private static final float AVERAGE_SPD = 0.001111f;
   private float speed = AVERAGE_SPD;
   /**
    * Number of positions drawn; titles use it as the position number, and after a tap or load it
    * equals the list sizes.
    */
   private int index = 0;

   /**
    * Tells is_Stored what to do on exit: 0 nothing, 1 rewrite the track file, 2 delete it.
    */
   private int to_be_Stored = 0;
   /**
    * Last altitude in metres, from the web service or entered by hand; update_Elements copies it
    * into height_list.
    */
   private static int elevation = 0;
   /**
    * Set from the guide-title result with "-vrt" appended; get_Recorded_Name builds the export
    * file name from it.
    */
   private static String walk_Title;
   /**
    * Geocoded place text used as the snippet of newly drawn markers.
    */
   private static String pano_title = "";

   /**
    * True while panoramas are shown. It also makes an info-window tap open Street View, and it
    * switches the menu label.
    */
   private boolean is_Display_Pano = false;
   /**
    * When true, map taps open Street View instead of adding a position.
    */
   private boolean is_Panorama_Mode = false;

   private static LatLng latlon;

   private static final String DIST_STR = "Distance : ";
   private static final String TIME_STR = "Timer : ";

//__________________________ Recoding new walk in file_________________________________________________________

   private void elaborate_Walk_File(String wk_File, int mode)
   {
      // Records start after a header of HEAD_TOTAL_SIZE zero bytes; record i is tagged with
      // GROUP_SIZE × i + offset.
      int offset = AppGlobals.HEAD_TOTAL_SIZE;
      int size = marker_list.size();
      float density=1.0f;

      // Every record's timestamp is this start plus the travel time to that point at the current
      // speed.
      long millis_Start = System.currentTimeMillis();

      RandomAccessFile file = null;
      try {
         // With no positions nothing is written: the message is shown and the export stops.
         if(size == 0) {
            AppGlobals.isToast(this, " File Not Found !", Toast.LENGTH_LONG, 0);
            return;
         }
         file = new RandomAccessFile(wk_File, "rw");
         // The header is zero-filled first so the later seek(0) overwrites fields inside bytes
         // that already exist.
         for (int i = 0; i < offset; i++) file.writeByte(0);
         int count=0;
         float total_Distance = 0.0f;
         int last_Lat = 0;
         int last_Lon = 0;
         short altitude = 0;
         float heure=0;
         for(int i = 0; i < size; i++) {
            int event = AppGlobals.GROUP_SIZE * i + offset;
            // Degrees become truncated integer microdegrees, e.g. 45.1234567 gives 45123456, the
            // same scale is_Distance and is_Stored use.
            int latitude = (int) (marker_list.get(i).getPosition().latitude * 1000000.0);
            int longitude = (int) (marker_list.get(i).getPosition().longitude * 1000000.0);
            if(i != 0){
               // Distance only grows from the second position on, so record 0 carries 0 m and time
               // 0.
               total_Distance += AppGlobals.Is_Distance(latitude, last_Lat, longitude, last_Lon, 0, 0, 1);
            }
            short azimut = azimut_list.get(i);
            altitude = height_list.get(i);
            float pressure = AppGlobals.is_Pressure_From_Altitude(altitude);
            // Elapsed milliseconds at the set speed: 2000 m at 0.001111 m/ms gives about 1,800,180
            // ms, roughly 30 minutes.
            heure = total_Distance / speed;
            // The trailing offset comments give the byte layout of one record, which comes to 74
            // bytes in total; the seeks below and the time-zone offset rely on that size.
            file.writeInt(event);                                           //----- 4 --> 00 +  4 event offset
            file.writeInt(latitude);                                        //----- 4 --> 04 +  4
            file.writeInt(longitude);                                       //----- 4 --> 08 +  4
            file.writeInt(AppGlobals.convert_Measure_to_Int(total_Distance * 10.0f));          //----- 4 --> 12 +  4 distance
            file.writeLong((long) heure + millis_Start);                    //----- 8 --> 16 +  8 time
            file.writeShort(AppGlobals.convert_Measure_to_Short(altitude * density));       //----- 2 --> 24 +  2 altitude
            // Pressure is stored × 50, and the next byte records its parity in hundredths. For
            // example, 1013.25 becomes 101325, which is odd, so -127 is written; an even value
            // writes 127.
            file.writeShort((short) (pressure * 50.0f + 0.005f));     //----- 2 --> 26 +  2 pression
            if ((int) ((pressure*100)+0.005f) % 2 != 0) file.writeByte(AppGlobals.convert_Measure_to_Byte(-127.0f));   //----- 1 --> 28 +  1 pressure parity
            else file.writeByte(AppGlobals.convert_Measure_to_Byte(127.0f));
            file.writeByte(3);                                                    //---- 1 --> 29 +  1
            file.writeShort(azimut);                                              //----- 2 --> 30 +  2 heading
            file.writeShort(AppGlobals.convert_Measure_to_Short(speed * 100000.0f)); //----- 2 --> 32 +  2 speed
            // From here to the end of the record, every position gets the same fixed values; only
            // the fields above vary.
            file.writeShort(AppGlobals.convert_Measure_to_Short(AppGlobals.limit_Light(30100.0f) * 100.0f)); //----- 2 --> 34 +  2 light

            file.writeShort(AppGlobals.convert_Measure_to_Short( 6000.0f)); //----- 2 --> 36 +  2
            file.writeShort(AppGlobals.convert_Measure_to_Short( 2400.0f)); //----- 2 --> 38 +  2
            file.writeShort(AppGlobals.convert_Measure_to_Short(20.0f)); //----- 2 --> 40 +  2

            file.writeShort(AppGlobals.convert_Measure_to_Short(-230.0f)); //----- 2 --> 42 +  2
            file.writeShort(AppGlobals.convert_Measure_to_Short(-350.0f)); //----- 2 --> 44 +  2
            file.writeShort(AppGlobals.convert_Measure_to_Short(-10.0f)); //----- 2 --> 46 +  2

            file.writeShort(AppGlobals.convert_Measure_to_Short(-30.000002f)); //----- 2 --> 48 +  2
            file.writeShort(AppGlobals.convert_Measure_to_Short(980.7f)); //----- 2 --> 50 +  2
            file.writeShort(30); //----- 2 --> 52 +  2

            file.writeShort(-20); //----- 2 --> 54 +  2
            file.writeShort(100); //----- 2 --> 56 +  2
            file.writeShort(100); //----- 2 --> 58 +  2

            file.writeShort(100); //----- 2 --> 60 +  2
            file.writeShort(100); //----- 2 --> 62 +  2
            file.writeShort(100); //----- 2 --> 64 +  2

            file.writeShort(100); //----- 2 --> 66 +  2

            file.writeByte(1); //----- 1 --> 68 +  1
            file.writeByte(0); //----- 1 --> 69 +  1

            file.writeByte(30); //----- 1 --> 70 +  1
            file.writeByte(120); //----- 1 --> 71 +  1
            file.writeByte(99); //----- 1 --> 72 +  1
            file.writeByte(0); //----- 1 -->  73 +  1
            last_Lat = latitude;
            last_Lon = longitude;
            // Right after a 74-byte record, pos − 74 is its start and pos − 148 is the start of
            // the one before. The previous record's first int is thus overwritten with this
            // record's tag, and the pointer is then put back at pos.
            long pos = file.getFilePointer();
            file.seek(pos - 16 - 58);  // rewrite the event offset at the start of this record
            file.writeInt(event);
            if(i >= 1){
               file.seek(pos - 32 - 58*2);  // and at the start of the previous record
               file.writeInt(event);
            }
            file.seek(pos);
            count++;
         }
         // Header fields are filled in once every record is written, because the count, distance
         // and duration are known only at the end.
         file.seek(0);                                                       //----- 2 --> 00 +  2 --> marker
         file.writeShort(0);
         file.writeInt(count);                                               //----- 4 --> 02 +  4 number of events
         file.writeInt(AppGlobals.convert_Measure_to_Int(total_Distance * 10.0f));                   //----- 4 --> 06 +  4 total_distance
         // Step count is distance divided by the user's stride, e.g. 1500 m over a 0.75 stride
         // gives 2000.
         file.writeInt(AppGlobals.convert_Measure_to_Int((total_Distance * 1) / AppGlobals.getUserStride()));     //----- 4 --> 10 +  4 number_of_steps
         file.writeInt(0);                                                   //----- 4 --> 14 +  4 duration
         // The duration is the last record's elapsed time; the end time adds it to the start.
         file.writeLong((long) heure);                                       //----- 8 --> 18 +  8 duration
         file.writeLong(millis_Start + (int) heure);                         //----- 8 --> 26 +  8 heure_end
         // The way code from get_Way goes at byte 54 of the header.
         file.seek(54);                                                      //----- 1 --> 54 +  1 File_Way
         file.writeByte(get_Way(mode));
         // The time-zone ID follows the last record: with 3 records it lands at offset + 222.
         // writeUTF writes a two-byte length first.
         int x=(int) ((long) count * 74L + offset);
         file.seek(x);
         String timeZoneID = TimeZone.getDefault().getID();
         file.writeUTF(timeZoneID);
         file.close();                                                       // data appended to file
            // Only a drawing with positions gets here and goes on to CompressActivity.
            if(count!=0) {
            AppGlobals.isToast(this, "Wait Please !", Toast.LENGTH_LONG, 0);
            Intent intent = new Intent();
            // CompressActivity gets the mode letter, the file path and the way code as a decimal
            // string.
            intent.putExtra("Mode", "A");
            intent.putExtra("File", wk_File);
            intent.putExtra("Way", String.valueOf(get_Way(mode)));
            intent.setClass(this, CompressActivity.class);
            startActivity(intent);
         }
      }
      catch (IOException ignored) {
         // On an I/O error the file is closed, a message is shown, and CompressActivity is not
         // started.
         AppGlobals.close_Quietly(file);
         AppGlobals.isToast(this, "I/O Error !",Toast.LENGTH_LONG, 0);
      }
   }

   /**
    * Sends an asynchronous GET with a 30-second timeout; the handlers below run when the reply or
    * the failure arrives. The reply must be JSON whose "status" is "OK" and whose "results" array
    * is non-empty. Only the first result's elevation is used, truncated to whole metres (412.7
    * gives 412); it is written to elevation and applied to the current position through
    * update_Elements.
    */
   private void getDataFromUrl(final String url) {

         AsyncHttpClient client = new AsyncHttpClient();
         client.setTimeout(30000);

         client.get(url, new AsyncHttpResponseHandler()
         {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
               try {
                  JSONObject json = new JSONObject(new String(response));
                  String status = json.getString("status");
                  // A status other than OK shows one message, and the thrown exception is then
                  // caught below, so a second message follows.
                  if (!status.equals("OK")) {
                     AppGlobals.isToast(getApplicationContext(), "Invalid Request !", Toast.LENGTH_LONG, 0);
                     throw new Exception("JSON Status : " + status);
                  }
                  JSONArray array = json.getJSONArray("results");
                  // An empty results array changes nothing and shows nothing.
                  if (array.length() > 0) {
                     elevation = (int) array.getJSONObject(0).getDouble("elevation");
                     update_Elements();
                     AppGlobals.isToast(getApplicationContext(),"Elevation : "+elevation+" m",Toast.LENGTH_SHORT, 0);
                  }
               }
               catch (Exception e) {
                  AppGlobals.isToast(getApplicationContext(),"Incorrect Server Answer !",Toast.LENGTH_LONG, 0);
               }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
               // Any transport failure, HTTP error or timeout ends up here with no change to the
               // track.
               AppGlobals.isToast(getApplicationContext(),"No Connexion",Toast.LENGTH_SHORT, 0);
            }
         });
   }

   /**
    * Builds the query from the base URL and the point, e.g. base + "45.5,6.25". A malformed URL is
    * rethrown unchecked, and request_Code is set to 6 before the request goes out.
    */
   private void get_Elevation(double latitude, double longitude) throws IOException {
      String query;
      URL url_request;

      try {
         query = System.getProperty("elevation.url", ELEVATION_URL_STR) + latitude + "," + longitude;
         url_request=new URL(query);
      }
      catch(MalformedURLException e) {
            throw new RuntimeException(e);
      }
      request_Code=6;
      getDataFromUrl(url_request.toString());
   }
//__________________________ File name path_______________________________________________________

   public static String get_Recorded_Name(int passage_Mode) {

      // Builds root/ref|usr/wk/ + area + walk_Title + -ref|-usr + -to|-fr|-rd + .bin. For example,
      // mode 2 with a non-zero REF_SEC index gives …/usr/wk/<area><title>-usr-fr.bin. Any mode
      // other than 1 or 2 gives "-rd".
      StringBuilder file_Path = new StringBuilder(AppGlobals.get_Root().getAbsolutePath());
      file_Path.append("/");
      if(AppGlobals.get_REF_SEC_Index()==0) {
         file_Path.append("ref/");
      }
      else {
         file_Path.append("usr/");
      }
      file_Path.append("wk/");
      file_Path.append(AppGlobals.getArea());
      file_Path.append(walk_Title);
      if(AppGlobals.get_REF_SEC_Index()==0) {
         file_Path.append("-ref");
      }
      else {
         file_Path.append("-usr");
      }
      if(passage_Mode==1){
         file_Path.append("-to");
      }
      else if(passage_Mode==2){
         file_Path.append("-fr");
      }
      else{
         file_Path.append("-rd");
      }
      file_Path.append(".bin");
      return file_Path.toString();
   }

   /**
    * Maps mode 1, 2 and 3 to way codes 17, 18 and 19, and anything else to 0, then adds 3 when the
    * directory name starts with "U"; mode 2 there gives 21. Unlike get_Recorded_Name, the ref/usr
    * choice here comes from readDirectory, not from the REF_SEC index.
    */
   private byte get_Way(int passage_Mode){
      byte current_File_Way=0;
      if(passage_Mode==1){
         current_File_Way= 17;
      }
      else if(passage_Mode==2) {
         current_File_Way= 18;
      }
      else if(passage_Mode==3) {
         current_File_Way= 19;
      }
      else{
         current_File_Way=0;
      }
      if(AppGlobals.readDirectory().startsWith("U")){
         current_File_Way +=3;
      }
      return current_File_Way;
   }

//__________________________ Menu DIALOGS_________________________________________________________

   private void cancelActionNow(DialogInterface dialog, int id) {
      AppGlobals.isToast(this,"Cancel", Toast.LENGTH_SHORT, 0);
   }

   /**
    * Like the other static forwarders below, this passes the dialog and button id through to the
    * instance method unchanged.
    */
   public static void cancelAction(ComposerActivity composerActivity, DialogInterface dialog, int id) {
      composerActivity.cancelActionNow(dialog,id);
   }

   /**
    * Empties the map, which removes every marker on it, resets the lists and counters, and deletes
    * the saved virtual_track.bin for the current area. to_be_Stored is left as it was, so on exit
    * is_Stored still acts on its earlier value.
    */
   private void clearDrawingNow(DialogInterface dialog, int id) {

      mMap.clear();
      marker_list.clear();
      azimut_list.clear();
      height_list.clear();
      index = 0;
      distance = 0.0f;
      // The ref/ or usr/ folder is chosen from the first letter of readDirectory, the same rule
      // is_Loaded and is_Stored use.
      String file_Path = AppGlobals.get_Root().getAbsolutePath() + AppGlobals.get_WalkDirectory(AppGlobals.getArea(), AppGlobals.readDirectory().startsWith("R") ? "ref/" : "usr/") + "virtual_track.bin";
      AppGlobals.isToast(this,"Drawing is Deleted", Toast.LENGTH_SHORT, 0);
      final File file = new File(file_Path);
      if(file.exists())file.delete();
   }

   public static void clearDrawing(ComposerActivity composerActivity, DialogInterface dialog, int id) {
      composerActivity.clearDrawingNow(dialog, id);
   }

   private void clearDrawingCanceledNow(DialogInterface dialog, int id) {
      AppGlobals.isToast(this,"Action Canceled", Toast.LENGTH_SHORT, 0);
   }

   public static void dismissClearDrawing(ComposerActivity composerActivity, DialogInterface dialog, int id) {
      composerActivity.clearDrawingCanceledNow(dialog, id);
   }

   private void requestElevationNow(DialogInterface dialog, int id) {
      //
      // _________Asynchronous request   https://api.opentopodata.org/v1/aster30m?locations=lat,lon_________
      //
      try {
         // A build whose app name ends in "EV" refuses the web lookup; manual entry is still
         // available.
         if(getString(R.string.app_name).endsWith("EV")) {
            AppGlobals.isToast(this,"Unauthorized in Evaluation Version", Toast.LENGTH_SHORT, 0);
         }
         else {
            // The height is written by the reply handler, and only when the service answers.
            get_Elevation(marker_Latitude, marker_Longitude);
         }
      }
      catch (IOException ignored) {
         Log.e("tjs", "IO Exception");
      }
   }

   public static void requestElevation(ComposerActivity composerActivity, DialogInterface dialog, int id) {
      composerActivity.requestElevationNow(dialog, id);
   }

   public static void enterAltitude(ComposerActivity composerActivity, DialogInterface dialog, int id) {
      composerActivity.enterAltitudeNow(dialog, id);
   }

   /**
    * Opens the value editor in altitude mode; handleResultNow parses the returned "ALT" text as
    * whole metres and applies it to marker_Position.
    */
   private void enterAltitudeNow(DialogInterface dialog, int id) {
      Intent intent=new Intent();
      intent.setClass(this,InitValueActivity.class);
      intent.putExtra("In","ALT");
      request_Code=3;
      Activity_Result_Launcher.launch(intent);
   }

   public static void exportRoundWalk(ComposerActivity composerActivity, DialogInterface dialog, int id) {
      composerActivity.exportRoundWalkNow(dialog, id);
   }

   public static void dismissDeleteAll(ComposerActivity composerActivity, DialogInterface dialog, int id) {
      composerActivity.actionCanceledNow(dialog, id);
   }

   public static void exportFromWalk(ComposerActivity composerActivity, DialogInterface dialog, int id) {
      composerActivity.exportFromWalkNow(dialog, id);
   }

   public static void reloadTrack(ComposerActivity composerActivity) {
      composerActivity.loadTrack();
   }

   /**
    * In track mode a tap appends a position; in panorama mode it opens Street View at the tapped
    * point.
    */
   private void onMapTap(LatLng latlon) {

//_____________________Add new position to drawing current position____________________________________________

      if(!is_Panorama_Mode) {
         // No step is measured for the first position, so dist_delta keeps whatever value it held
         // before.
         if (index != 0) {
            dist_delta = (float) AppGlobals.Is_Distance((int) (latlon.latitude * 1000000.0), (int) (lat * 1000000.0),
                    (int) (latlon.longitude * 1000000.0), (int) (lon * 1000000.0),
                    0, 0, 1);
            distance += dist_delta;
         }
         index++;
         // The address is looked up for every tap and becomes the snippet of this marker only.
         pano_title = AppGlobals.is_Title(AppGlobals.isGeocoderAddress(connect_mgr, this, latlon.latitude, latlon.longitude, 5));
         String info_text = "Position n\u00b0 " + index + " - " + DIST_STR + (int) distance / 1000.0f + " km (+" + (int) dist_delta + " m)";
         AppGlobals.isToast(this, info_text, Toast.LENGTH_SHORT, 0);

         // The heading from the previous position to the tap rotates the marker. For the first tap
         // the previous point is the start position that lat/lon held.
         float azimuth = is_Heading(lat, lon, latlon.latitude, latlon.longitude);

         MarkerOptions marker_Options = new MarkerOptions();
         marker_Options.position(latlon);
         marker_Options.title("Position n\u00b0" + index);
         marker_Options.snippet(AppGlobals.getArea() + pano_title);
         marker_Options.rotation(azimuth);
         marker_Options.alpha(0.7f);
         marker_Options.icon(BitmapDescriptorFactory.defaultMarker(0.0f));
         pano_marker = mMap.addMarker(marker_Options);
         marker_list.add(pano_marker);

         // The same heading is stored × 10 as a short; showMarkerInfoNow divides it back by 10.
         short hidden_azimuth = AppGlobals.convert_Measure_to_Short(is_Heading(lat, lon, latlon.latitude, latlon.longitude) * 10.0f);
         azimut_list.add(hidden_azimuth);
         // New positions start at 0 m; setting marker_Position to the new size lets a following
         // elevation entry fill this point in.
         height_list.add((short) 0);
         marker_Position = azimut_list.size();
         float average_Time = distance / speed;
         // Time is distance over speed in milliseconds; only the first 8 characters of the
         // converted text are shown.
         info_text = "Azimuth : " + (hidden_azimuth / 10.0f) + "\u00b0" + AppGlobals.Is_Direction(hidden_azimuth/10.0f) + " - " + TIME_STR + AppGlobals.Time_Convert((long) average_Time).substring(0, 8);
         AppGlobals.isToast(this, info_text, Toast.LENGTH_SHORT, 2000);
         lat = latlon.latitude;
         lon = latlon.longitude;
         // The shared start position moves with each tap, so the next opening and onDestroy start
         // from the last drawn point.
         AppGlobals.latitude_m = lat;
         AppGlobals.longitude_m = lon;
         marker_Latitude = lat;
         marker_Longitude = lon;
         // Marks the track to be rewritten on exit.
         to_be_Stored = 1;
      }
      else{
      //_____________________ PANORAMA MODE ____________________________________________________________________
         marker_Latitude = latlon.latitude;
         marker_Longitude = latlon.longitude;
         // Heading 0 and the current elevation are captured now in case the panorama is kept.
         marker_elevation = (short) elevation;
         marker_heading = 0;
         String pano_request = "https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=" + marker_Latitude + "," + marker_Longitude + "&heading=0.0&pitch=0&fov=90";
         Uri gmmIntentUri = Uri.parse(pano_request);
         Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
         // Code 2 makes handleResultNow ask whether to add this panorama once the viewer returns
         // without RESULT_OK.
         request_Code=2;
         Activity_Result_Launcher.launch(mapIntent);
      }
   }

   public static void mapTap(ComposerActivity composerActivity, LatLng latlon) {
      composerActivity.onMapTap(latlon);
   }

   /**
    * Always shows the nearest address. Only while panoramas are shown does it also open Street
    * View, facing the marker's rotation; that return (code 5) just shows "OK".
    */
   private void onMarkerInfoTap(final Marker marker) {
      String closest_Address = AppGlobals.is_Title(AppGlobals.isGeocoderAddress(connect_mgr, this, marker.getPosition().latitude, marker.getPosition().longitude, 0));
      AppGlobals.isToast(this, closest_Address, Toast.LENGTH_SHORT, 0);
      if(is_Display_Pano){
         marker_Latitude = marker.getPosition().latitude;
         marker_Longitude = marker.getPosition().longitude;
         marker_elevation = (short)elevation;
         marker_heading = (short) marker.getRotation();
         String pano_request="https://www.google.com/maps/@?api=1&map_action=pano&viewpoint="+marker.getPosition().latitude+","+marker.getPosition().longitude+"&heading="+marker.getRotation()+"&pitch=0&fov=90";
         Uri gmmIntentUri = Uri.parse(pano_request);
         Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
         request_Code=5;
         Activity_Result_Launcher.launch(mapIntent);
       }
     }

   public static void markerInfoTap(ComposerActivity composerActivity, Marker marker) {
      composerActivity.onMarkerInfoTap(marker);
   }

    /**
     * Removes the newest position. With two or more positions it subtracts the last step and moves
     * lat/lon back to the one before; with exactly one it zeroes the distance and marks the file
     * for deletion. It removes local_marker from the map, so it relies on selectMarkerNow having
     * set that marker to the last position.
     */
    private void undoLastPositionNow(DialogInterface dialog, int id) {
      if(index>=2){
          // The step is measured from position index − 2, the one before the last in the
          // zero-based list, back to lat/lon, the last point.
          dist_delta= (float) AppGlobals.Is_Distance((int) (marker_list.get(index-2).getPosition().latitude*1000000),(int)(lat*1000000),
                  (int) (marker_list.get(index-2).getPosition().longitude*1000000), (int)(lon*1000000),
                  0, 0, 1);
         lat=marker_list.get(index-2).getPosition().latitude;
         lon=marker_list.get(index-2).getPosition().longitude;
         distance-=dist_delta;
         if (local_marker != null) {
            local_marker.remove();
         }
         to_be_Stored=1;
      }
     else{
         if(index==1){
            distance=0;
            to_be_Stored=2;
         }
      }
      if (local_marker != null) {
         local_marker.remove();
      }
      // The entry at the decremented index, the last one, is dropped from all three lists so they
      // stay the same length.
      index--;
      marker_list.remove(index);
      azimut_list.remove(index);
      height_list.remove(index);
      // Keeps update_Elements from writing to an entry that no longer exists.
      if(marker_Position>index) marker_Position=index;
   }

   public static void undoLastPosition(ComposerActivity composerActivity,DialogInterface dialog, int id) {
      composerActivity.undoLastPositionNow(dialog, id);
   }

   /**
    * The position number is read from the title after its 11-character prefix "Position n°", so
    * "Position n°12" gives 12. The last position offers deletion; any other position opens Street
    * View facing its heading.
    */
   private void selectMarkerNow(Marker marker) {

      // A panorama marker leaves the track alone.
      if(Objects.requireNonNull(marker.getTitle()).startsWith("Panorama")) return;
      local_marker = marker;
      int marker_number = Integer.parseInt(Objects.requireNonNull(marker.getTitle()).substring(11));
      // last position: offer to delete it
      if (Integer.parseInt(Objects.requireNonNull(marker_list.get(index - 1).getTitle()).substring(11)) == marker_number) {
         AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
         builder.setTitle(" Delete this Position ? ");
         builder.setPositiveButton(" OK", new ComposerDialogListener(this, 7));
         builder.setNegativeButton("Cancel", new DialogClickDispatcher(1));
         builder.show();
         // This preview shows the current totals and the last step before the user confirms.
         String info_text = DIST_STR + (int) distance / 1000.0f + " km (-" + (int) dist_delta + ") m";
         AppGlobals.isToast(this, info_text, Toast.LENGTH_SHORT, 0);
         float average_Time = distance / speed;
         info_text = TIME_STR + AppGlobals.Time_Convert((long) average_Time).substring(0, 8);
         AppGlobals.isToast(this, info_text, Toast.LENGTH_SHORT, 3000);
      }
      //_____________________ other positions: search a panorama ______________________________________________
      else {
         String pano_request = "Searching Panorama - Position n\u00b0 " + marker_number;
         AppGlobals.isToast(this, pano_request, Toast.LENGTH_SHORT, 0);

         marker_Latitude = marker.getPosition().latitude;
         marker_Longitude = marker.getPosition().longitude;
         // Position, heading and elevation are captured so a panorama added on return uses them.
         marker_elevation = (short) elevation;
         marker_heading = (short) marker.getRotation();
         pano_request = "https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=" + marker.getPosition().latitude + "," + marker.getPosition().longitude + "&heading=" + marker.getRotation() + "&pitch=0&fov=90";
         Uri gmmIntentUri = Uri.parse(pano_request);
         Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
         request_Code = 2;
         Activity_Result_Launcher.launch(mapIntent);
      }
   }

   public static void selectMarker(ComposerActivity composerActivity, Marker marker) {
      composerActivity.selectMarkerNow(marker);
   }

   //__________________________________Action results____________________________________________________________

   private void handleResultNow(ActivityResult result) {
      // Results that come back with RESULT_OK and data are handled by request code; all others
      // only react to codes 2, 5 and 6.
      if (result.getResultCode() == RESULT_OK) {
         Intent resultIntent = result.getData();
         if (resultIntent != null) {
            if(request_Code==1) {
               String avg_spd = resultIntent.getStringExtra("SPD");
               if(avg_spd!=null){
                  // Input is in km/h and is divided by 3600 to give m/ms: 5 gives 0.001389. A
                  // missing value sets the speed to 0.
                  speed = Float.parseFloat(avg_spd) / 3600.0f;
               }
               else{
                  speed = 0.0f;
               }
               AppGlobals.isToast(this,"Average Speed : " + avg_spd + " km/h",Toast.LENGTH_SHORT, 0);
            }
            else if(request_Code==3) {
               String height = resultIntent.getStringExtra("ALT");
               AppGlobals.isToast(this,"Elevation : "+height+" m",Toast.LENGTH_SHORT, 0);
               if(height!=null) {
                  // The text must be a whole number; anything else makes parseInt throw.
                  elevation = Integer.parseInt(height);
               }
               else{
                  elevation=0;
                  }
               update_Elements();
            }
            else if(request_Code==4) {
               String str_Name= resultIntent.getStringExtra("Text");
               // The title gets "-vrt" appended and is then used in the export file name.
               walk_Title= str_Name+"-vrt";
            }
            else if(request_Code==6) {
               String height = resultIntent.getStringExtra("Text");
               Log.e("tjs","Altitude from Internet Request : "+height);
            }
         }
      }
      else {
         // An external viewer usually returns without RESULT_OK, so leaving Street View lands
         // here. Code 2 then offers to keep the panorama.
         if (request_Code == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
            builder.setTitle("Add this Panorama ? ");
            builder.setPositiveButton(" OK", new ComposerDialogListener(this, 11));
            builder.setNegativeButton("Cancel", new ComposerDialogListener(this, 12));
            builder.show();
         }
         else if(request_Code==5){
            AppGlobals.isToast(this, " OK", Toast.LENGTH_SHORT, 0);
         }
         else if(request_Code==6){
            AppGlobals.isToast(this, "Manually Report the Elevation (m)", Toast.LENGTH_SHORT, 0);
         }
         else {
            AppGlobals.isToast(this, "Action Canceled", Toast.LENGTH_LONG, 0);
         }
      }
      // Cleared so that a later, unrelated result is not mistaken for this request.
      request_Code=0;
   }

   public static void handleResult(ComposerActivity composerActivity, ActivityResult result) {
      composerActivity.handleResultNow(result);
   }

   /**
    * Registered as a field initialiser, so the launcher exists before the activity starts, which
    * registerForActivityResult requires.
    */
   final ActivityResultLauncher<Intent> Activity_Result_Launcher = registerForActivityResult(
           new ActivityResultContracts.StartActivityForResult(),new ComposerEventListener(this)
   );

   public static boolean showMarkerInfo(ComposerActivity composerActivity, Marker marker) {
      return composerActivity.showMarkerInfoNow(marker);
   }

   /**
    * Shows distance and time from the start, the coordinates with N/S and E/W letters, and the
    * stored heading and height. It also makes this the position that later elevation updates
    * change. It returns false on both paths.
    */
   private boolean showMarkerInfoNow(Marker marker) {
      // A panorama marker leaves the track alone.
      if(Objects.requireNonNull(marker.getTitle()).startsWith("Panorama")) return false;
      int position=Integer.parseInt(Objects.requireNonNull(marker.getTitle()).substring(11));
      float heading;
      short altitude;

      // position − 1 converts the one-based title number to a list index; is_Distance adds up
      // every step up to and including it.
      float dist = is_Distance(position-1);

      marker_Latitude =marker.getPosition().latitude;
      marker_Longitude=marker.getPosition().longitude;
      String dir_Lat = (marker_Latitude < 0) ? "S" : "N";
      String dir_Lon = (marker_Longitude < 0) ? "W" : "E";

      String info_text = DIST_STR + (int) dist / 1000f +" km"+" - " + TIME_STR + AppGlobals.Time_Convert((long) (dist/speed)).substring(0, 8);
      AppGlobals.isToast(this, info_text, Toast.LENGTH_SHORT, 0);

      info_text = " Lat : " + (float) marker_Latitude +"\u00b0"+ dir_Lat + " - Lon : " + (float) marker_Longitude +"\u00b0"+ dir_Lon;
      AppGlobals.isToast(this, info_text, Toast.LENGTH_SHORT, 2000);

      heading=azimut_list.get(position-1) / 10.0f;
      altitude=height_list.get(position-1);
      String dir_Azm=AppGlobals.Is_Direction(heading);
      info_text = " Azimuth : " + heading +"\u00b0"+ dir_Azm + " - Elevation : " + altitude + " m";
      AppGlobals.isToast(this, info_text, Toast.LENGTH_SHORT, 4000);

      marker_Position=position;
      return false;
   }

   /**
    * Rounds to the nearest microdegree for positive values, e.g. 45.1234567 becomes 45123457. Mode
    * 1 saves a panorama at that point. A report starting with "This" is shown as a message; any
    * other report makes the panorama markers redraw. Either way, panoramas are then marked as
    * shown.
    */
   private void addPanoramaNow(DialogInterface dialog, int id) { // _________ PANORAMA MODE drawing position management

      int lat_int = (int) (marker_Latitude * 1000000.0 + 0.5);
      int lon_int = (int) (marker_Longitude * 1000000.0 + 0.5);

      String report = AppGlobals.is_Panorama(this, lat_int, lon_int, marker_heading,marker_elevation, 1, "");
      if(!report.startsWith("This")) {
         AppGlobals.remove_Panoramas(marker_List);
         AppGlobals.display_Panoramas(this,AppGlobals.connect_mgr,mMap,"",marker_List,0);
      }
      else{
         AppGlobals.isToast(this, report, Toast.LENGTH_SHORT, 0);
      }
      is_Display_Pano =true;
   }
   public static void addPanorama(ComposerActivity composerActivity, DialogInterface dialog, int id) {
      composerActivity.addPanoramaNow(dialog, id);
   }

   /**
    * Mode 0 removes the panorama at the last captured coordinates; the markers are then cleared
    * and redrawn.
    */
   private void deletePanoramaNow(DialogInterface dialog, int id) {
      int lat_int = (int) (marker_Latitude*1000000+0.5);
      int lon_int = (int) (marker_Longitude*1000000+0.5);
      AppGlobals.is_Panorama(this,lat_int,lon_int,0,0, 0, "");

      AppGlobals.remove_Panoramas(marker_List);
      AppGlobals.display_Panoramas(this, AppGlobals.connect_mgr,mMap,"",marker_List,0);

      AppGlobals.isToast(this,"Panorama Deleted", Toast.LENGTH_SHORT, 0);
   }
   public static void deletePanorama(ComposerActivity composerActivity, DialogInterface dialog, int id) {
      composerActivity.deletePanoramaNow(dialog, id);
   }
   /**
    * Mode 2 with zero coordinates removes every panorama; the count shown is the number of markers
    * taken off the map.
    */
   private void deleteAllPanoramasNow(DialogInterface dialog, int id) {
      AppGlobals.is_Panorama(this,0,0,0,0, 2, "");
      int num_pano_deleted = AppGlobals.remove_Panoramas(marker_List);
      AppGlobals.isToast(this,num_pano_deleted+" Panorama(s) Deleted", Toast.LENGTH_SHORT, 0);
   }
   public static void deleteAllPanoramas(ComposerActivity composerActivity, DialogInterface dialog, int id) {
      composerActivity.deleteAllPanoramasNow(dialog, id);
   }

   /**
    * Modes 1, 2 and 3 choose both the file suffix (-to, -fr, -rd) and the way code written into
    * the header.
    */
   private void exportToWalkNow(DialogInterface dialog, int id) {
      elaborate_Walk_File(get_Recorded_Name(1),1);
   }
   public static void exportToWalk(ComposerActivity composerActivity, DialogInterface dialog, int id) {
      composerActivity.exportToWalkNow(dialog, id);
   }

   private void exportFromWalkNow(DialogInterface dialog, int id) {
      elaborate_Walk_File(get_Recorded_Name(2),2);
   }

   private void exportRoundWalkNow(DialogInterface dialog, int id) {
      elaborate_Walk_File(get_Recorded_Name(3),3);
   }

   private void actionCanceledNow(DialogInterface dialog, int id) {
      AppGlobals.isToast(this,"Action Canceled", Toast.LENGTH_SHORT, 0);
   }

   /**
    * Adds up the steps from position 0 to position number inclusive, recomputing them from the
    * markers: number 0 gives 0, and number 2 gives the steps 0→1 plus 1→2.
    */
   private float is_Distance(int number) {
      float distance=0.0f; // ------------------ total distance
      int marker_lat,marker_lon;
      int latitude = 0;
      int longitude=0;
      for(int i=0;i<=number;i++) {
         marker_lat= (int) (marker_list.get(i).getPosition().latitude*1000000);
         marker_lon= (int) (marker_list.get(i).getPosition().longitude*1000000);
         if(i!=0){
            distance+= AppGlobals.Is_Distance(latitude,marker_lat,longitude,marker_lon,0, 0, 1);
         }
         latitude =marker_lat;
         longitude=marker_lon;
      }
      return distance;
   }

   /**
    * Initial great-circle bearing from point 1 to point 2, in degrees. atan2 gives −180..180, and
    * negative values are moved into 0..360, so due west, −90, becomes 270. Two identical points
    * give 0.
    */
   private float is_Heading(double lat1, double lon1, double lat2, double lon2) {
      double dg = Math.PI / 180;
         lat1*=dg; lon1*=dg; lat2*=dg; lon2*=dg;

         double y = Math.sin(lon2-lon1) * Math.cos(lat2);
         double x = Math.cos(lat1)*Math.sin(lat2) - Math.sin(lat1)*Math.cos(lat2)*Math.cos(lon2-lon1);
         double heading_Azimut = Math.atan2(y, x) / dg;
         if ((float) heading_Azimut < 0) heading_Azimut = heading_Azimut + 360;

      return (float) heading_Azimut;
   }

   /**
    * The centre found while loading is kept in latlon.
    */
   private void loadTrack() {
      latlon=is_Loaded();
   }

   /**
    * Reads virtual_track.bin: a short point count, a short speed × 100000, then 12 bytes per point
    * (int lat, int lon in microdegrees, short heading, short height). It redraws the markers,
    * rebuilds distance and index, and fits the camera to the points. Without a file or without
    * points it falls back to the shared position. The heading and height lists are cleared here
    * but marker_list is not, so the reload menu clears it first.
    */
   private LatLng is_Loaded() {

      LatLngBounds.Builder tracePoints = new LatLngBounds.Builder();
      int point_number;
//_____________________no tracks available => default position (AppGlobals.latitude_m, AppGlobals.longitude_m)_______
      String path;
      if(AppGlobals.readDirectory().startsWith("R")) {
         path=AppGlobals.get_Root().getAbsolutePath()+AppGlobals.get_WalkDirectory(AppGlobals.getArea(),"ref/")+"virtual_track.bin";
      }
      else{
         path=AppGlobals.get_Root().getAbsolutePath()+AppGlobals.get_WalkDirectory(AppGlobals.getArea(),"usr/")+"virtual_track.bin";
      }

      RandomAccessFile file_Source = null;
      try {
         File file_exist=new File(path);
         distance = 0.0f;
         dist_delta = 0.0f;
         index = 0;
         if (file_exist.exists()) {
            file_Source = new RandomAccessFile(path, "r");
            point_number = file_Source.readShort();  // number of track points
            // The saved short 111 gives 0.00111 m/ms, about 4 km/h.
            speed = file_Source.readShort() / 100000.0f;         // speed * 100000

            int latitude = 0;
            int longitude = 0;
            int last_Lat = 0;
            int last_Lon = 0;
            azimut_list.clear();
            height_list.clear();

            for (int i = 0; i < point_number; i++) {
               index++;
               latitude = file_Source.readInt();
               longitude = file_Source.readInt();
               if (i == 0) {
                  // Only the first point is geocoded; its text becomes the snippet of every loaded
                  // marker.
                  pano_title = AppGlobals.is_Title(AppGlobals.isGeocoderAddress(connect_mgr, this, latitude / 1000000.0, longitude / 1000000.0, 5));
                  last_Lat = latitude;
                  last_Lon = longitude;
               }

               azimut_list.add(file_Source.readShort()); // azimut
               height_list.add(file_Source.readShort()); // altitude
               // For the first point last_Lat/Lon equal the point itself, so its step is 0.
               dist_delta = (float) AppGlobals.Is_Distance(last_Lat, latitude, last_Lon, longitude, 0, 0, 1);

               BitmapDescriptor marker_Icon;
               float opacity=0.7f;
               // The first marker is red, the last is blue, and those in between use an opaque
               // circle. A one-point track gets only the first style.
               if (i == 0)                   marker_Icon = BitmapDescriptorFactory.defaultMarker(0.0f);
               else if (i == (point_number - 1)) marker_Icon = BitmapDescriptorFactory.defaultMarker(240.0f);
               else                            {marker_Icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_red_circle); opacity=1.0f;}

               LatLng point = new LatLng(latitude/1000000.0, longitude/1000000.0);

               MarkerOptions marker_Options = new MarkerOptions();
               marker_Options.alpha(opacity);
               marker_Options.position(point);
               marker_Options.title("Position n\u00b0" + index);
               marker_Options.snippet(AppGlobals.getArea() + pano_title);
               marker_Options.icon(marker_Icon);
               pano_marker = mMap.addMarker(marker_Options);

               marker_list.add(pano_marker);
               tracePoints.include(point);

               distance += dist_delta;
               last_Lat=latitude;
               last_Lon=longitude;
            }
            file_Source.close();
            lat = latitude / 1000000.0;
            lon = longitude / 1000000.0;
            // Bounds are built only when at least one point was included, since an empty builder
            // cannot build.
            if (point_number != 0) {
               CameraUpdate track_Center= CameraUpdateFactory.newLatLngBounds(tracePoints.build(), 0);
               mMap.animateCamera(track_Center);                //----------  Centrage de la trace
            }
         }
      }
      catch(IOException e){
         AppGlobals.close_Quietly(file_Source);
         Log.e("tjs", "I/O Error !");
      }
      if(index!=0) {
         String info_text = (index) + " Virtual Track Positions";
         AppGlobals.isToast(this, info_text, Toast.LENGTH_SHORT, 0);
         info_text = "D : " + (int) distance / 1000f + " km" + " - " + TIME_STR + AppGlobals.Time_Convert((long) (distance / speed)).substring(0, 8);
         // speed × 36000, rounded, then divided by 10 gives km/h with one decimal: 0.00111 gives
         // 4.0.
         info_text += " - Spd : " + ((int) (speed * 36000.0f + 0.5f) / 10.0f) + " km/h";
         AppGlobals.isToast(this, info_text, Toast.LENGTH_SHORT,3000);
      }
      else{
         lat=AppGlobals.latitude_m;
         lon=AppGlobals.longitude_m;
         String info_text ="No Virtual Track";
         AppGlobals.isToast(this, info_text, Toast.LENGTH_SHORT, 0);
         info_text ="Preparing a Track";
         AppGlobals.isToast(this, info_text, Toast.LENGTH_SHORT,3000);
      }
      return new LatLng(lat,lon);
   }

   /**
    * Acts on to_be_Stored: 1 writes the track in the layout is_Loaded reads, 2 deletes the file,
    * and 0 does nothing.
    */
   private void is_Stored() {
      String path;
      if(AppGlobals.readDirectory().startsWith("R")){
         path=AppGlobals.get_Root().getAbsolutePath()+AppGlobals.get_WalkDirectory(AppGlobals.getArea(),"ref/")+"virtual_track.bin";
      }
      else{
         path=AppGlobals.get_Root().getAbsolutePath()+AppGlobals.get_WalkDirectory(AppGlobals.getArea(),"usr/")+"virtual_track.bin";
      }

      RandomAccessFile track_File = null;
      try {
         if(to_be_Stored==1) {
            // "rw" keeps the file's existing length, so bytes past the new last record can remain;
            // readers are bounded by the count written at offset 0.
            RandomAccessFile file = new RandomAccessFile(path,"rw");
            track_File = file;
            // A placeholder count; the real count is written after the records.
            file.writeShort(0);
            // Speed × 100000 as a short, e.g. 0.001111 gives about 111; is_Loaded divides by
            // 100000.
            int spd= AppGlobals.convert_Measure_to_Short((speed*100)*1000);
            file.writeShort(spd);
            for(int i=0;i<marker_list.size();i++){
               int marker_Latitude= (int) (marker_list.get(i).getPosition().latitude*1000000);
               int marker_Longitude=(int) (marker_list.get(i).getPosition().longitude*1000000);
               file.writeInt(marker_Latitude);
               file.writeInt(marker_Longitude);
               file.writeShort(azimut_list.get(i));
               file.writeShort(height_list.get(i));
            }
            file.seek(0);
            file.writeShort(marker_list.size());   // number of track points
            file.close();
            AppGlobals.isToast(this,"Drawing Saved", Toast.LENGTH_SHORT, 0);
         }
         else if(to_be_Stored==2) {
            final File file = new File(path);
            file.delete();
            AppGlobals.isToast(this,"File Deleted", Toast.LENGTH_SHORT, 0);
         }
     }
      catch(IOException e){
         AppGlobals.close_Quietly(track_File);
         Log.e("tjs", "I/O Error !");
      }
   }

   /**
    * In track mode it forces map_Tilt to 30 and steps tilt_index 0→1→2→3→0. In panorama mode it
    * only shows the mode.
    */
   private void cycleTiltNow(LatLng latlon) {
      if(is_Panorama_Mode){
         AppGlobals.isToast(this," PANORAMA Mode",Toast.LENGTH_SHORT, 0);
      }
      else {
         AppGlobals.map_Tilt=30;
         AppGlobals.isToast(this," TRACK Mode",Toast.LENGTH_SHORT, 0);
         if (ComposerActivity.tilt_index == 0) {
            ComposerActivity.tilt_index += 1;
         } else if (ComposerActivity.tilt_index == 1) {
            ComposerActivity.tilt_index += 1;
         } else if (ComposerActivity.tilt_index == 2) {
            ComposerActivity.tilt_index += 1;
         } else {
            ComposerActivity.tilt_index = 0;
         }
      }
   }
   public static void cycleTilt(ComposerActivity composerActivity, LatLng latlon) {
      composerActivity.cycleTiltNow(latlon);
   }

   public static void ignoreDialog(DialogInterface thisDialogBox, int thisButtonClicked) {
      ignoreNow(thisDialogBox, thisButtonClicked);
   }

   public static void noOpClick(DialogInterface thisDialogBox, int thisButtonClicked) {
      noOpNow(thisDialogBox, thisButtonClicked);
   }

   private static void noOpNow(DialogInterface thisDialogBox, int thisButtonClicked) {
      // do nothing
   }

   private static void ignoreNow(DialogInterface thisDialogBox, int thisButtonClicked) {
      // no operation
   }
   //__________________________ Displays Composer_Settings ________________________________________________

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      // Labels and enabled states follow the two toggles. Panorama mode disables the drawing,
      // speed and guide items and enables panorama deletion; track mode does the reverse.
      MenuItem menuItemDrawing=menu.findItem(R.id.itemComposer_2);
      MenuItem menuItemSpeed=menu.findItem(R.id.itemComposer_3);
      MenuItem menuItemWalk=menu.findItem(R.id.itemComposer_5);
      MenuItem menuItemDispalyPano=menu.findItem(R.id.itemComposer_6);
      MenuItem menuItemDeletePano=menu.findItem(R.id.itemComposer_7);
      MenuItem menuItemMode=menu.findItem(R.id.itemComposer_8);

      menuItemDispalyPano.setEnabled(true);
      if(is_Display_Pano){
         menuItemDispalyPano.setTitle(getString(R.string.composer_settings_item_8));
      }
      else{
         menuItemDispalyPano.setTitle(getString(R.string.composer_settings_item_6));
      }
      if(is_Panorama_Mode){
         menuItemMode.setTitle(getString(R.string.composer_settings_item_10));
         menuItemDrawing.setEnabled(false);
         menuItemSpeed.setEnabled(false);
         menuItemWalk.setEnabled(false);

         menuItemDeletePano.setEnabled(true);
      }
      else{
         menuItemMode.setTitle(getString(R.string.composer_settings_item_9));
         menuItemDrawing.setEnabled(true);
         menuItemSpeed.setEnabled(true);
         menuItemWalk.setEnabled(true);

         menuItemDeletePano.setEnabled(false);
      }

      return super.onPrepareOptionsMenu(menu);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.layout_composer);

      // The window title shows the area name without its last character; the full name is also
      // used as a path prefix.
      setTitle(getResources().getString(R.string.title_activity_composer)+" :  "+AppGlobals.getArea().substring(0,AppGlobals.getArea().length()-1));

      connect_mgr = ( ConnectivityManager ) getSystemService( CONNECTIVITY_SERVICE );

      SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_comp);
      // getMapAsync delivers the map to onMapReady; nothing map-related is set up until then.
      if(mapFragment!=null){mapFragment.getMapAsync(this);}
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.composer, menu);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // The track is saved or deleted on exit according to to_be_Stored.
      is_Stored();

      // Position, zoom and tilt are kept so the next opening starts from the same view. This reads
      // mMap, so it relies on onMapReady having run.
      AppGlobals.latitude_m = lat;
      AppGlobals.longitude_m = lon;
      AppGlobals.map_Zoom=mMap.getCameraPosition().zoom;
      AppGlobals.map_Tilt=AppGlobals.get_Tilt(mMap.getCameraPosition().zoom, ComposerActivity.tilt_index);
   }

   @Override
   public void onMapReady(GoogleMap googleMap) {

      // From here on the map-using methods can run.
      mMap = googleMap;
      mMap.setInfoWindowAdapter(new InfoWindowView(this));
      mMap.setMapType(AppGlobals.map_Kind);

//___Displays the current user position on the map_______________________________________
      try {
         // Without location permission this throws SecurityException, and only a message is shown.
         mMap.setMyLocationEnabled(true);
      }
      catch (SecurityException e) {
         AppGlobals.isToast(this, " No Position !", Toast.LENGTH_LONG, 0);
      }

      mMap.getUiSettings().setCompassEnabled(true);
      mMap.getUiSettings().setZoomControlsEnabled(true);

      latlon = new LatLng(AppGlobals.latitude_m, AppGlobals.longitude_m);

      mMap.setMapType(AppGlobals.map_Kind);
      mMap.moveCamera(CameraUpdateFactory.newLatLng(latlon));
      final Handler handler = new Handler(Looper.getMainLooper());
      final int check_Time=1000;
      // A delayed task runs one second later on the main thread.
      handler.postDelayed(new TargetRunnable(5,this),check_Time);

      // One ComposerEventListener per map event routes long clicks, info-window taps, marker
      // clicks and plain clicks back to this activity.
      mMap.setOnMapLongClickListener(new ComposerEventListener(this));
      mMap.setOnInfoWindowClickListener(new ComposerEventListener(this));
      mMap.setOnInfoWindowLongClickListener(new ComposerEventListener(this));
      mMap.setOnMarkerClickListener(new ComposerEventListener(this));
      mMap.setOnMapClickListener(new ComposerEventListener(this));
   }

//___________________ *** Manage the Composer Menu ***_________________________________________________________

   @Override
   public boolean onOptionsItemSelected(MenuItem item_Select) {
      // Handle item selection
      int id = item_Select.getItemId();
      // The settings item, 6, 7 and 8 fall through to super; unknown ids return true at once.
      if (id == R.id.action_settings) {                                // Menu / ... / Reload the track
         // The selected marker and the track's markers are removed and the lists are cleared
         // before the file is read again, so positions are not added twice.
         if (local_marker != null) {
            local_marker.remove();
         }
         for (Marker track_marker : marker_list) track_marker.remove();
         marker_list.clear();
         azimut_list.clear();
         height_list.clear();
         is_Loaded();
      }
      else if (id == R.id.itemComposer_1) {                            // Menu / ... / choix affichage carte
         String map_kind_str;
         // Cycles satellite → hybrid → terrain → satellite; any other type starts again at
         // satellite.
         if(AppGlobals.map_Kind==GoogleMap.MAP_TYPE_SATELLITE) {       // satellite -> hybrid
            AppGlobals.map_Kind = GoogleMap.MAP_TYPE_HYBRID;
            map_kind_str="Hybrid";
         }
         else if(AppGlobals.map_Kind==GoogleMap.MAP_TYPE_HYBRID){      // hybrid -> terrain
            AppGlobals.map_Kind = GoogleMap.MAP_TYPE_TERRAIN;
            map_kind_str="Relief";
         }
         else{                                                         // other -> satellite
            AppGlobals.map_Kind = GoogleMap.MAP_TYPE_SATELLITE;
            map_kind_str="Satellite";
         }
         mMap.setMapType(AppGlobals.map_Kind);
         String info_text= "Mode "+map_kind_str;
         AppGlobals.isToast(this,info_text, Toast.LENGTH_SHORT, 0);
         return(true);
      }
         else if (id == R.id.itemComposer_2) {                        // Menu / ... / Delete the Drawing
         // Use the Builder class for convenient dialog construction
         AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
         builder.setTitle("Delete the Actual Drawing ? ");
         builder.setPositiveButton(" OK", new ComposerDialogListener(this, 0));
         builder.setNegativeButton("Cancel", new ComposerDialogListener(this, 2));
         builder.show();
         return(true);
      }
      else if(id==R.id.itemComposer_3) {                             //———————— average speed estimation ——————
         String SPEED_INFO = "Modify the Horizontal Speed";
         AppGlobals.isToast(this, SPEED_INFO, Toast.LENGTH_SHORT, 0);
         Intent intent=new Intent();
         intent.setClass(this,InitValueActivity.class);
         intent.putExtra("In","SPD");
         request_Code=1;
         Activity_Result_Launcher.launch(intent);
         return(true);
      }
      else if(id==R.id.itemComposer_4) {                                  //—————————————— elevation ————————————
         AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
         builder.setTitle(" Get the Elevation (m) ? ");
         // Manual mode opens the altitude editor; Internet Request queries the web service for the
         // current position.
         builder.setNegativeButton("Manual Mode", new ComposerDialogListener(this,3));
         builder.setNeutralButton("Cancel", new DialogClickDispatcher(0));
         builder.setPositiveButton("Internet Request", new ComposerDialogListener(this,4));
         builder.show();

            return(true);
         }
      else if(id==R.id.itemComposer_5) {                            //——————–—– navigation guide ————————————
         String info_text= "Create the Virtual Guide";
         AppGlobals.isToast(this, info_text, Toast.LENGTH_SHORT, 0);

         //---------------------- step 1 ---------------------------------------------------------------

         Intent intent=new Intent(this,EditActivity.class);
         intent.putExtra("Text","");
         intent.putExtra("M","X");
         request_Code=4;
         Activity_Result_Launcher.launch(intent);

         //---------------------- step 2 ---------------------------------------------------------------
         AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
         builder.setTitle(" What Kind of Guide ? ");

         // Way back, way to and simple match export modes 2, 1 and 3, whose suffixes are -fr, -to
         // and -rd.
         builder.setPositiveButton("WAY BACK Guide", new ComposerDialogListener(this,5));
         builder.setNegativeButton("WAY TO Guide", new ComposerDialogListener(this,6));
         builder.setNeutralButton("SIMPLE Guide", new ComposerDialogListener(this,8));
         builder.show();
         return(true);
      }
      else if(id==R.id.itemComposer_6) {                            //—————– show / hide panorama(s) ——————–—
         String info_text = "";
         if (!is_Display_Pano) {
            info_text = "Show Panorama(s)";
            AppGlobals.isToast(this, info_text, Toast.LENGTH_SHORT, 0);
            // Showing passes 2 as the last argument; the add and delete paths pass 0.
            AppGlobals.display_Panoramas(this, AppGlobals.connect_mgr, mMap, "", marker_List, 2);
         }
         else{
            info_text = AppGlobals.remove_Panoramas(marker_List) + " Hidden Area Panorama(s)";
            AppGlobals.isToast(this, info_text, Toast.LENGTH_SHORT, 0);
         }
         is_Display_Pano = !is_Display_Pano;
      }
      else if(id==R.id.itemComposer_7) {

         // Use the Builder class for convenient dialog construction
         AlertDialog.Builder deletePano = new AlertDialog.Builder(this, R.style.AlertDialog);
         deletePano.setTitle(" Delete Panorama(s) ? ");
         deletePano.setPositiveButton("Last Selected", new ComposerDialogListener(this,9));
         deletePano.setNeutralButton("All", new ComposerDialogListener(this,10));
         deletePano.setNegativeButton("Cancel",new ComposerDialogListener(this,1));
         deletePano.show();
      }

      else if(id==R.id.itemComposer_8) {

         if (is_Panorama_Mode) {
            AppGlobals.isToast(this, "TRACK Mode", Toast.LENGTH_SHORT, 0);
         } else {
            String info_text = "PANORAMA Mode";
            AppGlobals.isToast(this, info_text, Toast.LENGTH_SHORT, 0);
         }
         // The message names the mode being entered, and the flag is flipped after it.
         is_Panorama_Mode = !is_Panorama_Mode;
      }
      else {
         return(true);
      }

      return super.onOptionsItemSelected(item_Select);
   }

   /**
    * Converts elevation to a short and writes it at marker_Position − 1. It skips the write when
    * the list is empty or no position is chosen, but still marks the track to be saved; an
    * out-of-range index is caught and logged.
    */
   private void update_Elements() {
      try {
         short altitude= AppGlobals.convert_Measure_to_Short(elevation);
         if(!height_list.isEmpty() && marker_Position!=0){
            height_list.set(marker_Position-1,altitude);
         }
      }
      catch(Exception e){
         Log.e("tjs", "IO Exception");
      }
      to_be_Stored=1;
   }
}
