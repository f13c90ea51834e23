package com.pridaVio.android.pridaVio.network;

import android.content.Context;
import android.os.AsyncTask;

import com.pridaVio.android.pridaVio.TCYClassrooms;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import e.b0;
import e.q;
import e.w;
import e.z;

/**
 * Posts a form on a background thread and passes the body to the listener on the main thread.
 * success becomes false only when the request throws.
 */
public class SubmitFormTask extends AsyncTask<String, Void, String> {
    String url;
    Context context;
    String responseBody = "";
    ResponseListener listener;
    q.a_2 formBuilder;
    CommonUtils.ApiRequestType serviceType;
    boolean success = true;

    public SubmitFormTask(Context c, String url, q.a_2 formBuilder, CommonUtils.ApiRequestType serviceType, ResponseListener listener) {
        this.context = c;
        this.formBuilder = formBuilder;
        this.url = url;
        this.listener = listener;
        this.serviceType = serviceType;
        this.success = true;
    }

    /**
     * Rebuilds the request and writes its body into a buffer so it can be logged. Any failure
     * returns the fixed text "did not work" instead of throwing.
     */
    private static String bodyToString(z request) {
        try {
            z copy = request.h().b();
            f.c_2 buffer = new f.c_2();
            copy.a().e(buffer);
            return buffer.F();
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
        w mClient = CommonUtils.createClient(serviceType);
        // These fields are added to every call. A caller's form builder gains them on each
        // execute, so reusing a builder repeats them.
        this.formBuilder.a("dev", "1");
        this.formBuilder.a("platform", "android");
        this.formBuilder.a("app_flag", "90");
        this.formBuilder.a("app_type", "mycoach");
        this.formBuilder.a("client_id", PrefsHelper.getString(this.context, "client_id"));
        this.formBuilder.a("version", CommonUtils.getVersionCode(this.context) + "");
        this.formBuilder.a("device_id", CommonUtils.getAndroidId(this.context));
        this.formBuilder.a("device_details", CommonUtils.getDeviceInfo());
        this.formBuilder.a("user_type", PrefsHelper.getInt(this.context, "user_type") + "");
        this.formBuilder.a("user_idd", PrefsHelper.getString(this.context, "user_id"));
        this.formBuilder.a("beta_idd", PrefsHelper.getString(this.context, "beta_id"));
        this.formBuilder.a("beta_id", "" + PrefsHelper.getString(this.context, "beta_id"));
        this.formBuilder.a("cms_id", "" + PrefsHelper.getString(this.context, "user_id"));
        // The outgoing token is built from the token2backend value the previous response stored,
        // so calls depend on each other in sequence.
        TCYClassrooms.token = CommonUtils.getToken(this.context, TCYClassrooms.token2backend);
        q formBody = this.formBuilder.b();
        z request = new z
                .a_2()
                .h(this.url)
                .a("token", TCYClassrooms.token)
                .f(formBody)
                .b();
        CommonUtils.log(CommonUtils.LogLevel.INFO, "CallAddr " + this.serviceType, "class_name= " + this.context.getClass().getSimpleName());
        CommonUtils.log(CommonUtils.LogLevel.INFO, "CallAddr " + this.serviceType, "url= " + this.url + " params= " + bodyToString(request).replace("=", ":").replace("&", "\n"));
        CommonUtils.log(CommonUtils.LogLevel.INFO, "CallAddr ", " header token gone from front end");
        String token2backend_temp = "";
        try {

            b0 response = mClient.w(request).h();

            {
                // Reads the token header on every response before the status check, so
                // token2backend changes even on error responses.
                token2backend_temp = response.f("token");
                TCYClassrooms.token2backend = token2backend_temp;
                CommonUtils.log(CommonUtils.LogLevel.INFO, "CallAddr ", " header token came from backend");
            }

            // The else branch keeps the body. In the other branch responseBody stays "" unless the
            // code is 200, where it becomes the response's toString text.
            if (!response.i()) {

                if (response.c() == 200) {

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
                this.responseBody = response.a().h();
            }

        } catch (Exception e) {
            // On any exception both tokens are cleared, so the next call starts with empty token
            // state.
            CommonUtils.log(CommonUtils.LogLevel.INFO, "CallAddr ", "Exception=" + e.toString());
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
        CommonUtils.log(CommonUtils.LogLevel.INFO, "CallAddr ", "service_type= " + this.serviceType + " result= " + result);

        // If the stored backend token fails the check, the listener gets a fixed unauthorized JSON
        // in place of the real result, but with the same success flag.
        if (CommonUtils.isValidEncryption(this.context, TCYClassrooms.token2backend)) {
            this.listener.onResponse(result, this.serviceType, this.success);
        } else {
            CommonUtils.log(CommonUtils.LogLevel.INFO, "enc=", "=false");
            this.listener.onResponse("{\"success\":0,\"message\":\"Error: Unauthorized access\"}", this.serviceType, this.success);
        }
    }
}
