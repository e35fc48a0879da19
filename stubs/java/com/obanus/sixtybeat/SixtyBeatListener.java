// Stand-in for the SixtyBeat heart-rate SDK's com.obanus.sixtybeat.SixtyBeatListener.
package com.obanus.sixtybeat;

/** Receives beats and heart-rate values from the strap. */
public interface SixtyBeatListener {

    void heartRateUpdated(int heartRate);

    void beatDetected();
}
