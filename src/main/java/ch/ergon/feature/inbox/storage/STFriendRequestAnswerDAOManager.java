/*
 * Provides a shared database manager for friend request answers, using the generic base manager
 * with the friend request answer DAO from the session.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBFriendRequestAnswer;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

public class STFriendRequestAnswerDAOManager extends STBaseDAOManager<DBFriendRequestAnswer, Long> {

	private static STFriendRequestAnswerDAOManager instance;

	/**
	 * Creates the manager on first use and hands out the same instance afterwards.
	 */
	public static STFriendRequestAnswerDAOManager getInstance() {
		if (instance == null) {
			instance = new STFriendRequestAnswerDAOManager();
		}
		return instance;
	}

	@Override
	protected AbstractDao<DBFriendRequestAnswer, Long> getDAO() {
		return getDAOSession().getDBFriendRequestAnswerDao();
	}

}
