package ch.ergon.feature.splashScreen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import ch.ergon.AppTest;
import ch.ergon.feature.disclaimer.STDisclaimer;
import ch.ergon.feature.login.gui.STLoginActivity;
import ch.ergon.feature.tour.gui.STTourActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start job: splash, the disclaimer on a first start, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class STStartJobTest {

    /**
     * A later launch, with the disclaimer already accepted; returns the class of the screen the
     * splash starts.
     */
    private static String startFromLauncher() throws Exception {
        Robolectric.buildActivity(STSplashScreen.class).setup();
        return AppTest.nextStarted().getComponent().getClassName();
    }

    @Test
    public void firstStartShowsDisclaimerThenLoginAndSecondStartGoesStraightToLogin() throws Exception {
        // First start: no disclaimer has been accepted yet.
        Robolectric.buildActivity(STSplashScreen.class).setup();
        Intent next = AppTest.nextStarted();
        assertEquals(STDisclaimer.class.getName(), next.getComponent().getClassName());

        STDisclaimer disclaimer = AppTest.launch(next);
        disclaimer.findViewById(R.id.disclaimer_accept_button).performClick();
        // the tour is started on top of the login screen (the most recent start comes first)
        assertEquals(STTourActivity.class.getName(), AppTest.nextStarted().getComponent().getClassName());
        assertEquals(STLoginActivity.class.getName(), AppTest.nextStarted().getComponent().getClassName());

        // Acceptance is remembered, so the splash now skips the disclaimer.
        assertEquals(STLoginActivity.class.getName(), startFromLauncher());
    }
}
