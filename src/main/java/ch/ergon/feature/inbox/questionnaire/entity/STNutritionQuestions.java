/*
 * Ordered list of the questions in one set, built from a JSON array and used to walk through the
 * questionnaire. getNext decides the follow-up of a question from its answer: an answered choice
 * option with its own immediateNext wins, else the question's immediateNext, else its
 * nextQuestionId, and a result found through the question's links must pass its precondition
 * against all answers given so far. Preconditions hold a blacklist and a whitelist of question and
 * option pairs, matched by option index for choice questions and through the option for the
 * answered value for numeric and slider questions.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.inbox.stress.entity.STMultiSliderQuestion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class STNutritionQuestions extends ArrayList<STNutritionQuestion> {
	private static final String TYPE = "_type";
	private static final long serialVersionUID = 1L;

	public STNutritionQuestions(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject questionJson = STJSONUtils.getSafeJSONArrayObject(jsonArray, i);
			STNutritionQuestionType questionType;
			try {
				questionType = STNutritionQuestionType.fromString(STJSONUtils.getSafeString(questionJson, TYPE));
			} catch (IllegalArgumentException e) {
				continue;
			}
			switch (questionType) {
			case NO_ANSWER:
				add(new STNoAnswerQuestion(questionJson));
				break;
			case SINGLE_CHOICE:
				add(new STSingleChoiceQuestion(questionJson));
				break;
			case MULTIPLE_CHOICE:
				add(new STMultipleChoiceQuestion(questionJson));
				break;
			case NUMERIC_CHOICE:
				add(new STNumericChoiceQuestion(questionJson));
				break;
			case SLIDER:
				add(new STSliderQuestion(questionJson));
				break;
			case MULTISLIDER:
				add(new STMultiSliderQuestion(questionJson));
				break;
			// Known types without a class here, such as free text, are dropped as well.
			default:
				break;
			}
		}
	}

	public STNutritionQuestion getNext(STNutritionQuestion actualQuestion, STNutritionAnswerSet answers) {
		STNutritionQuestion nextQestion = null;
		STAnswer answer = answers.getAnswer(actualQuestion);
		if (answer == null) {
			// An unanswered question is its own next question, so the walk stays on it; it still
			// has to pass its precondition.
			nextQestion = actualQuestion;
		} else if (answer != null && isChoiceQuestionType(actualQuestion)) {
			STAnswerValues answerValues = answer.getAnswerValues();
			for (int answerValue : answerValues) {
				STAbstractOption option = getOptionOfAnswer(actualQuestion, answerValue);
				if (option != null && option.hasImmediateNext()) {
					// an option's immediateNext is followed without checking preconditions
					return findQuestion(option.getImmediateNext());
				}
			}
		}

		if (nextQestion == null) {
			if (actualQuestion.hasImmediateNext()) {
				// immediateNext takes priority over nextQuestionId; with neither, no next question
				// exists and null is returned.
				nextQestion = findQuestion(actualQuestion.getImmediateNext());
			} else if (actualQuestion.hasNextQuestionId()) {
				nextQestion = findQuestion(actualQuestion.getNextQuestionId());
			}
		}

		return (nextQestion != null && evaluatePrecondition(nextQestion.getPrecondition(), answers.getAnswers())) ? nextQestion : null;
	}

	public STAbstractOption getOptionOfAnswer(STNutritionQuestion q, int answerValue) {
		// Numeric and slider questions are cast to STNumericChoiceQuestion, single and multiple
		// choice questions to STChoiceQuestion; other types give null.
		return isTypeNumericChoice(q) ? getOptionOfAnswer((STNumericChoiceQuestion) q, answerValue)
				: isChoiceQuestionType(q) ? getOptionOfAnswer((STChoiceQuestion) q, answerValue) : null;
	}

	private boolean isChoiceQuestionType(STNutritionQuestion q) {
		return q.getType() == STNutritionQuestionType.MULTIPLE_CHOICE || q.getType() == STNutritionQuestionType.SINGLE_CHOICE;
	}

	private STNumericOption getOptionOfAnswer(STNumericChoiceQuestion numericQuestion, int answerValue) {
		return numericQuestion.getOptionForValue(answerValue);
	}

	private STOption getOptionOfAnswer(STChoiceQuestion choiceQuestion, int answerValue) {
		return choiceQuestion.getOptionForValue(answerValue);
	}

	private boolean evaluatePrecondition(STPrecondition precondition, STAnswers answers) {
		boolean result = false;
		// A blacklist hit gives false at once; otherwise a whitelist, if present, must have a hit,
		// and a precondition with neither list passes.
		if (!precondition.hasBlacklist() || !checkPreconditionDetail(answers, precondition.getBlacklist())) {
			if (precondition.hasWhitelist()) {
				if (checkPreconditionDetail(answers, precondition.getWhitelist())) {
					result = true;
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	private boolean checkPreconditionDetail(STAnswers answers, STPreconditionDetails precondDetails) {
		for (STPreconditionDetail detail : precondDetails) {
			// A detail without options never matches; any single matching option is enough.
			if (detail.hasOptions()) {
				for (Integer option : detail.getOptions()) {
					if (matchAnswer(detail.getQuestionId(), option, answers)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * For choice questions the option index must equal an answered value. For numeric and slider
	 * questions the first answered value must fall in the option with that index.
	 */
	private boolean matchAnswer(String questionId, int optionIndex, STAnswers answers) {
		STAnswer answer = answers.getAnswer(questionId);
		STNutritionQuestion question = findQuestion(questionId);
		if (answer == null || question == null || answer.getAnswerValues() == null || answer.getAnswerValues().size() <= 0) {
			return false;
		}
		STAnswerValues answerValues = answer.getAnswerValues();

		if (!isTypeNumericChoice(question)) {
			for (int answerValue : answerValues) {
				if (answerValue == optionIndex) {
					return true;
				}
			}
		} else {
			STNumericChoiceQuestion numQuestion = ((STNumericChoiceQuestion) question);
			// Only the first value is checked, e.g. value 37 matches option index 2 if the
			// question maps 37 to its option with index 2.
			int value = answer.getAnswerValues().get(0);
			STNumericOption option = numQuestion.getOptionForValue(value);
			if (option != null && option.getIndex() == optionIndex) {
				return true;
			}
		}
		return false;
	}

	private boolean isTypeNumericChoice(STNutritionQuestion question) {
		return question.getType() == STNutritionQuestionType.NUMERIC_CHOICE || question.getType() == STNutritionQuestionType.SLIDER;
	}

	private STNutritionQuestion findQuestion(String identifier) {
		for (STNutritionQuestion question : this) {
			// Returns the first question with that identifier, or null when none has it.
			if (identifier.equals(question.getIdentifier())) {
				return question;
			}
		}
		return null;
	}
}
