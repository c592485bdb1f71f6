// Stand-in for the Maps SDK class com.google.android.gms.maps.model.MarkerOptions
// (play-services-maps): renders nothing; the options a marker is made with (SDK defaults).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private String title, snippet;
    private BitmapDescriptor icon;
    private float rotation, zIndex, alpha = 1.0f, anchorU = 0.5f, anchorV = 1.0f;

    public MarkerOptions() { }

    public MarkerOptions position(LatLng latLng) {
        if (latLng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        position = latLng;
        return this;
    }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions rotation(float rotation) { this.rotation = rotation; return this; }
    public MarkerOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public MarkerOptions alpha(float alpha) { this.alpha = alpha; return this; }
    /**
     * The anchor is stored, but nothing in this stub reads it back, unlike the SDK, whose
     * getAnchorU and getAnchorV return it.
     */
    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public BitmapDescriptor getIcon() { return icon; }
    public float getRotation() { return rotation; }
    public float getZIndex() { return zIndex; }
    public float getAlpha() { return alpha; }
}
