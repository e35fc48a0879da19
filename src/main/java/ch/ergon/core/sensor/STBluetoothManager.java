package ch.ergon.core.sensor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;

import ch.ergon.STApplication;
import ch.ergon.core.utils.STLog;
import ch.ergon.core.utils.STSafeValueUtils;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.workout.STWorkoutEvent;
import ch.ergon.feature.workout.STWorkoutEventManager;
import ch.ergon.feature.workout.STWorkoutManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Manages the Bluetooth heart rate monitors and the last heart rate measurement.
 * <p/>
 */
public final class STBluetoothManager {

    private static STBluetoothManager singleton = null;

    public static STBluetoothManager getInstance() {
        if (singleton == null) {
            singleton = new STBluetoothManager();
        }
        return singleton;
    }

    public final static int SECOND = 1000;

    // initial delay of the timers
    public final static int DELAY = 0;
    /**
     * Given in seconds and multiplied by SECOND, so 20 becomes 20000 ms.
     */
    public final static int RECONNECT_TIMER = 20;
    private final STZephyrMonitor zephyr;
    private final ST60BeatMonitor sixtyBeat;
    private final STPolarMonitor polarMonitor;
    private STPolarLEMonitor polarLEMonitor;
    private STHeartRateMeasurement lastHearRateMeasurement;

    private STBluetoothManager() {
        this.zephyr = new STZephyrMonitor();
        this.sixtyBeat = new ST60BeatMonitor();
        this.polarMonitor = new STPolarMonitor();
        this.connectionTimers = new HashMap<STHeartRateMonitor, Timer>();
        // The reading is seeded with zeros only when a monitor is selected. Otherwise it stays
        // null until the getter creates it, which is why the reset check tests for null.
        if (STApplication.getUserSettings().getSelectedHeartRateMonitor() != null) {
            this.lastHearRateMeasurement = new STHeartRateMeasurement(0, 0, 0, 0);
        }
        isBluetoothLESupported();
    }

    private static final int CHECK_HR_INTERVAL = 60 * SECOND;

    public boolean isBluetoothLESupported() {
        if (!STApplication.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            STLog.d("Bluetotth LE is not supported!");
            return false;
        } else {
            return true;
        }

    }

    public STHeartRateMonitor getPolarMonitor() {
        return this.polarMonitor;
    }

    public STHeartRateMonitor getPolarLEMonitor() {
        // Created lazily with the application context, so plain stop() has nothing to stop until
        // Polar LE was requested.
        if (this.polarLEMonitor == null) {
            this.polarLEMonitor = new STPolarLEMonitor(STApplication.getAppContext());
        }
        return this.polarLEMonitor;
    }

    public STHeartRateMonitor getZephyrMonitor() {
        return this.zephyr;
    }

    private boolean monitoring;
    private BluetoothDevice monitoringDevice;

    public boolean isMonitoring() {
        return this.monitoring;
    }

    public BluetoothDevice getMonitoringDevice() {
        return this.monitoringDevice;
    }

    private STHeartRateMonitor activeMonitor;

    public STHeartRateMonitor getActiveMonitor() {
        return this.activeMonitor;
    }

    // One reconnect timer per monitor.
    private Map<STHeartRateMonitor, Timer> connectionTimers;

