/*
 * Holds one calculated split time and converts it to and from the stored split row. A split read
 * from storage keeps its id and time, while one built from the flag starts with time 0 and a null
 * id until the setters fill them.
 */
package ch.ergon.feature.workout;

import ch.ergon.core.storage.DAO.DBWorkoutSplits;
import ch.ergon.feature.workout.entity.STWorkout;

/**
 * Representation of calculated workout split
 */

public class STWorkoutSplit {
    private double time;
    private Long id;
    private boolean isKM;

    /**
     * The id comes from the stored split; isKM is left false here.
     */
    public STWorkoutSplit(DBWorkoutSplits dbWorkoutSplit) {
        super();
        time = dbWorkoutSplit.getTime();
        id = dbWorkoutSplit.getId();
    }

    public STWorkoutSplit(boolean isKM) {
        super();
        this.isKM = isKM;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isKM() {
        return isKM;
    }

    public void setKM(boolean KM) {
        isKM = KM;
    }

    /**
     * Pairs the split with the given workout's start date; a split built from the flag passes its
     * null id through.
     */
    public DBWorkoutSplits getDBWorkoutSplit(STWorkout workout) {
        return new DBWorkoutSplits(id, workout.getStartedDate(), getTime(), isKM);
    }

}
