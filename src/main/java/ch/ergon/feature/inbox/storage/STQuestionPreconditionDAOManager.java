/*
 * Offers one lazily created manager for question preconditions, which STQuestionDAOManager uses to
 * remove a question's preconditions. Every operation except choosing the greenDAO DAO comes from
 * STBaseDAOManager.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBQuestionPrecondition;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

public final class STQuestionPreconditionDAOManager extends STBaseDAOManager<DBQuestionPrecondition, Long> {

    private static STQuestionPreconditionDAOManager instance;
    
    public static STQuestionPreconditionDAOManager getInstance() {
        if (instance == null) {
            instance = new STQuestionPreconditionDAOManager();
        }
        return instance;
    }
    
    private STQuestionPreconditionDAOManager() {
    }
    
    @Override
    protected AbstractDao<DBQuestionPrecondition, Long> getDAO() {
        return getDAOSession().getDBQuestionPreconditionDao();
    }
}
