/*
 * Shows the hint attached to an answer option chosen earlier, then moves the questionnaire on when
 * the user submits. onCreate looks up the option from the answer value passed in the intent and
 * shows its hint text. It then waits for the first layout pass to check whether the text fits
 * above the avatar image, and if it doesn't, it swaps to a scrolling layout with the same text.
 * updateGUI hides the question parts that don't apply to a hint and enables submit at once,
 * because there is nothing to answer. The submit listener closes this screen and either asks the
 * manager's next question or ends the set and marks the answers read.
 */
package ch.ergon.feature.inbox.questionnaire.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.feature.inbox.questionnaire.entity.STAbstractOption;
import ch.ergon.feature.inbox.questionnaire.entity.STEmotion;
import ch.ergon.feature.inbox.questionnaire.entity.STTranslatedStrings;

import com.quentiq.tracker.R;

public class STNutritionHintActivity extends STNutritionAbstractActivity
{
    private static final String ANSWER_VALUE = "answerValue";
    /**
     * Serves as the "not passed" marker, so -1 can never be a valid answer value: it triggers the
     * exception in onCreate.
     */
    private static final int DEFAULT_ANSWER_VALUE = -1;

    /**
     * Height reserved for the avatar image when deciding whether the hint text fits on screen.
     */
    private static final int IMAGE_SIZE_DIP = 300;

    private STTranslatedStrings text;
    private STAbstractOption option;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nutrition_no_answer_view_no_scroll);

        final int answerValue = getIntent().getIntExtra(ANSWER_VALUE, DEFAULT_ANSWER_VALUE);
        if (answerValue == -1)
        {
            throw new IllegalArgumentException("No hint to display. Did you forget to set the answer value?");
        }

        option = getNutritionManager().getOptionOfAnswer(answerValue);
        text = option.getHint();

        final TextView initialQuestionView = (TextView) findViewById(R.id.nutrition_question);
        initialQuestionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // After layout the height of the text view is known
                initialQuestionView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Switch to the scrolling layout if the text does not fit above the image
                int questionTextHeight = initialQuestionView.getHeight();
                int displayHeightPixels = getResources().getDisplayMetrics().heightPixels;
                // Example: on a display 1920 px tall, if the helper gives 900 px for this size,
                // 1020 px remain. A text view 1100 px high then switches to the scrolling layout,
                // while one 800 px high stays.
                double availableTextArea = displayHeightPixels
                        - STGUIUtils.getPixelsForOneDip(getApplicationContext(), IMAGE_SIZE_DIP);



                if (questionTextHeight > availableTextArea)
                {
                    String questionStr = initialQuestionView.getText().toString();
                    // Replacing the content view drops the old views, so the text is copied out
                    // first and onCreateEnd runs again to set up the new layout.
                    setContentView(R.layout.nutrition_no_answer_view_with_scroll);
                    TextView newQuestionView = (TextView) STNutritionHintActivity.this
                            .findViewById(R.id.nutrition_question);
                    newQuestionView.setText(questionStr);
                    STNutritionHintActivity.this.onCreateEnd();
                }

            }
        });
        // This text is set after the listener is added, so the height measured in the listener is
        // the height of this hint text.
        initialQuestionView.setText(text.getTranslatedText().getText());

        onCreateEnd();
    }

    @Override
    protected View.OnClickListener getSubmitButtonListener()
    {
        return new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Finishing first means the next question screen, or the done screen, replaces
                    // this one instead of stacking on top of it.
                    STNutritionHintActivity.this.finish();
                    if (getNutritionManager().nextQuestion())
                    {
                        askQuestion(getNutritionManager().getCurrentQuestion());
                    }
                    else
                    {
                        // Reached when the manager has no further question: the set is closed
                        // first, and only then are its answers marked read.
                        done();
                        getNutritionManager().setCurrentAnswersRead();
                    }
                }
            };
    }

    @Override
    protected void updateGUI()
    {
        super.updateGUI();
        try
        {
            findViewById(R.id.nutrition_question_text).setVisibility(View.GONE);
            findViewById(R.id.nutritionPopupButtonQuestion).setVisibility(View.GONE);
            findViewById(R.id.nutrition_question_description).setVisibility(View.GONE);

            getSubmitButton().setEnabled(true);

            ((ImageView) findViewById(R.id.friend_icon)).setImageResource(R.drawable.nutrition_inbox_icon_large);

            ImageView img = (ImageView) findViewById(R.id.nutrition_question_avatar_bottom_center_large);

            // INVISIBLE rather than GONE keeps the image's space in the layout.
            if (option.getEmotion().equals(STEmotion.SILENCE))
            {
                img.setVisibility(View.INVISIBLE);
            }
            else
            {
                // Hints reuse the avatar of the no-answer screen.
                img.setImageDrawable(STAvatar.fromClass(getApplicationContext(), STNutritionNoAnswerActivity.class)
                        .getDrawable(getApplicationContext()));
                img.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
