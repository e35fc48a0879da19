package ch.ergon.core.storage.DAO;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity for one row of the DBWORKOUT table. Every field is a boxed type so a SQL NULL column maps
 * to a Java null rather than to zero or false.
 */
public class DBWorkout {

    private Long id;
    private Double lastUploadTime;
    private Double distance;
    private Double speedFromServer;
    private Long startedDate;
    private Long finishedDate;
    private Integer heartRate;
    private Double lastDescent;
    private Double lastAscent;
    private Double lastEnergy;
    private Double elapsedTime;
    private Integer currentSegment;
    private Integer workoutStatus;
    private String activityKey;
    private Boolean toBeDeleted;
    private Integer uploadedTrackIndex;
    private Integer trackListSize;
    private Boolean manualEntry;

    /** Used to resolve relations */

    private DaoSession daoSession;

    /** Used for active entity operations.  */

    private DBWorkoutDao myDao;

    /**
     * Each relation list below stays null until its getter runs once; null means "not loaded yet",
     * not "no rows", and the reset methods put it back to that state.
     */
    private List<DBTrackPoint> DBWorkout_TrackPointsList;

    private List<DBWorkoutPhoto> DBWorkout_WorkoutPhotos;

    private List<DBWorkoutSplits> DBWorkout_WorkoutSplitsKMList;

    private List<DBWorkoutSplits> DBWorkout_WorkoutSplitsMilesList;

    public DBWorkout() {
    }

    public DBWorkout(Long id) {
        this.id = id;
    }

