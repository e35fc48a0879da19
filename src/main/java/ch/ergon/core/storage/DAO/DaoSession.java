/*
 * Creates one data-access object (DAO) for each of forty entity types over a single SQLite
 * database, and ties them all to this session. The constructor works in three fixed phases. First
 * it copies each type's configuration from the supplied map and gives the copy an identity scope
 * of the requested kind. Then it builds each DAO from its copy and this session. Finally it
 * registers each DAO with the base session under its entity class. clear() empties those per-type
 * identity scopes without touching stored rows, and the getters hand out the DAO instances that
 * were created once in the constructor.
 */
package ch.ergon.core.storage.DAO;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Holds one configuration per entity type, each cloned from the map entry given to the
     * constructor. Each clone carries the identity scope that its DAO uses as an object cache.
     * That is why clear() works through these fields and not through the map. The DAO field of the
     * same type is built from, and shares, this same config object.
     */
    private final DaoConfig dBTrackPointDaoConfig;
    private final DaoConfig dBWorkoutSplitsDaoConfig;
    private final DaoConfig dBWorkoutPhotoDaoConfig;
    private final DaoConfig dBWorkoutDaoConfig;
    private final DaoConfig dBGYMWorkoutExerciseDaoConfig;
    private final DaoConfig dBGYMWorkoutPhaseDaoConfig;
    private final DaoConfig dBGYMWorkoutDaoConfig;
    private final DaoConfig dBAnswerValueDaoConfig;
    private final DaoConfig dBAnswerDaoConfig;
    private final DaoConfig dBMessageDaoConfig;
    private final DaoConfig dBQuestionStringDaoConfig;
    private final DaoConfig dBQuestionPreconditionDaoConfig;
    private final DaoConfig dBQuestionOptionPreconditionDaoConfig;
    private final DaoConfig dBQuestionDaoConfig;
    private final DaoConfig dBChoiceQuestionDaoConfig;
    private final DaoConfig dBNumericChoiceQuestionDaoConfig;
    private final DaoConfig dBChoiceQuestionOptionDaoConfig;
    private final DaoConfig dBNumericChoiceQuestionOptionDaoConfig;
    private final DaoConfig dBChallengeInvitationDaoConfig;
    private final DaoConfig dBChallengeRelatedMessageDaoConfig;
    private final DaoConfig dBNewsCommentedMessageDaoConfig;
    private final DaoConfig dBChallengeTeamDaoConfig;
    private final DaoConfig dBChallengeInvitationAnswerDaoConfig;
    private final DaoConfig dBPrivateMessageDaoConfig;
    private final DaoConfig dBLowBatteryDeviceDaoConfig;
    private final DaoConfig dBGoalInvitationDaoConfig;
    private final DaoConfig dBGoalInvitationOwnerDaoConfig;
    private final DaoConfig dBGoalInvitationUserDaoConfig;
    private final DaoConfig dBMeasurementPromptDaoConfig;
    private final DaoConfig dBHRVTrackDaoConfig;
    private final DaoConfig dBPhoneMeasurementDaoConfig;
    private final DaoConfig dBQuestionSliderDaoConfig;
    private final DaoConfig dBInboxAchievementDaoConfig;
    private final DaoConfig dBFriendRequestDaoConfig;
    private final DaoConfig dBNewsItemDaoConfig;
    private final DaoConfig dBFriendRequestAnswerDaoConfig;
    private final DaoConfig dBFriendsSearchDaoConfig;
    private final DaoConfig dBHealthScoreValueDaoConfig;
    private final DaoConfig dBHealthScoreDaoConfig;
    /**
     * The config list ends here. The DAO list below follows the same order, as do the three
     * constructor phases, clear() and the getters, so a missing entry shows up as a position that
     * does not line up.
     */
    private final DaoConfig dBStressLocationDaoConfig;

    /**
     * These DAOs are created once in the constructor and never reassigned. Each is built from the
     * config field of the same type above, so a DAO and its config share one identity scope. The
     * getters return these exact instances, so every caller of a getter on one session works
     * through the same cache.
     */
    private final DBTrackPointDao dBTrackPointDao;
    private final DBWorkoutSplitsDao dBWorkoutSplitsDao;
    private final DBWorkoutPhotoDao dBWorkoutPhotoDao;
    private final DBWorkoutDao dBWorkoutDao;
    private final DBGYMWorkoutExerciseDao dBGYMWorkoutExerciseDao;
    private final DBGYMWorkoutPhaseDao dBGYMWorkoutPhaseDao;
    private final DBGYMWorkoutDao dBGYMWorkoutDao;
    private final DBAnswerValueDao dBAnswerValueDao;
    private final DBAnswerDao dBAnswerDao;
    private final DBMessageDao dBMessageDao;
    private final DBQuestionStringDao dBQuestionStringDao;
    private final DBQuestionPreconditionDao dBQuestionPreconditionDao;
    private final DBQuestionOptionPreconditionDao dBQuestionOptionPreconditionDao;
    private final DBQuestionDao dBQuestionDao;
    private final DBChoiceQuestionDao dBChoiceQuestionDao;
    private final DBNumericChoiceQuestionDao dBNumericChoiceQuestionDao;
    private final DBChoiceQuestionOptionDao dBChoiceQuestionOptionDao;
    private final DBNumericChoiceQuestionOptionDao dBNumericChoiceQuestionOptionDao;
    private final DBChallengeInvitationDao dBChallengeInvitationDao;
    private final DBChallengeRelatedMessageDao dBChallengeRelatedMessageDao;
    private final DBNewsCommentedMessageDao dBNewsCommentedMessageDao;
    private final DBChallengeTeamDao dBChallengeTeamDao;
    private final DBChallengeInvitationAnswerDao dBChallengeInvitationAnswerDao;
    private final DBPrivateMessageDao dBPrivateMessageDao;
    private final DBLowBatteryDeviceDao dBLowBatteryDeviceDao;
    private final DBGoalInvitationDao dBGoalInvitationDao;
    private final DBGoalInvitationOwnerDao dBGoalInvitationOwnerDao;
    private final DBGoalInvitationUserDao dBGoalInvitationUserDao;
    private final DBMeasurementPromptDao dBMeasurementPromptDao;
    private final DBHRVTrackDao dBHRVTrackDao;
    private final DBPhoneMeasurementDao dBPhoneMeasurementDao;
    private final DBQuestionSliderDao dBQuestionSliderDao;
    private final DBInboxAchievementDao dBInboxAchievementDao;
    private final DBFriendRequestDao dBFriendRequestDao;
    private final DBNewsItemDao dBNewsItemDao;
    private final DBFriendRequestAnswerDao dBFriendRequestAnswerDao;
    private final DBFriendsSearchDao dBFriendsSearchDao;
    private final DBHealthScoreValueDao dBHealthScoreValueDao;
    private final DBHealthScoreDao dBHealthScoreDao;
    private final DBStressLocationDao dBStressLocationDao;

    /**
     * daoConfigMap must hold an entry for every one of the forty DAO classes used below. If a key
     * is missing, Map.get returns null, the clone() call that follows throws NullPointerException,
     * and no session is produced. The constructor only calls get on the map. The one type argument
     * is applied to all forty configs, so a single session cannot mix scope kinds between entity
     * types.
     */
    public DaoSession(final SQLiteDatabase db, final IdentityScopeType type, final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // The base session keeps this database handle. It also keeps the entity-to-DAO table that
        // the registerDao calls at the end of this constructor fill in.
        super(db);

        // Each config is cloned before its scope is set up, so the scope is attached to the clone
        // held in this session's field and not to the map's entry. Another session built from the
        // same map therefore gets its own cache instead of sharing entities cached here. Every
        // block down to the stress-location config repeats this clone-then-scope pair for one
        // entity type.
        dBTrackPointDaoConfig = daoConfigMap.get(DBTrackPointDao.class).clone();
        // initIdentityScope has to run before the DAO for this type is constructed in the next
        // phase, because the DAO is built from this config and works with the scope it holds. The
        // same order holds for each of the following pairs.
        dBTrackPointDaoConfig.initIdentityScope(type);

        dBWorkoutSplitsDaoConfig = daoConfigMap.get(DBWorkoutSplitsDao.class).clone();
        dBWorkoutSplitsDaoConfig.initIdentityScope(type);

        dBWorkoutPhotoDaoConfig = daoConfigMap.get(DBWorkoutPhotoDao.class).clone();
        dBWorkoutPhotoDaoConfig.initIdentityScope(type);

        dBWorkoutDaoConfig = daoConfigMap.get(DBWorkoutDao.class).clone();
        dBWorkoutDaoConfig.initIdentityScope(type);

        dBGYMWorkoutExerciseDaoConfig = daoConfigMap.get(DBGYMWorkoutExerciseDao.class).clone();
        dBGYMWorkoutExerciseDaoConfig.initIdentityScope(type);

        dBGYMWorkoutPhaseDaoConfig = daoConfigMap.get(DBGYMWorkoutPhaseDao.class).clone();
        dBGYMWorkoutPhaseDaoConfig.initIdentityScope(type);

        dBGYMWorkoutDaoConfig = daoConfigMap.get(DBGYMWorkoutDao.class).clone();
        dBGYMWorkoutDaoConfig.initIdentityScope(type);

        dBAnswerValueDaoConfig = daoConfigMap.get(DBAnswerValueDao.class).clone();
        dBAnswerValueDaoConfig.initIdentityScope(type);

        dBAnswerDaoConfig = daoConfigMap.get(DBAnswerDao.class).clone();
        dBAnswerDaoConfig.initIdentityScope(type);

        dBMessageDaoConfig = daoConfigMap.get(DBMessageDao.class).clone();
        dBMessageDaoConfig.initIdentityScope(type);

        dBQuestionStringDaoConfig = daoConfigMap.get(DBQuestionStringDao.class).clone();
        dBQuestionStringDaoConfig.initIdentityScope(type);

        dBQuestionPreconditionDaoConfig = daoConfigMap.get(DBQuestionPreconditionDao.class).clone();
        dBQuestionPreconditionDaoConfig.initIdentityScope(type);

        dBQuestionOptionPreconditionDaoConfig = daoConfigMap.get(DBQuestionOptionPreconditionDao.class).clone();
        dBQuestionOptionPreconditionDaoConfig.initIdentityScope(type);

        dBQuestionDaoConfig = daoConfigMap.get(DBQuestionDao.class).clone();
        dBQuestionDaoConfig.initIdentityScope(type);

        dBChoiceQuestionDaoConfig = daoConfigMap.get(DBChoiceQuestionDao.class).clone();
        dBChoiceQuestionDaoConfig.initIdentityScope(type);

        dBNumericChoiceQuestionDaoConfig = daoConfigMap.get(DBNumericChoiceQuestionDao.class).clone();
        dBNumericChoiceQuestionDaoConfig.initIdentityScope(type);

        dBChoiceQuestionOptionDaoConfig = daoConfigMap.get(DBChoiceQuestionOptionDao.class).clone();
        dBChoiceQuestionOptionDaoConfig.initIdentityScope(type);

        dBNumericChoiceQuestionOptionDaoConfig = daoConfigMap.get(DBNumericChoiceQuestionOptionDao.class).clone();
        dBNumericChoiceQuestionOptionDaoConfig.initIdentityScope(type);

        dBChallengeInvitationDaoConfig = daoConfigMap.get(DBChallengeInvitationDao.class).clone();
        dBChallengeInvitationDaoConfig.initIdentityScope(type);

        dBChallengeRelatedMessageDaoConfig = daoConfigMap.get(DBChallengeRelatedMessageDao.class).clone();
        dBChallengeRelatedMessageDaoConfig.initIdentityScope(type);

        dBNewsCommentedMessageDaoConfig = daoConfigMap.get(DBNewsCommentedMessageDao.class).clone();
        dBNewsCommentedMessageDaoConfig.initIdentityScope(type);

        dBChallengeTeamDaoConfig = daoConfigMap.get(DBChallengeTeamDao.class).clone();
        dBChallengeTeamDaoConfig.initIdentityScope(type);

        dBChallengeInvitationAnswerDaoConfig = daoConfigMap.get(DBChallengeInvitationAnswerDao.class).clone();
        dBChallengeInvitationAnswerDaoConfig.initIdentityScope(type);

        dBPrivateMessageDaoConfig = daoConfigMap.get(DBPrivateMessageDao.class).clone();
        dBPrivateMessageDaoConfig.initIdentityScope(type);

        dBLowBatteryDeviceDaoConfig = daoConfigMap.get(DBLowBatteryDeviceDao.class).clone();
        dBLowBatteryDeviceDaoConfig.initIdentityScope(type);

        dBGoalInvitationDaoConfig = daoConfigMap.get(DBGoalInvitationDao.class).clone();
        dBGoalInvitationDaoConfig.initIdentityScope(type);

        dBGoalInvitationOwnerDaoConfig = daoConfigMap.get(DBGoalInvitationOwnerDao.class).clone();
        dBGoalInvitationOwnerDaoConfig.initIdentityScope(type);

        dBGoalInvitationUserDaoConfig = daoConfigMap.get(DBGoalInvitationUserDao.class).clone();
        dBGoalInvitationUserDaoConfig.initIdentityScope(type);

        dBMeasurementPromptDaoConfig = daoConfigMap.get(DBMeasurementPromptDao.class).clone();
        dBMeasurementPromptDaoConfig.initIdentityScope(type);

        dBHRVTrackDaoConfig = daoConfigMap.get(DBHRVTrackDao.class).clone();
        dBHRVTrackDaoConfig.initIdentityScope(type);

        dBPhoneMeasurementDaoConfig = daoConfigMap.get(DBPhoneMeasurementDao.class).clone();
        dBPhoneMeasurementDaoConfig.initIdentityScope(type);

        dBQuestionSliderDaoConfig = daoConfigMap.get(DBQuestionSliderDao.class).clone();
        dBQuestionSliderDaoConfig.initIdentityScope(type);

        dBInboxAchievementDaoConfig = daoConfigMap.get(DBInboxAchievementDao.class).clone();
        dBInboxAchievementDaoConfig.initIdentityScope(type);

        dBFriendRequestDaoConfig = daoConfigMap.get(DBFriendRequestDao.class).clone();
        dBFriendRequestDaoConfig.initIdentityScope(type);

        dBNewsItemDaoConfig = daoConfigMap.get(DBNewsItemDao.class).clone();
        dBNewsItemDaoConfig.initIdentityScope(type);

        dBFriendRequestAnswerDaoConfig = daoConfigMap.get(DBFriendRequestAnswerDao.class).clone();
        dBFriendRequestAnswerDaoConfig.initIdentityScope(type);

        dBFriendsSearchDaoConfig = daoConfigMap.get(DBFriendsSearchDao.class).clone();
        dBFriendsSearchDaoConfig.initIdentityScope(type);

        dBHealthScoreValueDaoConfig = daoConfigMap.get(DBHealthScoreValueDao.class).clone();
        dBHealthScoreValueDaoConfig.initIdentityScope(type);

        dBHealthScoreDaoConfig = daoConfigMap.get(DBHealthScoreDao.class).clone();
        dBHealthScoreDaoConfig.initIdentityScope(type);

        // This is the last of the forty config blocks. Adding an entity type needs six matching
        // pieces: a config field, a DAO field, a block here, a DAO construction, a registerDao
        // call, a clear() line and a getter. If one is left out, that type drops out of the
        // corresponding phase: it is uncached, unregistered or never emptied.
        dBStressLocationDaoConfig = daoConfigMap.get(DBStressLocationDao.class).clone();
        dBStressLocationDaoConfig.initIdentityScope(type);

        // Second phase: each DAO is built from its already scoped config, together with a
        // reference to this owning session. Because the DAO fields are final, each must be
        // assigned exactly once here, and the compiler rejects a constructor that leaves one out.
        dBTrackPointDao = new DBTrackPointDao(dBTrackPointDaoConfig, this);
        dBWorkoutSplitsDao = new DBWorkoutSplitsDao(dBWorkoutSplitsDaoConfig, this);
        dBWorkoutPhotoDao = new DBWorkoutPhotoDao(dBWorkoutPhotoDaoConfig, this);
        dBWorkoutDao = new DBWorkoutDao(dBWorkoutDaoConfig, this);
        dBGYMWorkoutExerciseDao = new DBGYMWorkoutExerciseDao(dBGYMWorkoutExerciseDaoConfig, this);
        dBGYMWorkoutPhaseDao = new DBGYMWorkoutPhaseDao(dBGYMWorkoutPhaseDaoConfig, this);
        dBGYMWorkoutDao = new DBGYMWorkoutDao(dBGYMWorkoutDaoConfig, this);
        dBAnswerValueDao = new DBAnswerValueDao(dBAnswerValueDaoConfig, this);
        dBAnswerDao = new DBAnswerDao(dBAnswerDaoConfig, this);
        dBMessageDao = new DBMessageDao(dBMessageDaoConfig, this);
        dBQuestionStringDao = new DBQuestionStringDao(dBQuestionStringDaoConfig, this);
        dBQuestionPreconditionDao = new DBQuestionPreconditionDao(dBQuestionPreconditionDaoConfig, this);
        dBQuestionOptionPreconditionDao = new DBQuestionOptionPreconditionDao(dBQuestionOptionPreconditionDaoConfig, this);
        dBQuestionDao = new DBQuestionDao(dBQuestionDaoConfig, this);
        dBChoiceQuestionDao = new DBChoiceQuestionDao(dBChoiceQuestionDaoConfig, this);
        dBNumericChoiceQuestionDao = new DBNumericChoiceQuestionDao(dBNumericChoiceQuestionDaoConfig, this);
        dBChoiceQuestionOptionDao = new DBChoiceQuestionOptionDao(dBChoiceQuestionOptionDaoConfig, this);
        dBNumericChoiceQuestionOptionDao = new DBNumericChoiceQuestionOptionDao(dBNumericChoiceQuestionOptionDaoConfig, this);
        dBChallengeInvitationDao = new DBChallengeInvitationDao(dBChallengeInvitationDaoConfig, this);
        dBChallengeRelatedMessageDao = new DBChallengeRelatedMessageDao(dBChallengeRelatedMessageDaoConfig, this);
        dBNewsCommentedMessageDao = new DBNewsCommentedMessageDao(dBNewsCommentedMessageDaoConfig, this);
        dBChallengeTeamDao = new DBChallengeTeamDao(dBChallengeTeamDaoConfig, this);
        dBChallengeInvitationAnswerDao = new DBChallengeInvitationAnswerDao(dBChallengeInvitationAnswerDaoConfig, this);
        dBPrivateMessageDao = new DBPrivateMessageDao(dBPrivateMessageDaoConfig, this);
        dBLowBatteryDeviceDao = new DBLowBatteryDeviceDao(dBLowBatteryDeviceDaoConfig, this);
        dBGoalInvitationDao = new DBGoalInvitationDao(dBGoalInvitationDaoConfig, this);
        dBGoalInvitationOwnerDao = new DBGoalInvitationOwnerDao(dBGoalInvitationOwnerDaoConfig, this);
        dBGoalInvitationUserDao = new DBGoalInvitationUserDao(dBGoalInvitationUserDaoConfig, this);
        dBMeasurementPromptDao = new DBMeasurementPromptDao(dBMeasurementPromptDaoConfig, this);
        dBHRVTrackDao = new DBHRVTrackDao(dBHRVTrackDaoConfig, this);
        dBPhoneMeasurementDao = new DBPhoneMeasurementDao(dBPhoneMeasurementDaoConfig, this);
        dBQuestionSliderDao = new DBQuestionSliderDao(dBQuestionSliderDaoConfig, this);
        dBInboxAchievementDao = new DBInboxAchievementDao(dBInboxAchievementDaoConfig, this);
        dBFriendRequestDao = new DBFriendRequestDao(dBFriendRequestDaoConfig, this);
        dBNewsItemDao = new DBNewsItemDao(dBNewsItemDaoConfig, this);
        dBFriendRequestAnswerDao = new DBFriendRequestAnswerDao(dBFriendRequestAnswerDaoConfig, this);
        dBFriendsSearchDao = new DBFriendsSearchDao(dBFriendsSearchDaoConfig, this);
        dBHealthScoreValueDao = new DBHealthScoreValueDao(dBHealthScoreValueDaoConfig, this);
        dBHealthScoreDao = new DBHealthScoreDao(dBHealthScoreDaoConfig, this);
        // After this line all forty DAOs exist. None of them is yet known to the base session by
        // entity class until the registrations that follow.
        dBStressLocationDao = new DBStressLocationDao(dBStressLocationDaoConfig, this);

        // Third phase: registerDao records each entity class against its DAO in the base session.
        // The base class's generic methods that take only an entity or an entity class use this
        // record to find the right DAO. A type left unregistered here would make those generic
        // methods fail for it, even though its getter would still return a working DAO.
        registerDao(DBTrackPoint.class, dBTrackPointDao);
        registerDao(DBWorkoutSplits.class, dBWorkoutSplitsDao);
        registerDao(DBWorkoutPhoto.class, dBWorkoutPhotoDao);
        registerDao(DBWorkout.class, dBWorkoutDao);
        registerDao(DBGYMWorkoutExercise.class, dBGYMWorkoutExerciseDao);
        registerDao(DBGYMWorkoutPhase.class, dBGYMWorkoutPhaseDao);
        registerDao(DBGYMWorkout.class, dBGYMWorkoutDao);
        registerDao(DBAnswerValue.class, dBAnswerValueDao);
        registerDao(DBAnswer.class, dBAnswerDao);
        registerDao(DBMessage.class, dBMessageDao);
        registerDao(DBQuestionString.class, dBQuestionStringDao);
        registerDao(DBQuestionPrecondition.class, dBQuestionPreconditionDao);
        registerDao(DBQuestionOptionPrecondition.class, dBQuestionOptionPreconditionDao);
        registerDao(DBQuestion.class, dBQuestionDao);
        registerDao(DBChoiceQuestion.class, dBChoiceQuestionDao);
        registerDao(DBNumericChoiceQuestion.class, dBNumericChoiceQuestionDao);
        registerDao(DBChoiceQuestionOption.class, dBChoiceQuestionOptionDao);
        registerDao(DBNumericChoiceQuestionOption.class, dBNumericChoiceQuestionOptionDao);
        registerDao(DBChallengeInvitation.class, dBChallengeInvitationDao);
        registerDao(DBChallengeRelatedMessage.class, dBChallengeRelatedMessageDao);
        registerDao(DBNewsCommentedMessage.class, dBNewsCommentedMessageDao);
        registerDao(DBChallengeTeam.class, dBChallengeTeamDao);
        registerDao(DBChallengeInvitationAnswer.class, dBChallengeInvitationAnswerDao);
        registerDao(DBPrivateMessage.class, dBPrivateMessageDao);
        registerDao(DBLowBatteryDevice.class, dBLowBatteryDeviceDao);
        registerDao(DBGoalInvitation.class, dBGoalInvitationDao);
        registerDao(DBGoalInvitationOwner.class, dBGoalInvitationOwnerDao);
        registerDao(DBGoalInvitationUser.class, dBGoalInvitationUserDao);
        registerDao(DBMeasurementPrompt.class, dBMeasurementPromptDao);
        registerDao(DBHRVTrack.class, dBHRVTrackDao);
        registerDao(DBPhoneMeasurement.class, dBPhoneMeasurementDao);
        registerDao(DBQuestionSlider.class, dBQuestionSliderDao);
        registerDao(DBInboxAchievement.class, dBInboxAchievementDao);
        registerDao(DBFriendRequest.class, dBFriendRequestDao);
        registerDao(DBNewsItem.class, dBNewsItemDao);
        registerDao(DBFriendRequestAnswer.class, dBFriendRequestAnswerDao);
        registerDao(DBFriendsSearch.class, dBFriendsSearchDao);
        registerDao(DBHealthScoreValue.class, dBHealthScoreValueDao);
        registerDao(DBHealthScore.class, dBHealthScoreDao);
        registerDao(DBStressLocation.class, dBStressLocationDao);
    }
    
    /**
     * Empties the identity scope of each of the forty configs. This drops the entities cached by
     * this session but deletes no rows from the database. For example, two loads of the workout
     * with key 5 return the same object while it is cached. After clear(), the next load reads the
     * row again and builds a new object, so an object held from before is no longer the one the
     * DAO hands out. Each line calls getIdentityScope() and clears the result directly, so this
     * method expects every config to have received a scope in the constructor.
     */
    public void clear() {
        // Each line touches only its own type's cache, so the order of these calls does not change
        // the outcome. If one call throws, the types listed after it keep their cached entities,
        // because the remaining lines never run.
        dBTrackPointDaoConfig.getIdentityScope().clear();
        dBWorkoutSplitsDaoConfig.getIdentityScope().clear();
        dBWorkoutPhotoDaoConfig.getIdentityScope().clear();
        dBWorkoutDaoConfig.getIdentityScope().clear();
        dBGYMWorkoutExerciseDaoConfig.getIdentityScope().clear();
        dBGYMWorkoutPhaseDaoConfig.getIdentityScope().clear();
        dBGYMWorkoutDaoConfig.getIdentityScope().clear();
        dBAnswerValueDaoConfig.getIdentityScope().clear();
        dBAnswerDaoConfig.getIdentityScope().clear();
        dBMessageDaoConfig.getIdentityScope().clear();
        dBQuestionStringDaoConfig.getIdentityScope().clear();
        dBQuestionPreconditionDaoConfig.getIdentityScope().clear();
        dBQuestionOptionPreconditionDaoConfig.getIdentityScope().clear();
        dBQuestionDaoConfig.getIdentityScope().clear();
        dBChoiceQuestionDaoConfig.getIdentityScope().clear();
        dBNumericChoiceQuestionDaoConfig.getIdentityScope().clear();
        dBChoiceQuestionOptionDaoConfig.getIdentityScope().clear();
        dBNumericChoiceQuestionOptionDaoConfig.getIdentityScope().clear();
        dBChallengeInvitationDaoConfig.getIdentityScope().clear();
        dBChallengeRelatedMessageDaoConfig.getIdentityScope().clear();
        dBNewsCommentedMessageDaoConfig.getIdentityScope().clear();
        dBChallengeTeamDaoConfig.getIdentityScope().clear();
        dBChallengeInvitationAnswerDaoConfig.getIdentityScope().clear();
        dBPrivateMessageDaoConfig.getIdentityScope().clear();
        dBLowBatteryDeviceDaoConfig.getIdentityScope().clear();
        dBGoalInvitationDaoConfig.getIdentityScope().clear();
        dBGoalInvitationOwnerDaoConfig.getIdentityScope().clear();
        dBGoalInvitationUserDaoConfig.getIdentityScope().clear();
        dBMeasurementPromptDaoConfig.getIdentityScope().clear();
        dBHRVTrackDaoConfig.getIdentityScope().clear();
        dBPhoneMeasurementDaoConfig.getIdentityScope().clear();
        dBQuestionSliderDaoConfig.getIdentityScope().clear();
        dBInboxAchievementDaoConfig.getIdentityScope().clear();
        dBFriendRequestDaoConfig.getIdentityScope().clear();
        dBNewsItemDaoConfig.getIdentityScope().clear();
        dBFriendRequestAnswerDaoConfig.getIdentityScope().clear();
        dBFriendsSearchDaoConfig.getIdentityScope().clear();
        dBHealthScoreValueDaoConfig.getIdentityScope().clear();
        dBHealthScoreDaoConfig.getIdentityScope().clear();
        dBStressLocationDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the single instance built in the constructor. Repeated calls on the same session
     * give the same object and so the same cache, while a different session returns its own DAO
     * with its own cache. The getters below follow this pattern for the other entity types.
     */
    public DBTrackPointDao getDBTrackPointDao() {
        return dBTrackPointDao;
    }

    public DBWorkoutSplitsDao getDBWorkoutSplitsDao() {
        return dBWorkoutSplitsDao;
    }

    public DBWorkoutPhotoDao getDBWorkoutPhotoDao() {
        return dBWorkoutPhotoDao;
    }

    public DBWorkoutDao getDBWorkoutDao() {
        return dBWorkoutDao;
    }

    public DBGYMWorkoutExerciseDao getDBGYMWorkoutExerciseDao() {
        return dBGYMWorkoutExerciseDao;
    }

    public DBGYMWorkoutPhaseDao getDBGYMWorkoutPhaseDao() {
        return dBGYMWorkoutPhaseDao;
    }

    public DBGYMWorkoutDao getDBGYMWorkoutDao() {
        return dBGYMWorkoutDao;
    }

    public DBAnswerValueDao getDBAnswerValueDao() {
        return dBAnswerValueDao;
    }

    public DBAnswerDao getDBAnswerDao() {
        return dBAnswerDao;
    }

    public DBMessageDao getDBMessageDao() {
        return dBMessageDao;
    }

    public DBQuestionStringDao getDBQuestionStringDao() {
        return dBQuestionStringDao;
    }

    public DBQuestionPreconditionDao getDBQuestionPreconditionDao() {
        return dBQuestionPreconditionDao;
    }

    public DBQuestionOptionPreconditionDao getDBQuestionOptionPreconditionDao() {
        return dBQuestionOptionPreconditionDao;
    }

    public DBQuestionDao getDBQuestionDao() {
        return dBQuestionDao;
    }

    public DBChoiceQuestionDao getDBChoiceQuestionDao() {
        return dBChoiceQuestionDao;
    }

    public DBNumericChoiceQuestionDao getDBNumericChoiceQuestionDao() {
        return dBNumericChoiceQuestionDao;
    }

    public DBChoiceQuestionOptionDao getDBChoiceQuestionOptionDao() {
        return dBChoiceQuestionOptionDao;
    }

    public DBNumericChoiceQuestionOptionDao getDBNumericChoiceQuestionOptionDao() {
        return dBNumericChoiceQuestionOptionDao;
    }

    public DBChallengeInvitationDao getDBChallengeInvitationDao() {
        return dBChallengeInvitationDao;
    }

    public DBChallengeRelatedMessageDao getDBChallengeRelatedMessageDao() {
        return dBChallengeRelatedMessageDao;
    }

    public DBNewsCommentedMessageDao getDBNewsCommentedMessageDao() {
        return dBNewsCommentedMessageDao;
    }

    public DBChallengeTeamDao getDBChallengeTeamDao() {
        return dBChallengeTeamDao;
    }

    public DBChallengeInvitationAnswerDao getDBChallengeInvitationAnswerDao() {
        return dBChallengeInvitationAnswerDao;
    }

    public DBPrivateMessageDao getDBPrivateMessageDao() {
        return dBPrivateMessageDao;
    }

    public DBLowBatteryDeviceDao getDBLowBatteryDeviceDao() {
        return dBLowBatteryDeviceDao;
    }

    public DBGoalInvitationDao getDBGoalInvitationDao() {
        return dBGoalInvitationDao;
    }

    public DBGoalInvitationOwnerDao getDBGoalInvitationOwnerDao() {
        return dBGoalInvitationOwnerDao;
    }

    public DBGoalInvitationUserDao getDBGoalInvitationUserDao() {
        return dBGoalInvitationUserDao;
    }

    public DBMeasurementPromptDao getDBMeasurementPromptDao() {
        return dBMeasurementPromptDao;
    }

    public DBHRVTrackDao getDBHRVTrackDao() {
        return dBHRVTrackDao;
    }

    public DBPhoneMeasurementDao getDBPhoneMeasurementDao() {
        return dBPhoneMeasurementDao;
    }

    public DBQuestionSliderDao getDBQuestionSliderDao() {
        return dBQuestionSliderDao;
    }

    public DBInboxAchievementDao getDBInboxAchievementDao() {
        return dBInboxAchievementDao;
    }

    public DBFriendRequestDao getDBFriendRequestDao() {
        return dBFriendRequestDao;
    }

    public DBNewsItemDao getDBNewsItemDao() {
        return dBNewsItemDao;
    }

    public DBFriendRequestAnswerDao getDBFriendRequestAnswerDao() {
        return dBFriendRequestAnswerDao;
    }

    public DBFriendsSearchDao getDBFriendsSearchDao() {
        return dBFriendsSearchDao;
    }

    public DBHealthScoreValueDao getDBHealthScoreValueDao() {
        return dBHealthScoreValueDao;
    }

    public DBHealthScoreDao getDBHealthScoreDao() {
        return dBHealthScoreDao;
    }

    /**
     * This is the last getter. Like the others, it cannot return null once the constructor has
     * completed, because every DAO field is final and is assigned a newly constructed object
     * there.
     */
    public DBStressLocationDao getDBStressLocationDao() {
        return dBStressLocationDao;
    }

}
