/*
 * Checks two refused log-ins on one login screen. An empty password gets a toast, and a wrong
 * password gets the unauthorized alert. Afterwards the user is logged out, the screen is still
 * open and no other activity was started.
 */
package ch.ergon.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import ch.ergon.AppTest;
import ch.ergon.feature.login.gui.STLoginActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log-in with an empty field, then with a wrong password: the app's messages, still on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class STLoginRefusedJobTest {

    @Test
    public void emptyFieldAndWrongPasswordShowTheirMessagesAndStayLoggedOut() throws Exception {
        STLoginActivity login = AppTest.typeLogin("anna@mail.example", "");
        // The empty field is reported as a toast, while the refusal below is an alert.
        assertEquals(login.getString(R.string.onboarding_password_error), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.password)).setText("wrong1");
        // The same screen is reused, with only the password filled in again.
        login.findViewById(R.id.login_btn).performClick();
        AppTest.waitFor("the refusal alert", () -> AppTest.alertShown(login.getString(R.string.login_unauthorized_error)));

        assertFalse(STLoginManager.getInstance().isUserLoggedIn());
        assertFalse(login.isFinishing());
        // A null next started activity means nothing was launched after either attempt.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
