package com.pridaVio.android.pridaVio.model;

/**
 * Holds a username and password as plain strings, with no checks or transformation.
 */
public class Credentials {
    String username;
    String password;

    public String getPassword() {
        return this.password;
    }

    public String getUsername() {
        return this.username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
