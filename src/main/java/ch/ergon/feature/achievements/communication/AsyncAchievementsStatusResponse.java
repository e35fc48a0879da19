/*
 * Callback that receives the list of STAchievementStatus items when status processing finishes.
 */
package ch.ergon.feature.achievements.communication;

import java.util.List;

public interface AsyncAchievementsStatusResponse {

	void achievementStatusProcessFinish(final List<STAchievementStatusResponse.STAchievementStatus> achievementStatus);

}
