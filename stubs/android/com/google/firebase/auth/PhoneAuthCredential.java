// Stand-in for Firebase's com.google.firebase.auth.PhoneAuthCredential (firebase-auth is not
// served here); not the SDK. Holds a verification id and the code typed for it.
package com.google.firebase.auth;

public final class PhoneAuthCredential {

    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
