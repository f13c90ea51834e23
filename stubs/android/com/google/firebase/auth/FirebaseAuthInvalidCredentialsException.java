// Stand-in for Firebase's com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
// (firebase-auth is not served here); not the SDK. Thrown (through a failed Task) when a code does
// not match the one sent for its verification id.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }
}
