package ch.ergon.feature.healthscore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;

import com.quentiq.tracker.R;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MeProbe2Test {

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String s = v.getClass().getSimpleName();
        try { s += " " + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        if (v instanceof ch.ergon.core.gui.widget.ProgressWheel) s += " wheel";
        if (v instanceof WebView) {
            for (String n : new String[] {"stepsJsInterface", "dacadooJSInterface", "stressJsInterface", "myBodyJsInterface", "jsInterface"}) {
                Object o = shadowOf((WebView) v).getJavascriptInterface(n);
                if (o != null) {
                    s += " JS " + n + ":";
                    for (Method m : o.getClass().getMethods()) {
                        if (m.getParameterCount() == 0 && m.getName().startsWith("get") && !m.getName().equals("getClass")) {
                            try { Object r = m.invoke(o); s += " " + m.getName() + "=" + (r instanceof long[] ? java.util.Arrays.toString((long[]) r) : r); } catch (Exception e) { s += " " + m.getName() + "!" + e; }
                        }
                    }
                }
            }
            s += " url=" + shadowOf((WebView) v).getLastLoadedUrl();
        }
        System.out.println(ind + s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    static void dumpAdapter(ListAdapter a, ViewGroup parent) {
        for (int i = 0; i < a.getCount(); i++) { System.out.println(" item " + i); dump(a.getView(i, null, parent), "  "); }
    }

    static void dialogs() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) { System.out.println("DIALOG " + d); if (d instanceof android.app.AlertDialog) System.out.println("  msg=" + shadowOf((android.app.AlertDialog) d).getMessage() + " title=" + shadowOf((android.app.AlertDialog) d).getTitle()); }
    }

    @Test
    public void probe() throws Exception {
        System.setProperty("stub.server.log", "true");
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        AppTest.waitFor("idle", () -> true);
        dump(main.findViewById(R.id.content_frame), "");
        int[][] entries = {{1, 3}};
        for (int[] e : entries) {
            System.out.println("=== drawer " + e[0] + "/" + e[1]);
            try {
                AppTest.openDrawer(main, e[0], e[1]);
                Thread.sleep(7000);
                AppTest.waitFor("idle", () -> true);
                Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                System.out.println("fragment " + f);
                dump(f.getView(), "");
                dialogs();
            } catch (Throwable t) { t.printStackTrace(System.out); }
        }
        if (false) try {
            System.out.println("=== achievements category");
            AppTest.openDrawer(main, 2, 2);
            Thread.sleep(1000);
            AppTest.waitFor("idle", () -> true);
            ViewGroup list = (ViewGroup) main.findViewById(R.id.me_achievements_list);
            list.getChildAt(1).performClick();
            Activity a = AppTest.launch(AppTest.nextStarted());
            Thread.sleep(1000);
            AppTest.waitFor("idle", () -> true);
            dump(a.getWindow().getDecorView(), "");
        } catch (Throwable t) { t.printStackTrace(System.out); }
        if (false) try {
            System.out.println("=== last7days");
            ch.ergon.feature.healthscore.newgui.activities.STLast7DaysActivity.start(main);
            Activity a = AppTest.launch(AppTest.nextStarted());
            Thread.sleep(1000);
            AppTest.waitFor("idle", () -> true);
            ListView l = (ListView) a.findViewById(android.R.id.list);
            dumpAdapter(l.getAdapter(), l);
        } catch (Throwable t) { t.printStackTrace(System.out); }
        try {
            System.out.println("=== profile");
            AppTest.openDrawer(main, 2, 1);
            Activity a = AppTest.launch(AppTest.nextStarted());
            Thread.sleep(1000);
            AppTest.waitFor("idle", () -> true);
            ExpandableListView l = (ExpandableListView) a.findViewById(R.id.me_profile_list);
            for (int g = 0; g < l.getExpandableListAdapter().getGroupCount(); g++) l.expandGroup(g);
            dumpAdapter(l.getAdapter(), l);
            System.out.println("=== friends group");
            l.performItemClick(null, l.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(4)), 0);
            Activity fo = AppTest.launch(AppTest.nextStarted());
            Thread.sleep(1000);
            AppTest.waitFor("idle", () -> true);
            ListView fl = (ListView) fo.findViewById(R.id.friends_list);
            dumpAdapter(fl.getAdapter(), fl);
            fl.performItemClick(null, 0, 0);
            Activity fp = AppTest.launch(AppTest.nextStarted());
            Thread.sleep(1000);
            AppTest.waitFor("idle", () -> true);
            System.out.println("=== friend profile");
            dump(fp.getWindow().getDecorView(), "");
            ExpandableListView l2 = (ExpandableListView) fp.findViewById(R.id.me_profile_list);
            for (int g = 0; g < l2.getExpandableListAdapter().getGroupCount(); g++) l2.expandGroup(g);
            dumpAdapter(l2.getAdapter(), l2);
            dialogs();
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