    /**
     * Argument order must match the column indexes in DBWorkoutDao.readEntity, which passes the
     * cursor values positionally; reordering parameters here silently swaps fields of the same
     * type.
     */
    public DBWorkout(Long id, Double lastUploadTime, Double distance, Double speedFromServer, Long startedDate, Long finishedDate, Integer heartRate, Double lastDescent, Double lastAscent, Double lastEnergy, Double elapsedTime, Integer currentSegment, Integer workoutStatus, String activityKey, Boolean toBeDeleted, Integer uploadedTrackIndex, Integer trackListSize, Boolean manualEntry) {
        this.id = id;
        this.lastUploadTime = lastUploadTime;
        this.distance = distance;
        this.speedFromServer = speedFromServer;
        this.startedDate = startedDate;
        this.finishedDate = finishedDate;
        this.heartRate = heartRate;
        this.lastDescent = lastDescent;
        this.lastAscent = lastAscent;
        this.lastEnergy = lastEnergy;
        this.elapsedTime = elapsedTime;
        this.currentSegment = currentSegment;
        this.workoutStatus = workoutStatus;
        this.activityKey = activityKey;
        this.toBeDeleted = toBeDeleted;
        this.uploadedTrackIndex = uploadedTrackIndex;
        this.trackListSize = trackListSize;
        this.manualEntry = manualEntry;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao is derived from the session so that passing null detaches the entity fully;
        // delete, update and refresh then throw instead of using a stale DAO.
        myDao = daoSession != null ? daoSession.getDBWorkoutDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getLastUploadTime() {
        return lastUploadTime;
    }

    public void setLastUploadTime(Double lastUploadTime) {
        this.lastUploadTime = lastUploadTime;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Double getSpeedFromServer() {
        return speedFromServer;
    }

    public void setSpeedFromServer(Double speedFromServer) {
        this.speedFromServer = speedFromServer;
    }

    public Long getStartedDate() {
        return startedDate;
    }

    public void setStartedDate(Long startedDate) {
        this.startedDate = startedDate;
    }

    public Long getFinishedDate() {
        return finishedDate;
    }

    public void setFinishedDate(Long finishedDate) {
        this.finishedDate = finishedDate;
    }

    public Integer getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }

    public Double getLastDescent() {
        return lastDescent;
    }

    public void setLastDescent(Double lastDescent) {
        this.lastDescent = lastDescent;
    }

    public Double getLastAscent() {
        return lastAscent;
    }

    public void setLastAscent(Double lastAscent) {
        this.lastAscent = lastAscent;
    }

    public Double getLastEnergy() {
        return lastEnergy;
    }

    public void setLastEnergy(Double lastEnergy) {
        this.lastEnergy = lastEnergy;
    }

    public Double getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(Double elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public Integer getCurrentSegment() {
        return currentSegment;
    }

    public void setCurrentSegment(Integer currentSegment) {
        this.currentSegment = currentSegment;
    }

    public Integer getWorkoutStatus() {
        return workoutStatus;
    }

    public void setWorkoutStatus(Integer workoutStatus) {
        this.workoutStatus = workoutStatus;
    }

    public String getActivityKey() {
        return activityKey;
    }

    public void setActivityKey(String activityKey) {
        this.activityKey = activityKey;
    }

    public Boolean getToBeDeleted() {
        return toBeDeleted;
    }

    public void setToBeDeleted(Boolean toBeDeleted) {
        this.toBeDeleted = toBeDeleted;
    }

    public Integer getUploadedTrackIndex() {
        return uploadedTrackIndex;
    }

    public void setUploadedTrackIndex(Integer uploadedTrackIndex) {
        this.uploadedTrackIndex = uploadedTrackIndex;
    }

    public Integer getTrackListSize() {
        return trackListSize;
    }

    public void setTrackListSize(Integer trackListSize) {
        this.trackListSize = trackListSize;
    }

    public Boolean getManualEntry() {
        return manualEntry;
    }

    public void setManualEntry(Boolean manualEntry) {
        this.manualEntry = manualEntry;
    }

    /** To-many relationship, resolved on first access (and after reset).
      Changes to to-many relations are not persisted, make changes to the target entity. */

    public synchronized List<DBTrackPoint> getTrackPointsList() {
        // Lazy load: the first call queries by id and caches the result; later calls return the
        // same list until resetTrackPointsList clears it.
        if (DBWorkout_TrackPointsList == null) {
            // A detached entity has no session to query with, so loading fails here instead of
            // returning an empty list.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBTrackPointDao targetDao = daoSession.getDBTrackPointDao();
            // With a null id the query runs against no parent row, so the cached list reflects
            // only what the DAO returns for a null key.
            List<DBTrackPoint> DBWorkout_TrackPointsListNew = targetDao._queryDBWorkout_TrackPointsList(id);
            // The method is already synchronized on this, so this inner block re-enters the same
            // lock; the null recheck keeps the first stored list if one was set meanwhile.
            synchronized (this) {
                if(DBWorkout_TrackPointsList == null) {
                    DBWorkout_TrackPointsList = DBWorkout_TrackPointsListNew;
                }
            }
        }
        return DBWorkout_TrackPointsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTrackPointsList() {
        DBWorkout_TrackPointsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset).
      Changes to to-many relations are not persisted, make changes to the target entity. */

    public synchronized List<DBWorkoutPhoto> getWorkoutPhotos() {
        // Same lazy, cache-until-reset rule as the track point list, for photos.
        if (DBWorkout_WorkoutPhotos == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBWorkoutPhotoDao targetDao = daoSession.getDBWorkoutPhotoDao();
            List<DBWorkoutPhoto> DBWorkout_WorkoutPhotosNew = targetDao._queryDBWorkout_WorkoutPhotos(id);
            synchronized (this) {
                if(DBWorkout_WorkoutPhotos == null) {
                    DBWorkout_WorkoutPhotos = DBWorkout_WorkoutPhotosNew;
                }
            }
        }
        return DBWorkout_WorkoutPhotos;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWorkoutPhotos() {
        DBWorkout_WorkoutPhotos = null;
    }

    /** To-many relationship, resolved on first access (and after reset).
      Changes to to-many relations are not persisted, make changes to the target entity. */

    public synchronized List<DBWorkoutSplits> getWorkoutSplitsKMList() {
        // Kilometre splits and mile splits come from the same splits DAO but through separate
        // queries and separate caches, so resetting one leaves the other loaded.
        if (DBWorkout_WorkoutSplitsKMList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBWorkoutSplitsDao targetDao = daoSession.getDBWorkoutSplitsDao();
            List<DBWorkoutSplits> DBWorkout_WorkoutSplitsKMListNew = targetDao._queryDBWorkout_WorkoutSplitsKMList(id);
            synchronized (this) {
                if(DBWorkout_WorkoutSplitsKMList == null) {
                    DBWorkout_WorkoutSplitsKMList = DBWorkout_WorkoutSplitsKMListNew;
                }
            }
        }
        return DBWorkout_WorkoutSplitsKMList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWorkoutSplitsKMList() {
        DBWorkout_WorkoutSplitsKMList = null;
    }

    /** To-many relationship, resolved on first access (and after reset).
      Changes to to-many relations are not persisted, make changes to the target entity. */

    public synchronized List<DBWorkoutSplits> getWorkoutSplitsMilesList() {
        // Cached separately from the kilometre splits; call resetWorkoutSplitsMilesList after
        // changing mile split rows, or this keeps returning the old list.
        if (DBWorkout_WorkoutSplitsMilesList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBWorkoutSplitsDao targetDao = daoSession.getDBWorkoutSplitsDao();
            List<DBWorkoutSplits> DBWorkout_WorkoutSplitsMilesListNew = targetDao._queryDBWorkout_WorkoutSplitsMilesList(id);
            synchronized (this) {
                if(DBWorkout_WorkoutSplitsMilesList == null) {
                    DBWorkout_WorkoutSplitsMilesList = DBWorkout_WorkoutSplitsMilesListNew;
                }
            }
        }
        return DBWorkout_WorkoutSplitsMilesList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWorkoutSplitsMilesList() {
        DBWorkout_WorkoutSplitsMilesList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Requires an entity that was loaded or inserted through a DAO; one built with a
        // constructor has no myDao until the session is attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Writes all fields back by primary key, so id must be set; update needs the same attached
        // state as delete.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        // Overwrites the in-memory fields with the stored row; cached relation lists are not
        // cleared by this.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
