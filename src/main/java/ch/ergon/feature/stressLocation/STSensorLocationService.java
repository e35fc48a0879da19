/*
 * Runs a background loop that records a location only after the accelerometer reports movement. A
 * timer checks a shared moved flag every thirty seconds. If the flag is not set, it listens to the
 * accelerometer for fifteen seconds. If it is set, it posts a message whose handler cancels the
 * timer and asks the GPS and network providers for locations. The first fix is saved when it is
 * better than the last one. The fix then clears the flag, removes the location listener and starts
 * a new timer, so the cycle repeats. A low battery level stops the service at creation and after
 * location callbacks.
 */
package ch.ergon.feature.stressLocation;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import ch.ergon.core.gui.handler.STSafeHandler;
import ch.ergon.core.gui.handler.STSafeHandlerAction;
import ch.ergon.core.services.STNotificationManager;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.sensor.STSensorDataFilter;
import ch.ergon.feature.sensor.STSensorTask;
import ch.ergon.feature.sensor.STStepFilter;
import ch.ergon.feature.stressLocation.utils.STLocationComparator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class STSensorLocationService extends Service implements STSafeHandlerAction {

    /**
     * Period of the movement check: 30 * 1000 = 30000 ms between timer runs, with the first run at
     * once.
     */
    private static final int TIMER_PERIOD_MILLIS = 30 * 1000; // 30 Sec
    private static final SimpleDateFormat TIMESTAMP_FORMATTER = new SimpleDateFormat(
            "dd/MM/yyyy HH:ss");
    private static final String LOCATION_FORMAT = "Your current location is (%1$.8f, %2$.8f)";

    /**
     * Length of each accelerometer listening window, passed to the sensor task in seconds.
     */
    private static final int MOVEMENT_DETECTION_PERIOD_SEC = 15;

    private Timer timer;
    /**
     * Holds the last saved location used to judge whether a new fix is better.
     */
    private STStressLocationManager locationManager;
    private Sensor accelerometer;
    private STSensorTask sensorTimedListener;
    private STStepFilter stepFilter;

    private Handler requestLocationHandler;
    /**
     * Set by the step filter callback, read by the timer thread, and cleared in onLocationChanged
     * once a fix has been handled.
     */
    private boolean moved;

    @Override
    public void onCreate() {
        super.onCreate();
        // With too little battery nothing is initialised and the service stops itself. onDestroy
        // then finds timer and sensorTimedListener null and skips them.
        if (STServices.getInstance().isBatteryLevelSufficientForServices()) {
            requestLocationHandler = new STSafeHandler(this);
            locationManager = new STStressLocationManager();
            stepFilter = new STStepFilter();
            stepFilter.setOnActionPerformedListener(
                    new STSensorDataFilter.OnActionPerformedListener() {
                        @Override
                        public void onActionPerformed(SensorEvent event) {
                            // Detecting a step ends this listening window early. The next timer
                            // run sees the flag and requests a location.
                            moved = true;
                            stopMovementListening();
                        }
                    });
            initAccelerometer();
            startGlobalTask();
        } else {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        stopMovementListening();
        stopLocationListening();
        stopGlobalTask();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and its battery check again.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    private void startGlobalTask() {
        // A cancelled Timer cannot be scheduled again, so each restart after a location fix
        // creates a fresh one.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!moved) {
                    startMovementListening();
                } else {
                    // the user moved, start the location listener and request new
                    // location
                    requestLocationHandler.sendEmptyMessage(0); // 0 to identify the event
                }
            }

        }, 0, TIMER_PERIOD_MILLIS);
        log("Global task started!");
    }

    private void stopGlobalTask() {
        if (timer != null) {
            timer.cancel();
            log("Global task stopped!");
        }
    }

    /**
     * One listener is registered with both providers. The first fix from either one removes it
     * from both, so each movement leads to at most one handled location.
     */
    private LocationListener iLocListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            stopServiceIfBatteryLow();
        }
        @Override
        public void onProviderEnabled(String provider) {
            stopServiceIfBatteryLow();
        }
        @Override
        public void onProviderDisabled(String provider) {
            stopServiceIfBatteryLow();
        }
        @Override
        public void onLocationChanged(Location loc) {
            log(String.format(LOCATION_FORMAT, loc.getLatitude(), loc.getLongitude()));
            // check if it's a better location
            if (locationManager.hasCurrentLocation() &&
                    !STLocationComparator.isBetterLocation(loc, locationManager.getCurrentLocation())) {
                log("Location is not better than previous, no need to save it.");
            } else {
                locationManager.saveLocation(loc);
                log("Location saved!");
            }
            moved = false; // reset movement flag
            stopLocationListening();
            // Restarts the movement checks that handleMessage cancelled while waiting for this
            // fix.
            startGlobalTask();
            stopServiceIfBatteryLow();
        }

    };

    private void startLocationListening() {
        // Minimum time and distance of 0 ask for updates as often as the provider delivers them.
        // The listener stops after the first fix anyway.
        getLocationManager().requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 0, 0, iLocListener);
        getLocationManager().requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 0, 0, iLocListener);
        log("Started listening to locations.");
    }

    private void stopLocationListening() {
        getLocationManager().removeUpdates(iLocListener);
        log("Stopped listening to locations.");
    }

    private void startMovementListening() {
        // On a device with no accelerometer this stays null, so moved is never set and no location
        // is ever requested.
        if (sensorTimedListener != null) {
            sensorTimedListener.startListening(MOVEMENT_DETECTION_PERIOD_SEC);
            log("Listening to movement");
        }
    }

    private void stopMovementListening() {
        if (sensorTimedListener != null) {
            sensorTimedListener.stopListening();
            log("Moved! Stop listening to movement!");
        }
    }

    /**
     * Called from every location callback, so battery is also checked while waiting for a fix, not
     * only at creation.
     */
    private void stopServiceIfBatteryLow() {
        if (!STServices.getInstance().isBatteryLevelSufficientForServices()) {
            // user must recharge battery, so the service is stopped.
            STNotificationManager.getInstance().postDebugNotification(
                    "Battery level is low. Stress locations tracking is stopped.");
            stopSelf();
        }
    }

    private void initAccelerometer() {
        SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorTimedListener = new STSensorTask(sensorManager, accelerometer, stepFilter);
        }
    }

    private LocationManager getLocationManager() {
        return STServices.getInstance().getLocationManager();
    }

    @Override
    public void handleMessage(Message msg) {
        log("There was a movement! Need to get a location update!");
        startLocationListening();
        stopGlobalTask();
    }

    private void log(String message) {
        STLog.file(TIMESTAMP_FORMATTER.format(new Date(System.currentTimeMillis())), message);
    }
}
