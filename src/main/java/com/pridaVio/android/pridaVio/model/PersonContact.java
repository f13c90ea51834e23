package com.pridaVio.android.pridaVio.model;

/**
 * Plain holder for a contact's name and email. retryCount can be set but has no getter here.
 */
public class PersonContact {
    String firstName;
    String lastName;
    String email;
    int retryCount;

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getEmail() {
        return this.email;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
