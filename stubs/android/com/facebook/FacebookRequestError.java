// Stand-in for the Facebook SDK's com.facebook.FacebookRequestError (Facebook Login is a sign-in
// service, not reachable here); not the SDK. The stand-in's requests never fail, so none is made.
package com.facebook;

public final class FacebookRequestError {

    private FacebookRequestError() {
    }
}
