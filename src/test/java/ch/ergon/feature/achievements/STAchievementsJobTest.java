/*
 * Walks the achievements pages of a logged-in account through the UI. The main screen's drawer and
 * the Me page both open the category list. A category opens its overview with a rewards grid. The
 * page must also survive two activity recreations at different points of its loading. rows() is
 * the shared wait: it blocks until the achievements list has children, so each screen can be
 * checked only after its data has arrived.
 */
package ch.ergon.feature.achievements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.achievements.gui.STAchievementCategoryOverviewActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Achievements from the drawer and from the Me page: the user's categories; a category opens its overview with rewards. */
@RunWith(RobolectricTestRunner.class)
public class STAchievementsJobTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Both the category list and a category overview use the same list id, so this helper serves
     * both screens.
     */
    private static ViewGroup rows(Activity screen) throws Exception {
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.me_achievements_list);
        AppTest.waitFor("the achievements", () -> rows.getChildCount() > 0);
        return rows;
    }

    @Test
    public void categoriesShowUserAchievementsAndOpenOverviewWithRewards() throws Exception {
        // The stub call must answer 200 before the login.
        assertEquals(200, AppTest.stub("paid?email=anna@mail.example"));
        AppTest.typeLogin("anna@mail.example", "secret1");
        ActivityController<MainNavigationActivity> screen = Robolectric.buildActivity(MainNavigationActivity.class, AppTest.nextStarted()).setup();
        MainNavigationActivity main = screen.get();
        AppTest.openDrawer(main, 2, 2);
        ViewGroup rows = rows(main);
        // Three rows: the total row first, then one row per category; row 1 is the running
        // category used below.
        assertEquals(3, rows.getChildCount());
        assertEquals("TOTAL", text(rows.getChildAt(0), R.id.me_achievement_title_text));
        assertEquals("2 of 5 ACHIEVEMENTS", text(rows.getChildAt(0), R.id.me_achievement_comletion_text));
        assertEquals("RUNNING", text(rows.getChildAt(1), R.id.me_achievement_title_text));
        assertEquals("1 of 2", text(rows.getChildAt(1), R.id.me_achievement_comletion_text));

        // Clicking the running row starts the overview activity, which nextStarted() picks up.
        rows.getChildAt(1).performClick();
        STAchievementCategoryOverviewActivity running = AppTest.launch(AppTest.nextStarted());
        ViewGroup overview = rows(running);
        assertEquals("FIVE RUNS", text(overview.getChildAt(0), R.id.me_achievement_title_text));
        assertEquals("1 of 5", text(overview.getChildAt(0), R.id.me_achievement_comletion_text));
        assertEquals(1, ((GridView) overview.getChildAt(1).findViewById(R.id.profile_rewards_grid)).getAdapter().getCount());

        // Back on the main screen, item 3 of the Me page's list opens the same categories by the
        // second route.
        main.onBackPressed();
        ((ListView) main.findViewById(R.id.me_subdirs_list)).performItemClick(null, 3, 0);
        assertEquals(3, rows(AppTest.launch(AppTest.nextStarted())).getChildCount());

        // turned twice while the page loads: once before the categories request starts, once before the categories arrive
        PausedExecutorService requests = new PausedExecutorService(); // requests run when the test lets them
        // From here AsyncTasks wait in this executor until runAll(), so the test decides at which
        // point each recreation happens.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        AppTest.openDrawer(main, 2, 2);
        requests.runAll(); // the achievements arrive
        // First recreation: the achievements have arrived, but the categories request has not
        // started.
        screen.recreate();
        requests.runAll();
        shadowOf(Looper.getMainLooper()).idle(); // the categories request starts
        // Second recreation: the categories request is started but not yet answered.
        screen.recreate();
        // Later tasks go back to the default executor, then the held requests finish, and the
        // recreated screen must still show all three rows.
        ShadowPausedAsyncTask.overrideExecutor(null);
        requests.runAll();
        assertEquals(3, rows(screen.get()).getChildCount());
    }
}
