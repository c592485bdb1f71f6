// Stand-in for the Maps SDK class com.google.android.gms.maps.model.StreetViewSource
// (play-services-maps): renders nothing; where panoramas are searched (any, or outdoor only).
package com.google.android.gms.maps.model;

public final class StreetViewSource {

    public static final StreetViewSource DEFAULT = new StreetViewSource("DEFAULT");
    public static final StreetViewSource OUTDOOR = new StreetViewSource("OUTDOOR");

    private final String type;

    private StreetViewSource(String type) { this.type = type; }

    @Override
    public String toString() { return "StreetViewSource:" + type; }
}
