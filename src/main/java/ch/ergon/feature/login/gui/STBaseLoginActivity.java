/*
 * Base for login screens; subclasses supply the typed email and password. doLogin runs
 * STGetLoginTask, and its success goes to checkIfNewUser. If a different user than last time logs
 * in, a dialog first asks whether to replace the old data; otherwise loginSucceeded runs at once.
 * loginSucceeded starts the account info request, a second account info request and push
 * registration. Only the first request's success opens the optional target intent and the start
 * intent and finishes this screen. If launched with a target while already logged in, the screen
 * forwards straight to it.
 */
package ch.ergon.feature.login.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import ch.ergon.STApplication;
import ch.ergon.STSettings;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STUserAccountExpiredException;
import ch.ergon.core.gui.STAlertManager;
import ch.ergon.core.storage.STSecureStorageManager;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.accountInfo.comminucation.STGetAccountInfoNewApiTask;
import ch.ergon.feature.accountInfo.comminucation.STGetAccountInfoTask;
import ch.ergon.feature.gcm.communication.STRegisterPushIdTask;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.login.communication.STGetLoginTask;
import ch.ergon.feature.login.entity.STLogin;
import ch.ergon.feature.onboarding.gui.STBaseOnboardingActivity;
import ch.ergon.feature.webtrends.STActionEvent;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;
import ch.ergon.feature.workout.STWorkoutManager;

import com.google.android.gcm.GCMRegistrar;
import com.quentiq.tracker.R;

public abstract class STBaseLoginActivity extends STBaseOnboardingActivity
{

	/**
	 * Extra key for an optional Intent to open after a successful login.
	 */
	public static final String SUCCESS_INTENT = "success_intent";

	/**
	 * Same name as the file STLoginManager reads in getLastUserEmail.
	 */
	private static final String USER_EMAIL_FILE_NAME = "email.txt";

	/**
	 * Example shape: the login screen name, a slash, then the login action name.
	 */
	protected static final String LOGIN_WEBTRENDS_PATH = String.format("%1$s/%2$s",
			STScreenViewEvent.LOGIN, STActionEvent.LOGIN);

	private Intent successLoginIntent;

	/**
	 * Created in onCreate only when the screen stays open.
	 */
	private STObservableAsyncTask.TaskFailureListener errorListener;

	/**
	 * Like errorListener, but the dialog's OK button opens the start intent.
	 */
	private STObservableAsyncTask.TaskFailureListener errorFinishListener;

	public abstract String getEmail();

	public abstract String getPassword();

	private final STObservableAsyncTask.TaskSuccessListener<STLogin> loginSuccessListener = new STObservableAsyncTask.TaskSuccessListener<STLogin>()
	{
		@Override
		public void onTaskSuccess(STLogin result)
		{
			// The email comes from the login task's result, not from the input fields.
			checkIfNewUser(result.getEmail());
		}
	};

