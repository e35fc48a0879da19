/*
 * First data-entry step of onboarding: collects email, password, names, country and two consent
 * checkboxes, then moves on to step three. initUI wires the fields, pre-selects a country from a
 * server lookup, and ties the next button to the terms checkbox. On next, isDataValid checks the
 * fields in order and stops at the first failure. Only after it passes does an async
 * email-existence check run, and only a free address leads to saveData and
 * STOnboardingStep3Activity. The country spinner has a placeholder first row, so a spinner
 * position maps to the country_code entry one index lower.
 */
package ch.ergon.feature.onboarding.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.gui.STToastHelper;
import ch.ergon.core.gui.adapters.NothingSelectedSpinnerAdapter;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.onboarding.communication.CheckEmailExistResponse;
import ch.ergon.feature.onboarding.communication.CheckEmailExistTask;
import ch.ergon.feature.onboarding.communication.STCountryCodeResponse;
import ch.ergon.feature.onboarding.communication.STGetCountryCodeTask;
import ch.ergon.feature.onboarding.utils.STValidationUtils;

import com.quentiq.tracker.R;

public class STOnboardingStep2Activity extends STBaseOnboardingActivity {

    /**
     * Dialog id passed to showDialog; onCreateDialog builds the redirect dialog for it.
     */
    private static final int NUFFIELD_REDIRECT_DIALOG = 111;
    /**
     * Link markup that takes the target as its first argument and the visible text as its second.
     */
    private static final String URL_TEXT_FORMAT = "<a href=\"%1$s\">%2$s</a>";
    private static final String COUNTRY_REDIRECT_URL = "https://regional-partner.example";
    /**
     * Tint put on a field background to mark it invalid; highlightField sets and clears it.
     */
    private static final LightingColorFilter LIGHTING_COLOR_FILTER = new LightingColorFilter(
            0xFFFFF8DC,
            0xFFFF0000
    );

    private EditText email;
    private EditText password;
    private EditText firstName;
    private EditText lastName;
    private Spinner country;
    private CheckBox cbTermsOfUse;
    private CheckBox cbReceiveInfo;

