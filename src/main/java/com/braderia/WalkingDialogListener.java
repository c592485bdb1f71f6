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
                WalkingActivity.confirmNameAndWay(activity, dialogInterface, i);
                break;
            case 1:
                WalkingActivity.openNameEditor(activity, dialogInterface, i);
                break;
            case 2:
                WalkingActivity.confirmNameAndSegment(activity, dialogInterface, i);
                break;
            case 3:
                WalkingActivity.closeAfterDelete(activity, dialogInterface, i);
                break;
            default:
                WalkingActivity.confirmStopRecording(activity, dialogInterface, i);
                break;
        }
    }
}
