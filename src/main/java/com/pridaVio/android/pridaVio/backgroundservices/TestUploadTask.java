/*
 * Uploads the tests pending for the user stored under the user_id preference, then clears the
 * local copies the server accepts. doInBackground runs uploadTests, which reads pending test ids
 * from test_info, builds a result JSON for each, and posts it as a form with a token header, one
 * test at a time. Responses for every test except the last are checked and cleared inside the
 * loop. The last test's response is returned and handled on the main thread by onPostExecute,
 * which reuses the db and testId fields. Outcomes are reported as broadcasts whose action is the
 * status name.
 */
package com.pridaVio.android.pridaVio.backgroundservices;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.pridaVio.android.pridaVio.TCYClassrooms;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * uploadTests writes the fields on the background thread and onPostExecute reads them afterwards,
 * so one instance serves one run; AsyncTask itself throws if an instance is executed twice.
 */
public class TestUploadTask extends AsyncTask<String, Integer, String> {
    ClassroomDatabase db;
    protected Context appContext;
    protected String message = "";
    /**
     * testId keeps the id of the last test processed, which is the test the returned response
     * belongs to.
     */
    String jsonResult, jsonMainCatId, langId, testId, takenId, language, mainCatId, uploadResponse;
    private FormBody.Builder formBuilder;

    public TestUploadTask(Context c) {
        appContext = c;
    }

    private boolean started = false;

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {
        // Runs on a worker thread; the returned string goes to onPostExecute and is either the
        // last pending test's response body or null.
        return uploadTests();
    }

