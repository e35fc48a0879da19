/*
 * Pairs an activity with the total seconds spent on it during the week, as one entry in the
 * favourite-activities list that STWeeklyStats.parse builds.
 */
package ch.ergon.feature.healthscore.entity.last7days;

import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.healthscore.newgui.controls.last7days.ILast7DaysActivityItem;

public class STLast7DaysActivityDuration implements ILast7DaysActivityItem {
	private STActivity activity;
	private long totalTimeSec;

	public STLast7DaysActivityDuration(STActivity activity, long durationSeconds) {
		this.activity = activity;
		this.totalTimeSec = durationSeconds;
	}

	public STActivity getActivity() {
		return activity;
	}

	public long getTotalTimeSec() {
		return totalTimeSec;
	}
}
