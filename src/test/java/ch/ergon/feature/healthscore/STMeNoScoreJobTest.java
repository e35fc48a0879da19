package ch.ergon.feature.healthscore;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.healthscore.newgui.activities.STMeHealthScoreActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Me page of a user without a health score (David): no trend arrow and no completion badge;
 * his health score screen opens and his chart screens stop asking for data.
 */
@RunWith(RobolectricTestRunner.class)
public class STMeNoScoreJobTest {

    @Test
    public void mePageOfUserWithoutScoreShowsNoTrendOrBadge() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("david@mail.example", "secret4");
        TextView countDown = (TextView) main.findViewById(R.id.front_screen_count_down);
        // The countdown gets text once the score info has loaded; only then are the circles
        // checked.
        AppTest.waitFor("the health score info", () -> countDown.length() > 0);
        assertFalse(main.findViewById(R.id.healthscore_front_trend_circle).isShown());
        assertFalse(main.findViewById(R.id.healthscore_front_level_circle).isShown());

        // The health score screen opens and loads the completion although no score part is stored.
        AppTest.openDrawer(main, 2, 0);
        STMeHealthScoreActivity hs = AppTest.launch(AppTest.nextStarted());
        TextView completion = (TextView) hs.findViewById(R.id.me_completion_percentage);
        AppTest.waitFor("the completion", () -> "0%".equals(completion.getText().toString()));

        // Feelings, nutrition, my body and stress, from the Me page and from the drawer: with no
        // entries at all, a load asks once more for the latest entry and then stops.
        ListView me = (ListView) main.findViewById(R.id.me_subdirs_list);
        for (int i = 5; i <= 8; i++) {
            me.performItemClick(null, i, 0);
            loadStops(AppTest.launch(AppTest.nextStarted()));
        }
        // Drawer group and child pairs for the same four pages.
        for (int[] page : new int[][] {{2, 4}, {1, 2}, {2, 5}, {1, 3}}) {
            AppTest.openDrawer(main, page[0], page[1]);
            loadStops(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        }
    }

    /**
     * Any progress dialog still showing counts as a request in flight.
     */
    private static boolean requesting() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static void loadStops(Object screen) throws Exception {
        // Waits for the screen's own first load, so the extra load is watched on its own.
        AppTest.waitFor("the health score", () -> !requesting());
        // loadData is called by name, so renaming it breaks this test only when it runs.
        ReflectionHelpers.callInstanceMethod(screen, "loadData");
        AppTest.waitFor("the requests to end", () -> !requesting());
    }
}
