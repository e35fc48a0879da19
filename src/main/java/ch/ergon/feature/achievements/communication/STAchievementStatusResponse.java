/*
 * Turns a JSON array of achievement status objects into one flat list of STAchievementStatus
 * entries. parse walks the top-level items and builds one entry per item, using an empty string or
 * zero for any field that is absent or cannot be read. After each entry it adds the entries from
 * that item's "subsumed" array through subParse. subParse reads the same fields but does not look
 * at "subsumed" again, so only one level of nesting is flattened. Each entry works out a
 * completion ratio once, in its constructor, and compareTo sorts entries by that ratio, highest
 * first.
 */
package ch.ergon.feature.achievements.communication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result holder whose list is filled by parse; an instance made with new keeps a null list until
 * setAchievementStatuses is called.
 */
public class STAchievementStatusResponse {

    /**
     * JSON keys read from each status object. KEY_ICON_LINK is looked up inside both the "icon"
     * and "rewardIcon" objects, and the four progress keys only inside the "progress" object.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_EARNED_AT = "earnedAt";
    private static final String KEY_POINTS = "points";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_ICON = "icon";
    private static final String KEY_ICON_LINK = "href";
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_PROGRESS_CURRRENT_VALUE = "currentValue";
    private static final String KEY_PROGRESS_TARGET_VALUE = "targetValue";
    private static final String KEY_PROGRESS_REACHED_AT = "reachedAt";
    private static final String KEY_PROGRESS_VALUE_FORMAT = "valueFormat";
    private static final String KEY_REWARD_ICON = "rewardIcon";
    private static final String KEY_REWARD_TYPE = "rewardType";
    private static final String KEY_SUBSUMED = "subsumed";

    /**
     * Set by parse on every call; for an empty input array it is an empty list, not null.
     */
    private List<STAchievementStatus> achievementStatuses;

