/*
 * Renders the second home page: the overall score as a gender silhouette filled up to the score, a
 * detail bar, and a three-entry colour legend. When the user is logged in and the view exists,
 * updateGUI on resume pushes the current score from the shared singleton into both progress-bar
 * views. Otherwise it resets the general bar's cached overlay value, so the next score fully
 * redraws the overlay. Every resume also reports a health score screen view.
 */
package ch.ergon.feature.healthscore.gui;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ergon.feature.healthscore.entity.STHealthScore;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;

import com.quentiq.tracker.R;

public class STHealthScoreFrontScreenFragment2 extends STHealthScoreFrontScreenFragmentAbstract {

    public static STHealthScoreFrontScreenFragment2 newInstance(String title) {
        STHealthScoreFrontScreenFragment2 pageFragment = new STHealthScoreFrontScreenFragment2();
        Bundle bundle = new Bundle();
        // Stored under the same key as KEY_TITLE.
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
        View view = inflater.inflate(R.layout.health_score_front_screen2, null);
        return view;
     }

    @Override
    public void onResume() {
        super.onResume();
        updateGUI();

        //Webtrends
        STWebtrendsHelper.onScreenView(STScreenViewEvent.HEALTH_SCORE, null, null);
    }

    @Override
    public void updateGUI() {
        // A logged-out user or a missing view goes to resetScore, which checks the view again
        // itself.
        if (this.getView() != null && STLoginManager.getInstance().isUserLoggedIn()) {
            updateScore();
            updateLegend();
        } else {
            resetScore();
        }
    }
    
    @Override
    public void resetGUI() {
        resetScore();
    }

    private void updateLegend() {
        // Without an overall score, the legend keeps whatever labels and colours it already shows.
        if (STHealthScoreManager.getInstance().hasScore(STHealthScoreType.healthscore)) {

            LinearLayout legend1 = (LinearLayout) this.getView().findViewById(R.id.health_score_avatar_legend_1);
            LinearLayout legend2 = (LinearLayout) this.getView().findViewById(R.id.health_score_avatar_legend_2);
            LinearLayout legend3 = (LinearLayout) this.getView().findViewById(R.id.health_score_avatar_legend_3);

            updateLegendTextColor(legend1, R.string.healthscore_item_qls, R.color.healthscore_bar_emotion_end);
            updateLegendTextColor(legend2, R.string.healthscore_item_bds, R.color.healthscore_bar_body_end);
            updateLegendTextColor(legend3, R.string.healthscore_item_hrs, R.color.healthscore_bar_activity_end);
        }
    }

    /**
     * Sets the row label and tints its circle. The row must hold a text view and an image whose
     * drawable is a GradientDrawable, or the cast fails.
     */
    private void updateLegendTextColor(LinearLayout layout, int textId, int colorID) {
        TextView text = (TextView) layout.findViewById(R.id.healthscore_bar_score_legend_text);
        text.setText(textId);

        ImageView circle = (ImageView) layout.findViewById(R.id.healthscore_legend_circle);

        // mutate gives this circle its own drawable state, so the new colour does not spread to
        // other views that load the same drawable resource.
        GradientDrawable circleDrawable = (GradientDrawable) circle.getDrawable().mutate();
        circleDrawable.setColor(getResources().getColor(colorID));
    }

    private void updateScore() {

        STHealthScoreDetailsProgressBar details = (STHealthScoreDetailsProgressBar) this.getView().findViewById(R.id.health_score_progress_bar_details);
        STHealthScoreGeneralProgressBar general = (STHealthScoreGeneralProgressBar) this.getView().findViewById(R.id.health_score_progress_bar_general);

        // Both bars receive the same score object. Without an overall score neither bar is
        // touched, and each keeps its previous content.
        if (STHealthScoreManager.getInstance().hasScore(STHealthScoreType.healthscore)) {
            STHealthScore score = STHealthScoreManager.getInstance().getHealthScore();
            details.setScore(score);
            general.setScore(score);
        }

    }

    /**
     * Only clears the general bar's cached overlay value and changes no visible view. The next
     * setScore then rebuilds the overlay even for an unchanged score, unless that score is 0.
     */
    private void resetScore(){
        if( this.getView() != null){
            STHealthScoreGeneralProgressBar layout = (STHealthScoreGeneralProgressBar) this.getView().findViewById(R.id.health_score_progress_bar_general);
            layout.resetScore();    
        }
    }
}
