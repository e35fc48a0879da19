/*
 * Serializable model of one achievement, together with the JSON parsing that builds it.
 * parseAchiements reads a JSON array string and hands each element to parseAchievement. That
 * method fills the scalar fields, the two icon links, the optional reward type, the nested
 * subsumed achievements and the progress block. Nesting is handled by recursion, so subsumed
 * entries are full AchievementDTO objects parsed with the same rules. Every list keeps the input
 * order.
 */
package ch.ergon.feature.healthscore.entity;

import android.text.TextUtils;

import ch.ergon.core.utils.STJSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementDTO implements Serializable {
	
	private static final String ACHIEVEMENT_ID_KEY = "id";
	private static final String ACHIEVEMENT_TITLE_KEY = "title";
	private static final String ACHIEVEMENT_DESCRIPTION_KEY = "description";
	private static final String ACHIEVEMENT_CATEGORY_KEY = "category";
	private static final String ACHIEVEMENT_ICON_KEY = "icon";
	private static final String ACHIEVEMENT_REWARD_ICON_KEY = "rewardIcon";
	private static final String ACHIEVEMENT_REWARD_TYPE_KEY = "rewardType";
	private static final String ACHIEVEMENT_POINTS_KEY = "points";
	private static final String ACHIEVEMENT_PROGRESS_KEY = "progress";
	private static final String ACHIEVEMENT_SUBSUMED_KEY = "subsumed";
	private static final String ACHIEVEMENT_EARNED_AT_KEY = "earnedAt";

	private String id;
	private String category;
	/**
	 * Taken from earnedAt; 0 when the field is absent.
	 */
	private long earnedAt;
	private Link icon;
	private int points;
	private ProgressDTO progress;
	private Link rewardIcon;
	private RewardType rewardType;
	/**
	 * Null unless the JSON has at least one subsumed entry.
	 */
	private List<AchievementDTO> subsumed;
	private String title;
	private String description;
	
	
	/**
	 * Returns a list in array order; an array with no elements gives an empty list. A
	 * JSONException from the string or from any element stops the whole parse, so no partial list
	 * is ever returned.
	 */
	public static List<AchievementDTO> parseAchiements(String stringOfAchievements) throws JSONException{
		List<AchievementDTO> achievementDTOList = new ArrayList<AchievementDTO>();
		JSONArray jsonAchievementsArray = new JSONArray(stringOfAchievements);
		
		for(int i=0; i < jsonAchievementsArray.length(); i++){
			JSONObject jsonAchievement = jsonAchievementsArray.getJSONObject(i);
			AchievementDTO achievementDTO = AchievementDTO.parseAchievement(jsonAchievement);
			achievementDTOList.add(achievementDTO);
		}
		
		return achievementDTOList;
	}
	/**
	 * icon, rewardIcon and progress are read with getJSONObject, so each must be present as an
	 * object or org.json throws JSONException. The other fields go through STJSONUtils, with 0 as
	 * the default for the numeric ones.
	 */
	private static AchievementDTO parseAchievement(JSONObject jsonAchievement) throws JSONException{
		AchievementDTO achievement = new AchievementDTO();
		achievement.setCategory(STJSONUtils.getSafeString(jsonAchievement, ACHIEVEMENT_CATEGORY_KEY));
		achievement.setDescription(STJSONUtils.getSafeString(jsonAchievement, ACHIEVEMENT_DESCRIPTION_KEY));
		achievement.setTitle(STJSONUtils.getSafeString(jsonAchievement,ACHIEVEMENT_TITLE_KEY));
		achievement.setId(STJSONUtils.getSafeString(jsonAchievement,ACHIEVEMENT_ID_KEY));
		achievement.setEarnedAt(STJSONUtils.getSafeLong(jsonAchievement, ACHIEVEMENT_EARNED_AT_KEY, 0));
		
		Link icon = new Link();
		JSONObject jsonIcon = jsonAchievement.getJSONObject(ACHIEVEMENT_ICON_KEY);
		icon.setHref(STJSONUtils.getSafeString(jsonIcon, "href"));
		achievement.setIcon(icon);
		
		achievement.setPoints(STJSONUtils.getSafeInt(jsonAchievement, ACHIEVEMENT_POINTS_KEY, 0));
		Link rewardIcon = new Link();
		jsonIcon = jsonAchievement.getJSONObject(ACHIEVEMENT_REWARD_ICON_KEY);
		rewardIcon.setHref(STJSONUtils.getSafeString(jsonIcon, "href"));
		achievement.setRewardIcon(rewardIcon);
		// The reward type stays null when the field is empty. Otherwise valueOf needs the exact
		// constant name, such as "PIN"; a differently cased or unknown name throws
		// IllegalArgumentException.
		if(!TextUtils.isEmpty(STJSONUtils.getSafeString(jsonAchievement, ACHIEVEMENT_REWARD_TYPE_KEY))){
			achievement.setRewardType(RewardType.valueOf(STJSONUtils.getSafeString(jsonAchievement, ACHIEVEMENT_REWARD_TYPE_KEY)));
		}
		JSONArray jsonSubsumed = STJSONUtils.getSafeArray(jsonAchievement, ACHIEVEMENT_SUBSUMED_KEY);
		// subsumed stays null, not an empty list, when the array is null or has no entries.
		// Example: two entries, where the first has none of its own, give a two-element list whose
		// first element returns null from getSubsumed.
		if(jsonSubsumed != null && jsonSubsumed.length() > 0){
			List<AchievementDTO> subsumedList = new ArrayList<AchievementDTO>();
			for(int j=0; j < jsonSubsumed.length(); j++){
				AchievementDTO subsumedEntry = parseAchievement(jsonSubsumed.getJSONObject(j));
				subsumedList.add(subsumedEntry);
			}
			achievement.setSubsumed(subsumedList);
		}
		
		// Progress values default to 0 when absent, so a target of 0 cannot be told apart from a
		// missing one.
		ProgressDTO progressDTO = new ProgressDTO();
		JSONObject jsonProgress = jsonAchievement.getJSONObject(ACHIEVEMENT_PROGRESS_KEY);
		progressDTO.setValueFormat(STJSONUtils.getSafeString(jsonProgress, ProgressDTO.PROGRESS_VALUE_FORMAT_KEY));
		progressDTO.setReachedAt(STJSONUtils.getSafeLong(jsonProgress, ProgressDTO.PROGRESS_REACHED_AT_KEY,0));
		progressDTO.setCurrentValue(STJSONUtils.getSafeDouble(jsonProgress, ProgressDTO.PROGRESS_CURRENT_VALUE_KEY, 0));
		progressDTO.setTargetValue(STJSONUtils.getSafeDouble(jsonProgress, ProgressDTO.PROGRESS_TARGET_VALUE_KEY, 0));
		achievement.setProgress(progressDTO);
		
		return achievement;
	}
	
	public AchievementDTO() {
		super();
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getEarnedAt() {
		return earnedAt;
	}

	public void setEarnedAt(long earnedAt) {
		this.earnedAt = earnedAt;
	}

	public Link getIcon() {
		return icon;
	}

	public void setIcon(Link icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public ProgressDTO getProgress() {
		return progress;
	}

	public void setProgress(ProgressDTO progress) {
		this.progress = progress;
	}

	public Link getRewardIcon() {
		return rewardIcon;
	}

	public void setRewardIcon(Link rewardIcon) {
		this.rewardIcon = rewardIcon;
	}

	public RewardType getRewardType() {
		return rewardType;
	}

	public void setRewardType(RewardType rewardType) {
		this.rewardType = rewardType;
	}

	public List<AchievementDTO> getSubsumed() {
		return subsumed;
	}

	public void setSubsumed(List<AchievementDTO> subsumed) {
		this.subsumed = subsumed;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
