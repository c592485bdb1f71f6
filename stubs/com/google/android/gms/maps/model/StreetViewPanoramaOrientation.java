// Stand-in for the Maps SDK class com.google.android.gms.maps.model.StreetViewPanoramaOrientation
// (play-services-maps): renders nothing; the tilt and bearing of a point in the panorama.
package com.google.android.gms.maps.model;

public class StreetViewPanoramaOrientation {

    public final float tilt;
    public final float bearing;

    public StreetViewPanoramaOrientation(float tilt, float bearing) {
        if (tilt < -90 || tilt > 90) throw new IllegalArgumentException("Tilt needs to be between -90 and 90 inclusive: " + tilt);
        this.tilt = tilt + 0.0f;
        this.bearing = ((double) bearing <= 0.0 ? bearing % 360.0f + 360.0f : bearing) % 360.0f;
    }
}
