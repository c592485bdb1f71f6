/*
 * A GpsStatus NMEA callback bound to one activity for its lifetime; it adds no filtering, so
 * parseNmeaString gets every sentence delivered.
 */
package com.braderia;

import android.location.GpsStatus;

/**
 * Forwards each NMEA sentence to SensorActivity.parseNmeaString, timestamp first.
 */
public final class SensorNmeaListener implements GpsStatus.NmeaListener {
    public final SensorActivity activity;

    public SensorNmeaListener(SensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNmeaReceived(long timestamp, String nmea) {
        this.activity.parseNmeaString(timestamp, nmea);
    }
}
