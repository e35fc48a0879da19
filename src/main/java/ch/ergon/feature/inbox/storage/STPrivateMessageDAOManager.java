/*
 * Holds the shared instance for private message rows, which STMessageDAOManager uses when it
 * deletes a message's private messages. Only the DAO lookup is defined here; everything else is
 * inherited.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBPrivateMessage;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

public final class STPrivateMessageDAOManager extends STBaseDAOManager<DBPrivateMessage, Long> {

    private static STPrivateMessageDAOManager instance;

    public static STPrivateMessageDAOManager getInstance() {
        if (instance == null) {
            instance = new STPrivateMessageDAOManager();
        }
        return instance;
    }
    
    private STPrivateMessageDAOManager() {
    }
    
    @Override
    protected AbstractDao<DBPrivateMessage, Long> getDAO() {
        return getDAOSession().getDBPrivateMessageDao();
    }
}
