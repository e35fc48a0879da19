/*
 * Holds one user's live map position as a mutable serializable bean: the activity, distance,
 * duration, current coordinate, user data and workout start. It has a no-argument constructor and
 * a getter/setter pair for each of these.
 */
package ch.ergon.feature.news.entity;

import ch.ergon.core.entity.STUserDataDTO;

import java.io.Serializable;

public class LiveMapUserPositionDTO implements Serializable {

    private ActivityDTO activity;
    private double distance;
    private double duration;
    private CoordinateDTO position;
    private STUserDataDTO user;
    /**
     * Kept as a long, unlike the double distance and duration; this class fixes no unit for any of
     * them.
     */
    private long workoutStart;

    /**
     * The empty constructor lets the bean be created first and then filled through the setters.
     */
    public LiveMapUserPositionDTO() {
    }

    public ActivityDTO getActivity() {
        return activity;
    }

    public void setActivity(ActivityDTO activity) {
        this.activity = activity;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public CoordinateDTO getPosition() {
        return position;
    }

    public void setPosition(CoordinateDTO position) {
        this.position = position;
    }

    public STUserDataDTO getUser() {
        return user;
    }

    public void setUser(STUserDataDTO user) {
        this.user = user;
    }

    public long getWorkoutStart() {
        return workoutStart;
    }

    public void setWorkoutStart(long workoutStart) {
        this.workoutStart = workoutStart;
    }

}
