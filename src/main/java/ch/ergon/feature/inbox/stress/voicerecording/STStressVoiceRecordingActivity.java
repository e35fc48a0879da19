/*
 * Shows a measurement prompt's action text and an avatar, then records a voice sample with a
 * single button that moves from start to stop to upload. Each click handler swaps in the next
 * listener, so the button's role depends on the step reached. While recording, a handler tick
 * every 100 ms updates the elapsed time, keeps the button disabled for the first five seconds and
 * stops recording at one minute. onDestroy cancels pending ticks and stops any recording still
 * running.
 */
package ch.ergon.feature.inbox.stress.voicerecording;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STUtils;
import ch.ergon.core.voicerecorder.DirectVoiceReader;
import ch.ergon.core.voicerecorder.VoiceRecorder;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.gui.STInboxMessagesDetailsActivity;
import ch.ergon.feature.inbox.stress.communication.STMeasurementPrompt;

import com.quentiq.tracker.R;

import java.util.Date;

public class STStressVoiceRecordingActivity extends STInboxMessagesDetailsActivity {

	/**
	 * Recording stops automatically once the elapsed time reaches this many milliseconds.
	 */
	private static final long MAX_RECORDING_TIME = 60000;
	/**
	 * The stop button stays disabled until this many milliseconds have elapsed.
	 */
	private static final long MIN_RECORDING_TIME = 5000;
	public static final String MESSAGE_ID = "message_id";

	protected STMeasurementPrompt message;

	private Button startButton;
	private long startedAt;
	private VoiceRecorder recorder = new VoiceRecorder();

	/**
	 * Each tick reschedules itself only while the recorder is recording, so the loop ends on the
	 * first tick after stop().
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (recorder.isRecording()) {
				Date now = new Date();
				long diff = now.getTime() - startedAt;

				setTimeText(diff);
				// When stop() runs here, the rest of this tick still runs: it enables the button
				// and queues one more tick, which then sees no recording and ends the loop.
				if (diff >= MAX_RECORDING_TIME) {
					stop();
				}

				// For example, at 3200 ms the button stays disabled, and from 5000 ms on it is
				// enabled.
				if (diff < MIN_RECORDING_TIME) {
					startButton.setEnabled(false);
				} else {
					startButton.setEnabled(true);
				}

				handler.sendEmptyMessageDelayed(0, 100);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stress_voice_recording_screen_layout);

		// The cast assumes that the message stored under the id extra is an STMeasurementPrompt,
		// and updateGUI dereferences it straight away.
		message = (STMeasurementPrompt) STInboxMessageManager.getInstance().getMessage(getIntent().getStringExtra(MESSAGE_ID));

		updateGUI();
	}

	private void updateGUI() {
		TextView actionText = (TextView) findViewById(R.id.action_text);
		actionText.setText(message.getActionTextLocalized());

		ImageView avatar = (ImageView) findViewById(R.id.avatar_image);
		avatar.setImageResource(STUtils.genderImage(R.drawable.male_face, R.drawable.female_face));

		setTimeText(0);

		this.startButton = (Button) findViewById(R.id.navbar_submit_button);
		this.startButton.setOnClickListener(onStartListener);
		this.startButton.setText(R.string.stress_navigation_bar_button_start);

		// hide skip button
		Button backButton = (Button) findViewById(R.id.navbar_skip_button);
		backButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * For example, 75300 ms gives sec 75, then min 1, then sec 15, which displays as "01:15".
	 */
	private void setTimeText(long time) {
		TextView timeText = (TextView) findViewById(R.id.time_text);

		long sec = time / 1000;
		long min = sec / 60;
		sec -= min * 60;

		timeText.setText(digitalString(min) + ":" + digitalString(sec));
	}

	/**
	 * Pads single digits with a leading zero and leaves longer numbers unchanged.
	 */
	private String digitalString(long number) {
		String result = String.valueOf(number);
		if (result.length() < 2) {
			result = "0" + result;
		}
		return result;
	}

	private OnClickListener onStartListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			start();
		}
	};

	/**
	 * The button starts out disabled and the handler enables it after the minimum time. The
	 * recorder writes to the voice storage path joined directly with the message id.
	 */
	private void start() {
		if (!recorder.isRecording()) {
			startButton.setEnabled(false);
			startButton.setText(R.string.stress_navigation_bar_button_stop);
			startButton.setOnClickListener(onStopListener);

			startedAt = new Date().getTime();
			recorder.start(new DirectVoiceReader(STServices.getInstance().getVoiceStoragePath() + message.getId()));
			handler.sendEmptyMessageDelayed(0, 100);
		}
	}

	private OnClickListener onStopListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			stop();
		}
	};

	/**
	 * Runs both from the stop button and from the automatic stop in the handler, and the guard
	 * keeps a second call from doing anything.
	 */
	private void stop() {
		if (recorder.isRecording()) {
			startButton.setEnabled(true);
			startButton.setText(R.string.stress_navigation_bar_button_upload);
			recorder.stop();

			startButton.setOnClickListener(onFinishListener);
		}
	}

	private OnClickListener onFinishListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// This final step only marks the message as read and closes the screen.
			STInboxMessageManager.getInstance().setMessageRead(message, true);
			finish();
		}
	};

	@Override
	public void onDestroy() {
		// Removes queued ticks so the handler does not update views after the activity is
		// destroyed.
		handler.removeMessages(0);
		if (recorder.isRecording()) {
			recorder.stop();
		}
		super.onDestroy();
	}

}
