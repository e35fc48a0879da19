/*
 * Deletes a question together with everything stored for it. Choice and numeric sub-questions are
 * found by querying for rows whose parent is this question. The text and popup strings are read by
 * id, and preconditions and sliders come from the question's own lists. Each part that exists is
 * removed through its own manager, and the question row goes last.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBChoiceQuestion;
import ch.ergon.core.storage.DAO.DBNumericChoiceQuestion;
import ch.ergon.core.storage.DAO.DBQuestion;
import ch.ergon.core.storage.DAO.DBQuestionPrecondition;
import ch.ergon.core.storage.DAO.DBQuestionSlider;
import ch.ergon.core.storage.DAO.DBQuestionString;
import ch.ergon.core.storage.STBaseDAOManager;
import ch.ergon.feature.inbox.stress.storage.STQuestionSliderDAOManager;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public final class STQuestionDAOManager extends STBaseDAOManager<DBQuestion, Long> {

    private static STQuestionDAOManager instance;
    
    public static STQuestionDAOManager getInstance() {
        if (instance == null) {
            instance = new STQuestionDAOManager();
        }
        return instance;
    }
    
    private STQuestionDAOManager() {
    }
    
    @Override
    public void delete(DBQuestion entity) {
        // Every related row is collected before any delete runs. Each lookup gives null when
        // nothing is stored, and only the first match per parent id is taken.
        DBChoiceQuestion choiceQuestions = STChoiceQuestionDAOManager.getInstance().getByParentId(entity.getId());
        DBNumericChoiceQuestion numericQuestions = STNumericQuestionDAOManager.getInstance().getByParentId(entity.getId());
        DBQuestionString text = STQuestionStringDAOManager.getInstance().read(entity.getTextId());
        DBQuestionString popup = STQuestionStringDAOManager.getInstance().read(entity.getPopupId());
        List<DBQuestionPrecondition> preconditions = entity.getPreconditions();
        List<DBQuestionSlider> sliders = entity.getSliders();
        
        // Sub-questions go through their managers' own single-entity delete, so a numeric
        // sub-question also loses its options and their hints.
        if (choiceQuestions != null) {
            STChoiceQuestionDAOManager.getInstance().delete(choiceQuestions);
        }
        if (numericQuestions != null) {
            STNumericQuestionDAOManager.getInstance().delete(numericQuestions);
        }
        if (text != null) {
            STQuestionStringDAOManager.getInstance().delete(text);
        }
        if (popup != null) {
            STQuestionStringDAOManager.getInstance().delete(popup);
        }
        if (preconditions != null) {
            STQuestionPreconditionDAOManager.getInstance().delete(preconditions);
        }
        if (sliders != null) {
            // Sliders are handled by a manager from the stress feature package.
            STQuestionSliderDAOManager.getInstance().delete(sliders);
        }
        super.delete(entity);
    }
    
    @Override
    protected AbstractDao<DBQuestion, Long> getDAO() {
        return getDAOSession().getDBQuestionDao();
    }
}
