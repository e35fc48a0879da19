/*
 * Keeps the application context in a static field and, at start-up, initializes the services,
 * parses the webtrends actions and, for a logged-in user, checks for unread inbox messages.
 * getStartIntent picks the first screen from the stored disclaimer acceptance and the login state.
 * The intent, database and read-me-first helpers all go through the stored context, so they depend
 * on onCreate having run first.
 */
package ch.ergon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.core.services.STServices;
import ch.ergon.core.storage.STDatabaseManager;
import ch.ergon.core.storage.STSecureStorageManager;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.disclaimer.STDisclaimer;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.login.gui.STLoginActivity;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.webtrends.sandbox.STWebtrendsManager;

/**
 * The application: keeps the application context, starts the services and routes the first
 * screen.
 */
public class STApplication extends Application {

    /**
     * Key in the default shared preferences; it reads as false until setReadMeFirstClosed(true)
     * has been stored.
     */
    private static final String KEY_READ_ME_FIRST_CLOSED = "read_me_first_closed";

    /**
     * Set in onCreate; the static helpers pass it on, so before Application.onCreate they get
     * null.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // The services are initialized before the webtrends parse and the login check that follow.
        STServices.getInstance().initializeServices(context);
        // A parse failure is caught and logged, so start-up goes on without the webtrends actions.
        try {
            STWebtrendsManager.getInstance().parse();
        } catch (Exception e) {
            STLog.e("Webtrends actions could not be parsed", e);
        }
        // Messages are checked only for a logged-in user.
        if (STLoginManager.getInstance().isUserLoggedIn()) {
            STInboxMessageManager.getInstance().checkHasUnreadMessagesOnStart();
        }
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * The first screen: the disclaimer until it is accepted, then the main screen or the login.
     */
    public static Intent getStartIntent() {
        Class<?> start;
        // An empty stored string means the disclaimer was never accepted; it is checked before
        // login, so the disclaimer comes first even for a logged-in user.
        if (STSecureStorageManager.getInstance().getString(STDisclaimer.ACCEPTED_FILE_NAME).length() == 0) {
            start = STDisclaimer.class;
        } else if (STLoginManager.getInstance().isUserLoggedIn()) {
            start = MainNavigationActivity.class;
        } else {
            start = STLoginActivity.class;
        }
        return new Intent(context, start);
    }

    public static STUserSettings getUserSettings() {
        return STUserSettings.getUserSettings();
    }

    public static STDatabaseManager getDatabaseManager() {
        return STDatabaseManager.getInstance(context);
    }

    public static boolean isReadMeFirstClosed() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_READ_ME_FIRST_CLOSED, false);
    }

    public static void setReadMeFirstClosed(boolean closed) {
        // commit writes synchronously, so the flag is stored before this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_READ_ME_FIRST_CLOSED, closed).commit();
    }
}
