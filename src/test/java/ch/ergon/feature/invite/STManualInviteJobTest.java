/*
 * Drives the invite screen opened from the drawer through three sends and checks the friend
 * requests in the stub's state. An input with one malformed entry sends nothing, not even its
 * valid address. A comma-separated pair yields one request that keeps the raw e-mail and one that
 * carries a user reference. With no active network, the error summary and a toast asking for a
 * connection appear.
 */
package ch.ergon.feature.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import ch.ergon.AppTest;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Invite by e-mail from the drawer: an invalid address is refused, several addresses reach the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class STManualInviteJobTest {

    @Test
    public void invalidAddressRefusedSeveralAddressesSent() throws Exception {
        // Opens drawer group 3, child 1, which starts the invite screen launched on the next line.
        AppTest.openDrawer(AppTest.loginPaid("anna@mail.example", "secret1"), 3, 1);
        Activity invite = AppTest.launch(AppTest.nextStarted());
        EditText emails = (EditText) invite.findViewById(R.id.invite_email_view);
        emails.setText("new.one@mail.example foo@");
        invite.findViewById(R.id.send_invitation_button).performClick();
        AppTest.waitFor("the app's message", () -> AppTest.alertShown(invite.getString(R.string.me_invite_email_format_incorrect)));
        // Checked in the stub's own state, so a request sent anyway in the background would also
        // show here.
        assertFalse(AppTest.stubState().getAsJsonArray("friendRequests").toString().contains("new.one@mail.example"));

        emails.setText("new.one@mail.example, david@mail.example");
        invite.findViewById(R.id.send_invitation_button).performClick();
        AppTest.waitFor("the summary", () -> AppTest.alertShown(invite.getString(R.string.me_invite_sent_ok_alert_text)));
        String requests = AppTest.stubState().getAsJsonArray("friendRequests").toString();
        // Both requests come from u1; one keeps the e-mail while the other names user u4.
        assertTrue(requests.contains("\"from\":\"u1\",\"email\":\"new.one@mail.example\""));
        assertTrue(requests.contains("\"from\":\"u1\",\"to\":\"u4\""));

        // Clearing the active network info makes the next send run without a connection.
        shadowOf((ConnectivityManager) invite.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        emails.setText("clara@mail.example");
        invite.findViewById(R.id.send_invitation_button).performClick();
        // The expected text is built from the same string resource with the arguments the app must
        // fill in.
        AppTest.waitFor("the summary while offline", () -> AppTest.alertShown(invite.getString(R.string.me_invite_sent_error_alert_text, "0", "1", "clara@mail.example\n")));
        assertEquals(invite.getString(R.string.internet_connection_needed), ShadowToast.getTextOfLatestToast());
    }
}
