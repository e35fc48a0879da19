/*
 * Starts a walking workout through STWorkoutManager and feeds it GPS fixes 6 m and 1 s apart. With
 * the pause-on-speed setting off, the workout must keep running; with it on, it must pause within
 * at most 29 more fixes, post a second notification and stay unfinished.
 */
package ch.ergon.feature.workout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import ch.ergon.AppTest;
import ch.ergon.feature.activity.STActivityManager;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.workout.entity.STWorkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The setting that pauses a running GPS workout that goes faster than its sport's speed limit. */
@RunWith(RobolectricTestRunner.class)
public class STWorkoutPauseRulesTest {

    /**
     * Writes a boolean to the default preferences with commit, which returns only after the write.
     */
    private static void setting(String key, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, on).commit();
    }

    /** A fix from the host's GPS, metres south of the start. */
    private static void gps(double metres, long second, float speed) throws Exception {
        // Time is second × 1000 ms since the epoch, so consecutive fixes are 1 s apart.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(47 - metres / 111195.0);
        l.setLongitude(8.5);
        l.setAccuracy(5);
        l.setSpeed(speed);
        l.setTime(second * 1000);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        AppTest.waitFor("the position", () -> true);
    }

    @Test
    public void onlyTheSpeedLimitSettingPausesAWorkoutThatIsTooFastForItsSport() throws Exception {
        STWorkoutManager manager = STWorkoutManager.getInstance();
        STWorkout workout = manager.createWorkout(STActivityManager.getInstance().getActivityFromKey("WALKING"));
        manager.addWorkoutMakeActive(workout);
        manager.startActiveWorkout();
        long s = 1;
        // Nine fixes at seconds 1 to 9, 6 m further each time; s is 10 when the loop ends.
        for (double m = 0; s < 10; s++) {
            gps(m += 6, s, 6); // 21.6 km/h, over walking's 4 m/s
        }
        // A fix back at the start with speed 0 at second 10, after which s is 11.
        gps(0, s++, 0);
        assertTrue("neither setting is on", workout.isRunning());

        setting(STUserSettings.KEY_PAUSE_SPEED_OVERFLOW, true);
        // The route restarts at 306 m; the loop stops once the workout is no longer running, or
        // after second 39.
        for (double m = 300; workout.isRunning() && s < 40; s++) {
            gps(m += 6, s, 6);
        }
        assertTrue(workout.isPaused());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(2)); // the speed notice, beside the workout's
        assertFalse(workout.isFinished());
    }
}
