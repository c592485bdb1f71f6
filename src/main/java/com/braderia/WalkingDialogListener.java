/*
 * Sends a dialog button press to a WalkingActivity method chosen by a fixed selector: 0
 * confirmNameAndWay, 1 openNameEditor, 2 confirmNameAndSegment, 3 closeAfterDelete, and any other
 * value confirmStopRecording. The dialog and button index are passed through unchanged.
 */
package com.braderia;

import android.content.DialogInterface;

public final class WalkingDialogListener implements DialogInterface.OnClickListener {

    public final WalkingActivity activity;

    public final int selector;

    public WalkingDialogListener(WalkingActivity activity, int selector){
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (selector) {
            case 0:
                activity.confirmNameAndWay(dialogInterface, i);
                break;
            case 1:
                activity.openNameEditor(dialogInterface, i);
                break;
            case 2:
                activity.confirmNameAndSegment(dialogInterface, i);
                break;
            case 3:
                activity.closeAfterDelete(dialogInterface, i);
                break;
            default:
                activity.confirmStopRecording(dialogInterface, i);
                break;
        }
    }
}
