/*
 * Logs a paid user in on a mobile network, taps each setting once through the drawer, picks
 * imperial units from the list dialog and checks the result in several places. It checks the
 * stored values, whether stress data may be uploaded and that the stress-location service was
 * stopped. It then reopens the settings page to confirm the values were kept, and starts a workout
 * to see the keep-display setting take effect. FLAGS is used both by the tapping loop and by the
 * check after reopening, so the two stay in step.
 */
package ch.ergon.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;

import ch.ergon.AppTest;
import ch.ergon.STApplication;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.core.services.STReachability;
import ch.ergon.feature.settings.newgui.STPreferenceFragment;
import ch.ergon.feature.stressLocation.STSensorLocationService;
import ch.ergon.feature.workout.WorkoutTest;
import ch.ergon.feature.workout.newgui.cockpit.STWorkoutTrackerActivity;

import com.quentiq.tracker.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Settings from the drawer: each setting is shown, changed by a tap, kept, and read by the app. */
@RunWith(RobolectricTestRunner.class)
public class STSettingsJobTest {

    /**
     * One tap each leaves every key checked except stress_location, which starts out on.
     */
    private static final String[] FLAGS = {"keep_display", "auto_pause", "pause_speed_overflow", "cellular_data", "stress_location"};

    @Test
    public void eachSettingIsShownChangedKeptAndRead() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        STUserSettings settings = STApplication.getUserSettings();
        // Stress location is on right after login.
        assertTrue(settings.isStressLocationTrackerON());
        // on a mobile network, stress data goes out only with cellular data on
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Cellular data is still off at this point, so the mobile network blocks the stress
        // upload.
        assertFalse(STReachability.getInstance().isStressDataUploadAllowed());
        for (String key : FLAGS) {
            AppTest.tapSetting(main, key);
        }
        // tapSetting returns the page, which is used later to read the unit summary.
        STPreferenceFragment page = AppTest.tapSetting(main, "unit_system");
        // the list dialog comes up on the next frame; the second choice is imperial
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The item click at position 1 is the imperial entry.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        AppTest.waitFor("imperial units", () -> settings.getSelectedUnitSystem() == STUserSettings.UnitSystem.imperial);
        String imperial = main.getString(R.string.settings_units_useImperial);
        // The summary shows the label of the chosen unit system.
        assertEquals(imperial, page.findPreference("unit_system").getSummary());

        assertTrue(settings.getKeepDisplayOn());
        assertTrue(settings.getEnableAutoPause());
        assertTrue(settings.getPauseOnSpeedOverflow());
        assertTrue(settings.isCellularData());
        // With cellular data on, the upload is now allowed on the mobile network.
        assertTrue(STReachability.getInstance().isStressDataUploadAllowed());
        assertFalse(settings.isStressLocationTrackerON());
        // Turning stress location off stops its service, and the stop is recorded as the next
        // stopped service.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(STSensorLocationService.class.getName(), stopped.getComponent().getClassName());

        // The settings page is opened again and found by its tag, so the checks below read freshly
        // built preferences.
        AppTest.openDrawer(main, 5, 0);
        STPreferenceFragment again = (STPreferenceFragment) main.getSupportFragmentManager().findFragmentByTag(STPreferenceFragment.TAG);
        for (String key : FLAGS) {
            // The expected check state is true for every key except stress_location.
            assertEquals(key, !key.equals("stress_location"), ((CheckBoxPreference) again.findPreference(key)).isChecked());
        }
        assertEquals(imperial, again.findPreference("unit_system").getSummary());

        // the workout tracker keeps the screen on
        WorkoutTest.addWalking(main).findViewById(R.id.record_workout_btn).performClick();
        STWorkoutTrackerActivity tracker = AppTest.launch(AppTest.nextStarted());
        assertTrue(tracker.findViewById(R.id.map_cockpit_view_timer).getKeepScreenOn());
    }
}
