// Stand-in for the Facebook SDK's com.facebook.GraphResponse (Facebook Login is a sign-in service,
// not reachable here); not the SDK. Always a response without error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public FacebookRequestError getError() {
        return null;
    }
}
