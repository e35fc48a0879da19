/*
 * Compile-time configuration: which server system is used, the debug and feature switches, and the
 * external storage folder.
 */
package ch.ergon;

import android.os.Environment;

/**
 * Build configuration of the app: debug switches and the server system it talks to.
 */
public final class STSettings {

    public enum SYSTEM_TYPES {
        test, _int, prod
    }

    /**
     * Selects the server system the build talks to.
     */
    public static final SYSTEM_TYPES SYSTEM = SYSTEM_TYPES.prod;

    /**
     * These are compile-time constants, so classes that use them inline the value and must be
     * recompiled when one is changed.
     */
    public static final boolean LOG_ENABLED = false;
    public static final boolean ASSERT_ENABLED = false;
    public static final boolean GCM_ENABLED = true;
    public static final boolean TRENDS_STATISTIC_ENABLED = true;

    public static final boolean USE_LOCATION_SIMULATOR = false;
    public static final boolean USE_LOCATION_SIMULATOR_WITH_ERROR = false;
    public static final boolean USE_LOCATION_SIMULATOR_WITH_PAUSE = false;

    /**
     * Evaluated once when the class loads; the trailing slash lets file names be appended
     * directly.
     */
    public static final String EXTERNAL_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tracker/";

    private STSettings() {
    }
}
