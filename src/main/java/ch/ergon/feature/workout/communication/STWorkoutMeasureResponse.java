/*
 * Parses the measures object of a workout details reply into an IMeasure holding energy, average
 * heart rate, normEnergy, normPower and power. Each value is read as a double with 0 when its key
 * is missing, and the getters return them unchanged.
 */
package ch.ergon.feature.workout.communication;

import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.workout.entity.IMeasure;

import org.json.JSONObject;

public class STWorkoutMeasureResponse implements IMeasure {

	private static final String KEY_ENERGY = "energy";
	private static final String KEY_HEART_RATE = "hr";
	private static final String KEY_NORM_ENERGY = "normEnergy";
	private static final String KEY_NORM_POWER = "normPower";
	private static final String KEY_POWER = "power";

	/**
	 * A new instance per call; every field is set, so absent keys read back as 0 rather than as
	 * missing.
	 */
	public static STWorkoutMeasureResponse parse(JSONObject json) {
		STWorkoutMeasureResponse result = new STWorkoutMeasureResponse();
		
		result.setEnergy(STJSONUtils.getSafeDouble(json, KEY_ENERGY, 0));
		// The hr key is stored as the average heart rate, so a reply value of 142 is returned as
		// 142.0 by getAvgHeartRate.
		result.setAvgHeartRate(STJSONUtils.getSafeDouble(json, KEY_HEART_RATE, 0));
		result.setNormEnergy(STJSONUtils.getSafeDouble(json, KEY_NORM_ENERGY, 0));
		result.setNormPower(STJSONUtils.getSafeDouble(json, KEY_NORM_POWER, 0));
		result.setPower(STJSONUtils.getSafeDouble(json, KEY_POWER, 0));

		return result;
	}
	
	private double energy;
	private double hr;
	private double normEnergy;
	private double normPower;
	private double power;

	public STWorkoutMeasureResponse() {
	}

	public void setEnergy(double energy) {
		this.energy = energy;
	}

	public void setAvgHeartRate(double hr) {
		this.hr = hr;
	}
	
	public void setNormEnergy(double normEnergy) {
		this.normEnergy = normEnergy;
	}

	public void setNormPower(double normPower) {
		this.normPower = normPower;
	}

	public void setPower(double power) {
		this.power = power;
	}

	@Override
	public double getEnergyJoules() {
		return energy;
	}

	@Override
	public double getAvgHeartRate() {
		return hr;
	}

	@Override
	public double getNormEnergyJoulesPerKg() {
		return normEnergy;
	}

	@Override
	public double getNormPowerJoulesPerKgPerS() {
		return normPower;
	}

	@Override
	public double getPowerJoulesPerS() {
		return power;
	}

}
