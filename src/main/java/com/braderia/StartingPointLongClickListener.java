/*
 * Sends a long click to StartingPointActivity: selector 0 calls toggleTtsOn and any other value
 * calls toggleRecording. Their boolean result tells Android whether the long click was consumed.
 */
package com.braderia;

import android.view.View;

public final class StartingPointLongClickListener implements View.OnLongClickListener {

    public final StartingPointActivity activity;

    public final int selector;

    public StartingPointLongClickListener(StartingPointActivity activity, int selector){
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (selector) {
            case 0:
                return activity.toggleTtsOn(view);
            default:
                return activity.toggleRecording(view);
        }
    }
}
