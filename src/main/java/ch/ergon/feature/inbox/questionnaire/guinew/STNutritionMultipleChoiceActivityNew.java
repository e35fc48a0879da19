/*
 * Shows a nutrition questionnaire question whose answers can be ticked in any combination. Each
 * option button gets a listener that copies its checked state onto the option's inner checkbox and
 * text views. The same listener keeps a running count of ticked options, and that count alone
 * decides whether the submit button is enabled. The base choice-question activity supplies the
 * option buttons, the submit button and the rest of the screen logic.
 */
package ch.ergon.feature.inbox.questionnaire.guinew;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import ch.ergon.feature.inbox.questionnaire.gui.STNutritionChoiceQuestionActivity;
import ch.ergon.feature.inbox.questionnaire.gui.STOptionButton;

import com.quentiq.tracker.R;

public class STNutritionMultipleChoiceActivityNew extends STNutritionChoiceQuestionActivity {

	/**
	 * Number of options currently ticked, changed only by the listener below; for example, ticking
	 * two options and unticking one leaves 1, so submitting stays possible.
	 */
	private int noCheckBoxesChecked = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflates the same layout resource as the single-choice screen before handing over to
		// onCreateEnd from the base activity.
		setContentView(R.layout.nutrition_single_choice_view_new);
		onCreateEnd();
	}

	@Override
	protected void setHelpText() {
		TextView text = (TextView) findViewById(R.id.nutrition_question_description);
		text.setText(R.string.nutrition_help_multi_choice);
	}

	@Override
	protected void updateGUI() {
		super.updateGUI();
	}

	@Override
	protected void setOnClickedChangeListener(STOptionButton check) {
		check.setOnCheckedChangeListener(new STOptionButton.OnCheckedChangedListener() {

			@Override
			public void onCheckedChanged(STOptionButton buttonView, boolean isChecked) {
				// A tick updates the inner views and then counts up; an untick counts down and
				// then clears the inner views.
				if (isChecked) {
					checkFieldsInside(buttonView);
					noCheckBoxesChecked++;
				} else {
					noCheckBoxesChecked--;
					uncheckFieldsInside(buttonView);
				}

				// submitting is only possible while at least one option is checked
				if (noCheckBoxesChecked > 0) {
					getSubmitButton().setEnabled(true);
				} else {
					getSubmitButton().setEnabled(false);
				}
			}
		});
	}

	private void uncheckFieldsInside(STOptionButton buttonView) {
		// Forces the inner checkbox and text back to the cleared look, whatever state they were in
		// before.
		CheckBox chb = (CheckBox) buttonView.findViewById(R.id.checkBox1);
		chb.setChecked(false);
		TextView txt = (TextView) buttonView.findViewById(R.id.text);
		txt.setSelected(false);
		txt.setPressed(false);
	}

	private void checkFieldsInside(STOptionButton buttonView) {
		CheckBox chb = (CheckBox) buttonView.findViewById(R.id.checkBox1);
		// Flips the inner checkbox and the text's selected and pressed flags relative to their
		// current state, rather than setting them outright.
		chb.setChecked(!chb.isChecked());
		TextView txt = (TextView) buttonView.findViewById(R.id.text);
		txt.setSelected(!txt.isSelected());
		txt.setPressed(!txt.isPressed());
	}
	
	@Override
	protected void setButtonStyle(CheckBox checkBox) {
		// Gives each option's checkbox the inactive checkmark drawable.
		checkBox.setButtonDrawable(R.drawable.checkmark_inactive);
	}
}
