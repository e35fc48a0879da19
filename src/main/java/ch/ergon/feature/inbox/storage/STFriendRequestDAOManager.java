/*
 * Provides the single database manager for friend requests, built on the generic base manager with
 * the friend request DAO from the session.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBFriendRequest;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

/**
 * All the operations in relation with DBFriendRequest.
 */
public class STFriendRequestDAOManager extends STBaseDAOManager<DBFriendRequest, Long> {
	private static STFriendRequestDAOManager instance;

	public static STFriendRequestDAOManager getInstance() {
		if (instance == null) {
			instance = new STFriendRequestDAOManager();
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain the manager.
	 */
	private STFriendRequestDAOManager() {

	}

	/**
	 * Deletes only the request row itself; nothing related is removed along with it.
	 */
	@Override
	public void delete(DBFriendRequest DBChallengeInvitation) {
		super.delete(DBChallengeInvitation);
	}

	@Override
	protected AbstractDao<DBFriendRequest, Long> getDAO() {
		return getDAOSession().getDBFriendRequestDao();
	}
}