    /**
     * Starts the step without an extra, so the base class creates a fresh STSignUpData.
     */
    public static void start(Context ctx) {
        Intent i = new Intent(ctx, STOnboardingStep2Activity.class);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_step2_screen);
        // initUI must come after setContentView because it looks up views in this layout.
        initUI();
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(final int id, Bundle args) {
        Dialog result = null;
        if (id == NUFFIELD_REDIRECT_DIALOG) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.uk_redirect_dialog_text);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int pos) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(COUNTRY_REDIRECT_URL));
                    startActivity(i);
                }
            });
            result = builder.create();
        } else {
            // Other ids are left to the framework.
            result = super.onCreateDialog(id, args);
        }
        return result;
    }

    @Override
    protected void initUI() {
        super.initUI();
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        firstName = (EditText) findViewById(R.id.first_name);
        lastName = (EditText) findViewById(R.id.last_name);
        country = (Spinner) findViewById(R.id.country);
        cbTermsOfUse = (CheckBox) findViewById(R.id.cb_terms_of_use);
        cbReceiveInfo = (CheckBox) findViewById(R.id.cb_receive_info);
        // Next follows the terms checkbox: checking enables it and unchecking disables it again.
        cbTermsOfUse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nextBtn.setEnabled(isChecked);
            }
        });
        TextView linkTermsOfUse = (TextView) findViewById(R.id.terms_of_use_link);
        // fromHtml turns the anchor into styled text, and the click listener below opens the link
        // itself.
        linkTermsOfUse.setText(Html.fromHtml(String.format(URL_TEXT_FORMAT, getString(R.string.onboarding_i_agree_link),
                getString(R.string.onboarding_i_agree_text))));
        linkTermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.onboarding_i_agree_link)));
                startActivity(browse);
            }
        });
        // Country names here and R.array.country_code are parallel arrays, so the same index names
        // and codes one country.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.country_name,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The wrapper supplies the placeholder row at spinner position 0.
        country.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.nothing_selected_country_text,
                this));
        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any pick clears the invalid tint left by validation.
                highlightField(country, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs asynchronously; if the answer arrives after the user has picked a country and its
        // code matches, it replaces that pick.
        setCurrentCountyFromApi();
    }

    private void setCurrentCountyFromApi() {
        STGetCountryCodeTask getCountryCodeTask = new STGetCountryCodeTask(this,
                new STObservableAsyncTask.TaskSuccessListener<STCountryCodeResponse>() {
                    @Override
                    public void onTaskSuccess(STCountryCodeResponse result) {
                        // Failures go to the common web error listener and leave the selection
                        // unchanged.
                        setCurrentCountyByCode(result.getCountryCode());

                    }
                },
                STErrorHandleUtils.getCommonWebErrorListener(this)
        );
        getCountryCodeTask.execute();
    }

    /**
     * Example: if country_code[4] equals the code, spinner position 5 is selected; with no match
     * the selection stays as it was.
     */
    private void setCurrentCountyByCode(String code) {
        String[] codesArray = getResources().getStringArray(R.array.country_code);
        for(int i = 0; i < codesArray.length; i++){
            if(codesArray[i].equals(code)) {
                // position 0 of the spinner is the "nothing selected" entry
                country.setSelection(i + 1);
            }
        }
    }

    /**
     * true tints the background and moves focus to the field; false removes any tint.
     */
    private void highlightField(View field, boolean isHightligh) {
        if (isHightligh) {
            field.getBackground().setColorFilter(LIGHTING_COLOR_FILTER);
            field.requestFocus();
        } else {
            field.getBackground().setColorFilter(null);
        }
    }

    @Override
    protected void onNextButtonClicked() {
        // Validation is synchronous, and the server check starts only once it passes.
        if (isDataValid()) {
            CheckEmailExistTask checkEmailExistTask = new CheckEmailExistTask(this, new STObservableAsyncTask
                    .TaskSuccessListener<CheckEmailExistResponse>() {

                @Override
                public void onTaskSuccess(CheckEmailExistResponse result) {
                    // Step three opens only for an address the server reports as unused; otherwise
                    // the dialog's OK sends focus back to the email field.
                    if(!result.isExists()) {
                        saveData();
                        STOnboardingStep3Activity.start(STOnboardingStep2Activity.this, getSignUpData());
                    } else {
                        AlertDialog dialog = new AlertDialog.Builder(STOnboardingStep2Activity.this)
                                .setTitle(R.string.onboarding_email_occupied_title)
                                .setMessage(R.string.onboarding_email_occupied)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        email.requestFocus();
                                    }
                                }).create();
                        dialog.show();
                    }
                }
            }, STErrorHandleUtils.getCommonWebErrorListener(this));
            // The address is sent to the check in lower case.
            checkEmailExistTask.execute(email.getText().toString().toLowerCase());
        }
    }

    /**
     * Checks fields in screen order, highlighting and toasting the first bad one and clearing the
     * tint of each field that passed; returns true only when every check passes and the country is
     * not GBR.
     */
    private boolean isDataValid() {
        if (!STValidationUtils.isEmailValid(email.getText().toString())) {
            highlightField(email, true);
            STToastHelper.toastWhiteMessage(this, R.string.onboarding_email_error);
        } else {
            highlightField(email, false);
            if (!STValidationUtils.isPasswordValid(password.getText().toString())) {
                highlightField(password, true);
                STToastHelper.toastWhiteMessage(this, R.string.onboarding_password_error);
            } else {
                highlightField(password, false);
                if (TextUtils.isEmpty(firstName.getText().toString().trim())) {
                    highlightField(firstName, true);
                    STToastHelper.toastWhiteMessage(this, R.string.onboarding_firstname_empty);
                } else {
                    highlightField(firstName, false);
                    if (TextUtils.isEmpty(lastName.getText().toString().trim())) {
                        highlightField(lastName, true);
                        STToastHelper.toastWhiteMessage(this, R.string.onboarding_lastname_empty);
                    } else {
                        highlightField(lastName, false);
                        if (country.getSelectedItem() == null) {
                            highlightField(country, true);
                            STToastHelper.toastWhiteMessage(this, R.string.onboarding_country_empty);
                        } else {
                            highlightField(country, false);
                            String[] countryCodes = getResources().getStringArray(R.array.country_code);
                            // Placeholder offset: spinner position 3 maps to countryCodes[2].
                            String selectedCountry = countryCodes[country.getSelectedItemPosition() - 1];
                            if (BRITAIN_CODE.equals(selectedCountry)) {
                                // A GBR choice shows the redirect dialog and makes the method
                                // return false, so this step cannot continue with it.
                                showDialog(NUFFIELD_REDIRECT_DIALOG);
                            } else {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void saveData() {
        // Email and password are stored as typed, while the names are trimmed.
        getSignUpData().setEmail(email.getText().toString());
        getSignUpData().setPassword(password.getText().toString());
        getSignUpData().setFirstName(firstName.getText().toString().trim());
        getSignUpData().setLastName(lastName.getText().toString().trim());
        String[] countryCodes = getResources().getStringArray(R.array.country_code);
        // Same placeholder offset as in isDataValid, which has already made sure a country is
        // chosen.
        getSignUpData().setCountry(countryCodes[country.getSelectedItemPosition() - 1]);
        getSignUpData().setTermsOfUse(cbTermsOfUse.isChecked());
        getSignUpData().setMarketingAllowed(cbReceiveInfo.isChecked());
    }
}
