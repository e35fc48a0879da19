/*
 * Shows a profile screen in which a header with avatar, name and health score sits above an
 * expandable list whose groups are ProfileSubDirs values. onCreate fills the header from locally
 * stored account settings first, then loadData starts two independent async tasks, for profile
 * details and rewards, whose success listeners push their results into the adapter and refresh it.
 * Tapping the achievements, friends or workouts group opens another screen instead of expanding
 * it. Subclasses can override getUserRef, isShowingWorkoutInTheList and loadData to change whose
 * data is requested and which rows appear.
 */
package ch.ergon.feature.healthscore.newgui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ergon.STApplication;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.accountInfo.entity.STAccountInfoGender;
import ch.ergon.feature.accountInfo.entity.UserDTO;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.friends.gui.STFriendsOverviewActivity;
import ch.ergon.feature.healthscore.communication.STLoadProfileTask;
import ch.ergon.feature.healthscore.communication.STLoadRewardsTask;
import ch.ergon.feature.healthscore.entity.AchievementDTO;
import ch.ergon.feature.healthscore.entity.STHealthScore;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.healthscore.entity.STHealthScoreValue;
import ch.ergon.feature.healthscore.newgui.adapters.STProfileExpandableAdapter;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.profileimage.storage.STProfileImageManager;

import com.quentiq.tracker.R;

import java.io.IOException;
import java.util.List;

public class STProfileActivity extends BaseActivity {

    /**
     * Default user reference passed to both load tasks and to the friends screen; subclasses
     * change it by overriding getUserRef rather than this constant.
     */
    private static final String SELF = "-";

    public static void start(Context context) {
        Intent i = new Intent(context, STProfileActivity.class);
        context.startActivity(i);
    }

    /**
     * Each constant pairs a string resource with a drawable resource; both are resolved through
     * the application context on every getTitle or getIcon call, not cached.
     */
    public enum ProfileSubDirs {
        ABOUT_ME(R.string.profile_about_me, R.drawable.me_profile_icon), LEVEL(R.string.profile_level, R.drawable.me_level_icon), REWARDS(
                R.string.profile_rewards, R.drawable.me_rewards_icon), ACHIEVEMENTS(R.string.profile_achievements, R.drawable.me_achievement_icon), FRIENDS(
                R.string.profile_friends, R.drawable.me_friends_icon), WORKOUTS(R.string.profile_workouts, R.drawable.me_workout_icon);

        private int dirTitleId;
        private int dirIconId;

        private ProfileSubDirs(int dirTitle, int dirIcon) {
            this.dirTitleId = dirTitle;
            this.dirIconId = dirIcon;
        }

        public String getTitle() {
            return STApplication.getAppContext().getResources().getString(dirTitleId);
        }

        public Drawable getIcon() {
            return STApplication.getAppContext().getResources().getDrawable(dirIconId);
        }

    }

    protected STProfileExpandableAdapter expandableAdapter;

    protected ExpandableListView profileExpandableList;

    protected LinearLayout profileHeader;

    protected TextView locationText;
    protected TextView userHealthScoreText;
    protected TextView userNameText;
    protected STRemoteImage userImage;

