/*
 * Drives a walking workout with simulated accelerometer and GPS input, and checks what the active
 * workout records and how its auto-pause behaves. The test adds an accelerometer to the shadow
 * sensor manager before log-in, taps the auto_pause setting, and starts recording from the tracker
 * screen. It then feeds batches of positions through move. The fields t0, fed and lat carry the
 * track across calls, so each batch continues in time and place where the last one stopped.
 */
package ch.ergon.core.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.WorkoutTest;
import ch.ergon.feature.workout.entity.STWorkout;
import ch.ergon.feature.workout.newgui.cockpit.STWorkoutTrackerActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Movement during a workout: the accelerometer's reading goes into each point, and auto-pause stops and restarts the workout (not one paused by hand). */
@RunWith(RobolectricTestRunner.class)
public class STMovementJobTest {

    /**
     * Base time for the fixes: fix k gets t0 + 3000·k ms, so the first twenty fixes span 57 s.
     */
    private final long t0 = System.currentTimeMillis();
    private int fed;
    private double lat = 47.3664;

    /** Feeds the host's GPS n positions 3 s apart, each metres further south. */
    private void move(int n, double metres, float speed) throws Exception {
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // fed counts fixes over the whole test, so the loop runs n times and time stamps never
        // repeat across calls.
        for (int end = fed + n; fed < end; fed++) {
            // Dividing by 111195 turns metres into degrees of latitude, so 9 m lowers lat by about
            // 0.0000809 per fix; with metres 0 the position stays put.
            lat -= metres / 111195.0;
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(lat);
            l.setLongitude(8.5413);
            l.setAccuracy(5);
            l.setSpeed(speed);
            l.setTime(t0 + fed * 3000L);
            shadowOf(gps).simulateLocation(l);
        }
        // The always-true condition just idles the main looper, so posted location work runs
        // before the caller asserts.
        AppTest.waitFor("positions delivered", () -> true);
    }

    @Test
    public void accelerationIsRecordedAndStandingStillPausesTheWorkout() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the shadow manager before any screen opens, so it is
        // present whenever the app asks for one.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        // Taps the auto_pause row on the settings page; the pause checks below depend on the
        // setting it switches.
        AppTest.tapSetting(main, "auto_pause");

        WorkoutTest.addWalking(main).findViewById(R.id.record_workout_btn).performClick();
        STWorkoutTrackerActivity tracker = AppTest.launch(AppTest.nextStarted());
        tracker.findViewById(R.id.tracker_start_button).performClick();
        // The same workout instance is asserted on for the rest of the test, so every state change
        // must show up on this object.
        STWorkout workout = STWorkoutManager.getInstance().getActiveWorkout();

        // The reading (0, 3, 4) has length 5, and the last point of the next batch is expected to
        // hold it as 5 × 9.81 = 49.05.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 3, 4}).build());
        move(20, 9, 3);
        assertTrue(workout.isRunning());
        assertEquals(5 * 9.81, workout.getLastTrackPoint().getAmplitude(), 1e-6);
        move(20, 0, 0); // standing still
        assertTrue(workout.isPaused());
        // Movement after an auto-pause resumes the same workout without any tap.
        move(20, 9, 3);
        assertTrue(workout.isRunning());
        tracker.findViewById(R.id.tracker_start_button).performClick(); // paused by hand: stays paused
        move(20, 9, 3);
        assertTrue(workout.isPaused());
    }
}
