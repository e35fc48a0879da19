/*
 * Turns a JSON array of category summary objects into a list of STAchievement values, each holding
 * a category name, a parent name, and total and earned achievement counts and points. parse reads
 * each key in its own try block, so a missing or unreadable field falls back to "" or 0 without
 * affecting the other fields. The list keeps the order of the array.
 */
package ch.ergon.feature.achievements.communication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result holder; its list is null until parse or setAchievements assigns it.
 */
public class STAchivementsResponce {

    public static final String KEY_CATEGORY_NAME = "categoryName";
    public static final String KEY_CATEGORY_PARENT = "categoryParent";
    public static final String KEY_TOTAL_ACHIEVEMENT_COUNT = "totalAchievementCount";
    public static final String KEY_TOTAL_ACHIEVEMENT_POINTS = "totalAchievementPoints";
    public static final String KEY_EARNED_ACHIEVEMENT_COUNT = "earnedAchievementCount";
    public static final String KEY_EARNED_ACHIEVEMENT_POINTS = "earnedAchievementPoints";

    private List<STAchievement> achievements;

    public static STAchivementsResponce parse(JSONArray jsonArray) throws JSONException {
        STAchivementsResponce response = new STAchivementsResponce();

        List<STAchievement> achievementsTmp = new ArrayList<STAchievement>();

        for (int i = 0; i < jsonArray.length(); i++) {
            // An element that is not a JSON object makes this cast throw ClassCastException, which
            // is not caught, so the whole parse stops.
            JSONObject achieveObj = (JSONObject) jsonArray.get(i);

            // There is no has() check: getString throws for a missing key, the empty catch absorbs
            // it and the default stays. Example:
            // {"categoryName":"Running","earnedAchievementCount":2} becomes ("Running", "", 0, 0,
            // 2, 0).
            String categoryName = "";
            try {
                categoryName = achieveObj.getString(STAchivementsResponce.KEY_CATEGORY_NAME);
            } catch (Exception e) {
            }

            String categoryParent = "";
            try {
                categoryParent = achieveObj.getString(STAchivementsResponce.KEY_CATEGORY_PARENT);
            } catch (Exception e) {
            }

            // A value that getInt cannot convert to a number is treated the same way as a missing
            // key and leaves 0.
            int totalAchievementCount = 0;
            try {
                totalAchievementCount = achieveObj.getInt(STAchivementsResponce.KEY_TOTAL_ACHIEVEMENT_COUNT);
            } catch (Exception e) {
            }

            int totalAchievementPoints = 0;
            try {
                totalAchievementPoints = achieveObj.getInt(STAchivementsResponce.KEY_TOTAL_ACHIEVEMENT_POINTS);
            } catch (Exception e) {
            }

            int earnedAchievementCount = 0;
            try {
                earnedAchievementCount = achieveObj.getInt(STAchivementsResponce.KEY_EARNED_ACHIEVEMENT_COUNT);
            } catch (Exception e) {
            }

            int earnedAchievementPoints = 0;
            try {
                earnedAchievementPoints = achieveObj.getInt(STAchivementsResponce.KEY_EARNED_ACHIEVEMENT_POINTS);
            } catch (Exception e) {
            }

            // One entry per array element, in array order; an empty array gives an empty list.
            achievementsTmp.add(new STAchievement(categoryName, categoryParent, totalAchievementCount, totalAchievementPoints, earnedAchievementCount, earnedAchievementPoints));

        }
        response.setAchievements(achievementsTmp);
        return response;
    }

    public List<STAchievement> getAchievements() {
        return achievements;
    }

    public void setAchievements(List<STAchievement> achievements) {
        this.achievements = achievements;
    }

    /**
     * Plain holder with no ordering defined. The counts are not checked against each other, so the
     * earned values may exceed the totals if the input says so.
     */
    public static class STAchievement {

        private String categoryName;
        private String categoryParent;
        private int totalAchievementCount;
        private int totalAchievementPoints;
        private int earnedAchievementCount;
        private int earnedAchievementPoints;

        public STAchievement(String categoryName, String categoryParent, int totalAchievementCount, int totalAchievementPoints, int earnedAchievementCount, int earnedAchievementPoints) {
            this.categoryName = categoryName;
            this.categoryParent = categoryParent;
            this.totalAchievementCount = totalAchievementCount;
            this.totalAchievementPoints = totalAchievementPoints;
            this.earnedAchievementCount = earnedAchievementCount;
            this.earnedAchievementPoints = earnedAchievementPoints;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCategoryParent() {
            return categoryParent;
        }

        public void setCategoryParent(String categoryParent) {
            this.categoryParent = categoryParent;
        }

        public int getTotalAchievementCount() {
            return totalAchievementCount;
        }

        public void setTotalAchievementCount(int totalAchievementCount) {
            this.totalAchievementCount = totalAchievementCount;
        }

        public int getTotalAchievementPoints() {
            return totalAchievementPoints;
        }

        public void setTotalAchievementPoints(int totalAchievementPoints) {
            this.totalAchievementPoints = totalAchievementPoints;
        }

        public int getEarnedAchievementCount() {
            return earnedAchievementCount;
        }

        public void setEarnedAchievementCount(int earnedAchievementCount) {
            this.earnedAchievementCount = earnedAchievementCount;
        }

        public int getEarnedAchievementPoints() {
            return earnedAchievementPoints;
        }

        public void setEarnedAchievementPoints(int earnedAchievementPoints) {
            this.earnedAchievementPoints = earnedAchievementPoints;
        }
    }
}
