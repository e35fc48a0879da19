/*
 * Runs a timed voice recording for a measurement prompt inbox message and lets the user upload it.
 * One button changes role as the recording advances: first start, then a listener that only warns
 * until more than five seconds have passed, then stop, then upload, which marks the message read
 * and navigates up. A Handler polls every 100 ms while the recorder is recording, refreshing the
 * elapsed time and stopping the recording at sixty seconds. Leaving through back, the home item or
 * the workout item first shows a dialog offering to continue or discard.
 */
package ch.ergon.feature.inbox.stress.newgui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STUtils;
import ch.ergon.core.voicerecorder.DirectVoiceReader;
import ch.ergon.core.voicerecorder.VoiceRecorder;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.gui.STInboxMessagesDetailsActivity;
import ch.ergon.feature.inbox.stress.communication.STMeasurementPrompt;

import com.actionbarsherlock.view.MenuItem;
import com.quentiq.tracker.R;

import java.util.Date;

public class STStressTrackerNewVoiceRecordActivity extends STInboxMessagesDetailsActivity {

	/**
	 * Bounds in milliseconds: after more than 5000 the button may stop the recording, and at 60000
	 * the polling handler stops it itself.
	 */
	private static final long MIN_RECORDING_TIME = 5000;
	private static final long MAX_RECORDING_TIME = 60000;

	private VoiceRecorder recorder = new VoiceRecorder();
	private Button startButton;
	private TextView timeText;
	private Handler handler;
	/**
	 * Wall-clock millis taken when start() runs; each handler tick subtracts it to get the elapsed
	 * time.
	 */
	private long startedAt;
	/**
	 * Built once in onCreate and reused by back presses and by early stop taps; its discard action
	 * stops the recorder and closes the activity.
	 */
	private AlertDialog.Builder dismissAlertBuilder;

	public static void start(Context context, String messageId) {
		Intent intent = new Intent(context, STStressTrackerNewVoiceRecordActivity.class);
		intent.putExtra("message_id", messageId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dismissAlertBuilder = new AlertDialog.Builder(this);
		dismissAlertBuilder.setTitle(R.string.stress_hrv_alert_incompleteRecording_title);
		dismissAlertBuilder.setMessage(R.string.stress_hrv_alert_incompleteRecording_message);
		dismissAlertBuilder.setPositiveButton(R.string.stress_hrv_alert_incompleteRecording_continue, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		dismissAlertBuilder.setNegativeButton(R.string.stress_hrv_alert_incompleteRecording_discard, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				stop();
				finish();
			}
		});

		// The layout has to be set before updateGUI, which looks up its views.
		setContentView(R.layout.stress_voice_record_layout);
		actionBar.setTitle(R.string.onboarding_module_stress);
		updateGUI();

	}

	@Override
	protected void onDestroy() {
		// Releases the recorder if it is still recording when the activity goes away; stop() has
		// no effect otherwise.
		stop();
		super.onDestroy();
	}

