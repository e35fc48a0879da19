/*
 * Shows weekly step counts in the last-7-days view. Values and trend come from the base class;
 * this class adds the title, the icon and whole-number text.
 */
package ch.ergon.feature.healthscore.entity.last7days;

import ch.ergon.STApplication;

import com.quentiq.tracker.R;

public class STLast7DaysDailySteps extends STLast7DaysTwoWeekStat {
	/**
	 * Rounds to no decimals, so 8432.6 is shown as "8433".
	 */
	private static final String NO_AFTER_COMMA_FORMAT = "%1$.0f";
	
	public STLast7DaysDailySteps(STTwoWeekStat twoWeekStat) {
		super(twoWeekStat);
	}

	@Override
	public String getTitle() {
		return STApplication.getAppContext().getString(R.string.me_last7days_daily_steps_title);
	}

	@Override
	public int getIconDrawable() {
		return R.drawable.last7days_daily_steps_icon;
	}

	@Override
	public String getValueLastWeekText() {
		return String.format(NO_AFTER_COMMA_FORMAT, getLastWeek());
	}

	@Override
	public String getValueThisWeekText() {
		return String.format(NO_AFTER_COMMA_FORMAT, getThisWeek());
	}
}
