/*
 * A TimerTask whose run posts a TargetRunnable, code 4, to the activity's UI thread. checkGpsLost
 * reads the last NMEA time kept by the activity and a time stamp shared by SensorActivity, and can
 * set the provider marker both in AppGlobals and in SensorActivity.
 */
package com.braderia;

import android.widget.Toast;

import java.util.TimerTask;

class GpsLostTask extends TimerTask {
    final SensorActivity activity;

    public GpsLostTask(SensorActivity activity) {
        super();
        this.activity = activity;
    }

    // Marks the GPS as lost when no NMEA time was received for more than 7 s.
    public static void checkGpsLost(GpsLostTask task) {
        SensorActivity activity = task.activity;
        // A zero Nmea_Time counts as no NMEA time yet, so nothing is reported before the first one
        // arrives; the toast shows only when is_Out_NotePad is set, but the markers are set either
        // way.
        if (activity.Nmea_Time != 0 && SensorActivity.time_stamp_ms - activity.Nmea_Time > 7000) {
            if (AppGlobals.is_Out_NotePad)
                AppGlobals.isToast(activity.getApplicationContext(), "GPS Lost n° " + (activity.lost_Counter + 1) + " (➟ " + (SensorActivity.time_stamp_ms - activity.Nmea_Time) / 1000 + " s)", Toast.LENGTH_LONG, 0);
            AppGlobals.setProvider("❌", 0f);
            SensorActivity.provider_info = "❌";
        }
    }

    @Override
    public void run() {
        activity.runOnUiThread(new TargetRunnable(4, this));
    }
}
