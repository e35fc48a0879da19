/*
 * Builds the Me home page. onCreateView sets the title, embeds the health score page as a child
 * fragment and fills a list with every entry of the nested enum, whose click handler maps each
 * entry to the start method of its screen. Each resume runs a health score task whose success
 * tells the embedded page to refresh. The score page field is assigned in onCreateView, which the
 * fragment lifecycle runs before onResume, so the success callback finds it set.
 */
package ch.ergon.feature.healthscore.newgui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import ch.ergon.STApplication;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.achievements.gui.STAchievementsActivity;
import ch.ergon.feature.healthscore.communication.STGetHealthScoreTask;
import ch.ergon.feature.healthscore.entity.STHealthScore;
import ch.ergon.feature.healthscore.gui.STHealthScoreFrontScreenFragment1;
import ch.ergon.feature.healthscore.newgui.activities.STEmotionsDailyActivity;
import ch.ergon.feature.healthscore.newgui.activities.STLast7DaysActivity;
import ch.ergon.feature.healthscore.newgui.activities.STMeHealthScoreActivity;
import ch.ergon.feature.healthscore.newgui.activities.STMyBodyOverviewActivity;
import ch.ergon.feature.healthscore.newgui.activities.STNewDailyStepsActivity;
import ch.ergon.feature.healthscore.newgui.activities.STNutritionDailyActivity;
import ch.ergon.feature.healthscore.newgui.activities.STProfileActivity;
import ch.ergon.feature.healthscore.newgui.activities.STStressOverviewActivity;
import ch.ergon.feature.healthscore.newgui.adapters.STMeSubDirsListAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.quentiq.tracker.R;

/**
 * The "Me" home page: the read-me banner, the user's health score and the list of the user's own
 * screens.
 */
public class STMeMainFragment extends SherlockFragment {

    /**
     * Kept so the resume task's success callback refreshes the same page that was placed in the
     * holder.
     */
    private STHealthScoreFrontScreenFragment1 healthScorePage;

    /**
     * Entries of the Me list, each with a title and icon resource.
     */
    public enum MeSubDirs {
        /**
         * Declaration order is the order of the list rows, since the adapter is filled from
         * values(); a new constant also needs a case in the click switch, or its row does nothing
         * when tapped.
         */
        HEALTHSCORE(R.string.healthscore_title, R.drawable.tour_hs_icon), LAST_7_DAYS(R.string.me_last7days_title, R.drawable.last7days_duration_icon), PROFILE(
                R.string.me_profile_title, R.drawable.me_profile_icon), ACHIEVEMENTS(R.string.navigation_me_achievements, R.drawable.me_achievement_icon), DAILY_STEPS(
                R.string.navigation_me_dailysteps_title, R.drawable.daily_steps_large), FEELINGS(R.string.navigation_me_my_feelings, R.drawable.emotions_large), NUTRITION(
                R.string.navigation_me_nutrition_coach, R.drawable.nutrition_large), MY_BODY(R.string.navigation_me_my_body, R.drawable.mybody_large), STRESS(
                R.string.navigation_activities_stress_level, R.drawable.stress_level_large);

        private int dirTitleId;
        private int dirIconId;

        private MeSubDirs(int dirTitle, int dirIcon) {
            this.dirTitleId = dirTitle;
            this.dirIconId = dirIcon;
        }

        /**
         * Looked up through the application context on each call rather than stored when the enum
         * is created.
         */
        public String getTitle() {
            return STApplication.getAppContext().getResources().getString(dirTitleId);
        }

        public Drawable getIcon() {
            return STApplication.getAppContext().getResources().getDrawable(dirIconId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getSherlockActivity().getSupportActionBar().setTitle(R.string.navigation_title_me);
        View root = inflater.inflate(R.layout.me_main_fragment, null);
        healthScorePage = STHealthScoreFrontScreenFragment1.newInstance(getString(R.string.healthscore_title));
        // Using replace rather than add keeps a single score page in the holder when the view is
        // created again.
        getChildFragmentManager().beginTransaction().replace(R.id.me_health_score_holder, healthScorePage).commit();
        final STMeSubDirsListAdapter adapter = new STMeSubDirsListAdapter(getActivity(), R.layout.me_subdirs_list_item);
        adapter.addAll(MeSubDirs.values());
        ListView list = (ListView) root.findViewById(R.id.me_subdirs_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The switch goes by enum constant, not by position, so reordering the constants
                // changes the rows without breaking the mapping.
                switch (adapter.getItem(position)) {
                    case HEALTHSCORE:
                        STMeHealthScoreActivity.start(getActivity());
                        break;
                    case LAST_7_DAYS:
                        STLast7DaysActivity.start(getActivity());
                        break;
                    case PROFILE:
                        STProfileActivity.start(getActivity());
                        break;
                    case ACHIEVEMENTS:
                        STAchievementsActivity.start(getActivity());
                        break;
                    case DAILY_STEPS:
                        STNewDailyStepsActivity.start(getActivity());
                        break;
                    case FEELINGS:
                        STEmotionsDailyActivity.start(getActivity());
                        break;
                    case NUTRITION:
                        STNutritionDailyActivity.start(getActivity());
                        break;
                    case MY_BODY:
                        STMyBodyOverviewActivity.start(getActivity());
                        break;
                    case STRESS:
                        STStressOverviewActivity.start(getActivity());
                        break;
                }
            }
        });
        return root;
    }

    /**
     * Loads the health score; the score page shows it once it is stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from any of the listed screens loads the score again;
        // failures go to the common web error listener of the hosting activity.
        new STGetHealthScoreTask(getActivity(), new STObservableAsyncTask.TaskSuccessListener<STHealthScore>() {
            @Override
            public void onTaskSuccess(STHealthScore result) {
                healthScorePage.updateGUI();
            }
        }, STErrorHandleUtils.getCommonWebErrorListener(getActivity()), null).execute();
    }
}
