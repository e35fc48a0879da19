/*
 * Maps DBWorkout objects to and from rows of the DBWORKOUT SQLite table through greenDAO's
 * AbstractDao, which drives insert, update, load and key handling by calling the overrides below.
 * Four listings must agree on the same column order: the Properties ordinals, the CREATE TABLE
 * column list, the 1-based bind indexes in bindValues and the cursor offsets in both readEntity
 * methods. Booleans are stored as INTEGER 0/1, and null fields become SQL NULL. attachEntity
 * passes the session into each loaded or inserted entity, which its lazy relation getters and its
 * delete/update/refresh calls need.
 */
package ch.ergon.core.storage.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table DBWORKOUT.
*/
public class DBWorkoutDao extends AbstractDao<DBWorkout, Long> {

    /**
     * Used as the quoted table name in createTable and dropTable below.
     */
    public static final String TABLENAME = "DBWORKOUT";

    /**
     * Properties of entity DBWorkout.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column "_id"; the true flag marks it as the key that
         * readKey and getKey work with.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastUploadTime = new Property(1, Double.class, "lastUploadTime", false, "LAST_UPLOAD_TIME");
        public final static Property Distance = new Property(2, Double.class, "distance", false, "DISTANCE");
        public final static Property SpeedFromServer = new Property(3, Double.class, "speedFromServer", false, "SPEED_FROM_SERVER");
        public final static Property StartedDate = new Property(4, Long.class, "startedDate", false, "STARTED_DATE");
        public final static Property FinishedDate = new Property(5, Long.class, "finishedDate", false, "FINISHED_DATE");
        public final static Property HeartRate = new Property(6, Integer.class, "heartRate", false, "HEART_RATE");
        public final static Property LastDescent = new Property(7, Double.class, "lastDescent", false, "LAST_DESCENT");
        public final static Property LastAscent = new Property(8, Double.class, "lastAscent", false, "LAST_ASCENT");
        public final static Property LastEnergy = new Property(9, Double.class, "lastEnergy", false, "LAST_ENERGY");
        public final static Property ElapsedTime = new Property(10, Double.class, "elapsedTime", false, "ELAPSED_TIME");
        public final static Property CurrentSegment = new Property(11, Integer.class, "currentSegment", false, "CURRENT_SEGMENT");
        public final static Property WorkoutStatus = new Property(12, Integer.class, "workoutStatus", false, "WORKOUT_STATUS");
        /**
         * Ordinal n binds at SQL index n+1, so ActivityKey (13) is bound with bindString(14) and
         * read from cursor offset+13.
         */
        public final static Property ActivityKey = new Property(13, String.class, "activityKey", false, "ACTIVITY_KEY");
        public final static Property ToBeDeleted = new Property(14, Boolean.class, "toBeDeleted", false, "TO_BE_DELETED");
        public final static Property UploadedTrackIndex = new Property(15, Integer.class, "uploadedTrackIndex", false, "UPLOADED_TRACK_INDEX");
        public final static Property TrackListSize = new Property(16, Integer.class, "trackListSize", false, "TRACK_LIST_SIZE");
        /**
         * Changing the order or count here requires the same change in createTable, bindValues and
         * both readEntity methods.
         */
        public final static Property ManualEntry = new Property(17, Boolean.class, "manualEntry", false, "MANUAL_ENTRY");
    };

    /**
     * Stays null when the one-argument constructor is used, so attachEntity then hands entities a
     * null session and they stay detached.
     */
    private DaoSession daoSession;


    public DBWorkoutDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session given here is the one attachEntity later passes to every entity.
     */
    public DBWorkoutDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the SQL begins "CREATE TABLE IF NOT EXISTS 'DBWORKOUT' (", which
        // is safe to run when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, "_id INTEGER PRIMARY KEY" aliases the rowid, so a null id on insert gets a
        // new key assigned.
        db.execSQL("CREATE TABLE " + constraint + "'DBWORKOUT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LAST_UPLOAD_TIME' REAL," + // 1: lastUploadTime
                "'DISTANCE' REAL," + // 2: distance
                "'SPEED_FROM_SERVER' REAL," + // 3: speedFromServer
                "'STARTED_DATE' INTEGER," + // 4: startedDate
                "'FINISHED_DATE' INTEGER," + // 5: finishedDate
                "'HEART_RATE' INTEGER," + // 6: heartRate
                "'LAST_DESCENT' REAL," + // 7: lastDescent
                "'LAST_ASCENT' REAL," + // 8: lastAscent
                "'LAST_ENERGY' REAL," + // 9: lastEnergy
                "'ELAPSED_TIME' REAL," + // 10: elapsedTime
                "'CURRENT_SEGMENT' INTEGER," + // 11: currentSegment
                "'WORKOUT_STATUS' INTEGER," + // 12: workoutStatus
                "'ACTIVITY_KEY' TEXT," + // 13: activityKey
                "'TO_BE_DELETED' INTEGER," + // 14: toBeDeleted
                "'UPLOADED_TRACK_INDEX' INTEGER," + // 15: uploadedTrackIndex
                "'TRACK_LIST_SIZE' INTEGER," + // 16: trackListSize
                "'MANUAL_ENTRY' INTEGER);"); // 17: manualEntry
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBWORKOUT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBWorkout entity) {
        // The statement is reused, so this clear is needed: a field skipped because it is null
        // must become NULL, not keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound and SQLite generates the key, which updateKeyAfterInsert then
        // copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Double lastUploadTime = entity.getLastUploadTime();
        if (lastUploadTime != null) {
            stmt.bindDouble(2, lastUploadTime);
        }
 
        Double distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(3, distance);
        }
 
        Double speedFromServer = entity.getSpeedFromServer();
        if (speedFromServer != null) {
            stmt.bindDouble(4, speedFromServer);
        }
 
        Long startedDate = entity.getStartedDate();
        if (startedDate != null) {
            stmt.bindLong(5, startedDate);
        }
 
        Long finishedDate = entity.getFinishedDate();
        if (finishedDate != null) {
            stmt.bindLong(6, finishedDate);
        }
 
        Integer heartRate = entity.getHeartRate();
        if (heartRate != null) {
            stmt.bindLong(7, heartRate);
        }
 
        Double lastDescent = entity.getLastDescent();
        if (lastDescent != null) {
            stmt.bindDouble(8, lastDescent);
        }
 
        Double lastAscent = entity.getLastAscent();
        if (lastAscent != null) {
            stmt.bindDouble(9, lastAscent);
        }
 
        Double lastEnergy = entity.getLastEnergy();
        if (lastEnergy != null) {
            stmt.bindDouble(10, lastEnergy);
        }
 
        Double elapsedTime = entity.getElapsedTime();
        if (elapsedTime != null) {
            stmt.bindDouble(11, elapsedTime);
        }
 
        Integer currentSegment = entity.getCurrentSegment();
        if (currentSegment != null) {
            stmt.bindLong(12, currentSegment);
        }
 
        Integer workoutStatus = entity.getWorkoutStatus();
        if (workoutStatus != null) {
            stmt.bindLong(13, workoutStatus);
        }
 
        String activityKey = entity.getActivityKey();
        if (activityKey != null) {
            stmt.bindString(14, activityKey);
        }
 
        Boolean toBeDeleted = entity.getToBeDeleted();
        if (toBeDeleted != null) {
            // Booleans are written as 1 or 0 in an INTEGER column, and the readEntity methods turn
            // them back with getShort != 0.
            stmt.bindLong(15, toBeDeleted ? 1L: 0L);
        }
 
        Integer uploadedTrackIndex = entity.getUploadedTrackIndex();
        if (uploadedTrackIndex != null) {
            stmt.bindLong(16, uploadedTrackIndex);
        }
 
        Integer trackListSize = entity.getTrackListSize();
        if (trackListSize != null) {
            stmt.bindLong(17, trackListSize);
        }
 
        Boolean manualEntry = entity.getManualEntry();
        if (manualEntry != null) {
            // Parameter 18 is the last one and matches ordinal 17, MANUAL_ENTRY.
            stmt.bindLong(18, manualEntry ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(DBWorkout entity) {
        // Calls the base implementation first and then gives the entity its session, so both run
        // for every entity the base class attaches.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row, and the key is at offset+0
        // because _id is ordinal 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBWorkout readEntity(Cursor cursor, int offset) {
        // Checking each column with isNull keeps SQL NULL as Java null instead of the 0 or 0.0 the
        // primitive getters would return.
        DBWorkout entity = new DBWorkout( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // lastUploadTime
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // distance
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // speedFromServer
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // startedDate
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // finishedDate
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // heartRate
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // lastDescent
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // lastAscent
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // lastEnergy
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // elapsedTime
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // currentSegment
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // workoutStatus
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // activityKey
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // toBeDeleted
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // uploadedTrackIndex
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // trackListSize
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0 // manualEntry
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBWorkout entity, int offset) {
        // Overwrites every field of an existing instance in place, including the id, using the
        // same offsets as the constructor version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastUploadTime(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setDistance(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setSpeedFromServer(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setStartedDate(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setFinishedDate(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setHeartRate(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setLastDescent(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setLastAscent(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setLastEnergy(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setElapsedTime(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setCurrentSegment(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setWorkoutStatus(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setActivityKey(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setToBeDeleted(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setUploadedTrackIndex(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setTrackListSize(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setManualEntry(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBWorkout entity, long rowId) {
        // The SQLite rowid returned by the insert is the _id value, so after an insert the entity
        // carries its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBWorkout entity) {
        // A null entity gives a null key, and so does an entity whose id was never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Declares entities mutable, which the in-place readEntity and updateKeyAfterInsert rely
        // on since both assign fields of existing instances.
        return true;
    }
    
}
