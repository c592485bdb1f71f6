// Stand-in for the Maps SDK class com.google.android.gms.maps.CameraUpdate (play-services-maps):
// renders nothing; holds how it changes a map's camera when the map applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change { CameraPosition apply(GoogleMap map); }

    private final Change change;

    CameraUpdate(Change change) { this.change = change; }

    CameraPosition apply(GoogleMap map) { return change.apply(map); }
}
