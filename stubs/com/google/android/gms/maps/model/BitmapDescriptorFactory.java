// Stand-in for the Maps SDK class com.google.android.gms.maps.model.BitmapDescriptorFactory
// (play-services-maps): renders nothing; makes the icons as plain descriptors.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() { }

    public static BitmapDescriptor defaultMarker(float hue) { return new BitmapDescriptor(hue, 0); }

    public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(Float.NaN, resourceId); }
}
