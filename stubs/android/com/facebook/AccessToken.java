// Stand-in for the Facebook SDK's com.facebook.AccessToken (Facebook Login is a sign-in service,
// not reachable here); not the SDK. Holds the signed-in user's id.
package com.facebook;

public final class AccessToken {

    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
