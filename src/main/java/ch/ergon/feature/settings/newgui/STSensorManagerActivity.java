/*
 * Lists the phone's paired Bluetooth devices that have a heart-rate monitor object, one
 * STBluetoothDeviceView per device. It also starts the monitor of the device whose name matches
 * the stored preferred monitor name. The list is cleared and rebuilt in onResume and again in
 * onActivityResult, so a pairing made in the system Bluetooth settings, which the add button
 * opens, shows up on return. An empty placeholder stays visible until at least one device row is
 * added. A underlined label opens a supported-devices web page whose address comes from a string
 * resource.
 */
package ch.ergon.feature.settings.newgui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.sensor.STBluetoothManager;
import ch.ergon.core.sensor.STHeartRateMonitor;
import ch.ergon.core.utils.STSafeValueUtils;
import ch.ergon.feature.settings.STUserSettings;

import com.quentiq.tracker.R;

import java.util.Set;

public class STSensorManagerActivity extends BaseActivity {
   /**
    * Request code for the Bluetooth settings screen. onActivityResult never checks it, so every
    * result leads to a rebuild.
    */
   protected static final int ASK_BLUETOOTH_SETTINGS = 1000;
   private ViewGroup deviceListHolder;
   private View emptyView;

   public static void start(Context context) {
      Intent intent = new Intent(context, STSensorManagerActivity.class);
      context.startActivity(intent);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.sensor_manager_activity);

      initUI();
   }

   @Override
   protected void onResume() {
      super.onResume();
      addSupportedDevicedPaired();
   }

   @Override
   protected boolean shouldAddWorkoutPlusBeShown() {
      return false;
   }

   @Override
   protected boolean shouldNotifyUnreadInboxes() {
      return false;
   }

   /**
    * The request and result codes are ignored, so returning from Bluetooth settings rebuilds the
    * list whether or not anything was paired.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      addSupportedDevicedPaired();
   }

   private void addSupportedDevicedPaired() {
      // Clearing first stops devices from being listed twice when this runs again on a later
      // resume.
      deviceListHolder.removeAllViews();

      String preferredDeviceName = STUserSettings.getUserSettings().getSelectedHeartRateMonitor();
      searchDevices(preferredDeviceName);
   }

   private void searchDevices(String preferredDeviceName) {
      // Visible by default. It is hidden only after a device with a monitor is added, so paired
      // devices for which getMonitor returns null do not count.
      emptyView.setVisibility(View.VISIBLE);
      BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      // With no adapter the device has no Bluetooth, and the placeholder stays with an empty list.
      if (mBluetoothAdapter == null) {
         return;
      }
      
      Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
      for (BluetoothDevice device : pairedDevices) {
         STBluetoothDeviceView view = new STBluetoothDeviceView(STSensorManagerActivity.this);
         STHeartRateMonitor monitor = STBluetoothManager.getInstance().getMonitor(device);
         if (monitor != null) {
            view.setDevice(monitor , device );
            deviceListHolder.addView(view);
            // The name is compared to the stored value ignoring case; a device with no name is
            // mapped through STSafeValueUtils.safe first.
            if(STSafeValueUtils.safe(device.getName()).equalsIgnoreCase(preferredDeviceName)) {
               // A null stored name matches nothing, because equalsIgnoreCase returns false for
               // null. With no preference set, nothing is started automatically.
               STBluetoothManager.getInstance().start(monitor, device);
            }
            emptyView.setVisibility(View.GONE);
         }
      }
   }

   private void initUI() {
      getSupportActionBar().setTitle(R.string.navigation_settings_sensor_manager);

      Button addDeviceBtn = (Button) findViewById(R.id.new_device_btn);
      addDeviceBtn.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            // Opens the system Bluetooth settings for pairing; on return onActivityResult rebuilds
            // the list.
            startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), ASK_BLUETOOTH_SETTINGS);
         }
      });

      deviceListHolder = (ViewGroup) findViewById(R.id.devices);
      emptyView = findViewById(android.R.id.empty);
      
      TextView supportedDevicesView = (TextView) findViewById(R.id.supported_devices_link);
      SpannableString supportedDevicesContent = new SpannableString(getString(R.string.sensor_manager_supported_devices_label));
      // Underlines the whole label so that it reads as a link.
      supportedDevicesContent.setSpan(new UnderlineSpan(), 0, supportedDevicesContent.length(), 0);
      supportedDevicesView.setText(supportedDevicesContent);
      supportedDevicesView.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            // The web address comes from a string resource and is opened by whichever app handles
            // ACTION_VIEW.
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.sensor_manager_supported_devices_link)));
            startActivity(webIntent);
         }
      });
   }
}
