// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInClient (a
// sign-in service, not reachable here); not the SDK. getSignInIntent() is an intent with the real
// sign-in action that nothing answers; the host hands it (or any intent) back as the result, and
// GoogleSignIn.getSignedInAccountFromIntent signs in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedOut();
        return Tasks.forResult(null);
    }
}
