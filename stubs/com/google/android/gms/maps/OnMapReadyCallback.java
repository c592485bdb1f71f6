// Stand-in for the Maps SDK interface com.google.android.gms.maps.OnMapReadyCallback
// (play-services-maps): renders nothing.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
