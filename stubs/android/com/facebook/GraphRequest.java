// Stand-in for the Facebook SDK's com.facebook.GraphRequest (Facebook Login is a sign-in service,
// not reachable here); not the SDK. The "me" request answers, on the main looper, with the token's
// user id and the system properties stub.facebook.email and stub.facebook.name (defaults
// "asha.fb@example.com", "Asha Student"), gender "" and is_verified true, whatever fields asked.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** No Graph API version is set on the request, so null, as newMeRequest leaves it. */
    public String getVersion() {
        return null;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        JSONObject me = new JSONObject();
        try {
            me.put("id", accessToken.getUserId());
            me.put("name", System.getProperty("stub.facebook.name", "Asha Student"));
            me.put("email", System.getProperty("stub.facebook.email", "asha.fb@example.com"));
            me.put("gender", "");
            me.put("is_verified", true);
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
