package ch.ergon.feature.onboarding.utils;

import ch.ergon.feature.invite.newgui.STManualInviteActivity;

/**
 * Checks of login and sign-up input before it is sent.
 */
public final class STValidationUtils {

    private static final int MIN_PASSWORD_LENGTH = 6;

    private STValidationUtils() {
    }

    public static boolean isEmailValid(String email) {
        // Uses the same email rule as manual invites.
        return STManualInviteActivity.isEmailValid(email);
    }

    public static boolean isPasswordValid(String password) {
        // Only the length counts, at least six characters. A null password throws.
        return password.length() >= MIN_PASSWORD_LENGTH;
    }
}
