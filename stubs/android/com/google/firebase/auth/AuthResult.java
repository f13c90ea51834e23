// Stand-in for Firebase's com.google.firebase.auth.AuthResult (firebase-auth is not served here);
// not the SDK.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
