package com.pridaVio.android.pridaVio;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

/**
 * The Application: holds the request tokens shared by the network tasks and the Volley queue.
 */
public class TCYClassrooms extends Application {

    /** Token sent with the current request. */
    public static String token = "";
    /** Token header the backend sent with its last reply. */
    public static String token2backend = "";
    /** Tokens of the background test upload. */
    public static String authToken = "";
    public static String tokenKey = "";

    private static TCYClassrooms instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized TCYClassrooms getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Screen tracking: analytics is an outside service, so the screen name only goes to the log.
     */
    public void trackScreenView(String screenName) {
        CommonUtils.log(CommonUtils.LogLevel.i, "screen", screenName);
    }

    public void trackScreen(String screenName) {
        trackScreenView(screenName);
    }

    public void logScreen(String screenName) {
        trackScreenView(screenName);
    }
}
