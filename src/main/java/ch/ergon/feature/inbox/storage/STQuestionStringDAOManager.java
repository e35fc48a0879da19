/*
 * Manages the text rows that questions, options and messages refer to by id, such as hints,
 * labels, popups and summaries. Other managers read, rewrite and delete these rows through this
 * single shared instance.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBQuestionString;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

public final class STQuestionStringDAOManager extends STBaseDAOManager<DBQuestionString, Long> {

    private static STQuestionStringDAOManager instance;
    
    public static STQuestionStringDAOManager getInstance() {
        if (instance == null) {
            instance = new STQuestionStringDAOManager();
        }
        return instance;
    }
    
    private STQuestionStringDAOManager() {
    }
    
    @Override
    protected AbstractDao<DBQuestionString, Long> getDAO() {
        return getDAOSession().getDBQuestionStringDao();
    }
}
