/*
 * Tests the e-mail and password rules directly, then goes from the login screen to sign-up step 2
 * and presses next with exactly one bad field at a time. The toast it expects shows the fields are
 * checked in order: e-mail, password, first name, last name, country. A valid entry with country
 * GBR shows no toast but opens step 2's managed dialog. A taken e-mail shows an alert and starts
 * no next screen. next works on the static step2 field, so it can only run after the second test
 * has launched that screen.
 */
package ch.ergon.feature.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import ch.ergon.AppTest;
import ch.ergon.feature.login.gui.STLoginActivity;
import ch.ergon.feature.onboarding.gui.STOnboardingStep2Activity;
import ch.ergon.feature.onboarding.utils.STValidationUtils;

import com.quentiq.tracker.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The sign-up input rules and step 2's checks before it moves on. */
@RunWith(RobolectricTestRunner.class)
public class STSignUpValidationTest {

    @Test
    public void emailNeedsNameAtDomainWithTopLevelAndPasswordSixCharacters() {
        // A dot in the name and a plus sign are both accepted.
        assertTrue(STValidationUtils.isEmailValid("eva.frei@mail.example"));
        assertTrue(STValidationUtils.isEmailValid("eva+fit@mail.example"));
        // A domain with no top-level part is rejected, and so is text with no @ or an empty
        // string.
        assertFalse(STValidationUtils.isEmailValid("eva@mail"));
        assertFalse(STValidationUtils.isEmailValid("eva mail.example"));
        assertFalse(STValidationUtils.isEmailValid(""));
        // Six characters are enough, while the five of "short" are not.
        assertTrue(STValidationUtils.isPasswordValid("secret"));
        assertFalse(STValidationUtils.isPasswordValid("short"));
    }

    /**
     * Set by the step-2 test and read by next, it is null until that launch.
     */
    private static STOnboardingStep2Activity step2;

    /** Fills step 2, presses next and returns the toast shown, if any. */
    private static String next(String email, String password, String first, String last, String country) {
        // Clearing old toasts means a null result only comes from a press that showed no toast at
        // all.
        ShadowToast.reset();
        ((EditText) step2.findViewById(R.id.email)).setText(email);
        ((EditText) step2.findViewById(R.id.password)).setText(password);
        ((EditText) step2.findViewById(R.id.first_name)).setText(first);
        ((EditText) step2.findViewById(R.id.last_name)).setText(last);
        // The spinner position is the index in the country-code array plus one. An unknown code
        // such as "none" gives -1 + 1 = 0, the first entry, and that leads to the country-empty
        // toast.
        String[] codes = step2.getResources().getStringArray(R.array.country_code);
        ((Spinner) step2.findViewById(R.id.country)).setSelection(Arrays.asList(codes).indexOf(country) + 1);
        step2.findViewById(R.id.nutrition_submit_button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void step2StopsAtFirstBadFieldUkAndTakenEmail() throws Exception {
        STLoginActivity login = AppTest.launch(AppTest.acceptDisclaimer());
        login.findViewById(R.id.signup_url_label).performClick();
        step2 = AppTest.launch(AppTest.nextStarted());
        // The country selection arrives from the server, so the test waits until the spinner has
        // one.
        AppTest.waitFor("the country from the server", () -> ((Spinner) step2.findViewById(R.id.country)).getSelectedItem() != null);
        // Next stays disabled until the terms-of-use box is checked.
        assertFalse(step2.findViewById(R.id.nutrition_submit_button).isEnabled());
        ((CheckBox) step2.findViewById(R.id.cb_terms_of_use)).setChecked(true);
        assertTrue(step2.findViewById(R.id.nutrition_submit_button).isEnabled());

        // Every call changes one field and keeps the others valid, "secret5" having seven
        // characters. A first name of a single space counts as empty.
        assertEquals(step2.getString(R.string.onboarding_email_error), next("eva@mail", "secret5", "Eva", "Frei", "CHE"));
        assertEquals(step2.getString(R.string.onboarding_password_error), next("eva@mail.example", "short", "Eva", "Frei", "CHE"));
        assertEquals(step2.getString(R.string.onboarding_firstname_empty), next("eva@mail.example", "secret5", " ", "Frei", "CHE"));
        assertEquals(step2.getString(R.string.onboarding_lastname_empty), next("eva@mail.example", "secret5", "Eva", "", "CHE"));
        assertEquals(step2.getString(R.string.onboarding_country_empty), next("eva@mail.example", "secret5", "Eva", "Frei", "none"));

        assertNull(next("eva@mail.example", "secret5", "Eva", "Frei", "GBR"));
        // the redirect is step 2's only managed dialog; Robolectric builds those with onCreateDialog(int) only
        assertNotNull(shadowOf(step2).getLastShownDialogId());

        // The taken e-mail gets no toast. Its alert comes after the server answers, and no next
        // activity is started.
        assertNull(next("Anna@mail.example", "secret5", "Eva", "Frei", "CHE"));
        AppTest.waitFor("the e-mail taken alert", () -> AppTest.alertShown(step2.getString(R.string.onboarding_email_occupied)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
