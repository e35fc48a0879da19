/*
 * Base activity for workout map screens that drives the active workout from the third bottom bar
 * button. addButtonListeners makes that button act on the active workout's state: a created
 * workout starts, a running one pauses, and a paused one opens a dialog to resume or stop it, with
 * each action reported to STWebtrendsHelper. setButtonStates shows the button only while the
 * selected workout is the active one and not finished, and labels it with the action a tap will
 * take. The click handler reads the active workout while the label reads the selected one, so they
 * match only while both are the same workout.
 */
package ch.ergon.feature.workout.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import ch.ergon.core.gui.STMenuUtility;
import ch.ergon.feature.webtrends.STActionEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.entity.STWorkout;

import com.google.android.maps.MapActivity;
import com.quentiq.tracker.R;

/**
 * Base of the old workout screens: the third bottom bar slot starts and pauses the active workout,
 * and offers to resume or stop it while paused.
 */
public abstract class STWorkoutCommonActivity extends MapActivity {

    public void addButtonListeners() {
        STMenuUtility.setMenuButtonListener(this, STMenuUtility.BUTTON_THREE_INDEX, new View.OnClickListener() {
            public void onClick(View v) {
                STWorkoutManager manager = STWorkoutManager.getInstance();
                STWorkout workout = manager.getActiveWorkout();
                // A workout in any other state, such as finished, makes the tap do nothing.
                if (workout.isCreated()) {
                    manager.startActiveWorkout();
                    STWebtrendsHelper.onButtonClick(STActionEvent.WORKOUT_START);
                } else if (workout.isRunning()) {
                    manager.pauseActiveWorkout();
                    STWebtrendsHelper.onButtonClick(STActionEvent.WORKOUT_PAUSE);
                } else if (workout.isPaused()) {
                    showResumeOrStopDialog();
                }
            }
        });
    }

    private void showResumeOrStopDialog() {
        new AlertDialog.Builder(this).setPositiveButton(R.string.workout_action_resume, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                STWorkoutManager.getInstance().resumeActiveWorkout();
                STWebtrendsHelper.onButtonClick(STActionEvent.WORKOUT_RESUME);
            }
        }).setNegativeButton(R.string.workout_action_stop, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                STWorkoutManager.getInstance().stopActiveWorkout();
                STWebtrendsHelper.onButtonClick(STActionEvent.WORKOUT_STOP);
            }
        }).show();
    }

    /**
     * Shows the third slot only while the selected workout is the unfinished active one, labelled
     * with the action it will take.
     */
    protected void setButtonStates() {
        STWorkout workout = STWorkoutManager.getInstance().getSelectedWorkout();
        boolean isActive = STWorkoutManager.getInstance().isActiveWorkoutSelected() && !workout.isFinished();
        findViewById(R.id.include_button3).setVisibility(isActive ? View.VISIBLE : View.GONE);
        if (isActive) {
            // Any state other than created or running gets the resume label, which matches the
            // paused branch of the click handler.
            int label = workout.isCreated() ? R.string.workout_action_start
                    : workout.isRunning() ? R.string.workout_action_pause : R.string.workout_action_resume;
            STMenuUtility.setMenuText(this, label, STMenuUtility.BUTTON_THREE_INDEX);
        }
    }
}
