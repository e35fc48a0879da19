/*
 * Logs in twice with an account the stub treats as unpaid, first on the login screen and then on
 * the login screen launched from a push notification's saved intent. After each attempt the
 * expired alert must show, the user must not be logged in, and no further activity may have been
 * started. The first alert is closed before the push, so the second wait cannot be met by the
 * earlier alert.
 */
package ch.ergon.feature.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import ch.ergon.AppTest;
import ch.ergon.feature.login.gui.STLoginActivity;

import com.BaseGCMService;
import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Log-in with an unpaid account, on the login screen and on the one a push notification opens:
 * the account-expired alert, logged out again, and the main screen does not open.
 */
@RunWith(RobolectricTestRunner.class)
public class STLoginExpiredJobTest {

    @Test
    public void unpaidAccountGetsExpiredAlertAndNoMainScreen() throws Exception {
        STLoginActivity login = AppTest.typeLogin("ben@mail.example", "secret2");
        AppTest.waitFor("the expired alert", () -> AppTest.alertShown(login.getString(R.string.user_account_expired)));

        assertFalse(STLoginManager.getInstance().isUserLoggedIn());
        assertFalse(login.isFinishing());
        // A null next started activity means the main screen was never launched.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTest.waitFor("the alert closed", () -> !AppTest.alertShown(login.getString(R.string.user_account_expired)));

        // A push with no extras, handled while nobody is logged in.
        Robolectric.buildIntentService(BaseGCMService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")).create().handleIntent();
        NotificationManager notifications = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
        // Launches the screen the notification's content intent would open, taking index 0 as the
        // only notification posted.
        STLoginActivity push = AppTest.launch(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        ((EditText) push.findViewById(R.id.email)).setText("ben@mail.example");
        ((EditText) push.findViewById(R.id.password)).setText("secret2");
        // The second attempt goes through this screen's own fields and button.
        push.findViewById(R.id.login_btn).performClick();
        AppTest.waitFor("the expired alert", () -> AppTest.alertShown(push.getString(R.string.user_account_expired)));
        assertFalse(STLoginManager.getInstance().isUserLoggedIn());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
