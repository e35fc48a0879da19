package ch.ergon.feature.inbox.stress.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.feature.inbox.questionnaire.gui.STNutritionAbstractQuestionActivity;
import ch.ergon.feature.inbox.stress.entity.STMultiSliderQuestion;
import ch.ergon.feature.inbox.stress.entity.STQuestionSlider;
import ch.ergon.feature.inbox.stress.gui.custom.STQuestionSliderView;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that displays a number of sliders in the centre of the screen
 */
public class STMultiSliderActivity extends STNutritionAbstractQuestionActivity {

	/**
	 * Numeric offset for how far to the left the seek bar value has to be drawn
	 */
	private static final int SHOW_SLIDER_VALUE_OFFSET = 20;

	/**
	 * Multislider question that we need to display
	 */
	private STMultiSliderQuestion question;

	/**
	 * List of references to the views that display the options inside this question
	 */
	private List<STQuestionSliderView> optionViews;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stress_multislider_screen);
		// The cast assumes the manager's current question is a multislider question; any other
		// type throws ClassCastException here.
		question = (STMultiSliderQuestion) getNutritionManager().getCurrentQuestion();
		// Must exist before updateGUI, which appends one view per slider to this list.
		optionViews = new ArrayList<STQuestionSliderView>();
		updateGUI();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		optionViews.clear();
		super.onDestroy();
	}

	/**
	 * Adds the question text, question image and answer options to the layout
	 * 
	 * @see ch.ergon.feature.inbox.questionnaire.gui.STNutritionAbstractQuestionActivity#updateGUI()
	 */
	@Override
	protected void updateGUI() {
		super.updateGUI();

		// Proper title
		STGUIUtils.setGenericTopBarTitle(R.string.inbox_stress_title, STMultiSliderActivity.this);
		final ViewGroup contentView = (ViewGroup) findViewById(R.id.question_content);
		final List<STQuestionSlider> sliders = question.getSliders();
		// Views are added in slider order, so answers later follow the same order as
		// question.getSliders().
		for (final STQuestionSlider slider : sliders) {
			final STQuestionSliderView sliderView = getQuestionSliderView(slider);
			contentView.addView(sliderView);
			optionViews.add(sliderView);
		}
		contentView.requestLayout();

		final Button uploadBtn = (Button) findViewById(R.id.nutrition_submit_button);
		// Answers are recorded before the inherited submit behaviour runs, so the submission sees
		// all slider values.
		uploadBtn.setOnClickListener(new SubmitButtonListener() {
			@Override
			public void onClick(final View v) {
				addAnswerValues();
				super.onClick(v);
			}
		});
		uploadBtn.setEnabled(true);
		uploadBtn.setText(R.string.stress_navigation_bar_button_upload);
		getSubmitButton().setEnabled(true);
	}

	/**
	 * Add all the slider results as answers to the question.
	 */
	private void addAnswerValues() {
		// One answer per slider in display order; calling this twice would add every value again.
		for (final STQuestionSliderView view : optionViews) {
			addAnswerValue(view.getProgress());
		}
	}

	/**
	 * Used for creating the single slider views that fit within a number of them
	 */
	private STQuestionSliderView getQuestionSliderView(final STQuestionSlider slider) {
		final STQuestionSliderView view = new STQuestionSliderView(this);
		view.setQuestionText(slider.getQuestionText().getTranslatedText().getText());
		view.setMinText(slider.getMinText().getTranslatedText().getText());
		view.setMaxText(slider.getMaxText().getTranslatedText().getText());
		view.setMinImage(R.drawable.stress_slider_min);
		view.setMaxImage(R.drawable.stress_slider_max);
		view.setRange(slider.getMinValue(), slider.getMaxValue());
		view.showProgress(false);
		return view;
	}

	/**
	 * Calculate the position and value to be displayed within the seek bar
	 */
	protected void showSeekValue(final int width, final int x, final int y, final TextView seekBarValue) {
		// Positions at or beyond either edge of the bar are ignored, leaving the label where it
		// was.
		if (x > 0 && x < width) {
			final RelativeLayout.LayoutParams mLayoutParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Shifting left by the offset centres the value label over the thumb; at x = 50 the
			// left margin becomes 30.
			mLayoutParams.setMargins(x - SHOW_SLIDER_VALUE_OFFSET, y, 0, 0);
			seekBarValue.setLayoutParams(mLayoutParams);
		}
	}
}
