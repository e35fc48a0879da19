/*
 * Shows a nutrition questionnaire question answered with a number between the question's minimum
 * and maximum. Each GUI update sets the slider instruction text and sets up the number picker on a
 * zero-based scale. It also installs a submit listener that maps the picked value back into the
 * question's range before recording it. Helper methods place a value label beside a slider and
 * fill or hide the labels at the two ends of the slider from translated text.
 */
package ch.ergon.feature.inbox.questionnaire.guinew;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ergon.core.guinew.NumberPickerNew;
import ch.ergon.feature.inbox.questionnaire.entity.STNumericChoiceQuestion;
import ch.ergon.feature.inbox.questionnaire.entity.STTranslatedString;
import ch.ergon.feature.inbox.questionnaire.entity.STTranslatedStrings;
import ch.ergon.feature.inbox.questionnaire.gui.STNutritionAbstractQuestionActivity;

import com.quentiq.tracker.R;

public class STNutritionNumericQuestionActivityNew extends STNutritionAbstractQuestionActivity {

	/**
	 * Horizontal shift in pixels subtracted from the slider position when the value label is
	 * placed.
	 */
	private static final int SHOW_SLIDER_VALUE_OFFSET = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nutrition_numeric_view_new);
		onCreateEnd();
	}

	@Override
	protected void updateGUI() {
		super.updateGUI();
		// The current question is fetched on each update and held final, so the submit listener
		// below reads the bounds of this same question.
		final STNumericChoiceQuestion question = (STNumericChoiceQuestion) getNutritionManager().getCurrentQuestion();

		TextView helpText = (TextView) findViewById(R.id.nutrition_question_description);
		helpText.setText(R.string.nt_instruction_slider);

		// the picker works on an offset scale starting at 0
		int range = question.getMaxValue() - question.getMinValue();
		
		// The picker runs from 0 to range; for example, min 50 and max 200 give 0 to 150.
		final NumberPickerNew np = (NumberPickerNew) findViewById(R.id.number_picker);
		np.setMaxValue(range);
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);

		Button b = getSubmitButton();
		// Replaces any listener installed by an earlier update.
		b.setOnClickListener(new SubmitButtonListener() {
			@Override
			public void onClick(View v) {
				// Shifts the value back to the real scale: picking 30 with min 50 records 80. The
				// answer is added before the inherited submit handling runs.
				addAnswerValue(np.getValue() + question.getMinValue());
				super.onClick(v);
				
			}
		});
	}

	protected void showSeekValue(int width, int x, int y, TextView seekBarValue) {
		// Moves the label only while x lies strictly inside the slider width; at 0 or at width it
		// keeps its last position. For example, x = 100 gives a left margin of 80 and a top margin
		// of y.
		if (x > 0 && x < width) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(x - SHOW_SLIDER_VALUE_OFFSET, y, 0, 0);
			seekBarValue.setLayoutParams(params);
		}
	}

	private void showSliderMinText(STTranslatedStrings message) {
		TextView min = (TextView) findViewById(R.id.nutrition_slider_min);
		// Uses the message's translated text; the max label below is filled the same way.
		STTranslatedString text = message.getTranslatedText();
		showSliderText(min, text);

	}

	private void showSliderMaxText(STTranslatedStrings message) {
		TextView max = (TextView) findViewById(R.id.nutrition_slider_max);
		STTranslatedString text = message.getTranslatedText();
		showSliderText(max, text);
	}

	private void showSliderText(TextView min, STTranslatedString text) {
		// A missing translation hides the label with GONE, so the label also stops taking up space
		// in the layout.
		if (text != null) {
			min.setText(text.getText());
		} else {
			min.setVisibility(View.GONE);
		}
	}
}
