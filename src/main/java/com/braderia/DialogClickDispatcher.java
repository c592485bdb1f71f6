package com.braderia;

import android.content.DialogInterface;

/**
 * Holds no activity: every target is a static handler taking only the dialog and button. Kinds 0–1
 * go to composer, 2–3 guiding, 4 main, 5–10 file selection, 11 starting point, and 12 and up to
 * walking. Any value not listed goes to cancelDialogClick.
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
                GuidingActivity.ignoreDialogClick(dialogInterface, i);
                return;
            case 3:
                GuidingActivity.dismissDialogClick(dialogInterface, i);
                return;
            case 4:
                MainActivity.ignoreDialogClick(dialogInterface, i);
                return;
            case 5:
                SelectFileActivity.ignoreDialogButton(dialogInterface, i);
                return;
            case 6:
                SelectFileActivity.skipDialogClick(dialogInterface, i);
                return;
            case 7:
                SelectFileActivity.closeDialogClick(dialogInterface, i);
                return;
            case 8:
                SelectFileActivity.noopDialogClick(dialogInterface, i);
                return;
            case 9:
                SelectFileActivity.acknowledgeDialogClick(dialogInterface, i);
                return;
            case 10:
                SelectFileActivity.dismissDialogClick(dialogInterface, i);
                return;
            case 11:
                StartingPointActivity.ignoreDialogClick(dialogInterface, i);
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
