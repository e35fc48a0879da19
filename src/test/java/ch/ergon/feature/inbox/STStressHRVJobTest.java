/*
 * Runs the heart-rate-variability prompt end to end, with a bonded and enabled belt set up on the
 * shadow Bluetooth adapter and a simulator driven by hand. The record button stays disabled until
 * the first processMessageBlock call. Five further calls are made after recording starts. The
 * uploaded response must then hold one sample whose base64 intervals decode to five two-byte
 * values.
 */
package ch.ergon.feature.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.util.Base64;
import android.widget.Button;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.STApplication;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.core.sensor.STDefaultHeartRateListener;
import ch.ergon.core.sensor.STHeartRateSimulator;
import ch.ergon.feature.inbox.stress.newgui.STStressTrackerHRVNewPromptActivity;
import ch.ergon.feature.inbox.stress.newgui.STStressTrackerNewHRVRecordActivity;

import com.google.gson.JsonArray;
import com.quentiq.tracker.R;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * The heart-rate-variability prompt: recording starts only once the chosen belt delivers heart
 * beats (simulated), and the beat intervals recorded are uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class STStressHRVJobTest {

    @Test
    public void beatIntervalsAreRecordedFromTheBeltAndUploaded() throws Exception {
        BluetoothDevice belt = ShadowBluetoothDevice.newInstance("00:22:D0:00:00:01");
        shadowOf(belt).setName("Polar iWL");
        // Makes the belt the adapter's only bonded device, and the adapter is enabled next.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(belt));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        STApplication.getUserSettings().setHRMonitorName("polar");
        // The simulator reports through a default listener, and nothing reaches the app until
        // processMessageBlock is called.
        STHeartRateSimulator simulator = new STHeartRateSimulator(new STDefaultHeartRateListener());

        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        InboxTest.openInbox(main, 23);
        // Taps the alerts row with id 9013, which starts the prompt launched on the next line.
        InboxTest.tap(InboxTest.list(InboxTest.openList(main, R.id.inbox_alerts_group)), "9013");
        STStressTrackerHRVNewPromptActivity prompt = AppTest.launch(AppTest.nextStarted());
        prompt.findViewById(R.id.stress_hrv_next_btn).performClick();
        STStressTrackerNewHRVRecordActivity recorder = AppTest.launch(AppTest.nextStarted());
        Button action = (Button) recorder.findViewById(R.id.action_button);
        // Recording cannot start before the belt has delivered a beat.
        assertFalse(action.isEnabled());

        simulator.processMessageBlock(null);
        // Advances the main looper by one second so that the updates posted after the beat run and
        // enable the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(action.isEnabled());
        action.performClick();
        // Five beats after recording starts, matching the five intervals of two bytes each
        // expected in the upload.
        for (int beat = 0; beat < 5; beat++) {
            simulator.processMessageBlock(null);
            AppTest.waitFor("the beat", () -> true);
        }
        // A displayed heart rate of 0 would mean no beat reached the screen.
        assertFalse("0".equals(((TextView) recorder.findViewById(R.id.hr_text)).getText().toString()));
        // The second click stops the recording and turns the same button into the upload button.
        action.performClick();
        assertEquals(recorder.getString(R.string.stress_navigation_bar_button_upload), action.getText().toString());
        action.performClick(); // marks it answered and goes up to the main screen
        assertTrue(STInboxMessageManager.getInstance().getMessage("9013").isAnswered());

        InboxTest.openList(main, R.id.inbox_alerts_group);
        // Reopening the alerts list comes before this wait, and the upload is read only once
        // InboxTest reports message 9013 answered.
        AppTest.waitFor("the samples on the stand-in", () -> InboxTest.message("9013").has("answered"));
        JsonArray samples = InboxTest.posted("HeartRateVariabilityResponse").getAsJsonArray("samples");
        assertEquals(1, samples.size());
        // The intervals are base64 text holding one unsigned 16-bit big-endian value per beat.
        byte[] intervals = Base64.decode(samples.get(0).getAsJsonObject().get("intervals").getAsString(), Base64.DEFAULT);
        assertEquals(5 * 2, intervals.length);
        for (int i = 0; i < intervals.length; i += 2) {
            // Masking with 0xFF keeps negative bytes from sign-extending. For example, bytes 0x03
            // and 0xA2 give 3 * 256 + 162 = 930 ms, which lies inside the 900 to 999 range.
            int rr = (intervals[i] & 0xFF) << 8 | intervals[i + 1] & 0xFF;
            assertTrue(rr + " ms", rr >= 900 && rr < 1000);
        }
    }
}
