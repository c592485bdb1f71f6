// Stand-in for the Maps SDK class com.google.android.gms.maps.UiSettings (play-services-maps):
// renders nothing; keeps the settings the app changes.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled;
    private boolean compassEnabled = true;

    UiSettings() { }

    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }

    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
}
