/*
 * Maps each health score type to the Android resource ids used to draw its row: a small icon, a
 * title string, a progress bar background and two text colors. Each static method switches over
 * the same seven types (workouts, nutrition, dailySteps, smokingCessation, weightManagement,
 * stress, sleep). Any other constant, such as emotions, falls to the default branch and gets -1,
 * which is not a real resource. The methods hold no state and can be called in any order. A null
 * type makes the enum switch throw NullPointerException before any branch runs.
 */
package ch.ergon.feature.healthscore.gui;

import ch.ergon.feature.healthscore.entity.STHealthScoreType;

import com.quentiq.tracker.R;

/**
 * Provide mappings for Health score view elements to resources.
 * 
 */
public final class STHealthScoreResourceFactory {

    /**
     * Returns small icon resource id for the specified score type.
     * 
     * @param type
     * @return drawable id
     */
    public static int getScoreIconResourceId(STHealthScoreType type) {
        // -1 marks a type with no icon. Nothing here checks for it, so a caller that needs a real
        // drawable must pass one of the seven listed types.
        int scoreIconResourceId = -1;

        switch (type) {
        case workouts:
            scoreIconResourceId = R.drawable.health_score_workouts_icon;
            break;
        case nutrition:
            scoreIconResourceId = R.drawable.health_score_nutrition_icon;
            break;
        case dailySteps:
            scoreIconResourceId = R.drawable.health_score_dailysteps_icon;
            break;
        case smokingCessation:
            scoreIconResourceId = R.drawable.health_score_smokingcessation_icon;
            break;
        case weightManagement:
            scoreIconResourceId = R.drawable.health_score_weightmanagement_icon;
            break;
        case stress:
            scoreIconResourceId = R.drawable.health_score_stress_icon;
            break;
        case sleep:
            scoreIconResourceId = R.drawable.health_score_sleep_icon;
            break;
        // Every unlisted constant lands here and leaves the result at -1.
        default:
            break;
        }

        return scoreIconResourceId;
    }

    /**
     * Returns string resource id for the score title.
     * 
     * @param type
     *            score type
     * @return string resource id
     */
    public static int getTitleStringResource(STHealthScoreType type) {
        // Same -1 sentinel. STHealthScoreBarView passes this result straight to Context.getString,
        // which throws Resources.NotFoundException for an id that does not exist, so that caller
        // needs a listed type.
        int scoreTitleResourceId = -1;

        switch (type) {
        case workouts:
            scoreTitleResourceId = R.string.healthscore_item_workouts;
            break;
        case nutrition:
            scoreTitleResourceId = R.string.healthscore_item_nutrition;
            break;
        case dailySteps:
            scoreTitleResourceId = R.string.healthscore_item_dailySteps;
            break;
        case smokingCessation:
            scoreTitleResourceId = R.string.healthscore_item_smokingCessation;
            break;
        case weightManagement:
            scoreTitleResourceId = R.string.healthscore_item_weightManagement;
            break;
        case stress:
            scoreTitleResourceId = R.string.healthscore_item_stress;
            break;
        case sleep:
            scoreTitleResourceId = R.string.healthscore_item_sleep;
            break;
        default:
            break;
        }

        return scoreTitleResourceId;
    }

    /**
     * Returns drawable id for the score bar.
     * 
     * @param type
     * @return drawable id
     */
    public static int getBarBackgroundResource(STHealthScoreType type) {
        // The drawable returned here is set as the background of the bar image in the bar view.
        // There is one per listed type, and -1 otherwise.
        int backgroundResourceId = -1;

        switch (type) {
        case workouts:
            backgroundResourceId = R.drawable.health_score_progress_bar_workout_background;
            break;
        case nutrition:
            backgroundResourceId = R.drawable.health_score_progress_bar_nutrition_background;
            break;
        case dailySteps:
            backgroundResourceId = R.drawable.health_score_progress_bar_daily_steps_background;
            break;
        case smokingCessation:
            backgroundResourceId = R.drawable.health_score_progress_bar_smoking_cessation_background;
            break;
        case weightManagement:
            backgroundResourceId = R.drawable.health_score_progress_bar_weight_management_background;
            break;
        case stress:
            backgroundResourceId = R.drawable.health_score_progress_bar_stress_background;
            break;
        case sleep:
            backgroundResourceId = R.drawable.health_score_progress_bar_sleep_background;
            break;
        default:
            break;
        }

        return backgroundResourceId;
    }

    /**
     * Returns color resource id for the score value.
     * 
     * @param type
     * @return color resource id
     */
    public static int getScoreValueColor(STHealthScoreType type) {
        // These are R.color ids, not resolved colors. The bar view turns them into color values
        // with Resources.getColor before applying them to text.
        int color = -1;

        switch (type) {
        case workouts:
            color = R.color.healthscore_progress_bar_workout_text;
            break;
        case nutrition:
            color = R.color.healthscore_progress_bar_nutrition_text;
            break;
        case dailySteps:
            color = R.color.healthscore_progress_bar_daily_steps_text;
            break;
        case smokingCessation:
            color = R.color.healthscore_progress_bar_smoking_cessation_text;
            break;
        case weightManagement:
            color = R.color.healthscore_progress_bar_weight_management_text;
            break;
        case stress:
            color = R.color.healthscore_progress_bar_stress_text;
            break;
        case sleep:
            color = R.color.healthscore_progress_bar_sleep_text;
            break;
        default:
            break;
        }

        return color;
    }

    /**
     * Returns color resource id for the score title.
     * 
     * @param type
     * @return color resource id
     */
    public static int getScoreTitleColor(STHealthScoreType type) {
        // Maps every listed type to exactly the same color id as getScoreValueColor, so the title
        // and value text of a row share one color. Changing one mapping without the other gives
        // them different colors.
        int color = -1;

        switch (type) {
        case workouts:
            color = R.color.healthscore_progress_bar_workout_text;
            break;
        case nutrition:
            color = R.color.healthscore_progress_bar_nutrition_text;
            break;
        case dailySteps:
            color = R.color.healthscore_progress_bar_daily_steps_text;
            break;
        case smokingCessation:
            color = R.color.healthscore_progress_bar_smoking_cessation_text;
            break;
        case weightManagement:
            color = R.color.healthscore_progress_bar_weight_management_text;
            break;
        case stress:
            color = R.color.healthscore_progress_bar_stress_text;
            break;
        case sleep:
            color = R.color.healthscore_progress_bar_sleep_text;
            break;
        default:
            break;
        }

        return color;
    }
}
