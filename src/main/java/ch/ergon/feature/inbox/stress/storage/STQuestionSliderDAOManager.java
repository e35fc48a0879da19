/*
 * Gives singleton access to stored slider questions and, on delete, removes the three question
 * strings each slider points to before removing the slider. The instance is made lazily on the
 * first getInstance call, and its DAO comes from the base manager's session.
 */
package ch.ergon.feature.inbox.stress.storage;

import ch.ergon.core.storage.DAO.DBQuestionSlider;
import ch.ergon.core.storage.DAO.DBQuestionString;
import ch.ergon.core.storage.STBaseDAOManager;
import ch.ergon.feature.inbox.storage.STQuestionStringDAOManager;

import de.greenrobot.dao.AbstractDao;

public class STQuestionSliderDAOManager extends STBaseDAOManager<DBQuestionSlider, Long> {

	private static STQuestionSliderDAOManager instance;

	public static STQuestionSliderDAOManager getInstance() {
		if (instance == null) {
			instance = new STQuestionSliderDAOManager();
		}
		return instance;
	}

	@Override
	public void delete(DBQuestionSlider entity) {
		// Max, min and question text are all read before any delete; null results are skipped, so
		// a slider whose strings are missing is still deleted.
		DBQuestionString dbMaxText = STQuestionStringDAOManager.getInstance().read(entity.getMaxtextId());
		DBQuestionString dbMinText = STQuestionStringDAOManager.getInstance().read(entity.getMintextId());
		DBQuestionString dbQuestionText = STQuestionStringDAOManager.getInstance().read(entity.getQuestionTextId());

		if (dbMaxText != null) {
			STQuestionStringDAOManager.getInstance().delete(dbMaxText);
		}

		if (dbMinText != null) {
			STQuestionStringDAOManager.getInstance().delete(dbMinText);
		}

		if (dbQuestionText != null) {
			STQuestionStringDAOManager.getInstance().delete(dbQuestionText);
		}

		super.delete(entity);
	}

	@Override
	protected AbstractDao<DBQuestionSlider, Long> getDAO() {
		return getDAOSession().getDBQuestionSliderDao();
	}

}
