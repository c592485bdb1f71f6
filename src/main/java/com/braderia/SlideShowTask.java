/*
 * Runs one of two static SlideShowActivity steps on the given activity: action 0 advances the
 * sequence, and any other value runs the automatic step.
 */
package com.braderia;

/** Runs one of the two SlideShowActivity tasks, chosen by action. */
public final class SlideShowTask implements Runnable {

    public final int action;
    public final SlideShowActivity activity;

    public SlideShowTask(SlideShowActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch(action) {
            case 0: SlideShowActivity.advanceSequence(activity); break;
            default: SlideShowActivity.runAutomaticStep(activity);
        }
    }
}
