package com.braderia;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

/**
 * Pairs an activity with its panorama; both are fixed at construction. As the panorama's click
 * listener it hands each click to PanoramaActivity.applyPanoramaLookup.
 */
public final class PanoramaHolder implements StreetViewPanorama.OnStreetViewPanoramaClickListener {
    public final PanoramaActivity activity;
    public final StreetViewPanorama target;

    public PanoramaHolder(PanoramaActivity activity, StreetViewPanorama target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onStreetViewPanoramaClick(StreetViewPanoramaOrientation orientation) {
        PanoramaActivity.applyPanoramaLookup(activity, target, orientation);
    }
}
