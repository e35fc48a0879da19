/*
 * Shows a choice question where any number of options can be picked, and keeps the submit button
 * enabled only while at least one option is checked.
 */
package ch.ergon.feature.inbox.questionnaire.gui;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quentiq.tracker.R;

/**
 * Gui for {@link STChoiceQuestion} questions for nutrition.
 * 
 * 
 */
public class STNutritionMultipleChoiceActivity extends STNutritionChoiceQuestionActivity
{
    /**
     * Running count of checked rows, starting at zero and raised or lowered by each row's
     * listener.
     */
    private int noCheckBoxesChecked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nutrition_multiple_choice_view);

        onCreateEnd();
    }

    @Override
    protected void setHelpText()
    {
        ((TextView) findViewById(R.id.nutrition_question_description)).setText(R.string.nutrition_help_multi_choice);
    }

    @Override
    protected void updateGUI()
    {
        super.updateGUI();
        ImageView imageView = (ImageView) findViewById(R.id.nutrition_question_avatar_top_left_small);
        // Runs after the base class has rebuilt the rows, and picks the avatar by this activity's
        // runtime class.
        imageView.setImageDrawable(STAvatar.fromClass(getApplicationContext(), getClass()).getDrawable(getApplicationContext()));

    }

    @Override
    protected void setOnClickedChangeListener(STOptionButton answerField)
    {
        answerField.setOnCheckedChangeListener(new STOptionButton.OnCheckedChangedListener()
            {
                @Override
                public void onCheckedChanged(STOptionButton buttonView, boolean checked)
                {
                    // Example: checking two rows gives 2. Unchecking one leaves 1, so submit stays
                    // enabled. Unchecking the other gives 0, which disables submit.
                    if (checked)
                    {
                        noCheckBoxesChecked++;
                    }
                    else
                    {
                        noCheckBoxesChecked--;
                    }

                    if (noCheckBoxesChecked > 0)
                    {
                        getSubmitButton().setEnabled(true);
                    }
                    else
                    {
                        getSubmitButton().setEnabled(false);
                    }
                }
            });
    }

    @Override
    protected void setButtonStyle(CheckBox checkBox)
    {
        // Gives checkboxes passed in by the base class the inactive checkmark drawable.
        checkBox.setButtonDrawable(R.drawable.checkmark_inactive);
    }
}
