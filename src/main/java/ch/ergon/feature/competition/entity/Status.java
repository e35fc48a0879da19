/*
 * Five states: invited, accepted, rejected, not invited or unknown.
 */
package ch.ergon.feature.competition.entity;

public enum Status {

    INVITED,
    ACCEPTED,
    REJECTED,
    NOT_INVITED,
    UNKNOWN

}
