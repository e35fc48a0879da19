/*
 * Follows the route from the inbox to the explanation screen. It opens the inbox group, waits
 * until the message manager holds message 9013, and opens the alerts list. It clicks that
 * message's row and checks that the heart-rate variability prompt is started. It taps learn more,
 * then checks the explanation text and that cancel finishes the screen.
 */
package ch.ergon.feature.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.explanation.STExplanationActivity;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.entity.STInboxMessage;
import ch.ergon.feature.inbox.stress.newgui.STStressTrackerHRVNewPromptActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The explanation screen, where the app starts it: "learn more" on a heart-rate variability prompt of the inbox. */
@RunWith(RobolectricTestRunner.class)
public class STExplanationJobTest {

    @Test
    public void learnMoreOnAPromptShowsItsExplanation() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        AppTest.openDrawerGroup(main, 0);
        // Messages arrive after the group opens; without this wait the row could be missing from
        // the list.
        AppTest.waitFor("the prompt in the inbox", () -> STInboxMessageManager.getInstance().getMessage("9013") != null);
        main.findViewById(R.id.inbox_alerts_group).performClick();
        ListView list = (ListView) AppTest.launch(AppTest.nextStarted()).findViewById(R.id.inbox_enhanced_list);
        // The row is found by message id rather than by a fixed position; if the id is absent, no
        // row is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("9013".equals(((STInboxMessage) list.getAdapter().getItem(i)).getId())) {
                // The index is passed as both the position and the row id.
                list.performItemClick(null, i, i);
            }
        }
        Intent prompt = AppTest.nextStarted();
        assertEquals(STStressTrackerHRVNewPromptActivity.class.getName(), prompt.getComponent().getClassName());
        AppTest.launch(prompt).findViewById(R.id.stress_hrv_learn_more_btn).performClick();

        Intent explanation = AppTest.nextStarted();
        assertEquals(STExplanationActivity.class.getName(), explanation.getComponent().getClassName());
        STExplanationActivity screen = AppTest.launch(explanation);
        assertEquals("The variability of your heart beat tells how relaxed you are.", ((TextView) screen.findViewById(R.id.text)).getText().toString());
        screen.findViewById(R.id.explanation_cancel_btn).performClick();
        // Checked right after the click, with no wait, so cancel must finish the screen at once.
        assertTrue(screen.isFinishing());
    }
}
