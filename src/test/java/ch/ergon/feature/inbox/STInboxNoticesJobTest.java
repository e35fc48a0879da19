/*
 * Drives the inbox notices end to end for a logged-in paid account. Each tapped message either
 * opens its screen, checked through the component of the next started intent, or shows the
 * next-version dialog and is then marked read. The confirm e-mail screen resends the code, and the
 * stub records the request. The commented workout still accepts a comment when its download fails.
 * A goal invitation that arrives as a sync result keeps its invited user.
 */
package ch.ergon.feature.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import ch.ergon.AppTest;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.achievements.gui.STAchievementCategoryOverviewActivity;
import ch.ergon.feature.healthscore.newgui.activities.STStressOverviewActivity;
import ch.ergon.feature.inbox.entity.STGoalNotification;
import ch.ergon.feature.inbox.entity.STStructUser;
import ch.ergon.feature.inbox.gui.ConfirmEmailInboxActivity;
import ch.ergon.feature.news.entity.STNewsManager;
import ch.ergon.feature.workout.newgui.details.STWorkoutOverviewActivity;

import com.quentiq.tracker.R;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The notices: each message type opens its screen (alert, goal, battery and private messages tell
 * that they come in a later version), is marked read, and the confirm e-mail screen resends the code;
 * a later goal invitation for an already invited user still lists that user.
 */
@RunWith(RobolectricTestRunner.class)
public class STInboxNoticesJobTest {

    /**
     * Taps a message, waits for the next-version alert, dismisses it and checks the message is now
     * read; the read flag is checked only after the dialog closes.
     */
    private static void nextVersionDialog(MainNavigationActivity main, ListView list, String id) throws Exception {
        InboxTest.tap(list, id);
        AppTest.waitFor("the dialog", () -> AppTest.alertShown(main.getString(R.string.inbox_message_in_next_version)));
        InboxTest.alert(main.getString(R.string.inbox_message_in_next_version)).dismiss();
        assertTrue(STInboxMessageManager.getInstance().getMessage(id).isRead());
    }

    /**
     * Asserts only which activity the tap started; the intent is returned so callers can read its
     * extras or launch it.
     */
    private static Intent opens(ListView list, String id, Class<?> screen) throws Exception {
        InboxTest.tap(list, id);
        Intent next = AppTest.nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void eachNoticeOpensItsScreen() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        InboxTest.openInbox(main, 23);
        ListView alerts = InboxTest.list(InboxTest.openList(main, R.id.inbox_alerts_group));
        // Alert, goal, battery and private message ids that answer with the dialog instead of a
        // screen.
        for (String id : new String[] {"9008", "9014", "9019", "9022"}) {
            nextVersionDialog(main, alerts, id);
        }
        // The achievement notice opens the overview for its category, passed as the categoryName
        // extra.
        assertEquals("health", opens(alerts, "9017", STAchievementCategoryOverviewActivity.class).getStringExtra("categoryName"));
        opens(alerts, "9020", STStressOverviewActivity.class);

        ConfirmEmailInboxActivity confirm = AppTest.launch(opens(alerts, "9009", ConfirmEmailInboxActivity.class));
        confirm.findViewById(R.id.confirm_btn).performClick();
        AppTest.waitFor("the sent alert", () -> AppTest.alertShown(main.getString(R.string.onboarding_inbox_confirm_email_sent)));
        // The stub's user record must show the resend request, proving the button reached the
        // server and not only the dialog.
        assertEquals("resendEmailConfirmationCode", InboxTest.user("anna@mail.example").get("confirmationRequested").getAsString());
        // The negative button of the sent alert closes the confirm screen, which the next wait
        // checks.
        InboxTest.alert(main.getString(R.string.onboarding_inbox_confirm_email_sent)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTest.waitFor("the screen closing", confirm::isFinishing);

        nextVersionDialog(main, InboxTest.list(InboxTest.openList(main, R.id.inbox_private_group)), "9002");
        Intent workout = opens(InboxTest.list(InboxTest.openList(main, R.id.inbox_comments_group)), "9018", STWorkoutOverviewActivity.class);
        // The comment notice hands over the workout owner and the news item that the comments
        // belong to.
        assertEquals("u1", workout.getStringExtra("user_ref"));
        assertEquals("9201", workout.getStringExtra("news_item_id"));
        STWorkoutOverviewActivity overview = AppTest.launch(workout);
        ListView details = (ListView) ((ViewGroup) overview.findViewById(android.R.id.content)).getChildAt(0);
        // More than five rows means the workout details have loaded along with the list's fixed
        // rows.
        AppTest.waitFor("the commented workout", () -> details.getAdapter() != null && details.getAdapter().getCount() > 5);

        // the workout cannot be downloaded; a comment is still sent and the screen stays
        AppTest.stub("fail?path=/workouts/");
        STWorkoutOverviewActivity failed = AppTest.launch(workout);
        EditText comment = (EditText) failed.findViewById(R.id.comment);
        comment.setText("Nice run!");
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The comment counts as sent once it appears in news item 9201's comments, read again
        // after sending.
        AppTest.waitFor("the comments read again", () -> STNewsManager.getInstance().getNewsItemById("9201").getComments()
                .stream().anyMatch(c -> "Nice run!".equals(c.getText())));
        // Replaces the failing-path pattern before the screen is checked, so later requests are
        // unaffected.
        AppTest.stub("fail?path=^$");
        // The screen stays open after the failed download.
        assertFalse(failed.isFinishing());

        // 9014 already invites u1; a later goal invitation for u1, stored as a sync result is, lists u1 too
        STInboxMessageManager.getInstance().update(new STSyncedEntities(new JSONArray("[{\"type\":\"GoalInvitation\",\"id\":\"9099\","
                + "\"version\":1,\"goalId\":\"g1\",\"owner\":{\"userRef\":\"u2\"},\"invitations\":[{\"userRef\":\"u1\"}]}]")));
        // The new message is read back from the manager by its id, as a goal notification.
        STGoalNotification goal = (STGoalNotification) STInboxMessageManager.getInstance().getMessage("9099");
        // Exactly one invited user, u1, even though message 9014 already invites u1.
        assertEquals(Arrays.asList("u1"), goal.getInvitations().stream().map(STStructUser::getUserRef).collect(Collectors.toList()));
    }
}
