/*
 * Logs in a paid user and waits until the Me page's score text reads 700, then checks the level
 * circle. It then taps each row of the sub-page list in order and compares the started intent's
 * class with the expected screen. The screens array fixes both the row count and the order, and
 * the screens are only started, never launched.
 */
package ch.ergon.feature.healthscore;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.achievements.gui.STAchievementsActivity;
import ch.ergon.feature.healthscore.newgui.activities.STEmotionsDailyActivity;
import ch.ergon.feature.healthscore.newgui.activities.STLast7DaysActivity;
import ch.ergon.feature.healthscore.newgui.activities.STMeHealthScoreActivity;
import ch.ergon.feature.healthscore.newgui.activities.STMyBodyOverviewActivity;
import ch.ergon.feature.healthscore.newgui.activities.STNewDailyStepsActivity;
import ch.ergon.feature.healthscore.newgui.activities.STNutritionDailyActivity;
import ch.ergon.feature.healthscore.newgui.activities.STProfileActivity;
import ch.ergon.feature.healthscore.newgui.activities.STStressOverviewActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me page, first after log-in: the user's health score and the list of sub-pages, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class STMeJobTest {

    @Test
    public void mePageShowsHealthScoreAndOpensEachSubPage() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        // The view is looked up and null-checked inside the lambda, because the front screen may
        // not be there yet on the first polls.
        AppTest.waitFor("the health score", () -> {
            TextView score = (TextView) main.findViewById(R.id.front_screen_score_text);
            return score != null && score.isShown() && "700".equals(score.getText().toString());
        });
        assertEquals("62", ((TextView) main.findViewById(R.id.healthscore_front_level_circle)).getText().toString());

        // The array index equals the list position, so reordering the list's rows breaks this
        // test.
        Class<?>[] screens = {STMeHealthScoreActivity.class, STLast7DaysActivity.class, STProfileActivity.class,
            STAchievementsActivity.class, STNewDailyStepsActivity.class, STEmotionsDailyActivity.class,
            STNutritionDailyActivity.class, STMyBodyOverviewActivity.class, STStressOverviewActivity.class};
        ListView list = (ListView) main.findViewById(R.id.me_subdirs_list);
        // The count is checked first, so a longer or shorter list fails before any tap.
        assertEquals(screens.length, list.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(null, i, 0);
            // The intent is taken right after each tap, so the i-th started intent is compared
            // with screens[i].
            assertEquals(screens[i].getName(), AppTest.nextStarted().getComponent().getClassName());
        }
    }
}
