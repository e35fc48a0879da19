package ch.ergon.feature.healthscore.entity;

import ch.ergon.feature.healthscore.newgui.controls.last7days.ILast7DaysFriendItem;
import ch.ergon.feature.inbox.entity.STStructUser;

/**
 * A friend with the health score sent with the weekly statistics.
 */
public class STFriendScore extends STStructUser implements ILast7DaysFriendItem {

	/**
	 * A whole-number score, unlike the double score of the friends list. It is fixed at
	 * construction.
	 */
	private final int score;

	public STFriendScore(String userRef, String firstName, String lastName, int score) {
		super(userRef, firstName, lastName);
		this.score = score;
	}

	@Override
	public int getScore() {
		return score;
	}
}
