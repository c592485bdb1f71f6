/*
 * Shows a Street View panorama around coordinates passed as string extras, in one of two modes. In
 * free mode the user can navigate, and the camera turns in quarter steps driven by a start
 * animation and three CountDownTimers. In chained mode, chosen from the menu, user navigation is
 * off and positions come from AppGlobals.is_Panorama_From_Index using the index array, walk_str
 * and the forward flag. The position (lat, lon), the distance, the last lookup and the result
 * intent are static fields. The static helpers take the activity as an argument and update both
 * these fields and the activity's own state. Menu items change the source or mode, or record or
 * delete panoramas through AppGlobals.is_Panorama, and then request the panorama again so
 * onStreetViewPanoramaReady runs afresh.
 */
package com.braderia;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;

import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;
import com.google.android.gms.maps.model.StreetViewSource;

import java.util.ArrayList;
import java.util.List;

public class PanoramaActivity extends AppCompatActivity implements OnStreetViewPanoramaReadyCallback {

    /**
     * When the new location has links, it reports how far it lies from the current lat/lon, moves
     * lat/lon there and sets a cancelled result without finishing. A null location, or one without
     * links, shows "not found" and finishes with RESULT_OK.
     */
    public static void applyStreetViewLocation(PanoramaActivity panoramaActivity, StreetViewPanoramaLocation location) {
        panoramaActivity.streetViewLocation = location;
        if (location != null && location.links != null) {
            // Both points are passed as integer micro-degrees; for example, latitude 43.558
            // becomes 43558000. The toast reports the result in metres.
            dist = (int) AppGlobals.Is_Distance((int) (lat * 1E6), (int) (location.position.latitude * 1E6), (int) (lon * 1E6), (int) (location.position.longitude * 1E6), 0, 0, 1);
            // A zero distance shows nothing and leaves is_First set. Otherwise the toast appears
            // only once, until menu item 1 sets is_First again.
            if (dist != 0) {
                if (panoramaActivity.is_First) {
                    panoramaActivity.is_First = false;
                    AppGlobals.isToast(panoramaActivity, "at " + dist + " m from the Designated Point", Toast.LENGTH_SHORT, 4000);
                }
            }
            // Reads back the location just stored, so lat/lon follow the panorama actually shown
            // rather than the requested point.
            location = panoramaActivity.streetViewLocation;
            lat = location.position.latitude;
            lon = location.position.longitude;
            panoramaActivity.setResult(RESULT_CANCELED, intent_out);
            return;
        }
        AppGlobals.isToast(panoramaActivity, "Panorama Not Found !", Toast.LENGTH_SHORT, 4000);
        // Sets "M" to "N" again before returning OK, the same value onCreate put in intent_out.
        intent_out.putExtra("M", "N");
        panoramaActivity.setResult(RESULT_OK, intent_out);
        panoramaActivity.finish();
    }

    /**
     * Flips the direction that later chained lookups pass to AppGlobals.is_Panorama_From_Index,
     * and announces the new direction.
     */
    public static void toggleDirection(PanoramaActivity panoramaActivity, StreetViewPanoramaOrientation cam) {
        panoramaActivity.is_Forward = !panoramaActivity.is_Forward;
        if (panoramaActivity.is_Forward) {
            AppGlobals.isToast(panoramaActivity.getApplicationContext(), "Forward Link", Toast.LENGTH_SHORT, 0);
        } else {
            AppGlobals.isToast(panoramaActivity.getApplicationContext(), "Backward Link", Toast.LENGTH_SHORT, 0);
        }
    }

