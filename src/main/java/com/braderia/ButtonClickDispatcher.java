/*
 * Serves as one click listener for buttons on several screens, chosen by a kind fixed at
 * construction. Kind 0 goes to the global pop-up handler, 1 to 7 to the ParametersActivity setters
 * for recording, device mode, external storage and sampling, and 8 lowers the tuning threshold.
 * Every other value, negatives included, raises it, and each target is static and receives only
 * the clicked view.
 */
package com.braderia;

import android.view.View;

public final class ButtonClickDispatcher implements View.OnClickListener {

    public final int kind;

    public ButtonClickDispatcher(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AppGlobals.onPopUpClicked(view);
                return;
            case 1:
                ParametersActivity.setAzimuthRecord(view);
                return;
            case 2:
                ParametersActivity.setCourseRecord(view);
                return;
            case 3:
                ParametersActivity.setCellphoneMode(view);
                return;
            case 4:
                ParametersActivity.setTabletMode(view);
                return;
            case 5:
                ParametersActivity.enableExternalSd(view);
                return;
            case 6:
                ParametersActivity.setSpatialSampling(view);
                return;
            case 7:
                ParametersActivity.setTimeSampling(view);
                return;
            case 8:
                TuningActivity.decreaseThreshold(view);
                return;
            default:
                TuningActivity.increaseThreshold(view);
                return;
        }
    }
}