    @Override
    protected void onPostExecute(String result) {
        CommonUtils.log(CommonUtils.LogLevel.i, "result", "submit test json result= " + result + " testid= " + testId);
        // db is assigned only inside uploadTests, so it stays null when the background work threw
        // before that point. In that case, or when no reply came for the last test, the result is
        // only logged and no broadcast is sent.
        if (result != null && db != null && db.isDatabaseOpen()) {

            try {

                // A body that is not JSON or has no success key throws here. {"success":0} without
                // update_entry also throws: the first condition is false, then
                // getInt("update_entry") in the second throws. Both cases end in the generic error
                // broadcast.
                JSONObject jObject = new JSONObject(result);

                CommonUtils.log(CommonUtils.LogLevel.i, "resultSANDEEP", "result= " + result + " testid= " + testId);
                // success == 1, or update_entry == 1 with any success other than 0, counts as
                // accepted. The local copy is then removed and TEST_UPLOADED is broadcast.
                if (jObject.getInt("success") == 1 || (jObject.has("update_entry") && jObject.getInt("update_entry") == 1 && jObject.getInt("success") != 0)) {
                    // Rows are marked DTflag Y, which excludes them from the pending query in
                    // uploadTests, and then deleted along with the user's resume and not-visited
                    // rows for this test.
                    ContentValues cv = new ContentValues();
                    cv.put("DTflag", "Y");
                    db.updateRows("test_info", cv, "test_id = '" + testId + "'", null);
                    db.updateRows("test_details", cv, "test_id = '" + testId + "'", null);

                    db.delete("test_details", "test_id = '" + testId + "'", null);
                    db.delete("test_info", "test_id = '" + testId + "'", null);
                    db.delete("resume_question", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'", null);
                    db.delete("resume_test", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'", null);
                    db.delete("question_not_visited", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'", null);

                    broadcastStatus("TEST_UPLOADED", "");
                } else if (jObject.getInt("success") == 0 && jObject.getInt("update_entry") == 1) {
                    // Here success is 0 and update_entry is 1, so the server already holds this
                    // test. The local copy is removed the same way, but the broadcast carries the
                    // server's text, and getString("message") throws if that key is absent.
                    ContentValues cv = new ContentValues();
                    cv.put("DTflag", "Y");
                    db.updateRows("test_info", cv, "test_id = '" + testId + "'", null);
                    db.updateRows("test_details", cv, "test_id = '" + testId + "'", null);

                    db.delete("test_details", "test_id = '" + testId + "'", null);
                    db.delete("test_info", "test_id = '" + testId + "'", null);
                    db.delete("resume_question", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'", null);
                    db.delete("resume_test", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'", null);
                    db.delete("question_not_visited", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'", null);

                    broadcastStatus("TEST_ALREADY_UPLOADED", jObject.getString("message"));
                } else {
                    // Any other parsed reply lands here, e.g. {"success":2} or
                    // {"success":0,"update_entry":0}.
                    broadcastStatus("TEST_UPLOAD_ERROR", CommonUtils.getErrorMessage(result));
                }

            } catch (JSONException e) {
                // Any failure while handling the reply clears the static backend token before the
                // error broadcast.
                TCYClassrooms.token2backend = "";
                e.printStackTrace();
                broadcastStatus("TEST_UPLOAD_ERROR", "Something went wrong.");
            } catch (Exception e) {
                TCYClassrooms.token2backend = "";
                e.printStackTrace();
                broadcastStatus("TEST_UPLOAD_ERROR", "Something went wrong.");
            }
        } else {
            CommonUtils.log(CommonUtils.LogLevel.i, "Background Service", "Error");
        }
    }

    /**
     * Sends an implicit broadcast whose action is the status string, with the text under the
     * "message" extra, so a receiver must filter on names such as TEST_UPLOADED or
     * TEST_UPLOAD_ERROR.
     */
    public void broadcastStatus(String status, String message) {
        Intent intent = new Intent();
        intent.setAction(status);
        intent.putExtra("message", message);
        appContext.sendBroadcast(intent);
    }

    /**
     * Does the same cleanup as the first two branches of onPostExecute, but with bound selection
     * arguments. It needs db to be set, and the loop calls it only for tests before the last.
     */
    private void clearUploadedTest(String id) {
        String[] testArgs = {id};
        String[] userArgs = {id, PrefsHelper.getString(appContext, "user_id")};
        ContentValues cv = new ContentValues();
        cv.put("DTflag", "Y");
        db.updateRows("test_info", cv, "test_id = ?", testArgs);
        db.updateRows("test_details", cv, "test_id = ?", testArgs);
        db.delete("test_details", "test_id = ?", testArgs);
        db.delete("test_info", "test_id = ?", testArgs);
        db.delete("resume_question", "test_id like ? AND user_id = ?", userArgs);
        db.delete("resume_test", "test_id like ? AND user_id = ?", userArgs);
        db.delete("question_not_visited", "test_id like ? AND user_id = ?", userArgs);
    }

    public String uploadTests() {
        try {
            db = CommonUtils.getDatabase(appContext);

            CommonUtils.log(CommonUtils.LogLevel.i, "Background service", "Background service class " + PrefsHelper.getString(appContext, "user_id") + "" + db.getRowCount("test_info", "DTflag like 'N' AND user_id like '" + PrefsHelper.getString(appContext, "user_id") + "'"));
            String commaSeparatedUserId = PrefsHelper.getString(appContext, "user_id");
            // A pending test is one whose DTflag is not Y for the current user; with none pending,
            // the method logs and returns null.
            if (db.getRowCount("test_info", "DTflag not like 'Y' AND user_id like '" + PrefsHelper.getString(appContext, "user_id") + "'") > 0) {
                // Ids are fetched in one call, so the loop length is fixed before any test is
                // cleared.
                String[] testArrId = db.getColumnStrings(false, "test_info", "test_id", "DTflag not like 'Y' AND user_id like '" + PrefsHelper.getString(appContext, "user_id") + "'", "id");

                for (int j = 0; j < testArrId.length; j++) {

                    testId = testArrId[j];
                    // Reset for each test so that a test skipped offline or a failed request
                    // leaves null, and only the last test's outcome reaches onPostExecute.
                    uploadResponse = null;

                    takenId = db.getFirstValue("test_info", "ttakenId", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'");

                    // mainCatId and jsonMainCatId come from the same query; jsonMainCatId is the
                    // value passed to buildTestResultJson.
                    mainCatId = db.getFirstValue("test_json", "main_cat_id", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'");
                    language = db.getFirstValue("test_info", "language", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'");

                    jsonMainCatId = db.getFirstValue("test_json", "main_cat_id", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'");
                    jsonResult = CommonUtils.buildTestResultJson(appContext, testId, 0, "", "", jsonMainCatId);
                    CommonUtils.log(CommonUtils.LogLevel.i, "json result=  ", "" + jsonResult);
                    CommonUtils.log(CommonUtils.LogLevel.i, "URLEncoder result=  ", "" + URLEncoder.encode(jsonResult, "utf-8"));
                    String url = CommonUtils.getDomain1(appContext) + "/app/exam_prep_app_upgraded/exam_prep.php/SubmitTestJson";

                    // A fresh builder for each test keeps the previous test's fields out of this
                    // request.
                    formBuilder = new FormBody.Builder();
                    CommonUtils.log(CommonUtils.LogLevel.i, "userId=  ", commaSeparatedUserId + " ttakenid " + takenId);
                    formBuilder.add("uid", commaSeparatedUserId);
                    // Only "hindi" in any letter case maps to lang_id 2; any other value, null
                    // included, maps to 1.
                    if ("hindi".equalsIgnoreCase(language))
                        langId = "2";
                    else
                        langId = "1";
                    formBuilder.add("lang_id", langId);
                    formBuilder.add("ttakenid", takenId);
                    // The JSON is URL-encoded here and FormBody encodes form values again, so
                    // after form decoding the server gets percent-encoded JSON text; a space in
                    // the JSON arrives as "+".
                    formBuilder.add("json", URLEncoder.encode(jsonResult, "utf-8"));
                    formBuilder.add("platform", "android");
                    formBuilder.add("version", CommonUtils.getVersionCode(appContext) + "");
                    formBuilder.add("dev", "1");
                    formBuilder.add("user_idd", PrefsHelper.getString(appContext, "user_id"));
                    formBuilder.add("beta_idd", PrefsHelper.getString(appContext, "user_id"));
                    // Both static tokens are cleared before every request, ahead of getToken
                    // supplying the header value.
                    TCYClassrooms.token2backend = "";
                    TCYClassrooms.token = "";
                    CommonUtils.log(CommonUtils.LogLevel.i, "process_gen", "process_gen_url" + url + " uid= " + commaSeparatedUserId + " ttakenid= " + takenId + " json= " + URLEncoder.encode(jsonResult, "utf-8"));
                    OkHttpClient client = new OkHttpClient();

                    // With no network the test is skipped and stays pending for a later run.
                    if (NetworkHelper.getInstance(appContext).isNetworkAvailable()) {
                        FormBody requestBody = formBuilder.build();

                        Request request = new Request.Builder()
                                .url(url)
                                .addHeader("token", CommonUtils.getToken(appContext, ""))
                                .post(requestBody)
                                .build();

                        try {
                            // A blocking call, which is allowed because this runs on the
                            // background thread.
                            Response response = client.newCall(request).execute();

                            if (response.isSuccessful()) {
                                uploadResponse = response.body().string();
                                // Earlier tests are judged here because only the last response is
                                // returned. Unlike onPostExecute, update_entry 1 clears a test
                                // even when success is 0, and no broadcast is sent. Example: with
                                // three pending tests, j = 0 and 1 are cleared here and j = 2 goes
                                // to onPostExecute.
                                if (j < testArrId.length - 1) {
                                    JSONObject jObject = new JSONObject(uploadResponse);
                                    if (jObject.getInt("success") == 1 || (jObject.has("update_entry") && jObject.getInt("update_entry") == 1))
                                        clearUploadedTest(testId);
                                }
                            } else {
                                // A non-success HTTP reply leaves uploadResponse null for this
                                // test.
                                response.close();
                                broadcastStatus("TEST_UPLOAD_ERROR", "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonUtils.log(CommonUtils.LogLevel.i, "Background service  ", "No Internet Background else");
                    }
                }
            } else {
                CommonUtils.log(CommonUtils.LogLevel.i, "Background service  ", "Background else");
            }
        } catch (Exception e) {
            // A failure before or during the loop ends the whole run, and what uploadResponse held
            // at that point is returned.
            CommonUtils.log(CommonUtils.LogLevel.i, "Background service  ", "Exception " + e);
            e.printStackTrace();
        }
        // This returns null when no test was pending or the last test's request did not succeed.
        return uploadResponse;
    }
}