    /**
     * Gets the next chained position from the shared index and walk_str. When one is found, it
     * moves the panorama and the static lat/lon there and reports the camera. A null result leaves
     * the position unchanged.
     */
    public static void applyPanoramaLookup(PanoramaActivity panoramaActivity, StreetViewPanorama panorama, StreetViewPanoramaOrientation cam) {
        panoramaActivity.connectivityManager = (ConnectivityManager) panoramaActivity.getSystemService(CONNECTIVITY_SERVICE);
        LatLng latLng = AppGlobals.is_Panorama_From_Index(panoramaActivity.getApplicationContext(), panoramaActivity.connectivityManager, panoramaActivity.index, panoramaActivity.walk_str, panoramaActivity.is_Forward);
        location = latLng;
        if (latLng != null) {
            lat = latLng.latitude;
            lon = latLng.longitude;
            panorama.setPosition(latLng, panoramaActivity.searchSource);
            // Tilt and bearing are cut to whole degrees; a bearing of 271.8 shows as 271, followed
            // by the text from AppGlobals.Is_Direction.
            AppGlobals.isToast(panoramaActivity.getApplicationContext(), "Tilt : " + ((int) cam.tilt) + "° / Direction : " + ((int) cam.bearing) + "°" + AppGlobals.Is_Direction(cam.bearing), Toast.LENGTH_SHORT, 0);
            return;
        }
        AppGlobals.isToast(panoramaActivity.getApplicationContext(), "No Panorama !", Toast.LENGTH_SHORT, 0);
    }

    public static void handleActivityResult(PanoramaActivity panoramaActivity, ActivityResult result) {
    }

    private void recordPanorama(DialogInterface dialog, int which) {
        AppGlobals.isToast(this, "Panorama Recorded ", Toast.LENGTH_SHORT, 0);
        // Records the starting point, not the current one. Adding 0.5 before the cast rounds:
        // 43.5580004 gives 43558000.4, plus 0.5 is 43558000.9, which casts to 43558000.
        AppGlobals.is_Panorama(this, (int) ((lat_init * 1E6) + 0.5d), (int) ((lon_init * 1E6) + 0.5d), 0, 0, 1, "");
    }

