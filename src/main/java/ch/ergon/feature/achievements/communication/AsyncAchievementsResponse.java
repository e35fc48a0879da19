/*
 * Callback that receives the list of STAchievement items when achievement processing finishes.
 */
package ch.ergon.feature.achievements.communication;

import java.util.List;

public interface AsyncAchievementsResponse {

	void achievementsProcessFinish(final List<STAchivementsResponse.STAchievement> achievements);

}