	private final STObservableAsyncTask.TaskSuccessListener<Void> accountInfoSuccesListener = new STObservableAsyncTask.TaskSuccessListener<Void>()
	{
		@Override
		public void onTaskSuccess(Void result)
		{
			// The target is optional; the start intent is always opened, and finishing removes
			// this screen from the back stack.
			if(successLoginIntent != null)
			{
				startActivity(successLoginIntent);
			}
			startActivity(STApplication.getStartIntent());
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Optional intent to open once login and the account info have succeeded.
		successLoginIntent = (Intent) getIntent().getParcelableExtra(
				SUCCESS_INTENT);

		// Already logged in with a target: skip the login UI entirely. The error listeners stay
		// unset, which is fine because the screen finishes.
		if (successLoginIntent != null && STLoginManager.getInstance().isUserLoggedIn())
		{
			startActivity(successLoginIntent);
			finish();
		}
		else
		{
			errorListener = STErrorHandleUtils.getCommonWebErrorListener(this);
			errorFinishListener = STErrorHandleUtils.getCommonWebErrorListener(this, onAccountInfoErrorOkListener);
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        STWebtrendsHelper.onScreenView(STScreenViewEvent.LOGIN, null, null);
    }

    protected void doLogin()
	{
		boolean emailEmpty = TextUtils.isEmpty(getEmail());
		boolean passwordEmpty = TextUtils.isEmpty(getPassword());
		// The task runs only when both fields are non-empty; otherwise the error listener shows a
		// message.
		if (!emailEmpty && !passwordEmpty)
		{
			STLog.d("Login Started");
			STLogin login = new STLogin();
			login.setEmail(getEmail());
			login.setPassword(getPassword());
			// No cancel listener is passed.
			new STGetLoginTask(this, loginSuccessListener, errorListener, null)
					.execute(login);
		}
		else
		{
			STLog.d("Can not login: email or password is empty");
			displayLoginError(getString(R.string.login_email_password_invalid_msg));
		}
	}


	private void displayLoginError(String error)
	{
		// Empty fields are shown through the same listener as web failures, so both look alike to
		// the user.
		errorListener.onTaskFailure(new Exception(error));
	}

	private void loginSucceeded()
	{
		// Saved before the account info request, so it is stored even if that request fails.
		STSecureStorageManager.getInstance().saveString(getEmail(), USER_EMAIL_FILE_NAME);
		new STGetAccountInfoTask(this,
				getString(R.string.account_info_progress_msg),
				accountInfoSuccesListener,
				new STObservableAsyncTask.TaskFailureListener()
				{
					@Override
					public void onTaskFailure(Throwable e)
					{
						// An expired account gets an alert with no OK action, so the user stays on
						// this screen; other failures go to errorFinishListener, whose OK opens
						// the start intent.
						if (e instanceof STUserAccountExpiredException){
							STAlertManager.getInstance().showAlert(STBaseLoginActivity.this,
									getString(R.string.request_account_expired_title),
									getString(R.string.user_account_expired),
									null);
						}else{
							errorFinishListener.onTaskFailure(e);
						}
					}
				}).execute();
		// Runs alongside the first request with no listeners; its outcome does not decide
		// navigation.
		new STGetAccountInfoNewApiTask(this).execute();
		if (STSettings.GCM_ENABLED)
		{
			// An empty ID means the device has no push registration yet, and then nothing is sent.
			String regId = GCMRegistrar
					.getRegistrationId(STApplication.getAppContext());
			if (!TextUtils.isEmpty(regId))
			{
				STLog.d("GCM Sending register to server ");
				new STRegisterPushIdTask(STApplication.getAppContext(), regId)
						.execute();
			}
			else
			{
				STLog.d("Registration ID is empty could not send registration");
			}
		}

		// This activity is not finished, nor the optional target started, here. Both happen when
		// the account info task succeeds, so an expired account never gets past this screen.
	}

	private void checkIfNewUser(final String newUser)
	{
		//if this is the user or the first time someone ever logged in - continue
		if (!STLoginManager.getInstance().isNewUser(newUser))
		{
			// Only the very first login records the email; later logins by the same user leave it
			// as it is.
			if (STLoginManager.getInstance().isFirstTimeLogin())
			{
				STLoginManager.getInstance().saveUserInfo(newUser);
			}
			loginSucceeded();
		}
		//if this is another user - warn and remove userdata - or cancel
		else
		{
			showNewUserDialog(newUser);
		}
	}

	private void showNewUserDialog(final String newUser)
	{
		new AlertDialog.Builder(this)
				.setTitle(R.string.login_alert_otherUser_title)
				.setMessage(R.string.login_alert_otherUser_message)
				.setPositiveButton(R.string.any_yesButton_title,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// The new email is saved before the old data is cleared;
								// clearOldUserData does not touch the stored email.
								STWorkoutManager.getInstance().newUserHasLoggedIn();
								STLoginManager.getInstance().saveUserInfo(newUser);
								STLoginManager.getInstance().clearOldUserData();
								loginSucceeded();
							}
						})

				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// The token was already stored by STGetLoginTask, so declining
								// logs that session out again.
								STLoginManager.getInstance().logout();
							}
						}).show();
	}

	private final DialogInterface.OnClickListener onAccountInfoErrorOkListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Opens the start intent but does not finish this screen.
			startActivity(STApplication.getStartIntent());
		}
	};

}
