/*
 * Taps the add-workout menu item, waits for the sport list and checks its rows in order: a recent
 * header, three recent sports, an all-activities header and the sports below it. It checks the
 * icon of the Swimming row, then clicks the Cycling row and expects a create-workout screen titled
 * Cycling while the sport screen finishes.
 */
package ch.ergon.feature.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.feature.activity.newgui.STSportTypeActivity;
import ch.ergon.feature.workout.gui.STCreateWorkoutActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing a sport: the add-workout button lists recent and all sports; a leaf opens create-workout. */
@RunWith(RobolectricTestRunner.class)
public class STSportTypeJobTest {

    @Test
    public void addWorkoutListsRecentAndAllSportsAndChoosingOneOpensCreateWorkout() throws Exception {
        assertTrue(shadowOf(AppTest.loginPaid("anna@mail.example", "secret1")).clickMenuItem(R.id.ID_ACTION_ADD_WORKOUT));
        STSportTypeActivity sports = AppTest.launch(AppTest.nextStarted());
        ExpandableListView list = (ExpandableListView) sports.findViewById(R.id.activityTable);
        // Row 0 is the recent header, and waiting on its text waits for the list to load.
        AppTest.waitFor("recent activities", () -> "RECENT ACTIVITIES".equals(text(list, 0)));
        // anna's workouts on the stand-in, newest first, then the raw file's top sports by name
        String[] rows = {"Running", "Cycling", "Swimming", "ALL ACTIVITIES", "Cycling", "Gym workout", "Mountain biking", "Running", "Swimming",
                "Trail running", "Walking", "Yoga"};
        // Rows are checked from position 1, after that header, so rows[i] sits at position i + 1.
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], text(list, i + 1));
        }
        // Position 3 holds rows[2], the recent Swimming row.
        View swimming = list.getAdapter().getView(3, null, list);
        assertEquals(R.drawable.blue_swimming, shadowOf(((ImageView) swimming.findViewById(R.id.activity_icon)).getDrawable()).getCreatedFromResId());

        // Position 2 holds rows[1], the recent Cycling row.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getAdapter().getItemId(2));
        STCreateWorkoutActivity create = AppTest.launch(AppTest.nextStarted());
        assertEquals("Cycling", create.getSupportActionBar().getTitle());
        assertTrue(sports.isFinishing());
    }

    /**
     * Reads a sport row's activityLabel, or the title_text of a header row when the row has no
     * label.
     */
    private static String text(ExpandableListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView label = (TextView) row.findViewById(R.id.activityLabel);
        return (label != null ? label : (TextView) row.findViewById(R.id.title_text)).getText().toString();
    }
}
