/*
 * Sends a dialog button click to one of four static SelectFileActivity handlers, chosen by an
 * index fixed at construction, passing on the dialog and button id unchanged.
 */
package com.braderia;

import android.content.DialogInterface;

public final class SelectFileClickListener implements DialogInterface.OnClickListener {
    public final int selector;
    public final SelectFileActivity activity;

    public SelectFileClickListener(SelectFileActivity activity, int index) {
        this.selector = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogCheckFile, int which) {
        switch (this.selector) {
            case 0:
                SelectFileActivity.confirmDeleteFile(this.activity, dialogCheckFile, which);
                return;
            case 1:
                SelectFileActivity.applyFrWayBack(this.activity, dialogCheckFile, which);
                return;
            case 2:
                SelectFileActivity.applyToWayTo(this.activity, dialogCheckFile, which);
                return;
            // Any index other than 0, 1 or 2 goes to to_Way_Back.
            default:
                SelectFileActivity.to_Way_Back(this.activity, dialogCheckFile, which);
                return;
        }
    }
}
