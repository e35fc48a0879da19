/*
 * Names the action a sign-up request carries; STSimulateHSQuery passes simulateHealthScore to its
 * base request.
 */
package ch.ergon.feature.onboarding.communication;

public enum STSignUpAction {

    simulateHealthScore, createAccount, storeSignUpData, accountExists;

}
