/*
 * The concrete login screen, with email and password fields. Both the login button and the
 * keyboard's send action validate the fields, then call doLogin and record a tracking event. The
 * sign-up label opens an onboarding step, and the forgot-password label opens a web page with the
 * app's language code. getEmail and getPassword read the fields each time they are called, so the
 * base class sees the current input.
 */
package ch.ergon.feature.login.gui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ch.ergon.core.gui.STToastHelper;
import ch.ergon.feature.onboarding.gui.STOnboardingStep2Activity;
import ch.ergon.feature.onboarding.utils.STValidationUtils;
import ch.ergon.feature.webtrends.STActionEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;

import com.quentiq.tracker.R;

public class STLoginActivity extends STBaseLoginActivity {

    private EditText email;
    private EditText password;

    public static void startLoginActivityFromLogoutButton(Context context) {
        // CLEAR_TASK removes the existing task's screens so Back cannot return to them; it takes
        // effect only together with NEW_TASK, which is also needed when the context is not an
        // Activity.
        Intent intent = new Intent(context, STLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class may already have finished and forwarded here, but the layout is still
        // set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Must follow setContentView so that findViewById finds the fields.
        initUI();
    }

    @Override
    protected void saveData() {
        // no data to save on this activity
    }

    @Override
    protected void initUI() {
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled; it returns true even when validation fails, and
                // other actions return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (isDataValid()) {
                        doLogin();
                        STWebtrendsHelper.onButtonClick(STActionEvent.LOGIN, LOGIN_WEBTRENDS_PATH);
                    }
                    return true;
                }
                return false;
            }
        });

        Button loginBtn = (Button) findViewById(R.id.login_btn);

        TextView signUpTxt = (TextView) findViewById(R.id.signup_url_label);
        TextView forgetPwdTxt = (TextView) findViewById(R.id.forget_pwd_url_label);

        SpannableString signupContent = new SpannableString(getString(R.string.onboarding_signup_url_label));
        // The underline spans the whole label so it looks like a link.
        signupContent.setSpan(new UnderlineSpan(), 0, signupContent.length(), 0);
        signUpTxt.setText(signupContent);
        signUpTxt.setMovementMethod(LinkMovementMethod.getInstance());
        signUpTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                STOnboardingStep2Activity.start(STLoginActivity.this);
            }
        });

        SpannableString forgetPwdContent = new SpannableString(getString(R.string.login_forgot));
        forgetPwdContent.setSpan(new UnderlineSpan(), 0, forgetPwdContent.length(), 0);

        forgetPwdTxt.setText(forgetPwdContent);
        forgetPwdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language code comes from a resource and is sent as the lc query parameter.
                String language = getString(R.string.language);
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.healthapp.example/password?lc=" + language));
                startActivity(webIntent);
                STWebtrendsHelper.onButtonClick(STActionEvent.FORGOT_PASSWORD);
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDataValid()) {
                    doLogin();
                    STWebtrendsHelper.onButtonClick(STActionEvent.LOGIN, LOGIN_WEBTRENDS_PATH);
                }
            }
        });
    }

    /**
     * The email is checked before the password, and only the first failure is shown and focused.
     * Example: both invalid gives just the email toast.
     */
    private boolean isDataValid(){
        boolean result = true;
        if(!STValidationUtils.isEmailValid(email.getText().toString())) {
            STToastHelper.toastMessage(this, R.string.onboarding_email_error);
            email.requestFocus();
            result = false;
        } else if(!STValidationUtils.isPasswordValid(password.getText().toString())) {
            STToastHelper.toastMessage(this, R.string.onboarding_password_error);
            password.requestFocus();
            result = false;
        }
        return result;

    }

    @Override
    protected void onNextButtonClicked() {
        // no next button on this activity
    }

    @Override
    public String getEmail() {
        return email.getText().toString();
    }

    @Override
    public String getPassword() {
        return password.getText().toString();
    }
}
