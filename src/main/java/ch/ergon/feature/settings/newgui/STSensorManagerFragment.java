/*
 * Fragment form of the sensor manager. It lists the paired Bluetooth devices that have a
 * heart-rate monitor object as STBluetoothDeviceView rows, and starts the monitor whose device
 * name matches the stored preferred name. onCreateView inflates the layout and keeps its root,
 * which every later view lookup goes through. The list is rebuilt in onResume and
 * onActivityResult, so devices paired in the system Bluetooth settings screen appear on return.
 * The fragment also sets the host's action bar title and removes the inbox and add-workout items
 * from the options menu while it is shown.
 */
package ch.ergon.feature.settings.newgui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ch.ergon.core.sensor.STBluetoothManager;
import ch.ergon.core.sensor.STHeartRateMonitor;
import ch.ergon.core.utils.STSafeValueUtils;
import ch.ergon.feature.settings.STUserSettings;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.quentiq.tracker.R;

import java.util.Set;

public class STSensorManagerFragment extends SherlockFragment  {
   public static final String TAG = "STSensorManagerFragment";
   /**
    * Request code for the Bluetooth settings screen. onActivityResult does not check it, so any
    * returning result rebuilds the list.
    */
   protected static final int ASK_BLUETOOTH_SETTINGS = 1000;
   private ViewGroup deviceListHolder;
   private View emptyView;
   private View root;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflated with no parent, so the layout params of the XML root element are not resolved
      // against a container.
      root = inflater.inflate(R.layout.sensor_manager_activity, null);
      // initUI finds views through root, so root has to be assigned first. It also needs the host
      // activity, whose action bar title it sets.
      initUI();
      
      return root;
   }

   @Override
   public void onResume() {
      super.onResume();
      addSupportedDevicedPaired();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The codes are ignored: coming back from Bluetooth settings always rebuilds the list.
      addSupportedDevicedPaired();
   }
   
   @Override
   public void onPrepareOptionsMenu(Menu menu) {
      // Strips the inbox and add-workout items from the host's menu each time the menu is prepared
      // while this fragment is active.
      menu.removeItem(R.id.ID_ACTION_INBOX);
      menu.removeItem(R.id.ID_ACTION_ADD_WORKOUT);
      
      super.onPrepareOptionsMenu(menu);
   }

   private void addSupportedDevicedPaired() {
      // Removing the old rows first keeps a second rebuild, such as a resume following a result,
      // from listing each device twice.
      deviceListHolder.removeAllViews();

      // The preferred name is read once per rebuild, so a change to the setting takes effect on
      // the next resume.
      String preferredDeviceName = STUserSettings.getUserSettings().getSelectedHeartRateMonitor();
      searchDevices(preferredDeviceName);
   }

   private void searchDevices(String preferredDeviceName) {
      // Shown until a device with a monitor is added. Paired devices for which getMonitor returns
      // null leave it visible.
      emptyView.setVisibility(View.VISIBLE);
      BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      
      // Without Bluetooth there is no adapter, so the empty view stays and nothing is listed.
      if (mBluetoothAdapter == null) {
         return;
      }
      Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
      for (BluetoothDevice device : pairedDevices) {
         // Rows are created with the host activity as their context.
         STBluetoothDeviceView view = new STBluetoothDeviceView(getSherlockActivity());
         STHeartRateMonitor monitor = STBluetoothManager.getInstance().getMonitor(device);
         if (monitor != null) {
            view.setDevice(monitor , device );
            deviceListHolder.addView(view);
            // Only a paired device whose name equals the stored name, ignoring case, is started
            // automatically.
            if(STSafeValueUtils.safe(device.getName()).equalsIgnoreCase(preferredDeviceName)) {
               // Starts the monitor of a device whose name matches the stored name ignoring case,
               // such as "hrm-1" against a stored "HRM-1". A null stored name never matches.
               STBluetoothManager.getInstance().start(monitor, device);
            }
            // Hidden after the first row that has a monitor; later matches only keep it hidden.
            emptyView.setVisibility(View.GONE);
         }
      }
   }

   private void initUI() {
      getSherlockActivity().getSupportActionBar().setTitle(R.string.navigation_settings_sensor_manager);

      Button addDeviceBtn = (Button) root.findViewById(R.id.new_device_btn);
      addDeviceBtn.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            // Started from the fragment, so the result is delivered to this fragment's
            // onActivityResult and triggers a rebuild.
            startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), ASK_BLUETOOTH_SETTINGS);
         }
      });

      deviceListHolder = (ViewGroup) root.findViewById(R.id.devices);
      emptyView = root.findViewById(android.R.id.empty);
      
      TextView supportedDevicesView = (TextView) root.findViewById(R.id.supported_devices_link);
      SpannableString supportedDevicesContent = new SpannableString(getString(R.string.sensor_manager_supported_devices_label));
      // Spans the full label length, from 0 to length(), so the whole text is underlined.
      supportedDevicesContent.setSpan(new UnderlineSpan(), 0, supportedDevicesContent.length(), 0);
      supportedDevicesView.setText(supportedDevicesContent);
      supportedDevicesView.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            // Opens the supported-devices address taken from a string resource with an ACTION_VIEW
            // intent.
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.sensor_manager_supported_devices_link)));
            startActivity(webIntent);
         }

      });

   }
}
