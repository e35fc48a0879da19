/*
 * Renders the first home page: a greeting, the profile image, a completion level, a trend arrow,
 * the overall score and a countdown to the activity deadline. On each resume, updateGUI runs a
 * fixed sequence of private helpers. Each helper finds its own view in the inflated layout and
 * reads the login state, the account settings and the shared health score singleton. Most helpers
 * first hide or reset their view, then show real data only when the user is logged in and a score
 * exists. Logged-out and no-data states fall back to explanatory texts or default images, and
 * every resume also reports a home screen view.
 */
package ch.ergon.feature.healthscore.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.core.utils.STConstants;
import ch.ergon.core.utils.STLog;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.accountInfo.entity.STAccountInfoGender;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.healthscore.entity.STHealthScore;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.healthscore.entity.STHealthScoreValue;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.profileimage.storage.STProfileImageManager;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;

import com.quentiq.tracker.R;

import java.io.IOException;
import java.util.Calendar;

public class STHealthScoreFrontScreenFragment1 extends STHealthScoreFrontScreenFragmentAbstract {

    /**
     * These placeholders are substituted with plain String.replace into the greeting and countdown
     * string resources, so each must appear literally in those texts to be filled in.
     */
    private static final String HOUR_KEY = "$hours";
    private static final String DAY_KEY = "$day";
    private static final String USER_NAME_KEY = "$userName";
    /**
     * Corner radius handed to the rounded-corner helper when the profile image is shown.
     */
    private static final int ROUNDED_CORNER_PIXEL = 4;


    /**
     * Factory Method to create a new instance and set fragment arguments.
     */
    public static STHealthScoreFrontScreenFragment1 newInstance(String title) {
        STHealthScoreFrontScreenFragment1 pageFragment = new STHealthScoreFrontScreenFragment1();
        Bundle bundle = new Bundle();
        // Stored under the literal key "title", the same value as KEY_TITLE in the base class.
        bundle.putString("title", title);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up a login change, a new score or a new profile image
        // that arrived while the page was hidden.
        updateGUI();

        //Webtrends
        STWebtrendsHelper.onScreenView(STScreenViewEvent.HOME_SCREEN, null, null);
    }

