// Stand-in for the GCM client library's com.google.android.gcm.GCMRegistrar.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the device's GCM registration id in shared preferences. */
public final class GCMRegistrar {

    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** The stored registration id, or "" when the device is not registered. */
    public static String getRegistrationId(Context context) {
        // Lacks the library's app-version check that clears a stale id.
        return prefs(context).getString(KEY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(KEY_REG_ID, regId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
