package ch.ergon.feature.stressLocation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import ch.ergon.core.services.STReachability;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.stressLocation.utils.STLocationComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** When stress data may go out, and which location fix the stress-location service keeps. */
@RunWith(RobolectricTestRunner.class)
public class STStressRulesTest {

    private static Location fix(String provider, long minutes, float accuracy) {
        Location location = new Location(provider);
        location.setTime(minutes * 60000);
        location.setAccuracy(accuracy);
        return location;
    }

    private static boolean allowedOn(int networkType) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        return STReachability.getInstance().isStressDataUploadAllowed();
    }

    @Test
    public void stressDataGoesOverMobileNetworksOnlyWithCellularDataOn() {
        assertTrue(allowedOn(ConnectivityManager.TYPE_WIFI));
        assertFalse(allowedOn(ConnectivityManager.TYPE_MOBILE));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(STUserSettings.KEY_CELLULAR_DATA, true).commit();
        assertTrue(allowedOn(ConnectivityManager.TYPE_MOBILE));
    }

    @Test
    public void aFixIsKeptWhenNewerOrMoreAccurate() {
        Location current = fix("gps", 100, 20);
        assertTrue(STLocationComparator.isBetterLocation(current, null));
        assertTrue(STLocationComparator.isBetterLocation(fix("network", 103, 900), current)); // much newer
        assertFalse(STLocationComparator.isBetterLocation(fix("gps", 97, 5), current)); // much older
        assertTrue(STLocationComparator.isBetterLocation(fix("network", 99, 10), current)); // more accurate
        assertTrue(STLocationComparator.isBetterLocation(fix("gps", 101, 100), current)); // newer, same provider
        assertFalse(STLocationComparator.isBetterLocation(fix("network", 101, 100), current)); // newer, other provider, less accurate
        assertFalse(STLocationComparator.isBetterLocation(fix("gps", 101, 300), current)); // far less accurate
    }
}
