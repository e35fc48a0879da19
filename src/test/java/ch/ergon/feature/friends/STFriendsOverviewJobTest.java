/*
 * Opens the friends overview from the drawer and checks that friends load with their health
 * scores, both as adapter items and in a rendered row. It then opens one friend's profile and
 * removes the friendship through the confirmation dialog. The final check reads the friendships
 * list from the stub server.
 */
package ch.ergon.feature.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.friends.communication.STFriendsListResponse.STFriend;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Friends overview from the drawer: friends with scores, a friend's profile, unfriending. */
@RunWith(RobolectricTestRunner.class)
public class STFriendsOverviewJobTest {

    @Test
    public void friendsWithScoresOpenProfileAndUnfriend() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        // The group header itself starts an activity here, which is taken from the started queue.
        AppTest.openDrawerGroup(main, 3);
        Activity overview = AppTest.launch(AppTest.nextStarted());
        ListView list = (ListView) overview.findViewById(R.id.friends_list);
        AppTest.waitFor("the friends", () -> list.getAdapter().getCount() == 3);
        STFriend ben = (STFriend) list.getAdapter().getItem(1);
        // The score is rounded for the comparison; the item at adapter index 1 is also the friend
        // opened below.
        assertEquals("Ben Keller 690", ben.getFirstName() + " " + ben.getLastName() + " " + Math.round(ben.gethScore()));
        // getView renders row 2 directly, so the text checked is what the adapter puts on screen,
        // trimmed of surrounding whitespace.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("830", ((TextView) row.findViewById(R.id.friend_hs_text)).getText().toString().trim());

        list.performItemClick(null, 1, 0);
        Activity profile = AppTest.launch(AppTest.nextStarted());
        View unfriend = profile.findViewById(R.id.friend_added_btn);
        // Waiting on the unfriend button's visibility waits for the profile to finish loading
        // before its name is read.
        AppTest.waitFor("the friend's profile", () -> unfriend.getVisibility() == View.VISIBLE);
        assertEquals("Ben Keller", ((TextView) profile.findViewById(R.id.profile_username)).getText().toString());
        unfriend.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTest.waitFor("the add-friend button", () -> profile.findViewById(R.id.friend_btn).getVisibility() == View.VISIBLE);
        // The regex looks for the pair "u1","u2" anywhere in the friendships JSON text; after
        // unfriending, it must not appear.
        assertFalse(AppTest.stubState().getAsJsonArray("friendships").toString().matches(".*\"u1\",\"u2\".*"));
    }
}
