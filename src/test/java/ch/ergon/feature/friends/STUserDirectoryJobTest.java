/*
 * Searches the user directory by name, then reopens it to check that the results are still there.
 * It sends a friend request from a found profile and finally runs a blank search, which the app
 * reports as a bad request. openDirectory starts a fresh directory activity from the drawer each
 * time; search types into the query field and presses the button.
 */
package ch.ergon.feature.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.entity.STUserDataDTO;
import ch.ergon.core.gui.activities.MainNavigationActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** User directory from the drawer: search by name, results kept for the next visit, friend request, empty search. */
@RunWith(RobolectricTestRunner.class)
public class STUserDirectoryJobTest {

    private static Activity openDirectory(MainNavigationActivity main) throws Exception {
        // Drawer group 3, child 0 starts the directory as its own activity, which is taken from
        // the started queue.
        AppTest.openDrawer(main, 3, 0);
        return AppTest.launch(AppTest.nextStarted());
    }

    private static void search(Activity directory, String name) {
        ((EditText) directory.findViewById(R.id.user_directory_query)).setText(name);
        directory.findViewById(R.id.user_directory_search_btn).performClick();
    }

    @Test
    public void searchCacheRequestAndEmptySearch() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("ben@mail.example", "secret2");
        Activity directory = openDirectory(main);
        search(directory, "dav");
        ListView results = (ListView) directory.findViewById(R.id.user_directory_list);
        // The adapter may still be null before the first answer, hence the null check ahead of the
        // count.
        AppTest.waitFor("the results", () -> results.getAdapter() != null && results.getAdapter().getCount() == 1);

        // A second directory activity, opened without searching, is expected to show the earlier
        // single result at once; this is the cache check.
        ListView cached = (ListView) openDirectory(main).findViewById(R.id.user_directory_list);
        assertEquals("David", ((STUserDataDTO) cached.getAdapter().getItem(0)).getFirstName());
        cached.performItemClick(null, 0, 0);
        Activity profile = AppTest.launch(AppTest.nextStarted());
        View add = profile.findViewById(R.id.friend_btn);
        TextView label = (TextView) profile.findViewById(R.id.friend_btn_text);
        // Both conditions are waited for together, so the later check sees the label move from Add
        // friend to Request sent.
        AppTest.waitFor("the add-friend button", () -> add.getVisibility() == View.VISIBLE && label.getText().toString().equals("Add friend"));
        add.performClick();
        AppTest.waitFor("the pending request", () -> label.getText().toString().equals("Request sent"));
        // The stub state must hold a pending request from u2 to u4. It is matched as a fragment of
        // the JSON text, so key order counts.
        assertTrue(AppTest.stubState().getAsJsonArray("friendRequests").toString().contains("\"from\":\"u2\",\"to\":\"u4\",\"state\":\"PENDING\""));

        // The first directory activity is reused; a query of one space is expected to be refused,
        // ending in an alert with the bad-request string.
        search(directory, " ");
        AppTest.waitFor("the app's message", () -> AppTest.alertShown(directory.getString(R.string.bad_request_error)));
    }
}
