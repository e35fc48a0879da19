/*
 * Builds the answer list for a choice question and turns the user's picks into answer values when
 * the user submits. updateGUI clears the form container and inflates a fresh answer layout into
 * it. It then adds one row for each option the manager's current answers allow. Each row gets its
 * text, its option as tag, a popup and a check listener from the subclass. The answer layout is
 * kept in a field so subclasses can reach the rows through getAnswerLayout. Subclasses also supply
 * the help text and the checkbox style.
 */
package ch.ergon.feature.inbox.questionnaire.gui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.feature.inbox.questionnaire.entity.STChoiceQuestion;
import ch.ergon.feature.inbox.questionnaire.entity.STOption;

import com.quentiq.tracker.R;

public abstract class STNutritionChoiceQuestionActivity extends STNutritionAbstractQuestionActivity {

    /**
     * Null until the first updateGUI and replaced on every rebuild, so getAnswerLayout returns the
     * rows currently on screen.
     */
    private ViewGroup answerLayout = null;

    protected ViewGroup getAnswerLayout() {
        return answerLayout;
    }

    @Override
    protected void updateGUI() {
        super.updateGUI();
        final STChoiceQuestion question = (STChoiceQuestion) getNutritionManager().getCurrentQuestion();
        setHelpText();
        final ViewGroup workoutFormLayout = (ViewGroup) findViewById(R.id.nutritionForm);

        LayoutInflater inflater = getLayoutInflater();
        STOptionButton currCheckBox = null;

        workoutFormLayout.removeAllViews();
        answerLayout = (ViewGroup) inflater.inflate(R.layout.nutrition_multiple_choice_question_form_new, null);
        workoutFormLayout.addView(answerLayout);
        final ViewGroup linLayout = answerLayout;
        // Leaves only option rows in this layout, which the submit listener depends on because it
        // casts every child to STOptionButton.
        linLayout.removeAllViews();

        // Only options whose preconditions hold for the answers given so far get a row; an empty
        // result leaves the list with no rows.
        for (STOption option : question.getOptionsWithPreconditions(getNutritionManager().getAnswers())) {
            // The cast holds only while the root view of the row layout is an STOptionButton.
            currCheckBox = (STOptionButton) getRow(inflater, linLayout);
            setCheckbox(option, currCheckBox);
            setPopup(option, currCheckBox);
            setOnClickedChangeListener(currCheckBox);
        }

        setSubmitButton(linLayout);
        ImageView imageView = (ImageView) findViewById(R.id.nutrition_question_avatar_top_left_small);
    }

    protected abstract void setHelpText();

    private ViewGroup getRow(LayoutInflater inflater, final ViewGroup linLayout) {
        ViewGroup answerField = (ViewGroup) inflater.inflate(R.layout.nutrition_multiple_choice_question_button_new, null);
        linLayout.addView(answerField);

        return answerField;
    }

    private void setCheckbox(STOption option, STOptionButton answerField) {
        TextView txt = (TextView) answerField.findViewById(R.id.text);
        txt.setText(option.getText().getTranslatedText().getText());
        // The option stored as tag is what the submit listener reads back later to get the option
        // index.
        answerField.setTag(option);
    }

    private void setPopup(STOption option, STOptionButton answerField) {
        Button popupButton = (Button) answerField.findViewById(R.id.nutritionPopupButton);

        showPopup(popupButton, option, option.getText());
    }

    protected abstract void setOnClickedChangeListener(STOptionButton check);

    protected abstract void setButtonStyle(CheckBox checkBox);

    private void setSubmitButton(final ViewGroup linLayout) {
        getSubmitButton().setOnClickListener(new SubmitButtonListener() {
            @Override
            public void onClick(View v) {
                int count = linLayout.getChildCount();
                View v1 = null;

                // Each checked row adds its option's index, in row order; if no row is checked,
                // nothing is added before the base listener runs.
                for (int i = 0; i < count; i++) {
                    v1 = linLayout.getChildAt(i);
                    STOptionButton detailLayout = (STOptionButton) v1;
                    if (detailLayout.isChecked()) {
                        addAnswerValue(((STOption) detailLayout.getTag()).getIndex());
                    }
                }
                // The answers are added first, so they are already recorded when the base listener
                // does its own handling.
                super.onClick(v);
            }
        });
    }
}
