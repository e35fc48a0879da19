/*
 * Opens the last-seven-days screen from the second entry of the Me list and checks the seven rows
 * its list adapter builds from the weekly stats the stub server holds. The first four are trend
 * rows with a title and this week's value. Then comes one row each for an activity, a new friend
 * and a reached goal. Rows are rendered with getView, so the texts checked are those the adapter
 * produces.
 */
package ch.ergon.feature.healthscore;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.healthscore.newgui.activities.STLast7DaysActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Last 7 days from the Me page: trends, activities, new friends and reached goals from the weekly stats. */
@RunWith(RobolectricTestRunner.class)
public class STLast7DaysJobTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void weeklyStatsShowTrendsActivitiesFriendsAndGoals() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        ((ListView) main.findViewById(R.id.me_subdirs_list)).performItemClick(null, 1, 0);
        STLast7DaysActivity week = AppTest.launch(AppTest.nextStarted());
        ListView list = (ListView) week.findViewById(android.R.id.list);
        // The adapter may be null before the stats arrive; seven rows are the four trends plus the
        // three single rows, so the count marks a complete load.
        AppTest.waitFor("the goals", () -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        ListAdapter items = list.getAdapter();
        // titles and thisWeek are paired by index; the values use an h:mm time, a plain count,
        // kcal and a signed two-decimal kg change, e.g. -0.30 kg.
        String[] titles = {"Workout time", "Daily steps", "Energy burned", "Weight change"};
        String[] thisWeek = {"This week: 1:31 h", "This week: 8626", "This week: 877 kcal", "This week: -0.30 kg"};
        for (int i = 0; i < titles.length; i++) {
            View row = items.getView(i, null, list);
            assertEquals(titles[i], text(row, R.id.last7days_title));
            assertEquals(thisWeek[i], text(row, R.id.last7days_this_week));
        }
        // Rows 4 to 6 use last7days_row_title and last7days_row_text instead of the trend ids.
        View activities = items.getView(4, null, list);
        assertEquals("Cycling", text(activities, R.id.last7days_row_title));
        assertEquals("1:00 h", text(activities, R.id.last7days_row_text));
        View friends = items.getView(5, null, list);
        assertEquals("Clara Rossi", text(friends, R.id.last7days_row_title));
        // The friend row's text is a score, checked as the rendered string.
        assertEquals("830", text(friends, R.id.last7days_row_text));
        assertEquals("Work out 3 times a week", text(items.getView(6, null, list), R.id.last7days_row_title));
    }
}