    /**
     * Throws JSONException only when an element of the array, or of a "subsumed" array, is not a
     * JSON object, because getJSONObject is outside every try block; all other bad fields fall
     * back to defaults. Example: one item with two subsumed items gives a list of three, with the
     * parent first and then its two children.
     */
    public static STAchievementStatusResponse parse(JSONArray jsonArray) throws JSONException {
        STAchievementStatusResponse response = new STAchievementStatusResponse();

        List<STAchievementStatus> achievementStatusesTmp = new ArrayList<STAchievementStatus>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject reward = jsonArray.getJSONObject(i);
            // Defaults used when a key is missing or its value cannot be converted, so every entry
            // is built even from an empty object {}.
            String id = "";
            String category = "";
            long earnedAt = 0;
            int points = 0;
            String title = "";
            String description = "";
            String icon_hRef = "";
            double progressCurrentValue = 0.0;
            double progressTargetValue = 0.0;
            long progressReachedAt = 0;
            String progressvalueFormat = "";
            String rewardIcon = "";
            String rewardType = "";

            // The has() check skips the lookup for absent keys. A present value that the getter
            // cannot convert throws, the empty catch absorbs it and the default stays, so one bad
            // field never drops the whole entry.
            if (reward.has(STAchievementStatusResponse.KEY_ID)) {
                try {
                    id = reward.getString(STAchievementStatusResponse.KEY_ID);
                } catch (Exception exception) {

                }
            }

            if (reward.has(STAchievementStatusResponse.KEY_CATEGORY)) {
                try {
                    category = reward.getString(STAchievementStatusResponse.KEY_CATEGORY);
                } catch (Exception exception) {

                }
            }

            if (reward.has(STAchievementStatusResponse.KEY_EARNED_AT)) {
                try {
                    earnedAt = reward.getLong(STAchievementStatusResponse.KEY_EARNED_AT);
                } catch (Exception exception) {

                }
            }

            if (reward.has(STAchievementStatusResponse.KEY_POINTS)) {
                try {
                    points = reward.getInt(STAchievementStatusResponse.KEY_POINTS);
                } catch (Exception exception) {

                }
            }

            if (reward.has(STAchievementStatusResponse.KEY_TITLE)) {
                try {
                    title = reward.getString(STAchievementStatusResponse.KEY_TITLE);
                } catch (Exception exception) {

                }
            }

            if (reward.has(STAchievementStatusResponse.KEY_DESCRIPTION)) {
                try {
                    description = reward.getString(STAchievementStatusResponse.KEY_DESCRIPTION);
                } catch (Exception exception) {

                }
            }

            if (reward.has(STAchievementStatusResponse.KEY_ICON)) {
                try {
                    // optJSONObject gives null when "icon" is not an object, and the next
                    // getString then throws a NullPointerException. The catch absorbs that as
                    // well, so icon_hRef stays "" both then and when the object has no "href".
                    JSONObject iconObj = reward.optJSONObject(STAchievementStatusResponse.KEY_ICON);
                    icon_hRef = iconObj.getString(STAchievementStatusResponse.KEY_ICON_LINK);
                } catch (Exception exception) {

                }
            }

            if (reward.has(STAchievementStatusResponse.KEY_REWARD_TYPE)) {
                try {
                    rewardType = reward.getString(STAchievementStatusResponse.KEY_REWARD_TYPE);
                } catch (Exception exception) {

                }
            }

            if (reward.has(STAchievementStatusResponse.KEY_REWARD_ICON)) {
                try {
                    // Same handling as the icon: a non-object "rewardIcon" or one without "href"
                    // leaves rewardIcon as "".
                    JSONObject rewardIconObj = reward.optJSONObject(STAchievementStatusResponse.KEY_REWARD_ICON);
                    rewardIcon = rewardIconObj.getString(STAchievementStatusResponse.KEY_ICON_LINK);
                } catch (Exception exception) {

                }
            }



            // Entered only when "progress" is a JSON object. Otherwise all four progress values
            // keep their defaults, and a target of 0.0 gives the entry a completion value of 0.0.
            if (reward.optJSONObject(STAchievementStatusResponse.KEY_PROGRESS) != null) {
                JSONObject progressObj = reward.optJSONObject(STAchievementStatusResponse.KEY_PROGRESS);
                if (progressObj.has(STAchievementStatusResponse.KEY_PROGRESS_CURRRENT_VALUE)) {
                    try {
                        progressCurrentValue = progressObj.getDouble(STAchievementStatusResponse.KEY_PROGRESS_CURRRENT_VALUE);
                    } catch (Exception exception) {

                    }
                }

                if (progressObj.has(STAchievementStatusResponse.KEY_PROGRESS_TARGET_VALUE)) {
                    try {
                        progressTargetValue = progressObj.getDouble(STAchievementStatusResponse.KEY_PROGRESS_TARGET_VALUE);
                    } catch (Exception exception) {

                    }
                }

                if (progressObj.has(STAchievementStatusResponse.KEY_PROGRESS_REACHED_AT)) {
                    try {
                        progressReachedAt = progressObj.getLong(STAchievementStatusResponse.KEY_PROGRESS_REACHED_AT);
                    } catch (Exception exception) {

                    }
                }

                if (progressObj.has(STAchievementStatusResponse.KEY_PROGRESS_VALUE_FORMAT)) {
                    try {
                        progressvalueFormat = progressObj.getString(STAchievementStatusResponse.KEY_PROGRESS_VALUE_FORMAT);
                    } catch (Exception exception) {

                    }
                }
            }

            // The parent is added before its subsumed entries, so the list order is parent, its
            // children, then the next parent.
            achievementStatusesTmp.add(new STAchievementStatus(id, category, earnedAt, points, title, description, icon_hRef, progressCurrentValue, progressTargetValue, progressReachedAt, progressvalueFormat, rewardIcon, rewardType));

            // optJSONArray gives null when "subsumed" is not an array, and such a value is then
            // skipped without error.
            if (reward.has(STAchievementStatusResponse.KEY_SUBSUMED)) {
                JSONArray subArray = reward.optJSONArray(STAchievementStatusResponse.KEY_SUBSUMED);
                if (subArray != null) {
                    achievementStatusesTmp.addAll(subParse(subArray));
                }
            }
        }
        response.setAchievementStatuses(achievementStatusesTmp);

