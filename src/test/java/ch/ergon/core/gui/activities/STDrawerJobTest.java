/*
 * Logs in as a paid user, reads every entry that the main screen's expandable drawer lists, and
 * checks their labels and order as one string. It then taps one child and waits until its page
 * fills the content frame. AppTest drives the log-in and idles the main looper; the drawer is read
 * through ExpandableListView's flat positions.
 */
package ch.ergon.core.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import ch.ergon.AppTest;
import ch.ergon.feature.achievements.gui.STAchievementsFragment;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer job: after log-in the drawer shows its groups with their children and opens their pages. */
@RunWith(RobolectricTestRunner.class)
public class STDrawerJobTest {

    @Test
    public void drawerShowsGroupsAndChildrenAndAChildOpensItsPage() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
        List<Object> shown = new ArrayList<Object>();
        // Flat positions count group headers and the children of expanded groups alike, and footer
        // rows come after the adapter's items, so subtracting the footer count leaves only the
        // entries.
        for (int i = 0; i < drawer.getCount() - drawer.getFooterViewsCount(); i++) {
            shown.add(drawer.getItemAtPosition(i));
        }
        assertEquals("[Inbox, Activities, My activities, Workouts, Nutrition coach, Stress level, Me, Health score, "
                + "Profile, Achievements, Daily steps, My feelings, My body, Friends, User directory, Invite friends, "
                + "Competition, Challenges, Settings, App settings, Sensor manager, Help, Feedback, Tour, FAQ]", shown.toString());
        assertEquals(1, drawer.getFooterViewsCount());

        // The index in shown is the flat position, which is what performItemClick takes, so the
        // tap follows the label rather than a fixed number.
        drawer.performItemClick(null, shown.indexOf("Achievements"), 0);
        AppTest.waitFor("the achievements page", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame) instanceof STAchievementsFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame).isVisible());
    }
}
