package ch.ergon.feature.sensor;

import android.hardware.SensorEvent;

/**
 * Step filter filtering pattern which corresponds to a lift of a leg when user is walking or running.
 * 
 */
public class STStepFilter extends STSensorDataFilter {

	private static final float LEG_THRSHOLD_AMPLITUDE = 2.0f;

	private float lastShift;

	@Override
	public void filter(SensorEvent event) {

		// Only the third axis of the event is compared, against the previous event's value.
		float curShift = event.values[2];
		// A jump of more than 2.0 between two consecutive readings counts as a leg lift; the first
		// event compares against 0.
		if (Math.abs(curShift - lastShift) > LEG_THRSHOLD_AMPLITUDE) {
			notifyListener(event);
		}
		lastShift = curShift;
	}

}
