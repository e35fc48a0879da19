/*
 * Shows a health score as a vertical bar of three stacked segments (activities, body, emotions)
 * with a labelled balloon for each part. setScore stores the score and recomputes everything at
 * once. Segment heights are fractions of this view's current height, so they come out as zero
 * until the view has been laid out. Nothing is drawn or sized while no score has been set.
 */
package ch.ergon.feature.healthscore.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ergon.feature.healthscore.entity.STHealthScore;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.healthscore.entity.STHealthScoreValue;

import com.quentiq.tracker.R;

public class STHealthScoreDetailsProgressBar extends RelativeLayout {
    /**
     * Stays null until setScore is called; update does nothing while it is null.
     */
    private STHealthScore score = null;

    public STHealthScoreDetailsProgressBar(Context context) {
        super(context);
        init();
    }

    public STHealthScoreDetailsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public STHealthScoreDetailsProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The inflated layout becomes this view's child, so the bar and balloon ids below are found
     * through this view's findViewById.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View childContainer = inflater.inflate(R.layout.health_score_second_screen_score_bar, null);
        addView(childContainer);
    }

    public void setScore(STHealthScore score) {
        this.score = score;
        update();
    }

    private void update() {
        if (score != null) {
            final STHealthScoreValue overalScore = score.getHealthScore(STHealthScoreType.healthscore);
            final STHealthScoreValue emotionScore = score.getHealthScore(STHealthScoreType.emotions);
            final STHealthScoreValue bodyScore = score.getHealthScore(STHealthScoreType.body);
            final STHealthScoreValue activitiesScore = score.getHealthScore(STHealthScoreType.activities);

            // Each part's share of the overall score, scaled to the overall fill level
            final double scale = overalScore.getDisplayValue() / overalScore.getMaxDisplayValue();
            // The overall value cancels out, leaving each part's value divided by the overall
            // maximum. Example: overall 60 of 100 gives scale 0.6, and emotion 20 gives 20 * 0.6 /
            // 60 = 0.2. When the overall value is 0 this is 0/0, which is NaN, and the int cast
            // below turns it into 0.
            final double emotionScale = (emotionScore.getDisplayValue() * scale) / overalScore.getDisplayValue();
            final double bodyScale = (bodyScore.getDisplayValue() * scale) / overalScore.getDisplayValue();
            final double activitiesScale = (activitiesScore.getDisplayValue() * scale) / overalScore.getDisplayValue();

            // Bars are stacked: each height includes the bars below it
            final int activitiesBarHeight = (int) (getHeight() * activitiesScale);
            final int bodyBarHeight = activitiesBarHeight + (int) (getHeight() * bodyScale);
            final int emotionBarHeight = bodyBarHeight + (int) (getHeight() * emotionScale);

            // Balloon texts depend only on the score, not on the computed heights.
            updateBalloon();

            ImageView emotionBar = (ImageView) findViewById(R.id.front_screen2_progress_emotion_bar);
            // The new height is written straight into the view's existing layout params.
            emotionBar.getLayoutParams().height = emotionBarHeight;

            ImageView bodyBar = (ImageView) findViewById(R.id.front_screen2_progress_body_bar);
            bodyBar.getLayoutParams().height = bodyBarHeight;

            ImageView activityBar = (ImageView) findViewById(R.id.front_screen2_progress_activity_bar);
            activityBar.getLayoutParams().height = activitiesBarHeight;
        }
    }

    private void updateBalloon() {
        final LinearLayout balloonEmotions = (LinearLayout) findViewById(R.id.front_screen_box_score_top);
        final LinearLayout balloonBody = (LinearLayout) findViewById(R.id.front_screen_box_score_middle);
        final LinearLayout balloonActivities = (LinearLayout) findViewById(R.id.front_screen_box_score_bottom);

        updateBalloonColorText(balloonEmotions, STHealthScoreType.emotions, R.drawable.health_score_balloon_emotion_background);
        updateBalloonColorText(balloonBody, STHealthScoreType.body, R.drawable.health_score_balloon_body_background);
        updateBalloonColorText(balloonActivities, STHealthScoreType.activities, R.drawable.health_score_balloon_activity_background);
    }

    /**
     * The local called overalScore holds the value for healthScoreType, not the overall score. The
     * overall type shows a bare integer such as 60, and the other types show value/max such as
     * 20/33. Both are truncated with intValue.
     */
    private void updateBalloonColorText(LinearLayout layout, final STHealthScoreType healthScoreType, final int backgroundRes) {
        final STHealthScoreValue overalScore = score.getHealthScore(healthScoreType);

        final TextView text = (TextView) layout.findViewById(R.id.health_score_main_ballon);
        if (healthScoreType == STHealthScoreType.healthscore) {
            String value = String.valueOf(overalScore.getDisplayValue().intValue());
            text.setText(value);
        } else {
            text.setText(overalScore.getDisplayValue().intValue() + "/" + overalScore.getMaxDisplayValue().intValue());
        }
        text.setBackgroundResource(backgroundRes);
    }
}
