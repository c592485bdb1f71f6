/*
 * Acts as the single map and activity-result callback object for ComposerActivity. Each method
 * passes its event, with the held activity, straight to one static ComposerActivity handler, so
 * the behaviour is all defined there.
 */
package com.braderia;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public final class ComposerEventListener implements GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, ActivityResultCallback<ActivityResult>,
        GoogleMap.OnMapLongClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnInfoWindowLongClickListener {

    public final ComposerActivity activity;

    public ComposerEventListener(ComposerActivity composerActivity) {
        this.activity = composerActivity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        ComposerActivity.handleResult(this.activity, result);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        ComposerActivity.markerInfoTap(this.activity, marker);
    }

    /**
     * A long press on an info window selects the marker, while a plain tap on it goes to
     * markerInfoTap.
     */
    @Override
    public void onInfoWindowLongClick(Marker marker) {
        ComposerActivity.selectMarker(this.activity, marker);
    }

    /**
     * A plain map tap only changes the camera tilt; map positions are handled on a long press,
     * through mapTap.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        ComposerActivity.cycleTilt(this.activity, latLng);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        ComposerActivity.mapTap(this.activity, latLng);
    }

    /**
     * The Google Maps API treats true as consumed. False lets the map's default marker behaviour
     * run, which moves the camera to the marker and opens its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return ComposerActivity.showMarkerInfo(this.activity, marker);
    }
}
