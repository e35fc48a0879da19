/*
 * Holds the login session for the whole process as a lazily created singleton. The token is read
 * from secure storage once, at construction, and then kept in memory; login and logout change both
 * copies. Besides the token, login also writes a timestamp, clears the status bar message,
 * notifies workout observers and may restart the stress location tracker, and logout reverses
 * these steps. Separate stored values keep the email of the last logged-in user, used to tell
 * whether a different person is now logging in, and an email shown to the login screen.
 */
package ch.ergon.feature.login;

import android.text.TextUtils;

import ch.ergon.STApplication;
import ch.ergon.core.services.STErrorManager;
import ch.ergon.core.services.STServices;
import ch.ergon.core.storage.STSecureStorageManager;
import ch.ergon.feature.friends.storage.STFriendsSearchResultDAOManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.profileimage.storage.STProfileImageManager;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.stressLocation.storage.STStressLocationDAOManager;
import ch.ergon.feature.workout.STWorkoutEvent;
import ch.ergon.feature.workout.STWorkoutEventManager;

import com.quentiq.tracker.R;

import java.util.Calendar;

public final class STLoginManager
{

    private static STLoginManager instance;

    public static STLoginManager getInstance()
    {
        // Created on first call; later calls return the same object.
        if (instance == null)
        {
            instance = new STLoginManager();
        }
        return instance;
    }

    private static final String TOKEN_FILE_NAME = "TokenFile.pwd";
    private static final String LAST_LOGGED_USER_FILE_NAME = "loggedUser.txt";
    /**
     * Written on every login with a timestamp string, never cleared by logout.
     */
    private static final String USER_LAST_LOGIN = "UserLastLogin.dat";
    private static final String USER_EMAIL_FILE_NAME = "email.txt";
    /**
     * Null or empty means logged out.
     */
    private String loginToken;

    private STLoginManager()
    {
        // Reading the stored token here keeps a user logged in across app restarts.
        loginToken = STSecureStorageManager.getInstance().getString(TOKEN_FILE_NAME);
    }

    public boolean isUserLoggedIn()
    {
        // The empty string written by clearLoginToken also counts as logged out.
        return (!TextUtils.isEmpty(loginToken));
    }

    public boolean userHasNeverLoggedIn()
    {
        // True until the first successful login, since only saveLoginToken writes the last-login
        // value and logout leaves it.
        String user = getLastLogin();
        return (TextUtils.isEmpty(user)) ? true : false;
    }

    public void logout()
    {
        // The token goes first, so isUserLoggedIn already returns false when the observers below
        // are notified.
        clearLoginToken();
        STHealthScoreManager.getInstance().clear();
        STErrorManager.getInstance().setStatsBarMessage(STServices.getInstance().getContext().getString(R.string.login_notLoggedIn_userMessage_text));
        STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.errorNotice, STWorkoutEvent.loginStatus);
        //stop stress location tracker as well everything is data connected is cleared
        STServices.getInstance().stopStressLocationTrackerService();
        // Stored as off, so a later login does not restart the tracker, because login checks this
        // setting.
        STUserSettings.getUserSettings().setStressLocationTrackerON(false);
    }

    public String getLoginToken()
    {
        return loginToken;
    }

    public void login(String aLoginToken)
    {
        // Must be set before saveLoginToken, which writes this field.
        loginToken = aLoginToken;
        saveLoginToken();
        // Replaces the not-logged-in message that logout puts in the status bar.
        STErrorManager.getInstance().setStatsBarMessage("");
        STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.errorNotice, STWorkoutEvent.loginStatus);

        // Tracking restarts only when the stress score is activated and the user setting is on.
        if (STHealthScoreManager.getInstance().isScoreValueActivated(STHealthScoreType.stress) && STUserSettings.getUserSettings().isStressLocationTrackerON())
        {
            STServices.getInstance().startStressLocationTrackerService();
        }
    }

    public boolean isFirstTimeLogin()
    {
        String lastLoggedUser = STSecureStorageManager.getInstance().getString(LAST_LOGGED_USER_FILE_NAME);
        // True until saveUserInfo has stored an email.
        return (TextUtils.isEmpty(lastLoggedUser));
    }

    public void saveUserInfo(String email)
    {
        STSecureStorageManager.getInstance().saveString(email, LAST_LOGGED_USER_FILE_NAME);
    }

    public void clearOldUserData()
    {
        STProfileImageManager.getInstance(STApplication.getAppContext()).clear();
        STInboxMessageManager.getInstance().clear();
        STStressLocationDAOManager.getInstance().deleteAll();
        STFriendsSearchResultDAOManager.getInstance().deleteAll();
    }

    public boolean isNewUser(String newEmail)
    {
        String lastLoggedUser = STSecureStorageManager.getInstance().getString(LAST_LOGGED_USER_FILE_NAME);
        // False when no previous user is stored or the email matches exactly, case included.
        // Example: stored "a@x", new "b@x" gives true; nothing stored gives false.
        return (!TextUtils.isEmpty(lastLoggedUser) && !lastLoggedUser.equals(newEmail));
    }

    public void saveLastUserEmail(String email)
    {
        // Uses the same file name as STBaseLoginActivity, which also writes this email directly.
        STSecureStorageManager.getInstance().saveString(email, USER_EMAIL_FILE_NAME);
    }

    public String getLastUserEmail()
    {
        return STSecureStorageManager.getInstance().getString(USER_EMAIL_FILE_NAME);
    }

    private void clearLoginToken()
    {
        this.loginToken = null;
        // An empty string is stored instead of removing the value, so the constructor later reads
        // empty and reports logged out.
        STSecureStorageManager.getInstance().saveString("", TOKEN_FILE_NAME);
    }

    private void saveLoginToken()
    {
        STSecureStorageManager.getInstance().saveString(this.loginToken, TOKEN_FILE_NAME);
        // Example value: "time:" followed by the current Date's toString text.
        saveLastLogin("time:" + Calendar.getInstance().getTime());
    }

    private void saveLastLogin(String token)
    {
        STSecureStorageManager.getInstance().saveString(token, USER_LAST_LOGIN);
    }

    public String getLastLogin()
    {
        return STSecureStorageManager.getInstance().getString(USER_LAST_LOGIN);
    }

}
