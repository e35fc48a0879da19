/*
 * Second data-entry step: the user picks a gender with two toggle buttons and a birthdate through
 * a date dialog. The chosen date lives in birthdayTime and is shown on the date button after each
 * change. On next, valid input is written into the shared sign-up object before
 * STOnboardingStep4Activity starts with it.
 */
package ch.ergon.feature.onboarding.gui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ToggleButton;

import ch.ergon.core.gui.STToastHelper;
import ch.ergon.feature.onboarding.entity.STSignUpData;
import ch.ergon.feature.onboarding.entity.STSignupGender;

import com.quentiq.tracker.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class STOnboardingStep3Activity extends STBaseOnboardingActivity{

    private ToggleButton genderMale;
    private ToggleButton genderFemaile;
    private Button birthdayBtn;
    /**
     * Birthdates with a year before this fail validation.
     */
    private static final int MIN_VALID_YEAR = 1900;

    private Calendar birthdayTime;

    /**
     * Display format for the button, day first, e.g. 01-01-1970, while storage uses
     * STSignUpData.FORMATTER.
     */
    private static final SimpleDateFormat BIRTHDAY_FORMATTER = new SimpleDateFormat("dd-MM-yyyy");

    public static void start(Context ctx, STSignUpData data) {
        Intent i = new Intent(ctx, STOnboardingStep3Activity.class);
        // The object is parcelled into the Intent, so the next screen rebuilds its own instance
        // from it.
        i.putExtra(KEY_DATA, data);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_step3_screen);
        initUI();
    }

    @Override
    protected void initUI() {
        super.initUI();
        genderMale = (ToggleButton) findViewById(R.id.gender_male);
        genderFemaile = (ToggleButton) findViewById(R.id.gender_female);
        // Checking one toggle unchecks the other; unchecking leaves both off, which validation
        // then rejects.
        genderMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    genderFemaile.setChecked(false);
                }
            }
        });
        genderFemaile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    genderMale.setChecked(false);
                }
            }
        });
        // Default date is 1 January 1970 (MONTH is zero-based); the time-of-day fields keep the
        // current time.
        birthdayTime = Calendar.getInstance();
        birthdayTime.set(Calendar.YEAR, 1970);
        birthdayTime.set(Calendar.MONTH, 0);
        birthdayTime.set(Calendar.DAY_OF_MONTH, 1);
        birthdayBtn = (Button) findViewById(R.id.set_date_button);
        birthdayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetBirthdayDialog();
            }
        });
        updateDateTimeInfo();
    }

    @Override
    protected void onNextButtonClicked() {
        if(isDataValid()) {
            saveData();
            STOnboardingStep4Activity.start(this, getSignUpData());
        }
    }

    @Override
    protected void saveData() {
        // Male when that toggle is on, otherwise female; isDataValid has already made sure one of
        // them is on.
        getSignUpData().setGender(genderMale.isChecked() ? STSignupGender.m : STSignupGender.f);
        getSignUpData().setBirthdate(birthdayTime.getTime());
    }

    private void showSetBirthdayDialog() {
        // The picker opens at the stored date, and its listener writes the chosen day back and
        // refreshes the button label.
        Dialog d = new DatePickerDialogWithMaxDate(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                birthdayTime.set(Calendar.YEAR, year);
                birthdayTime.set(Calendar.MONTH, monthOfYear);
                birthdayTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateTimeInfo();
            }
        },
                birthdayTime.get(Calendar.YEAR),
                birthdayTime.get(Calendar.MONTH),
                birthdayTime.get(Calendar.DAY_OF_MONTH),
                System.currentTimeMillis());
        d.show();
    }

    private boolean isDataValid() {
        // Checked first, so a date problem is reported before a missing gender.
        if(birthdayTime.get(Calendar.YEAR) < MIN_VALID_YEAR) {
            STToastHelper.toastMessage(this, R.string.onboarding_birthdate_error);
            birthdayBtn.requestFocus();
        } else
        if(!genderFemaile.isChecked() && !genderMale.isChecked()) {
            STToastHelper.toastMessage(this, R.string.onboarding_gender_error);
        } else {
            return true;
        }
        return false;
    }

    private void updateDateTimeInfo() {
        birthdayBtn.setText(BIRTHDAY_FORMATTER.format(birthdayTime.getTime()));
    }
}
