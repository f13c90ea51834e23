/*
 * Posts a form to a URL with OkHttp on a background thread and hands the outcome to a
 * ResponseListener. The caller's form builder gets fixed app fields plus device and stored-user
 * values, and the request carries a token header derived from the shared token2backend value on
 * TCYClassrooms. The token header of each response is stored back into token2backend.
 * onPostExecute passes on the real result only when CommonUtils accepts that stored value;
 * otherwise it passes a fixed unauthorized JSON message. Any exception during the call clears both
 * shared tokens and marks the task unsuccessful.
 */
package com.pridaVio.android.pridaVio.network;

import android.content.Context;
import android.os.AsyncTask;

import com.pridaVio.android.pridaVio.TCYClassrooms;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SubmitFormTask extends AsyncTask<String, Void, String> {
    String url;
    Context context;
    /**
     * Stays empty when the call throws or the response is not successful, so those cases deliver
     * an empty string.
     */
    String responseBody = "";
    ResponseListener listener;
    FormBody.Builder formBuilder;
    CommonUtils.ApiRequestType serviceType;
    /**
     * Cleared only when the request throws; it goes to the listener as the success flag.
     */
    boolean success = true;

    public SubmitFormTask(Context c, String url, FormBody.Builder formBuilder, CommonUtils.ApiRequestType serviceType, ResponseListener listener) {
        this.context = c;
        this.formBuilder = formBuilder;
        this.url = url;
        this.listener = listener;
        this.serviceType = serviceType;
        this.success = true;
    }

    /**
     * Renders the body as UTF-8 text for logging by writing it into an okio buffer; any failure,
     * including a null body, yields a fixed placeholder string.
     */
    private static String bodyToString(Request request) {
        try {
            Request copy = request.newBuilder().build();
            okio.Buffer buffer = new okio.Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (Exception e) {
            return "did not work";
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... voids) {
        OkHttpClient mClient = CommonUtils.createClient(serviceType);
        // The fields are appended to the caller's own builder after its fields, and FormBody keeps
        // every pair, so a name the caller already added is sent twice.
        this.formBuilder.add("dev", "1");
        this.formBuilder.add("platform", "android");
        this.formBuilder.add("app_flag", "90");
        this.formBuilder.add("app_type", "mycoach");
        this.formBuilder.add("client_id", PrefsHelper.getString(this.context, "client_id"));
        this.formBuilder.add("version", CommonUtils.getVersionCode(this.context) + "");
        this.formBuilder.add("device_id", CommonUtils.getAndroidId(this.context));
        this.formBuilder.add("device_details", CommonUtils.getDeviceInfo());
        this.formBuilder.add("user_type", PrefsHelper.getInt(this.context, "user_type") + "");
        this.formBuilder.add("user_idd", PrefsHelper.getString(this.context, "user_id"));
        this.formBuilder.add("beta_idd", PrefsHelper.getString(this.context, "beta_id"));
        this.formBuilder.add("beta_id", "" + PrefsHelper.getString(this.context, "beta_id"));
        this.formBuilder.add("cms_id", "" + PrefsHelper.getString(this.context, "user_id"));
        // The outgoing token is derived from the token the previous response returned, and it is
        // stored in the shared field before being placed in the header.
        TCYClassrooms.token = CommonUtils.getToken(this.context, TCYClassrooms.token2backend);
        FormBody formBody = this.formBuilder.build();
        Request request = new Request
                .Builder()
                .url(this.url)
                .addHeader("token", TCYClassrooms.token)
                .post(formBody)
                .build();
        CommonUtils.log(CommonUtils.LogLevel.i, "CallAddr " + this.serviceType, "class_name= " + this.context.getClass().getSimpleName());
        // The body is logged with each "=" shown as ":" and each pair on its own line, so a=1&b=2
        // logs as a:1 then b:2.
        CommonUtils.log(CommonUtils.LogLevel.i, "CallAddr " + this.serviceType, "url= " + this.url + " params= " + bodyToString(request).replace("=", ":").replace("&", "\n"));
        CommonUtils.log(CommonUtils.LogLevel.i, "CallAddr ", " header token gone from front end");
        String token2backend_temp = "";
        try {

            // execute blocks until the response arrives, which is acceptable here because
            // doInBackground runs off the main thread.
            Response response = mClient.newCall(request).execute();

            {
                // Read for every response that completes, successful or not; a missing header
                // gives null, and that null becomes the shared token2backend.
                token2backend_temp = response.header("token");
                TCYClassrooms.token2backend = token2backend_temp;
                CommonUtils.log(CommonUtils.LogLevel.i, "CallAddr ", " header token came from backend");
            }

            // isSuccessful is true only for codes 200 to 299, so this branch never assigns
            // responseBody and it stays empty.
            if (!response.isSuccessful()) {
                response.close();

                if (response.code() == 200) {

                    this.responseBody = response.toString();

                    if (!this.responseBody.equals("")) {

                        if (!this.responseBody.equals("null")) {

                            if (this.responseBody.length() > 0) {
                            } else {
                            }
                        } else {
                        }
                    } else {
                    }
                } else {
                }
            } else {
                // string() reads the whole body into memory and closes it.
                this.responseBody = response.body().string();
            }

        } catch (Exception e) {
            CommonUtils.log(CommonUtils.LogLevel.i, "CallAddr ", "Exception=" + e.toString());
            // Both shared tokens are cleared, so the next request derives its token from an empty
            // token2backend.
            TCYClassrooms.token2backend = "";
            TCYClassrooms.token = "";
            this.success = false;
            e.printStackTrace();
        }
        return this.responseBody;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        CommonUtils.log(CommonUtils.LogLevel.i, "CallAddr ", "service_type= " + this.serviceType + " result= " + result);

        // The token stored from this response decides which payload the listener gets; after an
        // exception it has just been cleared to an empty string.
        if (CommonUtils.isValidEncryption(this.context, TCYClassrooms.token2backend)) {
            this.listener.onResponse(result, this.serviceType, this.success);
        } else {
            CommonUtils.log(CommonUtils.LogLevel.i, "enc=", "=false");
            // The success flag is forwarded unchanged, so a call that completed but is rejected
            // here still reports true.
            this.listener.onResponse("{\"success\":0,\"message\":\"Error: Unauthorized access\"}", this.serviceType, this.success);
        }
    }
}
