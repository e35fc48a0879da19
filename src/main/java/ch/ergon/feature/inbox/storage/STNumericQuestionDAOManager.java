/*
 * Stores numeric choice questions and the rows that belong to them. A write also re-saves the
 * question's min and max label strings. A delete first removes the question's options through
 * STNumericOptionDAOManager. getByParentId finds the numeric part of a general question by that
 * question's id.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBNumericChoiceQuestion;
import ch.ergon.core.storage.DAO.DBNumericChoiceQuestionDao;
import ch.ergon.core.storage.DAO.DBNumericChoiceQuestionOption;
import ch.ergon.core.storage.DAO.DBQuestionString;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public final class STNumericQuestionDAOManager extends STBaseDAOManager<DBNumericChoiceQuestion, Long> {

    private static STNumericQuestionDAOManager instance;
    
    public static STNumericQuestionDAOManager getInstance() {
        if (instance == null) {
            instance = new STNumericQuestionDAOManager();
        }
        return instance;
    }
    
    private STNumericQuestionDAOManager() {
    }
    
    @Override
    public void insertOrReplace(DBNumericChoiceQuestion question) {
        // Both labels are read from storage by id and written back before the question. A label
        // with no stored row is skipped, so this method never creates a new string row.
        DBQuestionString maxText = STQuestionStringDAOManager.getInstance().read(question.getMaxTextId());
        DBQuestionString minText = STQuestionStringDAOManager.getInstance().read(question.getMinTextId());

        if (minText != null) {
            STQuestionStringDAOManager.getInstance().insertOrReplace(minText);
        }
        if (maxText != null) {
            STQuestionStringDAOManager.getInstance().insertOrReplace(maxText);
        }
        super.insertOrReplace(question);
    }
    
    @Override
    public void delete(DBNumericChoiceQuestion entity) {
        // Options are deleted before the question itself, and a null list skips that step.
        List<DBNumericChoiceQuestionOption> options = entity.getOptions();
        if (options != null) {
            STNumericOptionDAOManager.getinstance().delete(options);
        }
        super.delete(entity);
    }

    @Override
    protected AbstractDao<DBNumericChoiceQuestion, Long> getDAO() {
        return getDAOSession().getDBNumericChoiceQuestionDao();
    }

    public DBNumericChoiceQuestion getByParentId(Long parentQuestionId) {
        // Only the first match is returned, and no ordering is set. The result is null when the
        // parent has no numeric question.
        List<DBNumericChoiceQuestion> items = getDAO().queryBuilder().where(
                DBNumericChoiceQuestionDao.Properties.ParentQuestionId.eq(parentQuestionId)).build().list();
        return !items.isEmpty() ? items.get(0) : null;
    }
}
