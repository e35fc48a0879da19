/*
 * Shows weekly workout durations as hours and minutes through STUtils.getDurationHHmm, passing "h"
 * as its suffix argument.
 */
package ch.ergon.feature.healthscore.entity.last7days;

import ch.ergon.STApplication;
import ch.ergon.core.utils.STUtils;

import com.quentiq.tracker.R;

public class STLast7daysWorkoutDuration extends STLast7DaysTwoWeekStat {
	
	public STLast7daysWorkoutDuration(STTwoWeekStat twoWeekStat) {
		super(twoWeekStat);
	}

	@Override
	public String getTitle() {
		return STApplication.getAppContext().getString(R.string.me_last7days_workout_duration_title);
	}

	@Override
	public int getIconDrawable() {
		return R.drawable.last7days_duration_icon;
	}

	@Override
	public String getValueLastWeekText() {
		// The cast to long drops any fractional part before formatting.
		return STUtils.getDurationHHmm((long)getLastWeek(), "h");
	}

	@Override
	public String getValueThisWeekText() {
		return STUtils.getDurationHHmm((long)getThisWeek(), "h");
	}
}
