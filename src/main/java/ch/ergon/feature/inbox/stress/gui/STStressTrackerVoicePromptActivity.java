/*
 * Shows the prompt for a voice recording measurement built from an inbox message, and opens the
 * recording screen when the user goes on. onCreate looks up the message by the id in the launching
 * intent and sets the gender-dependent microphone picture. It fills the header and, for
 * measurement prompts, the prompt text, then shows a long toast asking for wifi if stress data
 * upload is not allowed. The next button starts STStressVoiceRecordingActivity with the same
 * message id and closes this screen.
 */
package ch.ergon.feature.inbox.stress.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ch.ergon.core.services.STReachability;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.communication.STDiscardMessageTask;
import ch.ergon.feature.inbox.entity.STInboxMessage;
import ch.ergon.feature.inbox.gui.STInboxMessagesDetailsActivity;
import ch.ergon.feature.inbox.stress.communication.STMeasurementPrompt;
import ch.ergon.feature.inbox.stress.voicerecording.STStressVoiceRecordingActivity;
import ch.ergon.feature.inbox.utils.STInboxMessageResourceFactory;

import com.quentiq.tracker.R;

import java.util.Date;

/**
 * Activity display a voice recording prompt
 */
public class STStressTrackerVoicePromptActivity extends STInboxMessagesDetailsActivity {

    /**
     * Extra key read in onCreate and passed on unchanged to the recording screen.
     */
    public static final String MESSAGE_ID = "message_id";
    /**
     * The message associated with the detail we're displaying
     */
    protected STInboxMessage message;

    /**
     * Display the voice recording prompt
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stress_voice_prompt_screen_layout);
        final String messageId = getIntent().getStringExtra(MESSAGE_ID);
        message = STInboxMessageManager.getInstance().getMessage(messageId);
        setupGUI();
        updateGUI();
        showWifiWantedMessage();
    }

    private void showWifiWantedMessage() {
        if (!STReachability.getInstance().isStressDataUploadAllowed() ) {
            Toast toast = Toast.makeText(STStressTrackerVoicePromptActivity.this, R.string.stress_wifi_wanted, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void setupGUI() {
        final ImageView image = (ImageView) findViewById(R.id.mic_image);
        image.setImageResource(STUtils.genderImage(R.drawable.male_mic, R.drawable.female_mic));
	}

	/**
	 * Called after the message has been obtained from the message manager. Use this to adjust GUI to
	 * the actual content of the message.
	 */
	private void updateGUI() {
		final ImageView imageView = (ImageView) findViewById(R.id.inbox_icon);
		final TextView sender = (TextView) findViewById(R.id.sender);
		final TextView datetime = (TextView) findViewById(R.id.datetime);
		final TextView summary = (TextView) findViewById(R.id.summary);
		final int iconResource = STInboxMessageResourceFactory.getInboxIconResource(message);
		// A value of -1 from the factory means the message has no icon, so the layout's image is
		// kept.
		if (iconResource != -1) {
			imageView.setImageResource(iconResource);
		}
		sender.setText(STInboxMessageResourceFactory.getInboxMessageTitle(this, message));
		// The stored date is in seconds; multiplying by 1000L in long arithmetic gives Date its
		// milliseconds, so 1,500,000,000 becomes 1,500,000,000,000.
		datetime.setText(STUtils.getSmartDateString(new Date(message.getDate()*1000L)));
		summary.setText(STInboxMessageResourceFactory.getInboxMessageShortInformation(this, message));
		// Only the prompt text is set for measurement prompts. No learn-more link is wired on this
		// screen, and other message types keep the layout's text.
		if (message instanceof STMeasurementPrompt) {
            final STMeasurementPrompt prompt = (STMeasurementPrompt) message;
            final TextView explanationText = (TextView) findViewById(R.id.explanation_text);
            explanationText.setText(prompt.getPromptTextLocalized());
		}

		final Button nextButton = (Button) findViewById(R.id.navbar_submit_button);
		nextButton.setOnClickListener(onSubmit);

		final Button skipButton = (Button) findViewById(R.id.navbar_skip_button);
		skipButton.setOnClickListener(onSkip);
		// The button is hidden but keeps its layout space, and onSkip stays attached to it.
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
		public void onClick(View v) {
			Intent intent = new Intent(STStressTrackerVoicePromptActivity.this, STStressVoiceRecordingActivity.class);
			intent.putExtra(MESSAGE_ID, message.getId());
			startActivity(intent);
			// Finishing after starting the recording screen keeps this prompt off the back stack.
			finish();
		}
	};

	/**
	 * Listener for skip button
	 */
	private View.OnClickListener onSkip = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
	        // Skipping discards the message through STDiscardMessageTask, passing this activity
	        // and the message and null or false for the other arguments. The task is started
	        // before the message is hidden and the screen closes.
	        final STDiscardMessageTask task = new STDiscardMessageTask(STStressTrackerVoicePromptActivity.this, message,
                    null, false, null, null, null);
	        task.execute();
            message.hide();
            finish();
        }
    };
}
