// Stand-in for the Maps SDK class com.google.android.gms.maps.model.StreetViewPanoramaLocation
// (play-services-maps): renders nothing; a panorama's links, position and id.
package com.google.android.gms.maps.model;

public class StreetViewPanoramaLocation {

    public final StreetViewPanoramaLink[] links;
    public final LatLng position;
    public final String panoId;

    public StreetViewPanoramaLocation(StreetViewPanoramaLink[] links, LatLng position, String panoId) {
        this.links = links;
        this.position = position;
        this.panoId = panoId;
    }
}
