/*
 * Turns the server's JSON array of workout templates into STGYMWorkout objects and writes each
 * workout, phase and exercise to storage while parsing. parse walks the workouts and calls
 * parseGYMWorkoutPhase for each phase, which calls parseGYMWorkoutExercise for each exercise. At
 * every level the object is stored first, then filled, then stored again with update. Workouts
 * whose id STGYMWorkoutManager already has are skipped and left out of the result. Any
 * JSONException becomes a plain Exception carrying the localized bad-server-response text.
 */
package ch.ergon.feature.gym.communication;

import ch.ergon.STApplication;
import ch.ergon.core.communication.STResponseBodyParser;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.gym.STGYMWorkoutManager;
import ch.ergon.feature.gym.entity.STGYMWorkout;
import ch.ergon.feature.gym.entity.STGYMWorkoutExercise;
import ch.ergon.feature.gym.entity.STGYMWorkoutPhase;
import ch.ergon.feature.gym.storage.STGYMWorkoutDAOManager;
import ch.ergon.feature.gym.storage.STGYMWorkoutExerciseDAOManager;
import ch.ergon.feature.gym.storage.STGYMWorkoutPhaseDAOManager;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STGYMWorkoutParser implements STResponseBodyParser<List<STGYMWorkout>>
{
    /**
     * Keys read at workout and phase level; the name key is read at both levels.
     */
    private static final String KEY_PHASES = "phases";
    private static final String KEY_NAME = "name";
    private static final String KEY_ID = "id";
    
    /**
     * Keys of an exercise object; each numeric one falls back to 0 when it is absent.
     */
    private static final String KEY_EXERCISES = "exercises";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SETS = "sets";
    private static final String KEY_WEIGHT = "weight";
    private static final String KEY_SPEED = "speed";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_PROGRAMME = "programme";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_REPETITIONS = "repetitions";
    private static final String KEY_REST = "rest";
    private static final String KEY_FREQUENCY = "frequency";
    private static final String KEY_AMPLITUDE = "amplitude";
    
    
    
    /**
     * The result holds only the newly created workouts, so a response whose ids are all known
     * yields an empty list rather than null.
     */
    public List<STGYMWorkout> parse(final String responseJSONString) throws Exception
    {
        final List<STGYMWorkout> resultList = new ArrayList<STGYMWorkout>();
        
        try {
            JSONArray jsonWorkouts = new JSONArray(responseJSONString);
            for (int j = 0; j < jsonWorkouts.length(); j++) {
                JSONObject gymWorkoutJson = jsonWorkouts.getJSONObject(j);
                
                // Holds the workout's phases, which are parsed only if the workout turns out to be
                // new.
                JSONArray arrMessages = STJSONUtils.getSafeArray(gymWorkoutJson, KEY_PHASES);
                
                final String name = STJSONUtils.getSafeString(gymWorkoutJson, KEY_NAME);
                final String id = STJSONUtils.getSafeString(gymWorkoutJson, KEY_ID);
                
                // The id check uses the manager's current state, which the success listener in
                // STGYMWorkoutTableActivity only updates after this parse has returned.
                if (!STGYMWorkoutManager.getInstance().hasWorkout(id)) {
                    STGYMWorkoutDAOManager manager = STGYMWorkoutDAOManager.getInstance();
                    STGYMWorkout gymWorkout = new STGYMWorkout(name, id, true);
                    
                    // The workout is stored before its phases are parsed and stored again once
                    // they are attached.
                    manager.insertOrReplace(gymWorkout);
                    for (int i = 0; i < arrMessages.length(); i++) {
                        STGYMWorkoutPhase phase = parseGYMWorkoutPhase(arrMessages.getJSONObject(i));
                        gymWorkout.addPhase(phase);
                    }
                    manager.update(gymWorkout);
                    resultList.add(gymWorkout);
                }
            }
            return resultList;            
        }
        catch (JSONException e) {
            // Objects stored before the failing element stay stored, but none of them are
            // returned.
            throw new Exception(STApplication.getAppContext().getString(R.string.bad_server_response));
        }        
        
    }
    
    private STGYMWorkoutPhase parseGYMWorkoutPhase(JSONObject phaseJson) throws JSONException
    {        
        STGYMWorkoutPhaseDAOManager manager = STGYMWorkoutPhaseDAOManager.getInstance();

        // create and insert a new phase DAO object.
        STGYMWorkoutPhase phase = new STGYMWorkoutPhase();
        // Inserted empty first; the name and exercise links set afterwards reach storage only
        // through the final update.
        manager.insert(phase);
        
        // set name
        phase.setName(STJSONUtils.getSafeString(phaseJson, KEY_NAME));
        
        JSONArray arrExercises = STJSONUtils.getSafeArray(phaseJson, KEY_EXERCISES);
        for (int i = 0; i < arrExercises.length(); i++) {
            STGYMWorkoutExercise exercise = parseGYMWorkoutExercise(arrExercises.getJSONObject(i));             
            phase.addExercise(exercise);
        }
        
        manager.update(phase);
        
        return phase;
    }
    private STGYMWorkoutExercise parseGYMWorkoutExercise(JSONObject exerciseJson) throws JSONException
    {	            
        STGYMWorkoutExerciseDAOManager manager = STGYMWorkoutExerciseDAOManager.getInstance();
        
        // create and insert new exercise DAO object.
        STGYMWorkoutExercise exercise = new STGYMWorkoutExercise();
        manager.insert(exercise);
        
        // The type is kept as the raw string and is not checked against STGYMWorkoutExerciseTypes.
        exercise.setExerciseType(STJSONUtils.getSafeString(exerciseJson, KEY_TYPE));
        
        exercise.setSets(STJSONUtils.getSafeInt(exerciseJson, KEY_SETS, 0));
        
        exercise.setWeight(STJSONUtils.getSafeDouble(exerciseJson, KEY_WEIGHT, 0));
        
        exercise.setSpeed(STJSONUtils.getSafeDouble(exerciseJson, KEY_SPEED, 0));
        exercise.setDuration(STJSONUtils.getSafeDouble(exerciseJson, KEY_DURATION, 0));
        exercise.setProgramme(STJSONUtils.getSafeInt(exerciseJson, KEY_PROGRAMME, 0));
        // Distance and programme are read as ints, whereas speed and duration are read as doubles.
        exercise.setDistance(STJSONUtils.getSafeInt(exerciseJson, KEY_DISTANCE, 0));
        
        exercise.setRepetitions(STJSONUtils.getSafeInt(exerciseJson, KEY_REPETITIONS, 0));
        
        exercise.setRest(STJSONUtils.getSafeDouble(exerciseJson, KEY_REST, 0));
        
        exercise.setFrequency(STJSONUtils.getSafeInt(exerciseJson, KEY_FREQUENCY, 0));
        
        exercise.setAmplitude(STJSONUtils.getSafeInt(exerciseJson, KEY_AMPLITUDE, 0));
        
        manager.update(exercise);
        
        return exercise;
    }
}
