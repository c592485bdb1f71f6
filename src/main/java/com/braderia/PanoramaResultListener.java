package com.braderia;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Hands each launcher result to PanoramaActivity.handleActivityResult; the cast assumes the result
 * is an ActivityResult.
 */
public final class PanoramaResultListener implements ActivityResultCallback {
    public final PanoramaActivity activity;

    public PanoramaResultListener(PanoramaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object result) {
        PanoramaActivity.handleActivityResult(this.activity, (ActivityResult) result);
    }
}
