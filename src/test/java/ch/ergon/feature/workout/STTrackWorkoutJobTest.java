/*
 * Runs one walking workout end to end, with the app built so that 60beat is the chosen heart-rate
 * monitor: it starts the tracker, takes a photo across a recreation, feeds heart rate and GPS
 * fixes, then pauses, resumes, opens the map, stops, uploads and finds the workout in the workouts
 * list. Fixes come from walk, which keeps a running count in fed so each call continues the route.
 * The checks on points, segments and distance depend on that count and on the order of pause and
 * resume.
 */
package ch.ergon.feature.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.STApplication;
import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.news.entity.STCoord;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.workout.entity.STWorkout;
import ch.ergon.feature.workout.newgui.STPhotoGalleryNew;
import ch.ergon.feature.workout.newgui.cockpit.STWorkoutTrackerActivity;
import ch.ergon.feature.workout.newgui.details.STWorkoutMapOverviewActivity;
import ch.ergon.feature.workout.storage.STDAOManager;

import com.obanus.sixtybeat.SixtyBeat;
import com.quentiq.tracker.R;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Tracking a workout from the add-workout button with 60beat chosen: a photo taken across a rotation, the heart rate, measured, paused, stored, uploaded, in the news. */
@RunWith(RobolectricTestRunner.class)
@Config(application = STTrackWorkoutJobTest.SixtyBeatChosen.class)
public class STTrackWorkoutJobTest {

    /** The app as it starts once 60beat is the heart-rate monitor chosen in the settings. */
    public static class SixtyBeatChosen extends STApplication {
        @Override
        public void onCreate() {
            // The preference is written before super.onCreate so the app already finds 60beat
            // chosen while it starts.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(STUserSettings.KEY_HEART_RATE_MONITOR, STUserSettings.HeartRate.beat60.name()).commit();
            super.onCreate();
        }
    }

    /**
     * Time base for fix timestamps, taken when the test object is made.
     */
    private final long t0 = System.currentTimeMillis();
    /**
     * Number of fixes fed so far; it grows across walk calls, so the route continues and
     * timestamps keep rising.
     */
    private int fed;

