/*
 * Runs one of twelve actions on an untyped target, chosen by kind: kinds 0, 1, 2 and 6 act on a
 * DisplayActivity, and the others on an adapter, a GPS task, a composer, a notification manager or
 * one of several activities.
 */
package com.braderia;

import android.app.NotificationManager;

public final class TargetRunnable implements Runnable {

    public final int kind;
    /**
     * Cast at run time to the type its kind expects, so pairing a kind with the wrong object
     * throws ClassCastException when the runnable runs.
     */
    public final Object target;

    public TargetRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((DisplayActivity) this.target).updateSensorDisplay();
                return;
            // Kind 1 makes the same sensor-display update as kind 0.
            case 1:
                ((DisplayActivity) this.target).updateSensorDisplay();
                return;
            case 2:
                ((DisplayActivity) this.target).setSynchro();
                return;
            case 3:
                GroupLevelAdapter.scrollToLastItem((GroupLevelAdapter) this.target);
                return;
            case 4:
                GpsLostTask.checkGpsLost((GpsLostTask) this.target);
                return;
            case 5:
                ComposerActivity.reloadTrack((ComposerActivity) this.target);
                return;
            case 6:
                ((DisplayActivity) this.target).setSensorDescription();
                return;
            case 7:
                AppGlobals.cancelFlashing((NotificationManager) this.target);
                return;
            case 8:
                ScanBleActivity.stopScanTask((ScanBleActivity) this.target);
                return;
            case 9:
                SelectFileActivity.deleteTextFile((SelectFileActivity) this.target);
                return;
            case 10:
                ((StartingPointActivity) this.target).sound_automatic();
                return;
            // Taken by every kind not listed above, negatives included, so the target must then be
            // a TuningActivity.
            default:
                TuningActivity.tickAutomatic((TuningActivity) this.target);
                return;
        }
    }
}
