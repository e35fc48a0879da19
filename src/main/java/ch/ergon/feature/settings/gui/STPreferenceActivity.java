/*
 * Shows the settings screen defined in R.xml.settings, backed by STUserSettings keys. onCreate
 * builds label and value arrays for the unit system and heart rate monitor lists, finds the
 * preferences, fills entries and summaries via updateGUI, then attaches listeners. The listeners
 * keep summaries in step with new choices, start or stop the stress location tracker service and
 * Bluetooth, and report screen views and device choices to Webtrends.
 */
package ch.ergon.feature.settings.gui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import ch.ergon.STApplication;
import ch.ergon.core.sensor.STBluetoothManager;
import ch.ergon.core.services.STServices;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;

import com.quentiq.tracker.R;

/**
 * Activity for a GUI to change the user settings. These settings are stored in a shared
 * preferences file.
 * <p/>
 */
public class STPreferenceActivity extends PreferenceActivity {

    /**
     * Intent extra naming the screen path that is passed along with each Webtrends screen-view
     * event.
     */
    public static final String KEY_WEBTRENDS_PATH = "webtrends_path";
    private STUserSettings settings;

    /**
     * Label and value arrays run in parallel: index i of a label array shows the choice stored as
     * index i of its value array, and both follow enum declaration order.
     */
    private String[] unitSystemArray;
    private String[] unitSystemValues;

    private String[] heartRateMonitorArray;
    private String[] heartRateMonitorValues;

    private ListPreference unitSystemPref;
    private ListPreference heartRateMonitorPref;
    private Preference aboutPref;

    private String webtrendsScreenPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The value is only forwarded to Webtrends calls.
        webtrendsScreenPath = getIntent().getStringExtra(KEY_WEBTRENDS_PATH);

        addPreferencesFromResource(R.xml.settings);
        settings = STApplication.getUserSettings();

        unitSystemArray = new String[]{getString(R.string.settings_units_useMetric), getString(R.string.settings_units_useImperial)};
        unitSystemValues = new String[]{STUserSettings.UnitSystem.metric.name(), STUserSettings.UnitSystem.imperial.name()};

        heartRateMonitorArray = new String[]{getString(R.string.hrm_none), getString(R.string.heart_rate_monitor_zephyr), getString(R.string.heart_rate_monitor_sixty_beat), getString(R.string.heart_rate_monitor_polar)};
        heartRateMonitorValues = new String[]{STUserSettings.HeartRate.none.name(), STUserSettings.HeartRate.Hxm.name(), STUserSettings.HeartRate.beat60.name(), STUserSettings.HeartRate.polar.name()};

        // These lookups must happen before updateGUI and setListeners, which both dereference the
        // three fields.
        unitSystemPref = (ListPreference) findPreference(STUserSettings.KEY_UNIT_SYSTEM);
        heartRateMonitorPref = (ListPreference) findPreference(STUserSettings.KEY_HEART_RATE_MONITOR);
        aboutPref = findPreference(STUserSettings.KEY_ABOUT_INFO);

        updateGUI();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        STWebtrendsHelper.onScreenView(STScreenViewEvent.SETTINGS, webtrendsScreenPath, null, null);
    }

    private void setListeners() {

        final Preference stressLocationTrackerOn = findPreference(STUserSettings.KEY_STRESS_LOCATION);
        stressLocationTrackerOn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // The stress location preference is a checkable one, so its new value arrives as a
                // Boolean.
                final boolean isChecked = (Boolean) newValue;

                if (isChecked) {
                    // Turning the tracker on starts the service only when the stress score is
                    // activated and a user is logged in; otherwise only the stored flag changes.
                    if (STHealthScoreManager.getInstance().isScoreValueActivated(STHealthScoreType.stress) && STLoginManager.getInstance().isUserLoggedIn()) {
                        STServices.getInstance().startStressLocationTrackerService();
                    }
                } else {
                    STServices.getInstance().stopStressLocationTrackerService();
                }

                // Returning true accepts the change, so the preference stores the new value.
                return true;
            }
        });

        unitSystemPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // For example, newValue imperial gives index 1, so the summary becomes the
                // imperial label.
                int index = getValueIndex(unitSystemValues, (String) newValue);

                unitSystemPref.setSummary(unitSystemArray[index]);

                return true;
            }
        });

        heartRateMonitorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                final String newValueStr = (String) newValue;
                int index = getValueIndex(heartRateMonitorValues, newValueStr);

                // Index 0 is none, and an unrecognised value also maps to 0, so both stop
                // Bluetooth; any real monitor starts it.
                if (index == 0) {
                    STBluetoothManager.getInstance().stop();
                } else {
                    STBluetoothManager.getInstance().start();
                }

                heartRateMonitorPref.setSummary(heartRateMonitorArray[index]);

                // Reports the raw stored value, such as beat60, not the display label.
                STWebtrendsHelper.onHRDeviceSelected(STPreferenceActivity.this, newValueStr);

                return true;
            }
        });

        heartRateMonitorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {

                // Clicking the preference counts as a device manager screen view, separate from
                // the change listener.
                STWebtrendsHelper.onScreenView(STScreenViewEvent.DEVICE_MANAGER, webtrendsScreenPath, null, null);

                return true;
            }
        });
    }

    /**
     * @return index of value in array, or 0 if not found
     */
    private int getValueIndex(String[] array, String value) {
        int n = 0;

        for (String v : array) {
            if (v.equals(value)) {
                return n;
            }
            n++;
        }
        // Falling back to 0 selects the first entry, none or metric, for unknown values.
        return 0;
    }

    /**
     * Updates the values of the settings.
     */
    private void updateGUI() {

        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            // The About entry's title shows the build label followed by the installed version
            // name; if the package lookup fails, the title stays as defined in XML.
            aboutPref.setTitle(getString(R.string.settings_build_version) + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        unitSystemPref.setEntries(unitSystemArray);
        unitSystemPref.setEntryValues(unitSystemValues);

        heartRateMonitorPref.setEntries(heartRateMonitorArray);
        heartRateMonitorPref.setEntryValues(heartRateMonitorValues);

        // Using the ordinal as the index relies on unitSystemArray being built in UnitSystem
        // declaration order.
        unitSystemPref.setSummary(unitSystemArray[settings.getSelectedUnitSystem().ordinal()]);

        final String hrValue = STUserSettings.getUserSettings().getSelectedHeartRateMonitor();
        STUserSettings.HeartRate hrMonitor;
        // A monitor that was never chosen shows as none. A stored value must be a HeartRate
        // constant name for valueOf to succeed.
        if (hrValue == null) {
            hrMonitor = STUserSettings.HeartRate.none;
        } else {
            hrMonitor = STUserSettings.HeartRate.valueOf(hrValue);
        }
        heartRateMonitorPref.setSummary(heartRateMonitorArray[hrMonitor.ordinal()]);
    }
}
