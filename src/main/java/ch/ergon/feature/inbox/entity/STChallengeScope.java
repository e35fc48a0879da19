/*
 * Visibility scopes a challenge can have, matched by constant name when parsed.
 */
package ch.ergon.feature.inbox.entity;

public enum STChallengeScope {
	INVITEES, FRIENDS, PUBLIC, GLOBAL, GROUP;
}
