/*
 * Displays one health score as a row with an icon, a title, a "value/max" text, a trend marker and
 * a horizontal bar. The bar's fill is set by resizing an overlay image. setHealthScoreValue stores
 * the value, and populate pulls the icon, title, colors and bar background from
 * STHealthScoreResourceFactory before sizing the bar. setMaxWidth stores the full bar width and
 * sizes the bar again. Both paths read healthScoreValue, so it must be set before setMaxWidth is
 * called. Until setMaxWidth runs, maxWidth is 0 and so the overlay width is 0.
 */
package ch.ergon.feature.healthscore.gui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.healthscore.entity.STHealthScoreValue;
import ch.ergon.feature.healthscore.gui.STHealthScoreResourceFactory;

import com.quentiq.tracker.R;

/**
 * Custom view for the bar health score item.
 */
public class STHealthScoreBarView extends LinearLayout {

    private static final double OVERLAY_FULL = 1;
    private static final double OVERLAY_EMPTY = 0;

    /** High value under 100% */
    private static final double OVERLAY_CONFLICT_LIMIT_MAX = 0.9;
    /** Low value, just above 0% */
    private static final double OVERLAY_CONFLICT_LIMIT_MIN = 0.1;

    /**
     * Positional integer format. For example, a display value of 37 and a maximum of 100 give
     * "37/100". Both values are truncated with intValue before formatting.
     */
    private static final String SCORE_VALUE_FORMAT = "%1$d/%2$d";

    private ImageView scoreIcon;

    private TextView scoreTitle;

    private TextView scoreValue;

    private ImageView trend;

    private ImageView barView;

    private ImageView barOverlayView;

    private STHealthScoreValue healthScoreValue;

    private int maxWidth;

    public STHealthScoreBarView(Context context) {
        this(context, null);
    }

    public STHealthScoreBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated into this view before init, because findViewById only finds
        // children that are already attached.
        inflate(getContext(), R.layout.health_score_bar_score, this);
        init();
    }

    public void setHealthScoreValue(STHealthScoreValue healthScoreValue) {
        this.healthScoreValue = healthScoreValue;
        populate();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        updateProgressBar();
    }

    public void setScoreIcon(int scoreIconResourceId) {
        scoreIcon.setImageResource(scoreIconResourceId);
    }

    public void setScoreTitleText(String scoreText) {
        scoreTitle.setText(scoreText);
    }

    public void setScoreValueText(String scoreValueText) {
        scoreValue.setText(scoreValueText);
    }

    public void updateTrend(int scoreTrendValue) {
        // -1 marks a negative trend
        if (scoreTrendValue == -1) {
            trend.setBackgroundResource(R.drawable.health_score_progress_trend_negative_background);
            trend.setImageResource(R.drawable.health_score_trend_negative_progress);
            trend.setVisibility(VISIBLE);
        } else {
            // Any value other than -1, including 0, shows the positive marker.
            trend.setBackgroundResource(R.drawable.health_score_progress_trend_positive_background);
            trend.setImageResource(R.drawable.health_score_trend_positive_progress);
            trend.setVisibility(VISIBLE);
        }
    }

    private void init() {
        scoreIcon = (ImageView) findViewById(R.id.healthscore_front_score_icon);
        scoreTitle = (TextView) findViewById(R.id.healthscore_bar_score_title);
        scoreValue = (TextView) findViewById(R.id.health_score_text);
        trend = (ImageView) findViewById(R.id.healthscore_third_screen_trend_circle);
        barView = (ImageView) findViewById(R.id.healthscore_score_bar);
        barOverlayView = (ImageView) findViewById(R.id.healthscore_score_bar_overlay);
    }

    private void populate() {
        // getType yields the type's name, which valueOf turns into the enum constant. A name with
        // no matching constant throws IllegalArgumentException.
        STHealthScoreType scoretype = STHealthScoreType.valueOf(healthScoreValue.getType());

        // Updates score icon.
        int scoreIconResourceId = STHealthScoreResourceFactory.getScoreIconResourceId(scoretype);
        setScoreIcon(scoreIconResourceId);

        // Updates score title.
        String scoreText = getContext().getString(STHealthScoreResourceFactory.getTitleStringResource(scoretype));
        setScoreTitleText(scoreText);

        // Updates score value.
        String scoreValueText = String.format(SCORE_VALUE_FORMAT, healthScoreValue.getDisplayValue().intValue(), healthScoreValue
                .getMaxDisplayValue().intValue());
        setScoreValueText(scoreValueText);

        // Updates trend view.
        if (STHealthScoreManager.getInstance().hasScore(scoretype)) {
            updateTrend(healthScoreValue.getTrend());
        }

        updateProgressBarColor(scoretype);

        // Updates score bar.
        updateProgressBar();
    }

    private void updateProgressBar() {
        // Worked example with maxWidth 200. A score of 95/100 gives 0.95, which is clamped to 0.9,
        // so the overlay is 200 - 180 = 20 wide. A score of 3/100 gives 0.03, which is raised to
        // 0.1, so the overlay is 180 wide. A score of 0/100, or a maximum of 0, leaves the
        // fraction at 0 and the overlay at 200.
        double percentageToShow = OVERLAY_EMPTY;
        if (healthScoreValue.getMaxDisplayValue() > OVERLAY_EMPTY) {
            percentageToShow = healthScoreValue.getDisplayValue() / healthScoreValue.getMaxDisplayValue();
        }

        // If the displayed value is between 0 and 100 it will be shown also
        // as between 0 and 100.
        if (percentageToShow > OVERLAY_CONFLICT_LIMIT_MAX && percentageToShow < OVERLAY_FULL) {
            // Only values strictly between 0.9 and 1 are clamped down, and only values strictly
            // between 0 and 0.1 are raised. Exactly 0, exactly 1 and anything above 1 pass through
            // unchanged.
            percentageToShow = OVERLAY_CONFLICT_LIMIT_MAX;
        }
        if (percentageToShow < OVERLAY_CONFLICT_LIMIT_MIN && percentageToShow > OVERLAY_EMPTY) {
            percentageToShow = OVERLAY_CONFLICT_LIMIT_MIN;
        }

        Double newSize = maxWidth * percentageToShow;
        // The overlay takes the width not covered by the score. Because intValue truncates the
        // filled part, the overlay can come out up to one pixel wider.
        barOverlayView.getLayoutParams().width = maxWidth - newSize.intValue();
    }

    private void updateProgressBarColor(STHealthScoreType healthScoretype) {
        barView.setBackgroundResource(STHealthScoreResourceFactory.getBarBackgroundResource(healthScoretype));

        // The factory returns color resource ids, so they are resolved to color values here before
        // being set on the text.
        this.scoreValue.setTextColor(getResources().getColor(STHealthScoreResourceFactory.getScoreValueColor(healthScoretype)));
        this.scoreTitle.setTextColor(getResources().getColor(STHealthScoreResourceFactory.getScoreTitleColor(healthScoretype)));
    }
}
