package com.braderia;

import android.content.DialogInterface;

/**
 * Holds no activity: every target is a static handler taking only the dialog and button. Kinds 0–1
 * go to composer, 4 main, and 12 and up to walking; kinds 2–3 and 5–11 are no-op buttons. Any value
 * not listed goes to cancelDialogClick.
 */
public final class DialogClickDispatcher implements DialogInterface.OnClickListener {

    public final int kind;

    public DialogClickDispatcher(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                ComposerActivity.ignoreDialog(dialogInterface, i);
                return;
            case 1:
                ComposerActivity.noOpClick(dialogInterface, i);
                return;
            case 2:
                // the activity's own handler for this button does nothing
                return;
            case 3:
                // the activity's own handler for this button does nothing
                return;
            case 4:
                MainActivity.dismissNoOp(dialogInterface, i);
                return;
            case 5:
                // the activity's own handler for this button does nothing
                return;
            case 6:
                // the activity's own handler for this button does nothing
                return;
            case 7:
                // the activity's own handler for this button does nothing
                return;
            case 8:
                // the activity's own handler for this button does nothing
                return;
            case 9:
                // the activity's own handler for this button does nothing
                return;
            case 10:
                // the activity's own handler for this button does nothing
                return;
            case 11:
                // the activity's own handler for this button does nothing
                return;
            case 12:
                WalkingActivity.ignoreDialogClick(dialogInterface, i);
                return;
            case 13:
                WalkingActivity.dismissDialogClick(dialogInterface, i);
                return;
            default:
                WalkingActivity.cancelDialogClick(dialogInterface, i);
                return;
        }
    }
}
