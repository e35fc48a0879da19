/*
 * Fakes an enabled Bluetooth adapter with three bonded devices and a stored belt name, logs in and
 * opens the sensor manager from the drawer. The stored name starts the matching monitor, and the
 * page lists two of the three devices. Tapping the Polar row connects the Polar monitor and stores
 * it as the selected belt. The test then reaches the monitor's private connection thread and
 * socket by reflection and writes a frame into the socket's input, which ties it to the field
 * names mConnectedThread and mmSocket.
 */
package ch.ergon.feature.sensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.STApplication;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.core.sensor.STBluetoothManager;
import ch.ergon.core.sensor.STHeartRateMonitor;
import ch.ergon.feature.settings.newgui.STSensorManagerFragment;

import com.quentiq.tracker.R;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Sensor manager from the drawer: paired heart-rate belts are listed, the stored one starts, another is connected and kept,
 * its heart rate arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class STSensorManagerJobTest {

    /**
     * Builds a shadow device for the address and sets the name that the page shows.
     */
    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * Reads a private field declared on the given type, so the caller has to pass the class that
     * actually declares it.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void pairedBeltIsListedChosenKeptAndItsHeartRateArrives() throws Exception {
        // BLUETOOTH_CONNECT is granted so that the app may read the bonded devices.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A LinkedHashSet keeps insertion order, which gives the bonded set a fixed order.
        Set<BluetoothDevice> paired = new LinkedHashSet<BluetoothDevice>();
        paired.add(device("00:11:22:33:44:01", "Polar iWL"));
        paired.add(device("00:11:22:33:44:02", "HXM012345"));
        // The page lists only two rows, so this device is left out.
        paired.add(device("00:11:22:33:44:03", "Car kit"));
        shadowOf(adapter).setBondedDevices(paired);
        STApplication.getUserSettings().setHRMonitorName("HXM012345"); // the belt chosen last time

        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        AppTest.openDrawer(main, 5, 1);
        // With the stored name "HXM012345", the Zephyr monitor is the one that connects.
        AppTest.waitFor("the stored belt started", () -> STBluetoothManager.getInstance().getZephyrMonitor().isConnected());
        STSensorManagerFragment page = (STSensorManagerFragment) main.getSupportFragmentManager().findFragmentByTag(STSensorManagerFragment.TAG);
        ViewGroup rows = (ViewGroup) page.getView().findViewById(R.id.devices);
        // Of the three bonded devices, only the two belts get a row.
        assertEquals(2, rows.getChildCount());
        TextView polar = (TextView) rows.getChildAt(0).findViewById(R.id.device_name);
        assertEquals("Polar iWL", polar.getText().toString());
        assertEquals("HXM012345", ((TextView) rows.getChildAt(1).findViewById(R.id.device_name)).getText().toString());

        polar.performClick();
        final STHeartRateMonitor monitor = STBluetoothManager.getInstance().getPolarMonitor();
        // The wait holds until the new belt is both connected and stored as the selected one.
        AppTest.waitFor("the belt connected and kept", () -> monitor.isConnected() && "Polar iWL".equals(STApplication.getUserSettings().getSelectedHeartRateMonitor()));

        // a Polar frame: header, length 8, check byte, sequence, status, heart rate 72, RR 830 ms
        Object connection = field(monitor, STHeartRateMonitor.class, "mConnectedThread");
        // The socket field is looked up on the connection thread's own class, which is why it
        // passes connection.getClass().
        BluetoothSocket socket = (BluetoothSocket) field(connection, connection.getClass(), "mmSocket");
        // Bytes written to the feeder are what the monitor's thread reads from the socket's input
        // stream.
        OutputStream belt = shadowOf(socket).getInputStreamFeeder();
        belt.write(new byte[] {(byte) 0xFE, 8, (byte) (0xFF - 8), 1, (byte) 0xE2, 72, 0x03, 0x3E});
        // The frame is written in one piece and flushed so the reading thread can take it in
        // whole.
        belt.flush();
        AppTest.waitFor("the heart rate", () -> STBluetoothManager.getInstance().getLastHearRateMeasurement().getHeartBeat() == 72);
        // The same measurement carries both the heart rate and the RR value.
        assertEquals(830, STBluetoothManager.getInstance().getLastHearRateMeasurement().getRrValue());
    }
}
