/*
 * Sets up a fake phone with a call log, location permissions, a battery state, an accelerometer,
 * both location providers enabled and a network fix ten minutes old. It logs in, switches the
 * stress-location setting off and on, and runs the service it starts by hand. The service first
 * stores the last known fix and listens to the accelerometer. Small shakes keep it listening, and
 * a step removes the listener. After that the service asks for a location, and the simulated GPS
 * fix becomes the second stored point. The phone measurement then uploads both points as
 * trackpoints and empties the storage.
 */
package ch.ergon.feature.stressLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.inbox.stress.communication.STPhoneMeasurementTask;
import ch.ergon.feature.stressLocation.storage.STStressLocationDAOManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The stress-location service, started from the settings: it keeps the last known location, listens for a step,
 * then keeps the next fix; the phone measurement uploads the kept locations to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class STStressLocationJobTest {

    /**
     * Every fix has an accuracy of 20 m and the given time in ms.
     */
    private static Location fix(String provider, double lat, double lng, long time) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(20);
        location.setTime(time);
        return location;
    }

    /**
     * Returns the first posted phone measurement body, or null while none has been posted.
     */
    private static JsonObject uploaded() throws Exception {
        JsonObject state = AppTest.stubState();
        for (JsonElement e : state.has("posted") ? state.getAsJsonArray("posted") : new JsonArray()) {
            if ("PhoneMeasurement".equals(e.getAsJsonObject().get("type").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void locationsAfterAStepAreStoredAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installed so that a call log exists when the phone measurement runs at the end.
        CallLogProvider.install();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A sticky battery broadcast reports a level of 80 on a scale of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        long now = System.currentTimeMillis();
        // now − 600000 ms makes this fix ten minutes old.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 47.37, 8.54, now - 600000));

        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        // The setting is only toggled once the stress score is active.
        AppTest.waitFor("the stress score", () -> STHealthScoreManager.getInstance().isScoreValueActivated(STHealthScoreType.stress));
        AppTest.tapSetting(main, "stress_location"); // off
        AppTest.tapSetting(main, "stress_location"); // on again: the service starts
        // Other services may be started too, so the loop skips intents until it reaches the
        // location service.
        Intent start = shadowOf(app).getNextStartedService();
        while (!STSensorLocationService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        // Robolectric records started services without running them, so the service is built from
        // that intent and given a start command by hand.
        Robolectric.buildService(STSensorLocationService.class, start).create().startCommand(0, 1);
        // The one stored location is the last known network fix.
        assertEquals(1, STStressLocationDAOManager.getInstance().readAll().size());

        AppTest.waitFor("listening for movement", () -> !shadowOf(sensors).getListeners().isEmpty());
        for (float z : new float[] {0.3f, 1.1f, 0.2f}) { // the phone jiggles in the pocket: no step
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 9.8f, z}).build());
        }
        // The shakes leave the accelerometer listener in place.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 9.8f, 3.4f}).build());
        // A z value of 3.4 counts as a step, and the service stops listening.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        // the next round of the service's 30 s timer asks for a location
        AppTest.waitFor("a location request", () -> !shadowOf(locations).getLocationUpdateListeners().isEmpty());
        shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 47.38, 8.55, System.currentTimeMillis()));
        // The GPS fix is kept as the second stored location.
        AppTest.waitFor("the new fix kept", () -> STStressLocationDAOManager.getInstance().readAll().size() == 2);

        new STPhoneMeasurementTask(app).execute();
        // The wait ends only when the upload is posted and the stored locations have been cleared.
        AppTest.waitFor("the upload", () -> uploaded() != null && STStressLocationDAOManager.getInstance().readAll().isEmpty());
        assertEquals(2, uploaded().getAsJsonArray("trackpoints").size());
        // Index 1 is the GPS fix at 8.55 and index 0 the older network fix at 8.54, so trackpoints
        // follow storage order, oldest first.
        assertEquals(8.55, uploaded().getAsJsonArray("trackpoints").get(1).getAsJsonObject().get("lng").getAsDouble(), 1e-6);
    }
}
