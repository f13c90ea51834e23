package com.pridaVio.android.pridaVio.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.b0;
import com.google.firebase.auth.c0;
import com.google.firebase.auth.d0;
import com.google.firebase.auth.r;
import com.google.firebase.m;

import java.util.concurrent.TimeUnit;

/**
 * Wraps phone-number verification: sends an SMS code, then signs in with either an auto-detected
 * credential or the typed code, reporting each step through AuthCallback.
 */
public class PhoneAuthHelper {

    public interface AuthCallback {
        /**
         * result is true only after sign-in succeeds; otherwise type names the stage, such as
         * "onCodeSent", "onVerificationFailed", "failure" or "connection".
         */
        void onAuthResult(Boolean result, String type, String countryCode, String mobile);
    }

    private final AuthCallback callback;
    private FirebaseAuth auth;
    private String verificationId;
    private d0.b_2 callbacks;
    private String logTag = "FireBasePhoneAuth";
    private Context context;
    private d0.a_2 resendToken;
    String phoneNumber = "", countryCode = "";

    public PhoneAuthHelper(AuthCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        // Callbacks must exist before either send method runs, since both pass them to the
        // verifier.
        initCallbacks();
    }

    /**
     * context must be an Activity; the cast throws otherwise and the exception is only logged.
     */
    private void signInWithCredential(b0 credential) {
        try {
            auth.g(credential)
                    .b((Activity) context, new c.c.a.c.k.c_2<com.google.firebase.auth.d_2>() {
                        @Override
                        public void a(c.c.a.c.k.h<com.google.firebase.auth.d_2> task) {
                            if (task.p()) {
                                Log.e(logTag, "signInWithCredential:success");
                                r user = task.l().U();

                                callback.onAuthResult(true, user.y0(), countryCode, phoneNumber);
                            } else {
                                Log.e(logTag, "signInWithCredential:failure", task.k());
                                callback.onAuthResult(false, "failure", "", "");
                                if (task.k() instanceof com.google.firebase.auth.j) {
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

        callbacks = new d0.b_2() {
            @Override
            public void d(com.google.firebase.i e) {
                Log.e(logTag, "onVerificationFailed", e);
                callback.onAuthResult(false, "onVerificationFailed", "", "");
                if (e instanceof com.google.firebase.auth.j) {

                } else if (e instanceof m) {
                }
            }

            @Override
            public void c(b0 credential) {
                Log.e(logTag, "onVerificationCompleted:" + credential);
                signInWithCredential(credential);

            }

            @Override
            public void b(String s, d0.a_2 token) {
                Log.e(logTag, "onCodeSent:" + s);
                // Reported as false with "onCodeSent" so the caller can show code entry;
                // verificationId is stored for verifyCode.
                callback.onAuthResult(false, "onCodeSent", countryCode, phoneNumber);
                verificationId = s;
                resendToken = token;
            }
        };
    }

    public void sendVerificationCode(String countryCode, String number) {
        this.countryCode = countryCode;
        this.phoneNumber = number;
        CommonUtils.log(CommonUtils.LogLevel.e, "mobile ", "sendVerificationCode " + countryCode + number);
        // Passing the stored resendToken reuses the earlier session; it is null on the first send.
        d0.b().d(countryCode + number, 120, TimeUnit.SECONDS, (Activity) context, callbacks, resendToken);
    }

    public void startVerification(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;

        c0 options =
                c0.a(auth)
                        .e(countryCode + phoneNumber)
                        .f(60L, TimeUnit.SECONDS)
                        .b((Activity) context)   // Activity (for callback binding)
                        .c(callbacks)        // verification state callbacks
                        .a();

        d0.c(options);
    }

    /**
     * Needs verificationId from a prior onCodeSent; without it the credential call fails and
     * "connection" is reported.
     */
    public void verifyCode(String otp) {
        try {
            b0 credential = d0.a(verificationId, otp);

            signInWithCredential(credential);
        } catch (Exception exp) {
            callback.onAuthResult(false, "connection", "", "");
            CommonUtils.log(CommonUtils.LogLevel.e, "verifyPhoneNumberWithCode ", "exception " + exp.toString());
        }
    }
}
