package com.braderia;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

/**
 * Hands each launcher result to PanoramaActivity.handleActivityResult; the cast assumes the result
 * is an ActivityResult. As the panorama's change and long-click listener it hands those to
 * PanoramaActivity.applyStreetViewLocation and toggleDirection.
 */
public final class PanoramaResultListener implements ActivityResultCallback, StreetViewPanorama.OnStreetViewPanoramaChangeListener, StreetViewPanorama.OnStreetViewPanoramaLongClickListener {
    public final PanoramaActivity activity;

    public PanoramaResultListener(PanoramaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object result) {
        PanoramaActivity.handleActivityResult(this.activity, (ActivityResult) result);
    }

    @Override
    public void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {
        PanoramaActivity.applyStreetViewLocation(activity, location);
    }

    @Override
    public void onStreetViewPanoramaLongClick(StreetViewPanoramaOrientation orientation) {
        PanoramaActivity.toggleDirection(activity, orientation);
    }
}
