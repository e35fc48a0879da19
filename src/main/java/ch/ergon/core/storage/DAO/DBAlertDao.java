/*
 * Maps DBAlert objects to and from the DBALERT table for greenDAO's AbstractDao. Properties gives
 * each column's index, Java type and column name. createTable lays the columns out in that same
 * order, bindValues writes an entity into statement slots 1 to 10, and the readEntity methods read
 * cursor columns offset+0 to offset+9, so all four must stay aligned. The key is the _id column,
 * filled in from the row id after insert, and one cached parameterised query lists the alerts of a
 * given message.
 */
package ch.ergon.core.storage.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table DBALERT.
*/
public class DBAlertDao extends AbstractDao<DBAlert, Long> {

    /**
     * Table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "DBALERT";

    /**
     * Properties of entity DBAlert.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position; true marks Id as the primary key, stored
         * under the _id column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, Long.class, "messageId", false, "MESSAGE_ID");
        public final static Property AlertId = new Property(2, Integer.class, "alertId", false, "ALERT_ID");
        public final static Property Source = new Property(3, String.class, "source", false, "SOURCE");
        public final static Property Fired = new Property(4, Integer.class, "fired", false, "FIRED");
        public final static Property ViolationType = new Property(5, String.class, "violationType", false, "VIOLATION_TYPE");
        public final static Property ValName = new Property(6, String.class, "valName", false, "VAL_NAME");
        public final static Property CurrVal = new Property(7, Double.class, "currVal", false, "CURR_VAL");
        public final static Property Threshold = new Property(8, Double.class, "threshold", false, "THRESHOLD");
        public final static Property DueAt = new Property(9, Integer.class, "dueAt", false, "DUE_AT");
    };

    /**
     * Built on the first call of _queryDBMessage_Alerts and reused afterwards with a fresh
     * parameter.
     */
    private Query<DBAlert> dBMessage_AlertsQuery;

    public DBAlertDao(DaoConfig config) {
        super(config);
    }
    
    public DBAlertDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is, instead of the CREATE failing
        // with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's row id, so an insert with no
        // bound id gets the next row id automatically.
        db.execSQL("CREATE TABLE " + constraint + "'DBALERT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MESSAGE_ID' INTEGER," + // 1: messageId
                "'ALERT_ID' INTEGER," + // 2: alertId
                "'SOURCE' TEXT," + // 3: source
                "'FIRED' INTEGER," + // 4: fired
                "'VIOLATION_TYPE' TEXT," + // 5: violationType
                "'VAL_NAME' TEXT," + // 6: valName
                "'CURR_VAL' REAL," + // 7: currVal
                "'THRESHOLD' REAL," + // 8: threshold
                "'DUE_AT' INTEGER);"); // 9: dueAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table fails with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBALERT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBAlert entity) {
        // The statement is reused across entities, and clearing first makes a slot skipped for a
        // null field bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slot numbers are one-based, one above the Properties index: id at index 0 goes to
            // slot 1, dueAt at index 9 to slot 10.
            stmt.bindLong(1, id);
        }
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(2, messageId);
        }
 
        Integer alertId = entity.getAlertId();
        if (alertId != null) {
            stmt.bindLong(3, alertId);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }
 
        Integer fired = entity.getFired();
        if (fired != null) {
            stmt.bindLong(5, fired);
        }
 
        String violationType = entity.getViolationType();
        if (violationType != null) {
            stmt.bindString(6, violationType);
        }
 
        String valName = entity.getValName();
        if (valName != null) {
            stmt.bindString(7, valName);
        }
 
        Double currVal = entity.getCurrVal();
        if (currVal != null) {
            stmt.bindDouble(8, currVal);
        }
 
        Double threshold = entity.getThreshold();
        if (threshold != null) {
            stmt.bindDouble(9, threshold);
        }
 
        Integer dueAt = entity.getDueAt();
        if (dueAt != null) {
            stmt.bindLong(10, dueAt);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBAlert readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong, getInt and getDouble have an
        // implementation-defined result for NULL, which would hide a missing value.
        DBAlert entity = new DBAlert( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // alertId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // source
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // fired
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // violationType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // valName
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // currVal
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // threshold
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // dueAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBAlert entity, int offset) {
        // Refills an existing object in place instead of allocating one; every field is
        // overwritten, with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAlertId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFired(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setViolationType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setValName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCurrVal(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setThreshold(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setDueAt(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBAlert entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes find the
        // same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBAlert entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets update calls run for this entity type.
        return true;
    }
    
    /** Internal query to resolve the "alerts" to-many relationship of DBMessage. */
    public synchronized List<DBAlert> _queryDBMessage_Alerts(Long messageId) {
        // The messageId of the first call is built into the query, and the setParameter call below
        // then overwrites it on every call, so each call uses its own id.
        if (dBMessage_AlertsQuery == null) {
            QueryBuilder<DBAlert> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.MessageId.eq(messageId));
            dBMessage_AlertsQuery = queryBuilder.build();
        }
        // forCurrentThread returns a query instance tied to the calling thread, so the cached
        // query is not run directly from several threads; synchronized also serialises the lazy
        // build.
        Query<DBAlert> query = dBMessage_AlertsQuery.forCurrentThread();
        // Parameter 0 is the single equality condition on MESSAGE_ID; for example messageId 42
        // lists every alert whose MESSAGE_ID is 42, and an id with no alerts gives an empty list.
        query.setParameter(0, messageId);
        return query.list();
    }

}
