/*
 * Maps DBNewsCommentedMessage entities to rows of the three-column DBNEWS_COMMENTED_MESSAGE table
 * through greenDAO's AbstractDao. Schema helpers create and drop the table, bindValues fills a
 * prepared statement and readEntity rebuilds objects from cursor columns, all by the positions
 * fixed in Properties. NEWS_COMMENTED_MESSAGE_ID links a row to a DBMessage, and
 * _queryDBMessage_NewsCommented returns the rows of one message for DBMessage.getNewsCommented.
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
 * DAO for table "DBNEWS_COMMENTED_MESSAGE".
*/
public class DBNewsCommentedMessageDao extends AbstractDao<DBNewsCommentedMessage, Long> {

    public static final String TABLENAME = "DBNEWS_COMMENTED_MESSAGE";

    /**
     * Properties of entity DBNewsCommentedMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1, so it is cursor offset 1 and statement index 2; it holds the owning
         * DBMessage's id.
         */
        public final static Property NewsCommentedMessageId = new Property(1, Long.class, "newsCommentedMessageId", false, "NEWS_COMMENTED_MESSAGE_ID");
        /**
         * Kept as TEXT, unlike the two integer columns, so it is read with getString and bound
         * with bindString.
         */
        public final static Property NewsItemId = new Property(2, String.class, "newsItemId", false, "NEWS_ITEM_ID");
    }

    /**
     * Cached relation query, built once and reused with a new parameter value on each call.
     */
    private Query<DBNewsCommentedMessage> dBMessage_NewsCommentedQuery;

    public DBNewsCommentedMessageDao(DaoConfig config) {
        super(config);
    }
    
    public DBNewsCommentedMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order _id, NEWS_COMMENTED_MESSAGE_ID, NEWS_ITEM_ID must match the ordinals 0,
        // 1 and 2 that readEntity and bindValues rely on.
        db.execSQL("CREATE TABLE " + constraint + "'DBNEWS_COMMENTED_MESSAGE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NEWS_COMMENTED_MESSAGE_ID' INTEGER," + // 1: newsCommentedMessageId
                "'NEWS_ITEM_ID' TEXT);"); // 2: newsItemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBNEWS_COMMENTED_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBNewsCommentedMessage entity) {
        // Prevents a null field from keeping the value bound for an earlier entity on the same
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves index 1 as NULL, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        Long newsCommentedMessageId = entity.getNewsCommentedMessageId();
        if (newsCommentedMessageId != null) {
            stmt.bindLong(2, newsCommentedMessageId);
        }
 
        String newsItemId = entity.getNewsItemId();
        if (newsItemId != null) {
            stmt.bindString(3, newsItemId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns begin in the cursor; the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBNewsCommentedMessage readEntity(Cursor cursor, int offset) {
        // isNull is checked before each getter so that NULL columns give null fields and not 0.
        DBNewsCommentedMessage entity = new DBNewsCommentedMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // newsCommentedMessageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // newsItemId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBNewsCommentedMessage entity, int offset) {
        // Refills an existing instance in place, with the same offsets as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNewsCommentedMessageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNewsItemId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBNewsCommentedMessage entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the SQLite rowid returned by the insert is the key and
        // is written back to the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBNewsCommentedMessage entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets the base DAO refresh an existing instance from the database.
        return true;
    }
    
    /** Internal query to resolve the "newsCommented" to-many relationship of DBMessage. */
    public synchronized List<DBNewsCommentedMessage> _queryDBMessage_NewsCommented(Long newsCommentedMessageId) {
        // First call: compiles WHERE NEWS_COMMENTED_MESSAGE_ID = ? with the given id bound as
        // parameter 0.
        if (dBMessage_NewsCommentedQuery == null) {
            QueryBuilder<DBNewsCommentedMessage> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.NewsCommentedMessageId.eq(newsCommentedMessageId));
            dBMessage_NewsCommentedQuery = queryBuilder.build();
        } else {
            // The cached query belongs to the thread that built it; forCurrentThread gives the
            // caller a usable instance before parameter 0 is replaced.
            dBMessage_NewsCommentedQuery = dBMessage_NewsCommentedQuery.forCurrentThread();
            dBMessage_NewsCommentedQuery.setParameter(0, newsCommentedMessageId);
        }
        // Runs the query again on each call; DBMessage keeps the list until resetNewsCommented
        // clears it.
        return dBMessage_NewsCommentedQuery.list();
    }

}
