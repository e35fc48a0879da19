/*
 * Drives one questionnaire session at a time through a single shared instance: loadQuestionSet
 * fetches a question set from the inbox message manager, starts an empty answer set and moves to
 * the first question. Callers then add answers and call nextQuestion, which asks the set for the
 * follow-up question based on the answers so far, while getResponsibleActivity picks the screen
 * for a question by its type. setCurrentAnswersRead stores the answers and marks the message read.
 * The question set, answer set and current question are shared state, so loadQuestionSet must run
 * before any other call that uses them.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import android.app.Activity;

import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.questionnaire.gui.STNutritionAbstractQuestionActivity;
import ch.ergon.feature.inbox.questionnaire.gui.STNutritionNoAnswerActivity;
import ch.ergon.feature.inbox.questionnaire.gui.STNutritionSliderQuestionActivity;
import ch.ergon.feature.inbox.questionnaire.gui.STNutritionSuccessActivity;
import ch.ergon.feature.inbox.questionnaire.guinew.STNutritionMultipleChoiceActivityNew;
import ch.ergon.feature.inbox.questionnaire.guinew.STNutritionNumericQuestionActivityNew;
import ch.ergon.feature.inbox.questionnaire.guinew.STNutritionSingleChoiceActivityNew;
import ch.ergon.feature.inbox.storage.STMessageDAOManager;
import ch.ergon.feature.inbox.stress.gui.STMultiSliderActivity;

public final class STNutritionManager {

	private static STNutritionManager singleton;
	private final STInboxMessageManager messageManager;
	private STNutritionQuestion currentQuestion;
	private STNutritionQuestionSet questionSet;
	private STNutritionAnswerSet answerSet;

	private STNutritionManager() {
		this.messageManager = STInboxMessageManager.getInstance();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized STNutritionManager getInstance() {
		if (singleton == null) {
			singleton = new STNutritionManager();
		}
		return singleton;
	}

	public boolean isQuestionSet(String messageId) {
		// Only a found message counts; the cast expects it to be a question set.
		STNutritionQuestionSet questionSet = (STNutritionQuestionSet) messageManager.getMessage(messageId);
		return (questionSet != null);
	}

	public void loadQuestionSet(String messageId) {
		this.questionSet = (STNutritionQuestionSet) messageManager.getMessage(messageId);
		this.answerSet = new STNutritionAnswerSet(questionSet);
		// Clearing the current question makes nextQuestion start from the first question.
		this.currentQuestion = null;
		nextQuestion();
	}

	public STNutritionQuestion getCurrentQuestion() {
		return currentQuestion;
	}

	public void resetCurrentQuestion() {
		answerSet.clear();
		// Starts again from the first question with no answers; since that question is then
		// unanswered, getNextQuestion returns it again, or null if its precondition fails.
		currentQuestion = questionSet.getNextQuestion(questionSet.getQuestions().get(0), answerSet);
	}

	public boolean nextQuestion() {
		boolean result = true;

		// On the first call the result is true even when no question could be found; afterwards it
		// is false once the set yields no next question.
		if (currentQuestion == null) {
			currentQuestion = questionSet.getNextQuestion(questionSet.getQuestions().get(0), answerSet);
		} else {
			currentQuestion = questionSet.getNextQuestion(currentQuestion, answerSet);
			result = (currentQuestion != null);
		}

		return result;
	}

	public Activity getResponsibleActivity(STNutritionQuestion message) {
		STNutritionAbstractQuestionActivity responsibleActivity;
		switch (message.getType()) {
		case NO_ANSWER:
			// A no-answer question becomes a success screen when the set shows a progress bar and
			// the question links to nothing further.
			responsibleActivity = isSuccess(message) ? new STNutritionSuccessActivity() : new STNutritionNoAnswerActivity();
			break;
		case SLIDER:
			responsibleActivity = new STNutritionSliderQuestionActivity();
			break;
		case NUMERIC_CHOICE:
			responsibleActivity = new STNutritionNumericQuestionActivityNew();
			break;
		case SINGLE_CHOICE:
			responsibleActivity = new STNutritionSingleChoiceActivityNew();
			break;
		case MULTIPLE_CHOICE:
			responsibleActivity = new STNutritionMultipleChoiceActivityNew();
			break;
		case MULTISLIDER:
			responsibleActivity = new STMultiSliderActivity();
			break;
		default:
			responsibleActivity = null;
			break;
		}

		return responsibleActivity;
	}

	private boolean isSuccess(STNutritionQuestion message) {
		return questionSet.hasProgressbar() && !message.hasImmediateNext() && !message.hasNextQuestionId();
	}

	public void addAnswer(STAnswer answer) {
		answerSet.addAnswer(answer);
	}

	private void saveAllAnswers() {
		STMessageDAOManager.getInstance().addAnswerSet(questionSet.getId(), answerSet);
	}

	public void setCurrentAnswersRead() {
		saveAllAnswers();
		STInboxMessageManager.getInstance().setMessageRead(questionSet, true);
	}

	public STAbstractOption getOptionOfAnswer(int answerValue) {
		return questionSet.getQuestions().getOptionOfAnswer(currentQuestion, answerValue);
	}

	public STAnswers getAnswers() {
		return answerSet.getAnswers();
	}
}
