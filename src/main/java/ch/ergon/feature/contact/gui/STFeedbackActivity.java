/*
 * Shows the feedback screen as an activity with two buttons: one opens STHTMLFeedbackActivity, the
 * other opens the store link from resources in whatever app handles it. Each click first performs
 * its action and then records an analytics button event, and every resume records two screen
 * views. The two overridden hooks return false to BaseActivity for the add-workout and
 * unread-inbox behaviour.
 */
package ch.ergon.feature.contact.gui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ch.ergon.core.gui.STToastHelper;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.feature.help.STHTMLFeedbackActivity;
import ch.ergon.feature.webtrends.STActionEvent;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;

import com.quentiq.tracker.R;

public class STFeedbackActivity extends BaseActivity {

	/**
	 * The intent sets no FLAG_ACTIVITY_NEW_TASK, so ctx needs to be an Activity context for
	 * startActivity to succeed.
	 */
	public static void start(Context ctx) {
		Intent i = new Intent(ctx, STFeedbackActivity.class);
		ctx.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.feedback_view);

		// The button ids come from feedback_view, so setContentView must run first or findViewById
		// returns null.
		final Button button = (Button) findViewById(R.id.feedback_send_feedback_button);
		getSupportActionBar().setTitle(R.string.navigation_help_feedback);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openFeedbackLink();
				STWebtrendsHelper.onButtonClick(STActionEvent.SEND_CUSTOMER_SUPPORT);
			}
		});

		final Button button2 = (Button) findViewById(R.id.rate_google_play_button);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rateThisApp();
				STWebtrendsHelper.onButtonClick(STActionEvent.RATE_THIS_APP);
			}
		});
	}

	@Override
	protected boolean shouldAddWorkoutPlusBeShown() {
		return false;
	}

	@Override
	protected boolean shouldNotifyUnreadInboxes() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from either opened screen logs both views again.
		STWebtrendsHelper.onScreenView(STScreenViewEvent.FEEDBACK, null, null);
		STWebtrendsHelper.onScreenView(STScreenViewEvent.CUSTOMER_SUPPORT, null, null);
	}

	private void rateThisApp() {
		String url = getString(R.string.google_play_link);
		// If no app can handle the store link, a toast is shown instead.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			STToastHelper.toastMessageCentered(this, R.string.no_applications_for_action_message);
		}
	}

	private void openFeedbackLink() {
		Intent i = new Intent(this, STHTMLFeedbackActivity.class);
		startActivity(i);
	}

	/**
	 * Sends a mail with receiver and subject from resources. If starting it throws, it tries to
	 * open feedback_fallback_url in a viewer, and if that also fails it shows the same toast as
	 * rateThisApp. Both catches take any Exception, not just ActivityNotFoundException.
	 */
	private void sendEmail() {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");

		String subject = getString(R.string.feedback_email_subject);

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.feedback_email_receiver) });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

		try {
			startActivity(emailIntent);
		} catch (Exception e) {
			Intent viewIntent = new Intent("android.intent.action.VIEW");
			viewIntent.setData(Uri.parse(getString(R.string.feedback_fallback_url)));
			try {
				startActivity(viewIntent);
			} catch (Exception e1) {
				STToastHelper.toastMessageCentered(this, R.string.no_applications_for_action_message);
			}
		}
	}
}
