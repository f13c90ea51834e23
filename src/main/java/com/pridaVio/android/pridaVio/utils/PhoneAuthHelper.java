/*
 * Runs Firebase phone-number sign-in and reports every stage through one AuthCallback. The
 * constructor builds the state callbacks. sendVerificationCode or startVerification stores the
 * country code and number and starts verification. onCodeSent keeps the verification id and resend
 * token. verifyCode turns the user's code into a credential, while automatic verification signs in
 * directly. A false result does not always mean failure, since the type string tells a sent code
 * from a failure. A true result carries the user's uid as its type. The context is cast to
 * Activity, so callers must pass one.
 */
package com.pridaVio.android.pridaVio.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class PhoneAuthHelper {

    public interface AuthCallback {
        void onAuthResult(Boolean result, String type, String countryCode, String mobile);
    }

    private final AuthCallback callback;
    private FirebaseAuth auth;
    /**
     * Stays null until onCodeSent stores it, so verifyCode only works after a code has been sent.
     */
    private String verificationId;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
    private String logTag = "FireBasePhoneAuth";
    private Context context;
    /**
     * Null on the first send; after onCodeSent, sendVerificationCode passes it to force a resend.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;
    String phoneNumber = "", countryCode = "";

    public PhoneAuthHelper(AuthCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        initCallbacks();
    }

    /**
     * Binding the listener to the Activity ties the delivery of the result to that Activity's
     * lifecycle. On success the callback gets true, the uid, and the stored country code and
     * number.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {
        try {
            auth.signInWithCredential(credential)
                    .addOnCompleteListener((Activity) context, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.e(logTag, "signInWithCredential:success");
                                FirebaseUser user = task.getResult().getUser();

                                callback.onAuthResult(true, user.getUid(), countryCode, phoneNumber);
                            } else {
                                Log.e(logTag, "signInWithCredential:failure", task.getException());
                                callback.onAuthResult(false, "failure", "", "");
                                if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                }
                            }
                        }
                    });
        } catch (Exception exp) {

            CommonUtils.log(CommonUtils.LogLevel.e, "signInWithPhoneAuthCredential ", "Exception " + exp.toString());

        }
    }

    private void initCallbacks() {
        auth = FirebaseAuth.getInstance();

        callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.e(logTag, "onVerificationFailed", e);
                callback.onAuthResult(false, "onVerificationFailed", "", "");
                if (e instanceof FirebaseAuthInvalidCredentialsException) {

                } else if (e instanceof FirebaseTooManyRequestsException) {
                }
            }

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.e(logTag, "onVerificationCompleted:" + credential);
                signInWithCredential(credential);

            }

            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken token) {
                Log.e(logTag, "onCodeSent:" + s);
                callback.onAuthResult(false, "onCodeSent", countryCode, phoneNumber);
                verificationId = s;
                resendToken = token;
            }
        };
    }

    /**
     * Dials the joined number, for example "+1" and "5550100" give "+15550100", with a 120-second
     * timeout through the older overload that accepts the stored resend token.
     */
    public void sendVerificationCode(String countryCode, String number) {
        this.countryCode = countryCode;
        this.phoneNumber = number;
        CommonUtils.log(CommonUtils.LogLevel.e, "mobile ", "sendVerificationCode " + countryCode + number);
        PhoneAuthProvider.getInstance().verifyPhoneNumber(countryCode + number, 120, TimeUnit.SECONDS, (Activity) context, callbacks, resendToken);
    }

    /**
     * Same start as sendVerificationCode, but with a 60-second timeout and no resend token, so it
     * never forces a resend.
     */
    public void startVerification(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;

        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(auth)
                        .setPhoneNumber(countryCode + phoneNumber)
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setActivity((Activity) context)   // Activity (for callback binding)
                        .setCallbacks(callbacks)        // verification state callbacks
                        .build();

        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Any exception while building the credential or signing in reports false with type
     * "connection".
     */
    public void verifyCode(String otp) {
        try {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, otp);

            signInWithCredential(credential);
        } catch (Exception exp) {
            callback.onAuthResult(false, "connection", "", "");
            CommonUtils.log(CommonUtils.LogLevel.e, "verifyPhoneNumberWithCode ", "exception " + exp.toString());
        }
    }
}
