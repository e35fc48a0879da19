/*
 * Visibility scopes; the overview requests open challenges in all five.
 */
package ch.ergon.feature.competition.entity;

public enum ChallengeScope {

    INVITEES,
    FRIENDS,
    PUBLIC,
    GLOBAL,
    GROUP
}
