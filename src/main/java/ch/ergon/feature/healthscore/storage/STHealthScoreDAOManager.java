package ch.ergon.feature.healthscore.storage;

import ch.ergon.core.storage.DAO.DBHealthScore;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

/**
 * Manages access to DAO {@link STHealthScoreDAOManager}.
 * Realizes a data access object for {@link DBHealthScore}.
 *
 */
public class STHealthScoreDAOManager extends STBaseDAOManager<DBHealthScore, Long> {

    /**
     * Created on first call to getInstance and kept for the process lifetime.
     */
    private static STHealthScoreDAOManager instance;

    /**
     * Get the instance of {@link STHealthScoreDAOManager}.
     *
     * @return instance of {@link STHealthScoreDAOManager}.
     */
    public static STHealthScoreDAOManager getInstance() {

        // Lazy creation without synchronization, so callers are expected to use this from one
        // thread.
        if (instance == null) {
            instance = new STHealthScoreDAOManager();
        }

        return instance;
    }

    @Override
    protected AbstractDao<DBHealthScore, Long> getDAO() {
        // The DAO comes from the current session on every call rather than being cached here.
        return getDAOSession().getDBHealthScoreDao();
    }
}
