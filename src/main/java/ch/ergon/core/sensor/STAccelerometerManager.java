/*
 * Listens to the device's default accelerometer and keeps one value from its latest reading, which
 * getLastAmplitude returns. start and stop register and unregister the listener with the
 * SensorManager that is fetched once, in the lazily created singleton's constructor.
 */
package ch.ergon.core.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import ch.ergon.STApplication;
import ch.ergon.core.utils.STLog;

public final class STAccelerometerManager implements SensorEventListener {
    private static STAccelerometerManager singleton;
    private static final double GRAVITY = 9.81;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;

    private double lastAmplitude;

    private STAccelerometerManager() {
        sensorManager = (SensorManager) STApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        STLog.d("Got SENSOR_SERVICE");
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        STLog.d("Got ACCELEROMETER");
    }

    public static STAccelerometerManager getInstance() {
        if (singleton == null) {
            singleton = new STAccelerometerManager();
        }
        return singleton;
    }

    public void start() {
        // SENSOR_DELAY_NORMAL sets the update rate; readings go only to onSensorChanged, which
        // keeps only the newest amplitude.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        STLog.d("Registered accelerometer listener");
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            final float x = event.values[0];
            final float y = event.values[1];
            final float z = event.values[2];
            // The sum of squares is computed in float and then widened to double.
            final double dxyz = x * x + y * y + z * z;
            // The length of the acceleration vector is multiplied by 9.81. For example, a reading
            // of about 9.81 while the device is at rest gives about 96.2.
            lastAmplitude = Math.sqrt(dxyz) * GRAVITY;

        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    /**
     * Returns 0 until the first reading arrives after start.
     */
    public double getLastAmplitude() {
        return lastAmplitude;
    }
}
