/*
 * Sends a view click to a StartingPointActivity method chosen by the selector fixed at
 * construction: 0 calls speakGuidance, 1 calls showWalkingHint, and any other value calls
 * openGeoMap.
 */
package com.braderia;

import android.view.View;

public final class StartingPointClickListener implements View.OnClickListener {

    public final StartingPointActivity activity;

    public final int selector;

    public StartingPointClickListener(StartingPointActivity activity, int selector){
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                activity.speakGuidance(view);
                break;
            case 1:
                activity.showWalkingHint(view);
                break;
            // Any selector other than 0 or 1, negative values included, ends up here.
            default:
                activity.openGeoMap(view);
                break;
        }
    }
}
