/*
 * Names the overall health score and each sub-score it can be looked up by.
 */
package ch.ergon.feature.healthscore.entity;

public enum STHealthScoreType {
    healthscore, activities, body, emotions, workouts, nutrition, dailySteps, weightManagement, smokingCessation, stress, sleep
}
