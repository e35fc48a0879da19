package ch.ergon.feature.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.location.STTrackPoint;
import ch.ergon.core.services.STServices;
import ch.ergon.feature.activity.STActivityManager;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.workout.entity.STWorkout;
import ch.ergon.feature.workout.newgui.cockpit.STSplitWrapper;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of a tracked workout: distance, splits, speed, upload segments and the pausing settings. */
@RunWith(RobolectricTestRunner.class)
public class STWorkoutRulesTest {

    private static final double M = 1 / 111195.0; // degrees of latitude per metre

    /** The app's context (kept from the first test of the class, as the app's singletons are). */
    private static Context app() {
        return STServices.getInstance().getContext();
    }

    private static void setting(String key, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(key, on).commit();
    }

    private static void units(String system) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(STUserSettings.KEY_UNIT_SYSTEM, system).commit();
    }

    private static STTrackPoint point(double metres, double elapsed) throws Exception {
        Thread.sleep(2); // a point's id is its creation time in ms, as with a GPS fix each second
        return new STTrackPoint(47 - metres * M, 8.5, 400, 5, 5, 0, 0, elapsed * 1000, elapsed);
    }

    @Test
    public void distanceSplitsAndSpeedLeaveOutThePauseGapAndEachPauseStartsAnUploadSegment() throws Exception {
        STWorkout workout = STWorkoutManager.getInstance().createWorkout(STActivityManager.getInstance().getActivityFromKey("WALKING"));
        for (int i = 0; i < 30; i++) {
            workout.addTrackPoint(point(i * 51, i * 10)); // 5.1 m/s
        }
        assertEquals(1, workout.getWorkoutSplits().size());
        assertEquals(200, workout.getTimeBetweenLastSplits(), 0); // the km was passed at 1020 m, 200 s
        TextView split = (TextView) new STSplitWrapper(app(), 1, 200).getView()
                .findViewById(R.id.map_cockpit_split_list_time_label);
        assertEquals("1. 03:20 min/km", split.getText().toString());

        workout.getLastTrackPoint().setPauseResumePoint(true); // as a pause marks it
        workout.pause();
        for (int i = 0; i < 6; i++) {
            workout.addTrackPoint(point(3000 + i * 51, 300 + i * 10));
        }
        assertEquals((29 + 5) * 51 / 1000.0, workout.getDistance(), 0.002);
        assertEquals(1.734 / (350 / 3600.0), workout.getAVGSpeed(), 0.05);
        units("imperial");
        assertEquals(330, workout.getTimeBetweenLastSplits(), 0); // the mile was passed after the pause, at 330 s
        units("metric");

        STWorkoutSegment first = workout.getNextSegmentToUpload();
        assertEquals(30, first.getTrackPointsSize());
        assertEquals(1, first.getSegmentNumber());
        workout.setSegmentUploaded(first);
        workout.finish();
        STWorkoutSegment second = workout.getNextSegmentToUpload();
        assertEquals(6, second.getTrackPointsSize());
        assertEquals(2, second.getSegmentNumber());
        assertTrue(second.isLastSegment() && !first.isLastSegment());
    }

    private static void gps(double metres, long second, float speed) throws Exception {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(47 - metres * M);
        l.setLongitude(8.5);
        l.setAccuracy(5);
        l.setSpeed(speed);
        l.setTime(second * 1000);
        shadowOf(STServices.getInstance().getLocationManager()).simulateLocation(l);
        AppTest.waitFor("the position", () -> true);
        System.out.println("DBG " + second + " " + STWorkoutManager.getInstance().getActiveWorkout().getState() + " raw " + ch.ergon.core.location.STTrackingManager.getInstance().getLastRawTrackPoint() + " speed " + ch.ergon.core.location.STTrackingManager.getInstance().getCurrentSpeedInMpSec() + " " + STUserSettings.getUserSettings().getEnableAutoPause());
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
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(2));
        assertFalse(workout.isFinished());
    }
}
