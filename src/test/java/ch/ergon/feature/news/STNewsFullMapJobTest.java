/*
 * Follows the live map from the feed's header to the full-screen map and on to a friend's workout,
 * using synthetic taps. The first wait taps the header again until a started intent carries the
 * live positions. The list from that extra then drives the checks on the workout intent and on the
 * marker count after coming back. The marker is found by tapping the map and redrawing it, then
 * tapping upward from the centre until an activity starts.
 */
package ch.ergon.feature.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ch.ergon.AppTest;
import ch.ergon.feature.news.entity.LiveMapUserPositionDTO;
import ch.ergon.feature.news.newgui.activities.STNewsFullMapActivity;
import ch.ergon.feature.workout.newgui.details.STWorkoutOverviewActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.quentiq.tracker.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The live map: a tap on the feed's map header opens it full screen; a friend's info window opens the friend's workout; back from it, the map keeps one marker per friend. */
@RunWith(RobolectricTestRunner.class)
public class STNewsFullMapJobTest {

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event at the same point, so the pair is a short
        // tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void liveMapShowsFriendAndOpensItsWorkout() throws Exception {
        ListView feed = NewsFeed.open(AppTest.loginPaid("anna@mail.example", "secret1"));
        View header = ((ViewGroup) feed.findViewById(R.id.news_map_fragment_holder)).getChildAt(0);
        Intent[] full = new Intent[1];
        AppTest.waitFor("a tap on the map header with friends' positions loaded", () -> {
            // A started intent without the extra does not end the wait, and the next attempt taps
            // again.
            tap(header, 10, 10);
            full[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return full[0] != null && full[0].getSerializableExtra("live_data_tag") != null;
        });
        List<LiveMapUserPositionDTO> live = (List<LiveMapUserPositionDTO>) full[0].getSerializableExtra("live_data_tag");
        assertEquals(1, live.size());
        assertEquals("u2", live.get(0).getUser().getUserRef());

        assertEquals(STNewsFullMapActivity.class.getName(), full[0].getComponent().getClassName());
        // Builds the map screen from the intent the header tap produced.
        ActivityController<STNewsFullMapActivity> screen = Robolectric.buildActivity(STNewsFullMapActivity.class, full[0]).setup();
        View map = screen.get().findViewById(R.id.map);
        int x = map.getWidth() / 2;
        // Two pixels above the centre; for example, a 400 px tall map gives y = 198.
        int y = map.getHeight() / 2 - 2;
        // An ARGB_8888 bitmap of the map's size, drawn into on each attempt.
        Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
        Intent[] workout = new Intent[1];
        AppTest.waitFor("the friend's marker, whose info window opens the workout", () -> {
            tap(map, x, y);
            map.draw(canvas);
            // Taps upward in 8 px steps until an activity starts or the top is reached; from y =
            // 198 the taps go at 198, 190, 182 and so on.
            for (int top = y; top > 0 && workout[0] == null; top -= 8) {
                tap(map, x, top);
                workout[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return workout[0] != null;
        });
        assertEquals(STWorkoutOverviewActivity.class.getName(), workout[0].getComponent().getClassName());
        assertEquals("u2", workout[0].getStringExtra("user_ref"));
        // The workout id is the friend's workout start, as a string.
        assertEquals(String.valueOf(live.get(0).getWorkoutStart()), workout[0].getStringExtra("workout_id"));

        screen.pause().stop().restart().start().resume(); // back from the friend's workout
        // Background tasks started by the restart are waited for before the markers are counted.
        NewsFeed.waitForStartedTasks();
        GoogleMap shown = ((SupportMapFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // Reads the map's private markers list by reflection, whose size must equal the number of
        // live positions, here one, after coming back.
        assertEquals(live.size(), ((List<?>) ReflectionHelpers.getField(shown, "markers")).size());
    }
}
