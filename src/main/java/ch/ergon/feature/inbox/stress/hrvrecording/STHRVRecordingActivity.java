/*
 * A screen that connects to a Bluetooth heart-rate monitor, shows the live heart rate and RR
 * interval, and records RR values in start/stop segments for an inbox measurement prompt. Each
 * monitor callback stores the latest measurement and, while recording, appends it to the current
 * segment. Stopping encodes that segment at two bytes per RR value, Base64-encodes it and inserts
 * it as a stored track keyed by the prompt id. recordingTime adds up the finished segments, while
 * startTime is set once at the first start. The monitor manager starts in onCreate and stops in
 * onDestroy.
 */
package ch.ergon.feature.inbox.stress.hrvrecording;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import ch.ergon.core.sensor.STBluetoothHRMonitorManager;
import ch.ergon.core.sensor.STBluetoothManager;
import ch.ergon.core.sensor.STHeartRateListener;
import ch.ergon.core.sensor.STHeartRateMeasurement;
import ch.ergon.core.sensor.STHeartRateMonitor;
import ch.ergon.core.sensor.STPolarMonitor;
import ch.ergon.core.services.STServices;
import ch.ergon.core.storage.DAO.DBHRVTrack;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.gui.STInboxMessagesDetailsActivity;
import ch.ergon.feature.inbox.stress.communication.STMeasurementPrompt;
import ch.ergon.feature.inbox.stress.hrvrecording.storage.STHRVTrackDaoManager;

import com.quentiq.tracker.R;

import java.util.Date;
import java.util.LinkedList;

public class STHRVRecordingActivity extends STInboxMessagesDetailsActivity {

    /**
     * The prompt whose id links every saved track to it; looked up from the "message_id" intent
     * extra.
     */
    private STMeasurementPrompt message;
    private String[] devices;
    private STBluetoothHRMonitorManager monitorManager = new STBluetoothHRMonitorManager();

    /**
     * RR readings of the current segment only; cleared on start and again after the segment is
     * saved.
     */
    private LinkedList<STHeartRateMeasurement> measurements = new LinkedList<STHeartRateMeasurement>();
    /**
     * Time of the first start; resuming leaves it unchanged, and the status line shows it.
     */
    private long startTime = 0;
    /**
     * Start of the current segment; stored with the track and used to compute the running elapsed
     * time.
     */
    private long sampleStartTime = 0;

    private boolean recording = false;
    /**
     * Total milliseconds of the finished segments; updateGUI adds the running segment on top.
     */
    private long recordingTime = 0;

    /**
     * Most recent reading, whether or not recording is on; null until the first callback, and it
     * drives isConnected, isActive and the displayed values.
     */
    STHeartRateMeasurement lastMeasurement = null;

    /**
     * Every reading refreshes the screen, but only readings that arrive while recording is on
     * become part of a saved segment.
     */
    private STHeartRateListener hrvListener = new STHeartRateListener() {
        @Override
        public void onMeasurement(STHeartRateMeasurement measurement) {
            if (recording) {
                measurements.add(measurement);
            }
            lastMeasurement = measurement;
            updateGUI();
        }
    };

