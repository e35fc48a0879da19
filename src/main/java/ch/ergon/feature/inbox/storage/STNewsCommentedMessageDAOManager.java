/*
 * Gives access to stored news-commented-message rows through greenDAO, with one lazily created
 * instance shared by all callers. Reads, writes and deletes come from STBaseDAOManager; this class
 * only supplies the DAO taken from the session.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBNewsCommentedMessage;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

public class STNewsCommentedMessageDAOManager extends STBaseDAOManager<DBNewsCommentedMessage, Long> {
    
    private static STNewsCommentedMessageDAOManager instance;
    
    public static STNewsCommentedMessageDAOManager getInstance() {
        if (instance == null) {
            instance = new STNewsCommentedMessageDAOManager();
        }
        return instance;
    }
    
    protected AbstractDao<DBNewsCommentedMessage, Long> getDAO() {
        return getDAOSession().getDBNewsCommentedMessageDao();
    }
}
