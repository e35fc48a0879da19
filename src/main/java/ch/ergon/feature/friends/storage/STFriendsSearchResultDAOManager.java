/*
 * Gives access to stored friend-search results through a single, lazily created instance. Its
 * getDAO supplies the greenrobot DAO for DBFriendsSearch rows, taken from the shared session, to
 * the base manager's operations.
 */
package ch.ergon.feature.friends.storage;

import ch.ergon.core.storage.DAO.DBFriendsSearch;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

public class STFriendsSearchResultDAOManager extends STBaseDAOManager<DBFriendsSearch, Long> {

    private static STFriendsSearchResultDAOManager instance = null;

    private STFriendsSearchResultDAOManager() {}

    public static STFriendsSearchResultDAOManager getInstance() {
        if (instance == null) {
            instance = new STFriendsSearchResultDAOManager();
        }
        return instance;
    }

    @Override
    protected AbstractDao<DBFriendsSearch, Long> getDAO() {
        return getDAOSession().getDBFriendsSearchDao();
    }

    @Override
    public void delete(final DBFriendsSearch entity) {
        // Only forwards to the base implementation, so deletion behaves exactly as in the base
        // manager.
        super.delete(entity);
    }
}
