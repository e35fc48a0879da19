/*
 * Shows one paired Bluetooth device as a row whose name and state icon both toggle that device's
 * heart-rate monitor connection. The constructors inflate the row layout and attach one shared
 * click listener to both child views. setDevice must be called before any click or state report,
 * because the listener and the refresh both read the monitor and device fields. The view registers
 * itself as the monitor's state listener. Each reported change becomes an icon refresh posted to
 * the view's queue, which also stores or clears the monitor name in the user settings.
 */
package ch.ergon.feature.settings.newgui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ergon.core.sensor.STBluetoothManager;
import ch.ergon.core.sensor.STHeartRateMonitor;
import ch.ergon.feature.settings.STUserSettings;

import com.quentiq.tracker.R;

public class STBluetoothDeviceView extends RelativeLayout implements STHeartRateMonitor.HeartRateMonitorStateListener {
   private TextView deviceName;
   private ImageView stateIcon;
   private BluetoothDevice device;
   private STHeartRateMonitor monitor;
   private Animation rotation;

   /**
    * Shared by the name and the icon. A disconnected monitor is started against this device, and
    * any other state, connected or still connecting, stops it.
    */
   private OnClickListener onClickListener = new OnClickListener() {

      @Override
      public void onClick(View v) {
         if (monitor.isDisconnected()) {
            STBluetoothManager.getInstance().start(monitor, device);
         } else {
            STBluetoothManager.getInstance().stop(monitor);
         }
      }
   };

   public STBluetoothDeviceView(Context context) {
      this(context, null);
   }

   public STBluetoothDeviceView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * The layout is inflated with this view as its parent, so the children found in initUI belong
    * to this row. initUI must run after the inflate because it looks those children up by id.
    */
   public STBluetoothDeviceView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      inflater.inflate(R.layout.bluetooth_device_view, this);

      initUI();
   }

   /**
    * updateUI runs at once so the icon shows the monitor's current state instead of waiting for
    * the next change.
    */
   public void setDevice(STHeartRateMonitor monitor, BluetoothDevice device) {
      this.monitor = monitor;
      this.device = device;

      deviceName.setText(device.getName());

      monitor.setMonitorListener(this);

      updateUI();
   }

   private void initUI() {
      deviceName = (TextView) findViewById(R.id.device_name);
      stateIcon = (ImageView) findViewById(R.id.device_state_icon);

      deviceName.setOnClickListener(onClickListener);
      stateIcon.setOnClickListener(onClickListener);

      // Loaded once and reused: the connecting state starts it, and both other states clear it.
      rotation = AnimationUtils.loadAnimation(getContext(), R.anim.sensor_rotation);
   }

   /**
    * Only updateUI is called here; it posts the work, so views change on the UI thread whatever
    * thread delivers the report.
    */
   @Override
   public void onStateChanged(int newState) {
      updateUI();
   }

   private void updateUI() {
      post(new Runnable() {

         @Override
         public void run() {
            // The checks run in this order. Disconnected clears the stored monitor name, and
            // connected stores this device's name. Anything else counts as connecting, which spins
            // the icon and leaves the setting alone.
            if (monitor.isDisconnected()) {
               stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_bluetooth_device_disconnected));
               stateIcon.clearAnimation();
               STUserSettings.getUserSettings().setHRMonitorName(null);
            } else if (monitor.isConnected()) {
               STUserSettings.getUserSettings().setHRMonitorName(device.getName());
               stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_bluetooth_device_connected));
               stateIcon.clearAnimation();
            } else {
               stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_bluetooth_device_connecting));
               stateIcon.startAnimation(rotation);
            }
         }
      });
   }
}
