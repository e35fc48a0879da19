/*
 * Reward kinds; AchievementDTO maps rewardType strings onto these exact names through valueOf.
 */
package ch.ergon.feature.healthscore.entity;

public enum RewardType {
	PIN,
	TITLE,
	WALLPAPER
}
