/*
 * Keeps the device's workouts in memory, keyed by start time in seconds, and drives the single
 * active workout through its lifecycle. The constructor loads the workout table and the
 * local-delete table from storage and prunes old entries. getInstance then starts a 30-second
 * upload timer and restores, or stops, a leftover unfinished workout. Start, pause, resume and
 * stop switch location tracking, the accelerometer, a one-second elapsed-time timer and the
 * notification, then notify observers. Track points arrive through addTrackPoint, which filters
 * them and may auto-pause on excess speed, while deletions go into two queues that background
 * tasks drain.
 */
package ch.ergon.feature.workout;

import android.os.CountDownTimer;

import ch.ergon.STApplication;
import ch.ergon.core.location.STTrackPoint;
import ch.ergon.core.location.STTrackingManager;
import ch.ergon.core.sensor.STAccelerometerManager;
import ch.ergon.core.services.STNotificationManager;
import ch.ergon.core.services.STServices;
import ch.ergon.core.storage.DAO.DBWorkoutPhoto;
import ch.ergon.core.utils.STAssert;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.workout.entity.STWorkout;
import ch.ergon.feature.workout.entity.STWorkoutState;
import ch.ergon.feature.workout.storage.STDAOManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.json.JSONObject;

public final class STWorkoutManager {

    private static final int ONE_SECOND_MILLIS = 1000;
    /**
     * Age limits here and on the next line are in seconds, like start dates: 90 days is 7,776,000
     * s and 7 days is 604,800 s.
     */
    public static final float WORKOUT_AGE_LIMIT = 90 * 24 * 60 * 60;
    public static final float ACTIVE_WORKOUT_AGE_LIMIT = 7 * 24 * 60 * 60;
    /**
     * Milliseconds the sensors may stay on for a workout that was made active but not yet started.
     */
    public static final int ENABLE_GPS_TIME_OUT = 60000;

    private static STWorkoutManager singleton;

    /**
     * Workout whose sensors, timer and notification this class drives; it stays set after being
     * stopped, so check isFinished rather than null.
     */
    private STWorkout activeWorkout;
    /**
     * Workout chosen for display; it may differ from the active one.
     */
    private STWorkout selectedWorkout;
    private Timer workoutTimer;
    private Timer uploadTimer;
    /**
     * Keyed by start date in seconds; a second workout with the same start date replaces the
     * first.
     */
    private final Map<Long, STWorkout> workoutTable;
    /**
     * Local-only deletion queue, loaded from storage at startup and emptied entry by entry through
     * forceDeleteIfNeeded.
     */
    private final Map<Long, STWorkout> workoutToDelete;
    /**
     * Server deletion queue, held only in memory and starting empty on each launch.
     */
    private final Map<Long, STWorkout> workoutToDeleteFromServer;
    /**
     * Ascending copy of the workoutTable keys, used for index lookups; every change to
     * workoutTable must be mirrored here or getWorkout returns wrong or null entries.
     */
    private Set<Long> sortedWorkoutTable;
    /**
     * Set through setUploadInProgress; while true, both the periodic pass and the forced delete
     * pass skip all server work.
     */
    private boolean uploadInProgress;
    /**
     * True once the first track point after a workout was made active has triggered a vibration.
     */
    private boolean firstAccuratePointAlarm;

    private final STWorkoutUploadTask uploadTask;
    private final STWorkoutDeleteTask deleteTask;
    private final STWorkoutDeleteFromServerTask deleteFromServerTask;

    private STWorkoutManager() {
        // Registers the storage manager for time and status events, so each timer tick and state
        // change reaches it.
        STWorkoutEventManager.addObserver(STDAOManager.getInstance(), STWorkoutEvent.time, STWorkoutEvent.workoutStatus);
        STLog.d("Load workout delete table");
        workoutToDelete = STDAOManager.getInstance().loadWorkoutDeleteTable();
        workoutToDeleteFromServer = new HashMap<Long, STWorkout>();
        STLog.d("Load workout table");
        workoutTable = STDAOManager.getInstance().loadWorkoutTable();
        sortedWorkoutTable = new TreeSet<Long>(workoutTable.keySet());
        uploadInProgress = false;
        firstAccuratePointAlarm = false;
        STLog.d("Clean workout table");
        // Pruning runs before getInstance looks for a workout to resume, so an expired workout is
        // never restored as active.
        cleanWorkoutTableIfNeeded();

        uploadTask = new STWorkoutUploadTask();
        deleteTask = new STWorkoutDeleteTask();
        deleteFromServerTask = new STWorkoutDeleteFromServerTask();
    }

