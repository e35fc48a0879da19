/*
 * Quantities a challenge can be measured by, from distance to steps.
 */
package ch.ergon.feature.competition.entity;

public enum Measure {

    DISTANCE,
    ASCENT,
    DESCENT,
    DURATION,
    NORMENERGY,
    ROUTE,
    FASTEST,
    COUNT,
    STEPS
}
