/*
 * Provides the single database manager for stored answers. It hands the base class the answer DAO
 * from the shared session, and it deletes an answer's stored values before the answer itself.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBAnswer;
import ch.ergon.core.storage.DAO.DBAnswerValue;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

/**
 * 
 * All the operations in relation with DBAnswer, only for DB purpose.
 * 
 */
public class STAnswerDAOManager extends STBaseDAOManager<DBAnswer, Long> {

	/**
	 * Created lazily by getInstance and reused on every later call.
	 */
	private static STAnswerDAOManager instance;

	@Override
	protected AbstractDao<DBAnswer, Long> getDAO() {
		return getDAOSession().getDBAnswerDao();
	}

	private STAnswerDAOManager() {
	}

	public static STAnswerDAOManager getInstance() {
		if (instance == null) {
			instance = new STAnswerDAOManager();
		}
		return instance;
	}

	@Override
	public void delete(DBAnswer answer) {
		// If the value list is null, the answer is deleted directly; otherwise its values are
		// removed first through the answer value manager.
		List<DBAnswerValue> values = answer.getAnswerValues();
		if (values != null) {
			STAnswerValueDAOManager.getInstance().delete(values);
		}
		super.delete(answer);
	}
}
