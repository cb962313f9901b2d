/*
 * Extends Person with login details: a username, a password and a session token, each a plain
 * string field with an accessor pair.
 */
package org.ixbefen.models.skuld;

import org.ixbefen.models.Person;

public class Player extends Person {
    private String username;
    private String password;
    private String sessionToken;

    /**
     * Replaces only the token; username and password are untouched, so the three fields change
     * independently.
     */
    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return this.username;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
