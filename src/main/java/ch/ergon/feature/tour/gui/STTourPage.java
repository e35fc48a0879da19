/*
 * Tour pages, shown in declaration order from first to last.
 */
package ch.ergon.feature.tour.gui;

public enum STTourPage {
	WELCOME, 
	HEALTH_SCORE, 
	SELF_TRACKING, 
	FRIENDS, 
	ACHIEVEMENT_REWARD, 
	CHALLENGES, 
	FEEDBACK, 
	SUPPORTED_DEVICES, 
	PRICING
}
