/*
 * Holds a batch of track points for upload, together with its sequence number and a last-segment
 * flag, and turns the points into JSON objects.
 */
package ch.ergon.feature.workout;

import ch.ergon.core.location.STTrackPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class STWorkoutSegment {

	/**
	 * The limit is checked through hasRoomForNewPoints; addTrackPoint itself accepts any number of
	 * points.
	 */
	public static final int MAX_SEGMENT_SIZE = 500;
	
	private boolean lastSegment;
	private List<STTrackPoint> trackPoints;
	private int segmentNumber;
	
	public STWorkoutSegment() {
		trackPoints = new ArrayList<STTrackPoint>();
	}
	
	public void addTrackPoint(STTrackPoint point) {
		trackPoints.add(point);
	}
	
	public int getTrackPointsSize() {
		return trackPoints.size();
	}
	
	public boolean hasRoomForNewPoints() {
		return getTrackPointsSize() < MAX_SEGMENT_SIZE;
	}

	public int getSegmentNumber() {
		return segmentNumber;
	}

	public void setSegmentNumber(int segmentNumber) {
		this.segmentNumber = segmentNumber;
	}

	public boolean isLastSegment() {
		return lastSegment;
	}

	public void setLastSegment(boolean lastSegment) {
		this.lastSegment = lastSegment;
	}
	
	/**
	 * Builds one JSON object per point in insertion order, with time, position, altitude,
	 * amplitude and accuracy; hr is added only when positive, so a zero heart rate is omitted. A
	 * JSONException is printed and the partly filled object is still added. An empty segment
	 * yields an empty list.
	 */
	public synchronized List<JSONObject> getDataToUpload(){
		List<JSONObject> list = new ArrayList<JSONObject>();
		if(trackPoints.size() > 0) {
    			for (STTrackPoint track : trackPoints) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("time", track.getTimeInSeconds());
					obj.put("lat", track.getLatitude());
					obj.put("lng", track.getLongitude());
					obj.put("alt", track.getAltitude());
					if (track.getHr() > 0) {
						obj.put("hr", track.getHr());
					}
					obj.put("aca", track.getAmplitude());
					obj.put("hac", track.getAccuracy());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				list.add(obj);
			}
		}
		return list;

	}
}
