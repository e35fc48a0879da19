/*
 * Holds a user's activity points and level as five plain int fields with getters and setters. The
 * public KEY_ constants give the matching key strings, each equal to its field's name, for code
 * that reads or writes these values by key. The class is Serializable so instances can be passed
 * by Java serialization.
 */
package ch.ergon.feature.accountInfo.entity;

import java.io.Serializable;

public class ActivityMapDTO implements Serializable {

	public static final String KEY_USER_POINTS_UNSIGNALED = "activityPointsUnsignaled";
	public static final String KEY_USER_POINTS_OF_CURRENT_LEVEL = "activityPointsOfCurrentLevel";
	public static final String KEY_USER_POINTS_TO_NEXT_LEVEL = "activityPointsToNextLevel";
	public static final String KEY_USER_LEVEL = "level";
	public static final String KEY_USER_ACTIVITY_POINTS = "activityPoints";
	
	/**
	 * There is no validation: every field starts at 0, any int is accepted including negatives,
	 * and nothing ties the point counts to the level.
	 */
	private int activityPointsUnsignaled;
	private int activityPointsOfCurrentLevel;
	private int activityPointsToNextLevel;
	private int level;
	private int activityPoints;
	
	public int getActivityPointsUnsignaled() {
		return activityPointsUnsignaled;
	}
	public void setActivityPointsUnsignaled(int activityPointsUnsignaled) {
		this.activityPointsUnsignaled = activityPointsUnsignaled;
	}
	public int getActivityPointsOfCurrentLevel() {
		return activityPointsOfCurrentLevel;
	}
	public void setActivityPointsOfCurrentLevel(int activityPointsOfCurrentLevel) {
		this.activityPointsOfCurrentLevel = activityPointsOfCurrentLevel;
	}
	public int getActivityPointsToNextLevel() {
		return activityPointsToNextLevel;
	}
	public void setActivityPointsToNextLevel(int activityPointsToNextLevel) {
		this.activityPointsToNextLevel = activityPointsToNextLevel;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getActivityPoints() {
		return activityPoints;
	}
	public void setActivityPoints(int activityPoints) {
		this.activityPoints = activityPoints;
	}
	

}
