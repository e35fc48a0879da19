/*
 * Fills the manual workout form for a walk in steps: saving without a duration shows a toast, 5 km
 * in 10 minutes is refused by the speed limit, and 5 km in 1 h 15 min with 300 energy is saved. It
 * then checks the stored workout's flags, elapsed seconds, distance and start day, waits for the
 * upload, and reads the new workout back from the workouts page that the form started.
 */
package ch.ergon.feature.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.manualEntry.newgui.STManualEntryActivity;
import ch.ergon.feature.workout.entity.STWorkout;
import ch.ergon.feature.workout.storage.STDAOManager;

import com.quentiq.tracker.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A workout entered by hand: missing and impossible values are refused, a good one is saved and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class STManualEntryJobTest {

    private static void type(STManualEntryActivity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    /**
     * Waits for the page's list to appear and fill, then returns the details line of its first
     * non-header row.
     */
    private static String firstWorkout(MainNavigationActivity main) throws Exception {
        AppTest.waitFor("the workouts page", () -> main.findViewById(R.id.news_feed_list) != null);
        ListView news = (ListView) main.findViewById(R.id.news_feed_list);
        AppTest.waitFor("the workouts", () -> news.getAdapter().getCount() > 0);
        return WorkoutTest.rows(news).get(0);
    }

    @Test
    public void manualWorkoutIsCheckedSavedAndUploaded() throws Exception {
        WorkoutTest.addWalking(AppTest.loginPaid("anna@mail.example", "secret1")).findViewById(R.id.manual_workout_btn).performClick();
        STManualEntryActivity form = AppTest.launch(AppTest.nextStarted());

        form.findViewById(R.id.manual_entry_date).performClick();
        Calendar yesterday = Calendar.getInstance();
        // The date is set one day back so that the start-day check below has a known day.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitFor("the date set", () -> !picker.isShowing());
        type(form, R.id.manual_entry_distance, "5");
        form.findViewById(R.id.manual_entry_save).performClick();
        // Date and distance alone are refused because the duration is still empty.
        assertEquals("Please enter the duration.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.manual_entry_minutes, "10"); // 5 km in 10 minutes is no walk
        form.findViewById(R.id.manual_entry_save).performClick();
        // 5 km in 10 minutes is 30 km/h, above the 14.4 km/h the toast names, so nothing is saved.
        assertEquals("Speed limit of 14.4 km/h exceeded", ShadowToast.getTextOfLatestToast());
        assertEquals(0, STWorkoutManager.getInstance().getNumberOfWorkouts());

        // Hours 1 and minutes 15 make 5 km an average of 4 km/h, under the limit.
        type(form, R.id.manual_entry_hours, "1");
        type(form, R.id.manual_entry_minutes, "15");
        type(form, R.id.manual_entry_energy, "300");
        form.findViewById(R.id.manual_entry_save).performClick();
        assertTrue(form.isFinishing());
        STWorkout saved = STWorkoutManager.getInstance().getWorkout(0);
        STWorkout stored = STDAOManager.getInstance().loadWorkoutTable().get(saved.getStartedDate());
        assertTrue(stored.isManualEntry() && stored.isFinished());
        // 1 h 15 min is 75 × 60 = 4500 seconds.
        assertEquals(4500, stored.getElapsedTime(), 0);
        assertEquals(5, stored.getDistance(), 1e-9);
        // Only the day of the year is compared, so the time of day the form set does not matter.
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), dayOfYear(stored.getStartedDate()));
        // The intent the form started on saving is taken now and launched after the upload.
        Intent workouts = AppTest.nextStarted();

        WorkoutTest.awaitUpload();
        // The energy is read from the in-memory workout object, which the test still holds after
        // the manager has let it go.
        assertEquals(300, saved.getLastEnergy(), 0.01);
        assertEquals("Walking 5.00 km in 1:15 h", firstWorkout(AppTest.launch(workouts)));
    }

    /**
     * Takes a start date in seconds since the epoch, as the stored workout gives it, and returns
     * its day of the year in the default time zone.
     */
    private static int dayOfYear(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        return c.get(Calendar.DAY_OF_YEAR);
    }
}
