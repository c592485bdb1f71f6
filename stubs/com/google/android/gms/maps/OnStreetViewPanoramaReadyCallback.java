// Stand-in for the Maps SDK interface com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback
// (play-services-maps): renders nothing.
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
