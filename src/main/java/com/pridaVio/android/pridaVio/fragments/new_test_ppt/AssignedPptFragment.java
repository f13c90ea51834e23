/*
 * Shows the current user's assigned presentations as a paged list. loadPptPage posts a form with
 * the user id and currentPage to the combine_data service through SubmitFormTask. The reply
 * reaches onResponse, which hides the loader and passes it to parseResponse. parseResponse takes
 * current_page and total_pages from the reply, clears the lists when the page is 1, and appends
 * each schedule entry as a TestDetails to both pptList and the adapter. The scroll listener asks
 * for the next page at the end of the list, and canLoadMore gates those requests. A failed load
 * shows a retry image or a message.
 */
package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignedPptFragment extends Fragment implements View.OnClickListener, ResponseListener, AssignedPptAdapter.OnItemClickListener {
    private View rootView;
    private RecyclerView recyclerView;
    private AssignedPptAdapter adapter;
    LinearLayoutManager layoutManager;
    private ImageView noNetworkView;
    private TextView noItemText;
    private SubmitFormTask fetchTask;
    private FormBody.Builder requestParams;
    /**
     * Mirrors the rows added to the adapter; reloadIfEmpty uses its size to decide whether to
     * fetch again.
     */
    private List<TestDetails> pptList = new ArrayList<>();

    RelativeLayout parentLayout;
    int firstVisibleItem = 0, totalItemCount = 0, visibleItemCount = 0;
    /**
     * Page numbers are 1-based. While filterId is "0", both are replaced after each reply by the
     * server's current_page and total_pages.
     */
    int totalPages = 1, currentPage = 1;
    /**
     * Set false when the end of the list is reached and set true again only after a page has been
     * parsed. This stops repeated scroll events at the bottom from requesting the same page twice.
     */
    boolean canLoadMore = true;
    /**
     * Only "0" is ever assigned here. With it, page numbers come from the server, and
     * reloadIfEmpty fetches from the network instead of reading ppt_data from the intent.
     */
    private String filterId = "0";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The no-network image acts as a retry button for the current page.
            case R.id.no_network:
                loadPptPage();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.assigned_ppt_main, container, false);
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.parent);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        noItemText = (TextView) rootView.findViewById(R.id.no_item_text);
        noNetworkView = (ImageView) rootView.findViewById(R.id.no_network);
        noNetworkView.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new AssignedPptAdapter(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        // The first page is fetched as soon as the views are wired; currentPage starts at 1.
        loadPptPage();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(View view, int position) {
    }


    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only downward scrolls can reach the end of the list, so upward ones are ignored.
            if (dy > 0) //check for scroll down
            {
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.getChildCount();

                if (canLoadMore) {
                    // The end counts as reached when the first visible position plus the number of
                    // visible children covers all items. For example, first 7 plus 3 visible is at
                    // least 10 items.
                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                        if (NetworkHelper.getInstance(getActivity()).isNetworkAvailable()) {
                            // Cleared before the page check, so once the last page is loaded no
                            // further loads start, even on later scrolls.
                            canLoadMore = false;

                            if (currentPage < totalPages) {
                                currentPage++;
                                loadPptPage();
                            }
                        } else {
                            // Offline, no request is sent and canLoadMore stays true, so the next
                            // scroll tries again.
                            CommonUtils.hideLoading();
                            CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                        }
                    }
                }
            }
        }
    };

    /**
     * Every request sends type "4" and an empty search string. The user id is the stored beta_id
     * preference.
     */
    private void loadPptPage() {
        if (NetworkHelper.getInstance(getActivity()).isNetworkAvailable()) {
            noItemText.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.GONE);

            requestParams = new FormBody.Builder()
                    .add("type", "4")
                    .add("user_id", PrefsHelper.getString(getActivity(), "beta_id"))
                    .add("current_page", currentPage + "")
                    .add("search_str","");

            fetchTask = new SubmitFormTask(getActivity(),
                    CommonUtils.getDomain2(getActivity()) + "/app/common_services/module_student_records.php/combine_data", requestParams,
                    CommonUtils.ApiRequestType.ASSIGNED_PPT, this);
            // The first page hides the list and shows a blocking loader with text. Later pages
            // show a loader without text while the rows already loaded stay visible.
            if (currentPage == 1) {
                CommonUtils.showLoadingNoTask(getActivity(), "Loading...", false);
                recyclerView.setVisibility(View.GONE);
                noItemText.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.GONE);
            } else {
                CommonUtils.showLoadingNoTask(getContext(), null, false);
            }
            fetchTask.execute();
        } else {
            // Offline on the first page, the retry image is shown. On later pages, the rows
            // already shown stay and a snackbar appears instead.
            if (currentPage == 1) {
                recyclerView.setVisibility(View.GONE);
                noItemText.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            } else {
                CommonUtils.hideLoading();
                CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
            }
        }
    }

    /**
     * A missing key, malformed JSON or a null response all land in the catch. It reports the
     * request and reply and shows a generic message in place of the list.
     */
    private void parseResponse(String response, CommonUtils.ApiRequestType requestType) {
        try {
            if (!response.isEmpty()) {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("success") == 1) {
                    recyclerView.setVisibility(View.VISIBLE);

                    // Server values overwrite the local counters, so the page number the scroll
                    // listener incremented is replaced by the one the server reports.
                    if (filterId.equalsIgnoreCase("0")) {
                        currentPage = jsonObject.getInt("current_page");
                        totalPages = jsonObject.getInt("total_pages");
                    }

                    // Page 1 means a fresh list, so both the fragment's copy and the adapter's
                    // shared static list are emptied before rows are appended.
                    if (currentPage == 1) {
                        pptList.clear();
                        adapter.items.clear();
                    }
                    JSONArray schedule = jsonObject.getJSONArray("schedule");
                    for (int i = 0; i < schedule.length(); i++) {
                        JSONObject eachObj = schedule.getJSONObject(i);
                        TestDetails testDetail = new TestDetails();
                        // Each server field is stored through a TestDetails setter with a
                        // different name. The adapter reads instructions, section, description,
                        // test id and total questions back out.
                        testDetail.setPhone(eachObj.getString("topic_id"));//topic_id
                        testDetail.setName(eachObj.getString("ppt_id"));//ppt_id
                        testDetail.setSection(eachObj.getString("ppt_name"));//ppt_name
                        testDetail.setLevel(eachObj.getString("due_date"));//due_date
                        testDetail.setAttempts(eachObj.getInt("active"));//active
                        testDetail.setDescription(eachObj.getString("embedid"));//embedid
                        testDetail.setTotalQuestions(eachObj.getInt("rating_alert"));//rating
                        testDetail.setInstructions(eachObj.getString("Topic"));//Topic
                        testDetail.setCategory(eachObj.getString("Schedule_day"));//Schedule_day
                        testDetail.setComment(eachObj.getString("Schedule_month"));//Schedule_month
                        testDetail.setDuration(eachObj.getString("session_date"));//session_date

                        testDetail.setSubject("");
                        testDetail.setQuestionCount("");
                        testDetail.setTimeLimit("");
                        testDetail.setPassMark("");
                        testDetail.setMode("");
                        // pptlink is optional; when absent it becomes "", which the adapter treats
                        // as no direct link.
                        testDetail.setTestId(eachObj.has("pptlink") ? eachObj.getString("pptlink") : "");

                        if (eachObj.has("test_name")) {
                            testDetail.setStartDate(eachObj.getString("test_name"));
                        }


                        pptList.add(testDetail);
                        adapter.addItem(testDetail);
                    }
                    // Re-armed only after a page parses, so any other reply leaves further paging
                    // off.
                    canLoadMore = true;

                } else if (jsonObject.getInt("success") == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noItemText.setVisibility(View.VISIBLE);
                    noItemText.setText(Html.fromHtml(jsonObject.getString("message")));
                    noNetworkView.setVisibility(View.GONE);
                }
            } else {
                // An empty body shows a generic message in place of the list.
                recyclerView.setVisibility(View.GONE);
                noItemText.setVisibility(View.VISIBLE);
                noItemText.setText("Something went wrong. Please try later");
                noNetworkView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.reportCrashWithParams(getContext(), requestType, requestParams, response, e);
            recyclerView.setVisibility(View.GONE);
            noItemText.setVisibility(View.VISIBLE);
            noItemText.setText("Something went wrong. Please try later");
            noNetworkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestType, boolean success) {
        int searchcurrentpage = currentPage;
        CommonUtils.hideLoading();
        switch (requestType) {
            case ASSIGNED_PPT:
                parseResponse(response, CommonUtils.ApiRequestType.ASSIGNED_PPT);
                break;
        }
    }

    /**
     * Hides the keyboard, then fetches again only when no rows have been loaded. With a filterId
     * other than "0", the reply is read from the activity's ppt_data intent extra instead of the
     * network.
     */
    public void reloadIfEmpty() {
        CommonUtils.hideKeyboard(getActivity());
        if (pptList != null && pptList.size() == 0) {
            CommonUtils.log(CommonUtils.LogLevel.DEBUG, "list=", "update");
            if (filterId.equalsIgnoreCase("0")) {
                loadPptPage();
            } else {
                parseResponse(getActivity().getIntent().getStringExtra("ppt_data"), CommonUtils.ApiRequestType.ASSIGNED_PPT);
            }
        } else {
            CommonUtils.log(CommonUtils.LogLevel.DEBUG, "else=", "updateL=UpdateSearchQuery");
        }
    }

}
