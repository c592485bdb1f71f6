// Stand-in for the Maps SDK class com.google.android.gms.maps.model.StreetViewPanoramaLink
// (play-services-maps): renders nothing; a link to a neighbouring panorama.
package com.google.android.gms.maps.model;

public class StreetViewPanoramaLink {

    public final String panoId;
    public final float bearing;

    public StreetViewPanoramaLink(String panoId, float bearing) {
        this.panoId = panoId;
        this.bearing = bearing;
    }
}
