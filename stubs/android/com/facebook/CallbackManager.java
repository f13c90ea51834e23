// Stand-in for the Facebook SDK's com.facebook.CallbackManager (Facebook Login is a sign-in
// service, not reachable here); not the SDK. The host activity hands its activity results to
// onActivityResult, which passes them to the callback registered for the request code.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
