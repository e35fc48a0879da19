/*
 * Runs the HRV recording for one measurement prompt. It tries to start the user's heart rate
 * monitor and observes heart rate events, queuing each measurement while recording. Stopping packs
 * the RR intervals into a Base64 string and stores it as a track tied to the prompt's id.
 * updateGUI posts a delayed message to the safe handler built around this activity, and
 * handleMessage calls updateGUI again, giving a one-second refresh loop. The action button moves
 * from start to stop to upload, and leaving early goes through a continue-or-discard dialog.
 */
package ch.ergon.feature.inbox.stress.newgui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.core.gui.handler.STSafeHandler;
import ch.ergon.core.gui.handler.STSafeHandlerAction;
import ch.ergon.core.sensor.STBluetoothManager;
import ch.ergon.core.sensor.STHeartRateMeasurement;
import ch.ergon.core.sensor.STHeartRateMonitor;
import ch.ergon.core.services.STServices;
import ch.ergon.core.storage.DAO.DBHRVTrack;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.gui.STInboxMessagesDetailsActivity;
import ch.ergon.feature.inbox.stress.communication.STMeasurementPrompt;
import ch.ergon.feature.inbox.stress.hrvrecording.storage.STHRVTrackDaoManager;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.workout.STWorkoutEvent;
import ch.ergon.feature.workout.STWorkoutEventManager;
import ch.ergon.feature.workout.STWorkoutObserver;

import com.actionbarsherlock.view.MenuItem;
import com.quentiq.tracker.R;

import java.util.Date;
import java.util.LinkedList;

