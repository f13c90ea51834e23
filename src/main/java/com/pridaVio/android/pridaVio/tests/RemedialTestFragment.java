/*
 * Lists one category's remedial tests and starts or analyses the test on a tapped row. loadTests
 * records the host activity and category, then posts remedial_overall with a 1-based page number.
 * onResponse branches on the request type: list replies fill tests and redraw through showTests,
 * generate replies launch the test. onTakeTestClick chooses by ttakenId, generating a test not yet
 * taken and opening the analysis of one already taken. clickedPosition carries the tapped row from
 * the click to the generate reply.
 */
package com.pridaVio.android.pridaVio.tests;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.RemedialTestsAdapter;
import com.pridaVio.android.pridaVio.analytics.GeneralAnalysisRemedial;
import com.pridaVio.android.pridaVio.classes.RemedialTabList;
import com.pridaVio.android.pridaVio.classes.TestPlatformWebView;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.RemedialTest;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.testplatform.TestInfo;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * One tab of RemedialTabList: the remedial tests of one category (remedial_overall on
 * remedial_test_services.php), with Take Test (remedial_generate, then the test) or Analysis
 * (GeneralAnalysisRemedial) on each row. The model is the one the brief analysis uses for its
 * remedial rows (RemedialTest, its fields named by the reply keys they hold: testName, ttakenId,
 * testId, totalTime, totalQuestions, weakTopics ...).
 */
public class RemedialTestFragment extends Fragment implements ResponseListener, RemedialTestsAdapter.RemedialClickListener {

