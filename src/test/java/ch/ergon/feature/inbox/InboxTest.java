package ch.ergon.feature.inbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.inbox.entity.STInboxMessage;
import ch.ergon.feature.inbox.newgui.activities.STInboxTypedListActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quentiq.tracker.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Inbox test helpers: opens the inbox and its lists, reads the stand-in's state, acts as another user. */
final class InboxTest {

    /**
     * Static helpers only; never instantiated.
     */
    private InboxTest() {
    }

    /** Opens the inbox from the drawer and waits until it holds the given number of messages. */
    static void openInbox(MainNavigationActivity main, int messages) throws Exception {
        // Inbox is drawer group 0. The wait needs exactly this many messages, so leftover or
        // missing ones fail it.
        AppTest.openDrawerGroup(main, 0);
        AppTest.waitFor(messages + " inbox messages", () -> STInboxMessageManager.getInstance().getSize() == messages);
    }

    /** Taps a group of the inbox overview and opens the list it starts. */
    static ActivityController<STInboxTypedListActivity> openList(MainNavigationActivity main, int group) throws Exception {
        main.findViewById(group).performClick();
        // setup runs create, start and resume, so the list is populated when this returns.
        return Robolectric.buildActivity(STInboxTypedListActivity.class, AppTest.nextStarted()).setup();
    }

    /** The message list of an opened list screen. */
    static ListView list(ActivityController<STInboxTypedListActivity> list) {
        return (ListView) list.get().findViewById(R.id.inbox_enhanced_list);
    }

    /** The list position of a message. */
    static int position(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (id.equals(((STInboxMessage) list.getAdapter().getItem(i)).getId())) {
                return i;
            }
        }
        // A missing message fails the test with its id, instead of returning a position that later
        // calls would misuse.
        throw new AssertionError("message " + id + " is not listed");
    }

    /** Taps a message in a list. */
    static void tap(ListView list, String id) {
        int i = position(list, id);
        // A real row view is passed as the clicked view for listeners that read it. The item id
        // equals the position.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Touches a view (down, then up). */
    static void touch(View view) {
        // Down and up share one time, so the pair reads as a tap, not a long press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Swipes a message's row sideways across the list. */
    static void swipe(ListView list, String id) throws Exception {
        int i = position(list, id);
        // Selecting scrolls the row into view. getChildAt counts only visible rows, hence the
        // first visible position is subtracted.
        list.setSelection(i);
        AppTest.waitFor("the list laid out", () -> list.getChildCount() > 0);
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The swipe starts 10 px from the left edge, passes a third of the width and ends 10 px
        // from the right. For a 480 px list the points are 10, 160 and 470.
        float[] xs = {10, list.getWidth() / 3f, list.getWidth() - 10};
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (float x : xs) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xs[2], y, 0));
    }

    /** The showing alert with this message. */
    static AlertDialog alert(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only shown AlertDialogs are checked. String.valueOf turns a null message into
            // "null", which matches no real message.
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        throw new AssertionError("no alert " + message);
    }

    /** A user as the stand-in holds it. */
    static JsonObject user(String email) throws Exception {
        return JsonParser.parseString(AppTest.stubGet("user?email=" + email)).getAsJsonObject();
    }

    /** A message the stand-in holds, by id. */
    static JsonObject message(String id) throws Exception {
        // Message ids are compared as strings.
        for (JsonElement e : AppTest.stubState().getAsJsonArray("entities")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no message " + id);
    }

    /** The last entity of this type that the app posted to the stand-in. */
    static JsonObject posted(String type) throws Exception {
        // Later matches overwrite earlier ones, so the last posted entity wins. Returns null if
        // none of this type was posted.
        JsonObject posted = null;
        for (JsonElement e : AppTest.stubState().getAsJsonArray("posted")) {
            if (type.equals(e.getAsJsonObject().get("type").getAsString())) {
                posted = e.getAsJsonObject();
            }
        }
        return posted;
    }

    /** Logs in to the stand-in as another (paid) user and posts synced entities as that user. */
    static void postAs(String email, String password, String entitiesJson) throws Exception {
        // The stub must mark the other user as paid before the log-in.
        assertEquals(200, AppTest.stub("paid?email=" + email));
        // The JSON is built by concatenation, so the email and password must contain no quotes or
        // backslashes.
        String token = JsonParser.parseString(post("/track/login", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}"))
                .getAsJsonObject().get("token").getAsString();
        // The log-in token authenticates the sync, so the entities arrive as that user's.
        post("/track/sync/entities", "{\"token\":\"" + token + "\",\"entities\":" + entitiesJson + "}");
    }

    private static String post(String path, String body) throws Exception {
        // These requests go straight to the service, past the app's own client.
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.service.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter returns the whole body as one token. An empty body throws
            // NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }
}
