/*
 * Builds a walking workout from hand-made track points 51 m and 10 s apart, then pauses it and
 * adds more points after a jump. It checks the split and its label, the distance, the average
 * speed, the imperial split time, and how the points divide into upload segments.
 */
package ch.ergon.feature.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.TextView;

import ch.ergon.core.location.STTrackPoint;
import ch.ergon.feature.activity.STActivityManager;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.workout.entity.STWorkout;
import ch.ergon.feature.workout.newgui.cockpit.STSplitWrapper;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of a tracked workout: distance, splits, speed and upload segments. */
@RunWith(RobolectricTestRunner.class)
public class STWorkoutRulesTest {

    private static final double M = 1 / 111195.0; // degrees of latitude per metre

    /**
     * Sets the unit-system preference; the test sets metric again after its imperial check.
     */
    private static void units(String system) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(STUserSettings.KEY_UNIT_SYSTEM, system).commit();
    }

    /**
     * The elapsed seconds are passed both as they are and × 1000, so 10 s gives 10 and 10000; the
     * other arguments are the same for every point.
     */
    private static STTrackPoint point(double metres, double elapsed) {
        return new STTrackPoint(47 - metres * M, 8.5, 400, 5, 5, 0, 0, elapsed * 1000, elapsed);
    }

    @Test
    public void distanceSplitsAndSpeedLeaveOutThePauseGapAndEachPauseStartsAnUploadSegment() throws Exception {
        STWorkout workout = STWorkoutManager.getInstance().createWorkout(STActivityManager.getInstance().getActivityFromKey("WALKING"));
        // Points 0 to 29 cover 0 to 1479 m at 0 to 290 s.
        for (int i = 0; i < 30; i++) {
            workout.addTrackPoint(point(i * 51, i * 10)); // 5.1 m/s
        }
        assertEquals(1, workout.getWorkoutSplits().size());
        assertEquals(200, workout.getTimeBetweenLastSplits(), 0); // the km was passed at 1020 m, 200 s
        TextView split = (TextView) new STSplitWrapper(RuntimeEnvironment.getApplication(), 1, 200).getView()
                .findViewById(R.id.map_cockpit_split_list_time_label);
        // 200 s per km is shown as 03:20.
        assertEquals("1. 03:20 min/km", split.getText().toString());

        workout.getLastTrackPoint().setPauseResumePoint(true); // as a pause marks it
        workout.pause();
        // Six points from 3000 m at 300 s, 10 s apart; the 1521 m jump from the last point before
        // the pause is left out.
        for (int i = 0; i < 6; i++) {
            workout.addTrackPoint(point(3000 + i * 51, 300 + i * 10));
        }
        // 29 gaps before the pause and 5 after, each 51 m, make 1.734 km.
        assertEquals((29 + 5) * 51 / 1000.0, workout.getDistance(), 0.002);
        // The average is 1.734 km over 350 s, the last point's elapsed time, about 17.8 km/h.
        assertEquals(1.734 / (350 / 3600.0), workout.getAVGSpeed(), 0.05);
        units("imperial");
        assertEquals(330, workout.getTimeBetweenLastSplits(), 0); // the mile was passed after the pause, at 330 s
        units("metric");

        STWorkoutSegment first = workout.getNextSegmentToUpload();
        assertEquals(30, first.getTrackPointsSize());
        assertEquals(1, first.getSegmentNumber());
        // Marked as uploaded so that the next call returns the following segment.
        workout.setSegmentUploaded(first);
        // Finishing the workout makes the remaining segment the last one.
        workout.finish();
        STWorkoutSegment second = workout.getNextSegmentToUpload();
        assertEquals(6, second.getTrackPointsSize());
        assertEquals(2, second.getSegmentNumber());
        assertTrue(second.isLastSegment() && !first.isLastSegment());
    }
}
