/*
 * Provides the single database manager for challenge invitations. It supplies the invitation DAO
 * to the generic base manager and extends deletion so that an invitation's teams are removed
 * through the team manager before the invitation.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBChallengeInvitation;
import ch.ergon.core.storage.DAO.DBChallengeTeam;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

/**
 * All the operation in relation with DBChallengeInvitation.
 */
public final class STChallengeInvitationDAOManager extends
		STBaseDAOManager<DBChallengeInvitation, Long> {

	/**
	 * Created on the first getInstance call; the private constructor keeps other code from making
	 * more.
	 */
	private static STChallengeInvitationDAOManager instance;

	public static STChallengeInvitationDAOManager getInstance() {
		if (instance == null) {
			instance = new STChallengeInvitationDAOManager();
		}
		return instance;
	}

	private STChallengeInvitationDAOManager() {

	}

	@Override
	public void delete(DBChallengeInvitation challengeInvitation) {
		List<DBChallengeTeam> challengeTeams = challengeInvitation.getTeams();
		// Teams go first, through the team manager's list delete, and the invitation row follows.
		STChallengeTeamDAOManager.getInstance().delete(challengeTeams);

		super.delete(challengeInvitation);
	}

	@Override
	protected AbstractDao<DBChallengeInvitation, Long> getDAO() {
		return getDAOSession().getDBChallengeInvitationDao();
	}

	/**
	 * Currently does nothing.
	 */
	public void addChallengeInvitationanswer() {
	}
}
