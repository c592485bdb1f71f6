/*
 * Sends a long click to WalkingActivity: 0 calls togglePauseRecording, 1 cycleAlarmMode, and any
 * other value toggleRecording. Each returns the result that tells Android whether the long click
 * was consumed.
 */
package com.braderia;

import android.view.View;

public final class WalkingLongClickListener implements View.OnLongClickListener {

    public final WalkingActivity activity;

    public final int selector;

    public WalkingLongClickListener(WalkingActivity activity, int selector){
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (selector) {
            case 0:
                return activity.togglePauseRecording(view);
            case 1:
                return activity.cycleAlarmMode(view);
            default:
                return activity.toggleRecording(view);
        }
    }
}
