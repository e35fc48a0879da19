/*
 * Collects the user's height during onboarding, either in centimetres or in feet plus inches, and
 * stores it in meters on the shared sign-up data. A unit picker chooses the mode, and
 * updateMetricPickerView reconfigures the whole-part picker's range and default and shows or hides
 * the inch picker and its separator. initUI must bind the separator and both value pickers before
 * initPickers runs, because the unit picker's change listener and the first view update use them.
 * On Next, saveData records the unit system and the height, then the same sign-up data goes to the
 * weight step.
 */
package ch.ergon.feature.onboarding.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ch.ergon.STApplication;
import ch.ergon.core.basics.STUnitSystem;
import ch.ergon.feature.onboarding.entity.STSignUpData;

import com.michaelnovakjr.numberpicker.NumberPicker;
import com.quentiq.tracker.R;

public class STOnboardingStep4Activity extends STBaseOnboardingActivity {

	/**
	 * The picker shows name() as its labels and its current index is mapped back through values(),
	 * so the constant order must stay cm at position 0 and ft at position 1.
	 */
	private enum HeightAbbr {
		/**
		 * The constructor argument is read from application resources when the enum is first used,
		 * so STApplication.getAppContext() must already return a context by then.
		 */
		cm(STApplication.getAppContext().getString(R.string.settings_units_useImperial)),
		ft(STApplication.getAppContext().getString(R.string.settings_units_useMetric));

		private String system;

		HeightAbbr(String s) {
			system = s;
		}

		public String getSystem() {
			return system;
		}

	}

	// **************************** UI elements
	private NumberPicker metricPicker;
	private NumberPicker wholePartPicker;
	private NumberPicker decPartPicker;
	private TextView pickersSeparator;

	// **************************** vars

	private static final int METRIC_H_RANGE_START = 64;
	private static final int METRIC_H_RANGE_END = 229;
	private static final int METRIC_H_DEF = 170;
	private static final int IMPERIAL_H_RANGE_START = 2;
	private static final int IMPERIAL_H_RANGE_START_DEC = 0;
	private static final int IMPERIAL_H_RANGE_END = 7;
	private static final int IMPERIAL_H_RANGE_END_DEC = 11;
	private static final int IMPERIAL_H_DEF = 6;
	private static final int IMPERIAL_H_DEF_DEC = 0;
	/**
	 * Centimetres per inch and per foot, used by getHeigthInMeters to turn the imperial pickers
	 * into centimetres.
	 */
	private static final float SM_IN_INCH = 2.54f;
	private static final float SM_IN_FOOT = 30.48f;

	// ********************* actions ********************
	public static void start(final Context ctx, final STSignUpData data) {
		// The sign-up data travels in the "data" extra, so its type must be one that putExtra
		// accepts.
		Intent intent = new Intent(ctx, STOnboardingStep4Activity.class);
		intent.putExtra("data", data);
		ctx.startActivity(intent);
	}

	// ********************* lifecycle ********************

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onboarding_step4_screen);
		initUI();
	}

	// ********************* actions/response **************

	@Override
	protected void onNextButtonClicked() {
		// Saving first means the data handed to the next step already holds the height and unit
		// system.
		saveData();

		STOnboardingStep5Activity.start(this, getSignUpData());
	}

	@Override
	protected void initUI() {
		super.initUI();

		pickersSeparator = (TextView) findViewById(R.id.pickers_separator);

		wholePartPicker = (NumberPicker) findViewById(R.id.picker_whole);
		decPartPicker = (NumberPicker) findViewById(R.id.picker_dec);

		initPickers();

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// After a restore the pickers are rebuilt: the unit picker is set again from the country
		// and the value pickers return to their defaults.
		super.onRestoreInstanceState(savedInstanceState);
		initPickers();
	}

	private void initPickers() {
		metricPicker = (NumberPicker) findViewById(R.id.picker_metric);
		metricPicker.setRange(0, 1, new String[] { HeightAbbr.cm.name(), HeightAbbr.ft.name() });
		metricPicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
			@Override
			public void onChanged(NumberPicker picker, int oldVal, int newVal) {
				updateMetricPickerView();
			}

		});

		// Only the country "USA" starts in feet and inches; any other country, or null, starts in
		// centimetres.
		if ("USA".equals(getSignUpData().getCountry())) {
			metricPicker.setCurrent(HeightAbbr.ft.ordinal());
		} else {
			metricPicker.setCurrent(HeightAbbr.cm.ordinal());
		}

		updateMetricPickerView();
	}

	private float getHeigthInMeters() {
		int res;

		// Worked example: 5 ft 10 in gives 5*30.48 + 10*2.54 = 177.8, the int cast truncates it to
		// 177, and 1.77 m is returned; metric 170 returns 1.7.
		if (HeightAbbr.values()[metricPicker.getCurrent()].equals(HeightAbbr.ft)) {// inches & foots
			res = (int) (wholePartPicker.getCurrent() * SM_IN_FOOT + decPartPicker.getCurrent() * SM_IN_INCH);
		} else {// cm
			res = wholePartPicker.getCurrent();
		}

		return res * 0.01f;
	}

	@Override
	protected void saveData() {
		if (HeightAbbr.values()[metricPicker.getCurrent()].equals(HeightAbbr.ft)) {
			getSignUpData().setGeneralUS(STUnitSystem.AMERICAN);
		} else {
			getSignUpData().setGeneralUS(STUnitSystem.METRIC);
		}
		getSignUpData().setHeightM(getHeigthInMeters());
	}

	private void updateMetricPickerView() {
		// Every unit switch also resets the value pickers to that unit's default, so a height
		// chosen before switching is not carried over.
		if (HeightAbbr.values()[metricPicker.getCurrent()].equals(HeightAbbr.ft)) {// inches & foots
			pickersSeparator.setVisibility(View.VISIBLE);
			decPartPicker.setVisibility(View.VISIBLE);

			decPartPicker.setRange(IMPERIAL_H_RANGE_START_DEC, IMPERIAL_H_RANGE_END_DEC);
			decPartPicker.setCurrent(IMPERIAL_H_DEF_DEC);

			wholePartPicker.setRange(IMPERIAL_H_RANGE_START, IMPERIAL_H_RANGE_END);
			wholePartPicker.setCurrent(IMPERIAL_H_DEF);
		} else {
			pickersSeparator.setVisibility(View.GONE);
			decPartPicker.setVisibility(View.GONE);

			wholePartPicker.setRange(METRIC_H_RANGE_START, METRIC_H_RANGE_END);
			wholePartPicker.setCurrent(METRIC_H_DEF);
		}
		// Asks for a new layout after the separator and the inch picker may have changed
		// visibility.
		pickersSeparator.requestLayout();
	}
}
