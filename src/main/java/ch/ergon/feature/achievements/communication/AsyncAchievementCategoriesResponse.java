/*
 * Same shape as the Responce callback but typed to STAchievementCategoriesResponse's category
 * class, so the two are not interchangeable.
 */
package ch.ergon.feature.achievements.communication;

import java.util.List;

public interface AsyncAchievementCategoriesResponse {
    
    void achievementsCategoriesProcessFinish(final List<STAchievementCategoriesResponse.STAchievementCategory> achievements);
    
}
