/*
 * Displays an email confirmation inbox message and lets the user ask the server to send the
 * confirmation code again. onCreate sets the layout and fills it from the inherited message. The
 * button runs EmailConfirmationTask, and only its success path shows a dialog whose button calls
 * done() and closes the screen. Each resume marks the message read if it is still unread.
 */
package ch.ergon.feature.inbox.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.gui.STAlertManager;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.communication.EmailConfirmationTask;
import ch.ergon.feature.inbox.utils.STInboxMessageResourceFactory;

import com.quentiq.tracker.R;

/**
 * Shows the email confirmation message and lets the user request the confirmation code again.
 */
public class ConfirmEmailInboxActivity extends STInboxMessagesDetailsActivity {
	/**
	 * Action string passed as the argument to the task's execute call to select the resend
	 * request.
	 */
	private static final String ACTION_RESEND_CONFIRMATION_CODE = "resendEmailConfirmationCode";

	/**
	 * Launches the screen for one message, putting its id into the intent under the "message_id"
	 * extra.
	 */
	public static void start(Context context, String messageId) {
		Intent intent = new Intent(context, ConfirmEmailInboxActivity.class);
		intent.putExtra("message_id", messageId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before updateGUI, which looks up its views by id; before that,
		// findViewById would return null.
		setContentView(R.layout.inbox_confirm_email_layout);
		updateGUI();
	}

	private void updateGUI() {
		String title = STInboxMessageResourceFactory.getInboxMessageTitle(this, message);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);

		String details = STInboxMessageResourceFactory.getInboxMessageDetailedInformation(this, message);
		TextView textView = (TextView) findViewById(R.id.text);
		textView.setText(details);

		STRemoteImage image = (STRemoteImage) findViewById(R.id.image_altar);
		image.setImageResource(STInboxMessageResourceFactory.getInboxDetailsImageResource(message));

		Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Failures are handed to the common web error listener instead of the success
				// callback, so this code does not close the screen on error.
				new EmailConfirmationTask(ConfirmEmailInboxActivity.this, new STObservableAsyncTask.TaskSuccessListener<Void>() {
					@Override
					public void onTaskSuccess(Void result) {
						STAlertManager.getInstance().showAlert(
								ConfirmEmailInboxActivity.this,
								getString(R.string.confirm_email_dialog_done),
								getString(R.string.onboarding_inbox_confirm_email_sent),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The screen closes only after the user dismisses the
										// confirmation dialog, with done() called first while the
										// activity is still running.
										done();
										finish();
									}
								});
					}
				}, STErrorHandleUtils.getCommonWebErrorListener(ConfirmEmailInboxActivity.this))
					.execute(ACTION_RESEND_CONFIRMATION_CODE);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only an unread message is passed to the manager, so resuming on a message that is
		// already read makes no further call.
		if (!message.isRead()) {
			STInboxMessageManager.getInstance().setMessageRead(message, true);
		}
	}
}