	@Override
	protected boolean shouldNotifyUnreadInboxes() {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A new dialog is built on each tap, and its discard action depends on the chosen item.
		// For any other item only the continue button is set, yet the dialog still shows and the
		// tap is reported as handled.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(R.string.stress_hrv_alert_incompleteRecording_title);
		alertBuilder.setMessage(R.string.stress_hrv_alert_incompleteRecording_message);
		alertBuilder.setPositiveButton(R.string.stress_hrv_alert_incompleteRecording_continue, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		switch (item.getItemId()) {
			case android.R.id.home:
				alertBuilder.setNegativeButton(R.string.stress_hrv_alert_incompleteRecording_discard, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						stop();
						NavUtils.navigateUpFromSameTask(STStressTrackerNewVoiceRecordActivity.this);
					}
				});
				break;
			case R.id.ID_ACTION_ADD_WORKOUT:
				alertBuilder.setNegativeButton(R.string.stress_hrv_alert_incompleteRecording_discard, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Unlike the home case, this discard action does not call stop() itself.
						dialog.dismiss();
						MainNavigationActivity.startNewWorkoutChooser(STStressTrackerNewVoiceRecordActivity.this);
					}
				});
				break;
		}
		alertBuilder.show();
		return true;
	}

	@Override
	public void onBackPressed() {
		// Shown whether or not a recording is running.
		dismissAlertBuilder.show();
	}

	private void updateGUI() {
		timeText = (TextView) findViewById(R.id.time_text);
		TextView actionText = (TextView) findViewById(R.id.action_text);
		// Assumes the inherited message is an STMeasurementPrompt; its localized action text is
		// the instruction shown to the user.
		actionText.setText(((STMeasurementPrompt) message).getActionTextLocalized());
		ImageView avatar = (ImageView) findViewById(R.id.avatar_image);
		avatar.setImageResource(STUtils.genderImage(R.drawable.male_face, R.drawable.female_face));
		setTimeText(0);
		startButton = (Button) findViewById(R.id.stress_voice_start_record_btn);
		startButton.setOnClickListener(onStartListener);
		startButton.setText(R.string.stress_navigation_bar_button_start);
		// Polling loop: each message schedules the next one 100 ms later only while recording, so
		// once stop() runs the loop ends on its next tick.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (recorder.isRecording()) {
					Date date = new Date();
					long delta = date.getTime() - startedAt;
					setTimeText(delta);

					// Example: a tick at delta 60030 stops the recording, which turns the button
					// into the upload button.
					if (delta >= MAX_RECORDING_TIME) {
						stop();
					}
					else {
						// Set again on every tick past five seconds; it replaces the listener that
						// only shows the warning dialog.
						if (delta > MIN_RECORDING_TIME) {
							startButton.setOnClickListener(onStopListener);
						}
						handler.sendEmptyMessageDelayed(0, 100);
					}
				}
			}
		};
	}

	/**
	 * Splits millis into whole minutes and leftover seconds, dropping the fraction: 65432 gives 65
	 * s, which is 1 min and 5 s, shown as 01:05.
	 */
	private void setTimeText(long millis) {
		long secs = millis / 1000;
		long mins = secs / 60;
		long secRound = secs - (mins * 60);
		timeText.setText(digitalString(mins) + ":" + digitalString(secRound));
	}

	/**
	 * Left-pads single digits to two; values of 100 or more keep all their digits.
	 */
	private String digitalString(long value) {
		String result = String.valueOf(value);
		if (result.length() < 2) {
			result = "0" + result;
		}
		return result;
	}

	private void start() {
		// This guard keeps a second tap from restarting the clock or the recorder.
		if (!recorder.isRecording()) {
			startButton.setText(R.string.stress_navigation_bar_button_stop);
			startButton.setOnClickListener(notReachedMinnimumRecordingTimeListener);
			startedAt = new Date().getTime();
			// Audio goes to a path made of the voice storage directory plus the message id, so
			// each prompt maps to one file name.
			recorder.start(new DirectVoiceReader(STServices.getInstance().getVoiceStoragePath() + message.getId()));
			handler.sendEmptyMessageDelayed(0, 100); // waits 0.1 seconds
		}
	}

	private void stop() {
		// Acts only while recording, so the repeated calls from the handler, the dialogs and
		// onDestroy have no effect after the first.
		if (recorder.isRecording()) {
			startButton.setEnabled(true);
			startButton.setText(R.string.stress_navigation_bar_button_upload);
			recorder.stop();
			startButton.setOnClickListener(onFinishListener);
		}
	}

	private View.OnClickListener onStartListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			start();
		}
	};

	private View.OnClickListener onFinishListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Marks the prompt read before done() and before navigating up to the parent screen.
			STInboxMessageManager.getInstance().setMessageRead(message, true);
			done();
			NavUtils.navigateUpFromSameTask(STStressTrackerNewVoiceRecordActivity.this);
		}
	};

	private View.OnClickListener onStopListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			stop();
		}
	};

	private View.OnClickListener notReachedMinnimumRecordingTimeListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismissAlertBuilder.show();
		}
	};

}
