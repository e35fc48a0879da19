/*
 * Provides the same feedback screen as STFeedbackActivity in fragment form, hosted inside a
 * Sherlock activity. It inflates feedback_view, wires the same two buttons and analytics events,
 * and logs the same two screen views on each resume. In place of the activity's hooks, it removes
 * the inbox and add-workout items whenever the options menu is prepared. Everything that needs a
 * Context, such as the action bar, toasts and the feedback intent, goes through the host activity.
 */
package ch.ergon.feature.contact.gui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ch.ergon.core.gui.STToastHelper;
import ch.ergon.feature.help.STHTMLFeedbackActivity;
import ch.ergon.feature.webtrends.STActionEvent;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.quentiq.tracker.R;

public class STFeedbackFragment extends SherlockFragment {
	public static final String TAG = "STFeedbackFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with a null parent, so the root's XML layout parameters are not applied; the
		// fragment manager attaches the returned view itself.
		final View feedbackView = inflater.inflate(R.layout.feedback_view, null);

		final Button button = (Button) feedbackView.findViewById(R.id.feedback_send_feedback_button);
		// getSherlockActivity is non-null here because onCreateView runs only after the fragment
		// is attached to its host.
		getSherlockActivity().getSupportActionBar().setTitle(R.string.navigation_help_feedback);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openFeedbackLink();
				STWebtrendsHelper.onButtonClick(STActionEvent.SEND_CUSTOMER_SUPPORT);
			}
		});

		final Button button2 = (Button) feedbackView.findViewById(R.id.rate_google_play_button);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rateThisApp();
				STWebtrendsHelper.onButtonClick(STActionEvent.RATE_THIS_APP);
			}
		});

		return feedbackView;
	}

	@Override
	public void onResume() {
		super.onResume();
		STWebtrendsHelper.onScreenView(STScreenViewEvent.FEEDBACK, null, null);
		STWebtrendsHelper.onScreenView(STScreenViewEvent.CUSTOMER_SUPPORT, null, null);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Removing these items before calling super keeps both actions out of the menu while this
		// fragment is shown; removeItem does nothing if an item is absent.
		menu.removeItem(R.id.ID_ACTION_INBOX);
		menu.removeItem(R.id.ID_ACTION_ADD_WORKOUT);
		super.onPrepareOptionsMenu(menu);
	}

	 private void rateThisApp() {
		 String url = getString(R.string.google_play_link);
		 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		 // If no app can handle the store link, a toast is shown instead.
		 try {
			 startActivity(intent);
		 } catch (ActivityNotFoundException e) {
			 // The toast needs a Context, so it uses the host activity rather than the fragment.
			 STToastHelper.toastMessageCentered(getSherlockActivity(), R.string.no_applications_for_action_message);
		 }
	 }

	private void openFeedbackLink(){
		// The host activity serves as the intent's context, since a fragment is not itself a
		// Context.
		Intent i = new Intent(getSherlockActivity(), STHTMLFeedbackActivity.class);
	    startActivity(i);
	}

	/**
	 * Follows the same mail, then fallback URL, then toast chain as in STFeedbackActivity, using
	 * the host activity as the toast context.
	 */
	private void sendEmail(){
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
				STToastHelper.toastMessageCentered(getSherlockActivity(), R.string.no_applications_for_action_message);
			}
		}
	}
}
