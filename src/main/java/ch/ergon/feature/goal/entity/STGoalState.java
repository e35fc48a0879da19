/*
 * States a goal can be in, matched against upper-cased server text.
 */
package ch.ergon.feature.goal.entity;

public enum STGoalState {
    CREATED,
    REACHED,
    ABANDONED
}
