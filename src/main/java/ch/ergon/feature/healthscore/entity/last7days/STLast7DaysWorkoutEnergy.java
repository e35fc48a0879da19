/*
 * Shows weekly workout energy as whole kilocalories with the localized energy label. The
 * conversion happens inside the text getters, so the stored values and the trend stay in the
 * original unit.
 */
package ch.ergon.feature.healthscore.entity.last7days;

import ch.ergon.STApplication;

import com.quentiq.tracker.R;

public class STLast7DaysWorkoutEnergy extends STLast7DaysTwoWeekStat {
	/**
	 * Unlike the daily-steps format of the same name, this one also takes the unit label as its
	 * second argument.
	 */
	private static final String NO_AFTER_COMMA_FORMAT = "%1$.0f %2$s";
	
	public STLast7DaysWorkoutEnergy(STTwoWeekStat twoWeekStat) {
		super(twoWeekStat);
	}

	@Override
	public String getTitle() {
		return STApplication.getAppContext().getString(R.string.me_last7days_workout_energy_title);
	}

	@Override
	public int getIconDrawable() {
		return R.drawable.last7days_calories_burned_icon;
	}

	// Values are in joules; 0.0002390057361376673 = 1 / 4184 converts them to kilocalories.
	@Override
	public String getValueLastWeekText() {
		String unitSystemLabel = STApplication.getAppContext().getString(R.string.unit_energy);
		// Example: 2,092,000 J gives exactly 500 and is shown as "500" followed by the label.
		return String.format(NO_AFTER_COMMA_FORMAT, getLastWeek() * 0.0002390057361376673, unitSystemLabel);
	}

	@Override
	public String getValueThisWeekText() {
		String unitSystemLabel = STApplication.getAppContext().getString(R.string.unit_energy);
		return String.format(NO_AFTER_COMMA_FORMAT, getThisWeek() * 0.0002390057361376673, unitSystemLabel);
	}
}
