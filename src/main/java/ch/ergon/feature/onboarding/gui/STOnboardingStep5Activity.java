/*
 * Collects the user's weight in kilograms or pounds, each with a tenths digit, and stores it in
 * kilograms on the shared sign-up data before moving on to the health-score step. The unit picker
 * drives updateMetricPickerView, which swaps the whole-number range and default and resets the
 * tenths picker to zero. initUI binds the separator and both value pickers before initPickers,
 * because initPickers sets the tenths range, installs listeners and runs the first view update on
 * them. When Next is pressed, saveData records the weight unit system and the converted weight.
 */
package ch.ergon.feature.onboarding.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import ch.ergon.STApplication;
import ch.ergon.core.basics.STUnitSystem;
import ch.ergon.feature.onboarding.entity.STSignUpData;

import com.michaelnovakjr.numberpicker.NumberPicker;
import com.quentiq.tracker.R;

public class STOnboardingStep5Activity extends STBaseOnboardingActivity {

    /**
     * Picker labels come from name() and the picker's current index maps back through values(), so
     * the order must stay kg at 0 and lbs at 1.
     */
    private enum WeightAbbr {
        /**
         * The constructor argument is read from application resources at enum initialization,
         * which needs STApplication.getAppContext() to be ready.
         */
        kg(STApplication.getAppContext().getString(R.string.settings_units_useImperial)),
        lbs(STApplication.getAppContext().getString(R.string.settings_units_useMetric));

        private String system;

        WeightAbbr(String s) { system = s; }
        public String getSystem() { return system; }

    }

    // **************************** UI elements
    private NumberPicker metricPicker;
    private NumberPicker wholePartPicker;
    private NumberPicker decPartPicker;
    private TextView pickersSeparator;

    // **************************** vars

    private static final int METRIC_W_RANGE_START    = 20;
    private static final int METRIC_W_RANGE_END    = 220;
    private static final int METRIC_W_DEF    = 60;
    private static final int IMPERIAL_W_RANGE_START    = 44;
    private static final int IMPERIAL_W_RANGE_END    = 485;
    private static final int IMPERIAL_W_DEF    = 200;
    private static final int W_DEC_RANGE_START    = 0;
    private static final int W_DEC_RANGE_END    = 9;
    private static final int W_DEC_DEF    = 0;
    /**
     * Kilograms per pound as applied by getWeightInKg to pound readings.
     */
    private static final float KG_IN_LBS = 0.45f;

    // ********************* actions ********************

    public static void start(final Context ctx, final STSignUpData data) {
        // The sign-up data travels in the "data" extra, so its type must be one that putExtra
        // accepts.
        Intent intent = new Intent(ctx, STOnboardingStep5Activity.class);
        intent.putExtra("data", data);
        ctx.startActivity(intent);
    }

    // ********************* lifecycle ********************

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_step5_screen);
        initUI();
    }

    // ********************* actions/response **************

    @Override
    protected void onNextButtonClicked() {
        // Saving first means the health-score step receives data that already holds the weight and
        // its unit system.
        saveData();
        STOnboardingStep6Activity.start(this, getSignUpData());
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
        super.onRestoreInstanceState(savedInstanceState);
        // After a restore the pickers are rebuilt, so the unit goes back to the country default
        // and the values go back to that unit's defaults.
        initPickers();
    }

    private void initPickers() {
        metricPicker = (NumberPicker) findViewById(R.id.picker_metric);
        metricPicker.setRange(0, 1, new String[] {WeightAbbr.kg.name(), WeightAbbr.lbs.name()});
        metricPicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                updateMetricPickerView();
            }

        });
        // Only the country "USA" starts in pounds; any other country, or null, starts in
        // kilograms.
        if("USA".equals(getSignUpData().getCountry())) {
            metricPicker.setCurrent(WeightAbbr.lbs.ordinal());
        }else{
            metricPicker.setCurrent(WeightAbbr.kg.ordinal());
        }

        // The tenths range is the same for both units, so it is set once here;
        // updateMetricPickerView only resets its value.
        decPartPicker.setRange(W_DEC_RANGE_START, W_DEC_RANGE_END);

        wholePartPicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                // Requests a new layout each time the whole-number value changes, so the picker is
                // measured again.
                wholePartPicker.requestLayout();
            }
        });

        updateMetricPickerView();
    }

    private float getWeightInKg() {
        // The tenths picker adds one decimal: 200 and 5 give 200.5, which in pounds becomes
        // 200.5*0.45 = 90.225 kg; 60 and 0 in kilograms stays 60.0.
        float personsWeight = wholePartPicker.getCurrent() + 0.1f*decPartPicker.getCurrent();
        if (WeightAbbr.values()[metricPicker.getCurrent()].equals(WeightAbbr.lbs)) {// Lbs
            personsWeight *= KG_IN_LBS;
        }
        return personsWeight;
    }

    @Override
    protected void saveData() {
        if (WeightAbbr.values()[metricPicker.getCurrent()].equals(WeightAbbr.lbs)) {
            getSignUpData().setWeightUS(STUnitSystem.AMERICAN);
        } else {
            getSignUpData().setWeightUS(STUnitSystem.METRIC);
        }
        getSignUpData().setWeightKg(getWeightInKg());
    }

    private void updateMetricPickerView() {
        if (WeightAbbr.values()[metricPicker.getCurrent()].equals(WeightAbbr.lbs)) {// Lbs
            wholePartPicker.setRange(IMPERIAL_W_RANGE_START, IMPERIAL_W_RANGE_END);
            wholePartPicker.setCurrent(IMPERIAL_W_DEF);
        } else {
            wholePartPicker.setRange(METRIC_W_RANGE_START, METRIC_W_RANGE_END);
            wholePartPicker.setCurrent(METRIC_W_DEF);
        }
        // The tenths digit is reset for both units, after the whole-number picker has been given
        // its new range.
        decPartPicker.setCurrent(W_DEC_DEF);
        pickersSeparator.requestLayout();
    }

}
