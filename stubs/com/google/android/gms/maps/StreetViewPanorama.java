// Stand-in for the Maps SDK class com.google.android.gms.maps.StreetViewPanorama
// (play-services-maps): renders nothing and holds no imagery; keeps the panorama's position,
// source, camera, gesture settings and listeners. Each setPosition reports, on the main looper,
// a location at the requested point (without links) to the change listener then set.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLink;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;
import com.google.android.gms.maps.model.StreetViewSource;

public class StreetViewPanorama {

    public interface OnStreetViewPanoramaChangeListener { void onStreetViewPanoramaChange(StreetViewPanoramaLocation location); }
    public interface OnStreetViewPanoramaClickListener { void onStreetViewPanoramaClick(StreetViewPanoramaOrientation orientation); }
    public interface OnStreetViewPanoramaLongClickListener { void onStreetViewPanoramaLongClick(StreetViewPanoramaOrientation orientation); }

    private StreetViewPanoramaLocation location;
    private StreetViewSource source = StreetViewSource.DEFAULT;
    private StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera(0, 0, 0);
    private boolean userNavigationEnabled = true, streetNamesEnabled = true, panningGesturesEnabled = true;
    private OnStreetViewPanoramaChangeListener onChangeListener;
    private OnStreetViewPanoramaClickListener onClickListener;
    private OnStreetViewPanoramaLongClickListener onLongClickListener;

    StreetViewPanorama() { }

    public void setPosition(LatLng position, StreetViewSource source) {
        this.source = source;
        location = new StreetViewPanoramaLocation(new StreetViewPanoramaLink[0], position,
                position.latitude + "," + position.longitude);
        StreetViewPanoramaLocation reported = location;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onChangeListener != null) onChangeListener.onStreetViewPanoramaChange(reported);
        });
    }

    public StreetViewPanoramaLocation getLocation() { return location; }

    public void animateTo(StreetViewPanoramaCamera camera, long duration) { this.camera = camera; }
    public StreetViewPanoramaCamera getPanoramaCamera() { return camera; }

    public void setUserNavigationEnabled(boolean enabled) { userNavigationEnabled = enabled; }
    public void setStreetNamesEnabled(boolean enabled) { streetNamesEnabled = enabled; }
    public void setPanningGesturesEnabled(boolean enabled) { panningGesturesEnabled = enabled; }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener l) { onChangeListener = l; }
    public void setOnStreetViewPanoramaClickListener(OnStreetViewPanoramaClickListener l) { onClickListener = l; }
    public void setOnStreetViewPanoramaLongClickListener(OnStreetViewPanoramaLongClickListener l) { onLongClickListener = l; }

    // Stand-in only (not in the SDK): the listeners the app set, so
    // that a user's tap or long press can be fired at them.
    public OnStreetViewPanoramaClickListener getOnStreetViewPanoramaClickListener() { return onClickListener; }
    public OnStreetViewPanoramaLongClickListener getOnStreetViewPanoramaLongClickListener() { return onLongClickListener; }
}
