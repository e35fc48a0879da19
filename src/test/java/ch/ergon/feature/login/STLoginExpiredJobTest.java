package ch.ergon.feature.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import ch.ergon.AppTest;
import ch.ergon.feature.login.gui.STLoginActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log-in with an unpaid account: the account-expired alert, and logged out again, and the main screen does not open. */
@RunWith(RobolectricTestRunner.class)
public class STLoginExpiredJobTest {

    @Test
    public void unpaidAccountGetsExpiredAlertAndNoMainScreen() throws Exception {
        STLoginActivity login = AppTest.typeLogin("ben@mail.example", "secret2");
        AppTest.waitFor("the expired alert", () -> AppTest.alertShown(login.getString(R.string.user_account_expired)));

        assertFalse(STLoginManager.getInstance().isUserLoggedIn());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