    /**
     * Walks the newest-first index and compares each start date, cast to long, with startTime; it
     * keeps scanning after a match and returns true if any workout matches exactly.
     */
    public boolean workoutAlreadyExists(long startTime){
    	boolean workoutExists = false ;
    	
    	STWorkoutManager workoutManager = STWorkoutManager.getInstance();
    	long tmpWorkoutStartDate;
    	int workoutCount = workoutManager.getNumberOfWorkouts();
    	for(int i =0; i < workoutCount; i++){
    		tmpWorkoutStartDate = (long)workoutManager.getWorkout(i).getStartedDate();
    		if (tmpWorkoutStartDate == startTime){
    			workoutExists = true;
    		}
    	}
    	return workoutExists;
    }

    /**
     * Synchronized so only one manager is built. After construction the upload timer fires at
     * once, then the newest unfinished workout becomes active, then it is stopped if older than 7
     * days.
     */
    public static synchronized STWorkoutManager getInstance() {
        if (singleton == null) {
            STLog.d("Creating workout manager");
            singleton = new STWorkoutManager();
            singleton.createUploadTimer();
            singleton.makeLastWorkoutActiveIfPossible();
            singleton.stopActiveWorkoutIfNeeded();
        }

        return singleton;
    }

	/**
	 * Saves the new workout to storage right away but leaves the table alone; addWorkout or
	 * addWorkoutMakeActive must be called to list it.
	 */
	public STWorkout createWorkout(STActivity activity) {
        STWorkout workout = new STWorkout(activity);
        STDAOManager.getInstance().saveSTWorkout(workout);
        return workout;
	}

    public STWorkout createWorkout(STActivity activity, long startDateMillis) {
        STWorkout workout = new STWorkout(activity, startDateMillis);
        STDAOManager.getInstance().saveSTWorkout(workout);
        return workout;
    }

    private void startDisableGPSandAccelerometerServicesIfNeededTimeOut() {
        // One-shot 60-second countdown; the tick interval equals the duration, so onTick adds
        // nothing.
        CountDownTimer startDisableGPSandAccelerometpmerServicesIfNeededTimeOutCountDownTimer = new CountDownTimer(
                ENABLE_GPS_TIME_OUT, ENABLE_GPS_TIME_OUT) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Method not useful in this app
            }

