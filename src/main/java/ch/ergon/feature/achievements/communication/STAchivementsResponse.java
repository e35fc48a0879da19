/*
 * Turns a JSON array of category summary objects into a list of STAchievement values holding a
 * category name, a parent name, and total and earned achievement counts and points. Each key is
 * read in its own try block, so a missing or unreadable field falls back to "" or 0 on its own.
 * Entries keep the array's order and can then be sorted alphabetically by category name, ignoring
 * case, through compareTo.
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
public class STAchivementsResponse {

    public static final String KEY_CATEGORY_NAME = "categoryName";
    public static final String KEY_CATEGORY_PARENT = "categoryParent";
    public static final String KEY_TOTAL_ACHIEVEMENT_COUNT = "totalAchievementCount";
    public static final String KEY_TOTAL_ACHIEVEMENT_POINTS = "totalAchievementPoints";
    public static final String KEY_EARNED_ACHIEVEMENT_COUNT = "earnedAchievementCount";
    public static final String KEY_EARNED_ACHIEVEMENT_POINTS = "earnedAchievementPoints";

    private List<STAchievement> achievements;

    public static STAchivementsResponse parse(JSONArray jsonArray) throws JSONException {
        STAchivementsResponse response = new STAchivementsResponse();

        List<STAchievement> achievementsTmp = new ArrayList<STAchievement>();

        for (int i = 0; i < jsonArray.length(); i++) {
            // The cast throws ClassCastException for a non-object element; this is not caught, so
            // parsing stops at that element.
            JSONObject achieveObj = (JSONObject) jsonArray.get(i);

            // A missing key makes getString throw; the catch keeps "". Because of this, compareTo
            // never sees a null name from parse.
            String categoryName = "";
            try {
                categoryName = achieveObj.getString(STAchivementsResponse.KEY_CATEGORY_NAME);
            } catch (Exception e) {
            }

            String categoryParent = "";
            try {
                categoryParent = achieveObj.getString(STAchivementsResponse.KEY_CATEGORY_PARENT);
            } catch (Exception e) {
            }

            // A count that getInt cannot read stays 0. Example:
            // {"categoryName":"Cycling","totalAchievementCount":5} becomes ("Cycling", "", 5, 0,
            // 0, 0).
            int totalAchievementCount = 0;
            try {
                totalAchievementCount = achieveObj.getInt(STAchivementsResponse.KEY_TOTAL_ACHIEVEMENT_COUNT);
            } catch (Exception e) {
            }

            int totalAchievementPoints = 0;
            try {
                totalAchievementPoints = achieveObj.getInt(STAchivementsResponse.KEY_TOTAL_ACHIEVEMENT_POINTS);
            } catch (Exception e) {
            }

            int earnedAchievementCount = 0;
            try {
                earnedAchievementCount = achieveObj.getInt(STAchivementsResponse.KEY_EARNED_ACHIEVEMENT_COUNT);
            } catch (Exception e) {
            }

            int earnedAchievementPoints = 0;
            try {
                earnedAchievementPoints = achieveObj.getInt(STAchivementsResponse.KEY_EARNED_ACHIEVEMENT_POINTS);
            } catch (Exception e) {
            }

            // One entry per element, added in array order; an empty array gives an empty list.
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
     * Ordered by category name alone, so two entries with the same name but different counts
     * compare as equal.
     */
    public static class STAchievement implements Comparable<STAchievement> {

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

        @Override
        public int compareTo(STAchievement another) {
            // Compares without regard to case: "running" and "Running" give 0, and "Cycling" sorts
            // before "running". A null name set through setCategoryName would make this call throw
            // a NullPointerException.
            return this.getCategoryName().compareToIgnoreCase(another.getCategoryName());
        }
    }
}
