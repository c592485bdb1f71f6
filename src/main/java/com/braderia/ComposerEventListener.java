package com.braderia;

import com.google.android.gms.maps.model.LatLng;

/**
 * A single object that forwards map, marker, info-window and activity-result callbacks to static
 * ComposerActivity handlers.
 */
public final class ComposerEventListener implements j0.h_2, j0.f_2, androidx.activity.result.b_2, j0.g_2, j0.d_2, j0.e {

    public final ComposerActivity activity;

    public ComposerEventListener(ComposerActivity composerActivity) {
        this.activity = composerActivity;
    }

    @Override
    public void a(Object object) {
        // The cast is unchecked, so only results of this type may be delivered here.
        ComposerActivity.handleResult(this.activity, (androidx.activity.result.a_2) object);
    }

    @Override
    public void onInfoWindowClick(l0.d_2 marker) {
        ComposerActivity.openPanoramaAt(this.activity, marker);
    }

    @Override
    public void onInfoWindowLongClick(l0.d_2 marker) {
        ComposerActivity.selectMarker(this.activity, marker);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        ComposerActivity.cycleTilt(this.activity, latLng);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        ComposerActivity.addPosition(this.activity, latLng);
    }

    @Override
    public boolean onMarkerClick(l0.d_2 marker) {
        return ComposerActivity.showMarkerInfo(this.activity, marker);
    }
}
