/*
 * Runs the app's main screen: a navigation drawer with an expandable list beside a content frame
 * that shows one fragment at a time. The drawer's groups and children are built from resource
 * arrays, and clicks on them pass through DrawerItemClickListener into selectGroupItem or
 * selectItem. Those map fixed group and child positions to show methods, which either replace the
 * content fragment through showDrawerContent or start a separate activity. The static start
 * helpers put a START_PAGE_TAG extra on the intent, which openPageIfNeeded reads after onCreate
 * has shown the Me fragment, and onNewIntent reads it again when a running instance receives a new
 * intent. A footer under the list shows the user's avatar and asks for confirmation before logging
 * out, which finishes any active workout, clears notifications and opens the login screen.
 */
package ch.ergon.core.gui.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import ch.ergon.STApplication;
import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.core.gui.adapters.NavigationExpandableAdapter;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.accountInfo.entity.STAccountInfoGender;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.achievements.gui.STAchievementsFragment;
import ch.ergon.feature.activity.newgui.STSportTypeActivity;
import ch.ergon.feature.competition.newgui.STChallengeOverviewFragment;
import ch.ergon.feature.contact.gui.STFeedbackFragment;
import ch.ergon.feature.friends.gui.STFriendsOverviewActivity;
import ch.ergon.feature.healthscore.newgui.activities.STMeHealthScoreActivity;
import ch.ergon.feature.healthscore.newgui.activities.STProfileActivity;
import ch.ergon.feature.healthscore.newgui.fragments.STMeMainFragment;
import ch.ergon.feature.healthscore.newgui.fragments.daily.STEmotionsDailyFragment;
import ch.ergon.feature.healthscore.newgui.fragments.daily.STMyBodyOverviewFragment;
import ch.ergon.feature.healthscore.newgui.fragments.daily.STNewDailyStepsFragment;
import ch.ergon.feature.healthscore.newgui.fragments.daily.STNutritionDailyFragment;
import ch.ergon.feature.healthscore.newgui.fragments.daily.STStressOverviewFragment;
import ch.ergon.feature.help.STHelpFragment;
import ch.ergon.feature.inbox.newgui.fragments.STInboxMainFragment;
import ch.ergon.feature.invite.newgui.STManualInviteActivity;
import ch.ergon.feature.invite.newgui.STUserDirectoryActivity;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.login.gui.STLoginActivity;
import ch.ergon.feature.news.newgui.fragments.STNewsStreamMainFragment;
import ch.ergon.feature.profileimage.storage.STProfileImageManager;
import ch.ergon.feature.settings.newgui.STPreferenceFragment;
import ch.ergon.feature.settings.newgui.STSensorManagerFragment;
import ch.ergon.feature.tour.gui.STTourActivity;
import ch.ergon.feature.webtrends.STActionEvent;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;
import ch.ergon.feature.workout.STWorkoutEvent;
import ch.ergon.feature.workout.STWorkoutEventManager;
import ch.ergon.feature.workout.STWorkoutManager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quentiq.tracker.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainNavigationActivity extends BaseActivity {

    /**
     * Extra key whose string value selects the page that openPageIfNeeded opens. It is public,
     * together with START_INBOX_TAG, so other code can build an inbox intent directly.
     */
    public static final String START_PAGE_TAG = "start_page_tag";
    public static final String START_INBOX_TAG = "start_inbox_tag";
    private static final String START_COMPETITION_PAGE_TAG = "start_challenges_page_tag";
    private static final String START_WORKOUTS_PAGE_TAG = "start_workout_page_tag";
    private static final String START_SENSOR_MANAGER_PAGE_TAG = "start_sensor_manager_page_tag";
    private static final String START_ACHIEVEMENTS_PAGE_TAG = "start_achievements_page_tag";
    /**
     * Corner value handed to STGUIUtils.getRoundedCornerBitmap when the footer avatar is drawn.
     */
    private static final int ROUNDED_CORNER_PIXEL = 4;
    /**
     * Joins the navigation drawer screen name and the logout action with a slash, giving "<drawer
     * screen>/<logout action>". It is sent as the path of the logout click event in performLogout.
     */
    private static final String LOGOUT_WEBTRENDS_PATH = String.format("%1$s/%2$s", STScreenViewEvent.NAVIGATION_DRAWER,
            STActionEvent.LOGOUT);

    // Positions of the groups in the navigation drawer.
    private static final int INBOX_GROUP_POSITION = 0;
    /**
     * Each position constant is compared against the index of a group in
     * R.array.navigation_titles_ids. If that array is reordered, these values must be changed to
     * match, or clicks will open the wrong page.
     */
    private static final int ACTIVITIES_GROUP_POSITION = 1;
    private static final int ME_GROUP_POSITION = 2;
    private static final int FRIENDS_GROUP_POSITION = 3;
    private static final int COMPETITION_GROUP_POSITION = 4;
    private static final int SETTINGS_GROUP_POSITION = 5;
    private static final int HELP_GROUP_POSITION = 6;

    /**
     * Child indexes within the Activities group, in the order of that group's child array from
     * getGroupChildren. The order of the constants differs from the order of the if-chain in
     * selectItem, so match by value, not by position in the code.
     */
    private static final int ACTIVITIES_CHILD_MY_ACTIVITIES = 0;
    private static final int ACTIVITIES_CHILD_WORKOUTS = 1;
    private static final int ACTIVITIES_CHILD_NUTRITION = 2;
    private static final int ACTIVITIES_CHILD_STRESS_LEVEL = 3;

    /**
     * Child indexes within the Me group. Healthscore and profile start separate activities; the
     * other children swap fragments.
     */
    private static final int ME_CHILD_HEALTHSCORE = 0;
    private static final int ME_CHILD_PROFILE = 1;
    private static final int ME_CHILD_ACHIEVEMENTS = 2;
    private static final int ME_CHILD_DAILY_STEPS = 3;
    private static final int ME_CHILD_DAILY_FEELINGS = 4;
    private static final int ME_CHILD_MY_BODY_OVERVIEW = 5;

    /**
     * Child indexes within the Friends group. Both children start separate activities rather than
     * swapping the content fragment.
     */
    private static final int FRIENDS_CHILD_USER_DIRECTORY = 0;
    private static final int FRIENDS_CHILD_INVITE_USER = 1;

    private static final int COMPETITION_CHILD_CHALLENGE = 0;

    private static final int SETTINGS_CHILD_SETTINGS = 0;
    private static final int SETTINGS_CHILD_SENSOR_MANAGER = 1;

    /**
     * Child indexes within the Help group. Tour starts an activity; feedback and FAQ replace the
     * content fragment.
     */
    private static final int HELP_CHILD_FEEDBACK = 0;
    private static final int HELP_CHILD_TOUR = 1;
    private static final int HELP_CHILD_FAQ = 2;

    /**
     * Set in onCreate. Every show method uses the layout and list to close the drawer after
     * switching pages.
     */
    private DrawerLayout mDrawerLayout;
    private ExpandableListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Supplies the drawer rows. Its group count also serves as the index just past the last group,
     * which onGroupClick treats as the logout footer.
     */
    private NavigationExpandableAdapter navigationExpandableAdapter;

    /**
     * Boolean extra read only in onNewIntent. When it is true and a user is logged in, the inbox
     * opens and any START_PAGE_TAG is ignored. onCreate does not check it.
     */
    public static final String NOTIFICATION = "notification";

    /**
     * Every startOpen helper builds an explicit intent for this activity carrying one page tag.
     * The page is then opened by openPageIfNeeded, either from onCreate or from onNewIntent when
     * an existing instance receives the intent.
     */
    public static void startOpenInbox(Context context) {
        Intent intent = new Intent(context, MainNavigationActivity.class);
        intent.putExtra(START_PAGE_TAG, START_INBOX_TAG);
        context.startActivity(intent);
    }

    public static void startOpenChallenges(Context context) {
        Intent intent = new Intent(context, MainNavigationActivity.class);
        intent.putExtra(START_PAGE_TAG, START_COMPETITION_PAGE_TAG);
        context.startActivity(intent);
    }

    public static void startOpenWorkouts(Context context) {
        Intent intent = new Intent(context, MainNavigationActivity.class);
        intent.putExtra(START_PAGE_TAG, START_WORKOUTS_PAGE_TAG);
        context.startActivity(intent);
    }

    /**
     * Unlike the other helpers, this one bypasses this activity and opens the sport type chooser
     * directly.
     */
    public static void startNewWorkoutChooser(Context context) {
        Intent intent = new Intent(context, STSportTypeActivity.class);
        context.startActivity(intent);
    }

    public static void startOpenSensorManager(Context context) {
        Intent intent = new Intent(context, MainNavigationActivity.class);
        intent.putExtra(START_PAGE_TAG, START_SENSOR_MANAGER_PAGE_TAG);
        context.startActivity(intent);
    }

    public static void startOpenAchievements(Context context) {
        Intent intent = new Intent(context, MainNavigationActivity.class);
        intent.putExtra(START_PAGE_TAG, START_ACHIEVEMENTS_PAGE_TAG);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain drawer_layout, left_drawer and content_frame. Every lookup and
        // fragment transaction below depends on those ids.
        setContentView(R.layout.main_navigation_activity);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ExpandableListView) findViewById(R.id.left_drawer);

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.abs__ab_solid_shadow_holo, Gravity.START);
        // set up the drawer's list view with items and click listener
        navigationExpandableAdapter = new NavigationExpandableAdapter(this, getGroups(), getResources()
                .obtainTypedArray(R.array.navigation_icons_ids));
        // The footer is added before setAdapter, because older ListView versions reject
        // addFooterView once an adapter is set. Passing true makes the footer a selectable row.
        mDrawerList.addFooterView(prepareLogOutFooter(), null, true);
        mDrawerList.setAdapter(navigationExpandableAdapter);
        // A single listener class handles both child clicks and group clicks. Each registration
        // creates its own instance, and the class holds no state.
        mDrawerList.setOnChildClickListener(new DrawerItemClickListener());
        mDrawerList.setOnGroupClickListener(new DrawerItemClickListener());

        // enable ActionBar app icon to behave as action to toggle nav drawer
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, 0, 0) {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        // Registering the toggle as the drawer listener lets it animate the home icon and receive
        // the open and closed callbacks above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Only a fresh create inserts the Me fragment. After recreation the fragment manager
        // restores the previous content, and replacing it here would throw that away.
        if (savedInstanceState == null) {
            showMeFirstOpening();
        }

        // Runs only on a fresh create, so a start page requested through the launching intent is
        // opened on top of the initial content; after recreation the restored page is kept.
        if (savedInstanceState == null) {
            openPageIfNeeded();
        }
    }

    /**
     * Unlike showDrawerContent, this transaction is not added to the back stack. The Me fragment
     * is therefore the base page, and pressing Back from any page opened later pops back to it.
     */
    private void showMeFirstOpening() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_button_background)));

        Fragment fragment = new STMeMainFragment();

        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        // commitAllowingStateLoss lets the commit run even after the activity state has been
        // saved. The cost is that the change may be missing if that saved state is restored later.
        fragmentTransaction.replace(R.id.content_frame, fragment).commitAllowingStateLoss();

        // Close the drawer
        mDrawerLayout.closeDrawer(mDrawerList);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(mDrawerList);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemHandled;
        // The home icon toggles the drawer directly. Every other item falls through to the base
        // class, and its result is returned unchanged.
        if ((item.getItemId()) == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
            itemHandled = true;
        } else {
            itemHandled = super.onOptionsItemSelected(item);
        }

        return itemHandled;
    }

    // if this activity already exists and started from notifications
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The inbox page reads the notification flag from getIntent().
        setIntent(intent);
        // The notification check runs first and returns early, so a notification intent always
        // lands on the inbox. Any other intent goes through the same START_PAGE_TAG routing that
        // onCreate uses.
        if (STLoginManager.getInstance().isUserLoggedIn() && intent.getBooleanExtra(NOTIFICATION, false)) {
            showInboxes();
            return;
        }
        openPageIfNeeded(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so all groups are expanded each time the screen returns. Because
        // onGroupClick returns true, tapping a group header never collapses it again.
        for (int i = 0; i < navigationExpandableAdapter.getGroupCount(); i++) {
            mDrawerList.expandGroup(i);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    private void openPageIfNeeded() {
        openPageIfNeeded(getIntent());
    }

    /**
     * A null or empty tag does nothing, and an unknown tag is silently ignored. For example,
     * startOpenWorkouts sends START_WORKOUTS_PAGE_TAG, which calls showActivitiesWorkoutsTab; that
     * fragment gets feed_tab_tag 2 and is pushed onto the back stack above Me.
     */
    private void openPageIfNeeded(Intent intent) {
        String startPage = intent.getStringExtra(START_PAGE_TAG);
        if (startPage != null && startPage.length() > 0) {
            if (startPage.equals(START_INBOX_TAG)) {
                showInboxes();
            } else if (startPage.equals(START_COMPETITION_PAGE_TAG)) {
                showChallengesOverview();
            } else if (startPage.equals(START_WORKOUTS_PAGE_TAG)) {
                showActivitiesWorkoutsTab();
            } else if (startPage.equals(START_SENSOR_MANAGER_PAGE_TAG)) {
                showSensorManager();
            } else if (startPage.equals(START_ACHIEVEMENTS_PAGE_TAG)) {
                showAchievements();
            }
        }
    }

    /**
     * Allows to prepare the logout footer.
     * 
     * @return @{View}
     */
    private View prepareLogOutFooter() {
        // Inflated with no parent because the list view becomes its parent through addFooterView.
        View footer = View.inflate(this, R.layout.logout_footer, null);
        // get the user's thumbprint
        ImageView userThumbImage = (ImageView) footer.findViewById(R.id.logout_user_thumbprint);
        updateAvatar(userThumbImage);
        // One dialog is created per footer and reused for every click. onClick sets its title,
        // message, buttons and icon again before each show.
        final AlertDialog logoutConfirmDialog = new AlertDialog.Builder(this).create();
        // set on click listener for the logout footer - show an alert dialog with OK/Cancel
        View.OnClickListener logoutClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title and the message use the same string resource.
                logoutConfirmDialog.setTitle(R.string.login_alert_confirmation);
                logoutConfirmDialog.setMessage(getString(R.string.login_alert_confirmation));
                logoutConfirmDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getString(R.string.any_yesButton_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                performLogout();
                            }
                        });
                logoutConfirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        getString(R.string.any_cancelButton_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only dismisses the dialog. The user stays logged in.
                                logoutConfirmDialog.cancel();
                            }
                        });
                logoutConfirmDialog.setIcon(R.drawable.logo_notification);
                // Clicks are already delivered on the UI thread, and runOnUiThread runs the
                // Runnable at once in that case, so the dialog appears immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logoutConfirmDialog.show();
                    }
                });
            }
        };
        footer.setOnClickListener(logoutClickListener);
        return footer;
    }

    /**
     * An IOException from load and a failed decode, where BitmapFactory returns null for bytes it
     * cannot read, both fall back to the gender-based default image. Only a decoded bitmap gets
     * the rounded corners.
     */
    private void updateAvatar(ImageView avatar) {
        try {
            byte[] imageAsBytes = STProfileImageManager.getInstance(this).load();
            Bitmap bMap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            if (bMap != null) {
                STLog.d("Image is not null");
                avatar.setImageBitmap(STGUIUtils.getRoundedCornerBitmap(bMap, ROUNDED_CORNER_PIXEL));
            } else {
                STLog.d("Image is null");
                avatar.setImageResource(getDefaultAvatarDrawableId());
            }
        } catch (IOException e) {
            avatar.setImageResource(getDefaultAvatarDrawableId());
        }
    }

    private int getDefaultAvatarDrawableId() {
        int drawableId;
        STAccountInfoGender gender = STAccountInfoSettings.getInstance(getApplicationContext()).getGender();
        // Only FEMALE and MALE have their own images. Every other gender value falls to the
        // genderless default.
        switch (gender) {
        case FEMALE:
            drawableId = R.drawable.default_female_large;
            break;
        case MALE:
            drawableId = R.drawable.default_male_large;
            break;
        default:
            drawableId = R.drawable.default_genderless_large;
        }
        return drawableId;
    }

    // this is called when the user wants to logout (returns to the login screen)
    private void performLogout() {
        // Any active workout is finished first, so it does not keep running under a user who is
        // logging out.
        if (STWorkoutManager.getInstance().getActiveWorkout() != null) {
            STWorkoutManager.getInstance().getActiveWorkout().finish();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, so none remain for the logged-out user.
        notificationManager.cancelAll();

        // The order is: log out, tell workout observers that the login status changed, record the
        // click, and finally open the login screen.
        STLoginManager.getInstance().logout();
        STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.loginStatus);
        STWebtrendsHelper.onButtonClick(STActionEvent.LOGOUT, LOGOUT_WEBTRENDS_PATH);
        STLoginActivity.startLoginActivityFromLogoutButton(this);
    }

    /**
     * Creates a list of navigation groups - their name and array of children which are nested under them.
     * 
     * @return @{Map} which holds the navigation tree.
     */
    private Map<String, List<String>> getGroups() {
        // prepare adapter data - titles and children
        Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
        // get data from the resources
        TypedArray groupsTypedArray = getResources().obtainTypedArray(R.array.navigation_titles_ids);
        // Groups are stored in a LinkedHashMap so that iteration order matches the array order the
        // position constants rely on. If two titles are the same string, the second put replaces
        // the first entry's children in place, which lowers the group count and shifts every later
        // position by one.
        for (int i = 0; i < groupsTypedArray.length(); i++) {
            // Group i takes its children from entry i of navigation_children_array_names, so the
            // titles array and the children array must stay aligned index for index.
            groups.put(getString(groupsTypedArray.getResourceId(i, -1)), getGroupChildren(i));
        }
        return groups;
    }

    /**
     * Entry groupPosition of navigation_children_array_names must refer to a string array of child
     * titles. A value of 0 or -1 means there is no such array, and the group gets an empty child
     * list.
     */
    private List<String> getGroupChildren(int groupPosition) {
        List<String> groupChildren = new ArrayList<String>();

        TypedArray typedChildrenArrayNames = getResources().obtainTypedArray(
                R.array.navigation_children_array_names);

        // check if we have resource
        if (typedChildrenArrayNames.getResourceId(groupPosition, -1) == 0
                || typedChildrenArrayNames.getResourceId(groupPosition, -1) == -1) {
            return groupChildren;
        }

        TypedArray typedChildrenArray = getResources().obtainTypedArray(
                typedChildrenArrayNames.getResourceId(groupPosition, -1));
        for (int i = 0; i < typedChildrenArray.length(); i++) {
            groupChildren.add(getString(typedChildrenArray.getResourceId(i, -1)));
        }

        return groupChildren;
    }

    /**
     * The click listener for ListView in the navigation drawer
     */
    private class DrawerItemClickListener implements ExpandableListView.OnChildClickListener,
            ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                long id) {
            // Returning true consumes the click, so the list performs no default handling. The
            // drawer is closed here even though most show methods close it as well.
            selectItem(groupPosition, childPosition);
            mDrawerLayout.closeDrawer(mDrawerList);
            return true;
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // the position after the last group is the logout footer
            if (groupPosition == navigationExpandableAdapter.getGroupCount()) {
                performLogout();
            } else {
                // Clicks on group headers are consumed as well, which is why groups never collapse
                // after onResume has expanded them.
                selectGroupItem(groupPosition);
                mDrawerLayout.closeDrawer(mDrawerList);
            }
            return true;
        }
    }

    /**
     * Swaps fragments in the main content view.
     */
    private void selectGroupItem(int groupPosition) {
        // There are no branches for the Settings or Help headers. Tapping them only closes the
        // drawer, and their pages open from their children. The Friends header starts an activity
        // for the current user's reference.
        if (groupPosition == INBOX_GROUP_POSITION) {
            showInboxes();
        } else if (groupPosition == ACTIVITIES_GROUP_POSITION) {
            showActivities();
        } else if (groupPosition == ME_GROUP_POSITION) {
            showMe();
        } else if (groupPosition == COMPETITION_GROUP_POSITION) {
            showChallengesOverview();
        } else if (groupPosition == FRIENDS_GROUP_POSITION) {
            STFriendsOverviewActivity.start(this,
                    STAccountInfoSettings.getInstance(STApplication.getAppContext()).getUserRef());
        }
    }

    /**
     * Swaps fragments in the main content view.
     */
    private void selectItem(int groupPosition, int childPosition) {
        // Child positions are compared only within their own group, and positions with no branch
        // are ignored. Competition child 0 opens the same page as the Competition header.
        if (groupPosition == ACTIVITIES_GROUP_POSITION) {
            if (childPosition == ACTIVITIES_CHILD_WORKOUTS) {
                showWorkouts();
            } else if (childPosition == ACTIVITIES_CHILD_MY_ACTIVITIES) {
                showActivitiesMyTab();
            } else if (childPosition == ACTIVITIES_CHILD_STRESS_LEVEL) {
                showStressLevel();
            } else if (childPosition == ACTIVITIES_CHILD_NUTRITION) {
                showDailyNutrition();
            }
        } else if (groupPosition == ME_GROUP_POSITION) {
            if (childPosition == ME_CHILD_HEALTHSCORE) {
                showCompletionHealthScore();
            } else if (childPosition == ME_CHILD_PROFILE) {
                showProfile();
            } else if (childPosition == ME_CHILD_DAILY_STEPS) {
                showDailySteps();
            } else if (childPosition == ME_CHILD_DAILY_FEELINGS) {
                showFeelings();
            } else if (childPosition == ME_CHILD_ACHIEVEMENTS) {
                showAchievements();
            } else if (childPosition == ME_CHILD_MY_BODY_OVERVIEW) {
                showMyBodyOverview();
            }
        } else if (groupPosition == COMPETITION_GROUP_POSITION) {
            if (childPosition == COMPETITION_CHILD_CHALLENGE) {
                showChallengesOverview();
            }
        } else if (groupPosition == SETTINGS_GROUP_POSITION) {
            if (childPosition == SETTINGS_CHILD_SENSOR_MANAGER) {
                showSensorManager();
            } else if (childPosition == SETTINGS_CHILD_SETTINGS) {
                showAppSettings();
            }
        } else if (groupPosition == HELP_GROUP_POSITION) {
            if (childPosition == HELP_CHILD_TOUR) {
                showTour();
            } else if (childPosition == HELP_CHILD_FEEDBACK) {
                showFeedback();
            } else if (childPosition == HELP_CHILD_FAQ) {
                showFaq();
            }
        } else if (groupPosition == FRIENDS_GROUP_POSITION) {
            if (childPosition == FRIENDS_CHILD_USER_DIRECTORY) {
                showUserDirectory();
            } else if (childPosition == FRIENDS_CHILD_INVITE_USER) {
                showInviteUser();
            }
        }
    }

    /**
     * Every fragment page follows the same steps: set the action bar colour, create a new fragment
     * and hand it to showDrawerContent. Only the inbox uses a different colour.
     */
    private void showMyBodyOverview() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_button_background)));

        Fragment fragment = new STMyBodyOverviewFragment();
        showDrawerContent(fragment, "STMyBodyOverviewFragment");
    }

    private void showAchievements() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_button_background)));

        Fragment fragment = new STAchievementsFragment();
        showDrawerContent(fragment, "STAchievementsFragment");
    }

    private void showFeelings() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_button_background)));

        Fragment fragment = new STEmotionsDailyFragment();
        showDrawerContent(fragment, "STEmotionsDailyFragment");
    }

    private void showDailyNutrition() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_button_background)));

        Fragment fragment = new STNutritionDailyFragment();
        showDrawerContent(fragment, "STNutritionDailyFragment");
    }

    private void showStressLevel() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_button_background)));

        Fragment fragment = new STStressOverviewFragment();
        showDrawerContent(fragment, "STStressOverviewFragment");
    }

    /**
     * Pages that start an activity leave the content fragment and the back stack untouched, and
     * they do not close the drawer here.
     */
    private void showInviteUser() {
        STManualInviteActivity.start(this);
    }

    private void showDailySteps() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_button_background)));
        Fragment fragment = new STNewDailyStepsFragment();
        showDrawerContent(fragment, "STNewDailyStepsFragment");
    }

    private void showProfile() {
        STProfileActivity.start(this);
    }

    private void showUserDirectory() {
        STUserDirectoryActivity.start(this);
    }

    private void showCompletionHealthScore() {
        STMeHealthScoreActivity.start(this);
    }

    private void showActivitiesMyTab() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_button_background)));

        Fragment fragment = new STNewsStreamMainFragment();
        Bundle bundle = new Bundle();
        // Under the key "feed_tab_tag", the My tab passes 1, showActivitiesWorkoutsTab passes 2,
        // and showActivities passes no arguments at all.
        bundle.putInt("feed_tab_tag", 1);
        fragment.setArguments(bundle);
        showDrawerContent(fragment);
    }

    private void showFeedback() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_button_background)));

        Fragment fragment = new STFeedbackFragment();
        showDrawerContent(fragment, "STFeedbackFragment");
    }

    private void showAppSettings() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_button_background)));

        Fragment fragment = new STPreferenceFragment();
        showDrawerContent(fragment, "STPreferenceFragment");
    }

    private void showSensorManager() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_button_background)));
        Fragment fragment = new STSensorManagerFragment();
        showDrawerContent(fragment, "STSensorManagerFragment");
    }

    /**
     * The Workouts child and the workouts start page both end in showActivitiesWorkoutsTab.
     */
    private void showWorkouts() {
        showActivitiesWorkoutsTab();
    }

    private void showFaq() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_button_background)));

        Fragment fragment = new STHelpFragment();
        showDrawerContent(fragment, "STHelpFragment");
    }

    private void showTour() {
        STTourActivity.start(this);
    }

    /**
     * Replaces the content fragment and pushes the transaction onto the back stack under the name
     * "tag". Every call adds a new entry, so choosing the same item twice stacks two copies, and
     * pressing Back steps through each one. Fragments added here have no tag and cannot be found
     * with findFragmentByTag.
     */
    private void showDrawerContent(Fragment fragment) {
        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        fragmentTransaction.replace(R.id.content_frame, fragment).addToBackStack("tag").commitAllowingStateLoss();

        // Close the drawer
        mDrawerLayout.closeDrawer(mDrawerList);
        invalidateOptionsMenu();
    }

    /**
     * Same as the untagged version, except that the fragment tag lets it be looked up later. For
     * example, the inbox can be found with "inbox_fragment_tag".
     */
    private void showDrawerContent(Fragment fragment, String name) {
        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        fragmentTransaction.replace(R.id.content_frame, fragment, name).addToBackStack("tag")
                .commitAllowingStateLoss();

        // Close the drawer
        mDrawerLayout.closeDrawer(mDrawerList);
        invalidateOptionsMenu();
    }

    /**
     * The inbox is the only page that colours the action bar with the health score selection
     * colour instead of the menu button colour.
     */
    private void showInboxes() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.health_score_swipe_selected_circle_background)));

        Fragment fragment = new STInboxMainFragment();
        showDrawerContent(fragment, "inbox_fragment_tag");
    }

    private void showActivitiesWorkoutsTab() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_button_background)));
        Fragment fragment = new STNewsStreamMainFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("feed_tab_tag", 2);
        fragment.setArguments(bundle);
        showDrawerContent(fragment);
    }

    /**
     * Opens the news stream with no tab argument, unlike the My and Workouts children, which pass
     * feed_tab_tag.
     */
    private void showActivities() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_button_background)));
        Fragment fragment = new STNewsStreamMainFragment();
        showDrawerContent(fragment);
    }

    /**
     * Opened from the Me header. Unlike showMeFirstOpening, this pushes a new Me fragment onto the
     * back stack instead of acting as the base page.
     */
    private void showMe() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_button_background)));
        Fragment fragment = new STMeMainFragment();
        showDrawerContent(fragment);
    }

    private void showChallengesOverview() {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_button_background)));

        Fragment fragment = new STChallengeOverviewFragment();
        showDrawerContent(fragment);
    }
}
