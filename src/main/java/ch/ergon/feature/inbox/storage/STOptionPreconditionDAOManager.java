/*
 * Provides one lazily created, privately constructed manager for stored question option
 * preconditions. It adds no behaviour beyond the inherited operations and only tells
 * STBaseDAOManager which greenDAO DAO to use.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBQuestionOptionPrecondition;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

public final class STOptionPreconditionDAOManager extends STBaseDAOManager<DBQuestionOptionPrecondition, Long> {

    private static STOptionPreconditionDAOManager instance;
    
    public static STOptionPreconditionDAOManager getInstance() {
        if (instance == null) {
            instance = new STOptionPreconditionDAOManager();
        }
        return instance;
    }
    
    private STOptionPreconditionDAOManager() {
    }

    @Override
    protected AbstractDao<DBQuestionOptionPrecondition, Long> getDAO() {
        return getDAOSession().getDBQuestionOptionPreconditionDao();
    }
}
