/*
 * Parses one track point of a workout track from a JSON object with short keys and exposes it as
 * IWorkoutTrackPoint. Every numeric field falls back to 0 through the STJSONUtils getters, and the
 * getters return the stored values without conversion.
 */
package ch.ergon.feature.workout.communication;

import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.news.entity.STCoord;
import ch.ergon.feature.workout.entity.IWorkoutTrackPoint;

import org.json.JSONObject;

public class STTrackPointResponse implements IWorkoutTrackPoint {

	private static final String KEY_ALTITUDE = "alt";
	private static final String KEY_DISTANCE = "dist";
	private static final String KEY_HEART_RATE = "hr";
	private static final String KEY_ENERGY = "nrg";
	private static final String KEY_POSITION = "pos";
	private static final String KEY_SEGMENT = "seg";
	private static final String KEY_TIME = "time";
	
	public static STTrackPointResponse parse(JSONObject json) {
		STTrackPointResponse result = new STTrackPointResponse();
		
		result.setAltitude(STJSONUtils.getSafeDouble(json, KEY_ALTITUDE, 0));
		result.setDistance(STJSONUtils.getSafeDouble(json, KEY_DISTANCE, 0));
		// Heart rate and segment number are read as ints, time as a long and the rest as doubles;
		// a point with only pos and time therefore has 0 altitude, distance, heart rate, energy
		// and segment number.
		result.setHeartRate(STJSONUtils.getSafeInt(json, KEY_HEART_RATE, 0));
		result.setEnergy(STJSONUtils.getSafeDouble(json, KEY_ENERGY, 0));

		// optJSONObject returns null for a missing or non-object pos, which skips the setter and
		// keeps the default null position.
		JSONObject positionJSON = json.optJSONObject(KEY_POSITION);
		if (positionJSON != null) {
			result.setPosition(new STCoord(positionJSON));
		}
		
		result.setSegmentNumber(STJSONUtils.getSafeInt(json, KEY_SEGMENT, 0));
		result.setTime(STJSONUtils.getSafeLong(json, KEY_TIME, 0));
		
		return result;
	}
		
	private double altitude;
	private double distance;
	private int heartRate;
	private double energy;
	private STCoord position;
	private int segmentNumber;
	private long time;

	public STTrackPointResponse() {
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public void setEnergy(double energy) {
		this.energy = energy;
	}

	public void setPosition(STCoord position) {
		this.position = position;
	}

	public void setSegmentNumber(int segmentNumber) {
		this.segmentNumber = segmentNumber;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public double getAltitudeM() {
		return altitude;
	}

	@Override
	public double getDistanceM() {
		return distance;
	}

	@Override
	public int getHeartRate() {
		return heartRate;
	}

	@Override
	public double getEnergyJoules() {
		return energy;
	}

	@Override
	public STCoord getPosition() {
		return position;
	}

	@Override
	public int getSegmentNumber() {
		return segmentNumber;
	}

	@Override
	public long getTime() {
		return time;
	}

}
