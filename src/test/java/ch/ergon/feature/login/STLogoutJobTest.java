/*
 * Logs out through the last row of the drawer's list and confirms the dialog, then checks that the
 * login screen was started and the login manager reports no user.
 */
package ch.ergon.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.login.gui.STLoginActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log-out from the drawer's footer: confirmed, back to the login screen, the stored login gone. */
@RunWith(RobolectricTestRunner.class)
public class STLogoutJobTest {

    @Test
    public void drawerFooterLogsOutToLoginScreen() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
        ListAdapter rows = drawer.getAdapter();
        // The footer is the adapter's last row, and its view is built from the adapter and clicked
        // without opening the drawer.
        rows.getView(rows.getCount() - 1, null, drawer).performClick();

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The log-out is confirmed with the positive button of the latest dialog.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Compares class names through the started intent's component.
        assertEquals(STLoginActivity.class.getName(), AppTest.nextStarted().getComponent().getClassName());
        assertFalse(STLoginManager.getInstance().isUserLoggedIn());
    }
}
