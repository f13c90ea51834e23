/*
 * Shows a paged list of missed tests fetched from a form-posted service, and lets the user request
 * a test by tapping its row. onViewCreated wires the adapter and scroll listener, then calls
 * refresh, which starts loadTests at page 1 when the list is empty. loadTests posts the page
 * number through SubmitFormTask, and onResponse handles both list pages and request replies,
 * telling them apart by request type. currentPage, totalPages and hasMoreData are shared by the
 * scroll listener, loadTests and onResponse: each list reply overwrites the page numbers with the
 * server's, and hasMoreData holds back the next fetch until that reply arrives. A successful
 * request reply reloads the list from page 1.
 */
package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.FormBody;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

public class MissedTestsFragment extends Fragment implements View.OnClickListener, ResponseListener, TestRequestAdapter.TestRequestClickListener
{
    View rootView;
    LinearLayout container;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    TestRequestAdapter adapter;
    ProgressBar progressBar;
    TextView emptyText;
    ImageView noNetworkIcon;
    /**
     * Holds the same rows, in the same order, as the adapter, so a click position indexes both;
     * refresh uses its size to decide whether to fetch.
     */
    List<TestAssignment> tests = new ArrayList<>();

    /**
     * Snapshots from the layout manager, refreshed only on downward scrolls.
     */
    int firstVisibleItem = 0, totalItemCount = 0, visibleItemCount = 0;
    /**
     * Starts at 1 and is replaced by each successful list reply, so paging past page 1 is only
     * possible after the first reply.
     */
    int totalPages = 1;
    int currentPage = 1;
    /**
     * A one-shot gate: the scroll listener clears it before fetching and a complete list reply
     * sets it again, so repeated scroll events cannot start a second fetch while one is pending.
     */
    boolean hasMoreData = true;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            if(dy > 0)
            {
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.getChildCount();


                // The end is reached when the first visible index plus the visible child count
                // covers every item, e.g. first 12 + 8 visible >= 20 items.
                if (hasMoreData && (firstVisibleItem + visibleItemCount >= totalItemCount))
                {
                    if(NetworkHelper.getInstance(getActivity()).isNetworkAvailable())
                    {
                        // Cleared before the page check, so once currentPage equals totalPages
                        // nothing is fetched and later scrolls do nothing until a list reply sets
                        // it back.
                        hasMoreData = false;
                        if (currentPage < totalPages)
                        {
                            // E.g. on page 1 of 3 this asks for page 2; onResponse later replaces
                            // the number with the server's.
                            currentPage = currentPage+1;
                            loadTests();
                        }
                    }
                    else
                    {
                        // Offline the gate is left set, so the next scroll to the bottom tries
                        // again.
                        progressBar.setVisibility(View.GONE);
                        CommonUtils.showSnackbar(container, Constants.networkNotAvailableMessage);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only finds views and builds the layout manager here; the adapter is attached in
        // onViewCreated.
        rootView = inflater.inflate(R.layout.tests_fragment_common_new, container, false);
        this.container = (LinearLayout) rootView.findViewById(R.id.parent);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.page_loader);
        emptyText = (TextView) rootView.findViewById(R.id.no_item_text);
        noNetworkIcon = (ImageView) rootView.findViewById(R.id.no_network);
        // The no-network icon doubles as a retry button, handled in onClick.
        noNetworkIcon.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Posts current_page, the stored user id and type 1 to the combine_data endpoint; the reply
     * arrives in onResponse as TUTOR_MISSED_TESTS. Page 1 shows a blocking loading dialog and
     * hides the list; later pages show only the bottom progress bar. Does nothing once the
     * fragment is detached.
     */
    public void loadTests()
    {
        if(getActivity() == null)
        {
            return;
        }
        if (NetworkHelper.getInstance(getActivity()).isNetworkAvailable())
        {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("current_page", currentPage+"");
            builder.add("user_id",  PrefsHelper.getString(getActivity(), "beta_id"));
            builder.add("type",  "1");
            // The task is built first but only run after the view changes below.
            AsyncTask<String, Void, String> calculatorHistory = new SubmitFormTask(getActivity(),
                    CommonUtils.getDomain2(getActivity()) + "/app/common_services/module_student_records.php/combine_data", builder, CommonUtils.ApiRequestType.TUTOR_MISSED_TESTS, this);

            //for first page show Loading View
            if(currentPage == 1)
            {
                CommonUtils.showLoadingNoTask(getActivity(),"Loading...",false);
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                noNetworkIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
            else //show pagination ProgressBar
            {
                progressBar.setVisibility(View.VISIBLE);
            }
            calculatorHistory.execute();
        }
        else
        {
            // On page 1 offline, only the retry icon stays visible; later pages keep the rows
            // already shown.
            if(currentPage == 1)
            {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                noNetworkIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                //hide pagination ProgressBar and give no network snackbar
                progressBar.setVisibility(View.GONE);
                CommonUtils.showSnackbar(container, Constants.networkNotAvailableMessage);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before refresh, because onResponse adds rows through it.
        adapter = new TestRequestAdapter(getActivity(), true);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        refresh();
    }

    /**
     * Fetches page 1 only when no rows are held; with rows present it just logs, so it never
     * refetches.
     */
    public void refresh()
    {
        CommonUtils.hideKeyboard(getActivity());
        if (tests != null && tests.size() == 0)
        {
            CommonUtils.log(CommonUtils.LogLevel.e, "list=", "update");
            currentPage = 1;
            loadTests();

        }
        else
        {
            CommonUtils.log(CommonUtils.LogLevel.e, "else=", "updateL=UpdateSearchQuery");
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == noNetworkIcon.getId())
        {
            // Retries with whatever currentPage holds, which is 1 after a first-page failure.
            loadTests();
        }
    }

    /**
     * position indexes tests, which mirrors the adapter. Posts the user id and the row's test id;
     * the reply is handled in onResponse as USER_REQUEST_TEST.
     */
    @Override
    public void onItemClick(View view, int position)
    {
        if(getActivity() == null)
        {
            return;
        }

        // Rows with an empty test id cannot be requested and are ignored.
        if(tests.get(position).getTestId().equalsIgnoreCase(""))
        {
            return;
        }
        if (NetworkHelper.getInstance(getActivity()).isNetworkAvailable())
        {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("user_id",  PrefsHelper.getString(getActivity(), "beta_id"));
            builder.add("test_id",  tests.get(position).getTestId());
            AsyncTask<String, Void, String> userRequestTest = new SubmitFormTask(getActivity(),
                    CommonUtils.getDomain2(getActivity()) + "/app/common_services/module_student_records.php/user_request_test",
                    builder, CommonUtils.ApiRequestType.USER_REQUEST_TEST, this);
            CommonUtils.showLoadingNoTask(getActivity(),"Please wait...",false);
            userRequestTest.execute();
        }
        else
        {
            CommonUtils.showSnackbar(container, Constants.networkNotAvailableMessage);
        }
    }

    @Override
    public void onResponse(String result, CommonUtils.ApiRequestType apiRequestType, boolean success)
    {
        // The loader is hidden before the detached check, so it is dismissed even when the reply
        // arrives after the fragment left. Which one is hidden depends on currentPage at reply
        // time.
        if(currentPage == 1)
        {
            CommonUtils.hideLoading();
        }
        else
        {
            progressBar.setVisibility(View.GONE);
        }
        if(getActivity() == null)
        {
            return;
        }
        // An empty reply skips the switch and shows the generic error below.
        if (!result.isEmpty())
        {
            switch (apiRequestType)
            {
                case TUTOR_MISSED_TESTS:
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        // A success value of 0 shows the server's HTML message in place of the
                        // list; hasMoreData is not set again here.
                        if(jsonObject.getInt("success") == 0)
                        {
                            recyclerView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(Html.fromHtml(jsonObject.getString("message")));
                            noNetworkIcon.setVisibility(View.GONE);
                            return;
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        // The server's page numbers replace the local ones, so the next scroll
                        // continues from the page it reported.
                        currentPage = jsonObject.getInt("current_page");
                        totalPages = jsonObject.getInt("total_pages");
                        // On page 1 both the local list and the adapter's static records are
                        // cleared, so a reload after a request replaces rows instead of appending
                        // to them.
                        if (currentPage == 1)
                        { //clear array on first page
                            tests.clear();
                            if(TestRequestAdapter.records != null)
                            {
                                TestRequestAdapter.records.clear();
                            }
                        }

                        JSONArray jsonArray = jsonObject.getJSONArray("test_history");
                        // Each element becomes one TestAssignment added to both tests and the
                        // adapter, keeping click positions aligned.
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject object = jsonArray.getJSONObject(i);
                            TestAssignment test = new TestAssignment();
                            test.setTestId(object.getString("testid"));
                            test.setTitle(object.getString("test_name"));
                            test.setPoints(object.getInt("handle"));
                            test.setNote(object.getString("link"));
                            // is_header is optional and defaults to 0, and test_requested is left
                            // unset when absent; any other missing key throws, and rows already
                            // added from this page stay in the list.
                            test.setScore(object.has("is_header") ? object.getInt("is_header") : 0);
                            test.setAttemptState(object.getInt("ttakenid"));
                            test.setPriority(object.getInt("max_score"));
                            test.setTimeLimit(object.getInt("tot_ques"));
                            test.setPassMark(object.getInt("total_time"));
                            test.setDate(object.getString("added_date"));
                            test.setLocation(object.getString("category_id"));
                            test.setFeedback(object.getString("cat_name"));
                            test.setQuestionCount(object.getInt("ismock"));
                            test.setResultStatus(object.getInt("status"));
                            if(object.has("test_requested"))
                            {
                                test.setRequestState(object.getInt("test_requested"));
                            }
                            tests.add(test);
                            adapter.addItem(test);
                        }
                        // The gate reopens only after a whole page has been added.
                        hasMoreData = true;
                        return;
                    }
                    catch (Exception e)
                    {
                        CommonUtils.log(CommonUtils.LogLevel.e, "Exception", e.toString()+" ");
                    }
                    // a parse failure falls through to the error message below
                    break;
                case USER_REQUEST_TEST:
                    try
                    {
                        // Hidden here as well because, when currentPage is past 1, the check at
                        // the top only hid the progress bar.
                        CommonUtils.hideLoading();
                        JSONObject jsonObject = new JSONObject(result);
                        if(jsonObject.getInt("success") == 1)
                        {
                            CommonUtils.showSimpleDialog(getActivity() , "", ""+jsonObject.getString("message"));
                            // On success the list is reloaded from page 1, so the tapped row shows
                            // its new request state.
                            currentPage = 1;
                            loadTests();
                        }
                        else
                        {
                            CommonUtils.showSimpleDialog(getActivity() , "", jsonObject.getString("message"));
                        }

                    }
                    catch (Exception e)
                    {
                        CommonUtils.log(CommonUtils.LogLevel.e, "Exception ", "Missed Test"+ e.toString());
                    }
                    // Request replies always return here, so they never reach the generic error,
                    // even when parsing fails.
                    return;
                default:
                    // Any other request type is ignored.
                    return;
            }
        }
        // Reached for an empty reply or a failed list parse.
        recyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Something went wrong. Please try later");
        noNetworkIcon.setVisibility(View.GONE);

    }

}
