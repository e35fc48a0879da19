package ch.ergon.feature.friends;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendsProbeTest {

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String s = v.getClass().getSimpleName();
        try { s += " " + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(ind + s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    @Test
    public void probe() throws Exception {
        System.setProperty("stub.server.log", "true");
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        AppTest.waitFor("idle", () -> true);
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
        System.out.println("=== friends header");
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(3)), 0);
        Intent in = AppTest.nextStarted();
        System.out.println("started " + in.getComponent().getClassName());
        Activity a = AppTest.launch(in);
        Thread.sleep(1500);
        AppTest.waitFor("idle", () -> true);
        dump(a.getWindow().getDecorView(), "");
        ListView list = (ListView) a.findViewById(R.id.friends_list);
        list.performItemClick(null, 1, 0);
        in = AppTest.nextStarted();
        System.out.println("started " + in.getComponent().getClassName());
        Activity p = AppTest.launch(in);
        Thread.sleep(1500);
        AppTest.waitFor("idle", () -> true);
        dump(p.getWindow().getDecorView(), "");
        p.findViewById(R.id.friend_added_btn).performClick();
        AppTest.waitFor("idle", () -> true);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d);
        ((android.app.AlertDialog) d).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Thread.sleep(1500);
        AppTest.waitFor("idle", () -> true);
        dump(p.getWindow().getDecorView(), "");
        System.out.println("=== user directory");
        AppTest.openDrawer(main, 3, 0);
        in = AppTest.nextStarted();
        System.out.println("started " + in.getComponent().getClassName());
        Activity u = AppTest.launch(in);
        ((TextView) u.findViewById(R.id.user_directory_query)).setText("dav");
        u.findViewById(R.id.user_directory_search_btn).performClick();
        Thread.sleep(1500);
        AppTest.waitFor("idle", () -> true);
        dump(u.getWindow().getDecorView(), "");
        ((TextView) u.findViewById(R.id.user_directory_query)).setText("");
        u.findViewById(R.id.user_directory_search_btn).performClick();
        Thread.sleep(1500);
        AppTest.waitFor("idle", () -> true);
        dump(u.getWindow().getDecorView(), "");
        System.out.println("dialog " + ShadowDialog.getLatestDialog());
    }
}
