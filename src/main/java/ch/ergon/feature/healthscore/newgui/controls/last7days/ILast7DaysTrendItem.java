package ch.ergon.feature.healthscore.newgui.controls.last7days;

/**
 * A this-week/last-week value pair shown as one trend row of the last 7 days screen.
 */
public interface ILast7DaysTrendItem {

	/**
	 * When true, the trend row shows the empty-view texts, and the title, value and trend getters
	 * are not read.
	 */
	boolean isEmpty();

	String getTitle();

	int getIconDrawable();

	String getValueThisWeekText();

	String getValueLastWeekText();

	/**
	 * Negative, zero or positive as the value fell, stayed or rose.
	 */
	int getTrend();
}
