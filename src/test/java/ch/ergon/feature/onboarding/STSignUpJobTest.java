/*
 * Signs up a new account through the onboarding screens that follow the login screen. Each step
 * advances through the same submit button id, and next() launches whatever activity that click
 * started. The test fills personal data, gender, a birth date, the weight unit and the score step.
 * It then checks that the unpaid account is refused with the expired alert, that the stub stored
 * the chosen units, and that a paid login brings the entered gender.
 */
package ch.ergon.feature.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.feature.accountInfo.entity.STAccountInfoGender;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.login.gui.STLoginActivity;

import com.quentiq.tracker.R;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign-up from the login screen through onboarding steps 2 to 7: the account exists as entered, meets the expiry check and, once paid, logs in with its gender. */
@RunWith(RobolectricTestRunner.class)
public class STSignUpJobTest {

    /**
     * Every onboarding step uses nutrition_submit_button as its continue button.
     */
    private static Activity next(Activity step) throws Exception {
        step.findViewById(R.id.nutrition_submit_button).performClick();
        return AppTest.launch(AppTest.nextStarted());
    }

    @Test
    public void signUpCreatesAccountThenLoginMeetsExpiryCheck() throws Exception {
        STLoginActivity login = AppTest.launch(AppTest.acceptDisclaimer());
        login.findViewById(R.id.signup_url_label).performClick();
        Activity step = AppTest.launch(AppTest.nextStarted());
        Spinner country = (Spinner) step.findViewById(R.id.country);
        // The country spinner is filled by a server request, so the form is filled only after it
        // has a selection.
        AppTest.waitFor("the country from the server", () -> country.getSelectedItem() != null);
        ((EditText) step.findViewById(R.id.email)).setText("eva@mail.example");
        ((EditText) step.findViewById(R.id.password)).setText("secret5");
        ((EditText) step.findViewById(R.id.first_name)).setText("Eva");
        ((EditText) step.findViewById(R.id.last_name)).setText("Frei");
        ((CheckBox) step.findViewById(R.id.cb_terms_of_use)).setChecked(true);

        step = next(step);
        step.findViewById(R.id.gender_female).performClick();
        // born 30 years ago in this month, on another day than today's
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        // If today is the 15th, the birthday falls on the 1st and has passed, giving age 30. If
        // today is the 1st, it falls on the 2nd, still ahead, giving 29.
        int day = born.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        step.findViewById(R.id.set_date_button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), day);
        // Confirms the picker, and the wait below ensures the dialog has closed before moving on.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitFor("the date set", () -> !picker.isShowing());
        step = next(step);
        // This step is passed with its defaults.
        step = next(step);
        ((ViewGroup) step.findViewById(R.id.picker_metric)).getChildAt(0).performClick(); // weight in lbs
        step = next(step);
        TextView score = (TextView) step.findViewById(R.id.hs_value);
        // The score is computed asynchronously; the check waits until the text is only digits.
        AppTest.waitFor("the simulated score", () -> score.getText().toString().trim().matches("\\d+"));
        // The age label carries a leading space in both cases.
        assertEquals(day == 1 ? " 30" : " 29", ((TextView) step.findViewById(R.id.age)).getText().toString());
        Activity last = next(step);
        last.findViewById(R.id.nutrition_submit_button).performClick();

        // The last submit tries to log in, and the new, unpaid account meets the expired check and
        // stays logged out.
        AppTest.waitFor("the expired alert", () -> AppTest.alertShown(last.getString(R.string.user_account_expired)));
        assertFalse(STLoginManager.getInstance().isUserLoggedIn());
        JSONObject units = new JSONObject(AppTest.stubGet("user?email=eva@mail.example")).getJSONObject("units");
        assertEquals("AMERICAN", units.getString("weight"));
        // Only the weight unit changed to AMERICAN; the general unit stays METRIC.
        assertEquals("METRIC", units.getString("general"));

        AppTest.loginPaid("eva@mail.example", "secret5");
        // After paying, the login restores the gender chosen during sign-up.
        assertEquals(STAccountInfoGender.FEMALE, STAccountInfoSettings.getInstance(last).getGender());
    }
}
