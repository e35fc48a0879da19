/*
 * Sets up a greenDAO database as three cooperating parts: one list of entity DAOs whose tables are
 * created or dropped together, an SQLiteOpenHelper that builds the schema when the database is
 * first created, and a master object that registers every DAO class against an open database. An
 * OpenHelper subclass opens the database, and on a new file its onCreate runs createAllTables. The
 * resulting SQLiteDatabase is then passed to the DaoMaster constructor, and newSession hands out
 * sessions that share the registered configurations. SCHEMA_VERSION ties these together: the
 * helper compares it with the version stored in the file, and the master records it.
 */
package ch.ergon.core.storage.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
	
	/**
	 * SQLiteOpenHelper compares this value with the version stored in the database file. Raising
	 * it sends an existing database through onUpgrade, and in DevOpenHelper that wipes every
	 * table, so change it only together with real table changes.
	 */
	public static final int SCHEMA_VERSION = 27;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // The same ifNotExists flag is passed to every DAO. With false, as onCreate uses, creating
        // a table that already exists fails, so pass true when part of the schema may already be
        // present. A new entity needs a line here, in dropAllTables and in the constructor, or the
        // three lists fall out of step.
        DBTrackPointDao.createTable(db, ifNotExists);
        DBWorkoutSplitsDao.createTable(db, ifNotExists);
        DBWorkoutPhotoDao.createTable(db, ifNotExists);
        DBWorkoutDao.createTable(db, ifNotExists);
        DBGYMWorkoutExerciseDao.createTable(db, ifNotExists);
        DBGYMWorkoutPhaseDao.createTable(db, ifNotExists);
        DBGYMWorkoutDao.createTable(db, ifNotExists);
        DBAnswerValueDao.createTable(db, ifNotExists);
        DBAnswerDao.createTable(db, ifNotExists);
        DBMessageDao.createTable(db, ifNotExists);
        DBQuestionStringDao.createTable(db, ifNotExists);
        DBQuestionPreconditionDao.createTable(db, ifNotExists);
        DBQuestionOptionPreconditionDao.createTable(db, ifNotExists);
        DBQuestionDao.createTable(db, ifNotExists);
        DBChoiceQuestionDao.createTable(db, ifNotExists);
        DBNumericChoiceQuestionDao.createTable(db, ifNotExists);
        DBChoiceQuestionOptionDao.createTable(db, ifNotExists);
        DBNumericChoiceQuestionOptionDao.createTable(db, ifNotExists);
        DBChallengeInvitationDao.createTable(db, ifNotExists);
        DBChallengeRelatedMessageDao.createTable(db, ifNotExists);
        DBNewsCommentedMessageDao.createTable(db, ifNotExists);
        DBChallengeTeamDao.createTable(db, ifNotExists);
        DBChallengeInvitationAnswerDao.createTable(db, ifNotExists);
        DBPrivateMessageDao.createTable(db, ifNotExists);
        DBLowBatteryDeviceDao.createTable(db, ifNotExists);
        DBGoalInvitationDao.createTable(db, ifNotExists);
        DBGoalInvitationOwnerDao.createTable(db, ifNotExists);
        DBGoalInvitationUserDao.createTable(db, ifNotExists);
        DBMeasurementPromptDao.createTable(db, ifNotExists);
        DBHRVTrackDao.createTable(db, ifNotExists);
        DBPhoneMeasurementDao.createTable(db, ifNotExists);
        DBQuestionSliderDao.createTable(db, ifNotExists);
        DBInboxAchievementDao.createTable(db, ifNotExists);
        DBFriendRequestDao.createTable(db, ifNotExists);
        DBNewsItemDao.createTable(db, ifNotExists);
        DBFriendRequestAnswerDao.createTable(db, ifNotExists);
        DBFriendsSearchDao.createTable(db, ifNotExists);
        DBHealthScoreValueDao.createTable(db, ifNotExists);
        DBHealthScoreDao.createTable(db, ifNotExists);
        DBStressLocationDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Drops the same tables that createAllTables makes, and all their rows are lost. Passing
        // ifExists as true lets this run on a database that lacks some tables, for example one
        // created before a newer entity was added.
        DBTrackPointDao.dropTable(db, ifExists);
        DBWorkoutSplitsDao.dropTable(db, ifExists);
        DBWorkoutPhotoDao.dropTable(db, ifExists);
        DBWorkoutDao.dropTable(db, ifExists);
        DBGYMWorkoutExerciseDao.dropTable(db, ifExists);
        DBGYMWorkoutPhaseDao.dropTable(db, ifExists);
        DBGYMWorkoutDao.dropTable(db, ifExists);
        DBAnswerValueDao.dropTable(db, ifExists);
        DBAnswerDao.dropTable(db, ifExists);
        DBMessageDao.dropTable(db, ifExists);
        DBQuestionStringDao.dropTable(db, ifExists);
        DBQuestionPreconditionDao.dropTable(db, ifExists);
        DBQuestionOptionPreconditionDao.dropTable(db, ifExists);
        DBQuestionDao.dropTable(db, ifExists);
        DBChoiceQuestionDao.dropTable(db, ifExists);
        DBNumericChoiceQuestionDao.dropTable(db, ifExists);
        DBChoiceQuestionOptionDao.dropTable(db, ifExists);
        DBNumericChoiceQuestionOptionDao.dropTable(db, ifExists);
        DBChallengeInvitationDao.dropTable(db, ifExists);
        DBChallengeRelatedMessageDao.dropTable(db, ifExists);
        DBNewsCommentedMessageDao.dropTable(db, ifExists);
        DBChallengeTeamDao.dropTable(db, ifExists);
        DBChallengeInvitationAnswerDao.dropTable(db, ifExists);
        DBPrivateMessageDao.dropTable(db, ifExists);
        DBLowBatteryDeviceDao.dropTable(db, ifExists);
        DBGoalInvitationDao.dropTable(db, ifExists);
        DBGoalInvitationOwnerDao.dropTable(db, ifExists);
        DBGoalInvitationUserDao.dropTable(db, ifExists);
        DBMeasurementPromptDao.dropTable(db, ifExists);
        DBHRVTrackDao.dropTable(db, ifExists);
        DBPhoneMeasurementDao.dropTable(db, ifExists);
        DBQuestionSliderDao.dropTable(db, ifExists);
        DBInboxAchievementDao.dropTable(db, ifExists);
        DBFriendRequestDao.dropTable(db, ifExists);
        DBNewsItemDao.dropTable(db, ifExists);
        DBFriendRequestAnswerDao.dropTable(db, ifExists);
        DBFriendsSearchDao.dropTable(db, ifExists);
        DBHealthScoreValueDao.dropTable(db, ifExists);
        DBHealthScoreDao.dropTable(db, ifExists);
        DBStressLocationDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it leaves onUpgrade unimplemented, so each subclass decides how to move
     * data between versions. Passing SCHEMA_VERSION to super makes Android call onCreate for a new
     * file and onUpgrade when the stored version is lower.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false works here because onCreate only runs on a database with no stored
            // version, which holds none of these tables yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Tables are dropped with ifExists set to true, so tables the old version never had
            // cause no error. onCreate then recreates the full current set.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass call builds the configuration for one DAO into daoConfigMap, which is
     * the map newSession passes to every session. An entity left out here has no entry in that
     * map, even if its table exists.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DBTrackPointDao.class);
        registerDaoClass(DBWorkoutSplitsDao.class);
        registerDaoClass(DBWorkoutPhotoDao.class);
        registerDaoClass(DBWorkoutDao.class);
        registerDaoClass(DBGYMWorkoutExerciseDao.class);
        registerDaoClass(DBGYMWorkoutPhaseDao.class);
        registerDaoClass(DBGYMWorkoutDao.class);
        registerDaoClass(DBAnswerValueDao.class);
        registerDaoClass(DBAnswerDao.class);
        registerDaoClass(DBMessageDao.class);
        registerDaoClass(DBQuestionStringDao.class);
        registerDaoClass(DBQuestionPreconditionDao.class);
        registerDaoClass(DBQuestionOptionPreconditionDao.class);
        registerDaoClass(DBQuestionDao.class);
        registerDaoClass(DBChoiceQuestionDao.class);
        registerDaoClass(DBNumericChoiceQuestionDao.class);
        registerDaoClass(DBChoiceQuestionOptionDao.class);
        registerDaoClass(DBNumericChoiceQuestionOptionDao.class);
        registerDaoClass(DBChallengeInvitationDao.class);
        registerDaoClass(DBChallengeRelatedMessageDao.class);
        registerDaoClass(DBNewsCommentedMessageDao.class);
        registerDaoClass(DBChallengeTeamDao.class);
        registerDaoClass(DBChallengeInvitationAnswerDao.class);
        registerDaoClass(DBPrivateMessageDao.class);
        registerDaoClass(DBLowBatteryDeviceDao.class);
        registerDaoClass(DBGoalInvitationDao.class);
        registerDaoClass(DBGoalInvitationOwnerDao.class);
        registerDaoClass(DBGoalInvitationUserDao.class);
        registerDaoClass(DBMeasurementPromptDao.class);
        registerDaoClass(DBHRVTrackDao.class);
        registerDaoClass(DBPhoneMeasurementDao.class);
        registerDaoClass(DBQuestionSliderDao.class);
        registerDaoClass(DBInboxAchievementDao.class);
        registerDaoClass(DBFriendRequestDao.class);
        registerDaoClass(DBNewsItemDao.class);
        registerDaoClass(DBFriendRequestAnswerDao.class);
        registerDaoClass(DBFriendsSearchDao.class);
        registerDaoClass(DBHealthScoreValueDao.class);
        registerDaoClass(DBHealthScoreDao.class);
        registerDaoClass(DBStressLocationDao.class);
    }
    
    /**
     * IdentityScopeType.Session makes the session cache loaded entities by key. Loading the same
     * row twice in one session then returns the same object instead of a fresh copy.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller pick the identity scope, for example IdentityScopeType.None to turn off the
     * cache. Each call creates a new session that shares this master's db and daoConfigMap.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
