/*
 * Base screen for the nutrition question flow. It holds the shared nutrition manager singleton,
 * and subclasses call onCreateEnd once their layout is in place so the action bar title, the
 * submit listener and the button text get applied. askQuestion starts whatever activity the
 * manager names for a question and passes on the message id and module title extras. Pressing back
 * finishes the screen and resets the manager's current question, so the thread restarts from the
 * beginning.
 */
package ch.ergon.feature.inbox.questionnaire.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ch.ergon.feature.inbox.gui.STInboxMessagesDetailsActivity;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionManager;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionQuestion;

import com.quentiq.tracker.R;

public abstract class STNutritionAbstractActivity extends STInboxMessagesDetailsActivity {
    public static final String QUESTION_MODULE_TITLE = "module_title";
    private final STNutritionManager nutritionManager = STNutritionManager.getInstance();
    private Button submitButton;

    protected STNutritionManager getNutritionManager() {
        return nutritionManager;
    }

    protected void askQuestion(STNutritionQuestion nutritionMessage) {
        // Only the class of the returned Activity instance is used, to build the intent. The
        // instance itself is never started.
        Activity activity = getNutritionManager().getResponsibleActivity(nutritionMessage);

        Intent intent = new Intent(this, activity.getClass());
        intent.putExtra("message_id", message.getId());
        // The module title is copied from this screen's own intent, so every following screen
        // shows the same action bar title.
        intent.putExtra(QUESTION_MODULE_TITLE, getIntent().getStringExtra(QUESTION_MODULE_TITLE));
        startActivity(intent);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The current question lives in the shared singleton, so it must be reset here or the next
        // entry into the flow would resume mid-thread.
        finish();
        // restart from beginning of question thread
        STNutritionManager.getInstance().resetCurrentQuestion();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after the content view is set, because setListeners and updateGUI look the submit
     * button up by id. Listeners are attached before the text is set.
     */
    protected void onCreateEnd() {
        actionBar.setTitle(getIntent().getStringExtra(QUESTION_MODULE_TITLE));

        setListeners();

        updateGUI();
    }

    protected void updateGUI() {
        submitButton = (Button) findViewById(R.id.nutrition_submit_button);
        String next = getString(R.string.nt_next);

        submitButton.setText(next);
    }

    /**
     * The button is looked up again here as well as in updateGUI, so the field is filled whichever
     * of the two runs first.
     */
    protected void setListeners() {
        submitButton = (Button) findViewById(R.id.nutrition_submit_button);
        submitButton.setOnClickListener(getSubmitButtonListener());
    }

    protected abstract View.OnClickListener getSubmitButtonListener();

    protected final Button getSubmitButton() {
        return submitButton;
    }
}
