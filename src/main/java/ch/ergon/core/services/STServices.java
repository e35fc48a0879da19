/*
 * Holds app-wide Android services, storage paths and a date format in a lazily created singleton.
 * initializeServices fills these fields and must run before any method that uses the context,
 * vibrator, location manager or date format. On its first call it creates the cache directories,
 * stores the system services, starts the workout service and, when the user is logged in and has
 * the setting on, the stress location service. It also creates the tracking, workout, Bluetooth
 * and reachability singletons. Later methods use the stored application context: vibration
 * respects the silent ringer mode, and the battery level is read from the sticky battery
 * broadcast.
 */
package ch.ergon.core.services;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Vibrator;
import android.view.Display;
import android.view.WindowManager;

import ch.ergon.core.location.STTrackingManager;
import ch.ergon.core.sensor.STBluetoothManager;
import ch.ergon.core.utils.STAssert;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.stressLocation.STSensorLocationService;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.STWorkoutService;

import com.quentiq.tracker.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class STServices {
	private static STServices singleton;

	private Context context;
	private LocationManager locationManager;
	private Vibrator vibratorManager;
	private String voiceStoragePath;
	private String activitiesStoragePath;
	private static final int SUFFICIENT_BATTERY_LEVEL_PCT = 40;
	public static final long VIBRATE_LENGTH = 300;
    private SimpleDateFormat dateFormat;

	private STServices() {

	}

	public static STServices getInstance() {
		if (singleton == null) {
			singleton = new STServices();
		}
		return singleton;
	}

	/**
	 * Initializes the services once, using the application context of the given context.
	 * @param context
	 */
	public void initializeServices(Context context) {
		// Only the first call does the setup, and the first caller's application context is kept.
		// Storing the application context rather than the given one keeps this long-lived
		// singleton from holding an activity.
		if (this.context == null) {
			this.context = context.getApplicationContext();

			// Sets activitiesStoragePath and voiceStoragePath, which the path getters return. They
			// stay null until this has run.
			createExternalDirectory(context);

            // Location manager
			getInstance().setLocationManager((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));

            // vibrate
			getInstance().setVibratorManager((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));

			// start the workout service
			startWorkoutService(context);

            // The stress location service starts only for a logged-in user with the tracker
            // setting on. The other services start in every case.
            if (STLoginManager.getInstance().isUserLoggedIn() && STUserSettings.getUserSettings().isStressLocationTrackerON()) {
                startStressLocationTrackerService();
            }

			// start the tracking manager service
			STTrackingManager.getInstance();

			// initialize the workoutManager and all workout related components
			STWorkoutManager.getInstance();

			STBluetoothManager.getInstance().start();

			// Creating the reachability singleton here starts its periodic host check.
			STReachability.getInstance();

            // The pattern comes from a string resource. getDateFormat returns null before this
            // line has run, and getFormatterDate fails before then.
            dateFormat = new SimpleDateFormat(context.getString(R.string.datetime_format));
		}
		// These asserts run on every call, repeated ones too. Inside this method `context` is the
		// parameter, which hides the field.
		STAssert.assertTrue(context != null);
		STAssert.assertTrue(locationManager != null);
		STAssert.assertTrue(vibratorManager != null);
	}

    /**
     * Uses the stored application context, so it needs initializeServices to have run. The same
     * holds for the stop method below.
     */
    public void startStressLocationTrackerService() {
        Intent stressLocationTracker = new Intent(context, STSensorLocationService.class);
        context.startService(stressLocationTracker);
    }

    public void stopStressLocationTrackerService() {
        Intent stressLocationTracker = new Intent(context, STSensorLocationService.class);
        context.stopService(stressLocationTracker);
    }

	private void startWorkoutService(Context context) {
		Intent workoutService = new Intent(context, STWorkoutService.class);
        workoutService.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startService(workoutService);
	}

	private void createExternalDirectory(Context context) {
		// create external activity and voice directories if not present.
		String basePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/" + context.getPackageName() + "/cache/";
		File baseDir = new File(basePath);
		baseDir.mkdirs();
		File baseFile = new File(basePath);
		baseFile.mkdirs();

		activitiesStoragePath = basePath + "activities/";
		File actDirFile = new File(activitiesStoragePath);
		actDirFile.mkdirs();
		// A .nomedia file tells the Android media scanner to skip the folder, so cached files
		// don't show up in media apps.
		createNoMedia(activitiesStoragePath);

		voiceStoragePath = basePath + "voice/";
		File voiceDirFile = new File(voiceStoragePath);
		voiceDirFile.mkdirs();
		createNoMedia(voiceStoragePath);
	}

	public String getActivitiesStoragePath() {
		return activitiesStoragePath;
	}

	/**
	 * Returns a reference to the activities json file in the external storage.
	 * @return
	 */
	public File getActivitiesJSONFile() {
		// Returns only a reference to a file named ".json.dat" in the activities folder. Nothing
		// is created or read here.
		return new File(activitiesStoragePath, ".json.dat");
	}

	private void createNoMedia(String basePath) {
		File noMediaFile = new File(basePath + ".nomedia");
		try {
			// createNewFile returns false and changes nothing if the file already exists, so this
			// can run many times. An IOException is only printed.
			noMediaFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the Rectangle which represents the Window of the device.
	 * @return
	 */
	public Rect getWindowRectangle() {
		// The rectangle always starts at 0,0 and takes the width and height of the default
		// display.
		Display display = ((WindowManager) getInstance().getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		@SuppressWarnings("deprecation")
		int width = display.getWidth();

		@SuppressWarnings("deprecation")
		int height = display.getHeight();

		return new Rect(0, 0, width, height);
	}

	public LocationManager getLocationManager() {
		return locationManager;
	}

	public void setLocationManager(LocationManager locationManager) {
		STAssert.assertTrue(locationManager != null);
		this.locationManager = locationManager;
	}

	public Context getContext() {
		return context;
	}

	private void setVibratorManager(Vibrator vibratorManager) {
		this.vibratorManager = vibratorManager;
	}

	/*
	* This method vibrates the phone, only it is in mode VIBRATE or NORMAL
	 */
	public void vibrate() {
		// Throws when called before initializeServices has stored the vibrator.
		if (vibratorManager== null) {
			throw new IllegalStateException("Vibrator service should have been initialized!");
		}
		else if(!isDeviceInSilentMode()) {
			vibratorManager.vibrate(VIBRATE_LENGTH);
		}
	}

	/**
	 * Returns a boolean indicating whether the device is in silent mode or not.
	 * @return
	 */
	private boolean isDeviceInSilentMode() {
		AudioManager am = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
		return am.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
	}

    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public String getFormatterDate(Date date) {
        return this.dateFormat.format(date);
    }

    public String getVoiceStoragePath() {
		return voiceStoragePath;
	}

	public int getBatteryLevel() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Passing a null receiver returns the last sticky battery broadcast without registering
		// anything.
		Intent batteryStatus = context.registerReceiver(null, ifilter);

		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// Integer percent, rounded down: level 57 with scale 100 gives 57, and level 150 with
		// scale 200 gives 75.
		int batteryPct = level * 100 / scale;
		return batteryPct;
	}

	/**
	 * Checks if the device has sufficient battery power to start services.
	 * @return true if the battery is at least SUFFICIENT_BATTERY_LEVEL_PCT,
	 * false if battery power is insufficient
	 */
	public boolean isBatteryLevelSufficientForServices() {
		// The threshold is inclusive: 40 percent gives true, 39 gives false.
		return getBatteryLevel() >= SUFFICIENT_BATTERY_LEVEL_PCT;
	}
}
