/*
 * Provides the single database manager for choice questions. Deleting a question cascades to its
 * options, and through the option manager to their strings, before the question row itself is
 * removed. A lookup finds the choice question attached to a given parent question.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBChoiceQuestion;
import ch.ergon.core.storage.DAO.DBChoiceQuestionDao;
import ch.ergon.core.storage.DAO.DBChoiceQuestionOption;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

/**
 * All the operation in relation with {@link DBChoiceQuestion}.
 */
public final class STChoiceQuestionDAOManager extends STBaseDAOManager<DBChoiceQuestion, Long> {

	private static STChoiceQuestionDAOManager instance;

	public static STChoiceQuestionDAOManager getInstance() {
		if (instance == null) {
			instance = new STChoiceQuestionDAOManager();
		}
		return instance;
	}

	private STChoiceQuestionDAOManager() {

	}

	@Override
	public void delete(DBChoiceQuestion choiceQuestion) {
		List<DBChoiceQuestionOption> options = choiceQuestion.getOptions();

		// A null option list skips the cascade and deletes only the question.
		if (options != null) {
			STChoiceOptionDAOManager.getInstance().delete(options);
		}

		super.delete(choiceQuestion);
	}

	@Override
	protected AbstractDao<DBChoiceQuestion, Long> getDAO() {
		return getDAOSession().getDBChoiceQuestionDao();
	}

	public DBChoiceQuestion getByParentId(Long parentId) {

		// Filters by ParentQuestionId. With several matches, the first in query result order is
		// returned; with none, null.
		List<DBChoiceQuestion> choiceQuestion = getDAO().queryBuilder()
				.where(DBChoiceQuestionDao.Properties.ParentQuestionId.eq(parentId)).build().list();

		return !choiceQuestion.isEmpty() ? choiceQuestion.get(0) : null;
	}
}
