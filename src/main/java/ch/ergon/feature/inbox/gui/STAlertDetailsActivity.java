/*
 * Shows the details of a generic inbox alert: a top bar title, a body view, an image and, for most
 * message types, a link panel that opens a mobile web page in a browser. onCreate sets the layout,
 * wires menu button 1 to discard the message and builds the screen once through updateGUI.
 * updateGUI calls updateBodyView and then configureGUI. getBodyView is the hook that subclasses
 * override to supply a different body, while the rest of the screen stays shared.
 */
package ch.ergon.feature.inbox.gui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.core.gui.STMenuUtility;
import ch.ergon.core.gui.STToastHelper;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.communication.STDiscardMessageTask;
import ch.ergon.feature.inbox.utils.STInboxMessageResourceFactory;

import com.quentiq.tracker.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class STAlertDetailsActivity extends STInboxMessagesDetailsActivity {

	/**
	 * Discarding starts STDiscardMessageTask, hides the message locally and closes the screen at
	 * once, without waiting for the task's result.
	 */
	private View.OnClickListener onDiscardListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			STDiscardMessageTask task = new STDiscardMessageTask(STAlertDetailsActivity.this, message, null, false, null, null,
					null);
			task.execute();
			message.hide();
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inbox_default_detailed_layout);

		STMenuUtility.loadInboxAlertDetailsMenu(this);
		// Button index 1 of the alert details menu, loaded just before this call, triggers the
		// discard.
		STMenuUtility.setMenuButtonListener(this, 1, onDiscardListener);

		updateGUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!message.isRead()) {
			STInboxMessageManager.getInstance().setMessageRead(message, true);
		}
	}

	private void updateGUI() {
		String title = STInboxMessageResourceFactory.getInboxMessageTitle(this, message);

		Date date = new Date();
		date.setTime(message.getDate() * 1000L);
		STGUIUtils.setGenericTopBarTitle(title, this);

		updateBodyView();

		TextView website = (TextView) findViewById(R.id.goto_web_site_text);
		URL url;
		try {
			url = new URL("https://www.tracker.example/");
			// The link text is the switch_to string followed by the URL's host part, underlined by
			// adding the underline flag to the view's existing paint flags.
			website.setText(getString(R.string.switch_to) + " " + url.getHost());
			website.setPaintFlags(website.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		website.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.tracker.example/home"));

					startActivity(browserIntent);
				} catch (Exception e) {
					STToastHelper.toastMessageCentered(STAlertDetailsActivity.this, R.string.no_applications_for_action_message);
				}
			}
		});

		configureGUI();
	}

	private void updateBodyView() {
		// The body is appended to the body container, so this must run only once per view
		// creation; a second call would add a second body.
		View view = getBodyView();
		ViewGroup bodyHolder = (ViewGroup) findViewById(R.id.body);
		bodyHolder.addView(view);
	}

	/**
	 * Default body: the message's detailed information in a single text view.
	 * STGoalInvitationActivity overrides this method.
	 */
	protected View getBodyView() {
		View view = getLayoutInflater().inflate(R.layout.inbox_alert_default_body, null);
		TextView messageText = (TextView) view.findViewById(R.id.message_text);

		String details = STInboxMessageResourceFactory.getInboxMessageDetailedInformation(this, message);
		messageText.setText(details);

		return view;
	}

	private void configureGUI() {
		STRemoteImage image = (STRemoteImage) findViewById(R.id.image_altar);
		View gotoWebPanel = findViewById(R.id.goto_web_site_layout);
		image.setImageResource(STInboxMessageResourceFactory.getInboxDetailsImageResource(message));

		switch (message.getType()) {
		case GOAL_HALFWAY_THROUGH:
		case GOAL_REACHED:
		case FINLINXX_LOW_BATTERY:
			// INVISIBLE hides the web link panel for these three types but keeps its space in the
			// layout, unlike GONE; every other type shows the panel.
			gotoWebPanel.setVisibility(View.INVISIBLE);
			break;
		default:
			gotoWebPanel.setVisibility(View.VISIBLE);
			break;
		}
	}
}
