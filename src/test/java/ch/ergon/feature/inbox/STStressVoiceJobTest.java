/*
 * Records a voice sample through the shadow AudioRecord, whose source sleeps one second per read
 * and fills the buffer with the byte 7, then checks the uploaded WAV. The record helper lets real
 * time pass while it idles the main looper in 100 ms steps, so the recording thread and the
 * screen's timer advance together. One recording intent is launched twice. The first screen is
 * left with back and the warning's negative button. The second is stopped after one second,
 * continued with the warning's positive button, and stopped again after five more seconds.
 */
package ch.ergon.feature.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.core.voicerecorder.VoiceRecorder;
import ch.ergon.feature.inbox.stress.newgui.STStressTrackerNewVoicePromptActivity;
import ch.ergon.feature.inbox.stress.newgui.STStressTrackerNewVoiceRecordActivity;

import com.google.gson.JsonObject;
import com.quentiq.tracker.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

/** The voice prompt: a sample is recorded from the microphone into a WAV file and uploaded; stopping too early only warns. */
@RunWith(RobolectricTestRunner.class)
public class STStressVoiceJobTest {

    /** Lets the recording run for the given real time, with the screen's clock ticking along. */
    private static void record(long millis) throws Exception {
        // Uses wall-clock time because the source really sleeps on the recording thread, so only
        // idling the looper would not let any read finish.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void voiceSampleIsRecordedAndUploaded() throws Exception {
        // the microphone: one second of a steady tone per read
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupted read reports zero bytes and fills nothing.
                    return 0;
                }
                // Every byte is 7, so the audio can be recognised right after the WAV header.
                Arrays.fill(data, offset, offset + size, (byte) 7);
                return size;
            }
        });
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        InboxTest.openInbox(main, 23);
        InboxTest.tap(InboxTest.list(InboxTest.openList(main, R.id.inbox_alerts_group)), "9012");
        STStressTrackerNewVoicePromptActivity prompt = AppTest.launch(AppTest.nextStarted());
        prompt.findViewById(R.id.stress_voice_next_btn).performClick();
        Intent recording = AppTest.nextStarted();
        // This one message is expected both when leaving the screen early and when stopping too
        // soon.
        String early = prompt.getString(R.string.stress_hrv_alert_incompleteRecording_message);

        STStressTrackerNewVoiceRecordActivity discarded = AppTest.launch(recording);
        discarded.findViewById(R.id.stress_voice_start_record_btn).performClick();
        discarded.onBackPressed();
        InboxTest.alert(early).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTest.waitFor("the screen closed", discarded::isFinishing);
        // Reads the activity's field named recorder by reflection.
        assertFalse(((VoiceRecorder) ReflectionHelpers.getField(discarded, "recorder")).isRecording()); // the microphone is released

        // A second screen launched from the same saved intent.
        STStressTrackerNewVoiceRecordActivity recorder = AppTest.launch(recording);
        recorder.findViewById(R.id.stress_voice_start_record_btn).performClick();
        record(1000);
        recorder.findViewById(R.id.stress_voice_start_record_btn).performClick();
        // One second is too short, so the stop click brings up the warning.
        assertTrue(AppTest.alertShown(early));
        // After the positive button the recording goes on, and the next five seconds must add to
        // the same sample.
        InboxTest.alert(early).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        record(5000);
        recorder.findViewById(R.id.stress_voice_start_record_btn).performClick();
        assertEquals(recorder.getString(R.string.stress_navigation_bar_button_upload),
                ((android.widget.Button) recorder.findViewById(R.id.stress_voice_start_record_btn)).getText().toString());
        recorder.findViewById(R.id.stress_voice_start_record_btn).performClick(); // marks it answered and goes up to the main screen
        assertTrue(STInboxMessageManager.getInstance().getMessage("9012").isAnswered());

        InboxTest.openList(main, R.id.inbox_alerts_group);
        AppTest.waitFor("the sample on the stand-in", () -> InboxTest.message("9012").has("answered"));
        JsonObject response = InboxTest.posted("VoiceRecordingResponse");
        byte[] wav = Base64.decode(response.get("voiceSample").getAsString(), Base64.DEFAULT);
        // RIFF at offset 0 and WAVE at offset 8 are the standard WAV container markers.
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(wav, 8, 4, "US-ASCII"));
        // Requires more than 44 bytes plus 5 * 32000, that is more than 160044 bytes in total.
        assertTrue(wav.length > 44 + 5 * 32000);
        // The first byte after the 44-byte header must be the value the source filled in.
        assertEquals(7, wav[44]);
    }
}
