/*
 * Callback that receives the flat list of STAchievementCategoriesResponce.STAchievementCategory
 * items when processing finishes.
 */
package ch.ergon.feature.achievements.communication;

import java.util.List;

public interface AsyncAchievementCategoriesResponce {
    
    void achievementsCategoriesProcessFinish(final List<STAchievementCategoriesResponce.STAchievementCategory> achievements);
    
}
