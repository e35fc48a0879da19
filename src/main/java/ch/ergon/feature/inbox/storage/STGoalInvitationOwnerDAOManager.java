/*
 * Provides a shared database manager for goal invitation owners, with a lookup that finds an owner
 * by user reference.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBGoalInvitationOwner;
import ch.ergon.core.storage.DAO.DBGoalInvitationOwnerDao;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public class STGoalInvitationOwnerDAOManager extends STBaseDAOManager<DBGoalInvitationOwner, Long> {

	private static STGoalInvitationOwnerDAOManager instance;

	public static STGoalInvitationOwnerDAOManager getInstance() {
		if (instance == null) {
			instance = new STGoalInvitationOwnerDAOManager();
		}
		return instance;
	}

	@Override
	protected AbstractDao<DBGoalInvitationOwner, Long> getDAO() {
		return getDAOSession().getDBGoalInvitationOwnerDao();
	}

	public DBGoalInvitationOwner getByUserRef(String userRef) {

		// Queries owners whose UserRef equals the given value and returns the first match in
		// result order, or null when none match. The query does not limit the match to one
		// invitation.
		List<DBGoalInvitationOwner> users = getDAO().queryBuilder()
				.where(DBGoalInvitationOwnerDao.Properties.UserRef.eq(userRef)).build().list();

		return !users.isEmpty() ? users.get(0) : null;
	}
}
