/*
 * Sends a view click to a WalkingActivity method chosen by a fixed selector: 0 calls openDisplay,
 * 1 openGeoMap, 2 speakStatus, and any other value showStartHint.
 */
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
                activity.openDisplay(view);
                break;
            case 1:
                activity.openGeoMap(view);
                break;
            case 2:
                activity.speakStatus(view);
                break;
            default:
                activity.showStartHint(view);
                break;
        }
    }
}
