/*
 * Shows a nutrition questionnaire question where exactly one answer may be picked. Every option
 * button gets a listener that, on any change, flips the inner views of the touched option and
 * clears the look of every other option in the answer layout. It then marks the touched option
 * selected and enables submitting. Nothing in this class disables the submit button again. The
 * base choice-question activity builds the options and supplies the answer layout and the submit
 * button.
 */
package ch.ergon.feature.inbox.questionnaire.guinew;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import ch.ergon.feature.inbox.questionnaire.gui.STNutritionChoiceQuestionActivity;
import ch.ergon.feature.inbox.questionnaire.gui.STOptionButton;

import com.quentiq.tracker.R;

/**
 * This activity is used to display questionnaires question answers.
 * This is in particular answers of which exactly one can be selected.
 */
public class STNutritionSingleChoiceActivityNew extends STNutritionChoiceQuestionActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nutrition_single_choice_view_new);
		onCreateEnd();
	}

	@Override
	protected void setOnClickedChangeListener(STOptionButton check) {
		check.setOnCheckedChangeListener(new STOptionButton.OnCheckedChangedListener() {

			@Override
			public void onCheckedChanged(STOptionButton buttonView, boolean isChecked) {
				// Runs for both checked and unchecked events, because isChecked is never read.
				checkFieldsInside(buttonView);

				uncheckAllOthers(buttonView);

				buttonView.setSelected(true);

				getSubmitButton().setEnabled(true);
			}

		});
	}
	
	@Override
	protected void setButtonStyle(CheckBox checkBox) {
		// don't delete, we don't want any style on the checkbox
	}

	@Override
	protected void setHelpText() {
		TextView text = (TextView) findViewById(R.id.nutrition_question_description);
		text.setText(R.string.nt_instruction_single);
	}

	private void checkFieldsInside(STOptionButton buttonView) {
		CheckBox chb = (CheckBox) buttonView.findViewById(R.id.checkBox1);
		// Toggles the inner checkbox and the text's selected and pressed flags from whatever they
		// currently are.
		chb.setChecked(!chb.isChecked());
		TextView txt = (TextView) buttonView.findViewById(R.id.text);
		txt.setSelected(!txt.isSelected());
		txt.setPressed(!txt.isPressed());
	}

	private void uncheckFieldsInside(STOptionButton buttonView) {
		// Puts the inner views into the cleared state no matter how they were before.
		CheckBox chb = (CheckBox) buttonView.findViewById(R.id.checkBox1);
		chb.setChecked(false);
		TextView txt = (TextView) buttonView.findViewById(R.id.text);
		txt.setSelected(false);
		txt.setPressed(false);
	}

	private void uncheckAllOthers(STOptionButton buttonView) {
		final ViewGroup lin = getAnswerLayout();
		// Every child of the answer layout is cast to STOptionButton, so the layout must hold only
		// option buttons.
		for (int i = 0; i < lin.getChildCount(); i++) {
			STOptionButton answerField = (STOptionButton) lin.getChildAt(i);
			// Reference comparison skips the touched option; each other option has its own
			// highlight cleared, along with the highlight of its inner views.
			if (answerField != buttonView) {
				answerField.setSelected(false);
				answerField.setPressed(false);
				uncheckFieldsInside(answerField);
			}
		}
	}
}
