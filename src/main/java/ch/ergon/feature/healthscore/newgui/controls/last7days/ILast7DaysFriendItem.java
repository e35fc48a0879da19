package ch.ergon.feature.healthscore.newgui.controls.last7days;

/**
 * A friend made in the last 7 days, with the friend's health score.
 */
public interface ILast7DaysFriendItem {

	String getUserRef();

	String getFirstName();

	String getLastName();

	/**
	 * Shown as plain digits. The friends section adds no unit or formatting.
	 */
	int getScore();
}
