/*
 * Logs in a paid user, opens a drawer entry and taps the rate button, then reads the messages
 * logged under the Webtrends tag to check that the screen view and exactly one rate tap were
 * recorded. It then calls STWebtrendsManager directly to check that its configuration lets a
 * settings screen view through but drops a rate tap.
 */
package ch.ergon.feature.webtrends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.webtrends.sandbox.STAction;
import ch.ergon.feature.webtrends.sandbox.STWebtrendsManager;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Analytics: screens and taps reach the Webtrends collector; the raw configuration names the tracked actions. */
@RunWith(RobolectricTestRunner.class)
public class STAnalyticsJobTest {

    /**
     * Collects in order the message of every entry logged with tag Webtrends that Robolectric's
     * ShadowLog captured; each call reads the log afresh, so sizes taken at different times can be
     * compared.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Webtrends")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void screensAndTapsAreRecorded() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        AppTest.openDrawer(main, 6, 0);
        main.findViewById(R.id.rate_google_play_button).performClick();
        assertTrue(events().contains("screenView path=" + STScreenViewEvent.HOME_SCREEN
                + " desc=Send feedback and Rate app screen type=view data=null group=null"));
        String rate = "buttonClick path=" + STScreenViewEvent.FEEDBACK + "/" + STActionEvent.RATE_THIS_APP;
        // Counting by prefix requires the tap to be logged exactly once, whatever follows its
        // path.
        assertEquals(1, events().stream().filter(e -> e.startsWith(rate)).count());

        // the configuration read at start tracks the settings screen, but no rating tap
        int before = events().size();
        STWebtrendsManager.getInstance().onScreenView(STAction.SETTINGS, null, null);
        STWebtrendsManager.getInstance().onButtonClick(STAction.RATE_THIS_APP);
        // Only one of the two calls logs, so the count grows by one and the new entry sits at
        // index before.
        assertEquals(before + 1, events().size());
        assertEquals("screenView path=app desc=Settings type=view data=null group=null", events().get(before));
    }
}
