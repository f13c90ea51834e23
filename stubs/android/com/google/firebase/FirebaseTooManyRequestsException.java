// Stand-in for Firebase's com.google.firebase.FirebaseTooManyRequestsException (firebase-auth is
// not served here); not the SDK. The stand-in never limits requests, so nothing throws it.
// FirebaseException itself is the real class from play-services-basement.
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
