/*
 * Checks STLocationComparator.isBetterLocation, which decides whether a new fix should replace the
 * current one, on a null current fix and on fixes that differ from it in age, accuracy and
 * provider.
 */
package ch.ergon.feature.stressLocation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import ch.ergon.feature.stressLocation.utils.STLocationComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which location fix the stress-location service keeps. */
@RunWith(RobolectricTestRunner.class)
public class STStressRulesTest {

    /**
     * Builds a fix whose time is the given minutes in epoch milliseconds, so 100 gives 6,000,000
     * ms; only provider, time and accuracy are set.
     */
    private static Location fix(String provider, long minutes, float accuracy) {
        Location location = new Location(provider);
        location.setTime(minutes * 60000);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void aFixIsKeptWhenNewerOrMoreAccurate() {
        // The reference fix is gps at minute 100 with 20 m accuracy; each case below differs from
        // it by a few minutes or metres.
        Location current = fix("gps", 100, 20);
        assertTrue(STLocationComparator.isBetterLocation(current, null));
        assertTrue(STLocationComparator.isBetterLocation(fix("network", 103, 900), current)); // much newer
        assertFalse(STLocationComparator.isBetterLocation(fix("gps", 97, 5), current)); // much older
        assertTrue(STLocationComparator.isBetterLocation(fix("network", 99, 10), current)); // more accurate
        assertTrue(STLocationComparator.isBetterLocation(fix("gps", 101, 100), current)); // newer, same provider
        // This has the same one-minute lead and 100 m accuracy as the case above, and only the
        // provider differs, so the provider decides it.
        assertFalse(STLocationComparator.isBetterLocation(fix("network", 101, 100), current)); // newer, other provider, less accurate
        assertFalse(STLocationComparator.isBetterLocation(fix("gps", 101, 300), current)); // far less accurate
    }
}
