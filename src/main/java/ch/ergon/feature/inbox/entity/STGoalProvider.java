/*
 * Goal sources a goal notification can name, with UNKNOWN as the parse fallback.
 */
package ch.ergon.feature.inbox.entity;

public enum STGoalProvider {
	JOURNAL_WEIGHT, 
	JOURNAL_WORKOUT, 
	UNKNOWN;
}
