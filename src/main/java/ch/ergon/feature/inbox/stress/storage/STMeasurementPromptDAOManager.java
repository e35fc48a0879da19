/*
 * Gives singleton access to stored measurement prompts and deletes each prompt together with the
 * question strings it references. The instance is created lazily on the first getInstance call,
 * and the DAO comes from the session of the base manager.
 */
package ch.ergon.feature.inbox.stress.storage;

import ch.ergon.core.storage.DAO.DBMeasurementPrompt;
import ch.ergon.core.storage.DAO.DBQuestionString;
import ch.ergon.core.storage.STBaseDAOManager;
import ch.ergon.feature.inbox.storage.STQuestionStringDAOManager;

import de.greenrobot.dao.AbstractDao;

public class STMeasurementPromptDAOManager extends STBaseDAOManager<DBMeasurementPrompt, Long> {

	private static STMeasurementPromptDAOManager instance;

	public static STMeasurementPromptDAOManager getInstance() {
		if (instance == null) {
			instance = new STMeasurementPromptDAOManager();
		}
		return instance;
	}

	@Override
	protected AbstractDao<DBMeasurementPrompt, Long> getDAO() {
		return getDAOSession().getDBMeasurementPromptDao();
	}

	@Override
	public void delete(DBMeasurementPrompt entity) {
		// All three linked strings are read by id first; any that reads as null is skipped, and
		// the prompt row itself is removed last.
		DBQuestionString dbPromptText = STQuestionStringDAOManager.getInstance().read(entity.getPromptTextId());
		DBQuestionString dbExplanationText = STQuestionStringDAOManager.getInstance().read(entity.getExplanationTextId());
		DBQuestionString dbActionText = STQuestionStringDAOManager.getInstance().read(entity.getActionTextId());

		if (dbPromptText != null) {
			STQuestionStringDAOManager.getInstance().delete(dbPromptText);
		}

		if (dbExplanationText != null) {
			STQuestionStringDAOManager.getInstance().delete(dbExplanationText);
		}

		if (dbActionText != null) {
			STQuestionStringDAOManager.getInstance().delete(dbActionText);
		}

		super.delete(entity);
	}

}
