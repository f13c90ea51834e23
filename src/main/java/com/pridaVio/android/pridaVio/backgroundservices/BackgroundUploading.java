/*
 * Uploads, as background work, every locally stored test result of the current user that is not
 * yet marked as uploaded, then reports each outcome as a broadcast. onHandleWork selects test ids
 * from test_info whose DTflag is not Y, builds the result JSON for each, posts it synchronously
 * with OkHttp and passes the body to handleUploadResponse. On success that method flags the
 * test_info and test_details rows with DTflag Y and deletes the local test data, so a later run
 * skips them; otherwise the rows stay pending for the next run. The database and the per-test
 * fields are shared between the two methods, so onHandleWork sets them before each
 * handleUploadResponse call.
 */
package com.pridaVio.android.pridaVio.backgroundservices;

import android.content.ContentValues;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.pridaVio.android.pridaVio.TCYClassrooms;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.net.URLEncoder;

import org.json.JSONObject;

public class BackgroundUploading extends JobIntentService {
    /**
     * Set at the start of onHandleWork and read by handleUploadResponse; the string fields below
     * are overwritten for each pending test in the loop.
     */
    ClassroomDatabase testDatabase;
    String answerJson;
    String testId;
    String ttakenId;
    String langId;
    String language;
    String mainCatId;
    String responseBody;


