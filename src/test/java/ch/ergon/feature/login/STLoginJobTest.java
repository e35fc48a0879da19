package ch.ergon.feature.login;

import static org.junit.Assert.assertTrue;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log-in with a paid account: the account info is loaded and the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class STLoginJobTest {

    @Test
    public void paidAccountLogsInAndOpensMainScreen() throws Exception {
        // A paid account passes the expiry check, so log-in completes and the main screen's
        // content is shown.
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        assertTrue(STLoginManager.getInstance().isUserLoggedIn());
        assertTrue(main.findViewById(android.R.id.content).isShown());
    }
}
