/*
 * Checks that a failed load of the weekly statistics reaches the user. After a paid login, the
 * stub is set to fail the weekly-stats path and the second Me sub-page is tapped. The test waits
 * for the generic loading-error alert, presses its negative button and waits for the Last 7 days
 * screen to finish.
 */
package ch.ergon.feature.healthscore;

import android.content.DialogInterface;
import android.widget.ListView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.healthscore.newgui.activities.STLast7DaysActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A failing stand-in gives the Me screens' own error message: Last 7 days alerts and closes. */
@RunWith(RobolectricTestRunner.class)
public class STMeErrorJobTest {

    @Test
    public void failingWeeklyStatsShowErrorAndCloseScreen() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        // Set before the tap, so the screen's first request already meets the failure.
        AppTest.stub("fail?path=/stats/weekly&code=500");
        ((ListView) main.findViewById(R.id.me_subdirs_list)).performItemClick(null, 1, 0);
        // Position 1 of the sub-page list starts the Last 7 days screen; launch brings up the
        // intent the tap started.
        STLast7DaysActivity week = AppTest.launch(AppTest.nextStarted());
        String message = week.getString(R.string.any_error_loadingError);
        AppTest.waitFor("the error message", () -> AppTest.alertShown(message));

        // The alert's negative button is what closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTest.waitFor("the screen to close", week::isFinishing);
    }
}
