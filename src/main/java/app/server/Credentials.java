/*
 * Mutable holder for a username, password and realm with no validation, so each field stays null
 * until its setter runs.
 */
package app.server;

public class Credentials {

    public String password;
    public String username;
    public String realm;

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public String getRealm() {
        return realm;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public void setRealm(final String realm) {
        this.realm = realm;
    }
}