    /** Feeds the host's GPS the next n positions of a straight route south, 9 m and 3 s apart. */
    private void walk(int n) throws Exception {
        // Fix k lies k × 9 m south of the start, at 111195 m per degree of latitude, and k × 3 s
        // after t0; fix 40 is 360 m and 120 s out, which matches the set speed of 3 m/s.
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (int end = fed + n; fed < end; fed++) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(47.3664 - fed * 9 / 111195.0);
            l.setLongitude(8.5413);
            l.setAccuracy(5);
            l.setSpeed(3);
            l.setTime(t0 + fed * 3000L);
            shadowOf(gps).simulateLocation(l);
        }
        // The condition is true from the start, so this call adds no check of its own.
        AppTest.waitFor("positions delivered", () -> true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the image holds a BitmapDrawable; any other drawable throws ClassCastException.
     */
    private static Bitmap shown(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        AppTest.waitFor("the screen updated", () -> true);
    }

    @Test
    public void trackedWorkoutIsMeasuredStoredUploadedAndShownInNews() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        click(WorkoutTest.addWalking(main), R.id.record_workout_btn);
        // The activity is built through a controller, not AppTest.launch, so that the same
        // activity can be recreated later.
        ActivityController<STWorkoutTrackerActivity> cockpit = Robolectric.buildActivity(STWorkoutTrackerActivity.class, AppTest.nextStarted()).setup();
        STWorkoutTrackerActivity tracker = cockpit.get();
        click(tracker, R.id.tracker_start_button);
        // Taken once; this same object is checked after the recreation and after the service
        // restart.
        STWorkout workout = STWorkoutManager.getInstance().getActiveWorkout();
        assertEquals("Pause", text(tracker, R.id.tracker_start_button));
        NotificationManager notifications = (NotificationManager) tracker.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Walking (00:00:00)", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());

        // a photo: the camera writes it where the tracker asks; the thumbnail and the gallery show it
        click(tracker, R.id.thumbnail);
        // The tracker asked for a result, and its intent carries the EXTRA_OUTPUT uri that the
        // photo must be written to.
        Intent camera = shadowOf(tracker).getNextStartedActivityForResult().intent;
        // Recreation gives a new activity instance, and the camera result goes to it rather than
        // to the one that started the camera.
        tracker = cockpit.recreate().get(); // turned while the camera is open
        try (OutputStream photo = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            // A 120 × 90 JPEG, so the width check below shows that this image was stored.
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        shadowOf(tracker).receiveResult(camera, Activity.RESULT_OK, null);
        AppTest.waitFor("the thumbnail", () -> workout.getWorkoutPhotos().size() == 1);
        assertEquals(120, STGUIUtils.getBitmapFromBase64(workout.getWorkoutPhotos().get(0).getImageBase64()).getWidth());
        assertFalse(shown((ImageView) tracker.findViewById(R.id.thumbnail)).isRecycled());
        click(tracker, R.id.thumbnail);
        ViewPager gallery = (ViewPager) AppTest.<STPhotoGalleryNew>launch(AppTest.nextStarted()).findViewById(R.id.photo_pager);
        assertFalse(shown((ImageView) gallery.getChildAt(0)).isRecycled());

        // 72 beats per minute feed the heart-rate label checked below.
        SixtyBeat.feed(72);
        // Each round waits for one more elapsed second, then feeds 40 fixes; three rounds feed
        // fixes 0 to 119.
        for (int second = 1; second <= 3; second++) {
            final int s = second;
            AppTest.waitFor("a second", () -> workout.getElapsedTime() >= s);
            walk(40);
        }
        assertEquals(" 72", text(tracker, R.id.map_cockpit_top_bar_hr_label));
        assertEquals("1.05 km", text(tracker, R.id.workout_details_distance));
        // 10.8 km/h is the fixes' 3 m/s × 3.6.
        assertEquals("10.8 km/h", text(tracker, R.id.workout_details_speed));
        assertTrue(text(tracker, R.id.map_cockpit_time_label).startsWith("00:00:0"));
        ViewGroup splits = (ViewGroup) tracker.findViewById(R.id.splits_holder);
        assertEquals(1, splits.getChildCount());
        // A single split row means the first kilometre has been passed.
        assertTrue(((TextView) splits.getChildAt(0).findViewById(R.id.map_cockpit_split_list_time_label)).getText().toString().matches("1\\. 00:0\\d min/km"));

        // the service that Android restarts keeps the running workout and its notification
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent().getClassName().equals(STWorkoutService.class.getName())));
        // Starts the service anew with startId 1, as Android does after killing it; the workout
        // must keep running with a single notification.
        Robolectric.buildService(STWorkoutService.class).create().startCommand(0, 1);
        assertTrue(workout.isRunning());
        assertEquals(1, shadowOf(notifications).size());

        // The start button toggles, so this second click pauses.
        click(tracker, R.id.tracker_start_button);
        assertEquals("Walking (paused)", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        // Fixes 120 to 139 arrive while paused and add no track points.
        walk(20); // not counted while paused
        assertEquals(40, workout.getAllTrackPoints().size());
        click(tracker, R.id.tracker_start_button);
        // Fixes 140 to 159 after resuming add 6 points, 46 in all, and these points carry segment
        // number 2.
        walk(20); // resumed: a new segment, the gap is not counted
        assertEquals(46, workout.getAllTrackPoints().size());
        assertEquals(2, workout.getLastTrackPoint().getSegmentNumber());
        assertEquals("1.19 km", text(tracker, R.id.workout_details_distance));

        click(tracker, R.id.tracker_map_button);
        Intent map = AppTest.nextStarted();
        // The map intent carries every track point in order, so its last entry matches the
        // workout's last point.
        List<STCoord> route = map.getParcelableArrayListExtra("route");
        assertEquals(46, route.size());
        assertEquals(workout.getLastTrackPoint().getLatitude(), route.get(45).getLatitude(), 1e-9);
        AppTest.<STWorkoutMapOverviewActivity>launch(map);

        click(tracker, R.id.tracker_stop_button);
        assertTrue(STDAOManager.getInstance().loadWorkoutTable().get(workout.getStartedDate()).isFinished());
        assertEquals(0, shadowOf(notifications).size());
        WorkoutTest.awaitUpload();

        ListView news = WorkoutTest.openWorkouts(main, 4);
        // The expected distance is formatted from the workout itself with Locale.ROOT, so the
        // check does not depend on the device locale; 0:00 h because the run lasts seconds.
        assertEquals(String.format(Locale.ROOT, "Walking %.2f km in 0:00 h", workout.getDistance()), WorkoutTest.rows(news).get(0));
    }
}
