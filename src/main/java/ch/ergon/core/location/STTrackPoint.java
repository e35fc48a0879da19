/*
 * Holds one recorded sample of a workout: position, altitude, speed, accuracy, heart rate,
 * accelerometer amplitude, GPS time, elapsed time and energy. A point is built either from live
 * sensor values, which gives it a fresh id from STUtils.nextId and the current wall-clock second,
 * or from a stored DBTrackPoint, which keeps the stored id and time. getDBTrackPoint turns it back
 * into a DBTrackPoint tied to a workout's start date. The pause/resume flag and segment number can
 * be changed after construction, and the IWorkoutTrackPoint methods expose the same values under
 * the interface's names and units.
 */
package ch.ergon.core.location;

import ch.ergon.core.storage.DAO.DBTrackPoint;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.news.entity.STCoord;
import ch.ergon.feature.workout.entity.IWorkoutTrackPoint;
import ch.ergon.feature.workout.entity.STWorkout;

import java.io.Serializable;
import java.util.Calendar;

public class STTrackPoint implements IWorkoutTrackPoint, Serializable {

    /**
     * Used both to cut wall-clock milliseconds down to seconds in the constructor and to scale
     * them back up in getTime.
     */
    private static final long MILLIS_PER_SECOND = 1000;
    private long id;
    private double latitude;
    private double longitude;
    private double altitude;
    private double speedMpSec;
    private int hr;
    private double accuracy;
    private double elapsedTime;
    /**
     * Wall-clock seconds at the moment the point was built or first stored, separate from the
     * receiver's timestamp kept in gpsTime.
     */
    private long timeInSeconds;
    private double amplitude;
    private double gpsTime;
    private double energyJoules;

    /**
     * Defaults to false and segment number to 0 for live points, so both are set afterwards
     * through their setters.
     */
    private boolean isPauseResumePoint;
    private int segmentNumber;

    /**
     * Leaves energyJoules at 0; use the ten-argument constructor when energy is known.
     */
    public STTrackPoint(final double latitude, final double longitude, final double altitude, final double speedMpS, final double accuracy,
            final int hr, final double amplitude, final double gpsTime, final double elapsedTime) {
        id = STUtils.nextId();
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.speedMpSec = speedMpS;
        this.hr = hr;
        this.accuracy = accuracy;
        this.elapsedTime = elapsedTime;
        // Integer division drops the sub-second part, for example 12,345,678 ms becomes 12,345 s.
        this.timeInSeconds = Calendar.getInstance().getTimeInMillis() / MILLIS_PER_SECOND;
        this.amplitude = amplitude;
        this.gpsTime = gpsTime;
    }

    public STTrackPoint(final double latitude, final double longitude, final double altitude, final double speedMpS, final double accuracy,
            final int hr, final double amplitude, final double gpsTime, final double elapsedTime, final double energyJoules) {
        this(latitude, longitude, altitude, speedMpS, accuracy, hr, amplitude, gpsTime, elapsedTime);
        this.energyJoules = energyJoules;
    }

    /**
     * Reads only the columns DBTrackPoint offers here, so gpsTime and energyJoules stay 0 for
     * points loaded this way.
     */
    public STTrackPoint(final DBTrackPoint trackPointFromDB) {
        latitude = trackPointFromDB.getLatitude();
        longitude = trackPointFromDB.getLongitude();
        altitude = trackPointFromDB.getAltitude();
        speedMpSec = trackPointFromDB.getSpeed();
        accuracy = trackPointFromDB.getAccuracy();
        elapsedTime = trackPointFromDB.getElapsedTime();
        // The stored time is turned into a long, so any fractional seconds in the stored value are
        // dropped.
        timeInSeconds = trackPointFromDB.getTime().longValue();
        hr = trackPointFromDB.getHr();
        id = trackPointFromDB.getId();
        isPauseResumePoint = trackPointFromDB.getIsPauseResumePoint();
        segmentNumber = trackPointFromDB.getSegmentNumber();
        amplitude = trackPointFromDB.getAmplitude();
    }

    public boolean isPauseResumePoint() {
        return isPauseResumePoint;
    }

    public void setPauseResumePoint(final boolean pauseResumePoint) {
        this.isPauseResumePoint = pauseResumePoint;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getSpeedMpSec() {
        return speedMpSec;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public double getElapsedTime() {
        return elapsedTime;
    }

    public long getTimeInSeconds() {
        return timeInSeconds;
    }

    public int getHr() {
        return hr;
    }

    public int getSegmentNumber() {
        return segmentNumber;
    }

    public void setSegmentNumber(final int segmentNumber) {
        this.segmentNumber = segmentNumber;
    }

    /**
     * Package-private, so only classes in this package can read the id.
     */
    long getId() {
        return id;
    }

    public double getAmplitude() {
        return amplitude;
    }

    public void setAmplitude(final double amplitude) {
        this.amplitude = amplitude;
    }

    public double getGpsTime() {
        return gpsTime;
    }

    /**
     * Passes timeInSeconds as a double along with the workout's start date; gpsTime and
     * energyJoules are not among the arguments, so they are not carried into the stored point.
     */
    public DBTrackPoint getDBTrackPoint(final STWorkout workout) {
        return new DBTrackPoint(id, elapsedTime, workout.getStartedDate(), (double) timeInSeconds, latitude, longitude, altitude, speedMpSec,
                accuracy, hr, isPauseResumePoint, segmentNumber, amplitude);
    }

    /**
     * Multiplies elapsed time by speed, for example elapsedTime 10 with speedMpSec 3 gives 30.
     */
    public double getDistanceM() {
        return elapsedTime * speedMpSec;
    }

	@Override
	public double getAltitudeM() {
		return altitude;
	}

	@Override
	public int getHeartRate() {
		return hr;
	}

	@Override
	public double getEnergyJoules() {
		return energyJoules;
	}

	@Override
	public STCoord getPosition() {
		return new STCoord(latitude, longitude);
	}

	/**
	 * Scales the stored seconds back to milliseconds, so 12,345 gives 12,345,000 and the truncated
	 * part from construction stays lost.
	 */
	@Override
	public long getTime() {
		return timeInSeconds * MILLIS_PER_SECOND;
	}

}
