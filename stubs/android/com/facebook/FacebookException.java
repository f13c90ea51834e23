// Stand-in for the Facebook SDK's com.facebook.FacebookException (Facebook Login is a sign-in
// service, not reachable here); not the SDK.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