    RecyclerView testList;
    TextView noItemText;
    List<RemedialTest> tests = new ArrayList<>();
    RemedialTestsAdapter adapter;
    /**
     * Set by loadTests; until then showTests, onResponse and onTakeTestClick do nothing.
     */
    RemedialTabList host;
    String categoryName = "";
    String categoryId = "";
    /** Page index of the list; 0 is the first page (sent as current_page 1). */
    int page;
    /** The row whose test is being generated. */
    int clickedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.remedial_test_fragment, container, false);
        testList = view.findViewById(R.id.remedial_test_list);
        noItemText = view.findViewById(R.id.no_item_text);
        testList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The first tab may be asked to load before its view exists; show what it has.
        showTests();
        return view;
    }

    /**
     * Must be set before loadTests: page 0 replaces the list on reply, any other page appends to
     * it.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Asks the server for the remedial tests of the category shown in this tab.
     */
    public void loadTests(RemedialTabList activity, String categoryName, String categoryId) {
        // Stored before the network check, so a later onCreateView can still draw with this host
        // even if no request was sent.
        this.host = activity;
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        // Offline, only a toast is shown and the list stays as it was.
        if (!NetworkHelper.getInstance(activity).isNetworkAvailable()) {
            CommonUtils.showToast(activity, Constants.networkNotAvailableMessage);
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("action", "remedial_overall");
        builder.add("user_id", PrefsHelper.getString(activity, "user_id"));
        builder.add("category_id", categoryId);
        // The field is 0-based and the server's page 1-based: page 2 is sent as current_page 3.
        builder.add("current_page", "" + (page + 1));
        SubmitFormTask task = new SubmitFormTask(activity,
                CommonUtils.getDomain2(activity) + "/app/common_services/remedial_test_services.php",
                builder, CommonUtils.ApiRequestType.REMEDIAL_OVERALL, this);
        CommonUtils.showLoading(activity, task, "", false, false);
        task.execute();
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType apiRequestType, boolean success) {
        CommonUtils.hideLoading();
        if (host == null)
            return;
        try {
            JSONObject json = new JSONObject(response);
            switch (apiRequestType) {
                case REMEDIAL_OVERALL:
                    // Cleared before the success check, so a failed first page still empties the
                    // list.
                    if (page == 0)
                        tests.clear();
                    if (json.getInt("success") == 1) {
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            // Only test_name is required; every other key has a default, so a row
                            // lacking one is still listed.
                            RemedialTest test = new RemedialTest();
                            test.setTestName(object.getString("test_name"));
                            test.setSubjectId(object.optString("subject_id", ""));
                            test.setTotalQuestions(object.optInt("total_questions", 0));
                            test.setTotalTime(object.optInt("total_time", 0));
                            test.setTestId(object.optString("test_id", ""));
                            // A missing ttakenid becomes "0", which onTakeTestClick reads as not
                            // taken.
                            test.setTtakenId(object.optString("ttakenid", "0"));
                            test.setWeakTopics(object.optString("weak_topics", ""));
                            test.setSectionCount(object.optInt("section_count", 0));
                            // Falls back to this tab's own category name.
                            test.setCategoryName(object.optString("category_name", categoryName));
                            test.setLang(object.optInt("lang", 0));
                            test.setIsMock(object.optInt("isMock", 0));
                            test.setDate(object.optString("date", ""));
                            tests.add(test);
                        }
                        showTests();
                    } else {
                        // showTests sets its default empty text first; the server's message then
                        // replaces it.
                        showTests();
                        if (noItemText != null)
                            noItemText.setText(json.optString("message", "No remedial tests"));
                    }
                    break;
                case REMEDIAL_GENERATE:
                    // A refusal shows the server's message and launches nothing.
                    if (json.getInt("success") == 0) {
                        CommonUtils.showToast(host, json.optString("message"));
                        return;
                    }
                    // The name comes from the tapped row; it is "" when that row is no longer in
                    // the list, for example after a first-page reload shrank it.
                    String testName = clickedPosition >= 0 && clickedPosition < tests.size() ? tests.get(clickedPosition).getTestName() : "";
                    Intent intent;
                    // handle 0 opens the returned html_link in the web player; any other value
                    // opens TestInfo with the test and ttaken ids from this reply, not from the
                    // row.
                    if (json.getInt("handle") == 0) {
                        intent = new Intent(host, TestPlatformWebView.class);
                        intent.putExtra("link", json.getString("html_link"));
                        intent.putExtra("header_text", testName);
                        intent.putExtra("is_header", json.optInt("is_header", 0));
                    } else {
                        // main_cat_id is written to preferences as well as passed as an extra.
                        PrefsHelper.putString(host, "main_cat_id", categoryId);
                        intent = new Intent(host, TestInfo.class);
                        intent.putExtra("btn", "Start");
                        intent.putExtra("test_id", json.getString("test_id"));
                        intent.putExtra("isMock", json.getInt("isMock"));
                        intent.putExtra("lang", json.getInt("lang"));
                        intent.putExtra("ttakenId", json.getString("ttaken_id"));
                        intent.putExtra("test_name", testName);
                        intent.putExtra("main_cat_id", categoryId);
                    }
                    // The list changes once the test is taken: RemedialTabList reloads on return.
                    Constants.refreshRemedialTests = true;
                    host.startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.reportCrash(host, apiRequestType, response, e);
        }
    }

    /**
     * A new adapter is built on each call, replacing list and click listener together; both the
     * view and the host must exist.
     */
    private void showTests() {
        if (testList == null || host == null)
            return;
        adapter = new RemedialTestsAdapter(host, tests, 0);
        adapter.setOnRemedialClickListener(this);
        testList.setAdapter(adapter);
        // The empty text shows only for an empty list, and its default text is reset each time.
        noItemText.setVisibility(tests.isEmpty() ? View.VISIBLE : View.GONE);
        if (tests.isEmpty())
            noItemText.setText("No remedial tests");
    }

    @Override
    public void onTakeTestClick(View view, int position) {
        // Positions outside the list and a missing host are ignored.
        if (position < 0 || position >= tests.size() || host == null)
            return;
        RemedialTest test = tests.get(position);
        // A ttakenId of "" or "0" means not taken, so the test is generated; any other value opens
        // the analysis of that attempt.
        if (test.getTtakenId().equalsIgnoreCase("") || test.getTtakenId().equalsIgnoreCase("0")) {
            if (!NetworkHelper.getInstance(host).isNetworkAvailable()) {
                CommonUtils.showToast(host, Constants.networkNotAvailableMessage);
                return;
            }
            // Remembered for the generate reply, which reads this row's test name.
            clickedPosition = position;
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("action", "remedial_generate");
            builder.add("user_id", PrefsHelper.getString(host, "user_id"));
            builder.add("category_id", categoryId);
            builder.add("subject_id", test.getSubjectId());
            builder.add("type", "1");
            builder.add("ttakenid", test.getTtakenId());
            builder.add("test_id", test.getTestId());
            SubmitFormTask task = new SubmitFormTask(host,
                    CommonUtils.getDomain2(host) + "/app/common_services/remedial_test_services.php",
                    builder, CommonUtils.ApiRequestType.REMEDIAL_GENERATE, this);
            CommonUtils.showLoading(host, task, "", false, false);
            task.execute();
        } else {
            // Everything the analysis needs comes from the row, with no_entry_in_database set to
            // true.
            Intent intent = new Intent(host, GeneralAnalysisRemedial.class);
            intent.putExtra("show_sectional_analysis", test.getSectionCount() > 1);
            intent.putExtra("main_cat_name", test.getCategoryName());
            intent.putExtra("main_cat_id", categoryId);
            intent.putExtra("boolFlag", false);
            intent.putExtra("testattempted", "");
            intent.putExtra("no_entry_in_database", true);
            intent.putExtra("test_name", test.getTestName());
            intent.putExtra("date", test.getDate());
            intent.putExtra("ttakenId", test.getTtakenId());
            intent.putExtra("isMock", test.getIsMock());
            intent.putExtra("lang", test.getLang());
            intent.putExtra("test_id", test.getTestId());
            host.startActivity(intent);
        }
    }

    /**
     * Tapping a row's weak topics does nothing here.
     */
    @Override
    public void onWeakTopicsClick(View view, int position) {
    }
}