    /**
     * Shown when the stored city is null or empty, because TextUtils.isEmpty treats both the same.
     */
    protected static final String CITY_PLACEHOLDER = "-";
    /**
     * Passed to STGUIUtils.getRoundedCornerBitmap when the stored avatar is decoded successfully.
     */
    protected static final int ROUNDED_CORNER_PIXEL = 4;
    /**
     * Field list sent with the profile request so the server returns these parts of the user
     * record.
     */
    private static final String FIELDS_FOR_PROFILE_SCREEN = "links,activity,biography";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_profile);
        getSupportActionBar().setTitle(getString(R.string.me_profile_title));
        locationText = (TextView) _findViewById(R.id.me_profile_location_text);
        profileExpandableList = (ExpandableListView) _findViewById(R.id.me_profile_list);
        // Inflated without a parent so it can be attached through addHeaderView; the header is
        // added before setAdapter, which older ListView versions require.
        profileHeader = (LinearLayout) View.inflate(this, R.layout.me_profile_list_header, null);
        userImage = (STRemoteImage) profileHeader.findViewById(R.id.image_altar);
        userNameText = (TextView) profileHeader.findViewById(R.id.profile_username);
        userHealthScoreText = (TextView) profileHeader.findViewById(R.id.profile_health_score_value);
        profileExpandableList.addHeaderView(profileHeader);
        // The flag from the overridable hook tells the adapter whether to include the workouts
        // group.
        expandableAdapter = new STProfileExpandableAdapter(this, isShowingWorkoutInTheList());
        profileExpandableList.setAdapter(expandableAdapter);
        // Fills the header from local settings only, so it needs the header views looked up above;
        // the network loads follow in loadData.
        loadHealthScoreData();
        loadData();

        profileExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true tells ExpandableListView the click is consumed, so these three
                // groups navigate and never expand; ABOUT_ME, LEVEL and REWARDS return false and
                // expand normally.
                boolean hasChildren = false;

                // The cast relies on the adapter returning ProfileSubDirs values from getGroup.
                switch ((ProfileSubDirs) expandableAdapter.getGroup(groupPosition)) {
                    case ACHIEVEMENTS:
                        MainNavigationActivity.startOpenAchievements(STProfileActivity.this);
                        hasChildren = true;
                        break;
                    case FRIENDS:
                        STFriendsOverviewActivity.start(STProfileActivity.this, getUserRef());
                        hasChildren = true;
                        break;
                    case WORKOUTS:
                        MainNavigationActivity.startOpenWorkouts(STProfileActivity.this);
                        hasChildren = true;
                        break;
                }
                return hasChildren;
            }
        });
    }

    /**
     * Hook read once in onCreate when the adapter is built; overriding it later has no effect on
     * an existing list.
     */
    protected boolean isShowingWorkoutInTheList() {
        return true;
    }

    protected void loadData() {
        loadProfileData();
        // Runs alongside the profile task; either may finish first, and each success refreshes the
        // adapter on its own, while failures go to the shared web error listener.
        new STLoadRewardsTask(this, getString(R.string.any_please_wait), new STObservableAsyncTask.TaskSuccessListener<List<AchievementDTO>>() {
            @Override
            public void onTaskSuccess(List<AchievementDTO> result) {
                expandableAdapter.setAchievements(result);
                expandableAdapter.notifyDataSetChanged();
            }
        }, STErrorHandleUtils.getCommonWebErrorListener(this), getUserRef()).execute();
    }

    protected void loadProfileData() {
        new STLoadProfileTask(this, getString(R.string.any_please_wait), new STObservableAsyncTask.TaskSuccessListener<UserDTO>() {

            @Override
            public void onTaskSuccess(UserDTO result) {
                expandableAdapter.setUserDTO(result);
                expandableAdapter.notifyDataSetChanged();
            }
        }, STErrorHandleUtils.getCommonWebErrorListener(this), FIELDS_FOR_PROFILE_SCREEN, getUserRef(), false).execute();
    }

    /**
     * Hides the score first, then shows it only when a score object exists and a user is logged
     * in. A display value of 73 is shown as "73"; a value of 0 or below, or a missing healthscore
     * entry, leaves the text visible but empty.
     */
    protected void updateMainScore() {
        STHealthScore healthScore = STHealthScoreManager.getInstance().getHealthScore();
        userHealthScoreText.setVisibility(View.GONE);
        if (healthScore != null && STLoginManager.getInstance().isUserLoggedIn()) {
            String valueStr = "";
            STHealthScoreValue value = healthScore.getHealthScore(STHealthScoreType.healthscore);
            if (value != null && value.getDisplayValue().intValue() > 0) {
                valueStr = String.valueOf(value.getDisplayValue().intValue());
            }
            userHealthScoreText.setText(valueStr);
            userHealthScoreText.setVisibility(View.VISIBLE);
        }
    }

    protected String getUserRef() {
        return SELF;
    }

    /**
     * Uses only stored account settings and the score manager, so the header shows before any
     * network task finishes.
     */
    protected void loadHealthScoreData() {
        updateAvatar(userImage);
        userNameText.setText(STAccountInfoSettings.getInstance(this).getFirstName() + " "
                + STAccountInfoSettings.getInstance(this).getLastName());
        String cityName = TextUtils.isEmpty(STAccountInfoSettings.getInstance(this).getCity()) ? CITY_PLACEHOLDER
                : STAccountInfoSettings.getInstance(this).getCity();
        locationText.setText(cityName);
        updateMainScore();
    }

    /**
     * Loads the stored image bytes and decodes them; BitmapFactory returns null for data it cannot
     * decode, and both that case and an IOException fall back to the gender-based default
     * drawable.
     */
    protected void updateAvatar(ImageView avatar) {
        try {
            byte[] imageAsBytes = STProfileImageManager.getInstance(this).load();
            Bitmap image = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            if (image != null) {
                STLog.d("Image is not null");
                avatar.setImageBitmap(STGUIUtils.getRoundedCornerBitmap(image, ROUNDED_CORNER_PIXEL));
            } else {
                STLog.d("Image is null");
                avatar.setImageResource(getDefaultAvatarDrawableId());
            }
        } catch (IOException e) {
            avatar.setImageResource(getDefaultAvatarDrawableId());
        }
    }

    /**
     * FEMALE and MALE map to their own large default picture; every other gender value gets the
     * genderless one.
     */
    protected int getDefaultAvatarDrawableId() {
        int genderDrawable;
        STAccountInfoGender gender = STAccountInfoSettings.getInstance(this).getGender();
        switch (gender) {
            case FEMALE:
                genderDrawable = R.drawable.default_female_large;
                break;
            case MALE:
                genderDrawable = R.drawable.default_male_large;
                break;
            default:
                genderDrawable = R.drawable.default_genderless_large;
                break;
        }
        return genderDrawable;
    }
}
