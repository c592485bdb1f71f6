package com.braderia;

import map.PanoramaCallback;

/**
 * Pairs an activity with a panorama callback; both are fixed at construction.
 */
public final class PanoramaHolder {
    public final PanoramaActivity activity;
    public final PanoramaCallback panoramaCallback;

    public PanoramaHolder(PanoramaActivity activity, PanoramaCallback panoramaCallback) {
        this.activity = activity;
        this.panoramaCallback = panoramaCallback;
    }
}
