/*
 * Final onboarding step that lets the user choose which health aspects (movement, nutrition,
 * stress, sleep) to activate, submits the whole sign-up data and then logs in. It extends the
 * login base activity instead of the onboarding one, and overrides getEmail and getPassword so the
 * base class reads the credentials from the sign-up data. Pressing the button stores the checkbox
 * choices, runs the sign-up task, and on success may start a mailing-list subscription on a
 * background thread before calling doLogin. Sign-up failures go to the shared web error listener.
 */
package ch.ergon.feature.onboarding.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.login.gui.STBaseLoginActivity;
import ch.ergon.feature.onboarding.communication.STSignupTask;
import ch.ergon.feature.onboarding.entity.STActivation;
import ch.ergon.feature.onboarding.entity.STSignUpData;
import ch.ergon.feature.onboarding.entity.SignupResponse;
import ch.ergon.feature.onboarding.utils.STMailChimpSubscriber;

import com.quentiq.tracker.R;

import java.util.HashMap;

public class STOnboardingStep7Activity extends STBaseLoginActivity {
    // **************************** UI elements
    private CheckBox movementCheck;
    private CheckBox nutritionCheck;
    private CheckBox stressCheck;
    private CheckBox sleepCheck;
    private TextView headerStoryText;

    // ********************* actions ********************

    public static void start(final Context ctx, final STSignUpData data) {
        Intent intent = new Intent(ctx, STOnboardingStep7Activity.class);
        intent.putExtra("data", data);
        ctx.startActivity(intent);
    }

    // ********************* lifecycle ********************

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_step7_screen);
        initUI();
    }

    @Override
    protected void initUI() {
        super.initUI();
        // This step's button finishes onboarding, so its label is replaced.
        nextBtn.setText(getString(R.string.onboarding_module_finish_button));
        movementCheck = (CheckBox) findViewById(R.id.movement_aspect_check);
        nutritionCheck = (CheckBox) findViewById(R.id.nutrition_aspect_check);
        stressCheck = (CheckBox) findViewById(R.id.stress_aspect_check);
        sleepCheck = (CheckBox) findViewById(R.id.sleep_aspect_check);
        headerStoryText = (TextView) findViewById(R.id.onboarding_header_story);
        // The header text joins two strings with a blank line between them.
        headerStoryText.setText(getString(R.string.onboarding_module_header) + "\n\n" +
                getString(R.string.onboarding_module_aspects_label));
    }

    @Override
    public String getEmail() {
        return getSignUpData().getEmail();
    }

    @Override
    public String getPassword() {
        return getSignUpData().getPassword();
    }

    @Override
    protected void saveData() {
        // Each checkbox becomes one activation flag; unchecked aspects are stored as false rather
        // than left out of the map.
        HashMap<STActivation, Boolean> activationMap = new HashMap<STActivation, Boolean>();
        activationMap.put(STActivation.QHSWORKOUT_SCORE, movementCheck.isChecked());
        activationMap.put(STActivation.QHSNUTRITION_SCORE, nutritionCheck.isChecked());
        activationMap.put(STActivation.QHSSLEEP_SCORE, sleepCheck.isChecked());
        activationMap.put(STActivation.QHSSTRESS_SCORE, stressCheck.isChecked());
        getSignUpData().setActivation(activationMap);
    }

    @Override
    protected void onNextButtonClicked() {
        saveData();
        // The sign-up data is handed to the task as its execute argument, after saveData has added
        // the activation map.
        new STSignupTask(this, signupSuccessListener, STErrorHandleUtils.getCommonWebErrorListener(this), null).execute(getSignUpData());
    }

    private STObservableAsyncTask.TaskSuccessListener<SignupResponse> signupSuccessListener = new STObservableAsyncTask.TaskSuccessListener<SignupResponse>() {
        @Override
        public void onTaskSuccess(final SignupResponse result) {
            // The subscription runs only when the user allowed marketing, and doLogin is called
            // right away without waiting for it to finish.
            if (getSignUpData().isMarketingAllowed()) {
                subscribeMailChimp();
            }
            doLogin();
        }
    };

    private void subscribeMailChimp() {
        // Runs the subscription off the UI thread; its outcome is not reported back to this
        // screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                STMailChimpSubscriber.subscribeUser(
                        STOnboardingStep7Activity.this.getSignUpData().getEmail(),
                        STOnboardingStep7Activity.this.getSignUpData().getFirstName(),
                        STOnboardingStep7Activity.this.getSignUpData().getLastName(),
                        STOnboardingStep7Activity.this.getSignUpData().getBirthdate());
            }
        }).start();
    }
}
