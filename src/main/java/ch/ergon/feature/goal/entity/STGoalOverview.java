/*
 * Wraps a goal's state, parsed from the overview part of goal data.
 */
package ch.ergon.feature.goal.entity;

public class STGoalOverview {

    private STGoalState state;

    public STGoalOverview(STGoalState state) {
        this.state = state;
    }

    public STGoalState getState() {
        return state;
    }

}
