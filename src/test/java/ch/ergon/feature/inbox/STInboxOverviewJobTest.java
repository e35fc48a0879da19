/*
 * Covers the inbox overview screen. It checks the unread counts per group, the alerts list,
 * swipe-to-dismiss with undo and timeout, and a pull to refresh that syncs new messages from
 * another account. Swipes go through InboxTest.swipe. The undo and the discard after the popup
 * timeout come from the list's undo popup. The discard is checked on the stub's copy of each
 * message.
 */
package ch.ergon.feature.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;

import com.quentiq.tracker.R;

import java.time.Duration;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/** The inbox overview: unread counts per group, a group's list, discarding by a swipe, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class STInboxOverviewJobTest {

    private static String count(MainNavigationActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void groupsCountUnreadListOpensSwipeDiscardsAndPullSyncsAgain() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        InboxTest.openInbox(main, 23);
        assertEquals("1", count(main, R.id.inbox_private_count));
        assertEquals("1", count(main, R.id.inbox_comments_count));
        assertEquals("16", count(main, R.id.inbox_alerts_count));

        ListView alerts = InboxTest.list(InboxTest.openList(main, R.id.inbox_alerts_group));
        // Twenty-one rows in the alerts list, more than the 16 unread alerts.
        assertEquals(21, alerts.getAdapter().getCount());
        // The swipe leaves message 9001 in place, as later checks show by finding its position and
        // no discard.
        InboxTest.swipe(alerts, "9001"); // a friend request cannot be swiped away
        InboxTest.swipe(alerts, "9010");
        FutureTask<Void> started = new FutureTask<Void>(() -> null);
        // AsyncTask.SERIAL_EXECUTOR runs tasks in order, so once this empty task is done every
        // background task queued before it has run.
        AsyncTask.SERIAL_EXECUTOR.execute(started);
        AppTest.waitFor("the background tasks started so far", started::isDone);
        // The latest popup's content is the undo button; clicking it brings 9010 back, which the
        // position lookup then confirms.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick(); // undo
        InboxTest.position(alerts, "9010");
        InboxTest.swipe(alerts, "9008");
        // 21 rows minus the swiped 9008 gives 20.
        assertEquals(20, alerts.getAdapter().getCount());
        InboxTest.position(alerts, "9001");
        // Five seconds match the undo timeout, after which the pending dismissal of 9008 is
        // discarded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the undo button goes away
        AppTest.waitFor("the discard on the stand-in", () -> InboxTest.message("9008").has("discarded"));
        assertFalse(InboxTest.message("9001").has("discarded"));
        // Neither the unswipeable 9001 nor the undone 9010 may reach the stub as discarded.
        assertFalse(InboxTest.message("9010").has("discarded"));

        InboxTest.postAs("ben@mail.example", "secret2", "[{\"type\":\"NewsResponse\",\"id\":\"9201\",\"action\":\"Post\",\"text\":\"Well done\"}]");
        ((PullToRefreshLayout) main.findViewById(R.id.ptr_layout)).setRefreshingEmulateTouch(true);
        AppTest.waitFor("the new comment message", () -> count(main, R.id.inbox_comments_count).equals("2"));
        assertEquals("15", count(main, R.id.inbox_alerts_count));
        // The manager holds 23 messages after the sync.
        assertEquals(23, STInboxMessageManager.getInstance().getSize());
    }
}