    private void startConnectionTimer(final STHeartRateMonitor monitor, final BluetoothDevice device) {
        Timer connectTimer = new Timer();
        // The first connect attempt runs at once, because the delay is 0. After that it repeats at
        // a fixed rate of 20 × 1000 = 20000 ms until the timer is cancelled.
        connectTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                connectMonitorIfNeeded(monitor, device);
            }
        }, DELAY, RECONNECT_TIMER * SECOND);
        connectionTimers.put(monitor, connectTimer);
    }

    public BluetoothDevice getBluetoothDevice(final String name) {
        BluetoothDevice theDevice = null;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            String nameToBeFound = STSafeValueUtils.safe(name).toLowerCase();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    String deviceName = STSafeValueUtils.safe(device.getName()).toLowerCase();
                    // This is a case-insensitive substring match. If several bonded devices match,
                    // the last one iterated wins.
                    if (deviceName.contains(nameToBeFound)) {
                        theDevice = device;
                    }
                }
            }
        }
        return theDevice;
    }

    public STHeartRateMeasurement getLastHearRateMeasurement() {
        // never return null
        if (this.lastHearRateMeasurement == null) {
            this.lastHearRateMeasurement = new STHeartRateMeasurement(0, 0, 0, 0);
        }
        return this.lastHearRateMeasurement;
    }

    /**
     * The measurement must not be null, because its heart beat is read here. Observers are
     * notified on every call, including zero resets.
     */
    public void setLastHearRateMeasurement(final STHeartRateMeasurement lastHearRateMeasurement) {
        this.lastHearRateMeasurement = lastHearRateMeasurement;
        if (STWorkoutManager.getInstance().getActiveWorkout() != null) {
            STWorkoutManager.getInstance().getActiveWorkout().fixHeartRate(lastHearRateMeasurement.getHeartBeat());
        }
        STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.newHeartRate);
        STLog.d(lastHearRateMeasurement.toString());
    }

    private void connectMonitorIfNeeded(final STHeartRateMonitor monitor, final BluetoothDevice device) {
        // The reconnect timer fires every 20 seconds. This guard keeps a tick from restarting a
        // connection that is still being set up or is already up.
        if (!monitor.isConnecting() && !monitor.isConnected()) {
            monitor.connect(device);
        } else {
            if (monitor.isConnecting()) {
                STLog.d("Monitor is connecting...");
            } else {
                STLog.d("Monitor is already connected");
            }
        }
    }

    public void start() {
        String hrMonitorName = STApplication.getUserSettings().getSelectedHeartRateMonitor();
        // The 60beat monitor needs no bonded device and no reconnect timer. Only the heart rate
        // check timer is started.
        if (STUserSettings.HeartRate.beat60.name().equals(hrMonitorName)) {
            this.sixtyBeat.start();
            this.monitoring = true;
            startHRMonitorTimer();
            return;
        }
        BluetoothDevice device = getBluetoothDevice(hrMonitorName);
        if (device != null) {
            // If no bonded device or monitor type matches, monitoring stays false and no timer is
            // started.
            STHeartRateMonitor monitor = getMonitor(device);
            if (monitor != null) {
                start(monitor, device);
                this.monitoring = true;
                startHRMonitorTimer();
            }
        }
    }

    public void start(final STHeartRateMonitor monitor, final BluetoothDevice device) {
        startConnectionTimer(monitor, device);
        this.monitoring = true;
        this.monitoringDevice = device;
        this.activeMonitor = monitor;
    }

    public void stop(final STHeartRateMonitor monitor) {
        monitor.stop();
        Timer connectTimer = this.connectionTimers.get(monitor);
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        if (this.checkHRTimer != null) {
            // The zero measurement goes through the setter, so the active workout and the
            // observers see the heart rate drop to zero before the check timer is dropped. This
            // only happens when a check timer exists.
            setLastHearRateMeasurement(new STHeartRateMeasurement(0, 0, 0, 0));
            checkHRTimer.cancel();
            checkHRTimer = null;
        }
        this.monitoring = false;
        this.monitoringDevice = null;
        this.activeMonitor = null;
        // Stopping a single monitor also clears the stored monitor name.
        STUserSettings.getUserSettings().setHRMonitorName(null);
    }

    public void stop() {
        if (this.sixtyBeat.isRunning()) {
            this.sixtyBeat.stop();
        }
        // The classic monitors are stopped only when they left STATE_NONE. The LE monitor is
        // stopped only if it was ever created.
        if (this.zephyr.getState() != STHeartRateMonitor.STATE_NONE) {
            this.zephyr.stop();
        }
        if (this.polarMonitor.getState() != STHeartRateMonitor.STATE_NONE) {
            this.polarMonitor.stop();
        }
        if (this.polarLEMonitor != null) {
            this.polarLEMonitor.stop();
        }
        for (Timer connectTimer : this.connectionTimers.values()) {
            connectTimer.cancel();
        }
        this.connectionTimers.clear();
        if (this.checkHRTimer != null) {
            setLastHearRateMeasurement(new STHeartRateMeasurement(0, 0, 0, 0));
            checkHRTimer.cancel();
            checkHRTimer = null;
        }
    }

    private Timer checkHRTimer;

    private void startHRMonitorTimer() {
        checkHRTimer = new Timer();
        checkHRTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                resetHeartRateIfNeeded();
            }
        }, DELAY, CHECK_HR_INTERVAL);
    }

    private void resetHeartRateIfNeeded() {
        if (this.lastHearRateMeasurement != null) {
            long cal = Calendar.getInstance().getTimeInMillis();
            // A reading is cleared only when it is strictly older than the 60000 ms interval, and
            // the check itself runs every 60 seconds. So a stale value can remain for up to about
            // two intervals: a reading taken just after one check is 60000 ms old at the next
            // check, which is not greater, and it is cleared one tick later.
            if ((cal - this.lastHearRateMeasurement.getTimeStamp()) > CHECK_HR_INTERVAL) {
                setLastHearRateMeasurement(new STHeartRateMeasurement(0, 0, 0, 0));
            }
        }
    }

    public STHeartRateMonitor getMonitor(final BluetoothDevice device) {
        STHeartRateMonitor result = null;
        String deviceName = STSafeValueUtils.safe(device.getName()).toLowerCase();
        // Polar is tested before Hxm, so a name containing both picks a Polar monitor. A name
        // matching neither yields null, and start() then does nothing.
        if (deviceName.contains(STUserSettings.HeartRate.polar.name().toLowerCase())) {
            if (this.isBluetoothLESupported()) {
                // classic and unknown device types use the classic monitor,
                // all others the LE monitor
                int type = device.getType();
                if (type == BluetoothDevice.DEVICE_TYPE_CLASSIC || type == BluetoothDevice.DEVICE_TYPE_UNKNOWN) {
                    result = this.polarMonitor;
                } else {
                    result = this.getPolarLEMonitor();
                }
            } else {
                // only have the classic
                result = this.polarMonitor;
            }
        } else if (deviceName.contains(STUserSettings.HeartRate.Hxm.name().toLowerCase())) {
            result = this.zephyr;
        }
        return result;
    }

}
