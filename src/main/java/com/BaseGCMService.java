/*
 * Handles Google Cloud Messaging callbacks: registration results, errors and incoming push
 * messages. When the user is logged in, an incoming message posts nothing by itself. It starts a
 * fetch of inbox messages, and only if that fetch reports ids not yet seen do a notification, a
 * vibration and a local broadcast follow. When the user is logged out, a notification leads to the
 * login screen, which is handed the inbox intent. Registration ids are sent to the server only for
 * a logged-in user.
 */
package com;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import ch.ergon.STApplication;
import ch.ergon.STSettings;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.core.services.STNotificationManager;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.gcm.communication.STRegisterPushIdTask;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.communication.STGetMessagesTask;
import ch.ergon.feature.inbox.entity.STNotifications;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.login.gui.STLoginActivity;

import com.google.android.gcm.GCMBaseIntentService;
import com.quentiq.tracker.R;

import java.util.List;

public class BaseGCMService extends GCMBaseIntentService {

    /**
     * Extra read from the push intent and used as the notification text.
     */
    private static final String COLLAPSE_KEY = "collapse_key";
    /**
     * Collapse key value that is replaced by the generic localized message text.
     */
    private static final String NO_COLLAPSE_INFO = "do_not_collapse";

    public BaseGCMService() {
        super("YOUR_GCM_SENDER_ID");
    }

    /**
     * Only the missing-account error is handled, with a notification that opens the system
     * add-account settings; any other error id is ignored.
     */
    protected void onError(Context context, String s) {
        if ("ACCOUNT_MISSING".equals(s)) {
            Intent mobileAccountSettingsIntent = new Intent("android.settings.ADD_ACCOUNT_SETTINGS");
            mobileAccountSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            STNotificationManager.getInstance().postGeneralNotification(mobileAccountSettingsIntent, R.string.gcm_account_missing_error_msg);
        }
    }

    protected void onMessage(Context context, Intent intent) {
        STLog.d("================RECEIVED MESSAGE================");

        // Returns before any intent is built, so a disabled setting suppresses notifications
        // whether or not the user is logged in.
        if (!STSettings.GCM_ENABLED) {
            return;
        }

        // Opens the main screen on the inbox; the clear-top and single-top flags reuse an existing
        // instance instead of stacking a new one, and the notification extra is set to true.
        Intent pendingIntent = new Intent(STApplication.getAppContext(), MainNavigationActivity.class);
        pendingIntent.putExtra("start_page_tag", "start_inbox_tag");
        pendingIntent.putExtra("notification", true);
        pendingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (STLoginManager.getInstance().isUserLoggedIn()) {
            // For any value other than do_not_collapse, the key itself becomes the notification
            // text.
            String msg = intent.getStringExtra(COLLAPSE_KEY);

            if (NO_COLLAPSE_INFO.equals(msg))
                msg = getString(R.string.gcm_on_message_msg);

            OnMessagesUpdated onTaskSuccess = new OnMessagesUpdated(pendingIntent, msg);
            // Only the success listener is supplied; the result is handled in OnMessagesUpdated.
            new STGetMessagesTask(BaseGCMService.this, null, onTaskSuccess, null, null).execute();
        } else {
            STLog.d("No need to check the messages while user is logged out.");

            Intent loginIntent = new Intent(STApplication.getAppContext(), STLoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The inbox intent is passed to the login screen as success_intent.
            loginIntent.putExtra("success_intent", pendingIntent);
            STNotificationManager.getInstance().postGeneralNotification(loginIntent, R.string.gcm_on_message_msg);
        }
    }

    /**
     * The registration id is sent to the server only while the user is logged in; otherwise it is
     * only logged.
     */
    protected void onRegistered(Context context, String s) {
        STLog.d("Registered to GCM: " + s);
        if (STLoginManager.getInstance().isUserLoggedIn()) {
            STRegisterPushIdTask task = new STRegisterPushIdTask(context, s);
            task.execute();
        } else {
            STLog.d("Can not send the pushID to the server: user is not logged in.");
        }
    }

    protected void onUnregistered(Context context, String s) { }

    /**
     * Success listener that holds the inbox intent and the text to use if the fetch turns up
     * unseen messages.
     */
    private static class OnMessagesUpdated implements STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> {
        private Intent intent;
        private String message;

        public OnMessagesUpdated(Intent intent, String message) {
            this.intent = intent;
            this.message = message;
        }

        @Override
        public void onTaskSuccess(STSyncedEntities syncedEntities) {
            // Only the first synced entity is inspected, and it is cast to STNotifications, so the
            // task is expected to place the notification id list there.
            STSyncedEntity entity = syncedEntities.get(0);
            if (entity != null) {
                String[] notifications = ((STNotifications) entity).getIds();
                // Narrows the fetched ids to those the inbox manager reports as missed; an empty
                // result means nothing new and no alert.
                List<String> newMessageIds = STInboxMessageManager.getInstance().getMissedMessageIds(notifications);
                if (!newMessageIds.isEmpty()) {
                    STNotificationManager.getInstance().postGeneralNotification(intent, message);

                    STServices.getInstance().vibrate();
                    // The local broadcast lets screens in this process react to the new message
                    // without the intent leaving the app.
                    Intent gcmIntent = new Intent("new-message-arrived");
                    gcmIntent.putExtra("message", message);
                    LocalBroadcastManager.getInstance(STApplication.getAppContext()).sendBroadcast(gcmIntent);
                }
            }
        }
    }
}