            @Override
            public void onFinish() {
                // A workout still in created state after the timeout was never started, so the
                // sensors turned on by addWorkoutMakeActive are shut off.
                if (activeWorkout != null && activeWorkout.isCreated()) {
                    STLog.d("Disable GPS since the workout has not been started");
                    STTrackingManager.getInstance().stopTracking();
                    STAccelerometerManager.getInstance().stop();
                }
            }
        }.start();
    }

	/**
	 * Adds to the table and the sort index only; the active and selected workouts are left
	 * untouched.
	 */
	public void addWorkout(STWorkout workout) {
        STLog.d("Going to add workout to the table");
        workoutTable.put(workout.getStartedDate(), workout);
        sortedWorkoutTable.add(workout.getStartedDate());
		STLog.d("Workout was added to the table and made active");
    }

    public void addWorkoutMakeActive(STWorkout workout) {
        STLog.d("Going to add workout to the table");
        // Reset so the first point of the new workout vibrates again.
        firstAccuratePointAlarm = false;
        // A still-unfinished workout is stopped first so only one workout holds the sensors.
        if (activeWorkout != null && !activeWorkout.isFinished()) {
            STLog.d("STOP active workout");
            stopActiveWorkout();
        }
        STLog.d("Add to table");
        workoutTable.put(workout.getStartedDate(), workout);
        sortedWorkoutTable.add(workout.getStartedDate());
        activeWorkout = workout;
        selectedWorkout = workout;
        // Sensors start before the user presses start so a fix is available early; the countdown
        // started next turns them off if the workout is not started in time.
        startGPSandAccelerometerServiceForActiveWorkout();
        STLog.d("Workout was added to the table and made active");
        startDisableGPSandAccelerometerServicesIfNeededTimeOut();
    }

    /**
     * Removes workouts that started more than 90 days ago from memory and storage. Example: a
     * workout started 100 days ago gives timeDiff 8,640,000, above 7,776,000, so it is deleted.
     */
    public void cleanWorkoutTableIfNeeded() {
        // Keys are copied to an array first so removals do not disturb iteration over the key set.
        Long[] keyArray = new Long[workoutTable.size()];
        keyArray = workoutTable.keySet().toArray(keyArray);

        for (int i = 0; i < keyArray.length; i++) {
            Long keyObject = keyArray[i];
            STWorkout workout = workoutTable.get(keyObject);
            long timeDiff = Calendar.getInstance().getTimeInMillis() / ONE_SECOND_MILLIS - workout.getStartedDate();
            if (timeDiff > WORKOUT_AGE_LIMIT) {
                synchronized (workoutTable) {
                    workoutTable.remove(workout.getStartedDate());
                    STDAOManager.getInstance().deleteSTWorkout(workout);
                }
            }
        }
        // Rebuilt once at the end rather than after each removal.
        sortedWorkoutTable = new TreeSet<Long>(workoutTable.keySet());
    }

    /**
     * Re-runs the newest-unfinished lookup, then stops the active workout if it started more than
     * 604,800 s ago; this check also runs for an active workout that is already finished.
     */
    public void stopActiveWorkoutIfNeeded() {
        makeLastWorkoutActiveIfPossible();
        if (activeWorkout != null) {
            long timeDiff = Calendar.getInstance().getTimeInMillis() / ONE_SECOND_MILLIS - activeWorkout.getStartedDate();
            if (timeDiff > ACTIVE_WORKOUT_AGE_LIMIT) {
                stopActiveWorkout();
            }
        }
    }

    public boolean isActiveWorkoutSelected() {
		// Compares references, so an equal but distinct workout object counts as not selected.
		return ((activeWorkout == selectedWorkout) && (activeWorkout != null)); 
	}

    public STWorkout getActiveWorkout() {
        return activeWorkout;
    }

    public STWorkout getSelectedWorkout() {
		// With nothing selected, falls back to the newest workout without storing it as selected;
		// returns null when the table is empty.
		if ((selectedWorkout == null) && (workoutTable.size() > 0)) {
			return getWorkout(0);
		}
        return selectedWorkout;
    }

	/**
	 * Requires an active workout in created state; sensors start before the status switch, and the
	 * timer begins counting after it.
	 */
	public void startActiveWorkout() {
        STAssert.assertTrue(activeWorkout != null);
        STLog.d("Workout started with status " + activeWorkout.getState());
        STAssert.assertTrue(activeWorkout.isCreated());
        startGPSandAccelerometerServiceForActiveWorkout();
        activeWorkout.setWorkoutStatus(STWorkoutState.running.ordinal());
        createWorkoutTimer();
        STNotificationManager.getInstance().updateWorkoutNotification(activeWorkout);
        STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.workoutStatus);
	}
	
	public void pauseActiveWorkout() {
        STAssert.assertTrue(activeWorkout != null);
        STLog.d("Workout paused");
        activeWorkout.setWorkoutStatus(STWorkoutState.paused.ordinal());
        stopWorkoutTimer();
        // Only GPS workouts pause tracking and the accelerometer; for others the one-time location
        // request is left alone.
        if (activeWorkout.isGPSWorkout()) {
            activeWorkout.pause();
            STTrackingManager.getInstance().pauseTracking();
            STAccelerometerManager.getInstance().stop();
        }
        STNotificationManager.getInstance().updateWorkoutNotification(activeWorkout);
        STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.workoutStatus);
	}

	public void resumeActiveWorkout() {
        STAssert.assertTrue(activeWorkout != null);
        STLog.d("Workout resumed");
        startGPSandAccelerometerServiceForActiveWorkout();
        activeWorkout.setWorkoutStatus(STWorkoutState.running.ordinal());
        createWorkoutTimer();
        STNotificationManager notificationManager = STNotificationManager.getInstance();
        // Existing notifications are cleared before the updated one is posted.
        notificationManager.clearNotifications();
        notificationManager.updateWorkoutNotification(activeWorkout);
        STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.workoutStatus);
	}
	
	public void stopActiveWorkout() {
        STAssert.assertTrue(activeWorkout != null);
        STLog.d("Workout stopped");
        stopWorkoutTimer();
        activeWorkout.finish();
        // Tracking stops for every workout type, the accelerometer only for GPS workouts, since
        // only they start it; activeWorkout remains referenced.
        STTrackingManager.getInstance().stopTracking();
        if (activeWorkout.isGPSWorkout()) {
            STAccelerometerManager.getInstance().stop();
        }
        STNotificationManager.getInstance().clearNotifications();
        STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.workoutStatus);
	}

    /**
     * Requires activeWorkout to be non-null. GPS workouts get continuous GPS tracking plus the
     * accelerometer; other workouts get a single location fix.
     */
    private void startGPSandAccelerometerServiceForActiveWorkout() {
        if (activeWorkout.isGPSWorkout()) {
            STLog.d("Start track and accelerometer");
            startTrackingForGPSActivity();
            STAccelerometerManager.getInstance().start();

        } else {
            STLog.d("Start track or rough location");
            startTrackingForGenericActivity();
        }
    }

    private void startTrackingForGPSActivity() {
        STTrackingManager trackingManager = STTrackingManager.getInstance();
        trackingManager.startTracking("gps");
    }

    /**
     * Prefers GPS, then network; with both providers off, no tracking starts.
     */
    private void startTrackingForGenericActivity() {
        STTrackingManager trackingManager = STTrackingManager.getInstance();
        if (STTrackingManager.isGPSProviderEnabled()) {
            STLog.d("GPS provider enabled, tracking GPS...");
            trackingManager.startOneTimeTracking("gps");

        } else if (STTrackingManager.isNetworkProviderEnabled()) {
            STLog.d("Network provider enabled, tracking Network...");
            trackingManager.startOneTimeTracking("network");
        }
    }

    /**
     * Index 0 is the newest workout: keys {100, 200, 300} give realIndex 2 for index 0, which is
     * the workout started at 300. The sorted set is copied to an array on every call.
     */
    public STWorkout getWorkout(int index) {
    	
    	int realIndex = sortedWorkoutTable.size() - 1 - index;
    	Long selectedKey = (Long) sortedWorkoutTable.toArray()[realIndex];
    	return workoutTable.get(selectedKey);
	}

    /**
     * Linear scan; the Long start date is unboxed for the comparison, and null is returned when
     * nothing matches.
     */
    public STWorkout getWorkoutbyStartedDate(long startedDate) {
		Long[] array = workoutTable.keySet().toArray( new Long[workoutTable.keySet().size()] );
		
		for(int i = 0; i < array.length; i++){
			STWorkout workout = workoutTable.get(array[i]);
			Long sDate = workout.getStartedDate();
			if (sDate == startedDate){
				return workout;
			}
		}
		return null;
	}

    public int getNumberOfWorkouts() {
        STAssert.assertTrue(workoutTable != null);
        return workoutTable.size();
    }

    public void selectWorkout(int position) {
        STAssert.assertTrue(position <= workoutTable.size());
        // Position follows getWorkout's newest-first order.
        selectedWorkout = getWorkout(position);
    }

    public void selectWorkout(long startDate) {
        // Leaves the selection null if no workout has this start date.
        selectedWorkout = getWorkoutbyStartedDate(startDate);
    }

    /**
     * Each incoming point goes through the tracking filter, and a null result means it was
     * rejected.
     */
    public synchronized void addTrackPoint(STTrackPoint myLocation) {
        STAssert.assertTrue(activeWorkout != null);
        STAssert.assertTrue(myLocation != null);

        STTrackingManager trackingManager = STTrackingManager.getInstance();
        STTrackPoint filteredPoint = trackingManager.applyFilterToTrackPoint(myLocation);

        if (activeWorkout.isRunning()) {
            if (activeWorkout.isGPSWorkout()) {
                if (filteredPoint != null) {
                    // The unfiltered location is stored; the filter result only decides whether to
                    // keep it.
                    activeWorkout.addTrackPoint(myLocation);
                    STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.distance, STWorkoutEvent.speed);
                }
                // Runs on every GPS point, accepted or not.
                checkSpeedLimit();

            } else {
                activeWorkout.addTrackPoint(myLocation);
                // A non-GPS workout needs one position only, so tracking stops after the first
                // point recorded while running.
                trackingManager.stopTracking();
            }
        }

        // Runs even when the workout is not running, so the first incoming point after activation
        // always vibrates.
        checkFirstPointVibrate();
    }

    private void checkSpeedLimit() {
        final STTrackingManager trackingManager = STTrackingManager.getInstance();
        final STActivity currentActivity = activeWorkout.getActivity();
        // Applies only to activities with a speed limit, and only when the user enabled
        // auto-pause.
        if (currentActivity.hasSpeedLimitation() && STApplication.getUserSettings().getPauseOnSpeedOverflow()) {
            double currentSpeedMpS = trackingManager.getCurrentSpeedInMpSec();
            int maxSpeedMpS = currentActivity.getMaxSpeedMpS();
            STLog.d("Max speed (MpS)"+maxSpeedMpS);
            STLog.d("Current speed (MpS)"+currentSpeedMpS);
            // Example: a maximum of 8 m/s and a current speed of 8.5 m/s pause the workout and
            // send speedOverflow.
            if (currentSpeedMpS > maxSpeedMpS){
                pauseActiveWorkout();
                STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.speedOverflow);
            }
        }
    }

    private void checkFirstPointVibrate(){
        if (!firstAccuratePointAlarm){
            STServices.getInstance().vibrate();
            firstAccuratePointAlarm = true;
        }
    }

    /**
     * Copies server-computed values onto the workout. Energy applies to every workout; ascent,
     * descent and speed apply only to GPS workouts recorded live; distance applies only once
     * finished. A missing key throws JSONException, caught below, and any values set before it
     * remain.
     */
    public void updateSelectedWorkoutServerInfo(STWorkout workout, JSONObject information) {
        try {
            STAssert.assertTrue(workout != null);
            final Double energy = information.getDouble("energy");
            workout.setLastEnergyinJoules(energy);
            if (workout.isGPSWorkout() && !workout.isManualEntry()) {
                final Double ascent = information.getDouble("ascent");
                final Double descent = information.getDouble("descent");
                workout.setLastDescent(descent);
                workout.setLastAscent(ascent);
                Double speed = information.getDouble("velocity");
                workout.setSpeedFromServer(speed);
                if (workout.isFinished()) {
                    final Double distance = information.getDouble("distance");
                    workout.setDistance(distance);
                }
            }
        } catch (Exception e) {
            STAssert.fail();
            e.printStackTrace();
        }
    }

    /**
     * Removes the workout from the list, marks it for deletion in storage, queues it for server
     * deletion and starts a delete pass at once. If it is the active workout, matched by start
     * date, it is stopped first.
     */
    public synchronized void deleteWorkout(STWorkout workout) {
        STAssert.assertTrue(workoutTable.values().contains(workout));

        if ((activeWorkout != null) && (workout.getStartedDate().equals(getActiveWorkout().getStartedDate()))) {
            stopActiveWorkout();
        }
        workoutTable.remove(workout.getStartedDate());
        workout.setToBeDeleted(true);
        workoutToDeleteFromServer.put(workout.getStartedDate(), workout);
        workout.updateWorkoutInDB();
        sortedWorkoutTable = new TreeSet<Long>(workoutTable.keySet());
        forceWorkoutDelete();
    }

    /**
     * Same removal as deleteWorkout, but the workout is queued only for local deletion and no
     * immediate pass runs.
     */
    public void deleteLocalWorkout(STWorkout workout) {
        STAssert.assertTrue(workoutTable.values().contains(workout));

        if ((activeWorkout != null) && (workout.getStartedDate().equals(getActiveWorkout().getStartedDate()))) {
            stopActiveWorkout();
        }
        workoutTable.remove(workout.getStartedDate());
        workout.setToBeDeleted(true);
        workoutToDelete.put(workout.getStartedDate(), workout);
        workout.updateWorkoutInDB();
        sortedWorkoutTable = new TreeSet<Long>(workoutTable.keySet());
    }

    /**
     * Reverses deleteWorkout: puts the workout back, clears the flag and drops it from the server
     * queue; the local queue is not touched.
     */
    public synchronized void unDeleteWorkout(STWorkout workout) {
        workoutTable.put(workout.getStartedDate(), workout);
        workout.setToBeDeleted(false);
        workoutToDeleteFromServer.remove(workout.getStartedDate());
        workout.updateWorkoutInDB();
        sortedWorkoutTable = new TreeSet<Long>(workoutTable.keySet());
    }

    /**
     * Cancels any previous timer so ticks are never counted twice. After a one-second delay, each
     * tick adds one second while the active workout runs.
     */
    public void createWorkoutTimer() {
        stopWorkoutTimer();

        workoutTimer = new Timer();
        workoutTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                STWorkout activeWorkout = STWorkoutManager.getInstance().getActiveWorkout();
                if (activeWorkout.isRunning()) {
                     activeWorkout.setElapsedTime(activeWorkout.getElapsedTime() + 1.0);
                     STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.time);
                } else {
                    // Cancels only this task; the Timer itself remains until stopWorkoutTimer.
                    cancel();
                }

            }
        }, ONE_SECOND_MILLIS, ONE_SECOND_MILLIS);
    }

    private void stopWorkoutTimer() {
        if (workoutTimer != null) {
            workoutTimer.cancel();
            workoutTimer = null;
        }
    }

    /**
     * The first run is immediate, then one every 30,000 ms on the timer's background thread, where
     * the three tasks run one after another.
     */
    private void createUploadTimer() {
        uploadTimer = new Timer();
        uploadTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Skipped entirely when logged out or while an upload is flagged as in progress.
                if (STLoginManager.getInstance().isUserLoggedIn() && !uploadInProgress) {
                    uploadTask.doInBackground();
                    deleteTask.doInBackground();
                    deleteFromServerTask.doInBackground();
                }
            }
        }, 0, 30000L);
    }

    /**
     * Called when the service is started again: a running workout gets its sensors, timer and
     * notification back, while a paused one is left without a notification.
     */
    public void restoreWorkoutTimerIfNeeded() {
        STNotificationManager.getInstance().clearNotifications();
        if (activeWorkout != null) {
            if (activeWorkout.isRunning()) {
                resumeActiveWorkout();
            }
        }

    }

    /**
     * Only the newest workout is considered; an older unfinished workout is never made active.
     */
    private void makeLastWorkoutActiveIfPossible() {
        STAssert.assertTrue(workoutTable != null);

        if (workoutTable.size() > 0) {
            STWorkout lastWorkout = getWorkout(0);
            if (!lastWorkout.isFinished()) {
                activeWorkout = lastWorkout;
                STNotificationManager.getInstance().updateWorkoutNotification(activeWorkout);
            }
        }
    }

    public boolean thereIsWorkoutRunning(){
        if (activeWorkout == null){
            return false;
        } else {
            return activeWorkout.isRunning();
        }
    }

    /**
     * Returns the live map, not a copy, so changes affect the queue directly.
     */
    public Map<Long, STWorkout> getWorkoutToDelete() {
        return workoutToDelete;
    }

    /**
     * Returns the first pending-upload workout in the map's key order, which need not be the
     * newest; returns null if none is pending.
     */
    public STWorkout getPendingWorkoutFromTable() {
        Long[] tempLongArray = new Long[workoutTable.keySet().size()];
        Long[] keyArray = workoutTable.keySet().toArray( tempLongArray );

        STWorkout result = null;

        for(int i = 0; i < keyArray.length; i++){
            Long keyObject = keyArray[i];
            STWorkout workout = workoutTable.get(keyObject);
            if (workout.getUploadStatus() == STWorkoutUploadStatus.uploadPending) {
                result = workout;
                break;
            }

        }
        return result;
    }

    /**
     * Marks a workout as fully synced: finished, upload time stamped, all track points and photos
     * counted as uploaded, then saved. An unknown start date is ignored.
     */
    public void forceFinished(Long workoutStartedDate){
        STWorkout workout = workoutTable.get(workoutStartedDate);
        if (workout != null) {
            workout.finish();
            workout.setLastUploadTime();
            if (workout.isGPSWorkout()) {
                workout.setUploadedTrackIndex(workout.getTrackListSize());
            }
            for (DBWorkoutPhoto photo : workout.getWorkoutPhotos()) {
                photo.setUploaded(true);
            }
            workout.updateWorkoutInDB();
        }
    }

    /**
     * Deletes from storage and removes from the local queue; does nothing if the date is not
     * queued.
     */
    public void forceDeleteIfNeeded(Long workoutStartedDate) {
        STWorkout workout = workoutToDelete.get(workoutStartedDate);
        if (workout != null) {
            STDAOManager.getInstance().deleteSTWorkout(workout);
            workoutToDelete.remove(workout.getStartedDate());
        }
    }

    /**
     * Wipes every workout of the previous user from memory and the database, stopping an
     * unfinished active workout first.
     */
    public void newUserHasLoggedIn() {
        if (activeWorkout != null && !activeWorkout.isFinished()) {
            stopActiveWorkout();
        }
        activeWorkout = null;
        selectedWorkout = null;
        workoutTable.clear();
        workoutToDelete.clear();
        workoutToDeleteFromServer.clear();
        sortedWorkoutTable.clear();
        STApplication.getDatabaseManager().clearDB();
        STHealthScoreManager.getInstance().clear();
    }

    public void setUploadInProgress(Boolean uploadInProgress) {
        // Passing null throws NullPointerException on unboxing.
        this.uploadInProgress = uploadInProgress;
    }

    /**
     * Builds a workout from the activity and start time to get its key, queues it for server
     * deletion and starts a pass; the workout table is not changed.
     */
    public synchronized void deleteServerWorkout(long startTime, STActivity activity) {
        STWorkout workout = new STWorkout(activity, startTime);
        workoutToDeleteFromServer.put(workout.getStartedDate(), workout);
        forceWorkoutDelete();
    }

    public synchronized void unDeleteServerWorkout(long startTime, STActivity activity) {
        STWorkout workout = new STWorkout(activity, startTime);
        // Only the built object's start date is used, as the key to remove.
        workoutToDeleteFromServer.remove(workout.getStartedDate());
    }

    /**
     * Runs one server delete pass right away on a timer of its own, which is cancelled after it.
     */
    private void forceWorkoutDelete() {
        final Timer forceDeleteTimer = new Timer();
        forceDeleteTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (STLoginManager.getInstance().isUserLoggedIn() && !uploadInProgress) {
                            deleteFromServerTask.doInBackground();
                        }
                    } finally {
                        // Cancelled in finally, so the timer's thread ends even if the delete pass
                        // throws.
                        forceDeleteTimer.cancel();
                    }
                }
            }, 0);
    }

    public Map<Long, STWorkout> getWorkoutToDeleteFromServer() {
        // Returns the live queue, not a copy.
        return workoutToDeleteFromServer;
    }
}
