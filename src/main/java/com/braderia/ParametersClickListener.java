package com.braderia;

import android.view.View;

/**
 * One listener class serves several buttons; the selector picks which ParametersActivity action
 * runs.
 */
public final class ParametersClickListener implements View.OnClickListener {
    public final int selector;
    public final ParametersActivity activity;

    /**
     * The index must match a case number in onClick; renumbering the cases rebinds the buttons.
     */
    public ParametersClickListener(ParametersActivity activity, int index) {
        this.selector = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                ParametersActivity.setGermanLanguage(this.activity, view);
                return;
            case 1:
                ParametersActivity.setItalianLanguage(this.activity, view);
                return;
            case 2:
                ParametersActivity.setSpanishLanguage(this.activity, view);
                return;
            case 3:
                ParametersActivity.useInternalStorage(this.activity, view);
                return;
            case 4:
                ParametersActivity.setFrenchLanguage(this.activity, view);
                return;
            case 5:
                ParametersActivity.enableReferenceTrack(this.activity, view);
                return;
            case 6:
                ParametersActivity.disableReferenceTrack(this.activity, view);
                return;
            case 7:
                ParametersActivity.setDirectOrder(this.activity, view);
                return;
            case 8:
                ParametersActivity.setReverseOrder(this.activity, view);
                return;
            // Any selector outside 0 to 8, negatives included, falls back to the American language
            // setting.
            default:
                ParametersActivity.setAmericanLanguage(this.activity, view);
                return;
        }
    }
}
