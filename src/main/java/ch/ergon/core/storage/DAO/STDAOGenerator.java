/*
 * Describes a SQLite schema for the greenDAO code generator and writes the generated entity and
 * DAO classes into the source tree. The private constructor does all the work in one pass. It
 * builds one Schema and adds each entity with its columns. It links child entities to parents by
 * capturing each foreign-key Property once and passing that same object to the to-one and to-many
 * relations. Finally it calls DaoGenerator once. createInboxMessagesEntities adds the inbox tables
 * to the same Schema instance, which is the only state the two methods share.
 */
package ch.ergon.core.storage.DAO;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Property;
import de.greenrobot.daogenerator.Schema;
import de.greenrobot.daogenerator.ToMany;

public final class STDAOGenerator
{
    /**
     * Schema version handed to the generated code. greenDAO's generated DaoMaster passes it to
     * SQLiteOpenHelper, so an installed database created with a lower number goes through the
     * upgrade path when this is raised. Any change to a table or column below needs a higher value
     * here.
     */
    private static final int VERSION = 27;

    /**
     * Private, because the class is never used as an object. Constructing it is simply how main
     * runs the whole schema build and generation once.
     */
    private STDAOGenerator()
    {
        // The second argument is the Java package of every generated entity and DAO class. It
        // matches this class's own package, so the output lands beside it.
        Schema schema = new Schema(VERSION, "ch.ergon.core.storage.DAO");

        /* Track Points */
        Entity trackPointEntity = schema.addEntity("DBTrackPoint");
        // addIdProperty adds a Long primary key column named id. Child rows elsewhere point at
        // this id through their foreign-key columns.
        trackPointEntity.addIdProperty();
        trackPointEntity.addDoubleProperty("elapsedTime");
        // Kept as a Property so the very same column can be passed to both relations with
        // DBWorkout further down. notNull makes it a NOT NULL column backed by a primitive long,
        // so every track point carries a workout id, and 0 is stored if none was set.
        Property workoutIdPropertyForTrackPoint = trackPointEntity.addLongProperty("workoutID").notNull().getProperty();
        trackPointEntity.addDoubleProperty("time");
        trackPointEntity.addDoubleProperty("latitude");
        trackPointEntity.addDoubleProperty("longitude");
        trackPointEntity.addDoubleProperty("altitude");
        trackPointEntity.addDoubleProperty("speed");
        trackPointEntity.addDoubleProperty("accuracy");
        trackPointEntity.addIntProperty("hr");
        trackPointEntity.addBooleanProperty("isPauseResumePoint");
        trackPointEntity.addIntProperty("segmentNumber");
        trackPointEntity.addDoubleProperty("amplitude");

        /* Workout Splits */
        Entity workoutSplitsEntity = schema.addEntity("DBWorkoutSplits");
        // Splits have no own ordering column. Their order is whatever the query that loads the
        // list returns.
        workoutSplitsEntity.addIdProperty();
        // Foreign key to DBWorkout.id, built the same way as the track point key. isKM is the only
        // column on this table that distinguishes one kind of split from another.
        Property workoutIdPropertyForWorkoutSplits = workoutSplitsEntity.addLongProperty("workoutID").notNull().getProperty();
        workoutSplitsEntity.addDoubleProperty("time");
        workoutSplitsEntity.addBooleanProperty("isKM");

        /* Workout photo */
        Entity workoutPhotoEntity = schema.addEntity("DBWorkoutPhoto");
        workoutPhotoEntity.addIdProperty();
        Property workoutIdPropertyForWorkoutPhoto = workoutPhotoEntity.addLongProperty("workoutID").notNull().getProperty();
        workoutPhotoEntity.addBooleanProperty("uploaded");
        // The image is kept inline as a single string column, not as a file path. Large values
        // therefore travel with every load of the row.
        workoutPhotoEntity.addStringProperty("imageBase64");

        /* Workout */
        Entity workoutEntity = schema.addEntity("DBWorkout");
        // Parent table for the track point, split and photo tables. It declares no foreign keys
        // itself. Its to-many lists are attached further down, after the inbox entities are added.
        workoutEntity.addIdProperty();
        workoutEntity.addDoubleProperty("lastUploadTime");
        workoutEntity.addDoubleProperty("distance");
        workoutEntity.addDoubleProperty("speedFromServer");
        // startedDate and finishedDate are long columns, while time-like values such as
        // lastUploadTime and elapsedTime are doubles. The schema records no unit for any of them.
        workoutEntity.addLongProperty("startedDate");
        workoutEntity.addLongProperty("finishedDate");
        workoutEntity.addIntProperty("heartRate");
        workoutEntity.addDoubleProperty("lastDescent");
        workoutEntity.addDoubleProperty("lastAscent");
        workoutEntity.addDoubleProperty("lastEnergy");
        workoutEntity.addDoubleProperty("elapsedTime");
        workoutEntity.addIntProperty("currentSegment");
        workoutEntity.addIntProperty("workoutStatus");
        workoutEntity.addStringProperty("activityKey");
        workoutEntity.addBooleanProperty("toBeDeleted");
        workoutEntity.addIntProperty("uploadedTrackIndex");
        workoutEntity.addIntProperty("trackListSize");
        workoutEntity.addBooleanProperty("manualEntry");

        /* GYMWorkoutExercise */
        Entity gymWorkoutExerciseEntity = schema.addEntity("DBGYMWorkoutExercise");
        gymWorkoutExerciseEntity.addIdProperty();
        // Foreign key from an exercise to its phase. Together with the phase's gymWorkoutID this
        // forms a three-level tree: DBGYMWorkout owns phases, and each phase owns exercises.
        Property gymExerciseToGymWorkoutPhasePropertyForGymWorkoutPhase = gymWorkoutExerciseEntity.addLongProperty("gymWorkoutPhaseID").notNull().getProperty();
        gymWorkoutExerciseEntity.addStringProperty("exerciseId");
        gymWorkoutExerciseEntity.addStringProperty("exerciseType");
        gymWorkoutExerciseEntity.addIntProperty("sets");
        gymWorkoutExerciseEntity.addDoubleProperty("weight");
        gymWorkoutExerciseEntity.addDoubleProperty("speed");
        gymWorkoutExerciseEntity.addDoubleProperty("duration");
        gymWorkoutExerciseEntity.addIntProperty("programme");
        gymWorkoutExerciseEntity.addIntProperty("distance");
        gymWorkoutExerciseEntity.addIntProperty("repetitions");
        gymWorkoutExerciseEntity.addDoubleProperty("rest");
        gymWorkoutExerciseEntity.addIntProperty("frequency");
        gymWorkoutExerciseEntity.addIntProperty("amplitude");

        /* GYMWorkoutPhase */
        Entity gymWorkoutPhaseEntity = schema.addEntity("DBGYMWorkoutPhase");
        gymWorkoutPhaseEntity.addIdProperty();
        // notNull gives a primitive long, so a phase always carries some gym workout id.
        Property workoutIdPropertyForGymWorkoutPhase = gymWorkoutPhaseEntity.addLongProperty("gymWorkoutID").notNull().getProperty();
        gymWorkoutPhaseEntity.addStringProperty("name");

        /* GYMWorkout */
        Entity gymWorkoutEntity = schema.addEntity("DBGYMWorkout");
        gymWorkoutEntity.addIdProperty();
        // notNull and unique make templateId a NOT NULL UNIQUE column. Inserting a second gym
        // workout with an existing templateId therefore fails with an SQLite constraint error
        // instead of adding a duplicate row.
        gymWorkoutEntity.addStringProperty("templateId").notNull().unique();
        gymWorkoutEntity.addStringProperty("name");
        gymWorkoutEntity.addBooleanProperty("isTemplate");

        /* GYMWorkout - GYMWorkoutPhase relationship */
        gymWorkoutPhaseEntity.addToOne(gymWorkoutEntity, workoutIdPropertyForGymWorkoutPhase);
        // Both calls use the one Property captured from the phase entity. addToOne gives each
        // phase a getter for its workout. addToMany gives the workout a list, loaded on first
        // access, of the phases whose gymWorkoutID equals its id. Example: a gym workout with id 3
        // lists every phase row with gymWorkoutID 3.
        ToMany gymWorkoutToPhasesRelationship = gymWorkoutEntity.addToMany(gymWorkoutPhaseEntity, workoutIdPropertyForGymWorkoutPhase);
        gymWorkoutToPhasesRelationship.setName("gymWorkoutPhases");

        /* GYMWorkoutPhase - GYMWorkoutExercise relationship */
        gymWorkoutExerciseEntity.addToOne(gymWorkoutPhaseEntity, gymExerciseToGymWorkoutPhasePropertyForGymWorkoutPhase);
        // setName fixes the generated accessor name, here getGymWorkoutExercises on
        // DBGYMWorkoutPhase. Renaming it changes the generated API that callers compile against.
        ToMany gymWorkoutPhaseToExercisesRelationship = gymWorkoutPhaseEntity.addToMany(gymWorkoutExerciseEntity, gymExerciseToGymWorkoutPhasePropertyForGymWorkoutPhase);
        gymWorkoutPhaseToExercisesRelationship.setName("gymWorkoutExercises");

        /* InboxMessages */

        createInboxMessagesEntities(schema);

        // Relations need both entities to exist first. That holds here because every workout-side
        // entity was added above, so their place after the inbox call is not significant.
        trackPointEntity.addToOne(workoutEntity, workoutIdPropertyForTrackPoint);
        // Example: a workout with id 5 returns from trackPointsList every DBTrackPoint whose
        // workoutID is 5.
        ToMany workoutToTrackPointsRelationship = workoutEntity.addToMany(trackPointEntity, workoutIdPropertyForTrackPoint);
        workoutToTrackPointsRelationship.setName("trackPointsList");

        // Each photo gets a getter for its workout, and the workout gets workoutPhotos over the
        // same workoutID column.
        workoutPhotoEntity.addToOne(workoutEntity, workoutIdPropertyForWorkoutPhoto);
        ToMany workoutToPhotosRelationship = workoutEntity.addToMany(workoutPhotoEntity, workoutIdPropertyForWorkoutPhoto);
        workoutToPhotosRelationship.setName("workoutPhotos");

        // Gives each split a getter for its workout. The list declared next reads the same
        // workoutID column.
        workoutSplitsEntity.addToOne(workoutEntity, workoutIdPropertyForWorkoutSplits);
        ToMany workoutToSplitsKMRelationship = workoutEntity.addToMany(workoutSplitsEntity, workoutIdPropertyForWorkoutSplits);
        workoutToSplitsKMRelationship.setName("workoutSplitsKMList");

        ToMany workoutToSplitsMilesRelationship = workoutEntity.addToMany(workoutSplitsEntity, workoutIdPropertyForWorkoutSplits);
        workoutToSplitsMilesRelationship.setName("workoutSplitsMilesList");


        /* Health Score Values */
        Entity healthScoreEntity = schema.addEntity("DBHealthScoreValue");
        // The string type column is this table's primary key, so there is at most one value row
        // per type. Unlike most tables here, it has no numeric id.
        healthScoreEntity.addStringProperty("type").primaryKey().unique();
        healthScoreEntity.addDoubleProperty("displayValue");
        healthScoreEntity.addDoubleProperty("maxDisplayValue");
        healthScoreEntity.addDoubleProperty("value");
        healthScoreEntity.addDoubleProperty("weight");
        healthScoreEntity.addIntProperty("trend");
        healthScoreEntity.addIntProperty("missing");
        healthScoreEntity.addBooleanProperty("enabled");
        healthScoreEntity.addBooleanProperty("activated");

        // notNull gives a primitive long, so a value row saved without an owner stores 0. That row
        // then only shows up under a DBHealthScore whose id is 0.
        Property healthScoreIdPropertyForHealthScoreValue = healthScoreEntity.addLongProperty("healthScoreId").notNull().getProperty();

        Entity healthScoreObjectEntity = schema.addEntity("DBHealthScore");
        // Primary key declared by name and as unique, rather than through addIdProperty.
        healthScoreObjectEntity.addLongProperty("id").primaryKey().unique();
        healthScoreObjectEntity.addIntProperty("activityDeadline");

        /* healthScoreObjectEntity - healthScoreEntity relationship */
        healthScoreEntity.addToOne(healthScoreObjectEntity, healthScoreIdPropertyForHealthScoreValue);
        // Example: the DBHealthScore with id 1 returns from values the rows whose healthScoreId is
        // 1.
        ToMany healthScoreObjectToValuesRelationship = healthScoreObjectEntity.addToMany(healthScoreEntity, healthScoreIdPropertyForHealthScoreValue);
        healthScoreObjectToValuesRelationship.setName("values");

        /* Stress Location */
        Entity stressLocationEntity = schema.addEntity("DBStressLocation");
        // Standalone table: no foreign key or relation links it to any other entity.
        stressLocationEntity.addIdProperty();
        // time is a long here but a double on DBTrackPoint, so code copying between the two tables
        // has to convert it.
        stressLocationEntity.addLongProperty("time");
        stressLocationEntity.addDoubleProperty("latitude");
        stressLocationEntity.addDoubleProperty("longitude");
        stressLocationEntity.addDoubleProperty("altitude");
        stressLocationEntity.addDoubleProperty("speed");
        stressLocationEntity.addDoubleProperty("accuracy");
        stressLocationEntity.addDoubleProperty("bearing");
        stressLocationEntity.addBooleanProperty("uploaded");

        try
        {
            // generateAll writes an entity class and a DAO class per entity, plus DaoMaster and
            // DaoSession, into package folders under the given directory. That directory is
            // resolved against the working directory the program is started from.
            DaoGenerator daoGenerator = new DaoGenerator();
            daoGenerator.generateAll(schema, "./src/");
        }
        catch (Exception e)
        {
            // Exceptions from generation are printed to standard error and not rethrown, so main
            // still returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Adds the inbox tables to the schema passed in and wires their relations. All entities are
     * added first and every relation is declared at the end, once each target entity exists.
     */
    private void createInboxMessagesEntities(Schema schema)
    {
        Entity value = schema.addEntity("DBAnswerValue");
        value.addIdProperty();
        // Foreign key to DBAnswer.id. It is notNull, unlike most keys in this method, so each
        // value row carries an answer id.
        Property valueIdProperty = value.addLongProperty("answerId").notNull().getProperty();
        value.addIntProperty("value");

        Entity answer = schema.addEntity("DBAnswer");
        answer.addIdProperty();
        answer.addStringProperty("questionId");
        // Not notNull, so an answer can be stored without a message. Such an answer appears in no
        // message's answers list.
        Property answerMessageId = answer.addLongProperty("messageId").getProperty();

        // Gives each DBAnswer a list named AnswerValues of the DBAnswerValue rows whose answerId
        // matches its id. No to-one is declared back, so a value has no getter for its answer.
        ToMany valuesToAnswers = answer.addToMany(value, valueIdProperty);
        valuesToAnswers.setName("AnswerValues");

        Entity messageEntity = schema.addEntity("DBMessage");
        messageEntity.addIdProperty().getProperty();
        // A NOT NULL string identifier kept apart from the local numeric id. All child tables in
        // this method point at the numeric id, not at this string.
        messageEntity.addStringProperty("messageId").notNull();
        messageEntity.addStringProperty("type");
        messageEntity.addStringProperty("payloadId");
        messageEntity.addLongProperty("date");
        messageEntity.addStringProperty("senderFullName");
        messageEntity.addStringProperty("senderRef");
        messageEntity.addIntProperty("priority");
        messageEntity.addLongProperty("summaryId");
        messageEntity.addBooleanProperty("discardable");
        messageEntity.addBooleanProperty("read");
        messageEntity.addBooleanProperty("answered");

        Entity choiceQuestionString = schema.addEntity("DBQuestionString");
        choiceQuestionString.addIdProperty();
        // One column per locale code. Supporting another language means adding a column here and
        // raising VERSION.
        choiceQuestionString.addStringProperty("deCH");
        choiceQuestionString.addStringProperty("frCH");
        choiceQuestionString.addStringProperty("enGB");
        choiceQuestionString.addStringProperty("csCZ");
        choiceQuestionString.addStringProperty("ruRU");
        choiceQuestionString.addStringProperty("ptBR");

        Entity newQuestionPrecondition = schema.addEntity("DBQuestionPrecondition");
        newQuestionPrecondition.addIdProperty();
        // Numeric foreign key to DBQuestion.id, read by the question's preconditions list.
        Property questionIdPropertyForQuestionPreconditions = newQuestionPrecondition.addLongProperty("questionId").getProperty();
        // The option list is one comma-separated string column. The schema has no list type, so
        // the generated entity exposes it as a single String.
        newQuestionPrecondition.addStringProperty("optionsCommaSeparated");
        newQuestionPrecondition.addBooleanProperty("blacklist");
        // Identifier of the question whose answer the precondition checks.
        newQuestionPrecondition.addStringProperty("questionIdentifier");

        Entity newOptionPrecondition = schema.addEntity("DBQuestionOptionPrecondition");
        newOptionPrecondition.addIdProperty();
        // Same columns as the question precondition, but keyed by the owning
        // DBChoiceQuestionOption id.
        Property optionIdPropertyForOptionPreconditions = newOptionPrecondition.addLongProperty("optionId").getProperty();
        newOptionPrecondition.addStringProperty("optionsCommaSeparated");
        newOptionPrecondition.addBooleanProperty("blacklist");
        newOptionPrecondition.addStringProperty("questionIdentifier");

        Entity questionEntity = schema.addEntity("DBQuestion");
        questionEntity.addIdProperty();
        // Foreign key behind the questions list on DBMessage.
        Property messageIdPropertyForQuestion = questionEntity.addLongProperty("messageId").getProperty();
        questionEntity.addStringProperty("questionId");
        // textId and popupId are plain long columns with no relation declared. The generated
        // DBQuestion therefore has no getter that loads the rows they refer to.
        questionEntity.addLongProperty("textId").getProperty();
        questionEntity.addLongProperty("popupId").getProperty();
        questionEntity.addStringProperty("popupImagesCommaSeparated");
        questionEntity.addStringProperty("immediateNext");
        questionEntity.addStringProperty("nextQuestionId");
        questionEntity.addStringProperty("emotion");
        questionEntity.addStringProperty("chronology");
        questionEntity.addStringProperty("type");

        Entity choiceQuestionEntity = schema.addEntity("DBChoiceQuestion");
        choiceQuestionEntity.addIdProperty();
        // parentQuestionId links a choice question to its DBQuestion. It is used only by the
        // to-one named parent, so DBQuestion has no list of its choice questions.
        Property questionIdPropertyForChoiceQuestion = choiceQuestionEntity.addLongProperty("parentQuestionId").getProperty();

        Entity numericChoiceQuestionEntity = schema.addEntity("DBNumericChoiceQuestion");
        numericChoiceQuestionEntity.addIdProperty();
        Property questionIdPropertyForNumericChoiceQuestion = numericChoiceQuestionEntity.addLongProperty("parentQuestionId").getProperty();
        numericChoiceQuestionEntity.addIntProperty("minValue");
        numericChoiceQuestionEntity.addIntProperty("maxValue");
        numericChoiceQuestionEntity.addLongProperty("minTextId").getProperty();
        numericChoiceQuestionEntity.addLongProperty("maxTextId").getProperty();

        Entity choiceQuestionOption = schema.addEntity("DBChoiceQuestionOption");
        choiceQuestionOption.addIdProperty();
        // questionId here refers to DBChoiceQuestion.id, not DBQuestion.id, because it backs the
        // choice question's options list.
        Property choiceQuestionIdPropertyForOption = choiceQuestionOption.addLongProperty("questionId").getProperty();
        choiceQuestionOption.addIntProperty("index");
        choiceQuestionOption.addLongProperty("hintId").getProperty();
        choiceQuestionOption.addStringProperty("immediateNext");
        choiceQuestionOption.addStringProperty("emotion");
        choiceQuestionOption.addStringProperty("popupImagesCommaSeparated");
        choiceQuestionOption.addLongProperty("textId").getProperty();
        choiceQuestionOption.addLongProperty("popupId").getProperty();

        Entity numericChoiceQuestionOption = schema.addEntity("DBNumericChoiceQuestionOption");
        numericChoiceQuestionOption.addIdProperty();
        // Likewise, questionId here refers to DBNumericChoiceQuestion.id.
        Property numericQuestionIdPropertyForOption = numericChoiceQuestionOption.addLongProperty("questionId").getProperty();
        numericChoiceQuestionOption.addIntProperty("index");
        numericChoiceQuestionOption.addLongProperty("hintId").getProperty();
        numericChoiceQuestionOption.addStringProperty("immediateNext");
        numericChoiceQuestionOption.addStringProperty("emotion");
        numericChoiceQuestionOption.addIntProperty("optionLower");
        numericChoiceQuestionOption.addIntProperty("optionUpper");

        Entity challengeInvitation = schema.addEntity("DBChallengeInvitation");
        challengeInvitation.addIdProperty();
        Property messageIdPropertyForChallengeInvitation = challengeInvitation.addLongProperty("messageId").getProperty();
        challengeInvitation.addStringProperty("challengeName");
        challengeInvitation.addStringProperty("challengeDomain");
        challengeInvitation.addStringProperty("challengeScope");


        Entity challengeRelatedMessage = schema.addEntity("DBChallengeRelatedMessage");
        challengeRelatedMessage.addIdProperty();
        // Named challengeRelatedMessageId rather than messageId, yet it is the key behind
        // DBMessage's challengeRelated list.
        Property messageIdPropertyForChallengeRelatedMessage = challengeRelatedMessage.addLongProperty("challengeRelatedMessageId").getProperty();
        challengeRelatedMessage.addStringProperty("owner");
        challengeRelatedMessage.addStringProperty("challengeId");

        Entity newsCommentedMessage = schema.addEntity("DBNewsCommentedMessage");
        newsCommentedMessage.addIdProperty();
        // Likewise named newsCommentedMessageId, and it backs DBMessage's newsCommented list.
        Property messageIdPropertyForNewsCommentedMessage = newsCommentedMessage.addLongProperty("newsCommentedMessageId").getProperty();
        newsCommentedMessage.addStringProperty("newsItemId");

        Entity challengeTeam = schema.addEntity("DBChallengeTeam");
        challengeTeam.addIdProperty();
        // This long challengeId points at DBChallengeInvitation.id through the teams list.
        // DBChallengeRelatedMessage keeps a separate string challengeId that no relation uses.
        Property challengeIdPropertyForChallengeTeams = challengeTeam.addLongProperty("challengeId").getProperty();
        challengeTeam.addStringProperty("teamId");
        challengeTeam.addStringProperty("name");

        Entity challengeInvitationAnswer = schema.addEntity("DBChallengeInvitationAnswer");
        challengeInvitationAnswer.addIdProperty();
        Property messageIdPropertyForChallengeInvitationAnswers = challengeInvitationAnswer.addLongProperty("messageId").getProperty();
        challengeInvitationAnswer.addIntProperty("teamIndex");
        challengeInvitationAnswer.addStringProperty("action");

        Entity privateMessage = schema.addEntity("DBPrivateMessage");
        privateMessage.addIdProperty();
        Property messageIdPropertyForPrivateMessage = privateMessage.addLongProperty("messageId").getProperty();
        privateMessage.addStringProperty("subject");
        privateMessage.addStringProperty("body");

        Entity lowBatteryDevice = schema.addEntity("DBLowBatteryDevice");
        lowBatteryDevice.addIdProperty();
        Property messageIdPropertyForLowBatteryDevice = lowBatteryDevice.addLongProperty("messageId").getProperty();
        lowBatteryDevice.addStringProperty("name");
        lowBatteryDevice.addStringProperty("serialNumber");
        lowBatteryDevice.addStringProperty("version");
        lowBatteryDevice.addLongProperty("lastOffload");
        lowBatteryDevice.addIntProperty("batteryLevel");

        Entity goalInvitation = schema.addEntity("DBGoalInvitation");
        goalInvitation.addIdProperty();
        Property messageIdPropertyForGoalInvitation = goalInvitation.addLongProperty("messageId").getProperty();
        goalInvitation.addStringProperty("providerName");
        goalInvitation.addStringProperty("goalId");
        goalInvitation.addIntProperty("createdAtSec");
        goalInvitation.addIntProperty("targetedAtSec");

        Entity goalInvitationOwner = schema.addEntity("DBGoalInvitationOwner");
        goalInvitationOwner.addIdProperty();
        // Owner and user tables share their columns but use separate keys, ownerGoalInvitationId
        // and userGoalInvitationId. Each goal invitation therefore keeps two independent lists.
        Property goalInvitationIdPropertyForGoalInvitationOwner = goalInvitationOwner.addLongProperty("ownerGoalInvitationId").getProperty();
        goalInvitationOwner.addStringProperty("userRef");
        goalInvitationOwner.addStringProperty("firstName");
        goalInvitationOwner.addStringProperty("lastName");

        Entity goalInvitationUser = schema.addEntity("DBGoalInvitationUser");
        goalInvitationUser.addIdProperty();
        Property goalInvitationIdPropertyForGoalInvitationUser = goalInvitationUser.addLongProperty("userGoalInvitationId").getProperty();
        goalInvitationUser.addStringProperty("userRef");
        goalInvitationUser.addStringProperty("firstName");
        goalInvitationUser.addStringProperty("lastName");

        Entity measurementPrompt = schema.addEntity("DBMeasurementPrompt");
        measurementPrompt.addIdProperty();
        Property messageIdPropertyForMeasurementPrompt = measurementPrompt.addLongProperty("messageId").getProperty();
        measurementPrompt.addStringProperty("promptImage");
        measurementPrompt.addLongProperty("promptTextId");
        measurementPrompt.addLongProperty("explanationTextId");
        measurementPrompt.addLongProperty("actionTextId");
        measurementPrompt.addLongProperty("timestamp");

        Entity HRV = schema.addEntity("DBHRVTrack");
        HRV.addIdProperty();
        // messageId is a string here, and no relation uses it, so HRV tracks are not tied to
        // DBMessage rows.
        HRV.addStringProperty("messageId");
        HRV.addStringProperty("track");
        HRV.addLongProperty("timestamp");

        // Holds only an id and one long column. Nothing links it to other entities.
        Entity phoneMeasurement = schema.addEntity("DBPhoneMeasurement");
        phoneMeasurement.addIdProperty();
        phoneMeasurement.addLongProperty("lastTimeUploaded");

        Entity sliderQuestionEntity = schema.addEntity("DBQuestionSlider");
        sliderQuestionEntity.addIdProperty();
        Property questionIdPropertyForSliderQuestion = sliderQuestionEntity.addLongProperty("parentQuestionId").getProperty();
        sliderQuestionEntity.addLongProperty("questionTextId");
        sliderQuestionEntity.addIntProperty("minValue");
        sliderQuestionEntity.addIntProperty("maxValue");
        sliderQuestionEntity.addLongProperty("mintextId");
        sliderQuestionEntity.addLongProperty("maxtextId");

        Entity inboxAchievement = schema.addEntity("DBInboxAchievement");
        inboxAchievement.addIdProperty();
        Property messageIdPropertyForInboxAchievement = inboxAchievement.addLongProperty("messageId").getProperty();
        inboxAchievement.addStringProperty("acievementId");
        inboxAchievement.addStringProperty("categoryName");
        inboxAchievement.addStringProperty("achievementName");
        inboxAchievement.addStringProperty("achievementDesc");
        inboxAchievement.addStringProperty("achievementPicture");
        inboxAchievement.addStringProperty("achievementPictureBase");
        inboxAchievement.addIntProperty("achievementPoints");
        inboxAchievement.addLongProperty("summaryId");

        Entity friendRequest = schema.addEntity("DBFriendRequest");
        friendRequest.addIdProperty();
        Property messageIdPropertyForFriendRequest = friendRequest.addLongProperty("messageId").getProperty();
        friendRequest.addStringProperty("location");
        friendRequest.addIntProperty("mutualFriendsCount");
        friendRequest.addDoubleProperty("hscore");

        Entity newsItem = schema.addEntity("DBNewsItem");
        newsItem.addIdProperty();
        Property messageIdPropertyForNewsItem = newsItem.addLongProperty("messageId").getProperty();
        newsItem.addStringProperty("type");
        newsItem.addIntProperty("version");
        newsItem.addLongProperty("time");
        newsItem.addStringProperty("title");
        newsItem.addStringProperty("subTitle1");
        newsItem.addStringProperty("subTitle2");
        newsItem.addStringProperty("ownerProfileImageUri");
        newsItem.addStringProperty("newsImageUri");
        newsItem.addBooleanProperty("hasAdditionalComments");
        newsItem.addStringProperty("ownerUserRef");
        newsItem.addStringProperty("trackPreview");
        newsItem.addStringProperty("workoutDetails");
        newsItem.addStringProperty("pictureUris");
        newsItem.addBooleanProperty("isLive");
        newsItem.addStringProperty("activity");

        Entity friendRequestAnswer = schema.addEntity("DBFriendRequestAnswer");
        friendRequestAnswer.addIdProperty();
        Property messageIdPropertyForFriendRequestsAnswer = friendRequestAnswer.addLongProperty("messageId").getProperty();
        friendRequestAnswer.addStringProperty("action");

        Entity friendsSearch = schema.addEntity("DBFriendsSearch");
        friendsSearch.addIdProperty();
        friendsSearch.addStringProperty("friendsJsonArrayString");

        // Each line gives DBMessage a list of child rows whose long column equals the message's
        // id, named by setName. Example: a message with id 7 returns from getQuestions every
        // DBQuestion with messageId 7. None of these child tables gets a to-one back to DBMessage.
        messageEntity.addToMany(questionEntity, messageIdPropertyForQuestion).setName("questions");
        messageEntity.addToMany(answer, answerMessageId).setName("answers");
        messageEntity.addToMany(challengeInvitation, messageIdPropertyForChallengeInvitation).setName("challenges");
        messageEntity.addToMany(challengeRelatedMessage, messageIdPropertyForChallengeRelatedMessage).setName("challengeRelated");
        messageEntity.addToMany(newsCommentedMessage, messageIdPropertyForNewsCommentedMessage).setName("newsCommented");
        messageEntity.addToMany(privateMessage, messageIdPropertyForPrivateMessage).setName("privateMessages");
        messageEntity.addToMany(lowBatteryDevice, messageIdPropertyForLowBatteryDevice).setName("devices");
        messageEntity.addToMany(goalInvitation, messageIdPropertyForGoalInvitation).setName("goalInvitations");
        messageEntity.addToMany(measurementPrompt, messageIdPropertyForMeasurementPrompt).setName("measurementPrompts");
        messageEntity.addToMany(sliderQuestionEntity, questionIdPropertyForSliderQuestion).setName("sliders");
        messageEntity.addToMany(inboxAchievement, messageIdPropertyForInboxAchievement).setName("achievements");
        messageEntity.addToMany(friendRequest, messageIdPropertyForFriendRequest).setName("friendRequests");
        messageEntity.addToMany(newsItem, messageIdPropertyForNewsItem).setName("newsItems");
        messageEntity.addToMany(friendRequestAnswer, messageIdPropertyForFriendRequestsAnswer).setName("friendRequestAnswers");
        messageEntity.addToMany(challengeInvitationAnswer, messageIdPropertyForChallengeInvitationAnswers).setName("challengeInvitationAnswers");

        questionEntity.addToMany(newQuestionPrecondition, questionIdPropertyForQuestionPreconditions).setName("preconditions");
        questionEntity.addToMany(sliderQuestionEntity, questionIdPropertyForSliderQuestion).setName("sliders");
        // The parent to-ones let each choice and numeric choice question reach its shared
        // DBQuestion row.
        choiceQuestionEntity.addToOne(questionEntity, questionIdPropertyForChoiceQuestion).setName("parent");
        // Choice and numeric choice options live in separate tables keyed by separate columns, so
        // each question type only sees its own options.
        choiceQuestionEntity.addToMany(choiceQuestionOption, choiceQuestionIdPropertyForOption).setName("options");
        numericChoiceQuestionEntity.addToOne(questionEntity, questionIdPropertyForNumericChoiceQuestion).setName("parent");
        numericChoiceQuestionEntity.addToMany(numericChoiceQuestionOption, numericQuestionIdPropertyForOption).setName("options");
        // Preconditions exist at two levels: per question from DBQuestionPrecondition, and here
        // per option from DBQuestionOptionPrecondition.
        choiceQuestionOption.addToMany(newOptionPrecondition, optionIdPropertyForOptionPreconditions).setName("preconditions");
        goalInvitation.addToMany(goalInvitationUser, goalInvitationIdPropertyForGoalInvitationUser).setName("invitationUsers");
        // invitationOwner is a to-many list like invitationUsers, so the schema allows several
        // owner rows per invitation.
        goalInvitation.addToMany(goalInvitationOwner, goalInvitationIdPropertyForGoalInvitationOwner).setName("invitationOwner");

        // Teams hang off a challenge invitation rather than off the message, giving the chain
        // message, challenges, teams.
        challengeInvitation.addToMany(challengeTeam, challengeIdPropertyForChallengeTeams).setName("teams");

    }

    /**
     * Entry point for the generator. It reads no arguments, since all configuration is fixed in
     * the constructor.
     */
    public static void main(String[] args)
    {
        // Constructing the object runs the whole build and generation. The instance itself is
        // discarded.
        new STDAOGenerator();
    }

}
