/*
 * Gives the gym-workout table a lazily created singleton DAO manager. It hands STBaseDAOManager
 * the greenDAO DBGYMWorkoutDao from the shared session and overrides delete.
 */
package ch.ergon.feature.gym.storage;

import ch.ergon.core.storage.DAO.DBGYMWorkout;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

public class STGYMWorkoutDAOManager extends STBaseDAOManager<DBGYMWorkout, Long> {
    
    private static STGYMWorkoutDAOManager instance;
    
    /**
     * Built on the first call and returned unchanged on every later call.
     */
    public static STGYMWorkoutDAOManager getInstance() {
        if (instance == null) {
            instance = new STGYMWorkoutDAOManager();
        }
        return instance;
    }
    
    @Override
    protected AbstractDao<DBGYMWorkout, Long> getDAO() {
        // Fetched from the session on each call, not cached in a field.
        return getDAOSession().getDBGYMWorkoutDao();
    }

	@Override
	public void delete(DBGYMWorkout object) {
		// No-op: deleting a workout does nothing here.
	}

}
