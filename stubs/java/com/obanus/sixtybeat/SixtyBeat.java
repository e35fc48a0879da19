// Stand-in for the SixtyBeat heart-rate SDK's com.obanus.sixtybeat.SixtyBeat.
package com.obanus.sixtybeat;

/**
 * The audio-jack heart-rate strap. No device is read here: nothing reaches the listener unless
 * something calls it.
 */
public class SixtyBeat {

    private SixtyBeatListener listener;
    private boolean listening;

    public void setListener(SixtyBeatListener listener) {
        this.listener = listener;
    }

    public void startListening() {
        listening = true;
    }

    public void stopListening() {
        listening = false;
    }
}