public class STStressTrackerNewHRVRecordActivity extends STInboxMessagesDetailsActivity implements STWorkoutObserver,
        STSafeHandlerAction {

    /**
     * 2 * 60 * 60 * 1000 ms is two hours. handleMessage keeps the stop action behind the discard
     * dialog until the current sample has run this long.
     */
    private final static long MIN_RECORDING_TIME = 2 * 60 * 60 * 1000;

    private final static int ONE_SECOND = 1000;

    private STMeasurementPrompt message;

    /**
     * Measurements gathered during the current sample. They are cleared on start and again after
     * stop saves them.
     */
    private LinkedList<STHeartRateMeasurement> measurements = new LinkedList<STHeartRateMeasurement>();
    private View progressBar;
    private ImageView heart;
    private TextView hr;
    private TextView status;
    private Button actionButton;
    private TextView timeText;

    private TextView connectTxt;

    /**
     * Time of the first start, shown in the status text; zero means recording has not started yet.
     */
    private long startTime = 0;

    /**
     * Start of the current sample. It drives the live timer and is stored with the saved track.
     */
    private long sampleStartTime = 0;
    private boolean recording = false;
    /**
     * Milliseconds of finished samples; stop adds the span of the sample that just ended.
     */
    private long recordingTime = 0;

    private AlertDialog.Builder dismissAlertBuilder;

    /**
     * Latest heart rate event, updated whether or not recording is on. It stays null until the
     * first event, which isConnected treats as not connected.
     */
    private STHeartRateMeasurement lastMeasurement = null;

    private STSafeHandler uiUpdater = new STSafeHandler(this);

    public static void start(Context context, String messageId) {
        Intent intent = new Intent(context, STStressTrackerNewHRVRecordActivity.class);
        intent.putExtra("message_id", messageId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This builder is shared by the back key and the too-short stop listener. Continue just
        // closes the dialog, while discard finishes the activity without saving.
        dismissAlertBuilder = new AlertDialog.Builder(this);
        this.dismissAlertBuilder.setTitle(R.string.stress_hrv_alert_incompleteRecording_title);
        this.dismissAlertBuilder.setMessage(R.string.stress_hrv_alert_incompleteRecording_message);

        this.dismissAlertBuilder.setPositiveButton(R.string.stress_hrv_alert_incompleteRecording_continue, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        this.dismissAlertBuilder.setNegativeButton(R.string.stress_hrv_alert_incompleteRecording_discard, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();

            }
        });

        setContentView(R.layout.stress_hrv_new_record_screen_layout);
        actionBar.setTitle("HRV");
        this.timeText = (TextView) findViewById(R.id.time_text);

        // Finds the prompt from the "message_id" extra; any other message type fails this cast.
        message = (STMeasurementPrompt) STInboxMessageManager.getInstance().getMessage(getIntent().getStringExtra("message_id"));

        // Runs before initGUI, which reads the monitoring device that this may have started.
        setMonitor();

        initGUI();
        updateGUI();

        // Subscribes to heart rate events only. stop and onDestroy remove the observer again.
        STWorkoutEventManager.addObserver(this, STWorkoutEvent.newHeartRate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateGUI();
    }

    @Override
    public void onBackPressed() {
        // The back key never leaves directly; only the dialog's discard button finishes the
        // activity.
        this.dismissAlertBuilder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fresh dialog is built per selection so the discard action can depend on the item.
        // Items other than the two below get a dialog offering only continue.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.stress_hrv_alert_incompleteRecording_title);
        builder.setMessage(R.string.stress_hrv_alert_incompleteRecording_message);
        builder.setPositiveButton(R.string.stress_hrv_alert_incompleteRecording_continue, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        switch (item.getItemId()) {
            case android.R.id.home:
                builder.setNegativeButton(R.string.stress_hrv_alert_incompleteRecording_discard, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        NavUtils.navigateUpFromSameTask(STStressTrackerNewHRVRecordActivity.this);
                    }
                });

                break;

            // Discarding here opens the workout chooser instead of navigating up.
            case R.id.ID_ACTION_ADD_WORKOUT:
                builder.setNegativeButton(R.string.stress_hrv_alert_incompleteRecording_discard, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainNavigationActivity.startNewWorkoutChooser(STStressTrackerNewHRVRecordActivity.this);
                    }
                });
                break;
        }

        builder.show();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends heart rate callbacks when the screen is destroyed.
        STWorkoutEventManager.removeObserver(this);
    }

    /**
     * Formats milliseconds as mm:ss. For example, 125000 ms is 125 s, giving 2 min 5 s and
     * "02:05". Minutes are not capped, so 3700000 ms shows "61:40".
     */
    private void setTimeText(long millis) {
        long secs = millis / 1000;
        long mins = secs / 60;
        long secRound = secs - 60 * mins;

        this.timeText.setText(digitalString(mins) + ":" + digitalString(secRound));
    }

    /**
     * Pads single digits with one leading zero; longer values pass through unchanged.
     */
    private String digitalString(long value) {
        String asString = String.valueOf(value);
        if (asString.length() < 2)
            asString = "0" + asString;

        return asString;
    }

    // Button Default - Listener

    private View.OnClickListener notReachedMinnimumRecordingTimeListener = new View.OnClickListener() {

        // Set while the current sample is shorter than MIN_RECORDING_TIME, so pressing the button
        // shows the continue/discard dialog instead of stopping.
        @Override
        public void onClick(View v) {
            dismissAlertBuilder.show();
        }
    };

    private View.OnClickListener startListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            start();
        }
    };

    private View.OnClickListener stopListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            STStressTrackerNewHRVRecordActivity.this.stop();
        }
    };

    private View.OnClickListener finishListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Marks the prompt read, calls the inherited done and navigates up. The track itself
            // was already stored by stop.
            STInboxMessageManager.getInstance().setMessageRead(STStressTrackerNewHRVRecordActivity.this.message, true);
            done();
            NavUtils.navigateUpFromSameTask(STStressTrackerNewHRVRecordActivity.this);
        }
    };

    /**
     * Switches the button to stop and stamps this sample's start. Measurements left from earlier
     * are dropped so the sample holds only new data.
     */
    private void start() {
        this.actionButton.setText(R.string.stress_hrv_stop);
        this.actionButton.setOnClickListener(stopListener);

        recording = true;

        sampleStartTime = new Date().getTime();

        // Only the first start sets startTime, so the status keeps showing when recording first
        // began.
        if (startTime == 0)
            startTime = sampleStartTime;

        measurements.clear();
        updateGUI();
    }

    private void stop() {
        // The span is added before recording turns false, so the following updateGUI shows the
        // full total.
        this.recordingTime = this.recordingTime + (new Date().getTime() - this.sampleStartTime);

        this.actionButton.setText(R.string.stress_navigation_bar_button_upload);
        this.actionButton.setOnClickListener(finishListener);

        recording = false;

        updateGUI();

        // Must run before measurements is cleared, or the track would be saved empty.
        saveSample();
        measurements.clear();

        // Unsubscribing ends collection. start never re-adds the observer, and the button now
        // leads to upload.
        STWorkoutEventManager.removeObserver(this);
    }

    private void saveSample() {
        // Two bytes per measurement; an empty list gives an empty buffer and an empty encoded
        // string.
        byte[] buffer = new byte[measurements.size() * 2];

        // each RR value is stored as two big-endian bytes
        for (int i = 0; i < measurements.size(); i++) {
            STHeartRateMeasurement m = measurements.get(i);
            int rr = m.getRrValue();

            // For example, rr 1000 (0x03E8) is stored as 0x03 then 0xE8; bits above 16 are dropped
            // by the masks.
            buffer[i * 2] = (byte) ((rr >> 8) & 0xFF);
            buffer[(i * 2) + 1] = (byte) (rr & 0xFF);
        }

        // Base64.DEFAULT wraps long output with line breaks.
        String sampleEncoded = Base64.encodeToString(buffer, Base64.DEFAULT);

        // Keyed by the prompt id, which STHeartRateVariabilityResponse later uses to collect every
        // track for the prompt.
        DBHRVTrack track = new DBHRVTrack(System.currentTimeMillis(), message.getId(), sampleEncoded, sampleStartTime);
        STHRVTrackDaoManager.getInstance().insert(track);
    }

    /**
     * Binds the views and wires the start button and the sensor-manager link. The button is
     * enabled only when a monitoring device exists and its active monitor is not disconnected.
     */
    private void initGUI() {
        // get views

        this.progressBar = findViewById(R.id.progressBar1);
        this.heart = (ImageView) findViewById(R.id.heart_image);
        this.hr = (TextView) findViewById(R.id.hr_text);
        this.status = (TextView) findViewById(R.id.status_text);
        this.actionButton = (Button) findViewById(R.id.action_button);
        this.actionButton.setText(R.string.stress_voiceRecording_button_start);
        this.actionButton.setOnClickListener(startListener);

        connectTxt = (TextView) findViewById(R.id.stress_hrv_connect_btn);

        connectTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens sensor management so a monitor can be connected.
                MainNavigationActivity.startOpenSensorManager(STStressTrackerNewHRVRecordActivity.this);
            }
        });

        // get monitoring device
        BluetoothDevice activeMonitorDevice = STBluetoothManager.getInstance().getMonitoringDevice();

        // update connection text - always call after getting monitoring device
        updateConnectionText(activeMonitorDevice);

        // enable action button only if a monitor is connected
        this.actionButton.setEnabled(!(activeMonitorDevice == null || STBluetoothManager.getInstance().getActiveMonitor().isDisconnected()));
    }

    /**
     * Refreshes the status, button state, connection visuals, timer and heart rate, then schedules
     * the next refresh one second later.
     */
    private void updateGUI() {
        updateStatusText();
        updateActionButton();

        if (isConnected()) {
            progressBar.setVisibility(View.GONE);
            heart.setImageResource(R.drawable.heart_red);
            if (hasRRValue()) {
            }
            
            // Once connected, the sensor-manager link is disabled; it is re-enabled whenever the
            // connection is lost.
            connectTxt.setEnabled(false);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            heart.setImageResource(R.drawable.heart_grey);
            connectTxt.setEnabled(true);
        }

        if (this.recording) {
            // While recording, the timer shows finished samples plus the running sample's elapsed
            // time.
            setTimeText(this.recordingTime + this.getRecordingTimeDelta());
            Drawable redCircle = getResources().getDrawable(R.drawable.orange_read_dot);
            redCircle.setBounds(0, 0, redCircle.getIntrinsicWidth(), redCircle.getIntrinsicHeight());
            connectTxt.setCompoundDrawables(redCircle, null, null, null);
        } else {
            connectTxt.setCompoundDrawables(null, null, null, null);
            setTimeText(this.recordingTime);
        }

        if (lastMeasurement != null) {
            hr.setText(String.valueOf(lastMeasurement.getHeartBeat()));
        } else {
            // Shows "0" until the first heart rate event arrives.
            hr.setText("0");
        }

        uiUpdater.sendEmptyMessageDelayed(0, ONE_SECOND);
    }

    private boolean hasRRValue() {
        // Expects lastMeasurement to be non-null; its only caller runs after isConnected has
        // checked that.
        return (lastMeasurement.getRrValue() > 0);
    }

    private boolean isConnected() {
        // Counts as connected only when the manager is monitoring and at least one heart rate
        // event has arrived.
        return (STBluetoothManager.getInstance().isMonitoring()) && (lastMeasurement != null);
    }

    /**
     * Acts only when nothing is monitoring yet and a monitor address is saved. If that address
     * resolves to no device, a lookup by a fixed key is tried. A missing device or monitor ends
     * quietly without starting anything.
     */
    private void setMonitor() {
        if (!STBluetoothManager.getInstance().isMonitoring()) {
            String mac_address = STUserSettings.getUserSettings().getSelectedHeartRateMonitor();
            if (!TextUtils.isEmpty(mac_address)) {
                BluetoothDevice device = STBluetoothManager.getInstance().getBluetoothDevice(mac_address);

                if (device == null) {
                    device = STBluetoothManager.getInstance().getBluetoothDevice("polar");
                }

                if (device != null) {
                    STHeartRateMonitor monitor = STBluetoothManager.getInstance().getMonitor(device);
                    if (monitor != null) {
                        STBluetoothManager.getInstance().start(monitor, device);
                    }
                }
            }
        }
    }

    /**
     * With no device it shows the connect prompt and clears the icons; otherwise it shows the
     * device's name.
     */
    private void updateConnectionText(BluetoothDevice activeMonitorDevice) {
        if (activeMonitorDevice == null) {
            connectTxt.setText(R.string.inbox_stress_hrv_record_connect);
            connectTxt.setCompoundDrawables(null, null, null, null);
        } else {
            connectTxt.setText(activeMonitorDevice.getName());
        }
    }

    /**
     * Shows connecting until the first event arrives. Once connected, it shows the start time
     * while recording and the connected text otherwise.
     */
    private void updateStatusText() {

        if (isConnected()) {
            if (this.recording) {
                status.setText(getString(R.string.stress_hrv_tracker_status_start_time) + STServices.getInstance().getFormatterDate(new Date(this.startTime)));
            } else {
                status.setText(R.string.hrm_connectionConnected);
            }
        } else {
            status.setText(R.string.hrm_connecting);
        }
    }

    /**
     * Stays enabled while recording even if the connection drops, so stop stays reachable.
     */
    private void updateActionButton() {
        if (isConnected()) {
            this.actionButton.setEnabled(true);
        } else {
            if (this.recording) {
                this.actionButton.setEnabled(true);
            } else {
                this.actionButton.setEnabled(false);
            }
        }
    }

    /**
     * Milliseconds since the current sample began; this is meaningful only while recording.
     */
    private long getRecordingTimeDelta() {
        Date date = new Date();
        long delta = date.getTime() - this.sampleStartTime;
        return delta;
    }

    @Override
    public void workoutHasNewData(STWorkoutEvent dataType) {
        if (dataType.ordinal() == STWorkoutEvent.newHeartRate.ordinal()) {
            STHeartRateMeasurement lastHearRateMeasurement = STBluetoothManager.getInstance().getLastHearRateMeasurement();
            // Only queued while recording, but lastMeasurement below updates either way and drives
            // the connected state.
            if (this.recording)
                measurements.add(lastHearRateMeasurement);

            lastMeasurement = lastHearRateMeasurement;
        }
    }

    /**
     * Each tick refreshes the screen and, while recording, picks the button's action from the
     * current sample's length. For example, 90 minutes in it shows the discard dialog, and from
     * two hours on it stops and saves.
     */
    @Override
    public void handleMessage(Message msg) {
        this.updateGUI();
        if (this.recording) {
            if (this.getRecordingTimeDelta() < MIN_RECORDING_TIME)
                this.actionButton.setOnClickListener(this.notReachedMinnimumRecordingTimeListener);
            else
                this.actionButton.setOnClickListener(this.stopListener);
        }
    }
}
