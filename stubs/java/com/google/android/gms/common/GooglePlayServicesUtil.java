// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil.
package com.google.android.gms.common;

import android.content.Context;

/** Availability check; the stand-in map always works, so it answers SUCCESS. */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // Fixed SUCCESS; the library checks the device.
        return ConnectionResult.SUCCESS;
    }
}
