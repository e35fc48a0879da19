/*
 * The two gender values stored in the sign-up data.
 */
package ch.ergon.feature.onboarding.entity;

public enum STSignupGender {

    m,
    f;

}
