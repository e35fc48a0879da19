/*
 * Lazily created singleton that gives greenDAO access to stored achievement rows. Its delete also
 * removes the summary question string the achievement points to.
 */
package ch.ergon.feature.inbox.achievement.storage;

import ch.ergon.core.storage.DAO.DBInboxAchievement;
import ch.ergon.core.storage.DAO.DBQuestionString;
import ch.ergon.core.storage.STBaseDAOManager;
import ch.ergon.feature.inbox.storage.STQuestionStringDAOManager;

import de.greenrobot.dao.AbstractDao;

public class STAchievementsDAOManager extends STBaseDAOManager<DBInboxAchievement, Long> {

	private static STAchievementsDAOManager instance;

	/**
	 * The instance is created on the first call and the same object is returned on every later
	 * call.
	 */
	public static STAchievementsDAOManager getInstance() {
		if (instance == null) {
			instance = new STAchievementsDAOManager();
		}
		return instance;
	}

	@Override
	protected AbstractDao<DBInboxAchievement, Long> getDAO() {
		// Supplies the base manager with the DAO it uses for the generic read and delete
		// operations.
		return getDAOSession().getDBInboxAchievementDao();
	}

	@Override
	public void delete(DBInboxAchievement entity) {
		// The summary row is looked up by the achievement's summary id and deleted before the
		// achievement itself. When the lookup finds nothing, that step is skipped and only the
		// achievement row is deleted.
		DBQuestionString dbSummary = STQuestionStringDAOManager.getInstance().read(entity.getSummaryId());
		if (dbSummary != null) {
			STQuestionStringDAOManager.getInstance().delete(dbSummary);
		}
		super.delete(entity);
	}
}
