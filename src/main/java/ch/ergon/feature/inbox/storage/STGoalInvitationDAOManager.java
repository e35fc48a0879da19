/*
 * Provides the single database manager for goal invitations. It deletes an invitation together
 * with its owner and its invited users, removing the related rows before the invitation.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBGoalInvitation;
import ch.ergon.core.storage.DAO.DBGoalInvitationUser;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public class STGoalInvitationDAOManager extends STBaseDAOManager<DBGoalInvitation, Long> {
	private static STGoalInvitationDAOManager instance;

	public static STGoalInvitationDAOManager getInstance() {
		if (instance == null) {
			instance = new STGoalInvitationDAOManager();
		}
		return instance;
	}

	private STGoalInvitationDAOManager() {

	}

	@Override
	public void delete(DBGoalInvitation invitation) {
		// Only the owner at index 0 is deleted, so the owner list must have at least one entry or
		// get(0) throws.
		STGoalInvitationOwnerDAOManager.getInstance().delete(invitation.getInvitationOwner().get(0));

		List<DBGoalInvitationUser> users = invitation.getInvitationUsers();
		// Invited users go next, through the user manager's list delete, and the invitation row
		// goes last.
		STGoalInvitationUserDAOManager.getInstance().delete(users);

		super.delete(invitation);
	}

	@Override
	protected AbstractDao<DBGoalInvitation, Long> getDAO() {
		return getDAOSession().getDBGoalInvitationDao();
	}
}
