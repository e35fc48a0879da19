/*
 * Shows the prompt for a heart rate variability measurement built from an inbox message, and opens
 * the recording screen when the user goes on. onCreate loads the message by the id in the
 * launching intent, sets the gender-dependent picture, and fills the header and prompt texts. It
 * then starts a handler loop that writes the latest heart rate and RR value from the Bluetooth
 * manager into a text view every 100 ms, until onDestroy removes the loop's pending messages. If
 * the reachability service does not allow stress data upload, a long toast says that wifi is
 * wanted.
 */
package ch.ergon.feature.inbox.stress.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ch.ergon.core.sensor.STBluetoothManager;
import ch.ergon.core.sensor.STHeartRateMeasurement;
import ch.ergon.core.services.STReachability;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.explanation.STExplanationActivity;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.entity.STInboxMessage;
import ch.ergon.feature.inbox.gui.STInboxMessagesDetailsActivity;
import ch.ergon.feature.inbox.stress.communication.STMeasurementPrompt;
import ch.ergon.feature.inbox.stress.hrvrecording.STHRVRecordingActivity;
import ch.ergon.feature.inbox.utils.STInboxMessageResourceFactory;

import com.quentiq.tracker.R;

import java.util.Date;

/**
 * Activity display a heart rate variability prompt
 */
public class STStressTrackerHRVPromptActivity extends STInboxMessagesDetailsActivity {

	public static final String MESSAGE_ID = "message_id";
	/**
	 * The message associated with the detail we're displaying
	 */
	protected STInboxMessage message;

	/**
	 * Handler that updates current measurements
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Each call reads the newest measurement, shows it and queues the next call 100 ms
			// later with what 0, so the loop keeps itself going. The handler is bound to the
			// thread that creates the activity, which is the UI thread, so it can touch views
			// directly.
			final TextView tv = (TextView) findViewById(R.id.hr_device_name);
			final STHeartRateMeasurement m = STBluetoothManager.getInstance().getLastHearRateMeasurement();
			// Plain concatenation gives text such as "HR:72 RR:830".
			final String text = "HR:" + m.getHeartBeat() + " RR:" + m.getRrValue();
			tv.setText(text);
			handler.sendEmptyMessageDelayed(0, 100);
		}
	};

	/**
	 * Display the heart rate variability prompt
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stress_hrv_prompt_screen_layout);
		final String messageId = getIntent().getStringExtra(MESSAGE_ID);
		message = STInboxMessageManager.getInstance().getMessage(messageId);
		setupGUI();
		updateGUI();
		// Starts the 100 ms polling loop; pending messages are removed when the activity
		// is destroyed.
		handler.sendEmptyMessageDelayed(0, 100);

		showWifiWantedMessage();
	}

	@Override
	protected void onDestroy() {
		// Removing every queued what-0 message stops the loop, so no update runs against the views
		// of a destroyed activity.
		handler.removeMessages(0);
		super.onDestroy();
	}

    private void showWifiWantedMessage() {
        // The toast is only a notice, and the prompt stays usable whether or not upload is
        // allowed.
        if (!STReachability.getInstance().isStressDataUploadAllowed() ) {
            Toast toast = Toast.makeText(STStressTrackerHRVPromptActivity.this, R.string.stress_wifi_wanted, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void setupGUI() {
		final ImageView image = (ImageView) findViewById(R.id.mic_image);
		image.setImageResource(STUtils.genderImage(R.drawable.male_hrv, R.drawable.female_hrv));
	}

	/**
	 * Called after the message has been obtained from the message manager. Use this to adjust GUI to the actual content of
	 * the message.
	 */
	private void updateGUI() {
		final ImageView imageView = (ImageView) findViewById(R.id.inbox_icon);
		final TextView sender = (TextView) findViewById(R.id.sender);
		final TextView datetime = (TextView) findViewById(R.id.datetime);
		final TextView summary = (TextView) findViewById(R.id.summary);
		final int iconResource = STInboxMessageResourceFactory.getInboxIconResource(message);
		// A value of -1 from the factory means no icon, and the layout's image is kept.
		if (iconResource != -1) {
			imageView.setImageResource(iconResource);
		}
		sender.setText(STInboxMessageResourceFactory.getInboxMessageTitle(this, message));
		// The date is stored in seconds and turned into milliseconds with long arithmetic before
		// it is formatted.
		datetime.setText(STUtils.getSmartDateString(new Date(message.getDate()*1000L)));
		summary.setText(STInboxMessageResourceFactory.getInboxMessageShortInformation(this, message));
		// Only measurement prompts supply prompt and explanation texts. For other messages the
		// explanation text keeps its layout default and the learn-more area gets no click
		// listener.
		if (message instanceof STMeasurementPrompt) {
			final STMeasurementPrompt prompt = (STMeasurementPrompt) message;
			final TextView explanationText = (TextView) findViewById(R.id.explanation_text);
			explanationText.setText(prompt.getPromptTextLocalized());
			final View v = findViewById(R.id.learn_more_layout);
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					final Intent intent = new Intent(STStressTrackerHRVPromptActivity.this, STExplanationActivity.class);
					// The explanation text is read when the user clicks and passed to
					// STExplanationActivity under the extra key "text".
					intent.putExtra("text", prompt.getExplanationTextLocalized());
					startActivity(intent);
				}
			});
		}

		final Button nextButton = (Button) findViewById(R.id.navbar_submit_button);
		nextButton.setOnClickListener(onSubmit);

		final Button skipButton = (Button) findViewById(R.id.navbar_skip_button);
		skipButton.setOnClickListener(onSkip);
		// The skip listener is attached but the button is hidden. INVISIBLE keeps the button's
		// space in the layout, unlike GONE.
		skipButton.setVisibility(View.INVISIBLE);
	}

	/*
	 * PRIVATE VARIABLES
	 * =================
	 */

	/**
	 * Listener for next button
	 */
	private View.OnClickListener onSubmit = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			final Intent intent = new Intent(STStressTrackerHRVPromptActivity.this, STHRVRecordingActivity.class);
			intent.putExtra(MESSAGE_ID, message.getId());
			startActivity(intent);
			// The recording screen gets the same message id, and finishing here keeps this prompt
			// off the back stack.
			finish();
		}
	};

	/**
	 * Listener for skip button
	 */
	private View.OnClickListener onSkip = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			finish();
		}
	};
}
