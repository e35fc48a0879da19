package ch.ergon.feature.healthscore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MeProbe3Test {

    static void dialogs() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) { System.out.print("DIALOG " + d.getClass().getSimpleName()); if (d instanceof android.app.AlertDialog) System.out.print("  msg=" + shadowOf((android.app.AlertDialog) d).getMessage() + " title=" + shadowOf((android.app.AlertDialog) d).getTitle()); System.out.println(); d.dismiss(); }
    }

    @Test
    public void probe() throws Exception {
        System.setProperty("stub.server.log", "true");
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        AppTest.waitFor("idle", () -> true);
        dialogs();
        System.out.println("fail " + AppTest.stub("fail?path=" + java.net.URLEncoder.encode("/restapi/|/track/sync|/track/stat", "UTF-8") + "&code=" + System.getProperty("failcode", "500")));
        ListView list = (ListView) main.findViewById(R.id.me_subdirs_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("=== entry " + i);
            try {
                list.performItemClick(null, i, 0);
                Activity a = AppTest.launch(AppTest.nextStarted());
                System.out.println(a);
                Thread.sleep(1500);
                AppTest.waitFor("idle", () -> true);
                dialogs();
                System.out.println("finishing=" + a.isFinishing());
            } catch (Throwable t) { t.printStackTrace(System.out); }
        }
        int[][] entries = {{2, 0}, {2, 2}, {2, 3}, {2, 4}, {2, 5}, {1, 2}, {1, 3}};
        for (int[] e : entries) {
            System.out.println("=== drawer " + e[0] + "/" + e[1]);
            try {
                AppTest.openDrawer(main, e[0], e[1]);
                Thread.sleep(1500);
                AppTest.waitFor("idle", () -> true);
                Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                System.out.println("fragment " + f);
                dialogs();
            } catch (Throwable t) { t.printStackTrace(System.out); }
        }
    }
}
