/*
 * Maps DBMeasurementPrompt entities to and from rows of the DBMEASUREMENT_PROMPT SQLite table
 * through greenDAO's AbstractDao. createTable and dropTable manage the schema. bindValues writes
 * an entity's seven fields into a prepared statement, and readKey and the two readEntity overloads
 * turn cursor columns back into values and objects. The shared rule is position: each Properties
 * ordinal is the column's place in the table, its cursor offset and its statement index minus one.
 * MESSAGE_ID holds the id of a DBMessage, and _queryDBMessage_MeasurementPrompts lists one
 * message's prompts for DBMessage.getMeasurementPrompts, which caches the result.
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
 * DAO for table "DBMEASUREMENT_PROMPT".
*/
public class DBMeasurementPromptDao extends AbstractDao<DBMeasurementPrompt, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DBMEASUREMENT_PROMPT";

    /**
     * Properties of entity DBMeasurementPrompt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, the column's position used by readEntity and
         * bindValues, and true marks the primary key mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Holds the id of the owning DBMessage; DBMessage.getMeasurementPrompts passes its own id
         * to the relation query, which filters on this column.
         */
        public final static Property MessageId = new Property(1, Long.class, "messageId", false, "MESSAGE_ID");
        public final static Property PromptImage = new Property(2, String.class, "promptImage", false, "PROMPT_IMAGE");
        public final static Property PromptTextId = new Property(3, Long.class, "promptTextId", false, "PROMPT_TEXT_ID");
        public final static Property ExplanationTextId = new Property(4, Long.class, "explanationTextId", false, "EXPLANATION_TEXT_ID");
        public final static Property ActionTextId = new Property(5, Long.class, "actionTextId", false, "ACTION_TEXT_ID");
        public final static Property Timestamp = new Property(6, Long.class, "timestamp", false, "TIMESTAMP");
    }

    /**
     * Built on the first relation lookup and then reused with a new parameter, so the SQL is only
     * compiled once.
     */
    private Query<DBMeasurementPrompt> dBMessage_MeasurementPromptsQuery;

    public DBMeasurementPromptDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session in the base DAO; DBMessage resolves this DAO from the session when loading
     * its prompts.
     */
    public DBMeasurementPromptDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS the statement does nothing when the table is already there, instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must stay aligned with the Properties ordinals and the offsets in
        // readEntity, since rows are read by position rather than by name.
        db.execSQL("CREATE TABLE " + constraint + "'DBMEASUREMENT_PROMPT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MESSAGE_ID' INTEGER," + // 1: messageId
                "'PROMPT_IMAGE' TEXT," + // 2: promptImage
                "'PROMPT_TEXT_ID' INTEGER," + // 3: promptTextId
                "'EXPLANATION_TEXT_ID' INTEGER," + // 4: explanationTextId
                "'ACTION_TEXT_ID' INTEGER," + // 5: actionTextId
                "'TIMESTAMP' INTEGER);"); // 6: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS makes the drop succeed when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBMEASUREMENT_PROMPT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBMeasurementPrompt entity) {
        // Clears earlier values so that a null field below leaves its parameter as SQL NULL
        // instead of carrying over the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement indices are 1-based, so ordinal 0 binds at 1; a null id stays NULL and
            // SQLite then assigns the row id.
            stmt.bindLong(1, id);
        }
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(2, messageId);
        }
 
        String promptImage = entity.getPromptImage();
        if (promptImage != null) {
            // PROMPT_IMAGE is the only TEXT column, so it is the only field bound as a string.
            stmt.bindString(3, promptImage);
        }
 
        Long promptTextId = entity.getPromptTextId();
        if (promptTextId != null) {
            stmt.bindLong(4, promptTextId);
        }
 
        Long explanationTextId = entity.getExplanationTextId();
        if (explanationTextId != null) {
            stmt.bindLong(5, explanationTextId);
        }
 
        Long actionTextId = entity.getActionTextId();
        if (actionTextId != null) {
            stmt.bindLong(6, actionTextId);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(7, timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at the start of this entity's columns; offset lets the entity
        // start later in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBMeasurementPrompt readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, because getLong would turn a NULL into 0 and
        // the entity would lose the difference.
        DBMeasurementPrompt entity = new DBMeasurementPrompt( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // promptImage
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // promptTextId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // explanationTextId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // actionTextId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBMeasurementPrompt entity, int offset) {
        // Overwrites every field of an existing instance with the row's values, so fields that are
        // NULL in the row become null on the entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPromptImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPromptTextId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setExplanationTextId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setActionTextId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTimestamp(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBMeasurementPrompt entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid, so the new rowId
        // is the entity's key from now on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBMeasurementPrompt entity) {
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
        // true lets the base DAO refill an existing instance through the readEntity overload that
        // takes an entity.
        return true;
    }
    
    /** Internal query to resolve the "measurementPrompts" to-many relationship of DBMessage. */
    public synchronized List<DBMeasurementPrompt> _queryDBMessage_MeasurementPrompts(Long messageId) {
        // First call: builds the WHERE MESSAGE_ID = ? query with the given id as its parameter 0.
        if (dBMessage_MeasurementPromptsQuery == null) {
            QueryBuilder<DBMeasurementPrompt> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.MessageId.eq(messageId));
            dBMessage_MeasurementPromptsQuery = queryBuilder.build();
        } else {
            // greenDAO queries are bound to one thread, so forCurrentThread gets an instance for
            // the calling thread before the parameter is changed.
            dBMessage_MeasurementPromptsQuery = dBMessage_MeasurementPromptsQuery.forCurrentThread();
            // Parameter 0 is the single MESSAGE_ID condition; for example, a later call with 7
            // lists the prompts whose MESSAGE_ID is 7.
            dBMessage_MeasurementPromptsQuery.setParameter(0, messageId);
        }
        return dBMessage_MeasurementPromptsQuery.list();
    }

}
