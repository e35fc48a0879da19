package ch.ergon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.disclaimer.STDisclaimer;
import ch.ergon.feature.login.gui.STLoginActivity;
import ch.ergon.feature.settings.newgui.STPreferenceFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quentiq.tracker.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helpers: runs the main looper until the app's background work is done, follows started
 * activities, and calls the server stand-in's test-only endpoints.
 */
public final class AppTest {

    /**
     * Every test-only call is appended to this base, e.g. "state" or "paid?email=…".
     */
    private static final String STUB = "https://www.service.example/stub/";

    private AppTest() {
    }

    /** Idles the main looper (background tasks post their results to it) until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Each wait has a 60-second deadline.
        long end = System.currentTimeMillis() + 60000;
        // The condition is checked before each idle, so a condition that is already true skips the
        // loop.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads time to post their results to the main looper.
            Thread.sleep(20);
        }
        // A last idle runs what was posted after the condition turned true. waitFor(..., () ->
        // true) therefore idles the looper exactly once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The most recent activity start not yet taken, waiting for one. */
    public static Intent nextStarted() throws Exception {
        // The lambda can only capture an effectively final variable. Each call takes the intent
        // away, so the one it took is kept here.
        final Intent[] next = new Intent[1];
        waitFor("a started activity", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        // A missing start fails as an assertion rather than as a NullPointerException.
        assertNotNull(intent);
        // The cast is unchecked. A caller expecting another activity type gets a
        // ClassCastException where it uses the result.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Accepts the disclaimer through its screen, as on a first start; returns the login screen started next. */
    public static Intent acceptDisclaimer() throws Exception {
        // Launches the disclaimer directly, not through the launcher activity.
        Activity disclaimer = launch(new Intent(RuntimeEnvironment.getApplication(), STDisclaimer.class));
        disclaimer.findViewById(R.id.disclaimer_accept_button).performClick();
        nextStarted(); // the tour, on top
        // The login start is only reached after the tour has been taken.
        return nextStarted();
    }

    /** Types the credentials into the login screen and presses its button. */
    public static STLoginActivity typeLogin(String email, String password) throws Exception {
        STLoginActivity login = launch(acceptDisclaimer());
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Marks the account paid on the stand-in, logs in through the login screen and opens the main screen. */
    public static MainNavigationActivity loginPaid(String email, String password) throws Exception {
        // Fails the test unless the stub answers 200.
        assertEquals(200, stub("paid?email=" + email));
        typeLogin(email, password);
        Intent main = nextStarted();
        // The first start after the log-in must be the main screen.
        assertEquals(MainNavigationActivity.class.getName(), main.getComponent().getClassName());
        return launch(main);
    }

    /** Whether an alert with this message is showing. */
    public static boolean alertShown(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null message into "null", so a null message only matches
            // "null". Only showing AlertDialogs count.
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    /** Taps a child entry of the main screen's drawer (group and child positions as in the drawer). */
    public static void openDrawer(Activity main, int group, int child) throws Exception {
        // Packed positions are turned into flat list positions, which depend on which groups are
        // expanded.
        tapDrawer(main, ExpandableListView.getPackedPositionForChild(group, child));
        // Idles once so the page that the tap posted is put in place before the caller looks for
        // it.
        waitFor("the drawer page", () -> true);
    }

    /** Taps a group header of the main screen's drawer. */
    public static void openDrawerGroup(Activity main, int group) {
        // Unlike openDrawer, this does not idle the looper afterwards.
        tapDrawer(main, ExpandableListView.getPackedPositionForGroup(group));
    }

    private static void tapDrawer(Activity main, long packedPosition) {
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, drawer.getFlatListPosition(packedPosition), 0);
    }

    /** Opens Settings from the drawer and taps the row of the setting with this key; returns the page. */
    public static STPreferenceFragment tapSetting(MainNavigationActivity main, String key) throws Exception {
        // Group 5, child 0 is the drawer's Settings > App settings.
        openDrawer(main, 5, 0);
        STPreferenceFragment page = (STPreferenceFragment) main.getSupportFragmentManager().findFragmentByTag(STPreferenceFragment.TAG);
        ListView list = (ListView) page.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The comparison is by identity, so the adapter item must be the very Preference
            // object that the fragment holds.
            if (list.getAdapter().getItem(i) == page.findPreference(key)) {
                list.performItemClick(null, i, i);
                return page;
            }
        }
        throw new AssertionError(key + " is not shown");
    }

    /** Reads a test-only endpoint of the server stand-in; returns the body. */
    public static String stubGet(String call) throws Exception {
        try (Scanner in = new Scanner(new URL(STUB + call).openStream(), "UTF-8")) {
            // The "\A" delimiter reads the whole body as one token. An empty body gives "" because
            // hasNext is false.
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /** The whole state that the server stand-in holds (test-only endpoint). */
    public static JsonObject stubState() throws Exception {
        // The body must be a JSON object, or getAsJsonObject throws.
        return JsonParser.parseString(stubGet("state")).getAsJsonObject();
    }

    /** Posts to a test-only endpoint of the server stand-in; returns the status code. */
    public static int stub(String call) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(STUB + call).openConnection();
        c.setRequestMethod("POST");
        // Opening and closing the output stream sends the POST with an empty body.
        c.setDoOutput(true);
        c.getOutputStream().close();
        int code = c.getResponseCode();
        // For 400 and above, getInputStream throws, so the error stream is used. It may be null.
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        if (in != null) {
            // Only the status matters. The stream is closed unread.
            in.close();
        }
        return code;
    }
}
