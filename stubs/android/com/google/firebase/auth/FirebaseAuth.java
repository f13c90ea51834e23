// Stand-in for Firebase's com.google.firebase.auth.FirebaseAuth (firebase-auth is not served
// here); not the SDK. signInWithCredential succeeds only with the code PhoneAuthProvider sent for
// the credential's verification id. The Tasks are the real play-services-tasks ones.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber = PhoneAuthProvider.phoneNumberFor(credential);
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_VERIFICATION_CODE", "The SMS verification code is invalid."));
        }
        FirebaseUser user = new FirebaseUser("uid-" + phoneNumber.replaceAll("\\D", ""), phoneNumber);
        AuthResult result = () -> user;
        return Tasks.forResult(result);
    }
}
