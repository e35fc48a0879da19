/*
 * Challenge lifecycle states; the overview lists FINISHED participating challenges separately.
 */
package ch.ergon.feature.competition.entity;

public enum ChallengeState {

    OPEN,
    IN_PROGRESS,
    FINISHED,
    CANCELLED

}
