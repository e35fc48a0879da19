/*
 * Passes the SixtyBeat library's heart rate updates to STBluetoothManager as
 * STHeartRateMeasurement objects, with 0 for every other field. start and stop switch the
 * library's listening on and off and keep the isRunning flag in step.
 */
package ch.ergon.core.sensor;

import com.obanus.sixtybeat.SixtyBeat;
import com.obanus.sixtybeat.SixtyBeatListener;

class ST60BeatMonitor implements SixtyBeatListener {
	
	private final SixtyBeat sixtyBeat;
	private boolean isRunning;
	
	ST60BeatMonitor() {
		sixtyBeat = new SixtyBeat();
		sixtyBeat.setListener(this);
	}

	@Override
	public void heartRateUpdated(final int heartRate) {
		final STHeartRateMeasurement measurement = new STHeartRateMeasurement(0, heartRate, 0, 0);
		STBluetoothManager.getInstance().setLastHearRateMeasurement(measurement);
	}

	@Override
	public void beatDetected() {
	}
	
	public void start() {
		isRunning = true;
		sixtyBeat.startListening();
	}
	
	public void stop() {
		isRunning = false;
		sixtyBeat.stopListening();
	}
	
	public boolean isRunning() {
		return isRunning;
	}

}
