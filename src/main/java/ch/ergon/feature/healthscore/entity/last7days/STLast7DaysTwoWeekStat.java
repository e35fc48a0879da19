/*
 * Adapts a this-week/last-week pair to the trend item that the last-7-days view shows. Subclasses
 * supply the title, icon and formatted text, while the trend and the empty check are decided here.
 */
package ch.ergon.feature.healthscore.entity.last7days;

import ch.ergon.feature.healthscore.newgui.controls.last7days.ILast7DaysTrendItem;

public class STLast7DaysTwoWeekStat implements ILast7DaysTrendItem {
	private STTwoWeekStat twoWeekStat;
	private int trend;

	public STLast7DaysTwoWeekStat(STTwoWeekStat twoWeekStat) {
		if (twoWeekStat == null) {
			throw new IllegalArgumentException("Two week statistics can not be null!");
		}
		
		this.twoWeekStat = twoWeekStat;
		// Computed once from values that cannot change afterwards; the cast truncates toward zero,
		// so 10.7 - 3.2 = 7.5 gives 7 and -0.9 gives 0.
		this.trend = (int)(twoWeekStat.getThisWeek() - twoWeekStat.getLastWeek());
	}

	public double getLastWeek() {
		return twoWeekStat.getLastWeek();
	}

	public double getThisWeek() {
		return twoWeekStat.getThisWeek();
	}
	
	@Override
	public boolean isEmpty() {
		return twoWeekStat.isZeroValues();
	}

	@Override
	public String getTitle() {
		// A null title and a zero icon are the defaults that each subclass overrides.
		return null;
	}

	@Override
	public int getIconDrawable() {
		return 0;
	}

	@Override
	public String getValueThisWeekText() {
		return String.valueOf(twoWeekStat.getThisWeek());
	}

	@Override
	public String getValueLastWeekText() {
		return String.valueOf(twoWeekStat.getLastWeek());
	}

	@Override
	public int getTrend() {
		return trend;
	}
}
