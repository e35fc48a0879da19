package ch.ergon.feature.sensor;

import android.hardware.SensorEvent;

/**
 * Data filter. Filter sensor data continuously on active sensor.
 * 
 */
public abstract class STSensorDataFilter {

	protected OnActionPerformedListener onActionListener;

	/**
	 * Filter sensor data. If pattern of data on active sensor matches to a special pattern the listener is
	 * notified.
	 * 
	 * @param event
	 *            - sensor event
	 */
	public abstract void filter(SensorEvent event);

	public void setOnActionPerformedListener(OnActionPerformedListener l) {
		this.onActionListener = l;
	}

	/**
	 * Subclasses call this on a match; without a listener the match is dropped.
	 */
	protected void notifyListener(SensorEvent event) {
		if (onActionListener != null) onActionListener.onActionPerformed(event);
	}

	/**
	 * Sensor action listener.
	 * 
	 */
	public interface OnActionPerformedListener {
		public void onActionPerformed(SensorEvent event);
	}

}
