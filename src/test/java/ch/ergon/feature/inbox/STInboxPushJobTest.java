/*
 * Checks end to end that a push message posts a single notification, and that delivering its saved
 * intent to the open main screen syncs the inbox and switches the action bar's inbox icon to its
 * unread form. The helper inboxIcon rebuilds the menu before it reads the button's drawable, so
 * each call reflects the state at that moment. The test reads the icon once before the push and
 * once after the drawer group is opened.
 */
package ch.ergon.feature.inbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;

import com.BaseGCMService;
import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A push message: a notification that opens the inbox, whose messages then show as unread in the action bar. */
@RunWith(RobolectricTestRunner.class)
public class STInboxPushJobTest {

    /** The inbox button's icon in the action bar. */
    private static int inboxIcon(MainNavigationActivity main) throws Exception {
        // Forces the options menu to be rebuilt so that the icon read below is current, not the
        // one from an earlier menu pass.
        main.invalidateOptionsMenu();
        // The condition is always true, so this step relies only on what waitFor itself does
        // between rebuilding the menu and reading the button.
        AppTest.waitFor("the action bar", () -> true);
        TextView button = (TextView) main.getWindow().getDecorView().findViewById(R.id.ID_ACTION_INBOX);
        for (Drawable icon : button.getCompoundDrawables()) {
            if (icon != null) {
                // Takes the first non-null compound drawable, and getCreatedFromResId gives the
                // resource id it came from, so it can be compared with R.drawable constants.
                return shadowOf(icon).getCreatedFromResId();
            }
        }
        // Zero when the button has no compound drawable, which fails any comparison with a real
        // resource id.
        return 0;
    }

    @Test
    public void pushShowsANotificationThatOpensTheInbox() throws Exception {
        // The stub must accept the paid-account setup with status 200 before the login is typed,
        // otherwise the test stops here.
        assertEquals(200, AppTest.stub("paid?email=anna@mail.example"));
        AppTest.typeLogin("anna@mail.example", "secret1");
        // The activity is started from the intent the login screen launched, and is kept in a
        // controller so that it can later receive newIntent.
        ActivityController<MainNavigationActivity> controller = Robolectric.buildActivity(MainNavigationActivity.class, AppTest.nextStarted()).setup();
        MainNavigationActivity main = controller.get();
        assertEquals(R.drawable.ic_menu_inbox, inboxIcon(main));

        Robolectric.buildIntentService(BaseGCMService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("collapse_key", "do_not_collapse")).create().handleIntent();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until the manager holds exactly one notification, so get(0) below is the one this
        // push posted.
        AppTest.waitFor("the notification", () -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(main.getString(R.string.gcm_on_message_msg), shadowOf(notification).getContentText().toString());

        // Delivers the notification's saved intent to the already running activity rather than
        // building a new one.
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        // Twenty-three is the inbox size the sync must reach, and sixteen below is the count the
        // alerts badge must then show.
        AppTest.waitFor("the inbox synced", () -> STInboxMessageManager.getInstance().getSize() == 23);
        assertEquals("16", ((TextView) main.findViewById(R.id.inbox_alerts_count)).getText().toString());

        AppTest.openDrawerGroup(main, 2);
        assertEquals(R.drawable.ic_menu_inbox_unread, inboxIcon(main));
    }
}
