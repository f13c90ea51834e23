// Stand-in for Firebase's com.google.firebase.auth.PhoneAuthProvider (firebase-auth is not served
// here); not the SDK. No SMS is sent: each verifyPhoneNumber makes a 6-digit code, prints
// "[phone-auth] code for <number>: <code>" to stdout, keeps it under a new verification id (see
// lastCode()) and calls onCodeSent on the main looper. Only that code signs in (FirebaseAuth).
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger SENT = new AtomicInteger();
    /** verification id -> {phone number, code}. */
    private static final Map<String, String[]> SENT_CODES = new ConcurrentHashMap<>();
    private static volatile String lastCode;

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        sendCode(options.phoneNumber, options.callbacks);
    }

    /** The older form; the timeout, activity and resend token are taken but play no part. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks,
                                  ForceResendingToken forceResendingToken) {
        sendCode(phoneNumber, callbacks);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (TextUtils.isEmpty(verificationId) || TextUtils.isEmpty(smsCode)) {
            throw new IllegalArgumentException("Cannot create PhoneAuthCredential without a verification id and a code");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** For tests: the code sent last, or null before any was sent. */
    public static String lastCode() {
        return lastCode;
    }

    /** The phone number the credential's code was sent to, or null when the code is not that one. */
    static String phoneNumberFor(PhoneAuthCredential credential) {
        String[] sent = SENT_CODES.get(credential.verificationId);
        return sent != null && sent[1].equals(credential.smsCode) ? sent[0] : null;
    }

    private static void sendCode(String phoneNumber, OnVerificationStateChangedCallbacks callbacks) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        String verificationId = "stub-verification-" + SENT.incrementAndGet();
        SENT_CODES.put(verificationId, new String[]{phoneNumber, code});
        lastCode = code;
        System.out.println("[phone-auth] code for " + phoneNumber + ": " + code);
        new Handler(Looper.getMainLooper()).post(
                () -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
