/*
 * Ranking criterion values, with FIRST, MIN and MAX as the options.
 */
package ch.ergon.feature.competition.entity;

public enum RankingCriterion {

    FIRST,
    MIN,
    MAX

}
