package ch.ergon.feature.healthscore.storage;

import ch.ergon.core.storage.DAO.DBHealthScoreValue;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

/**
 * Manages access to DAO {@link STHealthScoreValueDAOManager}.
 */
public class STHealthScoreValueDAOManager extends STBaseDAOManager<DBHealthScoreValue, String> {

    /**
     * Created on first call to getInstance; keys of this DAO are strings, not longs.
     */
    private static STHealthScoreValueDAOManager instance;

    /**
     * Get instance of {@link STHealthScoreValueDAOManager}.
     *
     * @return instance of {@link STHealthScoreValueDAOManager}.
     */
    public static STHealthScoreValueDAOManager getInstance() {

        // Lazy creation without synchronization, so callers are expected to use this from one
        // thread.
        if (instance == null) {
            instance = new STHealthScoreValueDAOManager();
        }

        return instance;
    }

    @Override
    protected AbstractDao<DBHealthScoreValue, String> getDAO() {
        return getDAOSession().getDBHealthScoreValueDao();
    }

    /**
     * Overridden so that single values are never removed through this manager; deleting them one
     * at a time does nothing.
     */
    @Override
    public void delete(DBHealthScoreValue entity) {
        // deleting single values is a no-op
    }
}
