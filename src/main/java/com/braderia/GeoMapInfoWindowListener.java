/*
 * Handles long clicks on map marker info windows. A title starting with "Panorama" opens a dialog
 * to delete that panorama, delete all of them, or cancel; each deletion refreshes the markers.
 * Other markers pass a gate on the user file action and the starting and guiding states. The first
 * such press then shows the title and the track path, and later presses open PanoramaActivity at
 * the marker with the panorama heading and titles, unless the app name ends with "EV".
 */
package com.braderia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.util.Objects;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class GeoMapInfoWindowListener implements GoogleMap.OnInfoWindowLongClickListener {
    final GeoMapActivity geoMapActivity;

    public GeoMapInfoWindowListener(GeoMapActivity activity) {
        geoMapActivity = activity;
    }

    public static void cancelAction(GeoMapInfoWindowListener o, DialogInterface dialogCheckFile, int which) {
        AppGlobals.isToast(o.geoMapActivity.view.getContext(), "Action Canceled", Toast.LENGTH_SHORT, 0);
    }

    public static void deleteAllPanoramas(GeoMapInfoWindowListener o, DialogInterface dialogCheckFile, int which) {
        AppGlobals.remove_Panoramas(GeoMapActivity.marker_List);
        String task = AppGlobals.is_Panorama(o.geoMapActivity.view.getContext(), 0, 0, 0, 0, 2, AppGlobals.getUserWalkTitle());
        AppGlobals.isToast(o.geoMapActivity.view.getContext(), task, Toast.LENGTH_SHORT, 0);
    }

    @Override
    public void onInfoWindowLongClick(Marker marker) {
        String id = marker.getTitle();
        // A marker without a title throws here, before any branch, so is_Key_Down is not reset.
        Objects.requireNonNull(id);
        if (id.startsWith("Panorama")) {
            GeoMapActivity.marker_Latitude = marker.getPosition().latitude;
            GeoMapActivity.marker_Longitude = marker.getPosition().longitude;
            AlertDialog.Builder alert = new AlertDialog.Builder(geoMapActivity.view.getContext(), R.style.AlertDialog);
            alert.setTitle("Delete this Panorama ?");
            alert.setPositiveButton("This", (dialog, which) -> {
                // Coordinates become integer microdegrees; adding 0.5 rounds positive values, e.g.
                // 48.5 gives 48500000. This button passes 0 as the sixth argument, while "All"
                // passes 2 with zero coordinates. The list is then cleared and redrawn so the
                // deleted marker disappears.
                String task = AppGlobals.is_Panorama(geoMapActivity.view.getContext(), (int) (marker.getPosition().latitude * 1E6 + 0.5f),(int) (marker.getPosition().longitude * 1E6 + 0.5f),0, 0, 0, AppGlobals.getUserWalkTitle());
                AppGlobals.isToast(geoMapActivity.view.getContext(), task, Toast.LENGTH_SHORT, 0);
                AppGlobals.remove_Panoramas(GeoMapActivity.marker_List);
                AppGlobals.display_Panoramas(geoMapActivity.view.getContext(), AppGlobals.connect_mgr, GeoMapActivity.mMap, AppGlobals.getUserWalkTitle(), GeoMapActivity.marker_List, 0);
            });
            alert.setNeutralButton("All", (dialog, which) -> deleteAllPanoramas(this, dialog, which));
            alert.setNegativeButton("Cancel", (dialog, which) -> cancelAction(this, dialog, which));
            alert.show();
        } else if (AppGlobals.getUserFileAction() != 0 && (!AppGlobals.isStarting() || AppGlobals.getUserFileAction() != 2) && (!AppGlobals.isGuiding() || AppGlobals.getUserFileAction() != 2)) {
        } else if (geoMapActivity.first_Long_Press) {
            // Cleared so that the next long click on a non-panorama marker opens the panorama view
            // instead.
            geoMapActivity.first_Long_Press = false;
            AppGlobals.isToast(geoMapActivity.getApplicationContext(), marker.getTitle(), Toast.LENGTH_SHORT, 0);
            AppGlobals.display_Track_Path(geoMapActivity.getApplicationContext(), GeoMapActivity.mMap, false, true);
        } else {
            Intent mapIntent;
            int i_viewAngle = AppGlobals.panorama_Heading;
            GeoMapActivity.marker_Latitude = marker.getPosition().latitude;
            GeoMapActivity.marker_Longitude = marker.getPosition().longitude;
            mapIntent = new Intent(geoMapActivity, PanoramaActivity.class).putExtra("Lat", String.valueOf(marker.getPosition().latitude)).putExtra("Lon", String.valueOf(marker.getPosition().longitude));
            mapIntent.putExtra("Cap", String.valueOf(i_viewAngle)).putExtra("W", AppGlobals.getUserWalkTitle()).putExtra("T", AppGlobals.last_Name);
            // Builds of the app whose name ends in "EV" get a toast and no launch.
            if (geoMapActivity.getString(R.string.app_name).endsWith("EV")) {
                AppGlobals.isToast(geoMapActivity.getApplicationContext(), "Unauthorized in Evaluation Version", Toast.LENGTH_LONG, 0);
            } else {
                GeoMapActivity.request_Code = 1;
                geoMapActivity.Activity_Result_Launcher.launch(mapIntent);
            }
        }
        // Runs after every branch, including the dialog case, where it happens before any button
        // is chosen.
        AppGlobals.is_Key_Down = false;
    }
}
