/*
 * Provides a shared database manager for challenge teams; the challenge invitation manager uses it
 * to delete an invitation's teams.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBChallengeTeam;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

/**
 * All the operation in relation with DBChallengeTeam.
 * 
 */
public class STChallengeTeamDAOManager extends STBaseDAOManager<DBChallengeTeam, Long> {

	private static STChallengeTeamDAOManager instance;

	/**
	 * Creates the manager on the first call and returns that same instance from then on.
	 */
	public static STChallengeTeamDAOManager getInstance() {
		if (instance == null) {
			instance = new STChallengeTeamDAOManager();
		}
		return instance;
	}

	@Override
	protected AbstractDao<DBChallengeTeam, Long> getDAO() {
		return getDAOSession().getDBChallengeTeamDao();
	}

}
