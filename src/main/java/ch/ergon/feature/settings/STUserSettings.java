/*
 * Reads and writes the user's preferences in the app's default SharedPreferences, the same store
 * the settings screen writes to through the public keys. One instance is created lazily from the
 * application context. Getters supply defaults when a key was never written, and setters commit
 * synchronously and return whether the write succeeded.
 */
package ch.ergon.feature.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ch.ergon.STApplication;

/**
 * Help class to get the different user settings
 */
public final class STUserSettings {
    private static STUserSettings instance;

    public static STUserSettings getUserSettings() {
        if (instance == null) {
            instance = new STUserSettings(STApplication.getAppContext());
        }
        return instance;
    }

    public static final Long USE_SETTINGS_VERSION = 1L;

    /**
     * Constant order matters: the settings screen indexes its label arrays by ordinal, so none
     * must stay at position 0.
     */
    public static enum HeartRate {
        none, Hxm, beat60, polar
    }

    /**
     * metric sits at ordinal 0 and imperial at 1, matching the order of the settings screen's unit
     * label array.
     */
    public static enum UnitSystem {
        metric, imperial
    }

    public static final String KEY_KEEP_DISPLAY_ON = "keep_display";
    public static final String KEY_ENABLE_AUTO_PAUSE = "auto_pause";
    public static final String KEY_PAUSE_SPEED_OVERFLOW = "pause_speed_overflow";
    public static final String KEY_UNIT_SYSTEM = "unit_system";
    public static final String KEY_HEART_RATE_MONITOR = "heart_rate_monitor";
    public static final String KEY_CELLULAR_DATA = "cellular_data";

    public static final String KEY_STRESS_LOCATION = "stress_location";
    public static final String KEY_ABOUT_INFO = "about";
    private static final String KEY_INITIAL_TOUR = "tour_init";

    private final SharedPreferences userSettings;

    private STUserSettings(Context context) {
        userSettings = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getKeepDisplayOn() {
        return userSettings.getBoolean(KEY_KEEP_DISPLAY_ON, false);
    }

    public boolean getEnableAutoPause() {
        return userSettings.getBoolean(KEY_ENABLE_AUTO_PAUSE, false);
    }

    public boolean getPauseOnSpeedOverflow() {
        return userSettings.getBoolean(KEY_PAUSE_SPEED_OVERFLOW, false);
    }

    /**
     * Returns the stored HeartRate constant name, or null if no monitor was ever chosen.
     */
    public String getSelectedHeartRateMonitor() {
        return userSettings.getString(KEY_HEART_RATE_MONITOR, null);
    }

    public UnitSystem getSelectedUnitSystem() {
        String us = userSettings.getString(KEY_UNIT_SYSTEM, null);
        // A missing value falls back to metric. A stored string must be an exact UnitSystem
        // constant name for valueOf to succeed.
        return us == null ? UnitSystem.metric : UnitSystem.valueOf(us);
    }

    public boolean setStressLocationTrackerON(boolean on) {

        SharedPreferences.Editor ed = userSettings.edit();
        ed.putBoolean(KEY_STRESS_LOCATION, on);
        // commit writes synchronously and reports success, unlike apply.
        return ed.commit();
    }

    public boolean isStressLocationTrackerON() {
        // Unlike the other flags, the stress location tracker counts as on until the user turns it
        // off.
        return userSettings.getBoolean(KEY_STRESS_LOCATION, true);
    }

    public boolean isCellularData() {
        return userSettings.getBoolean(KEY_CELLULAR_DATA, false);
    }

    public boolean isInitialtourShown() {
        return userSettings.getBoolean(KEY_INITIAL_TOUR, false);
    }

    public boolean setInitialtourShown(boolean shown) {
        SharedPreferences.Editor ed = userSettings.edit();
        ed.putBoolean(KEY_INITIAL_TOUR, shown);
        return ed.commit();
    }

    public boolean setHRMonitorName(final String name) {
        final SharedPreferences.Editor editor = userSettings.edit();
        editor.putString(KEY_HEART_RATE_MONITOR, name);
        return editor.commit();
    }
}
