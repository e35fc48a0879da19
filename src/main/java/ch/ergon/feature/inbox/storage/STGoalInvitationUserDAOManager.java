/*
 * Provides a shared database manager for users invited to a goal, with a lookup that finds a user
 * by both user reference and invitation id.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBGoalInvitationUser;
import ch.ergon.core.storage.DAO.DBGoalInvitationUserDao;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public class STGoalInvitationUserDAOManager extends STBaseDAOManager<DBGoalInvitationUser, Long> {

	/**
	 * Created lazily by getInstance and shared from then on.
	 */
	private static STGoalInvitationUserDAOManager instance;

	public static STGoalInvitationUserDAOManager getInstance() {
		if (instance == null) {
			instance = new STGoalInvitationUserDAOManager();
		}
		return instance;
	}

	@Override
	protected AbstractDao<DBGoalInvitationUser, Long> getDAO() {
		return getDAOSession().getDBGoalInvitationUserDao();
	}

	/**
	 * Returns the first user of this goal invitation with this user reference, or null if none
	 * matches.
	 */
	public DBGoalInvitationUser getByUserRef(String userRef, long goalInvitationId) {

		// Both conditions given to where must hold together, so the same user reference in another
		// invitation does not match; the first row in result order is returned.
		List<DBGoalInvitationUser> users = getDAO().queryBuilder()
				.where(DBGoalInvitationUserDao.Properties.UserRef.eq(userRef),
						DBGoalInvitationUserDao.Properties.UserGoalInvitationId.eq(goalInvitationId)).build().list();

		return !users.isEmpty() ? users.get(0) : null;
	}
}