    /**
     * Inflated without a parent, so the layout root's own layout parameters are not resolved
     * against the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.health_score_front_screen1, null);
        return view;
    }

    @Override
    public void updateGUI() {
        // The base type lets callers invoke updateGUI at any time, and every helper below
        // dereferences getView() unchecked, so this guard is needed whenever the view is not yet
        // created or already destroyed.
        if (this.getView() != null) {
            updateName();
            updateLogoutInfo();
            updateImage();
            updateCompletionLevel();
            updateTrendImage();
            updateMainScore();
            updateCountDown();
            updateScoreBackgroundColor();
        }
    }

    @Override
    public void resetGUI() {
    }

    private void updateScoreBackgroundColor() {
        LinearLayout layout = (LinearLayout) this.getView().findViewById(R.id.healthscore_front_screen_score_layout);
        // A user who has never logged in also gets the normal background; only someone who logged
        // in before and is now logged out sees the logged-out variant.
        if (STLoginManager.getInstance().isUserLoggedIn() || STLoginManager.getInstance().userHasNeverLoggedIn()) {
            layout.setBackgroundResource(R.drawable.health_score_screen1_health_score_background);
        } else {
            layout.setBackgroundResource(R.drawable.health_score_screen1_health_score_background_logged_out);
        }
    }

    private void updateImage() {

        final ImageView imageView = (ImageView) this.getView().findViewById(R.id.healthscore_front_screen_avatar_image);

        byte[] imageAsBytes;
        try {
            // A failed load throws IOException and falls back to the gender default avatar. Bytes
            // that are not an image make decodeByteArray return null, which leads to the same
            // default.
            imageAsBytes = STProfileImageManager.getInstance(getActivity()).load();
            Bitmap bMap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            if (bMap != null) {
                STLog.d("Image is not null");
                imageView.setImageBitmap(STGUIUtils.getRoundedCornerBitmap(bMap, ROUNDED_CORNER_PIXEL));
            } else {
                STLog.d("Image is null");
                imageView.setImageResource(getDefaultAvatarDrawableId());
            }
        } catch (IOException e) {
            imageView.setImageResource(getDefaultAvatarDrawableId());
        }
    }

    private void updateName() {
        TextView name = (TextView) this.getView().findViewById(R.id.front_screen_greeting);

        String userName = STAccountInfoSettings.getInstance(getActivity()).getFirstName();

        // Starts with the greeting filled with the default user label, then replaces it when a
        // first name is stored. An empty first name is used as is, leaving nothing where the name
        // would be.
        String newName = getString(R.string.health_score_front_screen_greeting).replace(USER_NAME_KEY,
                  getString(R.string.health_score_front_screen_greeting_default_user));

        if (userName != null) {
            newName = getString(R.string.health_score_front_screen_greeting).replace(USER_NAME_KEY, userName);
        }
        name.setText(newName);
    }

    private void updateLogoutInfo() {
        TextView loggedOut = (TextView) this.getView().findViewById(R.id.front_screen_score_text_loggedout);

        // A logged-in user without a score sees the missing-data hint, and a logged-out user sees
        // the logged-out title. Only a logged-in user with a score has the line removed.
        if (STLoginManager.getInstance().isUserLoggedIn()) {
            STHealthScore healthScore = STHealthScoreManager.getInstance().getHealthScore();
            if (healthScore != null) {
                loggedOut.setVisibility(View.GONE);
            } else {
                loggedOut.setText(R.string.health_score_count_down_missing_extra);
                loggedOut.setVisibility(View.VISIBLE);
            }
        } else {
            loggedOut.setText(R.string.qhs_home_loggedOutTitle);
            loggedOut.setVisibility(View.VISIBLE);
        }
    }

    private void updateCompletionLevel() {
        int completionLevel = STAccountInfoSettings.getInstance(getActivity()).getCompletionLevel();
        TextView completionLevelText = (TextView) this.getView().findViewById(R.id.healthscore_front_level_circle);

        // A level of zero or below, or a logged-out user, hides the badge with INVISIBLE, so it
        // keeps its space in the layout.
        if (completionLevel > 0 && STLoginManager.getInstance().isUserLoggedIn()) {
            String completionLevelStr = String.valueOf(completionLevel);
            completionLevelText.setText(completionLevelStr);
            completionLevelText.setVisibility(View.VISIBLE);
        } else {
            completionLevelText.setVisibility(View.INVISIBLE);
        }
    }

    private void updateTrendImage() {
        STHealthScore healthScore = STHealthScoreManager.getInstance().getHealthScore();
        ImageView trendImg = (ImageView) this.getView().findViewById(R.id.healthscore_front_trend_circle);

        // Hidden first so the arrow stays hidden when there is no score, no overall value, or no
        // login.
        trendImg.setVisibility(View.INVISIBLE);

        if (healthScore != null && STLoginManager.getInstance().isUserLoggedIn()) {

            STHealthScoreValue value = healthScore.getHealthScore(STHealthScoreType.healthscore);
            if (value != null) {
                // Only a trend of exactly -1 gets the down arrow; 0, 1 or any other value shows
                // the up arrow.
                if (value.getTrend() == -1) {
                    trendImg.setImageResource(R.drawable.health_score_trend_negative);
                } else {
                    trendImg.setImageResource(R.drawable.health_score_trend_positive);
                }
                trendImg.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateMainScore() {
        TextView score = (TextView) this.getView().findViewById(R.id.front_screen_score_text);
        STHealthScore healthScore = STHealthScoreManager.getInstance().getHealthScore();

        score.setVisibility(View.GONE);

        if (healthScore != null && STLoginManager.getInstance().isUserLoggedIn()) {

            String valueStr = "";
            STHealthScoreValue value = healthScore.getHealthScore(STHealthScoreType.healthscore);
            if (value != null) {
                // The display value is truncated to an int, e.g. 72.9 shows "72". A value that
                // truncates to 0 or less, or a missing overall value, leaves the text empty while
                // the view still becomes visible.
                if (value.getDisplayValue().intValue() > 0) {
                    valueStr = String.valueOf(value.getDisplayValue().intValue());
                }
            }
            score.setText(valueStr);
            score.setVisibility(View.VISIBLE);
        }
    }

    private void updateCountDown() {
        TextView countDown = (TextView) this.getView().findViewById(R.id.front_screen_count_down);
        ImageView countDownImage = (ImageView) this.getView().findViewById(R.id.healthscore_front_screen_count_down_clock);

        // The clock icon starts hidden and is turned on only in the data branch. A logged-out user
        // gets the explanation text, and a logged-in user without a score gets an empty text.
        countDownImage.setVisibility(View.GONE);

        STHealthScore healthScore = STHealthScoreManager.getInstance().getHealthScore();

        if (STLoginManager.getInstance().isUserLoggedIn()) {
            if (healthScore != null) {
                updateCountDownTextWithData(countDown, countDownImage, healthScore);
            } else {
                countDown.setText(null);
            }
        } else {
            countDown.setText(R.string.qhs_home_loggedOutExplanation);
        }
    }

    /**
     * Computes the seconds left until the deadline and picks one of three texts. Every branch
     * shows the clock icon, but only the first branch also makes the text view visible; the others
     * keep its current visibility.
     */
    private void updateCountDownTextWithData(TextView countDown, ImageView countDownImage, STHealthScore healthScore) {
        int time = healthScore.getActivityDeadline();

        // Current time in seconds
        long currentTime = STUtils.getTimeInSeconds(Calendar.getInstance().getTimeInMillis());

        // A positive difference means the deadline is still ahead; e.g. a deadline 1000 s from now
        // gives 1000, which falls into the under-one-hour branch.
        final int timeDiff = time - (int) currentTime;
        // At least one hour left shows days and hours, e.g. 90000 s gives 1 day and 90000 - 86400
        // = 3600 s, i.e. 1 hour.
        if (timeDiff >= STConstants.SECONDS_IN_HOUR) {
            int days = STUtils.getDaysInSeconds(timeDiff);
            String daysStr = String.valueOf(days);
            // Hours come only from the remainder after the whole days are removed, so days and
            // hours never count the same seconds twice.
            int hours = STUtils.getHoursInSeconds(timeDiff - days * STConstants.SECONDS_IN_DAY);
            String hoursStr = String.valueOf(hours);
            // Both placeholders are replaced in the same template, the day first and then the
            // hours.
            String countDownText = getString(R.string.health_score_count_down_text).replace(DAY_KEY,
                      daysStr).replace(HOUR_KEY, hoursStr);

            countDown.setText(countDownText);
            countDown.setVisibility(View.VISIBLE);
            countDownImage.setVisibility(View.VISIBLE);

        } else if (timeDiff > 0 && timeDiff < STConstants.SECONDS_IN_HOUR) { // Negative: less than a hour remaining
            // Anything from one second up to just under an hour shows this short-time text instead
            // of a day and hour count.
            countDown.setText(R.string.qhs_home_countdown_negative);
            countDownImage.setVisibility(View.VISIBLE);
        } else {
            // Covers a deadline already passed or equal to now.
            countDown.setText(R.string.health_score_count_down_negative);
            countDownImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Female and male each map to their own large default avatar; every other gender value falls
     * to the genderless one.
     */
    private int getDefaultAvatarDrawableId() {
        STAccountInfoGender gender = STAccountInfoSettings.getInstance(getActivity().getApplicationContext()).getGender();
        int drawableId;
        switch (gender) {
        case FEMALE:
            drawableId = R.drawable.default_female_large;
            break;

        case MALE:
            drawableId = R.drawable.default_male_large;
            break;

        default:
            drawableId = R.drawable.default_genderless_large;
            break;
        }
        return drawableId;
    }
}
