/*
 * Five score categories, used as keys of the sign-up activation map.
 */
package ch.ergon.feature.onboarding.entity;

public enum STActivation {

    QHSWORKOUT_SCORE,
    QHSDAILYSTEPS_SCORE,
    QHSNUTRITION_SCORE,
    QHSSTRESS_SCORE,
    QHSSLEEP_SCORE;
}
