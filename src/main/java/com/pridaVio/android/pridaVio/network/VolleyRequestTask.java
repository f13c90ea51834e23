/*
 * Builds a Volley string request from a parameter map and a method code, adds it to the queue held
 * by the TCYClassrooms instance, and routes the outcome to a ResponseListener. The constructor
 * adds fixed app fields plus device and stored-user values to the caller's map and logs the call.
 * doInBackground only builds and enqueues the request; Volley performs it later and calls one of
 * two listeners. A response body is passed on with the success flag, while any error clears the
 * shared token2backend and passes an empty string with false. For method 0 the parameters move
 * into the query string; for other methods Volley reads them from getParams as the form body.
 */
package com.pridaVio.android.pridaVio.network;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.pridaVio.android.pridaVio.TCYClassrooms;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VolleyRequestTask extends AsyncTask<Void, Void, Void> {

    private static String logTag = "CallAddr";
    String url;
    Context context;
    /**
     * The constructor replaces this map with the caller's map, which is then written to.
     */
    Map<String, String> params = new HashMap<>();
    ResponseListener listener;
    CommonUtils.ApiRequestType serviceType;
    int method;
    private String requestTag = "jobj_req";
    /**
     * Never reassigned in this class, so every successful response reports true.
     */
    boolean successFlag = true;

    public VolleyRequestTask(Context context, Map<String, String> params, int method, String url, CommonUtils.ApiRequestType serviceType, ResponseListener listener) {

        this.context = context;
        this.params = new HashMap<>();
        // The caller's map itself is kept and modified; the new HashMap from the previous line is
        // dropped. The caller must pass a non-null map that accepts put and, for method 0,
        // removal.
        this.params = params;
        this.params.put("device_id", CommonUtils.getAndroidId(this.context));
        this.params.put("app_flag", "90");
        this.params.put("version", CommonUtils.getVersionCode(this.context) + "");
        this.params.put("platform", "android");
        this.params.put("app_type", "mycoach");
        this.params.put("user_type", "" + PrefsHelper.getInt(this.context, "user_type"));
        this.params.put("user_idd", PrefsHelper.getString(this.context, "user_id"));
        this.params.put("beta_idd", PrefsHelper.getString(this.context, "beta_id"));

        this.url = "";
        this.url = url;
        this.listener = listener;
        this.serviceType = serviceType;
        this.method = method;
        CommonUtils.log(CommonUtils.LogLevel.i, "CallAddrVolleyGET " + serviceType, "class_name= " + this.context.getClass().getSimpleName());
        CommonUtils.log(CommonUtils.LogLevel.i, "CallAddrVolleyGET", "url= " + url + " params=" + this.params.toString().replace("=", ":").replace("&", "\n"));
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Request<String> stringRequest = new StringRequest(method, this.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logged at error level with the URL, parameters and body; for method 0 the map
                // has already been emptied by getUrl.
                Log.e(logTag, url + params.toString() + response.toString());
                try {
                    String finalResult = response;
                    // An exception thrown by the listener is caught and printed so it does not
                    // escape into Volley's delivery.
                    listener.onResponse(finalResult, serviceType, successFlag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Any error clears token2backend and hands the listener an empty string.
                // The listener gets false as the success flag.
                TCYClassrooms.token2backend = "";
                String finalResult = "";
                listener.onResponse(finalResult, serviceType, false);
            }
        }) {

            // for method 0 the parameters are moved into the query string once
            @Override
            public String getUrl() {

                // 0 is Volley's GET code; any other method leaves the URL as given and sends
                // params through getParams.
                if (method == 0) {

                    StringBuilder builder = new StringBuilder(url);
                    int index = 1;

                    Iterator it = params.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();
                        // The first pair takes "?" and later pairs take "&". Keys and values are
                        // URL-encoded. Example: pairs a=1 and b=2 give url?a=1&b=2.
                        builder.append((index == 1) ? "?" : "&")
                                .append(Uri.encode(String.valueOf(pair.getKey())))
                                .append("=")
                                .append(Uri.encode(String.valueOf(pair.getValue())));
                        // Each entry is removed after use and url is overwritten, so a later
                        // getUrl call finds an empty map and returns the URL already built instead
                        // of appending the parameters again.
                        it.remove();
                        index++;
                    }

                    url = builder.toString();
                }

                return url;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Defers to StringRequest, which decodes the body with the charset named in the
                // response headers.
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                // This local map shadows the request parameters; only these three headers are
                // sent.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("abc", "value");
                params.put("Accept", "application");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley reads this map to build the body of methods that carry one; for method 0
                // it has been emptied by getUrl.
                return params;
            }
        };

        // The timeout is given in milliseconds.
        int socketTimeout = 120000;//120 seconds
        // One retry is allowed; with multiplier 1.0 Volley adds the current timeout to itself, so
        // the retry waits up to 240000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);

        stringRequest.setRetryPolicy(retryPolicy);

        // disabling cache
        stringRequest.setShouldCache(false);
        // Enqueuing returns at once; the listener is called later from Volley's response delivery,
        // not from this method.
        TCYClassrooms.getInstance().addToRequestQueue(stringRequest, requestTag);
        // Nothing is returned, since the outcome reaches the caller only through the listener.
        return null;
    }
}
