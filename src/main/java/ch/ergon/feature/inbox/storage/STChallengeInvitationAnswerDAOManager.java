package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBChallengeInvitationAnswer;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

/**
 * All the operation in relation with DBChallengeInvitationAnswer.
 */
public class STChallengeInvitationAnswerDAOManager extends
		STBaseDAOManager<DBChallengeInvitationAnswer, Long> {

	private static STChallengeInvitationAnswerDAOManager instance;

	/**
	 * Return the corresponding manager.
	 * 
	 * @return the shared manager instance
	 */
	public static STChallengeInvitationAnswerDAOManager getInstance() {
		if (instance == null) {
			instance = new STChallengeInvitationAnswerDAOManager();
		}
		return instance;
	}

	@Override
	protected AbstractDao<DBChallengeInvitationAnswer, Long> getDAO() {
		return getDAOSession().getDBChallengeInvitationAnswerDao();
	}

}
