/*
 * Carries an email, password and token as plain mutable fields with no checks; each stays null
 * until its setter is called.
 */
package ch.ergon.feature.login.entity;

/**
 * Login credentials and the token the server returns for them.
 */
public class STLogin {

    private String email;
    private String password;
    private String token;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
