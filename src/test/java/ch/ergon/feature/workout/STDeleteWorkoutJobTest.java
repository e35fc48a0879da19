/*
 * Records a walking workout on the device, then swipes rows of the workouts list to delete first
 * that local workout and then one that came from the server, confirming each deletion dialog.
 * After each deletion it checks the manager's count, the local tables and the rows the list shows,
 * and it waits for the server deletion queue to empty.
 */
package ch.ergon.feature.workout;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.workout.newgui.cockpit.STWorkoutTrackerActivity;
import ch.ergon.feature.workout.storage.STDAOManager;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Swiping a workout away in the workouts list deletes it on the device and on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class STDeleteWorkoutJobTest {

    /** Swipes the row away and confirms the deletion. */
    private static void delete(ListView list, int position) throws Exception {
        // The position is a child index among the views now laid out, not an adapter position.
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A left-to-right drag at the row's vertical centre: down at x 10, a move to half the
        // width after 50 ms, and up at 80 % of the width after 100 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, list.getWidth() * 0.8f, y, 0));
        // The swipe opens a confirmation dialog, and its positive button confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitFor("the dialog closed", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void localAndServerWorkoutsAreDeleted() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        WorkoutTest.addWalking(main).findViewById(R.id.record_workout_btn).performClick();
        // Starting the tracker creates the local walking workout that tops the list below.
        AppTest.<STWorkoutTrackerActivity>launch(AppTest.nextStarted()).findViewById(R.id.tracker_start_button).performClick();

        ListView list = WorkoutTest.openWorkouts(main, 4);
        assertEquals("Walking 0.0 km in 00:00 h", WorkoutTest.rows(list).get(0)); // the one on the device, on top
        delete(list, 0);
        assertEquals(0, STWorkoutManager.getInstance().getNumberOfWorkouts());
        AppTest.waitFor("the local copy deleted", () -> STDAOManager.getInstance().loadWorkoutTable().isEmpty()
                && STDAOManager.getInstance().loadWorkoutDeleteTable().isEmpty());
        assertEquals("[Running 3.50 km in 0:31 h, Cycling 22.00 km in 1:00 h, Swimming 0:40 h]", WorkoutTest.rows(list).toString());
        // Child 2 is the Swimming row, the one missing from the list checked below.
        delete(list, 2);
        // The server deletion is queued, and an empty queue means it was sent.
        AppTest.waitFor("sent to the stand-in", () -> STWorkoutManager.getInstance().getWorkoutToDeleteFromServer().isEmpty());
        // Reopening the page reloads the list, which must now hold 2 workouts.
        assertEquals("[Running 3.50 km in 0:31 h, Cycling 22.00 km in 1:00 h]", WorkoutTest.rows(WorkoutTest.openWorkouts(main, 2)).toString());
    }
}
