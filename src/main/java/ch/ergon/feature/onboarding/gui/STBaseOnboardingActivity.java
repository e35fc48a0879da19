/*
 * Base screen for the onboarding steps: it owns the shared sign-up object, keeps it across
 * recreation and wires the next button to the subclass. onCreate takes the object from saved state
 * when present, otherwise from the launching Intent's extra, and otherwise creates an empty one.
 * Subclasses set their layout, then call initUI, fill the object in saveData, and hand it on to
 * the next step.
 */
package ch.ergon.feature.onboarding.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ch.ergon.feature.onboarding.entity.STSignUpData;

import com.quentiq.tracker.R;

public abstract class STBaseOnboardingActivity extends Activity {

    protected static final String BRITAIN_CODE = "GBR";
    protected static final String USA_CODE = "USA";
    protected static final String KEY_DATA = "data";
    private STSignUpData data;
    protected Button nextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First launch or no saved copy: use what the starting Intent carried.
        if (savedInstanceState == null || !savedInstanceState.containsKey(KEY_DATA)) {
            data = getIntent().getParcelableExtra(KEY_DATA);
            if (data == null) {
                data = new STSignUpData();
            }
        } else {
            if (savedInstanceState != null && savedInstanceState.containsKey(KEY_DATA)) {
                data = savedInstanceState.getParcelable(KEY_DATA);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_DATA, data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        data = savedInstanceState.getParcelable(KEY_DATA);
    }

    protected void initUI() {
        // Needs the layout to be set first; each subclass layout must contain this button id.
        nextBtn = (Button) findViewById(R.id.nutrition_submit_button);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextButtonClicked();
            }
        });
    }

    protected abstract void onNextButtonClicked();

    protected abstract void saveData();

    /**
     * Returns the live object, so setters called by subclasses change what gets saved and
     * forwarded.
     */
    protected STSignUpData getSignUpData() {
        return data;
    }
}