    private void cancelRecording(DialogInterface dialog, int which) {
        AppGlobals.isToast(this, "Cancel", Toast.LENGTH_SHORT, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the action-bar handling again after rotation or any other configuration change.
        AppGlobals.is_Action_Bar_hide(this, getSupportActionBar());
    }

    @Override
    protected void onDestroy() {
        // Stops pending timers so none of them animates the panorama after the activity is gone.
        cancelTimers();
        super.onDestroy();
    }

    /**
     * Cancels every timer and then clears the list, so a later call starts from an empty list.
     */
    private void cancelTimers() {
        for (CountDownTimer timer : timers) {
            timer.cancel();
        }
        timers.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_panorama);

        Intent intent = getIntent();
        // "Lat", "Lon" and "Cap" are required. A missing extra becomes the text "null", and the
        // parse then throws NumberFormatException.
        lat = Double.parseDouble(String.valueOf(intent.getStringExtra("Lat")));
        lon = Double.parseDouble(String.valueOf(intent.getStringExtra("Lon")));
        heading = Float.parseFloat(String.valueOf(intent.getStringExtra("Cap")));
        double d_lat = lat;
        // Keeps the start point apart from lat/lon, which move with the panorama. It is used for
        // recording and for starting the chain.
        lat_init = d_lat;
        double d_lon = lon;
        lon_init = d_lon;
        walk_str = intent.getStringExtra("W");

        String title = intent.getStringExtra("T");
        // Each arrow is a single character, but four characters are removed. For example, "Walk 12
        // ↑" (9 characters) becomes "Walk ". The "T" extra must be non-null.
        if (title.endsWith("\u2191") || title.endsWith("\u2193") || title.endsWith("\u21ba")) {
            title = title.substring(0, title.length() - 4);
        }
        setTitle(getResources().getString(R.string.title_activity_panorama) + title);

        SupportStreetViewPanoramaFragment panoramaFragment = (SupportStreetViewPanoramaFragment) getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama);
        if (panoramaFragment != null) {
            // Street View loads asynchronously; setup continues in onStreetViewPanoramaReady.
            panoramaFragment.getStreetViewPanoramaAsync(this);
        }
        // Default result payload. It is static, so the helper methods can read and change it.
        intent_out = new Intent();
        intent_out.putExtra("M", "N");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.panorama, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu action clears chained mode. Only item 5 sets it back, so any other item
        // returns the panorama to free mode.
        is_Chained = false;
        if (item.getItemId() == R.id.itemPanorama_1) {
            StringBuilder builder = new StringBuilder("Panorama");
            // Switches between DEFAULT and OUTDOOR sources. It then shows the address at the
            // current position and re-enables the one-time distance toast.
            if (searchSource == StreetViewSource.DEFAULT) {
                searchSource = StreetViewSource.OUTDOOR;
                builder.append(" OutDoor");
            } else {
                searchSource = StreetViewSource.DEFAULT;
                builder.append(" InDoor/OutDoor");
            }
            AppGlobals.isToast(this, builder.toString(), Toast.LENGTH_SHORT, 0);
            AppGlobals.isToast(this, AppGlobals.is_Title(AppGlobals.isGeocoderAddress((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE), this, lat, lon, 6)), Toast.LENGTH_SHORT, 0);
            is_First = true;
        } else if (item.getItemId() == R.id.itemPanorama_2) {
            // Items 2 and 3 both record the current position, rounded to micro-degrees. They
            // differ only in the mode argument, 1 or 0, and both finish with RESULT_OK.
            AppGlobals.isToast(this, AppGlobals.is_Panorama(this, (int) ((lat * 1.0E6d) + 0.5d), (int) ((lon * 1.0E6d) + 0.5d), 0, 0, 1, walk_str), Toast.LENGTH_SHORT, 3000);
            setResult(RESULT_OK, intent_out);
            finish();
        } else if (item.getItemId() == R.id.itemPanorama_3) {
            AppGlobals.isToast(this, AppGlobals.is_Panorama(this, (int) ((lat * 1.0E6d) + 0.5d), (int) ((lon * 1.0E6d) + 0.5d), 0, 0, 0, walk_str), Toast.LENGTH_SHORT, 3000);
            setResult(RESULT_OK, intent_out);
            finish();
        } else if (item.getItemId() == R.id.itemPanorama_4) {
            // Deleting takes two selections. The first sets counter to 1 and warns; the next
            // selection of this item deletes and finishes. No other item resets counter, so the
            // second selection can come after other actions.
            if (counter != 0) {
                counter = 0;
                AppGlobals.isToast(this, AppGlobals.is_Panorama(this, 0, 0, 0, 0, 2, walk_str), Toast.LENGTH_SHORT, 3000);
                setResult(RESULT_OK, intent_out);
                finish();
            } else {
                counter = 1;
                AppGlobals.isToast(this, "Repeat this Action to Delete All !", Toast.LENGTH_LONG, 0);
            }
        } else if (item.getItemId() == R.id.itemPanorama_5) {
            is_Chained = true;
            AppGlobals.isToast(this, "Click to Link the Panoramas", Toast.LENGTH_SHORT, 0);
        }
        // Requests the panorama again for every item, so onStreetViewPanoramaReady reapplies the
        // mode and source just chosen.
        SupportStreetViewPanoramaFragment panoramaFragment = (SupportStreetViewPanoramaFragment) getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama);
        if (panoramaFragment != null) {
            panoramaFragment.getStreetViewPanoramaAsync(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStreetViewPanoramaReady(final StreetViewPanorama panorama) {
        // Calls can repeat, once after each menu action. Cancelling first stops the rotations of
        // earlier calls from stacking up.
        cancelTimers();
        if (!is_Chained) {
            panorama.setUserNavigationEnabled(true);
            panorama.setPosition(new LatLng(lat, lon), this.searchSource);
            PanoramaResultListener changeListener = new PanoramaResultListener(this);
            panorama.setOnStreetViewPanoramaChangeListener(changeListener);
            // The sign flips on each free-mode setup, so the turning direction alternates. The
            // first call changes -1 to 1 and turns +90° per step; the next call turns -90° per
            // step.
            sign = -sign;
            panorama.animateTo(new StreetViewPanoramaCamera(panorama.getPanoramaCamera().zoom, panorama.getPanoramaCamera().tilt, panorama.getPanoramaCamera().bearing + (sign * 90)), DURATION);
            // Timers end at 5000, 10000 and 15000 ms. Together with the immediate animation, that
            // gives four quarter turns, a full circle within about 20 seconds. Each onFinish reads
            // the camera bearing at the moment it fires.
            for (int y = 1; y <= 3; y++) {
                CountDownTimer timer = new CountDownTimer(y * DURATION, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        panorama.animateTo(new StreetViewPanoramaCamera(panorama.getPanoramaCamera().zoom, panorama.getPanoramaCamera().tilt, panorama.getPanoramaCamera().bearing + (sign * 90)), DURATION);
                    }
                };
                timers.add(timer);
                timer.start();
            }
            return;
        }

        // Chained mode: moving happens only through the click handlers, so built-in navigation and
        // street names are turned off while panning stays on.
        panorama.setUserNavigationEnabled(false);
        panorama.setStreetNamesEnabled(false);
        panorama.setPanningGesturesEnabled(true);

        // walk_str comes from the "W" extra and must be non-null. When it is empty, the title
        // names the area instead.
        if (walk_str.isEmpty()) {
            setTitle(getResources().getString(R.string.title_activity_panorama) + AppGlobals.getArea());
        }
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Starts the chain from the initial point, truncated to micro-degrees without rounding.
        // The same index array and walk_str are then used for the first lookup.
        AppGlobals.init_Chained_Panoramas(this, (int) (lat_init * 1.0E6d), (int) (lon_init * 1.0E6d), this.index, this.walk_str);
        LatLng latLng = AppGlobals.is_Panorama_From_Index(this, connectivityManager, index, walk_str, is_Forward);
        location = latLng;
        // When no panorama is found, the position stays unchanged and no click or long-click
        // handler is attached.
        if (latLng != null) {
            lat = latLng.latitude;
            lon = latLng.longitude;
            panorama.setPosition(latLng, searchSource);
            PanoramaHolder panoramaHolder = new PanoramaHolder(this, panorama);
            panorama.setOnStreetViewPanoramaClickListener(panoramaHolder);
            PanoramaResultListener changeListener = new PanoramaResultListener(this);
            panorama.setOnStreetViewPanoramaLongClickListener(changeListener);
        }
    }

    private StreetViewSource searchSource = StreetViewSource.DEFAULT;

    /**
     * Starts at -1, so the first free-mode setup turns in the positive direction.
     */
    private int sign = -1;

    private final List<CountDownTimer> timers = new ArrayList<>();

    /**
     * Remembers that the delete item was chosen once.
     */
    private int counter = 0;

    private boolean is_First = true;

    /**
     * True only between a menu item 5 selection and the next menu action.
     */
    private boolean is_Chained = false;

    private boolean is_Forward = true;

    private String walk_str;

    /**
     * Passed to AppGlobals for both initialising and looking up the chain; its contents are
     * managed there.
     */
    private final short[] index = new short[2];

    private ConnectivityManager connectivityManager;

    private StreetViewPanoramaLocation streetViewLocation;

    /**
     * Animation length in ms, also the spacing between the rotation timers.
     */
    private static final int DURATION = 5000;

    /**
     * Registered as a field initializer, so it exists before the activity starts, as
     * registerForActivityResult requires.
     */
    final ActivityResultLauncher activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PanoramaResultListener(this));

    private static final int request_Code = 0;

    private static final int RADIUS = 300;

    /**
     * Defaults that onCreate overwrites. They are static, so the values outlive a single instance
     * and are shared with the static helpers.
     */
    private static double lat = +43.558, lon = +6.927;

    private static double lat_init, lon_init;

    private static float heading;

    private static int dist;

    private static Intent intent_out;

    /**
     * Last result of a chained lookup; null when the lookup found nothing.
     */
    private static LatLng location;
}
