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

/** The settings that pause a running GPS workout: auto-pause when standing still, and the sport's speed limit. */
@RunWith(RobolectricTestRunner.class)
public class STWorkoutPauseRulesTest {

    private static void setting(String key, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, on).commit();
    }

    /** A fix from the host's GPS, metres south of the start. */
    private static void gps(double metres, long second, float speed) throws Exception {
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
    public void autoPauseAndSpeedLimitPauseWhereTheSettingsTurnThemOn() throws Exception {
        STWorkoutManager manager = STWorkoutManager.getInstance();
        STWorkout workout = manager.createWorkout(STActivityManager.getInstance().getActivityFromKey("WALKING"));
        manager.addWorkoutMakeActive(workout);
        manager.startActiveWorkout();
        gps(0, 1, 0);
        gps(0, 2, 0);
        assertTrue("standing still is no pause without the setting", workout.isRunning());

        setting(STUserSettings.KEY_ENABLE_AUTO_PAUSE, true);
        gps(0, 3, 0);
        assertTrue(workout.isPaused());
        long s = 4;
        for (double m = 0; workout.isPaused() && s < 40; s++) {
            gps(m += 3, s, 3);
        }
        assertTrue("moving again resumes", workout.isRunning());
        manager.pauseActiveWorkout();
        gps(200, s++, 3);
        assertTrue("a pause by hand is not resumed", workout.isPaused());
        manager.resumeActiveWorkout();

        setting(STUserSettings.KEY_ENABLE_AUTO_PAUSE, false);
        setting(STUserSettings.KEY_PAUSE_SPEED_OVERFLOW, true);
        for (double m = 300; workout.isRunning() && s < 80; s++) {
            gps(m += 6, s, 6); // 21.6 km/h, over walking's 4 m/s
        }
        assertTrue(workout.isPaused());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(2));
        assertFalse(workout.isFinished());
    }
}
