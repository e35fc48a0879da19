/*
 * Keeps an in-memory table of GYM workouts keyed by template ID. The table is filled once from
 * storage when the single instance is first created. update adds or replaces entries by template
 * ID, and index lookups read the table's values in its own iteration order.
 */
package ch.ergon.feature.gym;

import ch.ergon.core.storage.DAO.DBGYMWorkout;
import ch.ergon.feature.gym.entity.STGYMWorkout;
import ch.ergon.feature.gym.gui.STGYMWorkoutTable;
import ch.ergon.feature.gym.storage.STGYMWorkoutDAOManager;

import java.util.List;

public final class STGYMWorkoutManager {

    private static STGYMWorkoutManager singleton = null;

    private STGYMWorkoutTable gymWorkoutTable;

    private STGYMWorkoutManager() {
        gymWorkoutTable = new STGYMWorkoutTable();
        List<DBGYMWorkout> gymWorkouts = STGYMWorkoutDAOManager.getInstance().readAll();
        for (DBGYMWorkout workout : gymWorkouts) {
            gymWorkoutTable.put(workout.getTemplateId(), new STGYMWorkout(workout));
        }
    }

    public static synchronized STGYMWorkoutManager getInstance() {
        if (singleton == null) {
            singleton = new STGYMWorkoutManager();
        }
        return singleton;
    }

    public void update(List<STGYMWorkout> gymWorkouts) {
        for (STGYMWorkout gymWorkout : gymWorkouts) {
            // A workout whose template ID is already present replaces the old entry, so repeated
            // updates do not grow the table.
            gymWorkoutTable.put(gymWorkout.getTemplateId(), gymWorkout);
        }
    }

    public int getGYMWorkoutSize() {
        return gymWorkoutTable.size();
    }

    public STGYMWorkout getGYMWorkout(int index) {
        // Copies the values into a new array on each call. index must lie between 0 and size minus
        // one, or an ArrayIndexOutOfBoundsException is thrown.
        return ((STGYMWorkout) gymWorkoutTable.values().toArray()[index]);
    }

    public boolean hasWorkout(String templateId) {
        return gymWorkoutTable.containsKey(templateId);
    }

}
