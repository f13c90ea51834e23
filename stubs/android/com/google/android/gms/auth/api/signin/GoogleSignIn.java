// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignIn (a sign-in
// service, not reachable here); not the SDK. Any intent handed back from the sign-in intent signs
// in the account given by the system properties stub.google.id, stub.google.email and
// stub.google.name (defaults "g-1001", "asha.g@example.com", "Asha Student"); a null intent (no
// answer) fails with ApiException status 12501 (sign-in cancelled). The account is then the last
// signed-in one until GoogleSignInClient.signOut(). The Tasks are the real play-services-tasks ones.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private static final int SIGN_IN_CANCELLED = 12501;
    private static volatile GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(
                System.getProperty("stub.google.id", "g-1001"),
                System.getProperty("stub.google.email", "asha.g@example.com"),
                System.getProperty("stub.google.name", "Asha Student"));
        lastSignedInAccount = account;
        return Tasks.forResult(account);
    }

    static void signedOut() {
        lastSignedInAccount = null;
    }
}
