// Stand-in for the SixtyBeat heart-rate SDK's com.obanus.sixtybeat.SixtyBeat.
package com.obanus.sixtybeat;

/**
 * The audio-jack heart-rate strap. No device is read here: the strap that listens passes on to
 * its listener the heart rates that {@link #feed(int)} is given, as the device would measure them.
 */
public class SixtyBeat {

    private static SixtyBeat listening;

    private SixtyBeatListener listener;

    public void setListener(SixtyBeatListener listener) {
        this.listener = listener;
    }

    public void startListening() {
        listening = this;
    }

    public void stopListening() {
        if (listening == this) {
            listening = null;
        }
    }

    /** A heart rate measured at the strap: reaches the listener of the strap that listens, if any. */
    public static void feed(int heartRate) {
        if (listening != null && listening.listener != null) {
            listening.listener.heartRateUpdated(heartRate);
        }
    }
}
