/*
 * Answers the stress questionnaire by real touch input. The drag helper turns a target value into
 * an x position on a SeekBar and replays a down, move, move and up gesture. The test sets the
 * three sliders, submits them and dismisses the thanks screen, then pauses and resumes the alerts
 * list. Only once message 9011 is marked answered does it check the posted answer values and the
 * stress value stored for the user.
 */
package ch.ergon.feature.inbox;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.inbox.newgui.activities.STInboxTypedListActivity;
import ch.ergon.feature.inbox.questionnaire.gui.STNutritionNoAnswerActivity;
import ch.ergon.feature.inbox.stress.gui.STMultiSliderActivity;

import com.google.gson.JsonObject;
import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The stress questionnaire: three sliders are set by dragging, the answers are uploaded and set today's stress level. */
@RunWith(RobolectricTestRunner.class)
public class STStressQuestionnaireJobTest {

    /** Drags a slider's thumb to the given value. */
    private static void drag(SeekBar bar, int value) {
        float y = bar.getHeight() / 2f;
        // Maps the value linearly onto the track between the paddings. For example, width 500,
        // paddings of 20 each, max 10 and value 8 give 20 + 460 * 8 / 10 = 388.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * value / (float) bar.getMax();
        long t = SystemClock.uptimeMillis();
        // The down event lands 60 px away from the target, to the right when x is under 60 so it
        // stays on the bar, so that the moves which follow change the position.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x < 60 ? x + 60 : x - 60, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Fails if the touch position rounds to a neighbouring step.
        assertEquals(value, bar.getProgress());
    }

    @Test
    public void slidersAreUploadedAndSetTodaysStress() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        InboxTest.openInbox(main, 23);
        ActivityController<STInboxTypedListActivity> alerts = InboxTest.openList(main, R.id.inbox_alerts_group);
        InboxTest.tap(InboxTest.list(alerts), "9011");
        AppTest.launch(AppTest.nextStarted());
        // The first launch is a screen shown before the sliders, and the second is the slider
        // screen itself.
        STMultiSliderActivity sliders = AppTest.launch(AppTest.nextStarted());
        ViewGroup content = (ViewGroup) sliders.findViewById(R.id.question_content);
        // There are three question rows, and child 1 is identified by its question text.
        assertEquals(3, content.getChildCount());
        assertEquals("Tiredness", ((TextView) content.getChildAt(1).findViewById(R.id.question_text)).getText().toString());
        int[] values = {8, 2, 5};
        for (int i = 0; i < values.length; i++) {
            drag((SeekBar) content.getChildAt(i).findViewById(R.id.nutritionSeekBar), values[i]);
        }
        sliders.findViewById(R.id.nutrition_submit_button).performClick();
        STNutritionNoAnswerActivity thanks = AppTest.launch(AppTest.nextStarted());
        thanks.findViewById(R.id.nutrition_submit_button).performClick();

        alerts.pause().resume();
        AppTest.waitFor("the answers on the stand-in", () -> InboxTest.message("9011").has("answered"));
        JsonObject posted = InboxTest.posted("StressAnswerSet");
        // The dragged values must arrive in row order as the first answer's answerValues.
        assertEquals("[8,2,5]", posted.getAsJsonArray("answers").get(0).getAsJsonObject().get("answerValues").toString());
        // For the answers 8, 2 and 5, the second element of the user's first stress entry must be
        // 50.
        assertEquals(50, InboxTest.user("anna@mail.example").getAsJsonArray("stress").get(0).getAsJsonArray().get(1).getAsInt());
    }
}
