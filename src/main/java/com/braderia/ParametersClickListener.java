/*
 * Sends a view click to one of ten ParametersActivity methods, chosen by an index fixed at
 * construction. This lets one listener class serve the language, storage, reference-track and
 * order buttons.
 */
package com.braderia;

import android.view.View;

public final class ParametersClickListener implements View.OnClickListener {
    /**
     * Values 0 to 8 pick a specific action; anything else falls to the default.
     */
    public final int selector;
    public final ParametersActivity activity;

    /**
     * The index must match a case number in onClick.
     */
    public ParametersClickListener(ParametersActivity activity, int index) {
        this.selector = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                this.activity.setGermanLanguage(view);
                return;
            case 1:
                this.activity.setItalianLanguage(view);
                return;
            case 2:
                this.activity.setSpanishLanguage(view);
                return;
            case 3:
                this.activity.useInternalStorage(view);
                return;
            case 4:
                this.activity.setFrenchLanguage(view);
                return;
            case 5:
                this.activity.enableReferenceTrack(view);
                return;
            case 6:
                this.activity.disableReferenceTrack(view);
                return;
            case 7:
                this.activity.setDirectOrder(view);
                return;
            case 8:
                this.activity.setReverseOrder(view);
                return;
            // Index 9, and any value outside 0 to 8 such as -1, selects the American language.
            default:
                this.activity.setAmericanLanguage(view);
                return;
        }
    }
}
