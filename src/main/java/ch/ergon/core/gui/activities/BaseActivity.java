/*
 * Base for action bar screens: each time the options menu is prepared, it is rebuilt with an
 * add-workout action and an inbox action whose icon shows whether unread messages exist, and the
 * subclass hook then adds the screen's own items. While the screen is resumed, a local broadcast
 * receiver invalidates the menu on a new-message broadcast, so the inbox icon is recomputed.
 * Subclasses turn either action off through the two should methods; turning the inbox off also
 * skips registering the receiver.
 */
package ch.ergon.core.gui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import ch.ergon.feature.inbox.STInboxMessageManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quentiq.tracker.R;

/**
 * Base of the action bar screens: adds the add-workout and inbox actions to the action bar and
 * refreshes the inbox icon when a new message arrives.
 */
public abstract class BaseActivity extends SherlockFragmentActivity {

    /**
     * Action of the local broadcast that signals a new inbox message; only intents sent through
     * LocalBroadcastManager in this process reach the receiver.
     */
    private static final String NEW_MESSAGE_ARRIVED = "new-message-arrived";

    protected ActionBar actionBar;

    /**
     * Invalidating makes the system call onPrepareOptionsMenu again, which reads the unread state
     * anew.
     */
    private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateOptionsMenu();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate, so subclasses can use actionBar once this has run.
        actionBar = getSupportActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldNotifyUnreadInboxes()) {
            LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver, new IntentFilter(NEW_MESSAGE_ARRIVED));
            // Messages may have come while paused, with no receiver registered, so the icon is
            // refreshed on each resume.
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that was never registered does nothing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
    }

    protected View _findViewById(int id) {
        return findViewById(id);
    }

    protected boolean shouldAddWorkoutPlusBeShown() {
        return true;
    }

    protected boolean shouldNotifyUnreadInboxes() {
        return true;
    }

    /**
     * Lets a screen add its own items after the common ones.
     */
    protected void onPrepareOptionsMenuAfterClear(Menu menu) {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is built from scratch on every prepare; without the clear, each invalidation
        // would add the actions a second time.
        menu.clear();
        if (shouldAddWorkoutPlusBeShown()) {
            menu.add(Menu.NONE, R.id.ID_ACTION_ADD_WORKOUT, Menu.NONE, getString(R.string.menu_workout)).setIcon(
                    R.drawable.add_workout_background).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        if (shouldNotifyUnreadInboxes()) {
            int icon = STInboxMessageManager.getInstance().hasUnreadMessages() ? R.drawable.ic_menu_inbox_unread : R.drawable.ic_menu_inbox;
            menu.add(Menu.NONE, R.id.ID_ACTION_INBOX, Menu.NONE, getString(R.string.menu_inbox)).setIcon(icon).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // Runs after the common actions, so screen items come after add-workout and inbox.
        onPrepareOptionsMenuAfterClear(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ID_ACTION_ADD_WORKOUT:
                MainNavigationActivity.startNewWorkoutChooser(this);
                return true;
            case R.id.ID_ACTION_INBOX:
                MainNavigationActivity.startOpenInbox(this);
                return true;
            // The home (up) button closes this screen instead of navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
