package com.braderia;

import android.location.OnNmeaMessageListener;

/** Forwards the NMEA messages to SensorActivity.parseNmeaString. */
public final class NmeaForwarder implements OnNmeaMessageListener {

    public final SensorActivity sensorActivity;

    public NmeaForwarder(SensorActivity sensorActivity) { this.sensorActivity = sensorActivity; }

    @Override
    public final void onNmeaMessage(String nmea, long timestampNanos) {
        // Argument order differs from this callback: timestamp first, then the sentence.
        sensorActivity.parseNmeaString(timestampNanos, nmea);
    }
}
