/*
 * Renders the third home page: a vertical list of bars, one per category that is enabled and has
 * complete data. On resume, updateGUI clears the container and builds a new bar view for each
 * category from the current health score. Each bar is sized against the screen width. While there
 * is no main score or no view, nothing is rebuilt and earlier bars stay in place. Every resume
 * also reports an activities breakdown screen view.
 */
package ch.ergon.feature.healthscore.gui;

import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.ergon.feature.healthscore.entity.STHealthScore;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.healthscore.entity.STHealthScoreValue;
import ch.ergon.feature.healthscore.gui.custom.STHealthScoreBarView;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;

import com.quentiq.tracker.R;

public class STHealthScoreFrontScreenFragment3 extends STHealthScoreFrontScreenFragmentAbstract {

    public static STHealthScoreFrontScreenFragment3 newInstance(String title) {
        STHealthScoreFrontScreenFragment3 pageFragment = new STHealthScoreFrontScreenFragment3();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.health_score_front_screen3, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateGUI();

        //Webtrends
        STWebtrendsHelper.onScreenView(STScreenViewEvent.ACTIVITIES_BREAKDOWN, null, null);
    }

    @Override
    public void updateGUI() {
        View contentView = this.getView();
        if (contentView != null && STHealthScoreManager.getInstance().hasMainScore()) {
            // Every call rebuilds the list from scratch, and removing the old children first keeps
            // repeated resumes from stacking duplicate bars.
            ViewGroup hsContainer = (ViewGroup) contentView.findViewById(R.id.container);

            // Clear existing views
            hsContainer.removeAllViews();

            STHealthScore mainScore = STHealthScoreManager.getInstance().getHealthScore();
            STHealthScoreValue workoutsScore = mainScore.getHealthScore(STHealthScoreType.workouts);
            STHealthScoreValue nutritionScore = mainScore.getHealthScore(STHealthScoreType.nutrition);
            STHealthScoreValue dailyStepsScore = mainScore.getHealthScore(STHealthScoreType.dailySteps);
            STHealthScoreValue sleepScore = mainScore.getHealthScore(STHealthScoreType.sleep);
            STHealthScoreValue weightScore = mainScore.getHealthScore(STHealthScoreType.weightManagement);
            STHealthScoreValue smokingScore = mainScore.getHealthScore(STHealthScoreType.smokingCessation);
            STHealthScoreValue stressScore = mainScore.getHealthScore(STHealthScoreType.stress);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // The full display width in pixels is given to each bar as its maximum width.
            int maxWidth = display.getWidth(); // deprecated

            // The order of these calls, not the order of the lookups above, sets the top-to-bottom
            // order: workouts, nutrition, stress, daily steps, sleep, weight, smoking.
            addScoreView(hsContainer, workoutsScore, maxWidth);
            addScoreView(hsContainer, nutritionScore, maxWidth);
            addScoreView(hsContainer, stressScore, maxWidth);
            addScoreView(hsContainer, dailyStepsScore, maxWidth);
            addScoreView(hsContainer, sleepScore, maxWidth);
            addScoreView(hsContainer, weightScore, maxWidth);
            addScoreView(hsContainer, smokingScore, maxWidth);
        }
    }

    /**
     * Sets the score icon image inside the given row layout from a resource id.
     */
    public void updateScoreIcon(int resourceID, LinearLayout layout){
        ImageView scoreIcon = (ImageView) layout.findViewById(R.id.healthscore_front_score_icon);
        scoreIcon.setImageResource(resourceID);
    }

    /**
     * Leaves the current bars in place; only updateGUI replaces them.
     */
    @Override
    public void resetGUI() {
    }

    private void addScoreView(ViewGroup view, STHealthScoreValue scoreValue, int maxWidth) {

        // A category that fails the check adds no view at all, so the list gets shorter instead of
        // showing gaps.
        if(shouldShowScore(scoreValue)) {
            STHealthScoreBarView scoreView = new STHealthScoreBarView(getActivity());
            scoreView.setHealthScoreValue(scoreValue);
            scoreView.setMaxWidth(maxWidth);
            view.addView(scoreView);
        }
    }

    private boolean shouldShowScore(STHealthScoreValue score) {
        // A category is shown only when enabled and with a missing count of exactly zero; any
        // other count hides it.
        return score.getEnabled() && (score.getMissing() == 0);
    }
}
