/*
 * Distinguishes individual from team challenges; the overview fragment picks its type label from
 * it.
 */
package ch.ergon.feature.competition.entity;

public enum ChallengeParticipantType {

    SINGLE,
    TEAM;

}
