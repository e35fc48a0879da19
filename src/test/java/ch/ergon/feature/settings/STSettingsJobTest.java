package ch.ergon.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;

import ch.ergon.AppTest;
import ch.ergon.STApplication;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.settings.newgui.STPreferenceFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings from the drawer: each setting is shown, changed by a tap, kept, and read by the app. */
@RunWith(RobolectricTestRunner.class)
public class STSettingsJobTest {

    private static final String[] FLAGS = {"keep_display", "auto_pause", "pause_speed_overflow", "cellular_data", "stress_location"};

    private static STPreferenceFragment open(MainNavigationActivity main) throws Exception {
        AppTest.openDrawer(main, 5, 0);
        return (STPreferenceFragment) main.getSupportFragmentManager().findFragmentByTag(STPreferenceFragment.TAG);
    }

    private static void tap(STPreferenceFragment page, String key) {
        ListView list = (ListView) page.getView().findViewById(android.R.id.list);
        Preference preference = page.findPreference(key);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(key + " is not shown");
    }

    @Test
    public void eachSettingIsShownChangedKeptAndRead() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        STPreferenceFragment page = open(main);
        STUserSettings settings = STApplication.getUserSettings();
        boolean stressLocation = settings.isStressLocationTrackerON();
        for (String key : FLAGS) {
            tap(page, key);
        }
        tap(page, "unit_system");
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        // the list dialog closes on the next frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppTest.waitFor("imperial units", () -> settings.getSelectedUnitSystem() == STUserSettings.UnitSystem.imperial);

        assertTrue(settings.getKeepDisplayOn());
        assertTrue(settings.getEnableAutoPause());
        assertTrue(settings.getPauseOnSpeedOverflow());
        assertTrue(settings.isCellularData());
        assertEquals(!stressLocation, settings.isStressLocationTrackerON());

        STPreferenceFragment again = open(main);
        for (String key : FLAGS) {
            assertEquals(key, !key.equals("stress_location") || !stressLocation, ((CheckBoxPreference) again.findPreference(key)).isChecked());
        }
        assertEquals(main.getString(com.quentiq.tracker.R.string.settings_units_useImperial), again.findPreference("unit_system").getSummary());
        assertFalse(again == page);
    }
}
