/*
 * Opens the profile from drawer group 2, item 1, and waits until the adapter has children for the
 * rewards and about-me sections, which load asynchronously. It checks the header texts and the
 * image. It then builds child views of single sections through the adapter to read the about text,
 * the level balls and the reward count. Last, it clicks the friends group, picks the second friend
 * and checks that profile's score, name, location and added button.
 */
package ch.ergon.feature.healthscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.healthscore.newgui.activities.STFriendProfileActivity;
import ch.ergon.feature.healthscore.newgui.activities.STProfileActivity;
import ch.ergon.feature.healthscore.newgui.activities.STProfileActivity.ProfileSubDirs;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Profile from the drawer: the user's data, image and sub-sections; a friend's profile with the friend's score. */
@RunWith(RobolectricTestRunner.class)
public class STProfileJobTest {

    /**
     * A missing id gives null from findViewById, so the test fails with a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds the first child view of a group straight from the adapter, with no recycled view, so
     * a section can be read without expanding it. The enum ordinal is used as the group position,
     * so ProfileSubDirs must list the groups in the adapter's order.
     */
    private static View section(ExpandableListView list, ProfileSubDirs group) {
        return list.getExpandableListAdapter().getChildView(group.ordinal(), 0, true, null, list);
    }

    @Test
    public void profileShowsUserDataSectionsAndFriendsProfile() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        AppTest.openDrawer(main, 2, 1);
        STProfileActivity profile = AppTest.launch(AppTest.nextStarted());
        ExpandableListView list = (ExpandableListView) profile.findViewById(R.id.me_profile_list);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // A non-null first child is taken as the sign that a section's data has loaded.
        AppTest.waitFor("profile and rewards", () -> groups.getChild(ProfileSubDirs.REWARDS.ordinal(), 0) != null
                && groups.getChild(ProfileSubDirs.ABOUT_ME.ordinal(), 0) != null);

        assertEquals("Anna Meier", text(profile, R.id.profile_username));
        assertEquals("700", text(profile, R.id.profile_health_score_value));
        assertEquals("Zurich", text(profile, R.id.me_profile_location_text));
        // Only checks that some drawable is set, not which one.
        assertNotNull(((ImageView) profile.findViewById(R.id.image_altar)).getDrawable());
        assertEquals("Runner and cyclist.", ((TextView) section(list, ProfileSubDirs.ABOUT_ME).findViewById(R.id.about_me_text)).getText().toString());
        // level 3 with 250 of 1000 points: the fourth ball is a quarter full
        View fourthBall = section(list, ProfileSubDirs.LEVEL).findViewById(R.id.level_ball_4);
        // The ball's progress bar is read as child 0 of the ball's parent layout.
        assertEquals(25, ((ProgressBar) ((ViewGroup) fourthBall.getParent()).getChildAt(0)).getProgress());
        assertEquals(2, ((GridView) section(list, ProfileSubDirs.REWARDS).findViewById(R.id.profile_rewards_grid)).getAdapter().getCount());

        // getPackedPositionForGroup packs the group index, and getFlatListPosition turns it into
        // the row of the visible list, which depends on the groups expanded above it.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(ProfileSubDirs.FRIENDS.ordinal())), 0);
        Activity friends = AppTest.launch(AppTest.nextStarted());
        ListView friendList = (ListView) friends.findViewById(R.id.friends_list);
        // Three friends are expected; position 1 below is the second one.
        AppTest.waitFor("the friends", () -> friendList.getAdapter().getCount() == 3);
        friendList.performItemClick(null, 1, 0);
        STFriendProfileActivity ben = AppTest.launch(AppTest.nextStarted());
        // The friend's profile loads after the screen starts, so the test waits on the score
        // before reading the name and location.
        AppTest.waitFor("the friend's score", () -> "690".equals(text(ben, R.id.profile_health_score_value)));
        assertEquals("Ben Keller", text(ben, R.id.profile_username));
        assertEquals("Bern", text(ben, R.id.me_profile_location_text));
        assertEquals(View.VISIBLE, ben.findViewById(R.id.friend_added_btn).getVisibility());
    }
}
