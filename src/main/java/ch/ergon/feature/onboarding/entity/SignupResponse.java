package ch.ergon.feature.onboarding.entity;

/**
 * Reply to the account creation: the login token of the new account.
 */
public class SignupResponse {

    /**
     * Null until set.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
