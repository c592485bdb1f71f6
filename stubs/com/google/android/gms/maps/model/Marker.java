// Stand-in for the Maps SDK class com.google.android.gms.maps.model.Marker (play-services-maps):
// renders nothing; carries the options it was added with (position, title, snippet, icon, alpha,
// zIndex, rotation), its tag, and whether its info window is shown (one at a time on its map).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> mapMarkers;
    private final Marker[] infoWindowShown;
    private final String id;
    private final LatLng position;
    private final String title, snippet;
    private final BitmapDescriptor icon;
    private final float alpha, zIndex;
    private float rotation;
    private Object tag;

    /** Made by GoogleMap.addMarker: the map's marker list and its shown-info-window slot. */
    public Marker(List<Marker> mapMarkers, Marker[] infoWindowShown, String id, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        this.infoWindowShown = infoWindowShown;
        this.id = id;
        // Copied, as the SDK does: later changes to the options leave the marker as it is.
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        alpha = options.getAlpha();
        zIndex = options.getZIndex();
        rotation = options.getRotation();
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public float getAlpha() { return alpha; }
    public float getZIndex() { return zIndex; }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }

    public void showInfoWindow() { infoWindowShown[0] = this; }
    public void hideInfoWindow() { if (infoWindowShown[0] == this) infoWindowShown[0] = null; }
    public boolean isInfoWindowShown() { return infoWindowShown[0] == this; }

    public void remove() {
        mapMarkers.remove(this);
        hideInfoWindow();
    }

    // Stand-in only (not in the SDK): the icon the marker was added with.
    public BitmapDescriptor getIcon() { return icon; }
}
