/*
 * Shows weekly weight change to two decimals with a unit label. Kilograms or pounds are chosen on
 * every call from the user's current unit setting.
 */
package ch.ergon.feature.healthscore.entity.last7days;

import ch.ergon.STApplication;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.settings.STUserSettings;

import com.quentiq.tracker.R;

public class STLast7DaysWeightChange extends STLast7DaysTwoWeekStat {
	private static final String WEIGHT_VALUE_FORMAT = "%1$.2f %2$s";
	
	public STLast7DaysWeightChange(STTwoWeekStat twoWeekStat) {
		super(twoWeekStat);
	}

	@Override
	public String getTitle() {
		return STApplication.getAppContext().getString(R.string.me_last7days_weight_change_title);
	}

	@Override
	public int getIconDrawable() {
		return R.drawable.last7days_weight_changed_icon;
	}

	@Override
	public String getValueLastWeekText() {
		// The kilogram value is narrowed to float before the pound conversion, so the imperial
		// figure carries float precision.
		if (STUserSettings.getUserSettings().getSelectedUnitSystem() == STUserSettings.UnitSystem.imperial) {
			return String.format(WEIGHT_VALUE_FORMAT, STUtils.getLbsFromKg((float)getLastWeek()), STApplication.getAppContext().getString(R.string.unit_pound));
		}
		else {
			return String.format(WEIGHT_VALUE_FORMAT, getLastWeek(), STApplication.getAppContext().getString(R.string.unit_kg));
		}
	}

	@Override
	public String getValueThisWeekText() {
		if (STUserSettings.getUserSettings().getSelectedUnitSystem() == STUserSettings.UnitSystem.imperial) {
			return String.format(WEIGHT_VALUE_FORMAT, STUtils.getLbsFromKg((float)getThisWeek()), STApplication.getAppContext().getString(R.string.unit_pound));
		}
		else {
			return String.format(WEIGHT_VALUE_FORMAT, getThisWeek(), STApplication.getAppContext().getString(R.string.unit_kg));
		}
	}
	
	/**
	 * Overrides the base class's exact-zero test with a test at two decimals, so tiny floating
	 * remainders still count as empty.
	 */
	@Override
	public boolean isEmpty() {
		double sum = getThisWeek() + getLastWeek();		
		// Example: 0.004 + 0 gives round(0.4) = 0 and is empty, while 0.006 gives 1 and is not;
		// opposite values such as 0.5 and -0.5 also sum to zero and count as empty.
		return Math.round(sum*100) == 0;
	}	
}
