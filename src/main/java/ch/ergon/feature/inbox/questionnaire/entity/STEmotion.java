/*
 * Emotion attached to an option, parsed from text.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

public enum STEmotion {
	NEUTRAL,
	SILENCE,
	POSITIVE,
	NEGATIVE,
	NO_VALUE;

	/**
	 * Compares case-insensitively with the constant names, so "positive" gives POSITIVE. Anything
	 * else, including "no_value", gives NO_VALUE.
	 */
	public static STEmotion fromString(String safeString) {
		return safeString.equalsIgnoreCase(NEUTRAL.toString()) ? STEmotion.NEUTRAL : 
			safeString.equalsIgnoreCase(SILENCE.toString()) ? STEmotion.SILENCE : 
			safeString.equalsIgnoreCase(POSITIVE.toString()) ? STEmotion.POSITIVE : 
			safeString.equalsIgnoreCase(NEGATIVE.toString()) ? STEmotion.NEGATIVE : STEmotion.NO_VALUE;
	}
}
