// Stand-in for the Maps SDK class com.google.android.gms.maps.model.StreetViewPanoramaCamera
// (play-services-maps): renders nothing; zoom, tilt and bearing, checked and normalised as in the SDK.
package com.google.android.gms.maps.model;

public class StreetViewPanoramaCamera {

    public final float zoom;
    public final float tilt;
    public final float bearing;

    public StreetViewPanoramaCamera(float zoom, float tilt, float bearing) {
        if (tilt < -90 || tilt > 90) throw new IllegalArgumentException("Tilt needs to be between -90 and 90 inclusive: " + tilt);
        this.zoom = zoom <= 0 ? 0 : zoom;
        this.tilt = tilt + 0.0f;
        this.bearing = ((double) bearing <= 0.0 ? bearing % 360.0f + 360.0f : bearing) % 360.0f;
    }
}
