/*
 * Opens the alerts list and removes the active network, then checks that tapping request 9001
 * shows the connection-needed alert. With the network restored, a second tap opens the details,
 * which show the sender's name and location; accepting finishes that screen. The list is then
 * cycled through pause and resume, and the test waits until the stub holds the friendship pair,
 * the message is marked answered and the list has 20 rows.
 */
package ch.ergon.feature.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.inbox.newgui.activities.STFriendRequestDetailsActivityNew;
import ch.ergon.feature.inbox.newgui.activities.STInboxTypedListActivity;

import com.google.gson.JsonElement;
import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A friend request from the inbox: needs a connection, shows the sender, and accepting makes the friendship on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class STInboxFriendRequestJobTest {

    @Test
    public void acceptingAFriendRequestMakesTheFriendship() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        InboxTest.openInbox(main, 23);
        ActivityController<STInboxTypedListActivity> alerts = InboxTest.openList(main, R.id.inbox_alerts_group);
        ListView list = InboxTest.list(alerts);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be put back after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is how this check makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        InboxTest.tap(list, "9001");
        // Checked at once after the tap, so the alert is shown without any request.
        assertTrue(AppTest.alertShown(main.getString(R.string.internet_connection_needed)));
        // Restored before the second tap; otherwise that tap would only show the alert again.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        InboxTest.tap(list, "9001");
        STFriendRequestDetailsActivityNew request = AppTest.launch(AppTest.nextStarted());
        assertEquals("David Brown", ((TextView) request.findViewById(R.id.friend_name_text)).getText().toString());
        assertEquals("London, GBR", ((TextView) request.findViewById(R.id.friend_location_text)).getText().toString());
        request.findViewById(R.id.accept_friend_btn).performClick();
        assertTrue(request.isFinishing());

        // Pause and resume let the list reload, which the row count check at the end waits for.
        alerts.pause().resume();
        AppTest.waitFor("the friendship on the stand-in", () -> {
            for (JsonElement pair : AppTest.stubState().getAsJsonArray("friendships")) {
                // The pair must hold u4 first and u1 second; the same pair stored the other way
                // round does not match.
                if (pair.getAsJsonArray().get(0).getAsString().equals("u4") && pair.getAsJsonArray().get(1).getAsString().equals("u1")) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(InboxTest.message("9001").has("answered"));
        AppTest.waitFor("the request leaving the list", () -> list.getAdapter().getCount() == 20);
    }
}
