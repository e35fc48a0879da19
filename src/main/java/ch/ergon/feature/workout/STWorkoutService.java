/*
 * Android service that keeps the workout manager alive in the background and, when started,
 * restores a running workout's timer and sensors. It registers itself as the shared instance on
 * creation and clears that on destruction.
 */
package ch.ergon.feature.workout;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import ch.ergon.core.utils.STLog;

public class STWorkoutService extends Service {

	private static STWorkoutService singleton;

	/**
	 * Returns the instance registered by onCreate; if there is none, it constructs one directly,
	 * outside the system's service lifecycle.
	 */
	public static synchronized STWorkoutService getInstance() {
      if (singleton == null) {
    	  STLog.d("Creating workout manager");
    	  singleton = new STWorkoutService();
      }
      return singleton;
	}
	
	// Binder given to activity to communicate between the service and the activity
	private final IBinder mBinder = new LocalBinder();
	
	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (STWorkoutService.class) {
			singleton = this;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		STWorkoutManager workoutManager = STWorkoutManager.getInstance();
	    workoutManager.restoreWorkoutTimerIfNeeded();
	    // START_STICKY asks the system to recreate the service after killing it.
	    return START_STICKY;
	}

	public class LocalBinder extends Binder {
		STWorkoutService getService() {
            return STWorkoutService.this;
        }
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	 public void onDestroy() {
		STLog.d("ON DESTROY");
		synchronized (STWorkoutService.class) {
			// Clears the registration only if this instance still holds it.
			if (singleton == this) {
				singleton = null;
			}
		}
	 }
	
	@Override
	public void onLowMemory(){
		STLog.d("ON LOW MEMORY");
	}


}
