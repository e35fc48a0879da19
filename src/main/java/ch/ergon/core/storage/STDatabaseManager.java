/*
 * Lazily creates one process-wide manager that opens the writable SQLite database through
 * DaoMaster.DevOpenHelper and hands out new DAO sessions from its DaoMaster. clearDB empties all
 * tables and reopens the database, so later sessions use a fresh DaoMaster.
 */
package ch.ergon.core.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ch.ergon.core.storage.DAO.DaoMaster;
import ch.ergon.core.storage.DAO.DaoSession;
import ch.ergon.core.utils.STAssert;

public final class STDatabaseManager {

	public static final String DB_VERSION_V3 = "QUENTIQ_ANDROID_V3";
	/**
	 * Passed to the open helper as the database name.
	 */
	private static final String CURRENT_DB_VERSION = DB_VERSION_V3;

	private static STDatabaseManager instance;

	private SQLiteDatabase db;
	private DaoMaster daoMaster;

	private final Context context;

	/**
	 * Only the context given on the first call is kept; contexts passed later are ignored.
	 */
	public static STDatabaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new STDatabaseManager(context);
		}
		return instance;
	}

	private STDatabaseManager(Context context) {
		this.context = context;

		createDatabase();
	}

	public synchronized void clearDB() {

		// Tables are dropped and recreated before the connection is closed; createDatabase then
		// opens a new connection and DaoMaster.
		DaoMaster.dropAllTables(db, true);
		DaoMaster.createAllTables(db, true);
		if (db != null) {
			db.close();
		}

		createDatabase();
	}

	public DaoSession getDAOSession() {
		return daoMaster.newSession();
	}

	private synchronized void createDatabase() {
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, CURRENT_DB_VERSION, null);
		STAssert.assertTrue(helper != null);
		db = helper.getWritableDatabase();
		STAssert.assertTrue(db != null);
		if (db != null) {
			daoMaster = new DaoMaster(db);
		}
	}
}
