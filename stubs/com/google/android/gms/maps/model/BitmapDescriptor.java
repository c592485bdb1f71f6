// Stand-in for the Maps SDK class com.google.android.gms.maps.model.BitmapDescriptor
// (play-services-maps): renders nothing; remembers what the icon was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float hue;
    private final int resourceId;

    BitmapDescriptor(float hue, int resourceId) {
        this.hue = hue;
        this.resourceId = resourceId;
    }

}