    private View.OnClickListener startListener = new View.OnClickListener() {
        public void onClick(View v) {
            start();
        }
    };
    private View.OnClickListener stopListener = new View.OnClickListener() {
        public void onClick(View v) {
            stop();
        }
    };
    private View.OnClickListener finishListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Marks the prompt read and closes the screen; the saved tracks stay in storage until
            // an upload task succeeds for this prompt.
            STInboxMessageManager.getInstance().setMessageRead(message, true);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stress_hrv_screen_layout);

        // The message stored under this id must be an STMeasurementPrompt, or the cast throws.
        this.message = (STMeasurementPrompt) STInboxMessageManager.getInstance().getMessage(
                getIntent().getStringExtra("message_id"));
        // TODO: Do not hard code
        devices = new String[] {getString(R.string.stress_hrv_device_polar_hr_sensor)};

        // The monitor is set up before the first refresh, so updateGUI sees the manager's state
        // from the start.
        setMonitor();
        initGUI();
        updateGUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the monitor so the Bluetooth connection does not outlive the screen.
        monitorManager.stop();
    }

    /**
     * The upload button stays hidden during recording, and the action button switches to stop.
     * Because startTime is set only when it is 0, the status line keeps the first start time after
     * resuming.
     */
    private void start() {
        ((Button) findViewById(R.id.navbar_submit_button)).setVisibility(View.INVISIBLE);

        findViewById(R.id.recording_time_text).setVisibility(View.VISIBLE);

        Button actionButton = ((Button) findViewById(R.id.action_button));
        actionButton.setText(R.string.stress_hrv_stop);
        actionButton.setOnClickListener(stopListener);
        recording = true;
        sampleStartTime = new Date().getTime();
        if (startTime == 0) {
            startTime = sampleStartTime;
        }
        measurements.clear();
        updateGUI();
    }

    private void stop() {
        // The segment's duration is added before recording turns off, so the refresh below shows
        // the new total.
        recordingTime += (new Date().getTime() - sampleStartTime);

        Button finishButton = ((Button) findViewById(R.id.navbar_submit_button));
        finishButton.setVisibility(View.VISIBLE);

        Button actionButton = ((Button) findViewById(R.id.action_button));
        actionButton.setText(R.string.stress_hrv_tracker_action_resume);
        actionButton.setOnClickListener(startListener);
        recording = false;
        updateGUI();

        // The sample must be saved before the list is cleared, since saveSample reads it; a
        // segment with no readings is still saved, with an empty buffer.
        saveSample();
        measurements.clear();
    }

    /**
     * Packs each RR value big-endian into two bytes; for example, rr 1000 = 0x03E8 gives 0x03,
     * 0xE8. Bits above 16 are dropped. The buffer is Base64-encoded and stored with the current
     * time, the prompt id and the segment start.
     */
    private void saveSample() {
        byte[] buffer = new byte[measurements.size() * 2];
        for (int i = 0; i < measurements.size(); i++) {
            STHeartRateMeasurement measurement = measurements.get(i);
            int rr = measurement.getRrValue();
            buffer[i * 2] = (byte) ((rr >> 8) & 0xff);
            buffer[i * 2 + 1] = (byte) (rr & 0xff);
        }
        String sampleEncoded = Base64.encodeToString(buffer, Base64.DEFAULT);
        DBHRVTrack track = new DBHRVTrack(System.currentTimeMillis(), message.getId(), sampleEncoded, sampleStartTime);
        STHRVTrackDaoManager.getInstance().insert(track);
    }

    /**
     * The spinner has a single entry. The RR and time texts stay hidden until there is a
     * connection or a recording, the skip button is hidden, and the upload button appears only
     * after the first stop.
     */
    private void initGUI() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, devices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner devices = (Spinner) findViewById(R.id.devices_spinner);
        devices.setAdapter(adapter);

        Button actionButton = ((Button) findViewById(R.id.action_button));
        actionButton.setText(R.string.stress_voiceRecording_button_start);
        actionButton.setOnClickListener(startListener);

        findViewById(R.id.recording_time_text).setVisibility(View.INVISIBLE);
        findViewById(R.id.rr_value_text).setVisibility(View.INVISIBLE);

        findViewById(R.id.navbar_skip_button).setVisibility(View.INVISIBLE);
        Button finishButton = ((Button) findViewById(R.id.navbar_submit_button));
        finishButton.setVisibility(View.INVISIBLE);
        finishButton.setText(R.string.stress_navigation_bar_button_upload);
        finishButton.setOnClickListener(finishListener);
    }

    /**
     * The action button is enabled only while readings carry RR > 0, and the progress bar shows
     * until the first reading arrives. For elapsed time, 65000 ms of finished segments plus 5000
     * ms running shows 00:01:10.
     */
    private void updateGUI() {
        ImageView heart = ((ImageView) findViewById(R.id.heart_image));
        TextView hr = (TextView) findViewById(R.id.hr_text);
        TextView rr = (TextView) findViewById(R.id.rr_value_text);
        TextView status = (TextView) findViewById(R.id.status_text);
        Button actionButton = ((Button) findViewById(R.id.action_button));
        actionButton.setEnabled(isActive());
        if (isConnected()) {
            findViewById(R.id.progressBar1).setVisibility(View.GONE);
            rr.setVisibility(View.VISIBLE);
            if (isActive()) {
                rr.setText("RR:" + lastMeasurement.getRrValue());
            } else {
                rr.setText(R.string.stress_hrv_tracker_no_rr_values);
            }
        } else {
            findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        }

        if (isActive()) {
            heart.setImageResource(R.drawable.heart_red);

            if (recording) {
                Date date = new Date(startTime);
                status.setText(getString(R.string.stress_hrv_tracker_status_start_time) + STServices.getInstance().getFormatterDate(date));
            } else {
                status.setText(R.string.stress_hrv_tracker_status_ready);
            }

        } else {
            heart.setImageResource(R.drawable.heart_grey);
            if (isConnected()) {
                status.setText(R.string.hrm_connectionConnected);
            } else {
                status.setText(R.string.hrm_connecting);
            }
        }

        if (lastMeasurement != null) {
            hr.setText(String.valueOf(lastMeasurement.getHeartBeat()));
        } else {
            hr.setText("0");
        }

        if (recording) {
            setTimeText(recordingTime + (new Date().getTime() - sampleStartTime));
        } else {
            setTimeText(recordingTime);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; for example, 3725000 ms gives 3725 s,
     * 62 min and 1 h, then remainders of 5 s and 2 min, shown as "01:02:05".
     */
    private void setTimeText(long time) {
        TextView timeText = (TextView) findViewById(R.id.recording_time_text);
        long secs = time / 1000;
        long mins = secs / 60;
        long hours = mins / 60;
        secs = secs - 60 * mins;
        mins = mins - 60 * hours;

        timeText.setText(digitalString(hours) + ":" + digitalString(mins) + ":" + digitalString(secs));
    }

    /**
     * Pads single digits to two digits; a value of 100 or more keeps all its digits.
     */
    private String digitalString(long time) {
        String result = String.valueOf(time);
        if (result.length() < 2) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * Active means connected and the latest reading carries a positive RR value.
     */
    private boolean isActive() {
        return monitorManager.isActive() && lastMeasurement != null && lastMeasurement.getRrValue() > 0;
    }

    /**
     * Connected means at least one reading has arrived while the manager reports active.
     */
    private boolean isConnected() {
        return monitorManager.isActive() && lastMeasurement != null;
    }

    /**
     * The manager starts only if both the monitor and the paired device are found; otherwise it
     * gets nulls and is not started. Each missing part is logged, and the return value tells
     * whether the manager started.
     */
    private boolean setMonitor() {
        // TODO: Do not hard code
        STHeartRateMonitor monitor = new STPolarMonitor(hrvListener);
        BluetoothDevice device = STBluetoothManager.getInstance().getBluetoothDevice("polar");

        if (monitor == null) {
            STLog.e("Unknown HR monitor");
        }
        if (device == null) {
            STLog.e("HR device not found");
        }

        if (monitor != null && device != null) {
            monitorManager.setMonitor(monitor, device);
            monitorManager.start();
            return true;
        } else {
            monitorManager.setMonitor(null, null);
            return false;
        }

    }
}
