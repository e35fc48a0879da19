/*
 * Builds an achievement-type inbox message from server JSON. The parent constructor parses the
 * fields every inbox message shares. This constructor then reads a nested object and copies its
 * values into private fields. The getters only read those fields, and nothing in this class
 * changes them after construction.
 */
package ch.ergon.feature.inbox.achievement.entity;

import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.inbox.entity.STInboxMessage;

import org.json.JSONObject;

public class STAchievement extends STInboxMessage {

    /**
     * Key of the nested object that holds every other KEY_ value below. Those keys are looked up
     * inside that nested object, not at the top level of the message JSON.
     */
    public static final String KEY_ACHIEVEMENT = "ach";
    public static final String KEY_ACHIEVEMENT_ID = "achievementId";
    public static final String KEY_CATEGORY_NAME = "categoryName";
    public static final String KEY_ACHIEVEMENT_NAME = "achievementName";
    public static final String KEY_ACHIEVEMENT_DESC = "achievementDesc";
    public static final String KEY_ACHIEVEMENT_PICTURE = "achievementPicture";
    public static final String KEY_ACHIEVEMENT_PICTURE_BASE = "achievementPictureBase";
    public static final String KEY_ACHIEVEMENT_POINTS = "achievementPoints";

    private String achievementId;

    private String categoryName;

    private String achievementName;

    private String achievementDesc;

    private String achievementPicture;

    private String achievementPictureBase;

    private int achievementPoints;

    public STAchievement(final JSONObject json) {
        super(json);

        // The nested object is read once and reused for every field. A server payload that puts
        // these keys at the top level instead of under KEY_ACHIEVEMENT would not fill them.
        final JSONObject achievementJSON = STJSONUtils.getSafeJSONObject(json, STAchievement.KEY_ACHIEVEMENT);

        this.achievementId = STJSONUtils.getSafeString(achievementJSON, STAchievement.KEY_ACHIEVEMENT_ID);
        this.categoryName = STJSONUtils.getSafeString(achievementJSON, STAchievement.KEY_CATEGORY_NAME);
        this.achievementName = STJSONUtils.getSafeString(achievementJSON, STAchievement.KEY_ACHIEVEMENT_NAME);
        this.achievementDesc = STJSONUtils.getSafeString(achievementJSON, STAchievement.KEY_ACHIEVEMENT_DESC);
        this.achievementPicture = STJSONUtils.getSafeString(achievementJSON, STAchievement.KEY_ACHIEVEMENT_PICTURE);
        this.achievementPictureBase = STJSONUtils.getSafeString(achievementJSON, STAchievement.KEY_ACHIEVEMENT_PICTURE_BASE);
        // Points is the only numeric field and the only read here with an explicit default, 0,
        // passed to getSafeInt.
        this.achievementPoints = STJSONUtils.getSafeInt(achievementJSON, STAchievement.KEY_ACHIEVEMENT_POINTS, 0);
    }

    public String getAchievementId() {
        return this.achievementId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getAchievementName() {
        return this.achievementName;
    }

    public String getAchievementDesc() {
        return this.achievementDesc;
    }

    public String getAchievementPicture() {
        return this.achievementPicture;
    }

    public String getAchievementPictureBase() {
        return this.achievementPictureBase;
    }

    public int getAchievementPoints() {
        return this.achievementPoints;
    }
}
