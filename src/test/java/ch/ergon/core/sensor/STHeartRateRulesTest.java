/*
 * Checks two parts of the heart-rate sensor code. It checks how STBluetoothManager picks a monitor
 * from a paired device's name, its Bluetooth type and whether the host supports Bluetooth LE. It
 * checks which byte frames the Polar and Zephyr protocol readers turn into measurements. It also
 * checks how a classic Polar monitor behaves when its connection attempt fails and when it is
 * stopped while reading. The readers report to a shared listener that fills the measured list, and
 * read() judges a frame by whether that list grew.
 */
package ch.ergon.core.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Looper;

import ch.ergon.AppTest;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Which monitor serves a paired device, and which belt frames count as heart rates. */
@RunWith(RobolectricTestRunner.class)
public class STHeartRateRulesTest {

    /**
     * Shared by both readers in a test, so indices continue across them: the Zephyr result is
     * entry 1 after the Polar one at 0.
     */
    private final List<STHeartRateMeasurement> measured = new ArrayList<STHeartRateMeasurement>();

    private final STHeartRateListener listener = new STHeartRateListener() {
        @Override
        public void onMeasurement(STHeartRateMeasurement measurement) {
            measured.add(measurement);
        }
    };

    /**
     * Every device gets the same address; only name and type change between cases.
     */
    private static BluetoothDevice device(String name, int type) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(device).setType(type);
        return device;
    }

    /** Reads one frame; true if it gave a measurement. */
    private boolean read(STProtocolReader reader, byte[] frame) throws Exception {
        // Size before the frame, compared afterwards, so earlier measurements do not count for
        // this frame.
        int before = measured.size();
        ByteArrayInputStream in = new ByteArrayInputStream(frame);
        // The message block is read only after the header is accepted; a rejected header ends the
        // frame with no measurement.
        if (reader.processHeader(in)) {
            reader.processMessageBlock(in);
        }
        // Runs anything the reader posted to the main looper before the list is counted.
        shadowOf(Looper.getMainLooper()).idle();
        return measured.size() > before;
    }

    private static byte[] zephyr(int heartRate, int etx) {
        // Three header bytes, the 55 payload bytes that frame[2] announces, and two trailing
        // bytes: 60 in all.
        byte[] frame = new byte[3 + 55 + 2];
        frame[0] = 0x02;
        frame[1] = 0x26;
        frame[2] = 55;
        frame[3 + 8] = 90; // battery
        frame[3 + 9] = (byte) heartRate;
        frame[3 + 11] = (byte) 0xE8; // newest beat at 1000 ms
        frame[3 + 12] = 0x03;
        frame[3 + 13] = 100; // the one before at 100 ms
        // The last byte comes from the caller; 0x03 gives a closed frame and 0x00 an unclosed one,
        // as the cases below show.
        frame[frame.length - 1] = (byte) etx;
        return frame;
    }

    @Test
    public void monitorFollowsTheDeviceNameAndBluetoothType() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        STBluetoothManager manager = STBluetoothManager.getInstance();
        assertSame(manager.getPolarMonitor(), manager.getMonitor(device("Polar iWL", BluetoothDevice.DEVICE_TYPE_CLASSIC)));
        assertSame(manager.getZephyrMonitor(), manager.getMonitor(device("HXM012345", BluetoothDevice.DEVICE_TYPE_CLASSIC)));
        assertNull(manager.getMonitor(device("Car kit", BluetoothDevice.DEVICE_TYPE_CLASSIC)));
        // A device without a name gets no monitor rather than an error.
        assertNull(manager.getMonitor(device(null, BluetoothDevice.DEVICE_TYPE_CLASSIC)));
        // a Bluetooth Smart belt needs a host that has Bluetooth LE
        BluetoothDevice smart = device("Polar H7 1A2B3C", BluetoothDevice.DEVICE_TYPE_LE);
        // Without the LE system feature, an LE belt still maps to the classic Polar monitor.
        assertSame(manager.getPolarMonitor(), manager.getMonitor(smart));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // After the feature is set, the same device maps to the LE monitor, and repeated calls
        // return the same instance.
        assertTrue(manager.getMonitor(smart) instanceof STPolarLEMonitor);
        assertSame(manager.getPolarLEMonitor(), manager.getMonitor(smart));
    }

    @Test
    public void onlyWellFormedFramesGiveHeartRates() throws Exception {
        STPolarProtocolReader polar = new STPolarProtocolReader(listener);
        assertTrue(read(polar, new byte[] {(byte) 0xFE, 8, (byte) 0xF7, 1, (byte) 0xE2, 72, 0x03, 0x3E}));
        assertEquals(72, measured.get(0).getHeartBeat());
        assertEquals(830, measured.get(0).getRrValue());
        assertFalse(read(polar, new byte[] {(byte) 0xFE, 8, 0x00, 1, (byte) 0xE2, 72, 0x03, 0x3E})); // wrong check byte
        assertFalse(read(polar, new byte[] {(byte) 0xFE, 8, (byte) 0xF7, 16, (byte) 0xE2, 72, 0x03, 0x3E})); // no such sequence number

        STZephyrProtocolReader zephyr = new STZephyrProtocolReader(listener);
        assertTrue(read(zephyr, zephyr(65, 0x03)));
        assertEquals(65, measured.get(1).getHeartBeat());
        // 900 equals the 1000 ms and 100 ms beat times written into the frame, subtracted.
        assertEquals(900, measured.get(1).getRrValue());
        assertFalse(read(zephyr, zephyr(66, 0x00))); // frame not closed
    }

    @Test
    public void failedAndCancelledConnectionsEndAndStayStopped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice belt = device("Polar iWL", BluetoothDevice.DEVICE_TYPE_CLASSIC);
        STHeartRateMonitor monitor = new STPolarMonitor();
        // Bluetooth off: no socket can be made, the attempt fails and the monitor listens again
        shadowOf(adapter).setEnabled(false);
        monitor.connect(belt);
        // Waits for STATE_LISTEN, which the monitor re-enters after the failed attempt.
        AppTest.waitFor("the failed attempt", () -> monitor.getState() == STHeartRateMonitor.STATE_LISTEN);
        monitor.stop();

        // stopped while reading from the belt: the reading thread ends and the monitor stays stopped
        shadowOf(adapter).setEnabled(true);
        monitor.connect(belt);
        AppTest.waitFor("the belt connected", monitor::isConnected);
        // The private thread field is read before stop() so that the test still holds that thread
        // afterwards and can wait for it to end.
        Field connection = STHeartRateMonitor.class.getDeclaredField("mConnectedThread");
        connection.setAccessible(true);
        Thread reading = (Thread) connection.get(monitor);
        monitor.stop();
        AppTest.waitFor("the reading thread ended", () -> !reading.isAlive());
        // The state must be STATE_NONE after the thread has ended, showing that the ending thread
        // did not move the monitor back to listening.
        assertEquals(STHeartRateMonitor.STATE_NONE, monitor.getState());
    }
}
