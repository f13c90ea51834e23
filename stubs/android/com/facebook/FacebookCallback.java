// Stand-in for the Facebook SDK's com.facebook.FacebookCallback (Facebook Login is a sign-in
// service, not reachable here); not the SDK.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
