/*
 * Answers a nutrition questionnaire reached from an inbox alert and checks the upload. Each
 * question is a separate activity started by the previous one; next() launches the started
 * activity and checks its class. choose() and options() read the option rows of the question form,
 * and submit() requires an enabled button. The answers are checked twice: first as the screens
 * offered by the earlier answers, then as the answer set posted to the stub.
 */
package ch.ergon.feature.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.inbox.newgui.activities.STInboxTypedListActivity;
import ch.ergon.feature.inbox.questionnaire.gui.STNutritionHintActivity;
import ch.ergon.feature.inbox.questionnaire.gui.STNutritionSliderQuestionActivity;
import ch.ergon.feature.inbox.questionnaire.gui.STNutritionSuccessActivity;
import ch.ergon.feature.inbox.questionnaire.guinew.STNutritionMultipleChoiceActivityNew;
import ch.ergon.feature.inbox.questionnaire.guinew.STNutritionNumericQuestionActivityNew;
import ch.ergon.feature.inbox.questionnaire.guinew.STNutritionSingleChoiceActivityNew;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The nutrition questionnaire: single and multiple choice (an option hidden by an earlier
 * answer), a numeric answer with its hint, a slider shown because of earlier answers (a
 * whitelisted choice, and a numeric answer outside the blacklisted option), the success screen,
 * all under the module's title; the answers reach the stand-in and the message is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class STNutritionQuestionnaireJobTest {

    /**
     * Fails unless the screen started by the last step is of the expected class.
     */
    private static <T extends Activity> T next(Class<T> screen) throws Exception {
        T activity = AppTest.launch(AppTest.nextStarted());
        assertEquals(screen, activity.getClass());
        return activity;
    }

    /**
     * Option rows are the children of the form's first child; each row's text view gives the label
     * in screen order.
     */
    private static List<String> options(Activity question) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) question.findViewById(R.id.nutritionForm)).getChildAt(0);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    private static void choose(Activity question, String option) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) question.findViewById(R.id.nutritionForm)).getChildAt(0);
        // The option must be listed: its index in options() picks the row that is touched.
        InboxTest.touch(rows.getChildAt(options(question).indexOf(option)));
    }

    private static void submit(Activity question) {
        View submit = question.findViewById(R.id.nutrition_submit_button);
        assertTrue(submit.isEnabled());
        submit.performClick();
    }

    @Test
    public void answersAreAskedInTurnUploadedAndTheMessageAnswered() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        InboxTest.openInbox(main, 23);
        ActivityController<STInboxTypedListActivity> alerts = InboxTest.openList(main, R.id.inbox_alerts_group);
        InboxTest.tap(InboxTest.list(alerts), "9010");
        // Launches the screen started by tapping the message; the first question follows from it.
        AppTest.launch(AppTest.nextStarted());

        STNutritionSingleChoiceActivityNew fruit = next(STNutritionSingleChoiceActivityNew.class);
        assertEquals("Nutrition questions", fruit.getSupportActionBar().getTitle());
        // Submit stays disabled until an option is chosen.
        assertFalse(fruit.findViewById(R.id.nutrition_submit_button).isEnabled());
        choose(fruit, "5 or more");
        submit(fruit);

        STNutritionMultipleChoiceActivityNew eaten = next(STNutritionMultipleChoiceActivityNew.class);
        // Only three options are listed here, because of the earlier fruit answer.
        assertEquals(List.of("Vegetables", "Whole grains", "Sweets"), options(eaten));
        choose(eaten, "Vegetables");
        // A second touch deselects Vegetables, leaving nothing chosen, so submit is disabled
        // again.
        choose(eaten, "Vegetables");
        assertFalse(eaten.findViewById(R.id.nutrition_submit_button).isEnabled());
        choose(eaten, "Vegetables");
        choose(eaten, "Sweets");
        submit(eaten);

        STNutritionNumericQuestionActivityNew water = next(STNutritionNumericQuestionActivityNew.class);
        ((NumberPicker) water.findViewById(R.id.number_picker)).setValue(3);
        submit(water);
        // The numeric answer leads to a hint screen before the next question.
        STNutritionHintActivity hint = next(STNutritionHintActivity.class);
        assertEquals("Aim for at least five glasses a day.", ((TextView) hint.findViewById(R.id.nutrition_question)).getText().toString());
        assertEquals("Nutrition questions", hint.getSupportActionBar().getTitle());
        submit(hint);

        // 3 glasses fall in the water question's option 0; the slider blacklists only option 1
        STNutritionSliderQuestionActivity snacks = next(STNutritionSliderQuestionActivity.class);
        assertEquals("Nutrition questions", snacks.getSupportActionBar().getTitle());
        SeekBar bar = (SeekBar) snacks.findViewById(R.id.nutritionSeekBar);
        // The bar is touched before its progress is set.
        InboxTest.touch(bar);
        bar.setProgress(7);
        submit(snacks);
        // The success screen's submit ends the questionnaire.
        submit(next(STNutritionSuccessActivity.class));

        // Pauses and resumes the alerts list before the test waits for the upload result.
        alerts.pause().resume();
        AppTest.waitFor("the answers on the stand-in", () -> InboxTest.message("9010").has("answered"));
        JsonObject posted = InboxTest.posted("NutritionAnswerSet");
        JsonArray answers = posted.getAsJsonArray("answers");
        assertEquals("9501", posted.get("id").getAsString());
        // One answerValues array per answer in the order asked; the picker's 3 and the slider's 7
        // are the third and fourth entries.
        assertEquals("[[3],[0,2],[3],[7],[]]", answerValues(answers));
    }

    private static String answerValues(JsonArray answers) {
        List<String> values = new ArrayList<String>();
        for (JsonElement a : answers) {
            values.add(a.getAsJsonObject().get("answerValues").toString());
        }
        // Spaces are removed from the list's toString, so [[3], [0,2]] compares as [[3],[0,2]].
        return values.toString().replace(" ", "");
    }
}
