/*
 * Provides the single database manager for choice question options. Deleting an option first
 * deletes the hint, text and popup strings it refers to by id, through the question string
 * manager, and then deletes the option itself. The choice question manager relies on this when it
 * deletes a question's options.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBChoiceQuestionOption;
import ch.ergon.core.storage.DAO.DBQuestionString;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

/**
 * All the operation in relation with {@link DBChoiceQuestionOption}.
 */
public final class STChoiceOptionDAOManager extends STBaseDAOManager<DBChoiceQuestionOption, Long> {

	private static STChoiceOptionDAOManager instance;

	public static STChoiceOptionDAOManager getInstance() {
		if (instance == null) {
			instance = new STChoiceOptionDAOManager();
		}
		return instance;
	}

	private STChoiceOptionDAOManager() {

	}

	@Override
	public void delete(DBChoiceQuestionOption option) {
		// All three strings are looked up before any is deleted; an id with no stored string
		// yields null, and that string is skipped.
		DBQuestionString hint = STQuestionStringDAOManager.getInstance().read(option.getHintId());
		DBQuestionString text = STQuestionStringDAOManager.getInstance().read(option.getTextId());
		DBQuestionString popup = STQuestionStringDAOManager.getInstance().read(option.getPopupId());

		if (hint != null) {
			STQuestionStringDAOManager.getInstance().delete(hint);
		}
		if (text != null) {
			STQuestionStringDAOManager.getInstance().delete(text);
		}
		if (popup != null) {
			STQuestionStringDAOManager.getInstance().delete(popup);
		}

		// The option row goes last, after its strings.
		super.delete(option);
	}

	@Override
	protected AbstractDao<DBChoiceQuestionOption, Long> getDAO() {
		return getDAOSession().getDBChoiceQuestionOptionDao();
	}
}
