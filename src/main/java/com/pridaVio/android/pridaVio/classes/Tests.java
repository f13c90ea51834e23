/*
 * Shows the list of tests for the category, level and sub-category passed in the launching intent.
 * Every onResume clears the adapter's static test list and calls loadTests, which starts a
 * SubmitFormTask to the test_list endpoint. The reply comes back through onResponse into
 * parseTestList, which builds one TestItem per JSON entry and appends it to the adapter. An
 * unattempted test counts as started when the local test_json table holds rows for that test and
 * user. Offline, the list stays on screen if it has entries; otherwise a tappable no-network image
 * replaces it and retries the load.
 */
package com.pridaVio.android.pridaVio.classes;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.TCYClassrooms;
import com.pridaVio.android.pridaVio.adapter.TestListAdapter2;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.TestItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tests extends AppCompatActivity implements ResponseListener, View.OnClickListener {
    /**
     * Local database handle from CommonUtils.getDatabase; parseTestList queries it to find tests
     * with locally saved progress.
     */
    ClassroomDatabase dbHelper;
    ImageView noNetworkView;
    public RelativeLayout testsPage;
    TextView noTestsText;
    /**
     * testObject and currentTest are scratch slots reused by each pass of the parsing loop, so
     * after a parse they hold the last entry.
     */
    JSONObject testObject;
    TestItem currentTest = null;
    /**
     * Most recent test_list array from the server, replaced on every successful parse.
     */
    JSONArray testListJson;
    ProgressBar loadMoreProgress;
    TestListAdapter2 adapter;
    RecyclerView testList;

    private void loadTests() {
        // The request carries the user id from preferences plus the category, exam level,
        // sub-category and product ids from the launching intent; a missing string extra is passed
        // on as null.
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("user_id", PrefsHelper.getString(this, "user_id"));
        builder.add("category_id", getIntent().getStringExtra("category_id"));
        builder.add("exam_level_id", getIntent().getStringExtra("exam_level_id"));
        builder.add("sub_cat_id", getIntent().getStringExtra("sub_cat_id"));
        // The challenge flag is sent as the text "true" or "false", and defaults to false when the
        // intent has no such extra.
        builder.add("ischallenge", "" + getIntent().getBooleanExtra("ischallenge", false));
        builder.add("prod_id", getIntent().getStringExtra("product_id"));

        // The task is started only with a connection; its loading dialog is hidden again at the
        // start of onResponse.
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            SubmitFormTask testListTask = new SubmitFormTask(this,
                    CommonUtils.getDomain1(this) + "/app/exam_prep_app_upgraded/exam_prep.php/test_list",
                    builder, CommonUtils.ApiRequestType.TEST_LIST, this);
            noNetworkView.setVisibility(View.GONE);
            testList.setVisibility(View.VISIBLE);
            CommonUtils.showLoading(this, testListTask,"Loading..",false,false);
            testListTask.execute();
        } else {
            // Without a connection, a list that still has entries stays in place and only a
            // snackbar appears; an empty list is swapped for the no-network image, whose tap calls
            // loadTests again through onClick.
            if (TestListAdapter2.testList.size() > 0) {
                CommonUtils.showNoInternetSnackbar(testsPage);
            } else {
                noNetworkView.setVisibility(View.VISIBLE);
                testList.setVisibility(View.GONE);
                noTestsText.setVisibility(View.GONE);
            }
        }
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Parses a test_list reply: success 0 shows the server's HTML message in place of the list,
     * and any other value clears the adapter's static list and appends one TestItem per array
     * entry.
     */
    private void parseTestList(String testsHtml, CommonUtils.ApiRequestType requestType) {
        try {
            JSONObject json = new JSONObject(testsHtml);

            // A missing success key throws JSONException, which is reported below together with
            // the raw response.
            int success = json.getInt("success");

            if (success == 0) {
                noTestsText.setText(Html.fromHtml(json.getString("message")));
                testList.setVisibility(View.GONE);
                noTestsText.setVisibility(View.VISIBLE);
            } else {
                testListJson = json.getJSONArray("test_list");
                testList.setVisibility(View.VISIBLE);
                noTestsText.setVisibility(View.GONE);
                // Clearing first stops a repeated reply from duplicating entries, because the list
                // is a static field of TestListAdapter2 and outlives this activity instance.
                TestListAdapter2.testList.clear();

                for (int i = 0; i < testListJson.length(); i++) {
                    currentTest = new TestItem();
                    testObject = testListJson.getJSONObject(i);
                    // Keys checked with has() are optional and fall back to defaults. The others
                    // are required, and a missing one throws JSONException, ending the loop with
                    // the entries added so far left in the adapter.
                    if (testObject.has("test_taken_id")) currentTest.setTestTakenId(testObject.getString("test_taken_id"));
                    currentTest.setId(testObject.getString("id"));
                    currentTest.setTestType((testObject.has("test_type")) ? testObject.getString("test_type") : "");
                    currentTest.setQuestionIds(testObject.getString("q_ids"));
                    currentTest.setName(testObject.getString("name"));
                    currentTest.setUnlocked(testObject.getInt("unlocked"));
                    currentTest.setTotalTime(testObject.getInt("total_time"));
                    currentTest.setIsMock(testObject.getInt("isMock"));
                    currentTest.setLang(testObject.getInt("lang"));
                    currentTest.setDate(testObject.getString("date"));
                    currentTest.setSectionCount(testObject.getInt("section_cnt"));
                    currentTest.setPlayAsChallenge(testObject.getInt("play_as_challange"));
                    currentTest.setSelected(false);
                    currentTest.setDownloading(false);
                    currentTest.setOfflineOnline(testObject.getString("offline_online"));
                    // offline_online equal to "1" gives the test an empty link and a Take Test
                    // button; any other value requires the link key and gives a Download button.
                    if (testObject.getString("offline_online").equals("1")) {
                        currentTest.setLink("");
                        currentTest.setButtonText("Take Test");
                    } else {
                        currentTest.setLink(testObject.getString("link"));
                        currentTest.setButtonText("Download");
                    }
                    currentTest.setDownloadProgress(0);
                    if (testObject.has("challenge_id")) currentTest.setChallengeId(testObject.getString("challenge_id"));
                    currentTest.setAttempted(testObject.getInt("attempted"));
                    currentTest.setNumQuestions(testObject.getInt("num_ques"));
                    currentTest.setHandle(testObject.getInt("handle"));
                    currentTest.setIsHeader((testObject.has("is_header")) ? testObject.getInt("is_header"): 0);
                    currentTest.setAnalysisLink((testObject.has("analysis_link")) ? testObject.getString("analysis_link") : "");

                    // attempted 1 means started and not in progress. Otherwise the test counts as
                    // started only when test_json has at least one row for this test id and the
                    // current user.
                    if (testObject.getInt("attempted") == 1) {
                        currentTest.setStarted(true);
                        currentTest.setInProgress(false);
                    } else {
                        currentTest.setStarted(false);
                        // Both values go through escapeSql because they sit inside quoted
                        // literals; for example, id 42 and user 7 give test_id = '42' AND user_id
                        // = '7'.
                        String whereClause = "test_id = '" + escapeSql(testObject.getString("id")) + "' AND user_id = '" + escapeSql(PrefsHelper.getString(this, "user_id")) + "'";
                        if (dbHelper.getRowCount("test_json", whereClause) > 0) {
                            currentTest.setStarted(true);
                        } else {
                            currentTest.setInProgress(false);
                        }
                    }
                    adapter.addTest(currentTest);
                }
            }
        } catch (JSONException e) {
            // JSON errors are reported with the request type and raw reply; any other exception is
            // only printed, so the screen keeps whatever was added before it.
            e.printStackTrace();
            CommonUtils.reportCrash(this, requestType, testsHtml, e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestType, boolean success) {
        // Only TEST_LIST is handled. The loading dialog is dismissed first whatever the outcome,
        // and the success flag is not read.
        CommonUtils.hideLoading();

        switch (requestType) {
            case TEST_LIST:
                // An empty body gets a generic error text instead of being parsed, since new
                // JSONObject throws on empty input.
                if (response.isEmpty()) {
                    noTestsText.setVisibility(View.VISIBLE);
                    noTestsText.setText("Something went wrong. Please try later");
                    testList.setVisibility(View.GONE);
                } else {
                    parseTestList(response, requestType);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the adapter reports a download in progress, leaving the screen also calls
        // cancelDownload; the slide animation is applied in both cases.
        if (adapter != null && adapter.downloading) {
            super.onBackPressed();
            adapter.cancelDownload();
        } else {
            super.onBackPressed();
        }
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Only the no-network image uses this listener; tapping it retries the load.
        if (v.getId() == noNetworkView.getId()) {
            loadTests();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared Constants.testScreenFlag each time this screen is created.
        Constants.testScreenFlag = false;
        setContentView(R.layout.tests_under_subtopics);
        testsPage = (RelativeLayout) findViewById(R.id.tests_page);

        Toolbar toolbar = (Toolbar) findViewById(R.id.actionbar_header);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            return;
        }
        dbHelper = CommonUtils.getDatabase(this);
        loadMoreProgress = (ProgressBar) findViewById(R.id.load_more_data);
        loadMoreProgress.setVisibility(View.GONE);
        noNetworkView = (ImageView) findViewById(R.id.no_network);
        noNetworkView.setOnClickListener(this);

        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.title_color));
        // The back arrow is tinted white with SRC_ATOP before it becomes the up indicator; this
        // step is skipped if the drawable cannot be loaded.
        Drawable upArrow = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        if (upArrow != null) {
            upArrow.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

        testList = (RecyclerView) findViewById(R.id.testlists);
        noTestsText = (TextView) findViewById(R.id.no_tests);
        // The toolbar title comes from the test_name extra.
        setTitle(getIntent().getStringExtra("test_name"));
        // The adapter is created empty here and is filled only after onResume calls loadTests.
        adapter = new TestListAdapter2(this);
        testList.setAdapter(adapter);
        testList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menuwithhome, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_home:
                Intent intent = new Intent(this, B2bDashboard.class);
                // CLEAR_TOP with NEW_TASK removes activities stacked above an existing
                // B2bDashboard in the task instead of placing another copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
        }
        // Every item, including the two handled above, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCYClassrooms.getInstance().trackScreenView("Exam Level Subcats Fragment");
        // Each return to the foreground clears the static list and reloads it from the server, so
        // attempted and started states are fetched again.
        if (adapter != null) {
            TestListAdapter2.testList.clear();
        }
        loadTests();
    }
}
