/*
 * Shows a chooser screen for the currently selected activity, with that activity's icon and its
 * name as the title. It offers two paths: record a live workout or enter one by hand. onCreate
 * sets the layout, fills in the icon and title, then wires the two buttons. Each button opens the
 * next screen and then finishes this one, so pressing Back from there does not return to the
 * chooser.
 */
package ch.ergon.feature.workout.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.activity.STActivityManager;
import ch.ergon.feature.manualEntry.newgui.STManualEntryActivity;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.entity.STWorkout;
import ch.ergon.feature.workout.newgui.cockpit.STWorkoutTrackerActivity;

import com.quentiq.tracker.R;

public class STCreateWorkoutActivity extends BaseActivity {

    /**
     * For callers that already run inside an activity, so no extra intent flags are needed.
     */
    public static void startCreateWorkoutActivity(final Context context) {
        Intent createWorkoutIntent = new Intent(context, STCreateWorkoutActivity.class);
        context.startActivity(createWorkoutIntent);
    }

    public static void startCreateWorkoutActivityFromWidget(final Context context) {
        Intent createWorkoutIntent = new Intent(context, STCreateWorkoutActivity.class);
        // Starting an activity from a context that is not an activity, such as an app widget,
        // requires FLAG_ACTIVITY_NEW_TASK; without it Android refuses the start.
        createWorkoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(createWorkoutIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before updateUI and setListeners, because their findViewById
        // lookups would otherwise find no views.
        setContentView(R.layout.create_workout_step3);
        updateUI();
        setListeners();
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
     * This assumes an activity is currently selected; a null selection would throw at getIconUri.
     */
    private void updateUI() {
        final STActivityManager activityManager = STActivityManager.getInstance();

        STRemoteImage activityIcon = (STRemoteImage) findViewById(R.id.image_altar);

        final STActivity currentlySelectedActivity = activityManager.getCurrentlySelectedActivity();
        // The view gets both the manager's icon drawable for the activity and the activity's icon
        // URI, in that order.
        activityIcon.setImageDrawable(STActivityManager.getInstance().getActivityIcon(currentlySelectedActivity));
        activityIcon.setImageUri(currentlySelectedActivity.getIconUri());

        getSupportActionBar().setTitle(currentlySelectedActivity.getText());
    }

    private void setListeners() {
        Button recordBtn = (Button) findViewById(R.id.record_workout_btn);
        Button manualBtn = (Button) findViewById(R.id.manual_workout_btn);
        recordBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                newWorkout();
                // Finishing right after the tracker starts removes this chooser from the back
                // stack.
                finish();
            }
        });
        manualBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                doManualEntry();
                finish();
            }
        });
    }

    private void newWorkout() {
        // create the workout, make it active and open the tracker
        STLog.d("NEW Workout creating MapCockpit");
        // The tracker is handed only the start date, so the workout is created and then registered
        // and made active before the tracker is opened.
        STWorkout workout = STWorkoutManager.getInstance().createWorkout(STActivityManager.getInstance().getCurrentlySelectedActivity());
        STWorkoutManager.getInstance().addWorkoutMakeActive(workout);
        STWorkoutTrackerActivity.startActivity(this, workout.getStartedDate());
    }

    private void doManualEntry() {
        Intent i = new Intent(this, STManualEntryActivity.class);
        STActivity selectedActivity = STActivityManager.getInstance().getCurrentlySelectedActivity();
        Bundle bundle = new Bundle();
        // The selected activity travels to the manual entry screen as a serialized extra under the
        // key "workout_activity". This compiles only because STActivity is Serializable.
        bundle.putSerializable("workout_activity", selectedActivity);
        i.putExtras(bundle);
        startActivity(i);
    }
}
