package com.braderia;

import android.view.View;

public final class WalkingClickListener implements View.OnClickListener {

    public final WalkingActivity activity;

    public final int selector;

    public WalkingClickListener(WalkingActivity activity, int selector){
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                WalkingActivity.openDisplay(activity, view);
                break;
            case 1:
                WalkingActivity.openGeoMap(activity, view);
                break;
            case 2:
                WalkingActivity.speakStatus(activity, view);
                break;
            default:
                WalkingActivity.showStartHint(activity, view);
                break;
        }
    }
}
