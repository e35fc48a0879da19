/*
 * Opens the health score screen from the drawer twice. The first time it waits for the completion,
 * then checks the progress bar and the score. It draws the population graph onto an offscreen
 * canvas and reads back the text Robolectric recorded, then checks the three breakdown
 * percentages. The second time the statistics path is made to fail, and the test waits for the
 * empty-graph state. It then lifts the failure and touches the placeholder so the graph loads.
 */
package ch.ergon.feature.healthscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.healthscore.newgui.activities.STMeHealthScoreActivity;
import ch.ergon.feature.onboarding.gui.custom.STHSStatisticsGraph;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Health score from the drawer: the score, its breakdown and the completion loaded from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class STMeHealthScoreJobTest {

    @Test
    public void drawerOpensScoreWithBreakdownAndCompletion() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        // Drawer group 2, item 0 leads to the health score screen.
        AppTest.openDrawer(main, 2, 0);
        STMeHealthScoreActivity hs = AppTest.launch(AppTest.nextStarted());
        TextView completion = (TextView) hs.findViewById(R.id.me_completion_percentage);
        // The completion arrives asynchronously, so the other fields are read only after it shows;
        // "62%" matches the progress value of 62 checked next.
        AppTest.waitFor("the completion", () -> "62%".equals(completion.getText().toString()));

        assertEquals(62, ((ProgressBar) hs.findViewById(R.id.me_completion_progressBarHorizontal)).getProgress());
        assertEquals("700", ((TextView) hs.findViewById(R.id.hs_value)).getText().toString());
        STHSStatisticsGraph graph = (STHSStatisticsGraph) hs.findViewById(R.id.graph);
        // The graph must be on screen before its size is used, since Bitmap.createBitmap throws on
        // a zero width or height.
        AppTest.waitFor("the population graph", graph::isShown);
        Canvas canvas = new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888));
        graph.draw(canvas);
        // Each drawn text is wrapped in bars, e.g. "|A|B|", so the check below matches the "you"
        // label as a whole entry and not as part of a longer text.
        String drawn = "|";
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn += shadowOf(canvas).getDrawnTextEvent(i).text + "|";
        }
        // All drawn labels are passed as the failure message, so a miss shows what was drawn.
        assertTrue(drawn, drawn.contains("|" + hs.getString(R.string.onboarding_hs_graph_you) + "|"));
        assertEquals("70%", ((TextView) hs.findViewById(R.id.me_breakdown_feelings)).getText().toString());
        assertEquals("75%", ((TextView) hs.findViewById(R.id.me_breakdown_body)).getText().toString());
        assertEquals("63%", ((TextView) hs.findViewById(R.id.me_breakdown_lifestyle)).getText().toString());

        // The population graph fails to load; once the stand-in answers again (no path matches
        // ^$), a tap on the graph loads it.
        AppTest.stub("fail?path=/track/stat");
        // A fresh screen is opened so that its first graph request meets the failure set just
        // before.
        AppTest.openDrawer(main, 2, 0);
        STMeHealthScoreActivity again = AppTest.launch(AppTest.nextStarted());
        // The empty text becoming visible marks the failed graph load.
        AppTest.waitFor("the failed graph", () -> again.findViewById(R.id.graph_empty_text).getVisibility() == View.VISIBLE);
        AppTest.stub("fail?path=^$");
        // Only an ACTION_DOWN at (1,1) is sent to the no-data view; the wait below expects this to
        // start the reload.
        again.findViewById(R.id.graph_no_data_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppTest.waitFor("the graph", () -> again.findViewById(R.id.graph).getVisibility() == View.VISIBLE);
    }
}
