package ch.ergon.feature.friends;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsProbe2Test {

    static void settle() throws Exception {
        for (int i = 0; i < 6; i++) { Thread.sleep(400); AppTest.waitFor("idle", () -> true); }
    }

    static void dlg() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) System.out.println("dialog: showing=" + d.isShowing() + " " + shadowOf((android.app.AlertDialog) d).getMessage());
        else System.out.println("dialog " + d);
    }

    @Test
    public void probe() throws Exception {
        System.setProperty("stub.server.log", "true");
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        settle();
        System.out.println("=== invite");
        AppTest.openDrawer(main, 3, 1);
        Activity inv = AppTest.launch(AppTest.nextStarted());
        ((TextView) inv.findViewById(R.id.invite_email_view)).setText("foo@");
        inv.findViewById(R.id.send_invitation_button).performClick();
        settle(); dlg();
        ((TextView) inv.findViewById(R.id.invite_email_view)).setText("new.one@mail.example, ben@mail.example");
        inv.findViewById(R.id.send_invitation_button).performClick();
        settle(); dlg();
        System.out.println(AppTest.stubGet("user?email=anna@mail.example"));
        System.out.println("=== challenges");
        AppTest.openDrawer(main, 4, 0);
        settle();
        FriendsProbeTest.dump(main.findViewById(R.id.content_frame), "");
        dlg();
        LinearLayout avail = (LinearLayout) main.findViewById(R.id.challenge_available_holder);
        for (int k = 0; k < avail.getChildCount(); k++) {
            avail.getChildAt(k).performClick();
            Intent in = AppTest.nextStarted();
            System.out.println("started " + in.getComponent().getClassName());
            Activity det = AppTest.launch(in);
            settle();
            FriendsProbeTest.dump(det.findViewById(android.R.id.content), "");
            dlg();
        }
        System.out.println("=== me");
        ListView list = (ListView) main.findViewById(R.id.me_subdirs_list);
        System.out.println("melist " + list);
    }
}
