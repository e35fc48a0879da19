/*
 * Shows a choice question where only one option can be picked: tapping a row deselects every other
 * row and leaves the tapped row selected.
 */
package ch.ergon.feature.inbox.questionnaire.gui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quentiq.tracker.R;

/**
 * Gui for {@link STChoiceQuestion} questions for nutrition.
 * 
 * 
 */
public class STNutritionSingleChoiceActivity extends STNutritionChoiceQuestionActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nutrition_single_choice_view);

        onCreateEnd();
    }

    @Override
    protected void setOnClickedChangeListener(STOptionButton answerField) {
        answerField.setOnCheckedChangeListener(new STOptionButton.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(STOptionButton buttonView, boolean isChecked) {
                // The other rows are cleared first, so only the tapped row stays selected.
                STNutritionSingleChoiceActivity.this.uncheckAllOthers(buttonView);
                // Selection is forced even when the row's own toggle has just cleared it, so
                // tapping the selected row again keeps it selected and submit enabled.
                buttonView.setSelected(true);
                getSubmitButton().setEnabled(true);
            }
        });
    }

    @Override
    protected void setHelpText() {
        ((TextView) findViewById(R.id.nutrition_question_description)).setText(R.string.nt_instruction_single);
    }

    @Override
    protected void setButtonStyle(CheckBox checkBox) {
    }

    /**
     * Walks the rows of the answer layout and clears the selected and pressed states on each one
     * except the tapped row, compared by identity.
     */
    private void uncheckAllOthers(STOptionButton buttonView) {
        ViewGroup lin = getAnswerLayout();
        for (int i = 0; i < lin.getChildCount(); i++) {
            STOptionButton answerField = (STOptionButton) lin.getChildAt(i);
            if (answerField != buttonView) {
                answerField.setSelected(false);
                answerField.setPressed(false);
            }
        }
    }
}
