/*
 * Reads heart rates from a Bluetooth LE belt: connect opens a GATT connection, the connected
 * callback starts service discovery, and writing the client configuration descriptor turns on
 * measurement notifications. Each notification is parsed into one measurement per RR interval, or
 * into one measurement with no RR interval, which goes to a default heart rate listener. connect
 * sets STATE_CONNECTING, the link callback sets STATE_CONNECTED, and stop or a disconnect sets
 * STATE_NONE; connect stops any earlier connection first.
 */
package ch.ergon.core.sensor;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.UUID;

/**
 * Polar heart rate belt on Bluetooth LE: notifications of the GATT heart rate measurement
 * (service 0x180D, characteristic 0x2A37).
 */
public class STPolarLEMonitor extends STHeartRateMonitor {

    private static final UUID HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");

    private static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");

    /**
     * Client characteristic configuration descriptor; writing the enable value to it makes the
     * belt send notifications.
     */
    private static final UUID CLIENT_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;

    private final STHeartRateListener listener = new STDefaultHeartRateListener();

    /**
     * The open connection, or null after stop; only connect sets it.
     */
    private BluetoothGatt gatt;

    public STPolarLEMonitor(final Context context) {
        super(null, null, null);
        this.context = context;
    }

    @Override
    public synchronized void connect(final BluetoothDevice device) {
        // Closes any earlier connection, so at most one GATT client is open.
        stop();
        setState(STATE_CONNECTING);
        // With autoConnect false the connection is tried right away rather than waiting for the
        // device to come into range.
        this.gatt = device.connectGatt(this.context, false, this.callback);
    }

    /**
     * Measurements are notified as soon as the connection is set up: there is no listening mode.
     */
    @Override
    public synchronized void start() {
    }

    @Override
    public synchronized void stop() {
        if (this.gatt != null) {
            this.gatt.disconnect();
            // disconnect ends the link and close frees the client, so a later connect starts anew.
            this.gatt.close();
            this.gatt = null;
        }
        setState(STATE_NONE);
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setState(STATE_CONNECTED);
                // Services can be discovered only once the link is up; onServicesDiscovered
                // continues the setup.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                setState(STATE_NONE);
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            BluetoothGattService service = gatt.getService(HEART_RATE_SERVICE);
            // A device without the heart rate service stays connected but sends nothing.
            if (service != null) {
                BluetoothGattCharacteristic measurement = service.getCharacteristic(HEART_RATE_MEASUREMENT);
                // Enabling notification locally is not enough by itself; the descriptor write
                // tells the device to send them.
                gatt.setCharacteristicNotification(measurement, true);
                BluetoothGattDescriptor configuration = measurement.getDescriptor(CLIENT_CONFIGURATION);
                configuration.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(configuration);
            }
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // flags: bit 0 heart rate as 16 bit, bit 3 energy expended present, bit 4 RR intervals present
            byte[] value = characteristic.getValue();
            int flags = value[0];
            // With bit 0 set the rate is two bytes, low byte first, otherwise one unsigned byte;
            // the value {0x10, 72, 0x00, 0x04} has the flags 0x10 and an 8-bit rate of 72.
            int heartRate = (flags & 0x01) != 0 ? (value[1] & 0xFF) | (value[2] & 0xFF) << 8 : value[1] & 0xFF;
            // Index of the first byte after the rate: 3 for a 16-bit rate, 2 for an 8-bit one;
            // energy expended adds 2 more.
            int i = (flags & 0x01) != 0 ? 3 : 2;
            if ((flags & 0x08) != 0) {
                i += 2;
            }
            // With no RR data, or too few bytes left for one interval, a single measurement with
            // an RR of 0 is sent.
            if ((flags & 0x10) == 0 || i + 1 >= value.length) {
                STPolarLEMonitor.this.listener.setNewMeasurement(new STHeartRateMeasurement(0, heartRate, 0, 0));
            }
            // Each RR value is two bytes, low byte first; in the example, the bytes 0x00 and 0x04
            // give 1024, which becomes 1024 * 1000 / 1024 = 1000 ms and is sent with the rate 72.
            for (; (flags & 0x10) != 0 && i + 1 < value.length; i += 2) {
                // RR intervals come in 1/1024 s
                int rr = ((value[i] & 0xFF) | (value[i + 1] & 0xFF) << 8) * 1000 / 1024;
                STPolarLEMonitor.this.listener.setNewMeasurement(new STHeartRateMeasurement(0, heartRate, 0, rr));
            }
        }
    };
}