    /**
     * Handles the server reply for one test, using the same database that onHandleWork opened.
     */
    private void handleUploadResponse(String result, String testId, String uid) {
        CommonUtils.log(CommonUtils.LogLevel.e, "result", "result= " + result
                + " testid= " + testId);
        // Does nothing when the database is missing or closed, so the test keeps its pending flag
        // and is retried on a later run.
        boolean isopen = false;
        if (testDatabase != null)
            isopen = testDatabase.isDatabaseOpen();
        if (!isopen)
            return;

        try {
            String message = "";
            JSONObject response = new JSONObject(result);

            // Only success 1 counts as uploaded; any other value is broadcast as an error, and a
            // reply without a success key throws into the catch below.
            if (response.getInt("success") == 1) {
                ContentValues values = new ContentValues();
                values.put("DTflag", "Y");
                testDatabase.updateRows("test_info", values, "test_id" + " like '"
                        + testId + "'", null);
                testDatabase.updateRows("test_details", values, "test_id" + " like '"
                        + testId + "'", null);
                // Local test data is removed only after both tables have been flagged as uploaded.
                CommonUtils.deleteTestData(getApplicationContext(), testId, uid, false);
                message = response.has("message") ? response.getString("message") : "";
                broadcastStatus("TEST_UPLOADED", message);
            } else {
                message = response.has("message") ? response.getString("message") : "";
                broadcastStatus("TEST_UPLOAD_ERROR", message);
            }


        } catch (Exception e) {
            TCYClassrooms.tokenKey = "";
            TCYClassrooms.authToken = "";
            e.printStackTrace();
            broadcastStatus("TEST_UPLOAD_ERROR", "Something went wrong. Please try later");
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            String url = "";
            TCYClassrooms.tokenKey = "";
            TCYClassrooms.authToken = "";
            testDatabase = CommonUtils.getDatabase(this);
            String uid = PrefsHelper.getString(getApplicationContext(),
                    "user_id");
            // Counting first skips the id query entirely when nothing is pending for this user.
            int count = testDatabase.getRowCount("test_info",
                    "DTflag" + " not like 'Y' AND user_id" + " like '" + PrefsHelper.getString(getApplicationContext(),
                            "user_id") + "'");
            if (count > 0) {
                String[] testidUnfinished = testDatabase
                        .getColumnStrings(false, "test_info", "test_id", "DTflag"
                                + " not like 'Y' AND user_id" + " like '" + PrefsHelper.getString(getApplicationContext(),
                                "user_id") + "'", "id");
                // Each pending test is uploaded in turn, one blocking request at a time, within
                // this single work call.
                for (int i = 0; i < testidUnfinished.length; i++) {
                    testId = testidUnfinished[i];

                    ttakenId = testDatabase.getFirstValue("test_info",
                            "ttakenId", "test_id like '"
                                    + testId + "' AND user_id" + " = '" + PrefsHelper.getString(getApplicationContext(), "user_id") + "'");
                    language = testDatabase.getFirstValue("test_info", "language", "test_id like '"
                            + testId + "' AND user_id" + " = '" + PrefsHelper.getString(getApplicationContext(), "user_id") + "'");

                    mainCatId = testDatabase.getFirstValue("test_json", "main_cat_id", "test_id like '" + testId + "' AND user_id" + " = '" + PrefsHelper.getString(getApplicationContext(), "user_id") + "'");

                    CommonUtils.log(CommonUtils.LogLevel.e, "prefId", " " + mainCatId);

                    // Builds the result JSON for this test from local data, using the category id
                    // read from test_json.
                    answerJson = CommonUtils.buildTestResultJson(getApplicationContext(), testId, 0, "", "", mainCatId);

                    CommonUtils.log(CommonUtils.LogLevel.e, "json==", answerJson);
                    OkHttpClient client = new OkHttpClient();

                    url = CommonUtils.getDomain1(this) +
                            "/app/exam_prep_app_upgraded/exam_prep.php/" + "SubmitTestJson";

                    FormBody.Builder params = new FormBody.Builder();
                    params.add("uid", uid);
                    // Only "hindi" in any letter case maps to lang_id 2; any other value maps to
                    // 1. A null language also maps to 1.
                    if ("hindi".equalsIgnoreCase(language)) {
                        langId = "2";
                    } else {
                        langId = "1";
                    }
                    params.add("lang_id", langId);
                    params.add("ttakenid", ttakenId);
                    // The JSON is URL-encoded before it is added and FormBody applies form
                    // encoding again, so the server's decoded field still holds URL-encoded text.
                    params.add("json", URLEncoder.encode(answerJson, "utf-8"));
                    params.add("app_type", "mycoach");
                    params.add("client_id", PrefsHelper.getString(getApplicationContext(), "client_id"));
                    params.add("version", CommonUtils.getVersionCode(getApplicationContext())+"");
                    params.add("user_id", PrefsHelper.getString(getApplicationContext(), "user_id"));
                    params.add("platform", "android");
                    params.add("dev", "1");
                    params.add("beta_idd", PrefsHelper.getString(getApplicationContext(), "beta_id"));

                    CommonUtils.log(CommonUtils.LogLevel.e, "json ", URLEncoder.encode(answerJson, "utf-8"));
                    CommonUtils.log(CommonUtils.LogLevel.e, "process_gen", "process_gen_url " + url +
                            " uid= " + uid + " ttakenid= " + ttakenId);


                    FormBody requestparm = params.build();
                    Request request = new Request.Builder().url(url).addHeader("token", CommonUtils.getToken(this, ""))
                            .post(requestparm).build();
                    // A failed request must not reuse the previous test's response
                    responseBody = "";
                    // Any network failure leaves responseBody empty, which handleUploadResponse
                    // turns into an error broadcast.
                    try {
                        Response response = client.newCall(request).execute();
                        TCYClassrooms.tokenKey = "";

                        if (!response.isSuccessful()) {
                            responseBody = response.toString();
                        }
                        responseBody = response.body().string();
                    } catch (Exception e) {
                        TCYClassrooms.tokenKey = "";
                        TCYClassrooms.authToken = "";
                        e.printStackTrace();
                    }
                    // One failed upload is reported and the loop goes on with the next pending
                    // test.
                    handleUploadResponse(responseBody, testId, uid);
                }
            }

        } catch (Exception e) {
            TCYClassrooms.tokenKey = "";
            TCYClassrooms.authToken = "";
            e.printStackTrace();
        }
    }

    /**
     * The status becomes the intent action, so receivers filter on TEST_UPLOADED or
     * TEST_UPLOAD_ERROR; the message extra may be empty.
     */
    public void broadcastStatus(String status,String message){
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("message", message);
        broadcastIntent.setAction(status);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
