/*
 * Gives the workout-exercise table a lazily created singleton DAO manager. It supplies
 * STBaseDAOManager with the greenDAO DBGYMWorkoutExerciseDao from the shared session and overrides
 * delete.
 */
package ch.ergon.feature.gym.storage;

import ch.ergon.core.storage.DAO.DBGYMWorkoutExercise;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

public class STGYMWorkoutExerciseDAOManager extends STBaseDAOManager<DBGYMWorkoutExercise, Long> {
	
	private static STGYMWorkoutExerciseDAOManager instance;
	
	/**
	 * Built on the first call and reused for every later call.
	 */
	public static STGYMWorkoutExerciseDAOManager getInstance() {
		if (instance == null) {
			instance = new STGYMWorkoutExerciseDAOManager();
		}
		return instance;
	}

	@Override
	protected AbstractDao<DBGYMWorkoutExercise, Long> getDAO() {
		// Read from the DAO session each time it is asked for.
		return getDAOSession().getDBGYMWorkoutExerciseDao();
	}

	@Override
	public void delete(DBGYMWorkoutExercise object) {
		// No-op: deleting a workout exercise does nothing here.
	}

}
