/*
 * Registers itself as the listener for one sensor for a limited time and passes each reading to an
 * STSensorDataFilter. startListening registers at normal delay and starts a Timer that counts
 * whole seconds. Once the count reaches the period, the listener is unregistered and the timer
 * cancelled, which is the same teardown that stopListening performs early.
 */
package ch.ergon.feature.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Listen to a sensor to discover any user activity. It is not able to listen to more than one
 * sensor.
 * 
 */
public class STSensorTask implements SensorEventListener {

	private static final int ONE_SECOND = 1000;

	private SensorManager sensorManager;
	private Sensor sensor;

	private Timer timer;

	private int ticks;
	private int periodSec;

	private STSensorDataFilter filter;

	public STSensorTask(SensorManager sensorManager, Sensor sensor, STSensorDataFilter filter) {
		this.sensorManager = sensorManager;
		this.sensor = sensor;
		this.filter = filter;
	}

	/**
	 * Start listening to sensor.
	 * 
	 * @param period
	 *            - in seconds
	 */
	public void startListening(int period) {
		this.periodSec = period;

		if (startListeningToSensor()) {

			ticks = 0;
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer's own thread once per second after a one-second delay.
					// With a period of 5, ticks reaches 5 about five seconds in and listening
					// stops.
					ticks++;
					if (ticks == periodSec) {
						stopListeningToSensor();
					}
				}
			}, ONE_SECOND, ONE_SECOND);
		}
	}

	/**
	 * Stop listening to sensor.
	 */
	public void stopListening() {
		stopListeningToSensor();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		if (filter != null) {
			filter.filter(event);
		}
	}

	private boolean startListeningToSensor() {

		boolean success = false;

		// If either the manager or the sensor is missing, nothing is registered and no timer is
		// started.
		if (sensorManager != null && sensor != null) {

			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			success = true;
		}

		return success;
	}

	private void stopListeningToSensor() {

		if (sensorManager != null && sensor != null) {
			sensorManager.unregisterListener(this);

			if (timer != null) timer.cancel();
		}
	}
}
