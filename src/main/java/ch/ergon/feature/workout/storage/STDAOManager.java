/*
 * Stores workouts and their track points, distance splits and photos through a greenDAO session,
 * and reads them back as STWorkout and STTrackPoint objects. A workout row is keyed by its started
 * date. Child rows point to it through a WorkoutID column that holds the same date, which is how
 * both lookups and the cascading delete find them. Every public instance method is synchronized on
 * the one shared instance, so saves triggered by the workout observer callback never interleave
 * with other callers. The session is fetched from the application's database manager on each call.
 */
package ch.ergon.feature.workout.storage;

import ch.ergon.STApplication;
import ch.ergon.core.location.STTrackPoint;
import ch.ergon.core.storage.DAO.DBTrackPoint;
import ch.ergon.core.storage.DAO.DBTrackPointDao;
import ch.ergon.core.storage.DAO.DBWorkout;
import ch.ergon.core.storage.DAO.DBWorkoutDao;
import ch.ergon.core.storage.DAO.DBWorkoutPhoto;
import ch.ergon.core.storage.DAO.DBWorkoutPhotoDao;
import ch.ergon.core.storage.DAO.DBWorkoutSplits;
import ch.ergon.core.storage.DAO.DBWorkoutSplitsDao;
import ch.ergon.core.storage.DAO.DaoSession;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.workout.STWorkoutEvent;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.STWorkoutObserver;
import ch.ergon.feature.workout.STWorkoutSplit;
import ch.ergon.feature.workout.entity.STWorkout;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class STDAOManager implements STWorkoutObserver {

    /**
     * Created lazily by getInstance and stays null until the first call.
     */
    private static STDAOManager singleton = null;
    /**
     * Number of time events between periodic saves of the active workout; the check uses a strict
     * greater-than, so the real gap is one more than this value.
     */
    public static final int DB_SAVE_WORKOUT_FREQUENCY_TIME = 30;

    /**
     * Counts time events since the last periodic save; only workoutHasNewData reads or changes it.
     */
    private int bufferedTime;

    /**
     * The class-level lock makes the null check and the creation atomic, so concurrent first
     * callers get the same instance.
     */
    public static synchronized STDAOManager getInstance() {
        if (singleton == null) {
            singleton = new STDAOManager();
        }
        return singleton;
    }

    /**
     * Inserts a single track point row linked to the workout; unlike the update path, it does not
     * write the workout row.
     */
    public synchronized void saveTrackPoint(STTrackPoint trackPoint, STWorkout workout) {
        DaoSession daoSession = getDAOSession();
        DBTrackPoint dbTrackPoint = trackPoint.getDBTrackPoint(workout);
        daoSession.getDBTrackPointDao().insertInTx(dbTrackPoint);
    }

    /**
     * Wraps the point in a one-element list so single and batch updates share one code path.
     */
    public synchronized void updateTrackPoint(STTrackPoint trackPoint, STWorkout workout) {
        List<STTrackPoint> trackPoints = new ArrayList<STTrackPoint>();
        trackPoints.add(trackPoint);
        updateTrackPoints(trackPoints, workout);
    }

    /**
     * Writes the workout row first, then updates all given points in one transaction; the points
     * are updated, not inserted, so their rows are expected to exist already.
     */
    private synchronized void updateTrackPoints(List<STTrackPoint> trackPoints, STWorkout workout) {
        DaoSession daoSession = getDAOSession();
        DBWorkout dbWorkout = workout.getDBWorkout();
        daoSession.update(dbWorkout);
        List<DBTrackPoint> dbTrackPoints = new ArrayList<DBTrackPoint>();
        for (STTrackPoint track : trackPoints) {
            dbTrackPoints.add(track.getDBTrackPoint(workout));
        }
        daoSession.getDBTrackPointDao().updateInTx(dbTrackPoints);
    }

    /**
     * Saves the workout row, inserts the photo, then appends it to the workout's cached photo list
     * so the in-memory relation matches the database without a reload. The list is read before the
     * insert, so if it is loaded from the database at that moment it does not already hold the new
     * photo when the photo is appended.
     */
    public synchronized void saveWorkoutPhoto(DBWorkoutPhoto photo, STWorkout workout) {
        DaoSession daoSession = getDAOSession();
        DBWorkout dbWorkout = workout.getDBWorkout();
        daoSession.update(dbWorkout);
        List<DBWorkoutPhoto> workoutPhotos = dbWorkout.getWorkoutPhotos();
        daoSession.getDBWorkoutPhotoDao().insertInTx(photo);
        workoutPhotos.add(photo);
    }

    public synchronized void updateWorkoutPhoto(DBWorkoutPhoto photo) {
        DaoSession daoSession = getDAOSession();
        daoSession.getDBWorkoutPhotoDao().update(photo);
    }

    public synchronized void deleteWorkoutPhoto(DBWorkoutPhoto photo) {
        DaoSession daoSession = getDAOSession();
        daoSession.getDBWorkoutPhotoDao().delete(photo);
    }

    /**
     * Stores a split under the workout and appends it to the matching cached list, kilometre or
     * mile, chosen by isKM; as with photos, the list is fetched before the insert.
     */
    public synchronized void saveWorkoutSplit(STWorkoutSplit workoutSplit, STWorkout workout) {
        DaoSession daoSession = getDAOSession();
        DBWorkout dbWorkout = workout.getDBWorkout();
        daoSession.update(dbWorkout);
        DBWorkoutSplits dbWorkoutSplit = workoutSplit.getDBWorkoutSplit(workout);
        if (workoutSplit.isKM()) {
            List<DBWorkoutSplits> dbWorkoutSplitsKM = dbWorkout.getWorkoutSplitsKMList();
            daoSession.getDBWorkoutSplitsDao().insertInTx(dbWorkoutSplit);
            dbWorkoutSplitsKM.add(dbWorkoutSplit);
        } else {
            List<DBWorkoutSplits> dbWorkoutSplitsMiles = dbWorkout.getWorkoutSplitsMilesList();
            daoSession.getDBWorkoutSplitsDao().insertInTx(dbWorkoutSplit);
            dbWorkoutSplitsMiles.add(dbWorkoutSplit);
        }
    }

    /**
     * Delegates to the list version so one workout and many share the same insert-or-replace
     * logic.
     */
    public synchronized void saveSTWorkout(STWorkout workout) {
        List<STWorkout> workouts = new ArrayList<STWorkout>();
        workouts.add(workout);
        saveSTWorkout(workouts);
    }

    /**
     * insertOrReplace lets a workout be saved again: an existing row with the same key is
     * overwritten instead of failing on the key. An empty list writes nothing.
     */
    public synchronized void saveSTWorkout(List<STWorkout> workouts) {
        DaoSession daoSession = getDAOSession();
        for (STWorkout workout : workouts) {
            daoSession.getDBWorkoutDao().insertOrReplace(workout.getDBWorkout());
        }
    }

    public synchronized void updateSTWorkout(STWorkout workout) {
        DaoSession daoSession = getDAOSession();
        DBWorkout dbWorkout = workout.getDBWorkout();
        daoSession.getDBWorkoutDao().update(dbWorkout);
    }

    /**
     * Child rows go first, matched by WorkoutID equal to the workout's started date, and then the
     * workout row itself.
     */
    public synchronized void deleteSTWorkout(STWorkout workout) {
        STLog.d("Started Deleting workout");
        DaoSession daoSession = getDAOSession();
        DeleteQuery<DBTrackPoint> deleteTP = daoSession.queryBuilder(DBTrackPoint.class).where(DBTrackPointDao.Properties.WorkoutID.eq(workout.getStartedDate())).buildDelete();
        // Runs as a bulk SQL delete and leaves any already loaded track point objects in the
        // session cache.
        deleteTP.executeDeleteWithoutDetachingEntities();
        DeleteQuery<DBWorkoutSplits> deleteWS = daoSession.queryBuilder(DBWorkoutSplits.class).where(DBWorkoutSplitsDao.Properties.WorkoutID.eq(workout.getStartedDate())).buildDelete();
        deleteWS.executeDeleteWithoutDetachingEntities();
        DeleteQuery<DBWorkoutPhoto> deleteWP = daoSession.queryBuilder(DBWorkoutPhoto.class).where(DBWorkoutPhotoDao.Properties.WorkoutID.eq(workout.getStartedDate())).buildDelete();
        deleteWP.executeDeleteWithoutDetachingEntities();
        DBWorkout dbWorkout = workout.getDBWorkout();
        daoSession.delete(dbWorkout);
        STLog.d("Finished Deleting workout");
    }

    /**
     * Returns the workouts not flagged ToBeDeleted, keyed by started date; if two rows shared a
     * date, the later one in the query result would replace the earlier one in the map. An empty
     * table gives an empty map.
     */
    public synchronized Map<Long, STWorkout> loadWorkoutTable() {
        DaoSession daoSession = getDAOSession();

        final Map<Long, STWorkout> result = new HashMap<Long, STWorkout>();

        STLog.d("loading all");
        Boolean saveBool = false;
        QueryBuilder<DBWorkout> qbWorkout = daoSession.queryBuilder(DBWorkout.class).where(DBWorkoutDao.Properties.ToBeDeleted.eq(saveBool));
        List<DBWorkout> listDBWorkout = qbWorkout.build().list();
        STLog.d("all loaded");

        for (DBWorkout dbWorkout : listDBWorkout) {
            STLog.d("check if delete");
            result.put(dbWorkout.getStartedDate(), new STWorkout(dbWorkout));
        }
        STLog.d("load table finished");
        return result;
    }

    /**
     * Counterpart of loadWorkoutTable that returns only the workouts flagged ToBeDeleted, in the
     * same date-keyed form.
     */
    public synchronized Map<Long, STWorkout> loadWorkoutDeleteTable() {
        DaoSession daoSession = getDAOSession();
        final Map<Long, STWorkout> result = new HashMap<Long, STWorkout>();

        Boolean saveBool = true;
        QueryBuilder<DBWorkout> qbWorkout = daoSession.queryBuilder(DBWorkout.class).where(DBWorkoutDao.Properties.ToBeDeleted.eq(saveBool));
        List<DBWorkout> listDBWorkout = qbWorkout.build().list();

        for (DBWorkout dbWorkout : listDBWorkout) {
            result.put(dbWorkout.getStartedDate(), new STWorkout(dbWorkout));
        }
        return result;
    }

    /**
     * Observer callback: a workoutStatus event saves the active workout at once when there is one,
     * while time events save it only periodically.
     */
    @Override
    public synchronized void workoutHasNewData(STWorkoutEvent dataType) {
        if (dataType == STWorkoutEvent.workoutStatus && STWorkoutManager.getInstance().getActiveWorkout() != null) {
            updateSTWorkout(STWorkoutManager.getInstance().getActiveWorkout());
        }
        if (dataType == STWorkoutEvent.time) {
            // Example: starting from 0, the counter reads 31 on the 32nd time event, which
            // triggers a save; it is then reset and incremented to 1, so the next save comes 31
            // events later.
            if (bufferedTime > DB_SAVE_WORKOUT_FREQUENCY_TIME) {
                updateSTWorkout(STWorkoutManager.getInstance().getActiveWorkout());
                bufferedTime = 0;
            }
            // Runs after the possible reset, so the counter restarts at 1, not 0.
            bufferedTime++;
        }
    }

    /**
     * Loads every track point whose WorkoutID equals the given started date and converts each one
     * to an STTrackPoint; no match gives an empty list.
     */
    public synchronized List<STTrackPoint> getTrackPoints(Long startedDate) {
        DaoSession daoSession = getDAOSession();
        Query<DBTrackPoint> tracks = daoSession.queryBuilder(DBTrackPoint.class).where(DBTrackPointDao.Properties.WorkoutID.eq(startedDate)).build();
        List<STTrackPoint> result = new ArrayList<STTrackPoint>();
        for (DBTrackPoint dbTrack : tracks.list()) {
            result.add(new STTrackPoint(dbTrack));
        }
        return result;
    }

    /**
     * Not cached, so each operation uses whatever session the database manager currently holds.
     */
    private DaoSession getDAOSession() {
        return STApplication.getDatabaseManager().getDAOSession();
    }
}
