/*
 * Holds one workout in memory on top of its stored record: cached track points, per-kilometer and
 * per-mile splits, photos and heart-rate samples, with each change written through STDAOManager as
 * it happens. Track points arrive through addTrackPoint, which extends the stored distance in
 * meters and may append a split. The upload side reads trackListSize, uploadedTrackIndex and
 * lastUploadTime to decide what is still unsent, takes segments from getNextSegmentToUpload and
 * advances the index with setSegmentUploaded. Distance and server speed are stored raw and
 * converted to the user's unit system on read, and the lifecycle state is kept as an
 * STWorkoutState ordinal.
 */
package ch.ergon.feature.workout.entity;

import ch.ergon.STApplication;
import ch.ergon.core.location.STLocationUtil;
import ch.ergon.core.location.STTrackPoint;
import ch.ergon.core.location.STTrackingManager;
import ch.ergon.core.storage.DAO.DBWorkout;
import ch.ergon.core.storage.DAO.DBWorkoutPhoto;
import ch.ergon.core.storage.DAO.DBWorkoutSplits;
import ch.ergon.core.utils.STAssert;
import ch.ergon.core.utils.STConstants;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.activity.STActivityManager;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.workout.STWorkoutEvent;
import ch.ergon.feature.workout.STWorkoutEventManager;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.STWorkoutSegment;
import ch.ergon.feature.workout.STWorkoutSplit;
import ch.ergon.feature.workout.STWorkoutUploadStatus;
import ch.ergon.feature.workout.storage.STDAOManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class STWorkout extends DBWorkout {

	private static final long MILLIS_PER_SECOND = 1000L;

	private static final int SECONDS_PER_HOUR = 3600;

	private static final int METERS_IN_KILOMETERS = 1000;

	private List<STTrackPoint> trackPoints;

	private List<STTrackPoint> rawTrackPoints;

	private List<STWorkoutSplit> workoutSplitsKM;

	private List<STWorkoutSplit> workoutSplitsMiles;

	private List<DBWorkoutPhoto> workoutPhotos;

	private List<Integer> heartRates;

	/**
	 * Builds a fresh workout for the activity in the created state, with zeroed counters, segment
	 * 1 and empty lists.
	 */
	public STWorkout(STActivity activity) {
		setId(System.currentTimeMillis());
		setWorkoutStatus(STWorkoutState.created.ordinal());
		setElapsedTime(0d);
		setLastAscent(0d);
		setLastDescent(0d);
		// Double.MIN_VALUE is the smallest positive double, so any positive elapsed time counts as
		// newer than the last upload in getUploadStatus.
		setLastUploadTime(Double.MIN_VALUE);
		setLastEnergy(0d);
		setDistance(0d);
		setSpeedFromServer(0d);
		setActivityKey(activity.getKey());
		setCurrentSegment(1);
		setUploadedTrackIndex(0);
		setTrackListSize(0);
		setToBeDeleted(false);
		long startDate = Calendar.getInstance().getTimeInMillis() / MILLIS_PER_SECOND;
		// The start date in seconds is the key used to load track points and to link photos, so it
		// is stepped forward until no stored workout has it; two workouts started in the same
		// second get t and t+1.
		while (STWorkoutManager.getInstance().workoutAlreadyExists(startDate))
			startDate++;
		setStartedDate(startDate);
		setManualEntry(false);
		trackPoints = new ArrayList<STTrackPoint>();
		rawTrackPoints = new ArrayList<STTrackPoint>();
		workoutSplitsKM = new ArrayList<STWorkoutSplit>();
		workoutSplitsMiles = new ArrayList<STWorkoutSplit>();
		workoutPhotos = new ArrayList<DBWorkoutPhoto>();
		heartRates = new ArrayList<Integer>();
	}

	public STWorkout(STActivity activity, long startDateMillis) {
		this(activity);
		// The start date is replaced by the given time in seconds, without the uniqueness stepping
		// of the other constructor.
		setStartedDate(startDateMillis / MILLIS_PER_SECOND);
		setId(System.currentTimeMillis());
	}

	/**
	 * Restores a stored workout: scalar fields are copied, then a new id is taken from the clock
	 * and the lists are rebuilt. Track points start empty, so while the copied trackListSize is
	 * non-zero the first getAllTrackPoints call reloads them from storage. Heart-rate samples
	 * start empty, so averaging restarts. Raw track points stay null until getAllRawTrackPoints
	 * creates them.
	 */
	public STWorkout(DBWorkout workoutFromDB) {
		loadFirstLevelAttributes(workoutFromDB);
		setId(System.currentTimeMillis());
		loadSecondAttributes(workoutFromDB);
	}

	private void loadSecondAttributes(DBWorkout workoutFromDB) {
		heartRates = new ArrayList<Integer>();
		trackPoints = new ArrayList<STTrackPoint>();
		workoutPhotos = new ArrayList<DBWorkoutPhoto>(workoutFromDB.getWorkoutPhotos());
		workoutSplitsKM = new ArrayList<STWorkoutSplit>();
		// Only rows flagged as kilometer splits are kept from this list, and only non-kilometer
		// rows from the mile list below.
		for (DBWorkoutSplits dbWorkoutSplits : workoutFromDB.getWorkoutSplitsKMList()) {
			if (dbWorkoutSplits.getIsKM()) {
				workoutSplitsKM.add(new STWorkoutSplit(dbWorkoutSplits));
			}
		}
		workoutSplitsMiles = new ArrayList<STWorkoutSplit>();
		for (DBWorkoutSplits dbWorkoutSplits : workoutFromDB.getWorkoutSplitsMilesList()) {
			if (!dbWorkoutSplits.getIsKM()) {
				workoutSplitsMiles.add(new STWorkoutSplit(dbWorkoutSplits));
			}
		}
	}

	private void loadFirstLevelAttributes(DBWorkout workoutFromDB) {
		setLastUploadTime(workoutFromDB.getLastUploadTime());
		setDistance(workoutFromDB.getDistance());
		setStartedDate(workoutFromDB.getStartedDate());
		setFinishedDate(workoutFromDB.getFinishedDate());
		setHeartRate(workoutFromDB.getHeartRate());
		setLastDescent(workoutFromDB.getLastDescent());
		setLastAscent(workoutFromDB.getLastAscent());
		setLastEnergy(workoutFromDB.getLastEnergy());
		setCurrentSegment(workoutFromDB.getCurrentSegment());
		setElapsedTime(workoutFromDB.getElapsedTime());
		setToBeDeleted(workoutFromDB.getToBeDeleted());
		setActivityKey(workoutFromDB.getActivityKey());
		setWorkoutStatus(workoutFromDB.getWorkoutStatus());
		setUploadedTrackIndex(workoutFromDB.getUploadedTrackIndex());
		setTrackListSize(workoutFromDB.getTrackListSize());
		setManualEntry(workoutFromDB.getManualEntry());
		setSpeedFromServer(workoutFromDB.getSpeedFromServer());
	}

	public boolean hasHeartRate() {
		Integer heartRate = getHeartRate();
		return heartRate != null && heartRate > 0;
	}

	public boolean hasPhotos() {
		return !workoutPhotos.isEmpty();
	}

	@Override
	public List<DBWorkoutPhoto> getWorkoutPhotos() {
		return workoutPhotos;
	}

	/**
	 * Returns the image strings of photos that are not uploaded and not empty; the same strings
	 * are later handed to setPhotosUploaded or setPhotosNotUploaded, which find photos by string
	 * equality.
	 */
	public List<String> getWorkoutPhotosToUpload() {
		List<String> photos = new ArrayList<String>();
		for (DBWorkoutPhoto workoutPhoto : workoutPhotos) {
			if (!workoutPhoto.getUploaded() && workoutPhoto.getImageBase64().length() > 0)
				photos.add(workoutPhoto.getImageBase64());
		}
		return photos;
	}

	public void addWorkoutPhoto(String imageBase64) {
		long id = Calendar.getInstance().getTimeInMillis();
		// The photo id comes from the current millis and the photo is tied to this workout through
		// its start date; it is saved at once.
		DBWorkoutPhoto workoutPhoto = new DBWorkoutPhoto(id, getStartedDate(), false, imageBase64);
		workoutPhotos.add(workoutPhoto);
		STDAOManager.getInstance().saveWorkoutPhoto(workoutPhoto, this);
	}

	/**
	 * The photo is deleted from storage before it leaves the list; position must be a valid index.
	 */
	public void deleteWorkoutPhoto(int position) {
		STAssert.assertTrue(workoutPhotos.get(position) != null);
		STDAOManager.getInstance().deleteWorkoutPhoto(workoutPhotos.get(position));
		workoutPhotos.remove(position);
	}

	public STWorkoutState getState() {
		return STWorkoutState.getStatusFromIndex(getWorkoutStatus());
	}

	/**
	 * Marks everything up to the current elapsed time as uploaded, which getUploadStatus compares
	 * against.
	 */
	public void setLastUploadTime() {
		setLastUploadTime(getElapsedTime());
	}

	public boolean getSimulate() {
		return !isFinished();
	}

	public STActivity getActivity() {
		return STActivityManager.getInstance().getActivityFromKey(getActivityKey());
	}

	public boolean isManualEntry() {
		return getManualEntry();
	}

	public boolean isGenericWorkout() {
		return !isGPSWorkout();
	}

	public boolean isGPSWorkout() {
		return getActivity().isGPSActivity();
	}

	public boolean isCreated() {
		return getState() == STWorkoutState.created;
	}

	public boolean isRunning() {
		return getState() == STWorkoutState.running;
	}

	public boolean isPaused() {
		return getState() == STWorkoutState.paused;
	}

	public boolean isFinished() {
		return getState() == STWorkoutState.finished;
	}

	/**
	 * A workout with zero elapsed time reports nothingToDo even if it has photos or points.
	 * Otherwise it is pending when a photo is unsent, stored points lie beyond the uploaded index,
	 * or elapsed time exceeds the last upload time.
	 */
	public STWorkoutUploadStatus getUploadStatus() {
		STWorkoutUploadStatus status = STWorkoutUploadStatus.nothingToDo;
		/*
		 * Check if there is something to upload.
		 */
		if (getElapsedTime() > 0d) {
			if (thereIsPhotoToUpload())
				status = STWorkoutUploadStatus.uploadPending;
			if (hasTrackPointsToUpload() || getElapsedTime() > getLastUploadTime()) {
				status = STWorkoutUploadStatus.uploadPending;
			}
			// just for non-GPS workouts
			if (!isGPSWorkout() && getElapsedTime() > getLastUploadTime()) {
				status = STWorkoutUploadStatus.uploadPending;
			}
		}
		return status;
	}

	private boolean thereIsPhotoToUpload() {
		boolean thereIs = false;
		for (DBWorkoutPhoto workoutPhoto : workoutPhotos) {
			if (!workoutPhoto.getUploaded() && workoutPhoto.getImageBase64().length() > 0) {
				thereIs = true;
			}
		}
		return thereIs;
	}

	/**
	 * Segment number of the newest stored track point, or the current segment when there are none.
	 */
	private int getLastGPSSegment() {
		int lastGPSSegmentNr = getCurrentSegment();
		List<STTrackPoint> tracks = getAllTrackPoints();
		if (tracks.size() > 0) {
			lastGPSSegmentNr = tracks.get(tracks.size() - 1).getSegmentNumber();
		}
		return lastGPSSegmentNr;
	}

	/**
	 * Copies the unsent points, from uploadedTrackIndex up to trackListSize, then adds only those
	 * sharing the first unsent point's segment number while the segment has room. Unsent numbers
	 * 2, 2, 3 give segment 2 with two points; after setSegmentUploaded moves the index by 2, the
	 * next call gives segment 3. With nothing unsent the segment is empty and numbered with the
	 * current segment.
	 */
	public STWorkoutSegment getNextSegmentToUpload() {
		int size = getTrackListSize() - getUploadedTrackIndex();
		STTrackPoint[] safePoints = new STTrackPoint[size];
		List<STTrackPoint> pointsList = getAllTrackPoints();
		for (int i = 0; i < size; i++) {
			safePoints[i] = pointsList.get(getUploadedTrackIndex() + i);
		}
		STWorkoutSegment segment = new STWorkoutSegment();
		int segmentNo = getCurrentSegment();
		for (int i = 0; i < safePoints.length; i++) {
			STTrackPoint point = safePoints[i];
			if (i == 0) {
				segmentNo = point.getSegmentNumber();
			}
			if (segment.hasRoomForNewPoints() && point.getSegmentNumber() == segmentNo) {
				segment.addTrackPoint(point);
			}
		}
		segment.setSegmentNumber(segmentNo);
		// A segment is marked last only when the workout has a finish date, the segment is not
		// full, and it is the segment of the newest track point.
		if (getFinishedDate() != null && segment.hasRoomForNewPoints() && segmentNo == getLastGPSSegment()) {
			segment.setLastSegment(true);
		}
		STLog.d("getNextSegmentToUpload is last " + segment.isLastSegment());
		return segment;
	}

	public void setSegmentUploaded(STWorkoutSegment segment) {
		STLog.d("Updating segment");
		// The index moves by the number of points actually sent and is persisted immediately.
		setUploadedTrackIndex(getUploadedTrackIndex() + segment.getTrackPointsSize());
		updateWorkoutInDB();
		STLog.d("Updating segment FINISHED");
	}

	public void setPhotosUploaded(List<String> base64Photos) {
		for (String photoStr : base64Photos) {
			for (DBWorkoutPhoto photoDB : workoutPhotos) {
				// Matching is by full image content, so every photo with identical content changes
				// flag together.
				if (photoDB.getImageBase64().equals(photoStr)) {
					photoDB.setUploaded(true);
					STDAOManager.getInstance().updateWorkoutPhoto(photoDB);
				}
			}
		}
	}

	public void setPhotosNotUploaded(List<String> base64Photos) {
		for (String photoStr : base64Photos) {
			for (DBWorkoutPhoto photoDB : workoutPhotos) {
				if (photoDB.getImageBase64().equals(photoStr)) {
					photoDB.setUploaded(false);
					STDAOManager.getInstance().updateWorkoutPhoto(photoDB);
				}
			}
		}
	}

	/**
	 * True only when the stored point count exceeds the uploaded index.
	 */
	private boolean hasTrackPointsToUpload() {
		boolean hasTracks = false;
		if (getTrackListSize() > 0) {
			if (getTrackListSize() > getUploadedTrackIndex())
				hasTracks = true;
			else
				hasTracks = false;
		}
		return hasTracks;
	}

	public STTrackPoint getLastTrackPoint() {
		STTrackPoint trackPoint = null;
		if (getTrackListSize() > 0) {
			trackPoint = getAllTrackPoints().get(getTrackListSize() - 1);
		}
		return trackPoint;
	}

	public void addTrackPoint(STTrackPoint track) {
		STAssert.assertTrue(track != null);
		// The point is stamped with the current segment, so points after pause() fall into a new
		// upload segment.
		track.setSegmentNumber(getCurrentSegment());
		// The list is fetched before the count is incremented, so the cache check in
		// getAllTrackPoints still sees matching sizes; afterwards the count must again equal the
		// list size, or the next read reloads from storage.
		getAllTrackPoints().add(track);
		setTrackListSize(getTrackListSize() + 1);
		STDAOManager.getInstance().saveTrackPoint(track, this);
		STAssert.assertTrue(getTrackListSize() == getAllTrackPoints().size());
		updateDistance();
		updateSplitsIfNeeded();
	}

	private void updateSplitsIfNeeded() {
		updateKMSplitsIfNeeded();
		updateMilesSplitsIfNeeded();
	}

	private void updateKMSplitsIfNeeded() {
		// A split is added when the whole kilometers exceed the number of splits. Its time is
		// cumulative from the first track point, and at most one split is added per point, so a
		// jump over several kilometers is caught up on later points. At 2.3 km with one split, a
		// second split is added.
		int currentKM = (int) getDistanceKM();

		if (currentKM > workoutSplitsKM.size()) {
			STWorkoutSplit newSplit = new STWorkoutSplit(true);
			double elapsedTime = getLastTrackPoint().getElapsedTime() - getAllTrackPoints().get(0).getElapsedTime();
			newSplit.setTime(elapsedTime);
			workoutSplitsKM.add(newSplit);
			STDAOManager.getInstance().saveWorkoutSplit(newSplit, this);
			STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.newWorkoutSplit);
		}

	}

	private void updateMilesSplitsIfNeeded() {
		// Same rule as the kilometer splits, counted in whole miles.
		int currentMiles = (int) getDistanceMile();

		if (currentMiles > workoutSplitsMiles.size()) {
			STWorkoutSplit newSplit = new STWorkoutSplit(false);
			double elapsedTime = getLastTrackPoint().getElapsedTime() - getAllTrackPoints().get(0).getElapsedTime();
			newSplit.setTime(elapsedTime);
			workoutSplitsMiles.add(newSplit);
			STDAOManager.getInstance().saveWorkoutSplit(newSplit, this);
			STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.newWorkoutSplit);
		}
	}

	public void finish() {
		setWorkoutStatus(STWorkoutState.finished.ordinal());
		// The finish date is in seconds, and a non-null finish date is what allows a last segment
		// to be flagged.
		setFinishedDate(Calendar.getInstance().getTimeInMillis() / MILLIS_PER_SECOND);
	}

	public boolean isTrackListEmpty() {
		return getTrackListSize() == 0;
	}

	public String getFormattedDistance() {
		double tmpDistance = getDistance();
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(tmpDistance);
	}

	@Override
	public Double getDistance() {
		// Returns kilometers or miles by the selected unit system, not the stored meters; code in
		// this class that needs meters calls super.getDistance().
		return STApplication.getUserSettings().getSelectedUnitSystem() == STUserSettings.UnitSystem.metric ? getDistanceKM() : getDistanceMile();
	}

	public void fixHeartRate(int heartRate) {
		// Samples are ignored unless the workout is running. Generic, non-manual workouts keep
		// every sample and store the integer mean, so 120 and 131 give 125; the others take the
		// latest value.
		if (getWorkoutStatus() == STWorkoutState.running.ordinal()) {
			if (isGenericWorkout() && !isManualEntry()) {
				heartRates.add(heartRate);
				setHeartRate(getAVGHeartRate());
			} else {
				setHeartRate(heartRate);
			}
		}
	}

	private int getAVGHeartRate() {
		int avgHeartRate = 0;
		int total = 0;
		for (int hr : heartRates) {
			total += hr;
		}
		if (heartRates.size() > 0) {
			avgHeartRate = total / heartRates.size();
		}
		return avgHeartRate;
	}

	private double getDistanceKM() {
		return super.getDistance() / METERS_IN_KILOMETERS;
	}

	private double getDistanceMile() {
		return super.getDistance() / METERS_IN_KILOMETERS * STConstants.KM_TO_MILES;
	}

	private void updateDistance() {
		// Adds the straight-line meters between the last two points, but nothing when the earlier
		// point is a pause/resume point, so the gap across a pause is not counted.
		if (getTrackListSize() > 1) {
			STTrackPoint last = getAllTrackPoints().get(getTrackListSize() - 1);
			STTrackPoint beforeLast = getAllTrackPoints().get(getTrackListSize() - 2);
			if (beforeLast.isPauseResumePoint())
				return;
			double newDistance = STLocationUtil.getDistanceBetweenSTLocationsInMeters(beforeLast, last);
			setDistance(super.getDistance() + newDistance);
		}
	}

	/**
	 * @return speed in km/h or mph, depending on the selected unit system
	 */
	public double getAVGSpeed() {
		double speed = 0d;
		// Finished, fully uploaded, non-manual GPS workouts use the server speed; otherwise speed
		// is distance divided by hours.
		if (isFinished() && getUploadStatus() == STWorkoutUploadStatus.nothingToDo && isGPSWorkout() && !isManualEntry()) {
			speed = getSpeedFromServer();
		} else {
			double distance = getDistance();
			double elapsedTime = getElapsedTime();
			// With more than one point, time runs from the first to the last point instead of the
			// stored elapsed time; 5 km over 1800 s gives 0.5 h and 10 km/h, and zero time leaves
			// speed at 0.
			if (getAllTrackPoints().size() > 1) {
				elapsedTime = getAllTrackPoints().get(getAllTrackPoints().size() - 1).getElapsedTime();
				elapsedTime -= getAllTrackPoints().get(0).getElapsedTime();

			}
			double time = elapsedTime / SECONDS_PER_HOUR; // h
			if (time > 0d) {
				speed = distance / time;
			}
		}
		return speed;
	}

	public List<STTrackPoint> getAllTrackPoints() {
		// Whenever the stored count and the cached list disagree, the list is reloaded by start
		// date and the count is reset to what storage returned.
		if (getTrackListSize() != trackPoints.size()) {
			STLog.d("Getting track points from DB");
			trackPoints = STDAOManager.getInstance().getTrackPoints(getStartedDate());
			setTrackListSize(trackPoints.size());
			STLog.d("Getting track points from DB Finished ");
		}
		return trackPoints;
	}

	public List<STTrackPoint> getAllRawTrackPoints() {
		if (rawTrackPoints == null) {
			rawTrackPoints = new ArrayList<STTrackPoint>();
		}
		return rawTrackPoints;
	}

	public List<STWorkoutSplit> getWorkoutSplits() {
		return STApplication.getUserSettings().getSelectedUnitSystem() == STUserSettings.UnitSystem.metric ? workoutSplitsKM : workoutSplitsMiles;
	}

	public double getTimeBetweenLastSplits() {
		double time = 0;
		List<STWorkoutSplit> splits = getWorkoutSplits();
		// Returns -1 with no splits, the first split's time with one, and otherwise the difference
		// of the last two; cumulative times 300 and 610 give 310.
		if (splits.isEmpty()) {
			time = -1l;
		} else {
			int size = splits.size();
			if (size == 1) {
				time = splits.get(size - 1).getTime();
			} else {
				time = splits.get(size - 1).getTime() - splits.get(size - 2).getTime();
			}
		}
		return time;
	}

	@Override
	public Double getSpeedFromServer() {
		// The stored value is scaled to km/h, and further to mph under the other unit system.
		return STApplication.getUserSettings().getSelectedUnitSystem() == STUserSettings.UnitSystem.metric ? super.getSpeedFromServer() * STConstants.MPS_TO_KMPH
				: super.getSpeedFromServer() * STConstants.MPS_TO_KMPH * STConstants.KM_TO_MILES;
	}

	public void updateWorkoutInDB() {
		STDAOManager.getInstance().updateSTWorkout(this);
	}

	public void pause() {
		// Each pause opens a new segment number for the points that follow.
		setCurrentSegment(getCurrentSegment() + 1);
	}

	public void setLastEnergyinJoules(Double energy){
		// The value is multiplied by JOULES_TO_KCAL before it is stored.
		setLastEnergy(energy * STConstants.JOULES_TO_KCAL);
	}

	public String getCurrentSpeedInKMpH() {
		String result;
		DecimalFormat df = new DecimalFormat("#.#");
		// Under non-metric settings the value is converted to miles per hour despite the method
		// name; one decimal is shown.
		if (STApplication.getUserSettings().getSelectedUnitSystem() == STUserSettings.UnitSystem.metric) {
			result = df.format(STTrackingManager.getInstance().getCurrentSpeedInKMpH());
		} else {
			result = df.format(STTrackingManager.getInstance().getCurrentSpeedInKMpH() * STConstants.KM_TO_MILES);
		}
		return result;
	}

	public DBWorkout getDBWorkout() {
		// Distance and server speed are read through super, so the record keeps storage units
		// rather than the display units returned by the overrides.
		DBWorkout dbworkout = new DBWorkout(getStartedDate(), getLastUploadTime(), super.getDistance(), super.getSpeedFromServer(), getStartedDate(), getFinishedDate(),
				getHeartRate(), getLastDescent(), getLastAscent(), getLastEnergy(), getElapsedTime(), getCurrentSegment(), getWorkoutStatus(), getActivity().getKey(),
				getToBeDeleted(), getUploadedTrackIndex(), getTrackListSize(), isManualEntry());
		return dbworkout;
	}

}
