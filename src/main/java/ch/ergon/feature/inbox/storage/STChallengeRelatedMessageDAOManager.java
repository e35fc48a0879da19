/*
 * Provides a shared database manager for challenge-related messages; it adds nothing to the
 * generic base manager beyond supplying the matching DAO from the session.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBChallengeRelatedMessage;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

/**
 * All the operation in relation with DBChallengeRelatedMessage.
 * 
 */
public class STChallengeRelatedMessageDAOManager extends
		STBaseDAOManager<DBChallengeRelatedMessage, Long> {

	/**
	 * Filled lazily by getInstance, which returns this one object on every later call.
	 */
	private static STChallengeRelatedMessageDAOManager instance;

	public static STChallengeRelatedMessageDAOManager getInstance() {
		if (instance == null) {
			instance = new STChallengeRelatedMessageDAOManager();
		}
		return instance;
	}

	@Override
	protected AbstractDao<DBChallengeRelatedMessage, Long> getDAO() {
		return getDAOSession().getDBChallengeRelatedMessageDao();
	}
}
