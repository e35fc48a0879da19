// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (result codes only).
package com.google.android.gms.common;

/** Result codes of the Play services availability check. */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
