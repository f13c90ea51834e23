/*
 * Lists a student's module tests, fetched page by page from a server, and opens the matching
 * screen when one is tapped. onResume resets to page 1 and calls loadTests, which posts the page
 * number and stored id. onResponse parses each page into TestAssignment objects and appends each
 * one to both tests and the adapter, so positions in tests match rows on screen. A downward scroll
 * near the end requests the next page while currentPage is below totalPages, and canLoadMore
 * blocks a second request until a reply arrives. onItemClick uses the local database to choose
 * between resuming, viewing analysis, starting a test or opening a link.
 */
package com.pridaVio.android.pridaVio.tests;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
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

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.analytics.GeneralAnalysis;
import com.pridaVio.android.pridaVio.classes.WebLinkNew;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.fragments.new_test_ppt.TestAssignment;
import com.pridaVio.android.pridaVio.fragments.new_test_ppt.TutorAssignedAdapter;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.testplatform.TestInfo;
import com.pridaVio.android.pridaVio.testplatform.TestPlatform;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleTestsFragment extends Fragment implements View.OnClickListener, ResponseListener, TutorAssignedAdapter.TutorClickListener {
    View rootView;
    RecyclerView recyclerView;
    TextView noItemText;
    ImageView noNetworkImage;
    LinearLayout contentLayout;
    LinearLayoutManager layoutManager;
    /**
     * Parsed tests in server order. onItemClick indexes this list by adapter position, so it must
     * gain items in the same order and at the same time as the adapter.
     */
    List<TestAssignment> tests = new ArrayList<>();
    TutorAssignedAdapter adapter;
    ClassroomDatabase database;

    ArrayList<TestAssignment> cachedTests = new ArrayList<>();
    ProgressBar progressBar;
    /**
     * Scroll bookkeeping filled in by the listener in onViewCreated; see there for the value each
     * one receives.
     */
    int firstVisibleItem = 0;
    int totalItemCount = 0;
    int visibleItemCount = 0;
    /**
     * Starts at 1, so currentPage < totalPages is false and no scroll paging happens until a reply
     * sets the real page count.
     */
    int totalPages = 1;
    int currentPage = 1;
    /**
     * Cleared when a next-page request starts and set again by onResponse or keepLoadedPages, so
     * scroll events during a page request start no second one.
     */
    boolean canLoadMore = true;

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestTypeFlag, boolean success) {
        // Page 1 loads under the blocking dialog shown in loadTests and later pages under the
        // footer progress bar, so each is dismissed the way it was shown.
        if (currentPage == 1) {
            CommonUtils.hideLoading();
        } else {
            progressBar.setVisibility(View.GONE);
        }
        if (!response.isEmpty()) {
            try {
                JSONObject res = new JSONObject(response);
                // A success value of 0 means the server sent a message instead of tests.
                if (res.getInt("success") != 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // The server's page number replaces the local one. For example, a reply with
                    // current_page 2 and total_pages 4 leaves two more pages for the scroll
                    // listener to fetch.
                    currentPage = res.getInt("current_page");
                    totalPages = res.getInt("total_pages");
                    // A page-1 reply, as after onResume, empties tests and the adapter's static
                    // records list (when it exists), so a reload starts both from empty instead of
                    // appending.
                    if (currentPage == 1) {
                        tests.clear();
                        if (TutorAssignedAdapter.records != null)
                        {
                            TutorAssignedAdapter.records.clear();
                        }
                    }
                    JSONArray testObject = res.getJSONArray("test_history");
                    for (int i = 0; i < testObject.length(); i++) {
                        JSONObject test = testObject.getJSONObject(i);
                        // Server fields are stored under differently named setters: handle goes to
                        // points, link to note, is_header to score, lang to totalQuestions,
                        // ttakenid to attemptState, category_id to location, cat_name to feedback
                        // and ismock to questionCount. onItemClick reads them back through the
                        // matching getters.
                        TestAssignment testAssignment = new TestAssignment();
                        testAssignment.setTestId(test.getString("testid"));
                        testAssignment.setTitle(test.getString("test_name"));
                        testAssignment.setPoints(test.getInt("handle"));
                        testAssignment.setNote(test.getString("link"));
                        testAssignment.setScore(test.has("is_header") ? test.getInt("is_header") : 0);
                        // Every field except is_header is required. One missing field sends
                        // control to the catch block, which hides the list on the first page and
                        // keeps pages already loaded otherwise.
                        testAssignment.setTotalQuestions(test.getInt("lang"));
                        testAssignment.setAttemptState(test.getInt("ttakenid"));
                        testAssignment.setPriority(test.getInt("max_score"));
                        testAssignment.setTimeLimit(test.getInt("tot_ques"));
                        testAssignment.setPassMark(test.getInt("total_time"));
                        testAssignment.setDate(test.getString("added_date"));
                        testAssignment.setLocation(test.getString("category_id"));
                        testAssignment.setFeedback(test.getString("cat_name"));
                        testAssignment.setQuestionCount(test.getInt("ismock"));
                        testAssignment.setResultStatus(test.getInt("status"));
                        tests.add(testAssignment);
                        // Each item goes to tests and the adapter together, so a parse failure
                        // midway leaves the earlier items in both lists.
                        adapter.addItem(testAssignment);
                    }
                    // Paging on scroll becomes possible again after a successful page (and, through
                    // keepLoadedPages, after a failed later page).
                    canLoadMore = true;
                } else {
                    if (keepLoadedPages()) return;
                    recyclerView.setVisibility(View.GONE);
                    noItemText.setVisibility(View.VISIBLE);
                    // On page 1 the server's message replaces the list and is rendered as HTML.
                    noItemText.setText(Html.fromHtml(res.getString("message")));
                    noNetworkImage.setVisibility(View.GONE);
                }


            } catch (Exception ex) {
                CommonUtils.log(CommonUtils.LogLevel.e, "Exception=", ex.toString() + " ");
                if (keepLoadedPages()) return;
                recyclerView.setVisibility(View.GONE);
                noItemText.setVisibility(View.VISIBLE);
                noItemText.setText("Something went wrong. Please try later");
                noNetworkImage.setVisibility(View.GONE);
            }
        } else {
            // An empty response body is handled the same way as a parse failure.
            if (keepLoadedPages()) return;
            recyclerView.setVisibility(View.GONE);
            noItemText.setVisibility(View.VISIBLE);
            noItemText.setText("Something went wrong. Please try later");
            noNetworkImage.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.tests_fragment_common_new, container, false);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.parent);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.page_loader);
        noItemText = (TextView) rootView.findViewById(R.id.no_item_text);
        noNetworkImage = (ImageView) rootView.findViewById(R.id.no_network);
        noNetworkImage.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        database = CommonUtils.getDatabase(getActivity());


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment always reloads from page 1, which also clears the old rows in
        // onResponse.
        currentPage = 1;
        loadTests();
    }


    public void loadTests() {
        // Does nothing once the fragment is detached, because the activity is needed for the
        // network check, the preferences and the task.
        if (getActivity() != null) {
            if (NetworkHelper.getInstance(getActivity()).isNetworkAvailable()) {
                FormBody.Builder params = new FormBody.Builder();
                CommonUtils.ApiRequestType requestFlag;
                // The form carries the page to fetch, the id stored under the preference key
                // "beta_id" and type 0. Replies arrive in onResponse tagged TUTOR_UPCOMING_TESTS.
                params.add("current_page", currentPage + "");
                requestFlag = CommonUtils.ApiRequestType.TUTOR_UPCOMING_TESTS;
                params.add("user_id", PrefsHelper.getString(getActivity(), "beta_id"));
                params.add("type", "0");
                SubmitFormTask task = new SubmitFormTask(getActivity(), CommonUtils.getDomain2(getActivity()) + "/app/common_services/module_student_records.php/combine_data", params, requestFlag, this);
                // A first-page load hides every content view under a blocking dialog. A later page
                // only shows the footer progress bar below the existing rows.
                if (currentPage == 1) {
                    CommonUtils.showLoadingNoTask(getActivity(), "Loading...", false);
                    recyclerView.setVisibility(View.GONE);
                    noItemText.setVisibility(View.GONE);
                    noNetworkImage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                task.execute();
            } else if (currentPage == 1) {
                recyclerView.setVisibility(View.GONE);
                noItemText.setVisibility(View.GONE);
                noNetworkImage.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                CommonUtils.showSnackbar(contentLayout, Constants.networkNotAvailableMessage);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs right after onCreateView has set up the list and layoutManager, and
        // before onResume's first load, so the adapter exists before any reply adds items.
        adapter = new TutorAssignedAdapter(getActivity(), false);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) can trigger paging.
                if (dy > 0) {
                    // firstVisibleItem receives the attached child count and visibleItemCount the
                    // first visible position. When their sum reaches the item count, the last row
                    // is on screen; for example 6 attached rows starting at position 14 of 20
                    // gives 6 + 14 >= 20.
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                    if (canLoadMore) {
                        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                            if (NetworkHelper.getInstance(getActivity()).isNetworkAvailable()) {
                                // Cleared before the page check, so once the last page is loaded
                                // canLoadMore stays false and further scrolls do nothing until a
                                // reply sets it again.
                                canLoadMore = false;
                                if (currentPage < totalPages) {
                                    // Moves to the next page before the request; a failed reply
                                    // moves it back through keepLoadedPages.
                                    currentPage++;
                                    currentPage = currentPage;
                                    loadTests();
                                }
                            } else {
                                progressBar.setVisibility(View.GONE);
                                CommonUtils.showSnackbar(contentLayout, Constants.networkNotAvailableMessage);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches only when no tests are loaded yet; with a non-empty list it only logs.
     */
    public void refresh() {
        CommonUtils.hideKeyboard(getActivity());
        if (tests != null && tests.size() == 0) {
            CommonUtils.log(CommonUtils.LogLevel.e, "list=", "update");
            loadTests();
        } else {
            CommonUtils.log(CommonUtils.LogLevel.e, "else=", "updateL=UpdateSearchQuery");
        }
    }

    private long lastClickTime = 0;

    @Override
    public void onItemClick(View v, int position) {
        // Returns early once the fragment is detached, since the activity is needed to start the
        // next screen.
        if(getActivity()==null) return;
        Context context = getActivity();
        // elapsedRealtime keeps counting regardless of wall-clock changes, so changing the device
        // clock cannot shorten or stretch the five-second window.
        final long now = SystemClock.elapsedRealtime();
        // Ignores repeated taps within five seconds
        if (now - lastClickTime > 5000L) {
            lastClickTime = now;

            if (!NetworkHelper.getInstance(context).isNetworkAvailable()) {
                CommonUtils.showSnackbar(rootView, Constants.networkNotAvailableMessage);
            } else {

                // Points holds the server's handle. A value of 0 opens the item's link in
                // WebLinkNew, with its is_header value and title, instead of a test screen.
                if (tests.get(position).getPoints() == 0) {
                    Intent i = new Intent(getActivity(), WebLinkNew.class);
                    i.putExtra("is_header", tests.get(position).getScore());
                    i.putExtra("link", tests.get(position).getNote());
                    i.putExtra("header_text", tests.get(position).getTitle());
                    startActivity(i);
                } else {
                    Intent i = null;
                    // A resume_test row for this test and the current user, matched on the escaped
                    // ids, means an attempt was saved locally, so that attempt is resumed.
                    int id = database.getRowCount("resume_test", "test_id like '" + escapeSql(tests.get(position).getTestId()) + "' AND user_id = '" + escapeSql(PrefsHelper.getString(context, "user_id")) + "'");
                    if (id > 0) {
                        // Resuming reads the saved language and the ttakenId from ttaken_table.
                        // The language flag is true only for "english", in any letter case.
                        String language = database.getFirstValue("resume_test", "language", "test_id like '" + escapeSql(tests.get(position).getTestId()) + "' AND user_id = '" + escapeSql(PrefsHelper.getString(context, "user_id")) + "'");
                        String ttakenId = database.getFirstValue("ttaken_table", "ttakenId", "test_id = '" + escapeSql(tests.get(position).getTestId()) + "' AND user_id = '" + escapeSql(PrefsHelper.getString(context, "user_id")) + "'");
                        i = new Intent(context, TestPlatform.class);
                        i.putExtra("ttakenId", ttakenId);
                        i.putExtra("btn", "Resume");
                        i.putExtra("testattempted", "");
                        if (language.equalsIgnoreCase("english")) {
                            i.putExtra("languageFlag", true);
                        } else {
                            i.putExtra("languageFlag", false);
                        }
                        i.putExtra("test_id", "" + tests.get(position).getTestId());
                        i.putExtra("isMock", tests.get(position).getQuestionCount());
                        i.putExtra("boolFlag", true);
                        i.putExtra("module", true);
                        i.putExtra("no_entry_in_database", false);
                        i.putExtra("lang", tests.get(position).getTotalQuestions());
                        i.putExtra("test_name", tests.get(position).getTitle());
                        // The date reads as month abbreviation, two-digit day, comma and
                        // four-digit year, with English month names whatever the device locale.
                        String date = new SimpleDateFormat("MMM-dd,yyyy", Locale.ENGLISH).format(new Date());
                        i.putExtra("date", date);
                    } else {

                        database.getTestAttempted("" + tests.get(position).getTestId(), PrefsHelper.getString(context, "user_id"));
                        // With no saved local attempt, a positive attemptState (the server's
                        // ttakenid) opens the analysis of that attempt, and 0 opens the test's
                        // start screen.
                        if(tests.get(position).getAttemptState()>0){
                            i = new Intent(getActivity(), GeneralAnalysis.class);
                            i.putExtra("test_id", tests.get(position).getTestId());
                            i.putExtra("ttakenId", "" + tests.get(position).getAttemptState());
                            i.putExtra("main_cat_name", tests.get(position).getFeedback());
                            i.putExtra("handle", tests.get(position).getPoints());
                            i.putExtra("isMock", tests.get(position).getQuestionCount());
                            i.putExtra("lang", tests.get(position).getTotalQuestions());
                            i.putExtra("module", true);
                            i.putExtra("main_cat_id", tests.get(position).getLocation());
                        }else if (tests.get(position).getAttemptState() == 0){
                            i = new Intent(context, TestInfo.class);
                            i.putExtra("btn", "Start");
                            i.putExtra("test_id", "" + tests.get(position).getTestId());
                            i.putExtra("lang", tests.get(position).getTotalQuestions());
                            i.putExtra("isMock", tests.get(position).getQuestionCount());
                            i.putExtra("module", true);
                            i.putExtra("main_cat_id", tests.get(position).getLocation());
                            i.putExtra("ttakenId", tests.get(position).getAttemptState());
                            i.putExtra("handle", tests.get(position).getPoints());
                        }
                    }
                    context.startActivity(i);
                }


            }
        }
    }

    // A failed later page keeps the loaded list and lets the same page be requested again
    private boolean keepLoadedPages() {
        // Only applies past page 1. On page 1 it returns false, so the caller replaces the list
        // with the error text. For example, a failure while fetching page 3 steps currentPage back
        // to 2, so the next scroll asks for page 3 again.
        if (currentPage <= 1) return false;
        currentPage--;
        canLoadMore = true;
        CommonUtils.showSnackbar(contentLayout, "Something went wrong. Please try later");
        return true;
    }

    // Doubles single quotes so a value cannot close the SQL string literal it is placed in
    private static String escapeSql(Object value) {
        // For example, a'b becomes a''b, and a null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public void onClick(View v) {
        // Only the no-network image is registered here; tapping it retries the current page.
        switch (v.getId()) {
            case R.id.no_network:
                loadTests();
                break;
        }
    }
}
