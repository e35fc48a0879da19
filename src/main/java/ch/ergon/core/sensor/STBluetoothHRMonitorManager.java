/*
 * Keeps a heart rate monitor connected through a repeating Handler message. start sends the first
 * message at once, and while monitoring is on, each message tries to connect and schedules the
 * next try 20 seconds later. stop clears the flag, so the next message ends the loop. setMonitor
 * stops first and then swaps the monitor and device.
 */
package ch.ergon.core.sensor;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import ch.ergon.core.utils.STLog;

public class STBluetoothHRMonitorManager {
	private STHeartRateMonitor monitor = null;
	private BluetoothDevice device = null;
	private boolean isMonitoring = false;
	
	/**
	 * A delay of 0 means the first connect attempt is queued right away.
	 */
	private final static int DELAY = 0*1000;
	private final static int SECOND = 1000;
	private final static int RECONNECT_TIMER = 20;
	
	/**
	 * A Handler built without a looper is bound to the looper of the thread that creates this
	 * object, and all connect attempts run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isMonitoring) {
				connectBlueToothDeviceIfNeeded();
				handler.sendEmptyMessageDelayed(0, RECONNECT_TIMER * SECOND);
			}
		}
	};
	
	private void connectBlueToothDeviceIfNeeded() { 
			// Precondition: monitor and device have been set through setMonitor; start checks only
			// the monitor.
			STLog.d("Trying to connect bluetooth " +device.getName());
			// A monitor that is connecting or connected already gets no new connect call.
			if (monitor.getState() == STHeartRateMonitor.STATE_CONNECTED || monitor.getState() == STHeartRateMonitor.STATE_CONNECTING) {
				STLog.d("Monitor is already connected: " +monitor.getState());
			} else {
				monitor.connect(device);
				// monitor.start is called only if connect has finished connecting by the time it
				// returns.
				if (monitor.getState() == STHeartRateMonitor.STATE_CONNECTED) {
					monitor.start();
				}
			}
	}
	
	public void start() {
		if(!isMonitoring && monitor != null) {
			isMonitoring = true;
			handler.sendEmptyMessageDelayed(0, DELAY);
		}
	}

	/**
	 * Does not remove a queued message; that message still runs, sees isMonitoring as false and
	 * does not reschedule.
	 */
	public void stop() {
		if(monitor != null && monitor.getState() != STHeartRateMonitor.STATE_NONE) {
			monitor.stop();
		}
		isMonitoring = false;
	}
	
	public void setMonitor(STHeartRateMonitor monitor, BluetoothDevice device) {
		stop();
		this.monitor = monitor;
		this.device = device;
	}
	
	public STHeartRateMonitor getMonitor() {
		return monitor;
	}
	
	/**
	 * True only while the loop is on and the monitor reports a state other than STATE_NONE.
	 */
	public boolean isActive() {
		return monitor != null && isMonitoring && monitor.getState() != STHeartRateMonitor.STATE_NONE;
	}
}
