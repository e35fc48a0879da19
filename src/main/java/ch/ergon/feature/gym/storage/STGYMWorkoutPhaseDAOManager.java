/*
 * Gives the workout-phase table a lazily created singleton DAO manager. It passes STBaseDAOManager
 * the greenDAO DBGYMWorkoutPhaseDao from the shared session and overrides delete.
 */
package ch.ergon.feature.gym.storage;

import ch.ergon.core.storage.DAO.DBGYMWorkoutPhase;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

public class STGYMWorkoutPhaseDAOManager extends STBaseDAOManager<DBGYMWorkoutPhase, Long> {
	
	private static STGYMWorkoutPhaseDAOManager instance;
	
	/**
	 * Built on the first call and returned unchanged afterwards.
	 */
	public static STGYMWorkoutPhaseDAOManager getInstance() {
		if (instance == null) {
			instance = new STGYMWorkoutPhaseDAOManager();
		}
		return instance;
	}

	@Override
	protected AbstractDao<DBGYMWorkoutPhase, Long> getDAO() {
		// Fetched from the session on each call rather than held.
		return getDAOSession().getDBGYMWorkoutPhaseDao();
	}

	@Override
	public void delete(DBGYMWorkoutPhase object) {
		// No-op: deleting a workout phase does nothing here.
	}

}
