/*
 * Shows a user's past test attempts, fetched a page at a time from one of two services, and marks
 * which attempts already have a PDF report on disk. onCreateView builds the views, works out the
 * report folder and calls loadTests with the stored action. The parent can also call loadTests and
 * setCurrentPage directly. onResponse appends parsed items to tests and the adapter, and the
 * scroll listener asks for the next page while currentPage is below totalPages. The listener and
 * onResponse share canLoadMore and currentPage, and onResponse restores both when a page fails.
 */
package com.pridaVio.android.pridaVio.tests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.TCYClassrooms;
import com.pridaVio.android.pridaVio.adapter.TestHistoryAdapter;
import com.pridaVio.android.pridaVio.customViews.DividerDecoration;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.TestHistoryItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestHistoryFragment extends Fragment implements ResponseListener, View.OnClickListener {

    View rootView;
    TextView noItemText;
    ImageView noNetworkImage;
    RecyclerView recyclerView;
    Toolbar toolbar;
    String action;
    File reportFile;
    String reportDir;
    /**
     * Items in server order, added together with the adapter. Its size decides between the
     * full-screen no-network image (when empty) and a snackbar (when not).
     */
    ArrayList<TestHistoryItem> tests = new ArrayList<>();
    TestHistoryAdapter adapter;
    LinearLayoutManager layoutManager;
    Boolean loading = false;
    int firstVisibleItem = 0;
    int totalItemCount = 0;
    int visibleItemCount = 0;
    /**
     * Reused for each item while parsing, so it ends up holding the last item parsed.
     */
    TestHistoryItem currentTest;
    boolean canLoadMore = true;
    int currentPage = 1;
    /**
     * Starts at 0, so no scroll paging happens until a reply gives the real page count.
     */
    int totalPages = 0;
    RelativeLayout parentLayout;
    private String serviceUrl;

    /**
     * Paging only moves forward. canLoadMore is cleared before the next request so that further
     * scroll events cannot start a second one; a TEST_HISTORY response sets it back to true, and a
     * failed one also returns currentPage to the last loaded page.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {

                // firstVisibleItem receives the attached child count and visibleItemCount the
                // first visible position. When their sum reaches the item count, the list end is
                // on screen; for example 8 rows from position 12 of 20 gives 8 + 12 >= 20.
                firstVisibleItem = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                // While offline, every downward scroll event shows the connectivity snackbar and
                // no page is requested.
                if (!NetworkHelper.getInstance(getActivity()).isNetworkAvailable()) {
                    CommonUtils.showSnackbar(parentLayout, getString(R.string.error_connectivity_details));
                } else {

                    if (canLoadMore) {
                        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                            canLoadMore = false;
                            if (currentPage < totalPages) {
                                currentPage++;
                                loadTests(getActivity(), action);
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestTypeFlag, boolean success) {

        // Dismisses the dialog that loadTests shows for every page.
        CommonUtils.hideLoading();


        switch (requestTypeFlag) {


            case TEST_HISTORY:
                // Shows the parent again after loadTests hid it for a first-page request.
                parentLayout.setVisibility(View.VISIBLE);
                // A successful response is parsed even when the device is offline.
                if (success || CommonUtils.isNetworkAvailable(getActivity())) {
                    if (!response.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);


                            if (jsonObject.getInt("success") != 0) {

                                // The server's page number replaces the local one. A page-1 reply
                                // also empties tests and the adapter, so a reload does not append
                                // to old rows.
                                currentPage = jsonObject.getInt("current_page");

                                if (currentPage == 1) {
                                    tests.clear();
                                    adapter.clearItems();
                                }
                                totalPages = jsonObject.getInt("total_pages");

                                JSONArray jsonArray = jsonObject.getJSONArray("test_history");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    currentTest = new TestHistoryItem();
                                    currentTest.setTestName(jsonObject1.getString("test_name"));
                                    currentTest.setTestId(jsonObject1.getString("testId"));
                                    currentTest.setScore(jsonObject1.getString("score"));
                                    currentTest.setMaxScore(jsonObject1.getString("max_score"));
                                    currentTest.setTestTaken(jsonObject1.getString("test_taken"));
                                    currentTest.setAddedDate(jsonObject1.getString("added_date"));
                                    currentTest.setCategoryId(jsonObject1.getString("category_id"));
                                    currentTest.setHandle(jsonObject1.getInt("handle"));
                                    // analysis_link, is_header and lang may be absent: the first
                                    // two fall back to "" and 0, and lang is left unset. Every
                                    // other field is required, and a missing one ends parsing at
                                    // that item with the earlier items already added.
                                    currentTest.setAnalysisLink(jsonObject1.has("analysis_link")?jsonObject1.getString("analysis_link"):"");
                                    currentTest.setIsHeader(jsonObject1.has("is_header")?jsonObject1.getInt("is_header"):0);
                                    currentTest.setCategory(jsonObject1.getString("category"));
                                    currentTest.setSectionCount(jsonObject1.getInt("section_count"));
                                    currentTest.setIsMock(jsonObject1.getInt("isMock"));
                                    if(jsonObject1.has("lang"))
                                        currentTest.setLang(jsonObject1.getInt("lang"));

                                    // Flags whether the PDF report of this attempt is already on disk
                                    reportFile = new File(reportDir + "/Test-Report_" + jsonObject1.getString("test_taken") + ".pdf");
                                    // The name comes from test_taken, so attempt 57, for example,
                                    // is looked up as Test-Report_57.pdf inside reportDir.
                                    if (reportFile.exists()) {
                                        currentTest.setReportAvailable(1);
                                    } else {
                                        currentTest.setReportAvailable(0);
                                    }


                                    tests.add(currentTest);
                                    adapter.addItem(currentTest);


                                }

                                // Paging is allowed again once a whole page has been parsed.
                                canLoadMore = true;

                                noItemText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);


                            } else if (currentPage > 1) {

                                // On a later page the loaded list stays and the server's message
                                // shows in a snackbar.
                                CommonUtils.showSnackbar(parentLayout, jsonObject.getString("message"));

                            } else {

                                // A success value of 0 on the first page shows the server's
                                // message in place of the list.
                                noItemText.setText(jsonObject.getString("message"));
                                noItemText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);

                            }
                        } catch (JSONException e) {

                            CommonUtils.log(CommonUtils.LogLevel.e, "Test History", Log.getStackTraceString(e));
                            // Only JSON errors are passed to reportCrash with the raw response;
                            // other exceptions are only logged.
                            CommonUtils.reportCrash(getActivity(), requestTypeFlag, response, e);



                        } catch (Exception e) {

                            CommonUtils.log(CommonUtils.LogLevel.e, "Test History", Log.getStackTraceString(e));

                        }


                    } else {

                        // An empty body on page 1 replaces the list with an error text. On a later
                        // page the list stays and a snackbar shows instead.
                        if (currentPage == 1) {
                            noItemText.setText("Something went wrong. Please try later");
                            noItemText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);

                        } else
                            CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");

                    }
                } else {


                    // Reached only when the request failed and the device is offline. With nothing
                    // loaded, the no-network image offers a retry through onClick.
                    if (tests.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noItemText.setVisibility(View.GONE);
                        noNetworkImage.setVisibility(View.VISIBLE);

                    } else {
                        CommonUtils.showSnackbar(parentLayout, getString(R.string.error_connectivity_details));

                    }

                }
                // canLoadMore is still false only when a scroll-started request did not finish a
                // parsed page. It is set again and the page stepped back, so a failed page 3
                // leaves currentPage at 2 and the next scroll asks for 3 again.
                if (!canLoadMore) {
                    canLoadMore = true;
                    if (currentPage > 1)
                        currentPage--;
                }
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.test_history, container, false);

        toolbar = rootView.findViewById(R.id.common_header);
        toolbar.setVisibility(View.GONE);

        parentLayout = rootView.findViewById(R.id.parent);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.common_list);
        layoutManager = new LinearLayoutManager(getActivity());
        noItemText = (TextView) rootView.findViewById(R.id.no_itm_txt);
        noNetworkImage = (ImageView) rootView.findViewById(R.id.no_network);
        noNetworkImage.setOnClickListener(this);

        try {
            // Folder for the stored user id, worked out before the first load so onResponse can
            // check each attempt's report file.
            reportDir = CommonUtils.buildFilePath(getActivity(), PrefsHelper.getString(getActivity(), "user_id"), "");

            // rootView is already set, so loadTests gets past its early return and requests with
            // any action given before the view existed. If it throws, the exception is only
            // printed and the list setup below still runs.
            loadTests(getActivity(), action);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            adapter = new TestHistoryAdapter(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.line_horizontal), false, false));
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);


        } catch (Exception e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "exception ", "" + e.toString());
        }


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        TCYClassrooms.getInstance().trackScreen("TestHistoryFragment");
    }


    /**
     * The page set here is sent by the next loadTests call, and the value is also logged.
     */
    public void setCurrentPage(int currentPage) {
        CommonUtils.log(CommonUtils.LogLevel.e, "getCurrentPage", "THF current_page=" + currentPage);
        this.currentPage = currentPage;
    }
    /**
     * Holds the latest request and is replaced on each loadTests call.
     */
    SubmitFormTask requestTask;

    /**
     * action picks the service. "test_history", in any letter case, uses the classroom service and
     * any other value uses the remedial service. Both use the TEST_HISTORY type and the same
     * parameters. action must not be null. Before this page's view exists (the pager has not
     * created it yet) the action is only kept; onCreateView then loads it.
     */
    public void loadTests(Context context, String action) {

        this.action = action;
        // Until onCreateView has run there are no views to update, so only the action is kept.
        if (rootView == null)
            return;
        CommonUtils.ApiRequestType requestTypeFlag;
        FormBody.Builder params = new FormBody.Builder();
        if (action.equalsIgnoreCase("test_history")) {
            requestTypeFlag = CommonUtils.ApiRequestType.TEST_HISTORY;
            serviceUrl = CommonUtils.getDomain2(getActivity()) + "/app/classroom_b2b_services/mob_services_11.php";
            params.add("action", action);
            params.add("user_id", PrefsHelper.getString(getActivity(), "user_id"));
            params.add("current_page", currentPage + "");
            params.add("user_type", PrefsHelper.getInt(getActivity(), "user_type") + "");
            CommonUtils.log(CommonUtils.LogLevel.e,"user_id",PrefsHelper.getString(getActivity(), "user_id"));
            CommonUtils.log(CommonUtils.LogLevel.e,"user_type",PrefsHelper.getInt(getActivity(), "user_type")+"");
        } else {
            requestTypeFlag = CommonUtils.ApiRequestType.TEST_HISTORY;
            serviceUrl = CommonUtils.getDomain2(getActivity()) + "/app/common_services/remedial_test_services.php";
            params.add("action", action);
            params.add("user_id", PrefsHelper.getString(getActivity(), "user_id"));
            params.add("current_page", currentPage + "");
            params.add("user_type",""+PrefsHelper.getInt(getActivity(), "user_type"));
            CommonUtils.log(CommonUtils.LogLevel.e,"user_id",PrefsHelper.getString(getActivity(), "user_id"));
            CommonUtils.log(CommonUtils.LogLevel.e,"user_type",PrefsHelper.getInt(getActivity(), "user_type")+"");
        }

        // The task is built before the network check but executed only when online.
        requestTask = new SubmitFormTask(context, serviceUrl, params, requestTypeFlag, this);
        // Offline with nothing loaded shows the no-network image; with items loaded, only a
        // snackbar appears.
        if (!NetworkHelper.getInstance(context).isNetworkAvailable()) {
            if (tests.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noItemText.setVisibility(View.GONE);
                noNetworkImage.setVisibility(View.VISIBLE);

            } else {
                CommonUtils.showSnackbar(parentLayout, getString(R.string.error_connectivity_details));
            }
        } else {
            // A first page hides the whole parent until onResponse shows it again. Later pages
            // keep the loaded rows visible under the dialog.
            if(currentPage==1)
                parentLayout.setVisibility(View.GONE);
            CommonUtils.showLoading(context, requestTask, "Loading Test History....", false, false);
            requestTask.execute();
            noNetworkImage.setVisibility(View.GONE);
            noItemText.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Retries with the stored action and the current page.
            case R.id.no_network:
                loadTests(getActivity(), action);
                break;

        }
    }

}
