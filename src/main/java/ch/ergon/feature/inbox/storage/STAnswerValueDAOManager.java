/*
 * Provides the single database manager for stored answer values, built on the generic base manager
 * with the answer value DAO from the shared session.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBAnswerValue;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

/**
 * 
 * Class to create/edit/delete or get answer (value) from
 * persistence storage.
 * 
 */
public class STAnswerValueDAOManager extends STBaseDAOManager<DBAnswerValue, Long> {

	/**
	 * Set on the first getInstance call; later calls return the same object.
	 */
	private static STAnswerValueDAOManager instance;

	@Override
	protected AbstractDao<DBAnswerValue, Long> getDAO() {
		return getDAOSession().getDBAnswerValueDao();
	}

	private STAnswerValueDAOManager() {
	}

	public static STAnswerValueDAOManager getInstance() {
		if (instance == null) {
			instance = new STAnswerValueDAOManager();
		}
		return instance;
	}
}
