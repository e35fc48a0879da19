package ch.ergon.core.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import ch.ergon.STApplication;
import ch.ergon.STSettings;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.workout.STWorkoutEvent;
import ch.ergon.feature.workout.STWorkoutEventManager;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.STWorkoutObserver;
import ch.ergon.feature.workout.entity.STWorkout;
import ch.ergon.feature.workout.newgui.cockpit.STWorkoutTrackerActivity;

import com.quentiq.tracker.R;

/**
 * This class processes general and workout specific notifications.
 */
public final class STNotificationManager implements STWorkoutObserver
{
	private static final int WORKOUT_NOTIFICATION_ID = 1;
	private static final int SPEED_OVERFLOW_NOTIFICATION_ID = 2;
	private static final int GENERAL_NOTIFICATION_ID = 3;
	private static final int DEBUG_NOTIFICATION_ID = 4;

	// Workout Status
    private static final String CONTENT_TITLE_FORMAT = "%1$s (%2$s)";
    private static final String WORKOUT_STATUS_FORMAT = "%1$s : %2$s %3$s %4$s : %5$s";

	private final Context context;
	private final NotificationManager notificationManager;
	private static STNotificationManager singleton;

	private STNotificationManager()
	{
		context = STApplication.getAppContext();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// register for workout events, to update the status notification
		STWorkoutEventManager.addObserver(this, STWorkoutEvent.serverInfo, STWorkoutEvent.workoutStatus, STWorkoutEvent.speedOverflow);
	}

	public static STNotificationManager getInstance()
	{
		if (singleton == null)
		{
			singleton = new STNotificationManager();
		}
		return singleton;
	}

	/**
	 * This method posts a notification.
	 * @param notificationIntent The intent which serves as the target for the notification.
	 * @param messageResId The message which should be displayed in the notification.
	 */
	public void postGeneralNotification(Intent notificationIntent, int messageResId)
	{
		postGeneralNotification(notificationIntent, context.getString(messageResId));
	}

	/**
	 * This method posts a notification.
	 * @param notificationIntent The intent which serves as the target for the notification.
	 * @param message The message which should be displayed in the notification.
	 */
	public void postGeneralNotification(Intent notificationIntent, String message)
	{
		postNotification(GENERAL_NOTIFICATION_ID, notificationIntent, message);
	}

	/**
	 * This method posts a notification for debugging purposes. It can only be shown with a test system.
	 * @param message The message that should be displayed in the notification
	 */
	public void postDebugNotification(String message) {
		// Debug notifications are dropped silently on any system other than test.
		if (STSettings.SYSTEM == STSettings.SYSTEM_TYPES.test) {
			Intent notificationIntent = STApplication.getStartIntent();
			postNotification(DEBUG_NOTIFICATION_ID, notificationIntent, message);
		}
	}

	/**
	 * This method cancels the currently active general notification if there is one.
	 */
	public void cancelGeneralNotification() {
		// Fetches the service again although notificationManager already holds it; the result is
		// the same cancel.
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(GENERAL_NOTIFICATION_ID);
	}

	/**
	 * Updates the notification with information of a workout.
	 * @param workout
	 */
	public void updateWorkoutNotification(STWorkout workout)
	{
		Notification notification = createWorkoutNotification(workout);
		notificationManager.notify(WORKOUT_NOTIFICATION_ID, notification);
	}
	
	/**
	 * Removes both workout and speed overflow notifications
	 */
	public void clearNotifications() {
		removeWorkoutNotification();
		removeSpeedOverflowNotification();
	}

	/**
	 * Removes the notification displaying workout status.
	 */
	public void removeWorkoutNotification()
	{
		notificationManager.cancel(WORKOUT_NOTIFICATION_ID);
	}

	/**
	 * Removes the notification displaying speed overflow information.
	 */
	public void removeSpeedOverflowNotification()
	{
		notificationManager.cancel(SPEED_OVERFLOW_NOTIFICATION_ID);
	}
    
	/**
	 * Updates the notification displaying speed overflow information.
	 */
	private void updateSpeedOverflowNotification(STWorkout workout)
	{
        Notification notification = createSpeedOverflowNotification(workout);
        notificationManager.notify(SPEED_OVERFLOW_NOTIFICATION_ID, notification); 
	}
	
