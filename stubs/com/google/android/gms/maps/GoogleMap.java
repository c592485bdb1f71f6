// Stand-in for the Maps SDK class com.google.android.gms.maps.GoogleMap (play-services-maps):
// renders nothing; keeps the map's state (markers, camera, zoom limits, map type, flags, UiSettings,
// info-window adapter and listeners) so that the app's code runs and its results can be read.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnInfoWindowLongClickListener { void onInfoWindowLongClick(Marker marker); }
    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }
    public interface SnapshotReadyCallback { void onSnapshotReady(Bitmap snapshot); }
    public interface CancelableCallback { void onFinish(); void onCancel(); }
    public interface InfoWindowAdapter { View getInfoWindow(Marker marker); View getInfoContents(Marker marker); }

    private final SupportMapFragment host;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    /**
     * The zoom range is fixed at 2 to 21 here. In the SDK, the maximum zoom depends on the
     * location and the map type.
     */
    private final float minZoom = 2f, maxZoom = 21f;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), minZoom, 0, 0);
    private int mapType = 1; // MAP_TYPE_NORMAL
    private boolean trafficEnabled, myLocationEnabled;
    private int nextMarkerId;
    private final Marker[] infoWindowMarker = new Marker[1]; // the marker whose info window is shown
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnInfoWindowLongClickListener onInfoWindowLongClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

    GoogleMap(SupportMapFragment host) { this.host = host; }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, infoWindowMarker, "m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public final void clear() {
        markers.clear();
        infoWindowMarker[0] = null;
    }

    public final CameraPosition getCameraPosition() { return camera; }
    public final float getMaxZoomLevel() { return maxZoom; }
    public final float getMinZoomLevel() { return minZoom; }

    public final void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(this);
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
    }

    /**
     * Moves the camera at once, unlike the SDK, which animates from the old camera position to the
     * new one over time.
     */
    public final void animateCamera(CameraUpdate update) { moveCamera(update); }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        // onFinish is posted to the main looper right after the camera has already moved, and
        // onCancel is never called. The SDK instead calls onFinish when the animation ends, or
        // onCancel if the animation is stopped or interrupted.
        if (callback != null) main.post(callback::onFinish);
    }

    public final UiSettings getUiSettings() { return uiSettings; }

    public final void setMapType(int type) { mapType = type; }
    public final int getMapType() { return mapType; }

    public final void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }

    /** Like the SDK, refuses to show the user's location without a location permission. */
    public final void setMyLocationEnabled(boolean enabled) {
        Context context = host.requireContext();
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    /** Hands a Bitmap drawn from the map's view, or null while the view has no size. */
    public final void snapshot(SnapshotReadyCallback callback) {
        // The map renders nothing, so the bitmap is drawn from the fragment's empty FrameLayout.
        // In the SDK, the snapshot holds the rendered map.
        main.post(() -> {
            View view = host.getView();
            Bitmap bitmap = null;
            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            }
            callback.onSnapshotReady(bitmap);
        });
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public final void setOnMarkerClickListener(OnMarkerClickListener l) { onMarkerClickListener = l; }
    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { onInfoWindowClickListener = l; }
    public final void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener l) { onInfoWindowLongClickListener = l; }
    public final void setOnMapClickListener(OnMapClickListener l) { onMapClickListener = l; }
    public final void setOnMapLongClickListener(OnMapLongClickListener l) { onMapLongClickListener = l; }
    public final void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener l) { onMyLocationButtonClickListener = l; }

    // Stand-in only (not in the SDK): read the state, and reach the listeners the app set so that
    // a user's click or long-click can be fired at them.
    public final List<Marker> getMarkers() { return Collections.unmodifiableList(markers); }
    public final InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }
    public final OnMarkerClickListener getOnMarkerClickListener() { return onMarkerClickListener; }
    public final OnInfoWindowClickListener getOnInfoWindowClickListener() { return onInfoWindowClickListener; }
    public final OnInfoWindowLongClickListener getOnInfoWindowLongClickListener() { return onInfoWindowLongClickListener; }
    public final OnMapClickListener getOnMapClickListener() { return onMapClickListener; }
    public final OnMapLongClickListener getOnMapLongClickListener() { return onMapLongClickListener; }
    public final OnMyLocationButtonClickListener getOnMyLocationButtonClickListener() { return onMyLocationButtonClickListener; }

    /** The map's size in pixels: its view's, or the screen's before the view is laid out. */
    final int[] size() {
        View view = host.getView();
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) return new int[]{view.getWidth(), view.getHeight()};
        android.util.DisplayMetrics dm = host.requireContext().getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    final float density() { return host.requireContext().getResources().getDisplayMetrics().density; }
}
