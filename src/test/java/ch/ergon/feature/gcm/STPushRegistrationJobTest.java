/*
 * Feeds GCM registration intents to the app's BaseGCMService and checks, through the stub server's
 * user record, which device token it holds. A registration made before log-in is expected to be
 * sent with the log-in. One made after log-in replaces the token at once.
 */
package ch.ergon.feature.gcm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import ch.ergon.AppTest;

import com.BaseGCMService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push registration: the id that GCM gives the device reaches the stand-in once a user is logged in. */
@RunWith(RobolectricTestRunner.class)
public class STPushRegistrationJobTest {

    private static void registered(String id) {
        // The intent has the GCM registration action and carries the id in the registration_id
        // extra.
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", id);
        // The service is built, created and made to handle the intent on this thread, so no real
        // broadcast is needed.
        Robolectric.buildIntentService(BaseGCMService.class, registration).create().handleIntent();
    }

    private static String token() throws Exception {
        JsonObject user = JsonParser.parseString(AppTest.stubGet("user?email=anna@mail.example")).getAsJsonObject();
        // Returns null while the user record has no push object, so the waits keep polling instead
        // of failing.
        return user.has("push") ? user.getAsJsonObject("push").get("deviceToken").getAsString() : null;
    }

    @Test
    public void registrationIdIsSentAfterLogIn() throws Exception {
        registered("device-1"); // logged out: kept for later
        AppTest.loginPaid("anna@mail.example", "secret1");
        AppTest.waitFor("the id sent with the log-in", () -> "device-1".equals(token()));

        registered("device-2"); // logged in: sent at once
        AppTest.waitFor("the new id sent", () -> "device-2".equals(token()));
        // The channel type is read from a fresh fetch of the same user record.
        assertEquals("GoogleGCMS-Production", JsonParser.parseString(AppTest.stubGet("user?email=anna@mail.example"))
                .getAsJsonObject().getAsJsonObject("push").get("channelType").getAsString());
    }
}
