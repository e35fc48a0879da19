// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapActivity.
package com.google.android.maps;

import android.app.Activity;

/** Base of activities that show a MapView. */
public abstract class MapActivity extends Activity {

    /** Whether the map shows route information. */
    protected abstract boolean isRouteDisplayed();
}