	/**
	 * This method posts a notification.
	 * @param notificationIntent The intent which serves as the target for the notification.
	 * @param message The message which should be displayed in the notification.
	 */
	@SuppressWarnings("deprecation")
	private void postNotification(int notificationID, Intent notificationIntent, String message)
	{
		int icon = R.drawable.logo_notification;
		// Uses the deprecated Notification constructor and setLatestEventInfo; FLAG_AUTO_CANCEL
		// removes it when tapped and FLAG_ONLY_ALERT_ONCE keeps updates under the same ID from
		// alerting again.
		Notification notification = new Notification(icon, context.getString(R.string.app_name), System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

		// Request code 0 for every ID, so general and debug notifications share one PendingIntent
		// identity when their intents are equal.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

		notification.setLatestEventInfo(context, context.getString(R.string.app_name), message, contentIntent);
		// Posting under an ID already shown replaces that notification instead of adding a second
		// one.
		notificationManager.notify(notificationID, notification);
	}
	
	/**
	 * Creates a notification with workout status update
	 * @param workout
	 * @return
	 */
    private Notification createWorkoutNotification(STWorkout workout) 
    {
    	// Build
    	NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(STApplication.getAppContext())
                .setSmallIcon(R.drawable.logo_notification)
                .setContentTitle(getWorkoutStatusTitle(workout))
                .setContentText(getWorkoutStatusDescription(workout))
                .setWhen(System.currentTimeMillis())
                .setTicker(workout.getActivity().getText())
                .setLargeIcon(BitmapFactory.decodeResource(STApplication.getAppContext().getResources(),
                        R.drawable.logo_notification));

        // Intent
        Intent notificationIntent = new Intent(STApplication.getAppContext(), STWorkoutTrackerActivity.class);
        // The tracker activity reads the workout's start date from the "started_at" extra.
        notificationIntent.putExtra("started_at", workout.getStartedDate());

        // The parent stack makes Back from the tracker return to MainNavigationActivity rather
        // than leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(STApplication.getAppContext());
        stackBuilder.addParentStack(MainNavigationActivity.class);
        stackBuilder.addNextIntent(notificationIntent);

        // FLAG_UPDATE_CURRENT refreshes the extras of the existing PendingIntent, so each status
        // update carries the current workout's start date.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        
        nBuilder.setContentIntent(resultPendingIntent);      
        return nBuilder.build();
    }
    
    /**
	 * Creates the title of the workout status notification.
	 * @param workout
	 * @return
	 */
    private String getWorkoutStatusTitle(STWorkout workout)
    {
    	StringBuffer titleBuf = new StringBuffer();
    	String activityText = workout.getActivity().getText();
        String elapsedTime = STUtils.getTimeFromSeconds(workout.getElapsedTime());
    	// While paused the title shows the paused label instead of the elapsed time, e.g. "Running
    	// (00:12:30)" versus "Running (paused)".
    	if( workout.isPaused() )
    	{
    		titleBuf.append(String.format(CONTENT_TITLE_FORMAT, activityText, context.getString(R.string.workout_status_paused)));
    	} 
    	else
    	{
    		titleBuf.append(String.format(CONTENT_TITLE_FORMAT, activityText, elapsedTime));
    	}
    	return titleBuf.toString();
    }
    
    /**
	 * Creates the detailed status update of a currently running workout.
	 * @param workout
	 * @return
	 */
    private String getWorkoutStatusDescription(STWorkout workout)
    {
    	StringBuffer descriptionBuf = new StringBuffer();
        // The energy value is truncated to an int before formatting.
        int lastEnergy = workout.getLastEnergy().intValue();
        // non-GPS workout
        if( !workout.isGPSWorkout() )
        {
        	descriptionBuf.append(context.getString(R.string.energy_value_template, lastEnergy));
        } 
        // GPS workout
        else 
        {
            // Produces "label : distance unit label : energy", e.g. "Distance : 3.2 km Energy :
            // 250 kcal".
            descriptionBuf.append(String.format(WORKOUT_STATUS_FORMAT,
            								    // distance
            									context.getString(R.string.cockpit_distanceTitleLabel_text),
            									workout.getFormattedDistance(),
            								    // unit system - km, miles
            									STUtils.getDistanceKMLabel(STApplication.getUserSettings().getSelectedUnitSystem()),
            								    // energy
            									context.getString(R.string.cockpit_energyTitleLabel_text),
            									context.getString(R.string.energy_value_template, lastEnergy)));
        }
        return descriptionBuf.toString();
    }
    
    /**
	 * This method creates a notification used to tell the user about speed overflows
	 * detected during the workout.
	 */
    private Notification createSpeedOverflowNotification(STWorkout workout) {
    	
    	String title = getWorkoutStatusTitle(workout);
    	STUserSettings.UnitSystem selectedUnitSystem = STApplication.getUserSettings().getSelectedUnitSystem();
    	String description = context.getString(R.string.speed_limit_notification_description, 
    										   STUtils.getSpeedPerHour(workout.getActivity().getMaxSpeedMpS(), selectedUnitSystem), 
    										   STUtils.getSpeedPerHourLabel(selectedUnitSystem));
    	
        Notification notification = new Notification(R.drawable.logo_notification, title, System.currentTimeMillis());
        Intent notificationIntent = STApplication.getStartIntent();
        // The speedOverflow extra lets the started activity tell that it was opened from this
        // notification.
        notificationIntent.putExtra(STWorkoutEvent.speedOverflow.name(), true);

        // FLAG_ONE_SHOT lets the PendingIntent fire only once.
        final int flags = PendingIntent.FLAG_ONE_SHOT;
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, flags);
        
        notification.setLatestEventInfo(context, title, description, contentIntent);        
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        return notification;  
	}

	@Override
	public void workoutHasNewData(STWorkoutEvent dataType)
	{
		// Events are ignored for a finished workout, but when there is no active workout both
		// workout notifications are removed.
		STWorkout activeWorkout = STWorkoutManager.getInstance().getActiveWorkout();
		if (activeWorkout != null) {
			if (!activeWorkout.isFinished()) {
				switch (dataType) {
					case speedOverflow:
						// here we update the speedOverflow notification - the more detailed one
						updateSpeedOverflowNotification(activeWorkout);
						break;
					// serverInfo and workoutStatus both fall through to the status notification
					// refresh.
					default:
					updateWorkoutNotification(activeWorkout);
				}
			}
		}
		else {
			clearNotifications();
		}
	}
}
