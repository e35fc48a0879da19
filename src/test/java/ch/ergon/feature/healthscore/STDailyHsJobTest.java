/*
 * Opens each of five health screens twice, once as an activity from the Me list and once as a
 * fragment from the drawer, and applies the same checks to both. SCREENS holds, per screen, the Me
 * list position, the drawer group and child, the chart bridge method, a fragment of its data and
 * the wheel text. check finds the WebView chart in the screen's view tree and calls the named
 * method on its JavaScript interface by reflection. Two extra checks are keyed on the Me position.
 */
package ch.ergon.feature.healthscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.core.utils.DateUtils;

import com.quentiq.tracker.R;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Daily steps, feelings, nutrition, my body and stress, each from the Me page (activity) and from the
 * drawer (fragment): the values loaded from the stand-in reach the chart page and the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class STDailyHsJobTest {

    /** Me page entry, drawer group and child, chart page call, a part of its answer, wheel text at the end. */
    private static final Object[][] SCREENS = {
        {4, 2, 3, "getSuperUserData", "[6230, 11250, 9480, 7020, 12890, 8110, 5400, 9900]", "75%"},
        {5, 2, 4, "getUserData", "[210.0, 205.0, 200.0, 198.0", "70%"},
        {6, 1, 2, "getUserData", "[60.0, 58.0, 58.0, 55.0", "60%"},
        {7, 2, 5, "getSuperUserData", "60.5, 60.4, 60.2]", "75%"},
        {8, 1, 3, "getSuperUserData", "\"long_term\":\"[46.0, 46.0, 46.0, 45.0, 45.0, 44.0, 44.0, 43.0, 42.0]\"", "55%"},
    };

    /**
     * Depth-first search for the first WebView under view. It returns null when none exists yet,
     * which the wait in check relies on.
     */
    private static WebView chart(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = chart(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void check(View screen, Object[] expected) throws Exception {
        AppTest.waitFor("the chart", () -> chart(screen) != null);
        // The shadow WebView keeps added JavaScript interfaces in a private map that reflection
        // reads. The first value is taken as the chart bridge, so each screen is expected to
        // register one.
        Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(chart(screen)), "javascriptInterfaces");
        Object bridge = bridges.values().iterator().next();
        // The method is looked up by name with no parameters; e.g. for the first row,
        // getSuperUserData must return text containing the eight step counts.
        String data = (String) bridge.getClass().getMethod((String) expected[3]).invoke(bridge);
        assertTrue(data, data.contains((String) expected[4]));
        // Me position 8 is checked for a dates field holding a JSON array, whose first date must
        // be below its last.
        if ((int) expected[0] == 8) {
            JSONArray dates = new JSONArray(new JSONObject(data).getString("dates"));
            assertTrue("oldest first, as the values", dates.getLong(0) < dates.getLong(dates.length() - 1));
        }
        // For Me position 5, the last-update text must show today's date in the format DateUtils
        // produces from seconds.
        if ((int) expected[0] == 5) {
            String today = DateUtils.formatDateDMYFromSeconds(System.currentTimeMillis() / 1000);
            assertEquals("last update", today, ((TextView) screen.findViewById(R.id.feelings_last_update_text)).getText().toString());
        }
        View wheel = screen.findViewById(R.id.steps_circle_progress);
        // The wheel's text is read from its private text field by reflection, and the wait lasts
        // until it reaches the expected value, e.g. 75%.
        AppTest.waitFor("the wheel", () -> expected[5].equals(ReflectionHelpers.getField(wheel, "text")));
    }

    @Test
    public void loadedValuesReachChartAndTexts() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        ListView me = (ListView) main.findViewById(R.id.me_subdirs_list);
        for (Object[] screen : SCREENS) {
            me.performItemClick(null, (int) screen[0], 0);
            // android.R.id.content is the root of the launched activity's layout, so the chart
            // search stays within that screen.
            check(AppTest.launch(AppTest.nextStarted()).findViewById(android.R.id.content), screen);
        }
        for (Object[] screen : SCREENS) {
            AppTest.openDrawer(main, (int) screen[1], (int) screen[2]);
            // In the drawer pass the page is shown inside content_frame, so the chart is searched
            // there.
            check(main.findViewById(R.id.content_frame), screen);
        }
    }
}
