/*
 * Team score combination, with NONE, AVG or SUM; held by ChallengeRankingDTO.
 */
package ch.ergon.feature.competition.entity;

public enum TeamScoreFunction {
    NONE, AVG, SUM
}
