/*
 * Maps DBAnswerValue rows to the DBANSWER_VALUE table through greenDAO's AbstractDao, with the
 * column order kept the same across Properties, createTable, bindValues and readEntity. Each row
 * holds an optional integer value under a required answer id, and a cached query lists the values
 * that belong to one answer.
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
 * DAO for table DBANSWER_VALUE.
*/
public class DBAnswerValueDao extends AbstractDao<DBAnswerValue, Long> {

    public static final String TABLENAME = "DBANSWER_VALUE";

    /**
     * Properties of entity DBAnswerValue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared with the primitive long type, unlike the boxed id and value, matching the NOT
         * NULL ANSWER_ID column.
         */
        public final static Property AnswerId = new Property(1, long.class, "answerId", false, "ANSWER_ID");
        public final static Property Value = new Property(2, Integer.class, "value", false, "VALUE");
    };

    /**
     * Built on the first call to _queryDBAnswer_AnswerValues; after that the field holds the copy
     * for the last calling thread.
     */
    private Query<DBAnswerValue> dBAnswer_AnswerValuesQuery;

    public DBAnswerValueDao(DaoConfig config) {
        super(config);
    }
    
    public DBAnswerValueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept instead of the CREATE failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DBANSWER_VALUE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ANSWER_ID' INTEGER NOT NULL ," + // 1: answerId
                "'VALUE' INTEGER);"); // 2: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBANSWER_VALUE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBAnswerValue entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound with no null check, in line with the NOT NULL ANSWER_ID column.
        stmt.bindLong(2, entity.getAnswerId());
 
        Integer value = entity.getValue();
        if (value != null) {
            stmt.bindLong(3, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBAnswerValue readEntity(Cursor cursor, int offset) {
        DBAnswerValue entity = new DBAnswerValue( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // answerId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // value
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBAnswerValue entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnswerId(cursor.getLong(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBAnswerValue entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBAnswerValue entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "answerValues" to-many relationship of DBAnswer. */
    public synchronized List<DBAnswerValue> _queryDBAnswer_AnswerValues(long answerId) {
        // On the first call the answerId is built into the new query, so no setParameter is needed
        // there.
        if (dBAnswer_AnswerValuesQuery == null) {
            QueryBuilder<DBAnswerValue> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.AnswerId.eq(answerId));
            dBAnswer_AnswerValuesQuery = queryBuilder.build();
        } else {
            // Later calls replace the cached field with the copy for the calling thread and set
            // parameter 0 to the new id; for example a call with 7 after one with 3 lists the
            // values whose ANSWER_ID is 7.
            dBAnswer_AnswerValuesQuery = dBAnswer_AnswerValuesQuery.forCurrentThread();
            dBAnswer_AnswerValuesQuery.setParameter(0, answerId);
        }
        // Runs the query and returns the matches; an answer with no values gives an empty list.
        return dBAnswer_AnswerValuesQuery.list();
    }

}
