package ch.ergon.feature.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.activity.newgui.STSportTypeActivity;
import ch.ergon.feature.workout.gui.STCreateWorkoutActivity;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

/** Steps the workout tests share: choosing a sport, opening the workouts page, reading its rows. */
public final class WorkoutTest {

    /**
     * Only static helpers, so there are no instances.
     */
    private WorkoutTest() {
    }

    /** The action bar's add-workout button, then Walking (a GPS sport) in the list of all sports. */
    public static STCreateWorkoutActivity addWalking(MainNavigationActivity main) throws Exception {
        assertTrue(shadowOf(main).clickMenuItem(R.id.ID_ACTION_ADD_WORKOUT));
        ExpandableListView sports = (ExpandableListView) AppTest.<STSportTypeActivity>launch(AppTest.nextStarted()).findViewById(R.id.activityTable);
        // More than 12 rows means the all-sports group is filled; position 11 is Walking after the
        // two headers and three recent sports.
        AppTest.waitFor("recent activities", () -> sports.getCount() > 12);
        sports.performItemClick(sports.getAdapter().getView(11, null, sports), 11, 11);
        return AppTest.launch(AppTest.nextStarted());
    }

    /** The drawer's Activities, Workouts entry; returns the list once it holds count workouts. */
    static ListView openWorkouts(MainNavigationActivity main, int count) throws Exception {
        // The old list is kept so the wait can tell when the workouts page has replaced it.
        ListView before = (ListView) main.findViewById(R.id.news_feed_list);
        AppTest.openDrawer(main, 1, 1);
        AppTest.waitFor("the workouts page", () -> main.findViewById(R.id.news_feed_list) != null && main.findViewById(R.id.news_feed_list) != before);
        ListView list = (ListView) main.findViewById(R.id.news_feed_list);
        // Children greater than 1 means the rows have been laid out, not only counted by the
        // adapter.
        AppTest.waitFor("the workouts", () -> list.getAdapter().getCount() == count && list.getChildCount() > 1);
        return list;
    }

    /** Waits for the upload timer (every 30 s) to send the workouts; uploaded, the device lets them go. */
    static void awaitUpload() throws Exception {
        // Two rounds at most, since one round of waiting is shorter than the timer's 30 s period.
        for (int i = 0; i < 2 && STWorkoutManager.getInstance().getNumberOfWorkouts() > 0; i++) {
            try {
                AppTest.waitFor("the upload", () -> STWorkoutManager.getInstance().getNumberOfWorkouts() == 0);
            } catch (AssertionError e) {
                // a round of waiting is shorter than the timer's period
            }
        }
        // Fails here if the workouts are still on the device after both rounds.
        assertEquals(0, STWorkoutManager.getInstance().getNumberOfWorkouts());
    }

    /** The details line of each row. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // Header rows are skipped.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.news_item_details)).getText().toString());
        }
        return rows;
    }
}