        return response;
    }

    /**
     * Builds one entry per element with the same defaults and the same field rules as parse,
     * keeping the array's order. It ignores any "subsumed" key in these elements, so entries
     * nested deeper than one level are not returned.
     */
    private static List<STAchievementStatus> subParse(JSONArray jsonArray) throws JSONException {
        List<STAchievementStatus> achievementStatusesTmp = new ArrayList<STAchievementStatus>();


        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject reward = jsonArray.getJSONObject(i);
            String id = "";
            String category = "";
            long earnedAt = 0;
            int points = 0;
            String title = "";
            String description = "";
            String icon_hRef = "";
            double progressCurrentValue = 0.0;
            double progressTargetValue = 0.0;
            long progressReachedAt = 0;
            String progressvalueFormat = "";
            String rewardIcon = "";
            String rewardType = "";

            if (reward.has(STAchievementStatusResponse.KEY_ID)) {
                try {
                    id = reward.getString(STAchievementStatusResponse.KEY_ID);
                } catch (Exception exception) {

                }
            }

            if (reward.has(STAchievementStatusResponse.KEY_CATEGORY)) {
                try {
                    category = reward.getString(STAchievementStatusResponse.KEY_CATEGORY);
                } catch (Exception exception) {

                }
            }

            if (reward.has(STAchievementStatusResponse.KEY_EARNED_AT)) {
                try {
                    earnedAt = reward.getLong(STAchievementStatusResponse.KEY_EARNED_AT);
                } catch (Exception exception) {

                }
            }

            if (reward.has(STAchievementStatusResponse.KEY_POINTS)) {
                try {
                    points = reward.getInt(STAchievementStatusResponse.KEY_POINTS);
                } catch (Exception exception) {

                }
            }

            if (reward.has(STAchievementStatusResponse.KEY_TITLE)) {
                try {
                    title = reward.getString(STAchievementStatusResponse.KEY_TITLE);
                } catch (Exception exception) {

                }
            }

            if (reward.has(STAchievementStatusResponse.KEY_DESCRIPTION)) {
                try {
                    description = reward.getString(STAchievementStatusResponse.KEY_DESCRIPTION);
                } catch (Exception exception) {

                }
            }

            if (reward.has(STAchievementStatusResponse.KEY_ICON)) {
                try {
                    JSONObject iconObj = reward.optJSONObject(STAchievementStatusResponse.KEY_ICON);
                    icon_hRef = iconObj.getString(STAchievementStatusResponse.KEY_ICON_LINK);
                } catch (Exception exception) {

                }
            }

            if (reward.has(STAchievementStatusResponse.KEY_REWARD_TYPE)) {
                try {
                    rewardType = reward.getString(STAchievementStatusResponse.KEY_REWARD_TYPE);
                } catch (Exception exception) {

                }
            }

            if (reward.has(STAchievementStatusResponse.KEY_REWARD_ICON)) {
                try {
                    JSONObject rewardIconObj = reward.optJSONObject(STAchievementStatusResponse.KEY_REWARD_ICON);
                    rewardIcon = rewardIconObj.getString(STAchievementStatusResponse.KEY_ICON_LINK);
                } catch (Exception exception) {

                }
            }



            // As in parse, the progress values are read only when "progress" is an object.
            if (reward.optJSONObject(STAchievementStatusResponse.KEY_PROGRESS) != null) {
                JSONObject progressObj = reward.optJSONObject(STAchievementStatusResponse.KEY_PROGRESS);
                if (progressObj.has(STAchievementStatusResponse.KEY_PROGRESS_CURRRENT_VALUE)) {
                    try {
                        progressCurrentValue = progressObj.getDouble(STAchievementStatusResponse.KEY_PROGRESS_CURRRENT_VALUE);
                    } catch (Exception exception) {

                    }
                }

                if (progressObj.has(STAchievementStatusResponse.KEY_PROGRESS_TARGET_VALUE)) {
                    try {
                        progressTargetValue = progressObj.getDouble(STAchievementStatusResponse.KEY_PROGRESS_TARGET_VALUE);
                    } catch (Exception exception) {

                    }
                }

                if (progressObj.has(STAchievementStatusResponse.KEY_PROGRESS_REACHED_AT)) {
                    try {
                        progressReachedAt = progressObj.getLong(STAchievementStatusResponse.KEY_PROGRESS_REACHED_AT);
                    } catch (Exception exception) {

                    }
                }

                if (progressObj.has(STAchievementStatusResponse.KEY_PROGRESS_VALUE_FORMAT)) {
                    try {
                        progressvalueFormat = progressObj.getString(STAchievementStatusResponse.KEY_PROGRESS_VALUE_FORMAT);
                    } catch (Exception exception) {

                    }
                }
            }

            // Child entries are returned in array order and appended by parse directly after their
            // parent.
            achievementStatusesTmp.add(new STAchievementStatus(id, category, earnedAt, points, title, description, icon_hRef, progressCurrentValue, progressTargetValue, progressReachedAt, progressvalueFormat, rewardIcon, rewardType));
        }

        return achievementStatusesTmp;

    }

    public List<STAchievementStatus> getAchievementStatuses() {
        return achievementStatuses;
    }

    public void setAchievementStatuses(List<STAchievementStatus> achievementStatuses) {
        this.achievementStatuses = achievementStatuses;
    }

    /**
     * Value object for one achievement status. Its natural order, defined by compareTo, is by
     * completion value, largest first.
     */
    public static class STAchievementStatus implements Comparable<STAchievementStatus> {

        private String id;
        private String category;
        private long earnedAt;
        private int points;
        private String title;
        private String description;
        private String icon_hRef;
        private double progressCurrentValue;
        private double progressTargetValue;
        private long progressReachedAt;
        private String progressvalueFormat;
        private String rewardIcon;
        private String rewardType;
        /**
         * Ratio current/target, set in the constructor. Example: current 3 and target 4 give 0.75;
         * current 5 and target 4 give 1.25, because the value is not capped at 1.
         */
        private double completionValue = 0.0;

        public STAchievementStatus(String id, String category, long earnedAt, int points, String title, String description, String icon_hRef, double progressCurrentValue, double progressTargetValue, long progressReachedAt, String progressvalueFormat, String rewardIcon, String rewardType) {
            this.id = id;
            this.category = category;
            this.earnedAt = earnedAt;
            this.points = points;
            this.title = title;
            this.description = description;
            this.icon_hRef = icon_hRef;
            this.progressCurrentValue = progressCurrentValue;
            this.progressTargetValue = progressTargetValue;
            this.progressReachedAt = progressReachedAt;
            this.progressvalueFormat = progressvalueFormat;
            this.rewardIcon = rewardIcon;
            this.rewardType = rewardType;
            // With a target of 0, double division would yield Infinity or NaN; the guard keeps 0.0
            // for any target that is zero or negative.
            if (progressTargetValue > 0) {
                this.completionValue = progressCurrentValue / progressTargetValue;
            }
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public long getEarnedAt() {
            return earnedAt;
        }

        public void setEarnedAt(long earnedAt) {
            this.earnedAt = earnedAt;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIcon_hRef() {
            return icon_hRef;
        }

        public void setIcon_hRef(String icon_hRef) {
            this.icon_hRef = icon_hRef;
        }

        public double getProgressCurrentValue() {
            return progressCurrentValue;
        }

        /**
         * The progress setters do not recompute completionValue, so after changing current or
         * target, call setCompletionValue to keep the ratio and the sort order in line.
         */
        public void setProgressCurrentValue(double progressCurrentValue) {
            this.progressCurrentValue = progressCurrentValue;
        }

        public double getProgressTargetValue() {
            return progressTargetValue;
        }

        public void setProgressTargetValue(double progressTargetValue) {
            this.progressTargetValue = progressTargetValue;
        }

        public long getProgressReachedAt() {
            return progressReachedAt;
        }

        public void setProgressReachedAt(long progressReachedAt) {
            this.progressReachedAt = progressReachedAt;
        }

        public String getProgressValueFormat() {
            return progressvalueFormat;
        }

        public void setProgressvalueFormat(String progressvalueFormat) {
            this.progressvalueFormat = progressvalueFormat;
        }

        public String getRewardIcon() {
            return rewardIcon;
        }

        public void setRewardIcon(String rewardIcon) {
            this.rewardIcon = rewardIcon;
        }

        public String getRewardType() {
            return rewardType;
        }

        public void setRewardType(String rewardType) {
            this.rewardType = rewardType;
        }

        @Override
        public int compareTo(STAchievementStatus another) {
            // Returns 1 when this entry's completion is lower and -1 when it is higher, so sorting
            // puts higher ratios first. Example: comparing 0.75 with 0.5 gives -1, so the 0.75
            // entry comes before; equal ratios give 0 and keep their relative order in a stable
            // sort.
            return getCompletionValue() < another.getCompletionValue() ? 1 : getCompletionValue() > another.getCompletionValue() ? -1 : 0;
        }

        public double getCompletionValue() {
            return completionValue;
        }

        /**
         * Overrides the ratio directly, without the constructor's target check.
         */
        public void setCompletionValue(double completionValue) {
            this.completionValue = completionValue;
        }
    }
}
