/*
 * Manages stored options of numeric choice questions through one lazily created instance reached
 * via getinstance. Deleting an option also removes its hint text, which is kept as a separate
 * question string row.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBNumericChoiceQuestionOption;
import ch.ergon.core.storage.DAO.DBQuestionString;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

public final class STNumericOptionDAOManager extends STBaseDAOManager<DBNumericChoiceQuestionOption, Long> {

    private static STNumericOptionDAOManager instance;
    
    
    public static STNumericOptionDAOManager getinstance() {
        if (instance == null) {
            instance = new STNumericOptionDAOManager();
        }
        return instance;
    }
    
    private STNumericOptionDAOManager() {
    }

    @Override
    public void delete(DBNumericChoiceQuestionOption entity) {
        // The hint is looked up by its id. When no row exists under that id, only the option
        // itself is deleted.
        DBQuestionString hint = STQuestionStringDAOManager.getInstance().read(entity.getHintId());
        if (hint != null) {
            STQuestionStringDAOManager.getInstance().delete(hint);
        }
        super.delete(entity);
    }
    
    @Override
    protected AbstractDao<DBNumericChoiceQuestionOption, Long> getDAO() {
        return getDAOSession().getDBNumericChoiceQuestionOptionDao();
    }
}
