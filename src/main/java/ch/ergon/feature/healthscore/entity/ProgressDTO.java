/*
 * Serializable holder for an achievement's progress: a value format, a reached-at time, and
 * current and target values. The public key constants name the JSON fields that AchievementDTO
 * reads into these properties. A renamed server field therefore needs a change only here.
 */
package ch.ergon.feature.healthscore.entity;

import java.io.Serializable;

public class ProgressDTO implements Serializable {
	
	public static final String PROGRESS_VALUE_FORMAT_KEY = "valueFormat";
	public static final String PROGRESS_TARGET_VALUE_KEY = "targetValue";
	public static final String PROGRESS_CURRENT_VALUE_KEY = "currentValue";
	public static final String PROGRESS_REACHED_AT_KEY = "reachedAt";

	private String valueFormat;
	private long reachedAt;
	/**
	 * Both default to 0 when parsed from JSON that lacks the field.
	 */
	private double currentValue;
	private double targetValue;
	
	public ProgressDTO() {
		super();
	}

	public String getValueFormat() {
		return valueFormat;
	}

	public void setValueFormat(String valueFormat) {
		this.valueFormat = valueFormat;
	}

	public long getReachedAt() {
		return reachedAt;
	}

	public void setReachedAt(long reachedAt) {
		this.reachedAt = reachedAt;
	}

	public double getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(double currentValue) {
		this.currentValue = currentValue;
	}

	public double getTargetValue() {
		return targetValue;
	}

	public void setTargetValue(double targetValue) {
		this.targetValue = targetValue;
	}
}
