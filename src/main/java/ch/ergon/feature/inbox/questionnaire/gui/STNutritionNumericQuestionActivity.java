/*
 * Asks a numeric question with a seek bar and records the chosen value. updateGUI maps the
 * question's min to max range onto the bar, starting at the middle. For slider questions it also
 * fills the end labels. A touch listener enables submit and moves a value label to follow the
 * finger. The submit listener adds progress plus min as the answer before the base listener runs.
 * showSeekValue, showSliderMinText and showSliderMaxText are the helpers for placing that label
 * and filling the end labels.
 */
package ch.ergon.feature.inbox.questionnaire.gui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ch.ergon.feature.inbox.questionnaire.entity.STNumericChoiceQuestion;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionQuestionType;
import ch.ergon.feature.inbox.questionnaire.entity.STSliderQuestion;
import ch.ergon.feature.inbox.questionnaire.entity.STTranslatedString;
import ch.ergon.feature.inbox.questionnaire.entity.STTranslatedStrings;

import com.quentiq.tracker.R;

/**
 * Class used for displaying numeric questions in the get nutrition questionnaire.
 * 
 */
public class STNutritionNumericQuestionActivity extends STNutritionAbstractQuestionActivity
{

    /**
     * Pixels subtracted from the touch position when placing the value label, so the label's left
     * edge sits this far left of the finger.
     */
    private static final int SHOW_SLIDER_VALUE_OFFSET = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nutrition_numeric_view);

        onCreateEnd();
    }

    @Override
    protected void updateGUI()
    {
        super.updateGUI();

        final STNumericChoiceQuestion question = (STNumericChoiceQuestion) getNutritionManager().getCurrentQuestion();
        ((TextView) findViewById(R.id.nutrition_question_description)).setText(R.string.nt_instruction_slider);

        // Only slider questions carry end labels; for other numeric questions the min and max
        // labels keep whatever the layout defines.
        if (question.getType() == STNutritionQuestionType.SLIDER)
        {
            STSliderQuestion sliderQuestion = (STSliderQuestion) question;
            showSliderMinText(sliderQuestion.getMinText());
            showSliderMaxText(sliderQuestion.getMaxText());
        }

        final SeekBar sb = (SeekBar) findViewById(R.id.nutritionSeekBar);
        final TextView seekBarValue = (TextView) findViewById(R.id.nutritionSeekBarValue);
        // The bar runs from 0 to max minus min, and a value is progress plus min. Example: min 1
        // and max 10 give a range of 9; the starting progress 9 / 2 = 4 maps to the value 5.
        int range = question.getMaxValue() - question.getMinValue();
        sb.setMax(range);
        sb.setProgress(range / 2);

        final Button b = getSubmitButton();

        sb.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Submit becomes enabled on the first touch of the bar, including a plain tap.
                    b.setEnabled(true);
                    // This listener runs before the seek bar handles the event, so the progress
                    // read here is the value before this touch moves the thumb.
                    int progress = sb.getProgress() + ((STNumericChoiceQuestion) getCurrentQuestion()).getMinValue();
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        seekBarValue.setText(String.valueOf(progress).toCharArray(), 0,
                                String.valueOf(progress).length());
                    }
                    else if (event.getAction() == MotionEvent.ACTION_MOVE)
                    {
                        seekBarValue.setText(String.valueOf(progress).toCharArray(), 0,
                                String.valueOf(progress).length());
                    }

                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        showSeekValue(sb.getWidth(), (int) event.getX(), seekBarValue.getTop(), seekBarValue);
                    }
                    else if (event.getAction() == MotionEvent.ACTION_MOVE)
                    {
                        showSeekValue(sb.getWidth(), (int) event.getX(), seekBarValue.getTop(), seekBarValue);
                    }
                    // Returning false lets the seek bar still handle the touch and move its thumb.
                    return false;
                }
            });

        b.setOnClickListener(new SubmitButtonListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Uses the same mapping as the label: with min 1 and progress 4, the recorded
                    // answer is 5.
                    addAnswerValue(sb.getProgress() + question.getMinValue());
                    super.onClick(v);
                }
            });

        ImageView img = (ImageView) findViewById(R.id.nutrition_question_avatar_bottom_center_large);
        img.setImageDrawable(STAvatar.fromClass(getApplicationContext(), getClass()).getDrawable(getApplicationContext()));

    }

    /**
     * Shows the slider value of the moving seek button.
     * 
     * @param width
     *        the width
     * @param x
     *        the x
     * @param top
     *        the top
     * @param seekBarValue
     *        the seek bar value
     */
    protected void showSeekValue(int width, int x, int top, final TextView seekBarValue)
    {
        // Touches at or beyond the bar's edges leave the label where it was.
        if ((x > 0) && (x < width))
        {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Example: a touch at x 150 puts the label's left margin at 130, with the top kept at
            // the label's current top.
            params.setMargins(x - SHOW_SLIDER_VALUE_OFFSET, top, 0, 0);

            // New params carry no alignment rules, so the label is placed only by these margins
            // inside its RelativeLayout parent.
            seekBarValue.setLayoutParams(params);
        }
    }

    /**
     * Shows slider min text.
     * 
     * @param message
     *        the message
     */
    private void showSliderMinText(STTranslatedStrings message)
    {
        TextView min = (TextView) findViewById(R.id.nutrition_slider_min);
        STTranslatedString text = message.getTranslatedText();
        showSliderText(min, text);
    }

    /**
     * Shows slider max text.
     * 
     * @param message
     *        the message
     */
    private void showSliderMaxText(STTranslatedStrings message)
    {
        TextView max = (TextView) findViewById(R.id.nutrition_slider_max);
        STTranslatedString text = message.getTranslatedText();
        showSliderText(max, text);
    }

    /**
     * Shows slider text.
     * 
     * @param min
     *        the min
     * @param text
     *        the text
     */
    private void showSliderText(TextView min, STTranslatedString text)
    {
        // A missing translation hides the label instead of leaving the text from the layout.
        if (text != null)
        {
            min.setText(text.getText());
        }
        else
        {// Hide if no text present
            min.setVisibility(View.GONE);
        }
    }
}
