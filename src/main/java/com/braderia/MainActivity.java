/*
 * Shows a Google map beside an expandable list of walk areas read from the app's external files
 * tree, and lets the user pick a track, inspect it and open the other screens from the options
 * menu. onCreate shows a conditions dialog, creates the ref/usr folder tree and requests the map.
 * onMapReady places the last-track marker or a fixed default marker, installs the marker and map
 * listeners and calls mainProc, which picks storage, builds the area list and checks the installed
 * package against a protect file. Selection, file names, tap index, map kind and tilt live in
 * static AppGlobals fields that the marker, menu, map-click and volume-key handlers all read and
 * write. Launched screens report back through Activity_Result_Launcher, which switches on the
 * static request_Code set just before each launch.
 */
package com.braderia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
@SuppressLint({"NewApi", "SetTextI18n"})
public class MainActivity extends AppCompatActivity implements
        OnMapReadyCallback {


    // The two binary track files handed to AppGlobals.onTap. adapt_Param_For_OnTap sets them: the
    // first is AppGlobals.file_Name, the second its "-fr.bin" partner for ↑ and ↓ walks, or the
    // same file otherwise.
    private static String mBinaryFileName_1, mBinaryFileName_2;
    // Camera target and marker used when no last position is stored, that is when latitude_m and
    // longitude_m are both 0.0.
    private static final LatLng PARIS_LATLON = new LatLng(48.858402, 2.294407);

    private static final String BYE = "See You Soon !";

    // Characters cut from the end of a file name to get its walk base name in nbr_of_walks;
    // "-fr.bin" is 7 characters, so "Hill-fr.bin" gives "Hill".
    private final static int FILES_SUFFIX = 7;
    // Length of both arrays walked in are_Directories_Created.
    private final static int NB_DIRECTORIES = 4;

    // Path of the user walk file, rebuilt by setting_Files_Names from the storage root, the walk
    // directory and walk_name_str, and sent as "Name" to WalkingActivity.
    private static String mUserFileName = "";
    // Path of the protect file in the internal files directory, set in mainProc and read and
    // written by the background check.
    private static String mProtectFileName= "";
    // Walk name appended to mUserFileName; itemMainSecond sets it to the selected walk, or back to
    // "test" when no track is selected.
    private static String walk_name_str = "test";

    // Library selector for setting_Files_Names: values up to 3 build the path under "ref/", larger
    // ones under "usr/", and only 1 selects the reference record mode. onResume sets it to 1 or 4.
    private static int kind = 1;

    // Used by display_Characteristics to inflate the popup layout.
    private LayoutInflater inflater;
    // Stays null until mainProc finds the view, and elaborate_Walk_List does nothing while it is
    // null.
    private ExpandableListView expandableList = null;

    // Root layout; its context serves the toasts, geocoder calls and popups of the map handlers.
    private View view;

    // Panorama markers, filled by AppGlobals.display_Panoramas and emptied by remove_Panoramas
    // when they are hidden or the activity is destroyed.
    private final static ArrayList<Marker> marker_List = new ArrayList<>();

    // Static map handle, null until onMapReady and set back to null in onDestroy. onResume checks
    // it; most other handlers use it directly and so need the map to be ready.
    private static GoogleMap mMap;

    // Set when the parameters screen is opened; the next onResume clears it and rebuilds the file
    // names and the list.
    private static boolean param_changed = false;
    // Id of the marker whose info window was clicked last in showMarkerInfo.
    private static String prev_Id = "";

    // Point counts of the two track files, read from their first short in adapt_Param_For_OnTap.
    // The volume keys step nothing while nb_pts_TO is 0.
    private static int nb_pts_TO = 0, nb_pts_FROM = 0;

    private ConnectivityManager connect_mgr = null;

    // Directory name of the last expanded area with its trailing slash, e.g. "Hill/". onResume and
    // the menu redraw its track markers; an empty value skips that redraw.
    private String last_Expanded_Area;

    // is_Ref_Liste picks the reference ("R") or secondary ("U") list; is_Area_Selection is true in
    // mapping mode, where the list is emptied.
    private boolean is_Ref_Liste, is_Area_Selection;
    // Last camera zoom seen by a handler; the group-expand listener computes the tilt from it, not
    // from the live camera.
    private float zoom_local;

    // While true, the marker redraws in the menu, onResume and area expansion leave the camera
    // where it is instead of animating to the area.
    private boolean is_Searching;
    // Set once an area group has been expanded. It adds per-area counts to two menu titles and
    // lets a map click look up the walk marker.
    private boolean is_Expanded_Mode;
    // True while panorama markers are shown instead of track markers; toggled by itemMainSeventh
    // and cleared when a group expands.
    private boolean is_Display_Pano;

    // Tells the result callback which launch is returning; it is reset to 0 after each result.
    private static int request_Code = 0;
    // Set by drawMarkerTap after a track is drawn; while set, map clicks skip the walk-marker
    // lookup. The settings item and itemMainFirst clear it.
    private static boolean is_Examined_Mode = false;

    // Starts in reference-list mode, list view, zoom 11 and no panoramas, with "AREAS/" as the
    // area redrawn first.
    public MainActivity() {
        is_Ref_Liste = true;
        is_Area_Selection = false;
        is_Searching = false;
        is_Expanded_Mode = false;
        zoom_local = 11.0f;
        is_Display_Pano = false;
        last_Expanded_Area = "AREAS/";
    }

    // Makes sure the four roots ref/wk, ref/md, usr/wk and usr/md, each with an AREAS subfolder,
    // exist under the first entry returned by getExternalFilesDirs.
    private void are_Directories_Created() {

        final File[] dirs =  new File[]{ new File(getExternalFilesDirs ("ref/wk/")[0].getPath()),
                                          new File(getExternalFilesDirs ("ref/md/")[0].getPath()),
                                          new File(getExternalFilesDirs ("usr/wk/")[0].getPath()),
                                          new File(getExternalFilesDirs ("usr/md/")[0].getPath())
                                        };

        final File[] areas =  new File[] { new File(getExternalFilesDirs ("ref/wk/AREAS/")[0].getPath()),
                                           new File(getExternalFilesDirs ("ref/md/AREAS/")[0].getPath()),
                                           new File(getExternalFilesDirs ("usr/wk/AREAS/")[0].getPath()),
                                           new File(getExternalFilesDirs ("usr/md/AREAS/")[0].getPath())
                                          };

        for (int i = 0; i < NB_DIRECTORIES; i++) {

            // The AREAS folder is only made along with a missing root; an existing root whose
            // AREAS folder is gone is left alone.
            if( !dirs[i].exists() ) {

                dirs[i].mkdirs();

                areas[i].mkdirs();

            }

        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens a quit dialog and is consumed, so only the dialog's OK finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            final AlertDialog.Builder quit_dialog = new AlertDialog.Builder(this, R.style.AlertDialog);

            quit_dialog.setTitle("QUIT ?");

            // OK finishes the activity through finishActivity; Cancel uses the empty dismissNoOp,
            // so the dialog just closes.
            quit_dialog.setPositiveButton(" OK", this::finishActivity);
            quit_dialog.setNegativeButton("Cancel", MainActivity::dismissNoOp);


            quit_dialog.show();
            // Returning true keeps super from running its default back handling, so the activity
            // stays until OK is pressed.
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }


    // Turns the volume keys into a cursor that steps through the points of the loaded track
    // instead of changing the volume. Only key-down events of the two keys are consumed; key-up
    // events and all other keys go to super.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Set for every key event, before the key is even looked at.
        AppGlobals.popup_Kind = 2;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP: {

                    // Marks scanner mode. Marker, menu and info-window handlers clear it; while it
                    // is set, map clicks cycle secondary_choice and is_Marker_For_Walk leaves the
                    // camera still.
                    AppGlobals.is_Key_Down = true;


                    // Nothing to step through until adapt_Param_For_OnTap has loaded the point
                    // counts.
                    if( nb_pts_TO != 0 ) {

                        String code = "";
                        boolean is_Up = false;

                        // For way_kind 0 outside file dir 3 the cursor stays in the "T" file up to
                        // index nb_pts_TO - 1. In dir 3 it walks "T" below farest_index - 1, then
                        // "F" up to nb_pts_TO - 1; e.g. nb_pts_TO 50, farest_index 20 and
                        // tap_index 19 fail 19 < 19, pass 19 < 49, and give "F".
                        if( AppGlobals.way_kind == 0 ) {

                            if( AppGlobals.get_File_Dir() != 3 ) {

                                code = "T";
                                is_Up = AppGlobals.tap_index < nb_pts_TO - 1;

                            }

                            else {
                              if( AppGlobals.tap_index < AppGlobals.farest_index - 1 ) {
                                  code = "T";
                                  is_Up = true;
                              }
                              else {
                                  if (AppGlobals.tap_index < nb_pts_TO - 1){
                                      code = "F";
                                      is_Up = true;
                                  }
                              }

                            }

                        }

                        else {

                            // For other way_kind values outside dir 3 the bound covers both files,
                            // e.g. nb_pts_TO 40 and nb_pts_FROM 35 allow stepping up while
                            // tap_index < 74. The code is "F" even at the bound, with is_Up false.
                            if( AppGlobals.get_File_Dir() != 3 ) {

                                code = "F";
                                is_Up = AppGlobals.tap_index < nb_pts_TO + nb_pts_FROM - 1;

                            }

                            else {
                              // In dir 3, past farest_index - 1 the cursor moves in "F" bounded by
                              // nb_pts_TO - 1; at or below it, it moves in "T" with is_Up forced
                              // true.
                              if( AppGlobals.tap_index > AppGlobals.farest_index - 1 ) {

                                  code = "F";
                                  is_Up = AppGlobals.tap_index < nb_pts_TO - 1;

                              }
                              else {
                                  is_Up = true;
                                  code = "T";
                              }

                            }

                        }

                        // An empty code means no step is possible; the press is still consumed by
                        // the return below.
                        if( !code.isEmpty() ) {

                            // The last argument is 1 when the bound test passed and 0 when it did
                            // not, so for some cases above onTap is called at the bound with 0.
                            AppGlobals.onTap(this, AppGlobals.tap_index, code, view, mBinaryFileName_1, mBinaryFileName_2, nb_pts_TO, (is_Up) ? 1 : 0 );

                            // Runs after onTap, so the marker uses the ref_Point and tap_index
                            // that onTap left.
                            show_Icon(code);

                        }

                    }
                    
                    return true;
                    
                }
                    
                case KeyEvent.KEYCODE_VOLUME_DOWN: {
                    
                    AppGlobals.is_Key_Down = true;


                    if( nb_pts_TO != 0 ) {

                        // The down key always passes -1 as its step.
                        int dec = -1;
                        String code = "";

                        // For way_kind other than 0 outside dir 3, "F" moves only while tap_index
                        // > 1. In dir 3, "T" is used up to farest_index and "F" above it, again
                        // only while tap_index > 1.
                        if (AppGlobals.way_kind != 0) {

                            if( AppGlobals.get_File_Dir() != 3 ) {

                            if (AppGlobals.tap_index > 1) {
                                code = "F";
                            }

                            }

                            else {
                                if( AppGlobals.tap_index <= AppGlobals.farest_index ) {
                                    code = "T";
                                }
                                else {
                                    if( AppGlobals.tap_index > 1) {
                                        code = "F";
                                    }
                                }
                            }

                        }
                         else {

                             // For way_kind 0, "T" moves while tap_index >= 0, and in dir 3 also
                             // only while tap_index <= farest_index.
                             if( AppGlobals.get_File_Dir() != 3 ) {

                                 if( AppGlobals.tap_index >= 0 ) {
                                     code = "T";
                                 }

                             }

                             else {

                                 if( AppGlobals.tap_index <= AppGlobals.farest_index && AppGlobals.tap_index >= 0) {
                                     code = "T";
                                 }

                             }
                        }

                        if( !code.isEmpty() ){

                            AppGlobals.onTap(this, AppGlobals.tap_index, code, view, mBinaryFileName_1, mBinaryFileName_2, nb_pts_TO, dec );

                            show_Icon(code);

                        }

                    }


                    return true;

                }

            }

        }
        
        return super.dispatchKeyEvent(event);

    }


    // Drops a yellow marker on AppGlobals.ref_Point and moves the camera there, keeping the zoom
    // and using the tilt given by tilt_index.
    private void show_Icon( String last_Name ){


        final BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_yellow_circle);

        // ref_Point holds microdegrees, so 48858402 becomes 48.858402; setUserPosition below gets
        // the raw integer values.
        final LatLng location = new LatLng( AppGlobals.ref_Point.getLatitude()  / 1E6 , AppGlobals.ref_Point.getLongitude() / 1E6  );
        
        AppGlobals.setUserPosition(  AppGlobals.ref_Point.getLatitude() , AppGlobals.ref_Point.getLongitude() );


        // The title carries the tap index, the snippet the direction code
        mMap.addMarker( new MarkerOptions()
                .position( location )
                .title( String.valueOf(AppGlobals.tap_index) )
                .snippet( last_Name )
                .icon( icon )
        );

        final float zoom = mMap.getCameraPosition().zoom;

        // Tilt comes from AppGlobals.get_Tilt for the current zoom and tilt_index; the bearing is
        // set to north.
        final float tilt_local = AppGlobals.get_Tilt(mMap.getCameraPosition().zoom, AppGlobals.tilt_index);

        final CameraPosition cam = new CameraPosition(location, zoom, tilt_local, 0.0f );

        mMap.animateCamera( CameraUpdateFactory.newCameraPosition( cam ) );

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);


        // Outside mapping mode the area list is rebuilt for the current library on each
        // configuration change, then the action bar visibility is applied again.
        if( ! is_Area_Selection ) {
            if (is_Ref_Liste) {
                elaborate_Liste_USER("R");
            } else {
                elaborate_Liste_USER("U");
            }
        }


        AppGlobals.is_Action_Bar_hide(this, getSupportActionBar());

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_main);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = findViewById( R.id.id_main_layout );

        // Resets AppGlobals.classification for each new activity instance.
        AppGlobals.classification = 0;

        // Only its toast matters here; the returned flag is not used.
        permissions_are_Granted();


        // show() returns at once, so directory, parameter and map setup go on while the dialog is
        // open. Continue only closes it and Refuse finishes the activity.
        AlertDialog.Builder licence = new AlertDialog.Builder(this, R.style.AlertDialog);

        licence.setTitle("Agree with the Conditions ?");

        licence.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        licence.setNeutralButton("See the Conditions", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.addCategory(Intent.CATEGORY_BROWSABLE);

                // Opens the conditions page under the support URL in a browser, or shows a toast
                // when no activity can take the intent.
                intent.setDataAndType( Uri.parse( AppGlobals.get_URL_Support() + "/html_W_3/privacy_en.html" ), "text/html" );

                if ( intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                else {
                    AppGlobals.isToast(getApplicationContext(), "No Connexion", Toast.LENGTH_LONG, 0 );
                }

            }
        });

        licence.setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });

        licence.show();


        are_Directories_Created();

        // When the parameter load returns 0, the time zone string is set to the device's default
        // zone ID.
        if( AppGlobals.are_Parameters_Initialized(this, 1) == 0 ) {

            AppGlobals.time_Zone_str = TimeZone.getDefault().getID();

        }

        // The map loads asynchronously; onMapReady runs later and calls mainProc, so storage and
        // list setup wait for the map.
        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        connect_mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // From API 30 the size comes from the current window bounds; older releases use the
        // display metrics in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            AppGlobals.height = getWindowManager().getCurrentWindowMetrics().getBounds().height();
            AppGlobals.width = getWindowManager().getCurrentWindowMetrics().getBounds().width();

        }

        else {

            AppGlobals.height = getResources().getDisplayMetrics().heightPixels;
            AppGlobals.width = getResources().getDisplayMetrics().widthPixels;

        }

        AppGlobals.is_Track_Selected = false; AppGlobals.is_Reference_Track = true;

        // Stores the start position in microdegrees, e.g. 48.858402 becomes 48858402; the int cast
        // truncates toward zero.
        AppGlobals.lat_init = (int) (AppGlobals.latitude_m * 1E6); AppGlobals.lon_init = (int) (AppGlobals.longitude_m * 1E6);

        // Asks the system to run onPrepareOptionsMenu again, so item titles and states follow the
        // reset selection.
        invalidateOptionsMenu();

        AppGlobals.is_Track_Selected = false;

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        final MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.main, menu);

        return super.onCreateOptionsMenu(menu);

    }


    @Override
    public void onDestroy() {

        super.onDestroy();

        AppGlobals.isToast(this, BYE, Toast.LENGTH_SHORT, 0);

        // The next launch starts from the reference directory whatever library was open.
        AppGlobals.setReadDirectory("REF");

        // Parameters are saved only after a track has been opened or examined, when
        // with_End_Section is set. mMap is still read here, so this path needs the map to have
        // loaded.
        if( AppGlobals.with_End_Section ) {

            AppGlobals.are_Parameters_Initialized(this, 0);

            AppGlobals.map_Zoom = mMap.getCameraPosition().zoom;

            // Writes config-data.txt into the configuration directory under the first external
            // files directory, after storing the current zoom.
            AppGlobals.are_Parameters_Stored(getExternalFilesDirs ("")[0].getPath() + AppGlobals.get_ConfDirectory() + "config-data.txt");

        }

        AppGlobals.remove_Panoramas(marker_List);

        // Drops the static map reference so a later instance cannot reach this map.
        mMap = null;

    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {

        mMap = googleMap;


        // Info windows are drawn by InfoWindowView instead of the default window.
        mMap.setInfoWindowAdapter(new InfoWindowView(this));




        // Without location permission setMyLocationEnabled throws SecurityException; a toast is
        // shown and the map works without the location layer.
        try { mMap.setMyLocationEnabled(true); } catch( SecurityException shutUp ){ AppGlobals.isToast(this, " No Location !", Toast.LENGTH_LONG, 0 ); }

        mMap.getUiSettings().setZoomControlsEnabled(true); mMap.getUiSettings().setCompassEnabled(true);

        final LatLng cam = new LatLng(AppGlobals.latitude_m, AppGlobals.longitude_m);

        // Any non-zero coordinate counts as a stored position here; onResume needs both to be
        // non-zero.
        if( AppGlobals.latitude_m != 0.0 || AppGlobals.longitude_m != 0.0 ){

            BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(0.0f);

            // The hue follows the last walk name: ↑ gives red (0), ↺ orange (30), ↓ or a "-fr.bin"
            // ending blue (240), and anything else keeps red.
            if( AppGlobals.last_Name.endsWith("\u2191") ) {

              icon = BitmapDescriptorFactory.defaultMarker(0.0f);

            }
            else if( AppGlobals.last_Name.endsWith("\u21ba") ) {

                icon = BitmapDescriptorFactory.defaultMarker(30f);

            }
            else if( AppGlobals.last_Name.endsWith("\u2193") ) {

                icon = BitmapDescriptorFactory.defaultMarker(240.0f);

            }
            else if( AppGlobals.last_Name.endsWith("-fr.bin" )){

                icon = BitmapDescriptorFactory.defaultMarker(240.0f);

            }

            // The title "Track" has five characters, which is how onMarkerClick tells this marker
            // apart from the walk markers.
            mMap.addMarker(new MarkerOptions()
                    .alpha( 0.7f )
                    .icon(icon)
                    .position(cam)
                    .title("Track")
                    .snippet( AppGlobals.last_Area + AppGlobals.is_Title(AppGlobals.last_Name) )
            );

            mMap.setMapType( AppGlobals.map_Kind );

            // Uses the stored zoom with no tilt and a north bearing.
            final float zoom = AppGlobals.map_Zoom, tilt = 0, bearing = 0;

            final CameraPosition update = new CameraPosition(cam, zoom, tilt, bearing);

            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(update));


        }

        else {

            mMap.addMarker( new MarkerOptions()
                    .position( PARIS_LATLON )
                    .title( "PARIS" )
                    .snippet( "Eiffel Tower" ) );

            // moveCamera jumps without animation and keeps the current zoom.
            mMap.moveCamera( CameraUpdateFactory.newLatLng( PARIS_LATLON ) );

        }


        // Returns false, so the map still does its own click handling, such as showing the info
        // window.
        mMap.setOnMarkerClickListener( this::onMarkerClick );


        // Runs only after mMap is set, because expanding an area group in the list it builds
        // clears and draws on the map.
        mainProc();

        // Long click on an info window draws the track; a short click shows its data or opens the
        // street view.
        mMap.setOnInfoWindowLongClickListener( this::drawMarkerTap );
        mMap.setOnInfoWindowClickListener( this::showMarkerInfo );
        // Long press on the map cycles the map type and shows the address of the pressed point.
        mMap.setOnMapLongClickListener( this::applyMapKindToggle );

        zoom_local = AppGlobals.map_Zoom;

        AppGlobals.long_Pressed = 0;

        AppGlobals.del_Track_Starts();

        // A plain click cycles the camera tilt, looks up the walk marker or steps the scanner
        // messages.
        mMap.setOnMapClickListener( this::cycleTiltAt );

    }


    // Checks the licence period and the application, picks the storage root, builds the area list
    // of the current library, then starts the package integrity check. Any exception, including a
    // missing package name, ends in one toast, and the brightness is saved in every case.
    private void mainProc() {

        try {

            setTitle(R.string.title_main_ref);

            // The time limit is judged from the package's first install time; once it has passed
            // the activity finishes.
            if( AppGlobals.is_Time_Expired(this,
                  getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0).firstInstallTime)
            ){

                AppGlobals.isToast(getApplicationContext(), "Expired Time !", Toast.LENGTH_LONG, 0);

                finish();

            }

            else {

                if (AppGlobals.is_check_OK(this)) {
                
                // With external_SD 0 the root is the first external files directory; otherwise
                // is_SDCard is asked, and only the toast differs here.
                if (AppGlobals.external_SD == 0) {
                    
                    AppGlobals.root_path = getExternalFilesDirs ("" )[0].getPath();

                    AppGlobals.isToast(this, "Internal Storage", Toast.LENGTH_SHORT, 3000);
                } 
                else {

                    if( AppGlobals.is_SDCard(this) ) {

                        AppGlobals.isToast(this, "External SD Storage", Toast.LENGTH_SHORT, 3000);
                    }
                    else {
                        AppGlobals.isToast(this, "Internal Storage", Toast.LENGTH_LONG, 6000);
                    }

                }


                expandableList = findViewById(R.id.expandableView);


                AppGlobals.setScreenDpi( getResources().getDisplayMetrics().density );

                mUserFileName = AppGlobals.get_Root().getAbsolutePath();

                // The protect file is a hidden file in internal storage, not in the shared walk
                // tree.
                mProtectFileName = getFilesDir() + "/.a.b";

                // The bare storage root is kept for the sensor file path, before mUserFileName
                // gets the walk suffix.
                final String root_Name = mUserFileName;
                
                mUserFileName += AppGlobals.get_WalkDirectory("", "usr/") + walk_name_str;

                setting_Files_Names();

                AppGlobals.setWalking();

                // Index 0 opens the reference library; any other value opens the secondary one.
                if (AppGlobals.get_REF_SEC_Index() == 0) {
                
                AppGlobals.setReadDirectory("REF");

                setTitle(R.string.title_main_ref);

                elaborate_Liste_USER("R");

                is_Ref_Liste = true;
                
                } 

                else {

                AppGlobals.setReadDirectory("USR");

                setTitle(R.string.title_main_usr);

                elaborate_Liste_USER("U");

                is_Ref_Liste = false;

                }

                AppGlobals.setSensorFileName(root_Name + AppGlobals.get_MediaDirectory("AREAS/") + "Sensors.txt");

                pre_Execute_Background();

                 // sigma and size are filled by doInBackground and read by onPostExecute.
                 new BackgroundTask(this) {

                     private long sigma = 0;
                     private int size = 0;

                     // Sums the bytes of the installed package for the integrity check
                     @Override
                     public void doInBackground() {


                         try {

                             final File file = new File( getApplicationContext().getApplicationInfo().sourceDir );

                             size = (int) file.length();

                             final FileInputStream fis = new FileInputStream(file);

                             long datum;

                             // FileInputStream.read returns one unsigned byte, 0 to 255, or -1 at
                             // the end, so sigma is the plain byte sum; bytes 0x01 and 0xFF add up
                             // to 256.
                             while( (datum = fis.read()) != -1 ) {

                                 sigma += datum;

                             }

                             fis.close();

                         } catch (Exception ex) {

                             // On failure sigma and size keep whatever was reached, and the
                             // comparison below still runs with those values.
                             AppGlobals.isToast(getApplicationContext(), "Exception : " + getApplicationContext().getApplicationInfo().sourceDir, Toast.LENGTH_SHORT, 8000 );

                         }

                     }

                     // Protect file: ~size (int), ~sigma (long), install time (long), ~last update time (long)
                     @Override
                     public void onPostExecute() {

                         try {

                             final File protect_File = new File( mProtectFileName );

                             RandomAccessFile  random_File;

                             if( protect_File.exists() ) {

                                 random_File = new RandomAccessFile( mProtectFileName, "rw" );

                                 // Fields are stored complemented, so ~ restores them; a size of
                                 // 1000 is stored as -1001, and ~(-1001) is 1000.
                                 final int stored_size = ~random_File.readInt();
                                 final long stored_sigma = ~random_File.readLong();

                                 // Skips the stored install time.
                                 random_File.readLong();

                                 // A changed lastUpdateTime, as after an app update, deletes the
                                 // file. The checks below still use the values already read, and
                                 // the next run writes a new record.
                                 if( ~random_File.readLong() != getPackageManager().getPackageInfo( getPackageName(), 0).lastUpdateTime
                                         &&
                                         protect_File.exists() )
                                 {


                                     if( protect_File.delete() ) {

                                         String mess = protect_File.getAbsolutePath() + " Deleted";


                                         Log.e( "tjs", mess );

                                     }

                                 }

                                 // Same size and same sum counts as a pass; the message names a
                                 // string chosen by is_Phone.
                                 if( stored_size == size ) {

                                     if( stored_sigma == sigma ) {


                                         String mess = ( (AppGlobals.is_Phone == 0) ?
                                                 getApplicationContext().getString(R.string.param_button_33) :
                                                 getApplicationContext().getString(R.string.param_button_34) );

                                         AppGlobals.isToast(getApplicationContext(), "Integrity OK : " + mess, 2, 0 );

                                     }

                                     else {

                                       // Same size with a different sum is fault 1 and closes the
                                       // activity.
                                       AppGlobals.isToast( getApplicationContext(), "Integrity Default n\u00b0 1", Toast.LENGTH_LONG, 5000 );
                                       finish();

                                     }


                                 }

                                 else {


                                     // With a different size, one more long is read past the four
                                     // stored fields; a read past the end of the file throws
                                     // EOFException, which the IOException handler logs.
                                     if( ~random_File.readLong() == sigma ) {

                                       AppGlobals.isToast( getApplicationContext(), "Integrity Default n\u00b0 2", Toast.LENGTH_LONG, 5000 );
                                       finish();

                                     }

                                     else {

                                         // Otherwise the record is rewritten from offset 0 with
                                         // the new size and sum, then the install time.
                                         random_File.seek(0);

                                         random_File.writeInt(~size);

                                         random_File.writeLong(~sigma);

                                         random_File.writeLong( getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime );


                                     }

                                 }

                             }

                             else {

                                 // First run: writes a 28-byte record of int plus three longs,
                                 // each value complemented.
                                 random_File = new RandomAccessFile( mProtectFileName, "rw" );

                                 random_File.writeInt(~size);

                                 random_File.writeLong(~sigma);

                                 random_File.writeLong( ~getPackageManager().getPackageInfo( getPackageName(), 0).firstInstallTime );
                                 random_File.writeLong( ~getPackageManager().getPackageInfo( getPackageName(), 0).lastUpdateTime );

                             }

                             random_File.close();

                         } catch( IOException ex ) {

                             Log.e( "tjs", "I/O Error !" );

                         } catch (PackageManager.NameNotFoundException e) {

                             AppGlobals.isToast(getApplicationContext(), "Package ?", Toast.LENGTH_SHORT, 8000 );

                         }

                     }

                 }.execute();

              }

            else {

                    // is_check_OK failed, so the activity finishes before any storage or list
                    // setup.
                    AppGlobals.isToast(getApplicationContext(), "Unrecognized Application !", Toast.LENGTH_LONG, 0 );

                    finish();

                }
            }
        }

        catch (Exception ex) {

            AppGlobals.isToast(getApplicationContext(), "I/O Error !", Toast.LENGTH_LONG, 0 );

        }


        // Runs after every branch, including those that called finish.
        AppGlobals.save_Brightness(getApplicationContext());


    }


    // Hands the installed APK size in bytes, truncated to int, to AppGlobals.is_Sigma.
    private void pre_Execute_Background() {

        final String device_Id = Settings.System.getString(getContentResolver(), "android_id").toUpperCase(Locale.ENGLISH);

        final String[] devices_Id = getResources().getStringArray(R.array.devices_id);

        final int apk_Size = (int) new File(getApplicationInfo().sourceDir).length();

        for (int i = 0; i < devices_Id.length && !device_Id.startsWith(devices_Id[i]); i++) {
        }

        AppGlobals.is_Sigma(this, apk_Size);

    }


    // Rebuilds mUserFileName from the storage root for the current kind and walk_name_str, and
    // sets the record and read modes to match. Both branches select the TO file direction, and the
    // multi-segment count goes back to 0.
    private void setting_Files_Names() {

        mUserFileName = AppGlobals.get_Root().getAbsolutePath();

        if( kind <= 3 ) {
            mUserFileName = mUserFileName + AppGlobals.get_WalkDirectory("", "ref/") + walk_name_str;
        }
        else {
            mUserFileName = mUserFileName + AppGlobals.get_WalkDirectory("", "usr/") + walk_name_str;
        }

        if( kind == 1 ) {

            AppGlobals.set_Ref_File_Rec();

            AppGlobals.set_File_Dir_TO();

        }
        else {

            AppGlobals.set_User_File_Rec();

            AppGlobals.set_File_Dir_TO();

            AppGlobals.set_User_File_Read();

        }

        AppGlobals.setUserWalkTitle(walk_name_str);

        AppGlobals.multi_segment = 0;

    }


    // Handles a tap on any marker. Walk markers update the title and the selected walk,
    // single-letter tap markers reload the two track files and re-tap that point, and the "Track"
    // marker restores the last walk.
    private boolean onMarkerClick(Marker marker) {

        AppGlobals.setNormalMode();

        AppGlobals.popup_Kind = 2;

        AppGlobals.secondary_choice = 2;

        // A marker tap ends scanner mode and any pending long-press action.
        AppGlobals.is_Key_Down = false; AppGlobals.long_Pressed = 0;

        if( marker.getSnippet() != null ) {

            if (marker.getSnippet().length() > 1) {

                if( marker.getSnippet().endsWith("TO\u2191")  ) {

                    // The area prefix is dropped and a one-way suffix is shown as the two-way one;
                    // with area "Hill/", "Hill/Peak TO↑" shows as "Peak TW⇅".
                    setTitle( marker.getSnippet().replace(AppGlobals.getArea(), "").replace("TO\u2191", "TW\u21c5" ) );

                }

                else if( marker.getSnippet().endsWith("BK\u2193") ) {

                    setTitle( marker.getSnippet().replace(AppGlobals.getArea(), "").replace("BK\u2193", "TW\u21c5" ) );

                }

                else {

                    setTitle( marker.getSnippet().replace(AppGlobals.getArea(), "") );

                }

            }

            else if (marker.getSnippet().length() == 1) {
                adapt_Param_For_OnTap(marker.getSnippet() + marker.getTitle());
            }

        }

        zoom_local = mMap.getCameraPosition().zoom;


        // A title of five characters is the "Track" marker of the current walk
        if( Objects.requireNonNull(marker.getTitle()).length() != 5 ) {

            // Walk markers from is_Marker_For_Walk are titled "Track n°..." and tagged with a
            // Short, which is_File_Name turns into the full path (1) or the bare name (0).
            if ( marker.getTitle().startsWith("T") ) {

                if( marker.getTag() != null ) {

                    AppGlobals.file_Name = AppGlobals.is_File_Name( (Short) marker.getTag(), 1 );

                    AppGlobals.last_Name = AppGlobals.is_File_Name( (Short) marker.getTag(), 0 );

                    AppGlobals.last_Area = AppGlobals.getArea();

                    // Drops the last four characters of the name, e.g. a trailing " OW↺".
                    AppGlobals.setUserWalkTitle(AppGlobals.last_Name.substring(0, AppGlobals.last_Name.length() - 4));

                    AppGlobals.walk_name = AppGlobals.getUserWalkTitle();

                    AppGlobals.is_Track_Selected = true;

                }

                // The marker position is stored even when the marker has no tag.
                AppGlobals.latitude_m = marker.getPosition().latitude;

                AppGlobals.longitude_m = marker.getPosition().longitude;


            }

        }

        else {

            if ( marker.getTitle().startsWith("T")  && !Objects.requireNonNull(marker.getSnippet()).equals("Initial Stage")  ) {


                // The "Track" marker restores the last walk unless its snippet is "Initial Stage".
                // ↺ walks use one file and the RND direction; others use two files and the TO
                // direction.
                AppGlobals.setArea( AppGlobals.last_Area );

                AppGlobals.setUserWalkTitle(AppGlobals.last_Name.substring(0, AppGlobals.last_Name.length() - 4));

                AppGlobals.walk_name = AppGlobals.getUserWalkTitle();

                if( AppGlobals.last_Name.endsWith( "OW\u21ba" ) ) {

                    AppGlobals.suffix_Name = " OW\u21ba";

                    AppGlobals.nbrWalkFiles = 1;

                    AppGlobals.set_File_Dir_RND();

                }

                else {

                    AppGlobals.suffix_Name = " TW\u21c5";

                    AppGlobals.nbrWalkFiles = 2;

                    AppGlobals.set_File_Dir_TO();

                }

                // Makes onDestroy save the parameters.
                AppGlobals.with_End_Section = true;

            }

        }

        // false keeps the map's default behaviour of centring the marker and opening its info
        // window.
        return false;

    }


    @SuppressLint({"VisibleForTests", "SdCardPath"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        
        switch (item.getItemId()) {
            case R.id.itemMainTwelve: {

                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.addCategory(Intent.CATEGORY_BROWSABLE);

                intent.setDataAndType( Uri.parse( AppGlobals.get_URL_Support() + "/index.html" ), "text/html" );

                if ( intent.resolveActivity( getPackageManager() )  != null ) {

                    startActivity( intent );

                }
                else {

                    AppGlobals.isToast(this, "No Connexion", Toast.LENGTH_SHORT, 0);

                }

                break;
            }

            case R.id.itemMainThirteen: {

                finish();

                break;
                
            }

            case R.id.itemMainEleventh: {

                Intent intent = new Intent();
                
                // Extra "K" with "H" tells DisplayActivity which content to show.
                intent.putExtra("K", "H");
                
                intent.setClass(this, DisplayActivity.class);
                
                startActivity(intent);

                break;
                
            }

            case R.id.itemMainTenth: {

                AppGlobals.isToast(this, "Adjust Parameters", Toast.LENGTH_SHORT, 0);
                
                // onResume will rebuild file names and the list once the parameters screen
                // returns.
                param_changed = true;

                Intent intent = new Intent();
                
                intent.setClass(this, ParametersActivity.class);
                
                startActivity(intent);

                break;

            }

            case R.id.itemMainNinth: {

                kind = 1;

                // Sets the read directory again to its current value before the file picker opens.
                AppGlobals.setReadDirectory(AppGlobals.readDirectory());

                Intent intent = new Intent();

                intent.putExtra("Dir", "md/");

                intent.setClass(this, SelectFileActivity.class );
                
                startActivity(intent);

                break;

            }

            case R.id.itemMainHeigth: {

                kind = 1;
                
                Intent intent = new Intent();

                String walk_Dir;
                
                // The picker gets the walk directory of the open library; request 1 makes the
                // result callback rebuild the list.
                intent.putExtra("In", "PT");

                if (AppGlobals.readDirectory().startsWith("R") ) {

                    walk_Dir = "ref/";

                }
                else {
                    
                    walk_Dir = "usr/";

                }

                intent.putExtra("Dir", walk_Dir);

                intent.setClass(this, SelectFileActivity.class);

                request_Code = 1;

                Activity_Result_Launcher.launch(intent);

                break;

            }

            case R.id.itemMainSeventh: {

                // Toggles panoramas. Hiding them clears the map and redraws the track markers of
                // the last expanded area, at the adapted zoom and stored tilt unless a search is
                // running.
                if( !is_Display_Pano ) {

                    AppGlobals.isToast(this, "Look at the Panoramas", Toast.LENGTH_SHORT, 0);

                    AppGlobals.display_Panoramas(this, AppGlobals.connect_mgr, mMap, "", marker_List, 2);

                }

                else {
                    
                    AppGlobals.isToast(this, AppGlobals.remove_Panoramas(marker_List) + " Hidden Panorama(s)", Toast.LENGTH_SHORT, 0);
                    
                    mMap.clear();

                    LatLng area = AppGlobals.display_Track_Markers( this.getApplicationContext(), mMap, last_Expanded_Area, true );

                    if (area != null) {
                        if (!is_Searching) {
                            float adapted_Zoom_P = AppGlobals.adapted_Zoom_P;
                            float tilt_local = AppGlobals.map_Tilt;
                            final CameraPosition camera = new CameraPosition(area, adapted_Zoom_P, tilt_local, 0);
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera));
                        }
                    }

                }

                is_Display_Pano = !is_Display_Pano;

                break;
                
            }

            case R.id.itemMainSixth: {

                Intent intent = new Intent();

                // GeoMapActivity gets the walk title with its suffix and zero coordinates.
                intent.putExtra("Title", AppGlobals.is_Title( AppGlobals.getUserWalkTitle() ) + AppGlobals.suffix_Name );

                intent.putExtra("Lat", "0.0");

                intent.putExtra("Lon", "0.0");

                intent.putExtra("File", "P");

                intent.putExtra("Adr", "");

                intent.putExtra("User_Track", "2");

                intent.setClass(this, GeoMapActivity.class);

                startActivity(intent);

                break;

            }
            
            case R.id.itemMainFifth: {

                AppGlobals.isToast(this, "Compose a Virtual Track", Toast.LENGTH_SHORT, 0);

                Intent intent = new Intent();

                intent.setClass(this, ComposerActivity.class);

                startActivity(intent);

                break;

            }

            case R.id.itemMainFourth: {

                // Guiding needs a selected track; otherwise only a toast is shown.
                if( AppGlobals.is_Track_Selected ){

                    AppGlobals.isToast(this, "Follow the Track : " + AppGlobals.walk_name, Toast.LENGTH_SHORT, 0 );

                    Intent intent = new Intent();

                    intent.putExtra("Name", AppGlobals.walk_name );

                    intent.putExtra("Title", AppGlobals.is_Title( AppGlobals.getUserWalkTitle() ) );

                    intent.putExtra("Num", String.valueOf(1) );

                    intent.putExtra("File", "P");

                    intent.setClass(this, GuidingActivity.class );

                    startActivity(intent);

                }

                else {

                    AppGlobals.isToast(this, "Track is Not Selected : " + AppGlobals.walk_name, Toast.LENGTH_SHORT, 0 );

                }

                break;

            }

            case R.id.itemMainThird: {

                if( AppGlobals.is_Track_Selected ){

                    AppGlobals.isToast(this, "Find the Track : " + AppGlobals.walk_name, Toast.LENGTH_SHORT, 0 );

                    Intent intent = new Intent();

                    intent.putExtra("Name", AppGlobals.walk_name );

                    intent.putExtra("Title", AppGlobals.walk_name );

                    intent.putExtra("Num", String.valueOf(1) );

                    intent.putExtra("File", "P" );

                    intent.setClass(this, StartingPointActivity.class );

                    startActivity(intent);

                }

                else {

                    AppGlobals.isToast(this, "Track is Not Selected : " + AppGlobals.walk_name, Toast.LENGTH_SHORT, 0 );

                }

                break;

            }

            case R.id.itemMainSecond: {

            // Recording mode follows the open library; the walk gets the selected walk's name, or
            // "test" with no selection.
            if (is_Ref_Liste) {
                
                AppGlobals.set_Ref_File_Rec();
                
            } else {
                
                AppGlobals.set_User_File_Rec();
                
            }

            Intent intent = new Intent();

            if (AppGlobals.is_Track_Selected) {

                walk_name_str = AppGlobals.walk_name;

            } else {

                walk_name_str = "test";

            }

            intent.putExtra("Name", mUserFileName);

            intent.putExtra("Title", walk_name_str);

            intent.putExtra("Dir", "3");

            intent.setClass(this, WalkingActivity.class);

            // Request 2 makes the result callback rebuild the list once recording returns.
            request_Code = 2;

            Activity_Result_Launcher.launch(intent);

            break;

            }

            case R.id.action_settings: {

                // Toggles between the list and mapping mode, then redraws panoramas or the track
                // markers of the last expanded area.
                swipe_the_Area_List();

                is_Examined_Mode = false;

                if( is_Display_Pano ) {

                    AppGlobals.display_Panoramas(this, connect_mgr, mMap, "", marker_List, 2);

                }

                else {

                    mMap.clear();

                    LatLng area = AppGlobals.display_Track_Markers( view.getContext(), mMap, last_Expanded_Area, true );

                    if (area != null) {
                        if (!is_Searching) {
                            float adapted_Zoom_P = AppGlobals.adapted_Zoom_P;
                            float tilt_local = AppGlobals.map_Tilt;
                            final CameraPosition camera = new CameraPosition(area, adapted_Zoom_P, tilt_local, 0);
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera));
                        }
                    }

                }

                // After a long press on a selected track, the selection is cleared, the walk is
                // found again by name, the title is set and its data shown. A long_Pressed of 2
                // also redraws the path.
                if( AppGlobals.is_Track_Selected && AppGlobals.long_Pressed > 0 ) {

                    AppGlobals.is_Track_Selected = false;

                    final int position = AppGlobals.is_Position_from_Selection( AppGlobals.walk_name );

                    AppGlobals.file_Name = AppGlobals.is_File_Name( position, 1 );

                    AppGlobals.last_Name = AppGlobals.is_File_Name( position, 0 );

                    AppGlobals.last_Area = AppGlobals.getArea();

                    AppGlobals.setUserWalkTitle(AppGlobals.last_Name.substring(0, AppGlobals.last_Name.length() - 4));

                    if( AppGlobals.last_Name.endsWith("BK\u2193") ) {

                        // A ↓ return walk is shown with the two-way suffix, e.g. "Peak BK↓"
                        // becomes "Peak TW⇅".
                        setTitle( AppGlobals.last_Name.replace("BK\u2193", "TW\u21c5") );

                    }
                    else {

                        setTitle( AppGlobals.last_Name );

                    }

                    AppGlobals.setDisplayChoice( 0 );

                    this.display_Characteristics(this.view.getContext());

                    if( AppGlobals.long_Pressed == 2 ) {

                        final Handler handler = new Handler( Looper.getMainLooper() );

                        // The path is drawn 50 ms later on the main looper, after
                        // display_Characteristics has run.
                        handler.postDelayed( this::redisplayTrackPathNow, 50L );

                        AppGlobals.with_End_Section = true;

                    }

                }

                // Returns here without calling super, unlike the other items.
                return true;

            }

            case R.id.itemMainFirst: {

                show_Mapping_or_List(this);

                is_Examined_Mode = false;

            }

        }

        // Items that break also reach super, and its result is returned.
        return super.onOptionsItemSelected(item);

    }


    @Override
    public void onResume() {

        super.onResume();


        // Mapping mode redraws panoramas with mode 1; a running search outside mapping mode uses
        // mode 2.
        if ( mMap != null && is_Area_Selection ) {

            AppGlobals.display_Panoramas(this, connect_mgr, mMap, "", marker_List, 1);

        }
        else if ( !is_Area_Selection && is_Searching ) {

            AppGlobals.display_Panoramas(this, connect_mgr, mMap, "", marker_List, 2);


        }

        final LatLng cam = new LatLng(AppGlobals.latitude_m, AppGlobals.longitude_m);

        // Here both coordinates must be non-zero. The map is cleared and the "Track" marker
        // redrawn with the same hue rules as in onMapReady.
        if( AppGlobals.latitude_m != 0.0 && AppGlobals.longitude_m != 0.0 && mMap != null  ){
              if ( !is_Area_Selection ) {
                  if ( !is_Searching ) {

                     BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(0.0f);

                     if( AppGlobals.last_Name.endsWith("\u2191") ) {

                        icon = BitmapDescriptorFactory.defaultMarker(0.0f);

                     }
                     else if( AppGlobals.last_Name.endsWith("\u21ba") ) {

                          icon = BitmapDescriptorFactory.defaultMarker(30f);

                     }
                     else if( AppGlobals.last_Name.endsWith("\u2193") ) {

                        icon = BitmapDescriptorFactory.defaultMarker(240.0f);

                     }
                     else if( AppGlobals.last_Name.endsWith("-fr.bin" )){

                        icon = BitmapDescriptorFactory.defaultMarker(240.0f);

                     }

                     mMap.clear();

                     mMap.setMapType( AppGlobals.map_Kind );

                     mMap.addMarker(new MarkerOptions()
                         .alpha( 0.7f )
                         .icon(icon)
                         .position(cam)
                         .title("Track")
                         .snippet( AppGlobals.last_Area + AppGlobals.is_Title(AppGlobals.last_Name) )
                     );

                     mMap.moveCamera( CameraUpdateFactory.newLatLng( cam ) );

                  }
              }
        }

        if ( mMap != null ) {
              // The markers of the last expanded area, or the panoramas, are then drawn over what
              // the step above left.
              if( ! last_Expanded_Area.isEmpty() ) {

                  if( !is_Display_Pano ) {


                     LatLng area = AppGlobals.display_Track_Markers(this, mMap, last_Expanded_Area, true );

                     if (area != null) {
                        if (!is_Searching) {
                            float adapted_Zoom_P = AppGlobals.adapted_Zoom_P;
                            float tilt_local = AppGlobals.map_Tilt;
                            final CameraPosition camera = new CameraPosition(area, adapted_Zoom_P, tilt_local, 0);
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera));
                        }
                     }

                  }
                  else {

                      AppGlobals.display_Panoramas(this, connect_mgr, mMap, "", marker_List, 2);


                  }

              }
        }

        // Reloads names and the list after the parameters screen.
        if( param_changed ) {

            param_changed = false;

            setting_Files_Names();

            if( is_Ref_Liste ) {
                elaborate_Liste_USER("R");
            }
            else {
                elaborate_Liste_USER("U");
            }

        }

        // A library change made in the parameters switches to reference (kind 1) or secondary
        // (kind 4) and rebuilds names and list for it; both leave mapping mode.
        if( AppGlobals.is_Parameters_changed ) {

            AppGlobals.is_Parameters_changed = false;

            if( AppGlobals.is_Reference_Track ) {

                is_Area_Selection = false;

                AppGlobals.set_File_Dir_TO();

                AppGlobals.isToast( this, "Reference Tracks Library", Toast.LENGTH_SHORT, 3000);

                is_Ref_Liste = true; kind = 1;

                setTitle(R.string.title_main_ref);

                AppGlobals.setReadDirectory("REF");

                setting_Files_Names();

                elaborate_Liste_USER("R");

            }
            else  {

                is_Area_Selection = false;

                AppGlobals.set_File_Dir_TO();

                AppGlobals.isToast( this, "Secondary Tracks Library", Toast.LENGTH_SHORT, 3000);

                is_Ref_Liste = false; kind = 4;

                setTitle(R.string.title_main_usr);

                AppGlobals.setReadDirectory("USR");

                setting_Files_Names();

                elaborate_Liste_USER("U");

            }

        }

    }


    @Override
    public void onStart() {

        super.onStart();
        
        // A one-shot flag that other screens can set to ask for a list rebuild on return.
        if ( AppGlobals.to_Elaborate ) {
            
            AppGlobals.to_Elaborate = false;

            if( is_Ref_Liste ) {
                elaborate_Liste_USER("R");
            }
            else {
                elaborate_Liste_USER("U");
            }
        }
    }


    @Override
    @SuppressLint({"NewApi", "VisibleForTests"})
    public boolean onPrepareOptionsMenu(Menu menu) {

        final int track_Number, pano_Number, displayed_Files, displayed_Media_Files;
        
        final MenuItem item_zero = menu.findItem(R.id.itemMainFirst);
        final MenuItem item_heigth = menu.findItem(R.id.itemMainSecond);
        final MenuItem item_nine = menu.findItem(R.id.itemMainThird);
        final MenuItem item_ten = menu.findItem(R.id.itemMainFourth);
        final MenuItem item_twelve = menu.findItem(R.id.itemMainFifth);
        final MenuItem item_eleven = menu.findItem(R.id.itemMainSixth);
        final MenuItem item_seven = menu.findItem(R.id.itemMainSeventh);
        final MenuItem item_first = menu.findItem(R.id.itemMainHeigth);
        final MenuItem item_second = menu.findItem(R.id.itemMainNinth);

        // Argument 1 counts tracks and 2 counts panoramas, used in the titles and to enable the
        // panorama item.
        track_Number = AppGlobals.is_Specific_Track_Present(1);

        pano_Number = AppGlobals.is_Specific_Track_Present(2);

        displayed_Files = AppGlobals.nbr_Files(AppGlobals.last_Area, 1);

        displayed_Media_Files = AppGlobals.nbr_Files(AppGlobals.last_Area, 2);


        if( pano_Number == 0 ) {
            item_seven.setEnabled(false);
        }

        else { item_seven.setEnabled(true); }

        if (AppGlobals.is_Track_Selected) {

            final int cloned_Number;
            int invalid_Number = 0;

            cloned_Number = AppGlobals.are_Cloned_Files(AppGlobals.last_Area, AppGlobals.walk_name,1);

            final StringBuilder bud = new StringBuilder();

            // The reference library adds 2 to the clone count for two-file walks, 1 otherwise; 3
            // clones of a two-file walk give " (↷5↶)".
            if( AppGlobals.readDirectory().startsWith("REF") ) {

                if( AppGlobals.nbrWalkFiles == 2 ) {
                    invalid_Number += 2;
                }
                else {
                    invalid_Number += 1;
                }

            }

            if( AppGlobals.nbrWalkFiles == 2 ) {
                bud.append(" (\u21B7").append(cloned_Number + invalid_Number).append("\u21B6)");
            }
            else {
                bud.append(" (").append(cloned_Number + invalid_Number).append("\u21ba)");
            }

            item_nine.setEnabled(true);

            // Two-file walks get the ⇅ mark, one-file walks ↺.
            if( AppGlobals.nbrWalkFiles != 1 ) {
                item_nine.setTitle(getString(R.string.main_item_3) + " (" + AppGlobals.nbrWalkFiles + "\u21c5)");
            }
            else {
                item_nine.setTitle(getString(R.string.main_item_3) + " (" + AppGlobals.nbrWalkFiles + "\u21ba)");
            }

            item_ten.setEnabled(true);

            item_ten.setTitle(getString(R.string.main_item_4) + " (" + AppGlobals.nbrWalkFiles + "\u21ea)");

            item_twelve.setEnabled(true);

            item_twelve.setTitle(getString(R.string.main_item_5) + " (" + track_Number + ")");

            item_eleven.setEnabled(true);

            item_eleven.setTitle(getString(R.string.main_item_6) + bud );

            item_seven.setEnabled(pano_Number != 0);

            if( is_Display_Pano ) {
                item_seven.setTitle(getString(R.string.main_item_15) + " (" + pano_Number + ")");
            }
            else {
                item_seven.setTitle(getString(R.string.main_item_7) + " (" + pano_Number + ")");
            }

        }

        else {

            // With no track selected the guiding, finding and map items are disabled and show
            // their plain titles.
            item_nine.setEnabled(false); item_nine.setTitle( getString(R.string.main_item_3) );
            item_ten.setEnabled(false); item_ten.setTitle( getString(R.string.main_item_4) );
            item_eleven.setEnabled(false); item_eleven.setTitle( getString(R.string.main_item_6) );

            item_twelve.setTitle(getString(R.string.main_item_5) + " (" + track_Number + ")");

            if( is_Display_Pano ) {

                item_seven.setTitle(getString(R.string.main_item_15) + " (" + pano_Number + ")");

            }
            else {
                item_seven.setTitle(getString(R.string.main_item_7) + " (" + pano_Number + ")");
            }


        }

       // Per-area file counts appear only after an area group has been expanded.
       if( is_Expanded_Mode ) {

           item_first.setTitle( getString(R.string.main_item_8) + " (" + displayed_Files + ")" );

           item_second.setTitle( getString(R.string.main_item_9) + " (" + displayed_Media_Files + ")" );

       }

       else {

           item_first.setTitle( getString(R.string.main_item_8) );

           item_second.setTitle( getString(R.string.main_item_9) );

       }

        if( is_Area_Selection ) {
            item_zero.setTitle(getString(R.string.main_item_0) + " (" + AppGlobals.Nbr_Of_Groups + ")");
        }
        else {
            item_zero.setTitle(getString(R.string.main_item_1) + " (" + AppGlobals.Nbr_Of_Groups + ")");
        }

        item_heigth.setTitle(getString(R.string.main_item_2) + " (" + AppGlobals.nbr_Items + ")");

        // The record item is disabled once the item count reaches NB_ITEMS.
        if( AppGlobals.nbr_Items >= AppGlobals.NB_ITEMS ) {
           item_heigth.setEnabled(false);
        }
        else {
           item_heigth.setEnabled(true);
        }

    // Preparing the menu also ends scanner mode.
    AppGlobals.is_Key_Down = false;
        
    return super.onPrepareOptionsMenu(menu);
        
    }


    // Counts the complete walks of an area: a "rd" file, or a "fr" file followed by its "to" file
    private int nbr_of_walks(String my_path, String my_area) {

        // my_area has no trailing slash, so the path is e.g. ".../ref/wk/" + "AREAS".
        final File walk_File = new File(my_path + my_area);

        File[] files_list = walk_File.listFiles();

        if (files_list != null) {
            // Sorting puts "X-fr.bin" right before "X-to.bin", which the pairing below relies on;
            // "Hill-fr.bin", "Hill-to.bin" and "Lake-rd.bin" count as 2 walks.
            Arrays.sort(files_list);
        }

        final int x7 = FILES_SUFFIX;

        String current_walk;
        String old_File_Name = null;

        boolean retry = false;

        int dot_to;

        int nb_walks = 0;

        if( files_list != null ) {

            for (File file : files_list) {

                current_walk = file.getName();

                dot_to = current_walk.length() - x7;

                if ((!file.isHidden()) && (file.canRead())) {

                    if( current_walk.endsWith("rd.bin") ) {
                        nb_walks++;
                    }

                    else {

                        if( current_walk.endsWith("fr.bin") ) {
                            old_File_Name = current_walk.substring(0, dot_to);
                            retry = true;
                        }

                        else {
                            // A "to" file counts only when the file just before was the matching
                            // "fr" file; any "to" file clears the pending pair.
                            if (current_walk.endsWith("to.bin")) {


                                if( retry ) {
                                    if( current_walk.substring(0, dot_to ).equals( old_File_Name )  ){
                                        nb_walks++;
                                    }
                                    retry = false;
                                }

                            }

                        }

                    }

                }

            }

        }

    return nb_walks;

    }


    // Returns true when at least one of the listed permissions is missing, false when all are
    // granted or below API 23; it only checks and toasts, it requests nothing.
    private boolean permissions_are_Granted() {

        boolean permission_is_Set = false;

        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) {

            if ( (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                 (ContextCompat.checkSelfPermission(this, android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) &&
                 (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                 (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                 (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                 (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) &&
                 (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED) &&
                 (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) &&
                 (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) &&
                 (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) &&
                 (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
            ) {

                AppGlobals.isToast(this, "Permissions Granted", 2, 1000 );

            }

            else {

                permission_is_Set = true;

                AppGlobals.isToast(this, "Permissions not Granted", Toast.LENGTH_LONG, 1000 );


            }
        
        }

        return permission_is_Set;

    }


    private void elaborate_Liste_USER( String acc ) {

        String my_path, filter;

        // Any value starting with "U" selects the user library with filter "-usr-"; anything else,
        // empty included, selects the reference one with "-ref-".
        if( !acc.isEmpty() && acc.startsWith("U") ) {
            my_path = "/usr/";
            filter = "-usr-";
        }
        else {
            my_path = "/ref/";
            filter = "-ref-";
        }

        this.elaborate_Walk_List(AppGlobals.get_Root().getPath() + my_path + "wk/", filter);

    }

    // Mapping mode: the reference directory is scanned for counts, but the null filter leaves the
    // list with no adapter.
    private void elaborate_Liste_EMPTY() {

        this.elaborate_Walk_List(AppGlobals.get_Root().getPath() + "/ref/" + "wk/", null);

    }

    // Rebuilds the group list of one walk directory: a first "AREAS" group, then every readable,
    // visible subfolder, each labelled with its walk count. It also resets nbr_Items and
    // total_Distance and attaches the expand and long-click listeners.
    private void elaborate_Walk_List(String my_path, final String filter) {

        // mainProc sets expandableList; until then there is no list to rebuild.
        if( expandableList == null ) return;

        final File file = new File(my_path);

        final ArrayList<String> Groups_list = new ArrayList<>();

        AppGlobals.nbr_Items = 0;


        AppGlobals.total_Distance = (float) 0.0;

        File[] files_list = file.listFiles();

        if (files_list != null) {
            Arrays.sort(files_list);
        }

        // "AREAS/".substring(0, 5) is "AREAS", the group that always comes first.
        final String current_Group = "AREAS/".substring(0,5);

        // Labels have the form "AREAS (4", name plus walk count.
        Groups_list.add( current_Group + " (" + nbr_of_walks(my_path, current_Group ) );

        if( files_list != null ) {

            for (File entry : files_list) {

                if ((!entry.isHidden()) && (entry.canRead())) {

                    // The AREAS folder itself is skipped here so it is listed only once.
                    if (entry.isDirectory() && !entry.getName().endsWith(current_Group)) {

                        Groups_list.add(entry.getName() + " (" + nbr_of_walks(my_path, entry.getName()));

                    }

                }

            }

        }

        if( filter != null ) {

            final GroupLevelAdapter Groups_Adapter = new GroupLevelAdapter(Groups_list, my_path, filter, expandableList );

            expandableList.setGroupIndicator(null);

            expandableList.setAdapter(Groups_Adapter);

        }
        else {

            expandableList.setAdapter((ExpandableListAdapter) null);

        }


        // A new listener comes with each rebuild, so previousGroup starts again at -1.
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {

                // Collapses the previously open group, so only one area stays open.
                if (groupPosition != previousGroup) {
                    expandableList.collapseGroup(previousGroup);
                }

                previousGroup = groupPosition;

                last_Expanded_Area = AppGlobals.get_Area_Name(groupPosition);

                is_Searching = false; is_Expanded_Mode = true;

                AppGlobals.with_End_Section = false;

                AppGlobals.is_Track_Selected = false;

                is_Display_Pano = false;

                AppGlobals.setArea(last_Expanded_Area);

                // Area names end in a slash; the title drops it, so "Hill/" shows "Hill".
                setTitle(last_Expanded_Area.substring(0, last_Expanded_Area.length() - 1));

                AppGlobals.is_Key_Down = false;


                // get_Track_Starts returns Integer.MAX_VALUE on success; any other value is the
                // failing index shown in the toast.
                int resultat = AppGlobals.get_Track_Starts(last_Expanded_Area);

                if (resultat != Integer.MAX_VALUE) { AppGlobals.isToast( MainActivity.this.view.getContext(), "Error Reading Reference File -  Index : " + resultat, Toast.LENGTH_LONG, 0); }

                mMap.clear();

                LatLng area = AppGlobals.display_Track_Markers(MainActivity.this.getApplicationContext(), mMap, last_Expanded_Area, true );

                if( area != null  ) {

                    final float adapted_Zoom_P = AppGlobals.adapted_Zoom_P;

                    // The tilt is computed from zoom_local, the last zoom stored by a handler.
                    final float tilt_local = AppGlobals.get_Tilt(zoom_local, AppGlobals.tilt_index);

                    final CameraPosition camera = new CameraPosition( area, adapted_Zoom_P, tilt_local, 0 );

                    mMap.animateCamera( CameraUpdateFactory.newCameraPosition( camera ) );

                }

            }

        });


        expandableList.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

                // A long press on any list row toggles between the list and mapping mode.
                MainActivity.this.show_Mapping_or_List(view.getContext());
                return true;
            }
        });

    }

    // Toggles mapping mode like swipe_the_Area_List, and also shows a toast naming the new mode.
    private void show_Mapping_or_List(Context context){

        if (!is_Area_Selection) {
            is_Area_Selection = true;
            setTitle(R.string.title_main_map);
            elaborate_Liste_EMPTY();
            AppGlobals.isToast(context, "Mapping", Toast.LENGTH_SHORT, 0);
        } else {
            is_Area_Selection = false;
            if (is_Ref_Liste) {
                setTitle(R.string.title_main_ref);
                elaborate_Liste_USER("R");
            } else {
                setTitle(R.string.title_main_usr);
                elaborate_Liste_USER("U");
            }
            AppGlobals.isToast(context, "Areas List", Toast.LENGTH_SHORT, 0);
        }

    }

    // Toggles between mapping mode, where the list is emptied, and the area list of the open
    // library, with no toast.
    private void swipe_the_Area_List(){

        if( is_Area_Selection ) {

            is_Area_Selection = false;

            if( is_Ref_Liste ) {
                setTitle(R.string.title_main_ref);
                elaborate_Liste_USER("R");
            }
            else {
                setTitle(R.string.title_main_usr);
                elaborate_Liste_USER("U");
            }

        }
        else {

            is_Area_Selection = true;

            setTitle(R.string.title_main_map);

            elaborate_Liste_EMPTY();

        }

    }


     // Registered as a field initializer, so it is in place before the activity starts, which the
     // AndroidX result API requires. The result itself is ignored; only request_Code is used.
     final ActivityResultLauncher<Intent> Activity_Result_Launcher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(),
         (result) -> {

             switch (request_Code) {

                 // The file picker (1) and recording (2) both rebuild the list for the open
                 // library.
                 case 1: {

                     if   (is_Ref_Liste) { this.elaborate_Liste_USER( "R" ); }
                     else { this.elaborate_Liste_USER( "U" ); }

                     break;

                 }

                 case 2: {

                     if   (is_Ref_Liste) { this.elaborate_Liste_USER( "R" ); }
                     else { this.elaborate_Liste_USER( "U" ); }

                     break;

                 }

                 // Returning from the street view (3) needs no work.
                 case 3: {

                     break;

                 }

                 // Case 4 asks whether to continue; Cancel finishes the activity.
                 case 4: {

                     final AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.AlertDialog);

                     adb.setTitle("Want to continue ?");

                     adb.setPositiveButton(" OK", (dialog1, id) -> {

                     });

                     adb.setNegativeButton("Cancel", (dialog11, id) -> finish());

                     adb.show();

                     break;

                 }

                 case 0:
                 default: {

                     break;
                 }

             }

             // Reset after each result so the next one is not taken for the same request.
             request_Code = 0;

         });


    // Adapts finish() to the dialog button callback signature.
    private void finishActivity(DialogInterface dialog, int id) {

        this.finish();

    }


    // Cycles satellite, hybrid, terrain and back to satellite. Any other map type stays as it is
    // and the toast reads just " Mode".
    private void applyMapKindToggle(LatLng dest_LatLng) {

        String classificator = "";



        if (AppGlobals.map_Kind == GoogleMap.MAP_TYPE_SATELLITE) {

            classificator = "Hybrid";

            AppGlobals.map_Kind = GoogleMap.MAP_TYPE_HYBRID;

        }
        else if (AppGlobals.map_Kind == GoogleMap.MAP_TYPE_HYBRID) {

            classificator = "Plan";

            AppGlobals.map_Kind = GoogleMap.MAP_TYPE_TERRAIN;

        }
        else if (AppGlobals.map_Kind == GoogleMap.MAP_TYPE_TERRAIN) {

            classificator = "Satellite";

            AppGlobals.map_Kind = GoogleMap.MAP_TYPE_SATELLITE;

        }


        mMap.setMapType(AppGlobals.map_Kind);

        // A long press on the map cancels a pending marker long-press action.
        AppGlobals.long_Pressed = 0;


        // Shows the address at the pressed point. The point is kept in AppGlobals.dest_LatLng.
        AppGlobals.isToast(view.getContext(), AppGlobals.isGeocoderAddress( AppGlobals.connect_mgr, view.getContext(), dest_LatLng.latitude, dest_LatLng.longitude, 0), Toast.LENGTH_SHORT, 0);

        AppGlobals.isToast(view.getContext(), classificator + " Mode", Toast.LENGTH_SHORT, 2000 );

        AppGlobals.dest_LatLng = dest_LatLng;

    }


    // With no track selected, a click cycles tilt_index 0, 1, 2, 3 and back to 0 around the stored
    // position, or tilts 30 degrees over the default point when none is stored. With a track
    // selected in expanded mode, it looks up the walk marker instead.
    private void cycleTiltAt(LatLng dest_LatLng) {

        final float zoom = mMap.getCameraPosition().zoom;

        if( ! AppGlobals.is_Track_Selected ) {

            AppGlobals.map_Tilt = 30;

            if( AppGlobals.latitude_m != 0.0 || AppGlobals.longitude_m != 0.0 ){

                if( ! AppGlobals.is_Key_Down ) {

                    // Values outside 0 to 2 restart at 0.
                    if( AppGlobals.tilt_index == 0 ) {
                        AppGlobals.tilt_index = 1;
                    }
                    else if( AppGlobals.tilt_index == 1 ) {
                        AppGlobals.tilt_index = 2;
                    }
                    else if( AppGlobals.tilt_index == 2 ) {
                        AppGlobals.tilt_index = 3;
                    }
                    else {
                        AppGlobals.tilt_index = 0;
                    }

                    final LatLng user_LatLng = new LatLng(AppGlobals.latitude_m, AppGlobals.longitude_m);

                    final float tilt_local = AppGlobals.get_Tilt(mMap.getCameraPosition().zoom, AppGlobals.tilt_index);

                    final CameraPosition cam = new CameraPosition(user_LatLng, zoom, tilt_local, 0.0f);

                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam));

                }

            }

            else {

                Objects.requireNonNull(PARIS_LATLON, "location must not be null.");

                final CameraPosition cam = new CameraPosition(PARIS_LATLON, zoom, 30.0f, 0.0f);

                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam));

            }

        }

        else {

            if( is_Expanded_Mode ) {

                if ( ! is_Examined_Mode ) {

                    // Skipped after drawMarkerTap has set examined mode, so a drawn track is not
                    // replaced by its start marker.
                    if ( ! is_Marker_For_Walk() ) {

                        AppGlobals.isToast(view.getContext(), "Position Invalide", Toast.LENGTH_LONG, 0);


                    }

                }

            }

        }

        // In scanner mode each click moves secondary_choice 0 to 1, 2, 3, 4 and back to 0, showing
        // messages 4, 1, 2, 3 and 0; from 2 it goes to 3 with message 2. Other values are left
        // unchanged.
        if (AppGlobals.is_Key_Down) {

            int secondary_choice = AppGlobals.secondary_choice;

            if (secondary_choice == 0) {

                AppGlobals.secondary_choice = 1;

                AppGlobals.set_Display_Msg(view.getContext(), 4);

            }

            else if (secondary_choice == 1) {

                AppGlobals.secondary_choice = 2;

                AppGlobals.set_Display_Msg(view.getContext(), 1);

            }

            else if (secondary_choice == 2) {

                AppGlobals.secondary_choice = 3;

                AppGlobals.set_Display_Msg(view.getContext(), 2);

            }

            else if (secondary_choice == 3) {

                AppGlobals.secondary_choice = 4;

                AppGlobals.set_Display_Msg(view.getContext(), 3);

            }

            else if (secondary_choice == 4) {

                AppGlobals.set_Display_Msg(view.getContext(), 0);

                AppGlobals.secondary_choice = 0;

            }

        }

    }


    // Draws the track path only in display modes 1 and 2; posted with a delay from the settings
    // item.
    private void redisplayTrackPathNow() {

        
        if( AppGlobals.display_Mode == 1 || AppGlobals.display_Mode == 2 ) {

            AppGlobals.display_Track_Path(this.view.getContext(), mMap, true, true );

        }

    }

    
    // Reloads the header of the selected walk's files for a tap marker, then re-taps its point.
    // first_Name is the direction code plus the 1-based index, so "T12" gives code "T" and index
    // 11.
    private void adapt_Param_For_OnTap(String first_Name) {

        String my_code;

        nb_pts_TO = 0; nb_pts_FROM = 0;

        if( first_Name.startsWith("T") || first_Name.startsWith("F") ) {

            mBinaryFileName_2 = mBinaryFileName_1 = AppGlobals.file_Name;

            // ↑ and ↓ walks pair the "-to.bin" file with its "-fr.bin" partner; other names keep
            // the same file twice.
            if( AppGlobals.last_Name.endsWith("\u2191") ) {

                mBinaryFileName_2 = mBinaryFileName_1.replace("-to.bin", "-fr.bin");

            }
            else if( AppGlobals.last_Name.endsWith("\u2193") ) {

                mBinaryFileName_2 = AppGlobals.file_Name.replace("-to.bin", "-fr.bin");

            }
            else if( AppGlobals.last_Name.endsWith("\u21ba") ) {

                mBinaryFileName_2 = mBinaryFileName_1;

            }

            if( first_Name.startsWith("F") ){
                my_code = "F";
            }
            else {
                my_code = "T";
            }

            // A tail that is not a number throws NumberFormatException, which is not caught here.
            int given_tap_index = Integer.parseInt(first_Name.substring(1)) - 1;

            RandomAccessFile my_file_to = null, my_file_fr = null;

            try {


                my_file_to = AppGlobals.Is_Open_Binary_File(mBinaryFileName_1);

                my_file_fr = AppGlobals.Is_Open_Binary_File(mBinaryFileName_2);

                my_file_to.seek(0);

                my_file_fr.seek(0);

                // The first short of each file is its point count.
                nb_pts_TO = my_file_to.readShort();

                nb_pts_FROM = my_file_fr.readShort();


                // Offset 10 holds the step total, 96 and 104 the start and end times as longs, and
                // 134 an int time; all are handed to AppGlobals by slot number.
                my_file_to.seek(10);

                my_file_fr.seek(10);

                int sum_steps_to = my_file_to.readInt();

                int sum_steps_fr = my_file_fr.readInt();


                my_file_to.seek(96);

                final long start_time = my_file_to.readLong();

                final long end_time_to = my_file_to.readLong();

                my_file_to.seek(134);

                final long last_connexion = my_file_to.readInt();


                my_file_fr.seek(96);

                long start_time_fr = my_file_fr.readLong();

                long end_time_fr = my_file_fr.readLong();

                my_file_fr.seek(134);

                long last_connexion_fr = my_file_fr.readInt();


                AppGlobals.set_UTC_Time(start_time, 1);
                AppGlobals.set_UTC_Time(end_time_to, 4);
                AppGlobals.set_UTC_Time(last_connexion, 7);

                AppGlobals.set_UTC_Time(AppGlobals.Is_Reference_Data_Int(my_file_to, 64), 7);

                AppGlobals.set_UTC_Time(start_time_fr, 2);
                AppGlobals.set_UTC_Time(end_time_fr, 5);
                AppGlobals.set_UTC_Time(last_connexion_fr, 8);

                AppGlobals.set_UTC_Time(AppGlobals.Is_Reference_Data_Int(my_file_fr, 64), 8);

                // Offset 260 of the TO file holds the start position in microdegrees.
                my_file_to.seek( 260 );

                AppGlobals.lat_init = my_file_to.readInt();

                AppGlobals.lon_init = my_file_to.readInt();

                AppGlobals.setSteps( sum_steps_to, 1 );
                AppGlobals.setSteps( sum_steps_fr ,2 );

                my_file_to.close();
                my_file_fr.close();

            } catch (IOException ex) {

                // On an I/O error onTap below still runs, with nb_pts_TO as read so far, 0 if the
                // first read failed.
                AppGlobals.isToast(this,"I/O Error !", Toast.LENGTH_LONG, 0);

                AppGlobals.close_Quietly(my_file_to);
                AppGlobals.close_Quietly(my_file_fr);

            }

            AppGlobals.is_Key_Down = false;

            AppGlobals.user_track = 2;

            AppGlobals.popup_Kind = 2;

            AppGlobals.secondary_choice = 2;

            // Step 0 re-taps the given point without moving.
            AppGlobals.onTap( this, given_tap_index, my_code, view, mBinaryFileName_1, mBinaryFileName_2, nb_pts_TO, 0 );

        }

    }

    // Shows the popup for AppGlobals.file_Name together with its "-fr.bin" partner for ↑ and ↓ walks.
    // Other walks pass the same file twice.
    private void display_Characteristics(Context current_Context) {


        // Callers set file_Name and last_Name first; last_Name loses its last four characters to
        // become walk_name.
        final String file_Name = AppGlobals.file_Name;

        if( new File( file_Name ).exists() ) {

            String last_Way = file_Name;

            if( AppGlobals.last_Name.endsWith("\u2191") ) {

                last_Way = last_Way.replace("-to.bin", "-fr.bin");

            }
            else if( AppGlobals.last_Name.endsWith("\u2193") ) {

                last_Way = file_Name.replace("-to.bin", "-fr.bin");


            }

            String str = AppGlobals.last_Name;

            AppGlobals.walk_name = str.substring(0, str.length() - 4);

            AppGlobals.elaborate_Characteristics_Strings(current_Context, file_Name, last_Way);

            AppGlobals.popup_Kind = 1;

            // Choice 1 shows the first text; anything else, the 0 every caller sets included,
            // shows the second.
            if (AppGlobals.getDisplayChoice() == 1) {

                AppGlobals.show_PopUp(this.inflater.inflate(R.layout.layout_popup, (ViewGroup) this.view, false), AppGlobals.getDisplayStr1());

            } else {

                AppGlobals.show_PopUp(this.inflater.inflate(R.layout.layout_popup, (ViewGroup) this.view, false), AppGlobals.getDisplayStr2());

            }

        }

        else {

            AppGlobals.isToast( this, " File Not Found !", Toast.LENGTH_LONG, 0 );

        }

    }

    // Finds the file of the selected walk, then shows its starting point with a marker
    private boolean is_Marker_For_Walk() {

        // Scans the sorted ".bin" files of root_str, leaving out "virtual_track.bin". A "-fr.bin"
        // file opens a pair, and only a matching "-to.bin" (same base, ignoring case) closes it
        // and becomes file_Name. The walk is found when a file's base equals walk_name with no
        // pair open, so a two-file walk is found at its "-to.bin".
        final String root_str = AppGlobals.root_str;

        final File root_File = new File(root_str);

        File[] files = root_File.listFiles();

        short nbr = 0;
        boolean is_ok = false;
        boolean is_Shown = false;
        boolean is_Not_FPCC = true;

        String new_name;
        String fr_Name = "";
        String file_Name = "";

        int track = 0, dot_to;

        int last_init_1 = 0, last_init_2 = 0;

        if ( files != null ) {

            Arrays.sort(files);

            for ( File markerFile : files ) {

                if ( markerFile.getName().endsWith(".bin") && ( !markerFile.getName().endsWith("virtual_track.bin") )  ) {

                    new_name = markerFile.getName();

                    dot_to = new_name.length() - AppGlobals.SHORT_SUFFIX;

                    // nbr is the 1-based position of the current file among the scanned ".bin"
                    // files and becomes the marker tag; track counts "rd" and "fr" files.
                    nbr++;

                    if (new_name.endsWith("rd.bin")) {
                        track++;
                        file_Name = new_name;
                    }

                    else {
                        if (new_name.endsWith("fr.bin")) {
                            track++;
                            fr_Name = new_name;
                            is_Not_FPCC = false;
                        }
                        else {
                            if (new_name.endsWith("to.bin") ) {
                                if( !is_Not_FPCC ) {
                                    if (fr_Name.substring(0, fr_Name.length() - AppGlobals.SHORT_SUFFIX).equalsIgnoreCase(new_name.substring(0, dot_to))) {
                                        file_Name = new_name;
                                    }
                                    is_Not_FPCC = true;
                                }
                            }
                        }
                    }


                        if( new_name.substring(0, dot_to).equalsIgnoreCase(AppGlobals.walk_name) ) {

                            if( is_Not_FPCC ) {
                                is_ok = true;
                                break;
                            }

                        }

                }

            }

        }

        // file_Name can also hold the last candidate seen when no name matched; is_ok then stays
        // false, but a marker may still be drawn.
        if ( !file_Name.isEmpty() ) {


            try{

                RandomAccessFile my_file = new RandomAccessFile(AppGlobals.root_str + file_Name, "r");

                try {

                // An empty file leaves both values at 0, so no marker is drawn.
                if( my_file.length() != 0 ) {

                    my_file.seek(260);

                    last_init_1 = my_file.readInt();
                    last_init_2 = my_file.readInt();

                }

                }
                finally {
                    my_file.close();
                }

            }

            catch( IOException ex ) {

                Log.e( "tjs" , "I/O Error !" );

                is_ok = false;

            }

        }

        // A start at exactly 0 in either coordinate counts as missing.
        if( last_init_1 != 0 && last_init_2 != 0 ) {

            final LatLng user_LatLng;

            final float zoom_local = mMap.getCameraPosition().zoom;

            final float tilt_local = 30;

            final BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(120);

            String classification = "";

            // The suffix follows the file ending: "-to.bin" gives TO↑, "-fr.bin" BK↓, "-rd.bin"
            // OW↺.
            if (file_Name.endsWith("-to.bin")) {

                classification = " TO\u2191";

            }

            else if (file_Name.endsWith("-fr.bin")) {

                classification = " BK\u2193";

            }

            else if (file_Name.endsWith("-rd.bin")) {

                classification = " OW\u21ba";

            }

            mMap.clear();


            user_LatLng = new LatLng( last_init_1 / 1e6, last_init_2 / 1e6 );



            final Marker new_mTap = mMap.addMarker(new MarkerOptions()
                    .alpha( 0.7f )
                    .icon(icon)
                    .position( user_LatLng )
                    .title( "Track n\u00b0" + track  )
                    .snippet( AppGlobals.getArea() + AppGlobals.is_Title( file_Name.substring(0, file_Name.length() - AppGlobals.SHORT_SUFFIX)  ) + classification  )
            );


            if( new_mTap != null ) {
                // onMarkerClick turns this Short tag back into the file name through is_File_Name.
                new_mTap.setTag( nbr );
            }

            // Only one start marker is kept in AppGlobals at a time.
            if( AppGlobals.magenta_Marker != null ) {
                AppGlobals.magenta_Marker.remove();
            }

            AppGlobals.magenta_Marker = new_mTap;

            final float zoom = zoom_local;

            final float tilt = tilt_local;

            final CameraPosition cam = new CameraPosition(user_LatLng, zoom, tilt, 0.0f);

            // In scanner mode the marker is placed but the camera stays.
            if( !AppGlobals.is_Key_Down ) {
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam));
            }

            // True only when the name matched and the file was read without error.
            is_Shown = is_ok;

        }

        return is_Shown;

    }


    // Draws the track path only in display modes 1 and 2; posted with a delay after drawMarkerTap.
    private void redisplayOnMapReadyNow() {

        if( AppGlobals.display_Mode == 1 || AppGlobals.display_Mode == 2 ) {

            AppGlobals.display_Track_Path( this.view.getContext(), mMap, true, true );

        }

    }


    // Long click on an info window. A walk marker with an existing file clears the map, reloads
    // the area starts, shows the walk data and draws its path 50 ms later; a "P" marker shows its
    // address.
    private void drawMarkerTap( Marker mtap ) {

        AppGlobals.is_Key_Down = false; AppGlobals.long_Pressed = 0;

        if ( Objects.requireNonNull(mtap.getTitle()).startsWith("T")  && !Objects.equals(mtap.getSnippet(), "Initial Stage")  ) {

            if( new File( AppGlobals.file_Name ).exists() ) {

                AppGlobals.isToast(getApplicationContext(), "Wait Please : Drawing in Progress", Toast.LENGTH_SHORT, 0);

                mMap.clear(); AppGlobals.setNormalMode();

                AppGlobals.setArea(AppGlobals.last_Area);

                AppGlobals.setUserWalkTitle( AppGlobals.last_Name.substring(0, AppGlobals.last_Name.length() - 4) );

                AppGlobals.setDisplayChoice( 0 );

                int resultat = AppGlobals.get_Track_Starts( AppGlobals.last_Area );

                if (resultat != Integer.MAX_VALUE) {
                    AppGlobals.isToast(this, "Error Reading Reference File -  Index : " + resultat, Toast.LENGTH_LONG, 0 );
                }

                // "-rd.bin" files use the RND direction, all others TO.
                if( AppGlobals.file_Name.endsWith("-rd.bin") ) {

                    AppGlobals.set_File_Dir_RND();

                }

                else {

                    AppGlobals.set_File_Dir_TO();

                }

                this.display_Characteristics(this.view.getContext());

                // Keeps the following map clicks from replacing the drawn track with a start
                // marker.
                is_Examined_Mode = true;

                final Handler handler = new Handler( Looper.getMainLooper() );

                handler.postDelayed( this::redisplayOnMapReadyNow, 50L );

                AppGlobals.with_End_Section = true;

            }
            else {
                AppGlobals.isToast( view.getContext(), " File Not Found !", Toast.LENGTH_LONG, 0 );
            }

        }

        else if ( mtap.getTitle().startsWith("P") ) {

            AppGlobals.isToast(view.getContext(), AppGlobals.isGeocoderAddress( AppGlobals.connect_mgr, view.getContext(), mtap.getPosition().latitude, mtap.getPosition().longitude, 0), Toast.LENGTH_SHORT, 0 );

        }

    }


    // Short click on an info window. A walk marker shows its data popup and enables the
    // end-of-session save; a "P" marker shows its address and opens the street view at that point.
    private void showMarkerInfo(Marker marker) {

        if( AppGlobals.is_Key_Down )
        {
            AppGlobals.isToast(view.getContext(), "Scanner OFF", Toast.LENGTH_SHORT, 0);
        }

        AppGlobals.is_Key_Down = false; AppGlobals.long_Pressed = 0;

        if ( Objects.requireNonNull(marker.getTitle()).startsWith("T")  && !Objects.equals(marker.getSnippet(), "Initial Stage")  ) {

            // Both branches reset the display choice to 0; only a new marker id updates prev_Id.
            if( prev_Id.equalsIgnoreCase(marker.getId()) ) {

                AppGlobals.setDisplayChoice(0);

            }
            else {

                prev_Id = marker.getId();

                AppGlobals.setDisplayChoice(0);

            }

            this.display_Characteristics(this.view.getContext());

            AppGlobals.with_End_Section = true;

        }

        else if ( marker.getTitle().startsWith("P") ) {

            zoom_local = mMap.getCameraPosition().zoom;

            String str = AppGlobals.is_Title( AppGlobals.isGeocoderAddress( connect_mgr, view.getContext(), marker.getPosition().latitude, marker.getPosition().longitude, 6) );

            if( str.startsWith("Without") ) {
                AppGlobals.isToast(view.getContext(), str, Toast.LENGTH_SHORT, 0);
            }
            else {
                AppGlobals.isToast(view.getContext(), str, Toast.LENGTH_SHORT, 0 );
            }

            // Builds a Maps URL for a street view at the marker, heading 0, pitch 0 and a
            // 90-degree field of view, e.g. viewpoint=48.858402,2.294407.
            final Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/@?api=1&map_action=pano&viewpoint="
                                                          +  marker.getPosition().latitude + "," + marker.getPosition().longitude + "&heading=0&pitch=0&fov=90");

            final Intent mapIntent = new Intent( Intent.ACTION_VIEW, gmmIntentUri);

            // Request 3 makes the result callback do nothing on return.
            request_Code = 3;

            Activity_Result_Launcher.launch(mapIntent);

        }

    }

    // Cancel button callback that leaves the dialog to close on its own.
    static void dismissNoOp(DialogInterface dialog, int which) {
    }

}
