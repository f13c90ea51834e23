// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (Facebook Login is a sign-in
// service, not reachable here); not the SDK. logIn answers at once as the SDK's login screen would:
// on the main looper it hands the activity the activity result (request code 64206, RESULT_OK)
// through its onActivityResult, so the result travels the route the app set up (its
// CallbackManager) to the callback registered here. The user is the system property
// stub.facebook.id (default "fb-1001"); GraphRequest gives the rest.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

public class LoginManager {

    /** The SDK's login request code (0xface, CallbackManagerImpl.RequestCodeOffset.Login). */
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                String userId = System.getProperty("stub.facebook.id", "fb-1001");
                callback.onSuccess(new LoginResult(new AccessToken("stub-token-" + userId, "stub-app", userId)));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isDestroyed()) {
                deliverResult(activity, LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent());
            }
        });
    }

    /** The stand-in keeps no session, so there is nothing to clear. */
    public void logOut() {
    }

    /** Activity.onActivityResult is protected; it is called as the platform would call it. */
    private static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod(
                    "onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new FacebookException(String.valueOf(cause));
        } catch (ReflectiveOperationException e) {
            throw new FacebookException(e.toString());
        }
    }
}
