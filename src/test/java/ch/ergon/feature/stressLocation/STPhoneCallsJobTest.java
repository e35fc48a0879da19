/*
 * Puts two calls into the test call log, logs in and runs the phone measurement task twice, with a
 * third call added between the runs. uploads reads the posted bodies from the stub state and keeps
 * the call lengths of the phone measurements. The first run has to send only the recent 65 s call.
 * The second has to send only the new 42 s call, which shows that calls are sent once and that
 * older calls are left out.
 */
package ch.ergon.feature.stressLocation;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.provider.CallLog;

import ch.ergon.AppTest;
import ch.ergon.feature.inbox.stress.communication.STPhoneMeasurementTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Phone-call measurement: the calls of the call log since the last upload go to the stand-in, each once. */
@RunWith(RobolectricTestRunner.class)
public class STPhoneCallsJobTest {

    /**
     * Inserts through the content resolver, which reaches CallLogProvider. The date is in ms and
     * the duration in seconds.
     */
    private static void call(String number, long time, int seconds) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, time);
        values.put(CallLog.Calls.DURATION, seconds);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** The call lengths of the phone measurements the stand-in got, one array per upload. */
    private static JsonArray uploads() throws Exception {
        JsonArray uploads = new JsonArray();
        JsonObject state = AppTest.stubState();
        // With no posted entry the loop sees an empty array, so the result is no uploads.
        for (JsonElement e : state.has("posted") ? state.getAsJsonArray("posted") : new JsonArray()) {
            // Only phone measurement bodies count, and their call lengths are added in the order
            // they were posted.
            if ("PhoneMeasurement".equals(e.getAsJsonObject().get("type").getAsString())) {
                uploads.add(e.getAsJsonObject().get("phoneCallLengths"));
            }
        }
        return uploads;
    }

    @Test
    public void callsSinceTheLastUploadAreUploadedOnce() throws Exception {
        CallLogProvider.install();
        long now = System.currentTimeMillis();
        // 2 × 86400000 ms puts this call two days before now.
        call("+41441234567", now - 2 * 86400000L, 300); // before the first day measured
        call("+41447654321", now - 1000, 65);
        AppTest.loginPaid("anna@mail.example", "secret1");

        new STPhoneMeasurementTask(RuntimeEnvironment.getApplication()).execute();
        AppTest.waitFor("the first upload", () -> uploads().size() == 1);
        // One upload holding the single 65 s call.
        assertEquals("[[65]]", uploads().toString());

        // Sleeping on both sides of the insert gives the new call a time strictly after the first
        // run and before the second.
        Thread.sleep(5);
        call("+41449999999", System.currentTimeMillis(), 42);
        Thread.sleep(5);
        new STPhoneMeasurementTask(RuntimeEnvironment.getApplication()).execute();
        AppTest.waitFor("the second upload", () -> uploads().size() == 2);
        // The second upload holds only the new call, and the first upload is unchanged.
        assertEquals("[[65],[42]]", uploads().toString());
    }
}
