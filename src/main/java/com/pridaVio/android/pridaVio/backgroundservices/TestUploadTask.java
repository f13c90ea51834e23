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

import e.b0;
import e.q;
import e.w;
import e.z;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task that uploads every locally stored test for the current user whose DTflag is not
 * 'Y', then clears local rows once the server accepts it. The response text becomes the result
 * handed to onPostExecute.
 */
public class TestUploadTask extends AsyncTask<String, Integer, String> {
    ClassroomDatabase db;
    protected Context appContext;
    protected String message = "";
    String jsonResult, jsonMainCatId, langId, testId, takenId, language, mainCatId, uploadResponse;
    private q.a_2 formBuilder;

    public TestUploadTask(Context c) {
        appContext = c;
    }

    private boolean started = false;

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {
        return uploadTests();
    }

    @Override
    protected void onPostExecute(String result) {
        CommonUtils.log(CommonUtils.LogLevel.INFO, "result", "submit test json result= " + result + " testid= " + testId);
        // db is assigned only inside uploadTests, so it stays null when the background work threw
        // before that point. In that case the result is only logged and no broadcast is sent.
        if (db != null && db.isDatabaseOpen()) {

            try {

                // testId still holds the last id the upload loop handled, so the rows cleared
                // below belong to that test only. A missing "success" key throws JSONException and
                // ends in the error broadcast.
                JSONObject jObject = new JSONObject(result);

                CommonUtils.log(CommonUtils.LogLevel.INFO, "resultSANDEEP", "result= " + result + " testid= " + testId);
                // Either success == 1 or update_entry == 1 counts as accepted. The local copy is
                // then removed and TEST_UPLOADED is broadcast.
                if (jObject.getInt("success") == 1 || (jObject.has("update_entry") && jObject.getInt("update_entry") == 1)) {
                    ContentValues cv = new ContentValues();
                    // Rows are marked 'Y' before they are deleted. If a delete fails, the marked
                    // rows still drop out of the "DTflag not like 'Y'" selection in uploadTests
                    // and are not sent again.
                    cv.put("DTflag", "Y");
                    db.updateRows("test_info", cv, "test_id = '" + testId + "'", null);
                    db.updateRows("test_details", cv, "test_id = '" + testId + "'", null);

                    db.delete("test_details", "test_id = '" + testId + "'", null);
                    db.delete("test_info", "test_id = '" + testId + "'", null);
                    // The resume and not-visited tables are cleared per user as well as per test,
                    // so another user's progress on the same test id is kept.
                    db.delete("resume_question", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'", null);
                    db.delete("resume_test", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'", null);
                    db.delete("question_not_visited", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'", null);

                    broadcastStatus("TEST_UPLOADED", "");
                } else if (jObject.getInt("success") == 0 && jObject.getInt("update_entry") == 1) {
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
                    broadcastStatus("TEST_UPLOAD_ERROR", CommonUtils.getErrorMessage(result));
                }

            } catch (JSONException e) {
                TCYClassrooms.f = "";
                e.printStackTrace();
                broadcastStatus("TEST_UPLOAD_ERROR", "Something went wrong.");
            } catch (Exception e) {
                TCYClassrooms.f = "";
                e.printStackTrace();
                broadcastStatus("TEST_UPLOAD_ERROR", "Something went wrong.");
            }
        } else {
            CommonUtils.log(CommonUtils.LogLevel.INFO, "Background Service", "Error");
        }
    }

    /**
     * The status string is used as the intent action, so receivers must register for the exact
     * strings used here, such as TEST_UPLOADED.
     */
    public void broadcastStatus(String status, String message) {
        Intent intent = new Intent();
        intent.setAction(status);
        intent.putExtra("message", message);
        appContext.sendBroadcast(intent);
    }

    public String uploadTests() {
        try {
            db = CommonUtils.getDatabase(appContext);

            // This logged count matches only DTflag 'N'. The selection below uses "not like 'Y'",
            // so it also picks up rows with any other flag.
            CommonUtils.log(CommonUtils.LogLevel.INFO, "Background service", "Background service class " + PrefsHelper.getString(appContext, "user_id") + "" + db.getRowCount("test_info", "DTflag like 'N' AND user_id like '" + PrefsHelper.getString(appContext, "user_id") + "'"));
            String commaSeparatedUserId = PrefsHelper.getString(appContext, "user_id");
            if (db.getRowCount("test_info", "DTflag not like 'Y' AND user_id like '" + PrefsHelper.getString(appContext, "user_id") + "'") > 0) {
                // Test ids come back sorted by the id column, so tests are uploaded in their
                // stored order.
                String[] testArrId = db.getColumnStrings(false, "test_info", "test_id", "DTflag not like 'Y' AND user_id like '" + PrefsHelper.getString(appContext, "user_id") + "'", "id");

                for (int j = 0; j < testArrId.length; j++) {

                    // testId, takenId and uploadResponse are fields that each pass overwrites.
                    // Only the values from the last test reach onPostExecute.
                    testId = testArrId[j];

                    takenId = db.getFirstValue("test_info", "ttakenId", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'");

                    mainCatId = db.getFirstValue("test_json", "main_cat_id", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'");
                    language = db.getFirstValue("test_info", "language", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'");

                    jsonMainCatId = db.getFirstValue("test_json", "main_cat_id", "test_id like '" + testId + "' AND user_id = '" + PrefsHelper.getString(appContext, "user_id") + "'");
                    jsonResult = CommonUtils.buildTestResultJson(appContext, testId, 0, "", "", jsonMainCatId);
                    CommonUtils.log(CommonUtils.LogLevel.INFO, "json result=  ", "" + jsonResult);
                    CommonUtils.log(CommonUtils.LogLevel.INFO, "URLEncoder result=  ", "" + URLEncoder.encode(jsonResult, "utf-8"));
                    String url = CommonUtils.getDomain1(appContext) + "/app/exam_prep_app_upgraded/exam_prep.php/SubmitTestJson";

                    formBuilder = new q.a_2();
                    CommonUtils.log(CommonUtils.LogLevel.INFO, "userId=  ", commaSeparatedUserId + " ttakenid " + takenId);
                    formBuilder.a("uid", commaSeparatedUserId);
                    // A null language throws here. The outer catch then stops the whole loop, so
                    // later tests wait for the next run.
                    if (language.equalsIgnoreCase("hindi"))
                        langId = "2";
                    else
                        langId = "1";
                    formBuilder.a("lang_id", langId);
                    formBuilder.a("ttakenid", takenId);
                    // The JSON is URL-encoded by hand before being added as a form field.
                    formBuilder.a("json", URLEncoder.encode(jsonResult, "utf-8"));
                    formBuilder.a("platform", "android");
                    formBuilder.a("version", CommonUtils.getVersionCode(appContext) + "");
                    formBuilder.a("dev", "1");
                    formBuilder.a("user_idd", PrefsHelper.getString(appContext, "user_id"));
                    formBuilder.a("beta_idd", PrefsHelper.getString(appContext, "user_id"));
                    TCYClassrooms.f = "";
                    TCYClassrooms.e = "";
                    CommonUtils.log(CommonUtils.LogLevel.INFO, "process_gen", "process_gen_url" + url + " uid= " + commaSeparatedUserId + " ttakenid= " + takenId + " json= " + URLEncoder.encode(jsonResult, "utf-8"));
                    w client = new w();

                    // Without a network this test is skipped, but the loop still goes on to the
                    // next id.
                    if (NetworkHelper.getInstance(appContext).isNetworkAvailable()) {
                        q requestBody = formBuilder.b();

                        z request = new z.a_2()
                                .h(url)
                                .a("token", CommonUtils.getToken(appContext, ""))
                                .f(requestBody)
                                .b();

                        try {
                            b0 response = client.w(request).h();

                            if (response.i()) {
                                uploadResponse = response.a().h();
                            } else {
                                // A non-success HTTP reply leaves uploadResponse unchanged, so an
                                // earlier test's response may still be returned.
                                broadcastStatus("TEST_UPLOAD_ERROR", "");
                            }
                        } catch (Exception e) {
                            // A failed request affects only this test. The loop continues with the
                            // next id.
                            e.printStackTrace();
                        }
                    } else {
                        CommonUtils.log(CommonUtils.LogLevel.INFO, "Background service  ", "No Internet Background else");
                    }
                }
            } else {
                CommonUtils.log(CommonUtils.LogLevel.INFO, "Background service  ", "Background else");
            }
        } catch (Exception e) {
            CommonUtils.log(CommonUtils.LogLevel.INFO, "Background service  ", "Exception " + e);
            e.printStackTrace();
        }
        // This returns null when no test was pending or no request succeeded.
        return uploadResponse;
    }
}
