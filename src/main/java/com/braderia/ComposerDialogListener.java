/*
 * Forwards a dialog button press to a static ComposerActivity handler, along with the dialog, the
 * pressed button's id and the activity held here, so one class can serve every composer dialog.
 */
package com.braderia;

import android.content.DialogInterface;

/**
 * One listener class for many ComposerActivity dialog buttons, chosen by kind. Kinds 0–11 map to
 * fixed handlers; any other value, including negatives, goes to dismissClearDrawing. Renumbering changes
 * the meaning of every existing creator.
 */
public final class ComposerDialogListener implements DialogInterface.OnClickListener {

    /**
     * Chosen when the dialog is built and never changed, so each dialog button needs its own
     * instance.
     */
    public final int kind;
    /**
     * Passed as the first argument to every handler, because the handlers are static and need it
     * to reach the composer's state.
     */
    public final ComposerActivity activity;

    public ComposerDialogListener(ComposerActivity composerActivity, int i) {
        this.kind = i;
        this.activity = composerActivity;
    }

    /**
     * The value i is the button id supplied by Android, such as DialogInterface.BUTTON_POSITIVE.
     * It is forwarded unchanged, so one handler can tell the dialog's buttons apart.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                ComposerActivity.clearDrawing(this.activity, dialogInterface, i);
                return;
            case 1:
                ComposerActivity.dismissDeleteAll(this.activity, dialogInterface, i);
                return;
            case 2:
                ComposerActivity.cancelAction(this.activity, dialogInterface, i);
                return;
            case 3:
                ComposerActivity.enterAltitude(this.activity, dialogInterface, i);
                return;
            case 4:
                ComposerActivity.requestElevation(this.activity, dialogInterface, i);
                return;
            case 5:
                ComposerActivity.exportFromWalk(this.activity, dialogInterface, i);
                return;
            case 6:
                ComposerActivity.exportToWalk(this.activity, dialogInterface, i);
                return;
            case 7:
                ComposerActivity.undoLastPosition(this.activity, dialogInterface, i);
                return;
            case 8:
                ComposerActivity.exportRoundWalk(this.activity, dialogInterface, i);
                return;
            case 9:
                ComposerActivity.deletePanorama(this.activity, dialogInterface, i);
                return;
            case 10:
                ComposerActivity.deleteAllPanoramas(this.activity, dialogInterface, i);
                return;
            case 11:
                ComposerActivity.addPanorama(this.activity, dialogInterface, i);
                return;
            // Reached by every kind outside 0 to 11, so a mistyped kind clears nothing and only
            // runs the dismiss handler.
            default:
                ComposerActivity.dismissClearDrawing(this.activity, dialogInterface, i);
                return;
        }
    }
}
