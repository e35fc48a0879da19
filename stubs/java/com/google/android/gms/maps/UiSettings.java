// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.UiSettings.
package com.google.android.gms.maps;

/** Gesture switches of a map. */
public final class UiSettings {

    boolean gesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
