package ch.ergon.feature.healthscore.newgui.controls.last7days;

import ch.ergon.feature.activity.STActivity;

/**
 * An activity with the time spent on it in the last 7 days.
 */
public interface ILast7DaysActivityItem {

	STActivity getActivity();

	/**
	 * Total time in seconds, which the activities section shows as hours and minutes.
	 */
	long getTotalTimeSec();
}
