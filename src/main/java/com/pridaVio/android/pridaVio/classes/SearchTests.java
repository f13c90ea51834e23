/*
 * Searches tests by keyword on a server and shows the results in a paged RecyclerView, with four
 * sort orders and full-screen panels for errors and lost connectivity. onResume registers the
 * no-network receiver and calls applySort, which sets the sort fields and calls fetchTests for
 * page 1. fetchTests posts a SubmitFormTask whose result comes back to onResponse, which parses
 * the items into testItems, rebuilds the adapter and reattaches the scroll listener. Submitting a
 * search or choosing a sort cancels any pending request and restarts at page 1, while scrolling to
 * the end asks for currentPage + 1. That scroll request is gated by hasMorePages and totalPages.
 */
package com.pridaVio.android.pridaVio.classes;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.SearchTestAdapter;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.SearchTestItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.LogLevel;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the network result callback, the search-bar listener and the one click handler for both
 * the retry button and the four sort rows of the sort dialog.
 */
public class SearchTests extends AppCompatActivity implements ResponseListener, SearchView.OnQueryTextListener, View.OnClickListener {
    Toolbar toolbar;
    ProgressBar progressBar;
    RecyclerView testList;
    LinearLayoutManager layoutManager;
    /**
     * This is the 1-based page last received from the server. onResponse overwrites it, and the
     * scroll listener requests the page after it.
     */
    int currentPage = 1;
    /**
     * Holds every item loaded so far across pages. It is emptied by applySort, by reloadFirstPage
     * and by any page-1 fetch, and each new adapter is built from the whole list.
     */
    ArrayList<SearchTestItem> testItems = new ArrayList<>();
    TextView emptyText;
    TextView placeholderText;
    TextView noItemText;
    TextView titleText;
    TextView nameLabel;
    ImageView networkImage;
    /**
     * Starts as the "key" intent extra and is replaced on each search submit. fetchTests does
     * nothing while it is empty, so opening the screen without a keyword makes no request.
     */
    String keyword;
    String userId;
    ImageView nameTick;
    RelativeLayout nameLayer;
    RelativeLayout latestLayer;
    RelativeLayout attemptLayer;
    RelativeLayout rateLayer;
    ImageView latestTick;
    /**
     * These three are rewritten by the scroll listener on every downward scroll and are read
     * nowhere else.
     */
    int firstVisibleItem = 0;
    int totalItemCount = 0;
    int visibleItemCount = 0;
    /**
     * Gate for scroll-triggered loading. It is set true after a parsed response, after a failed
     * parse, after an empty response and when offline.
     */
    boolean hasMorePages = true;
    /**
     * Read from the response's "totalPages" and still 0 before the first response. The scroll
     * listener requests no further page once currentPage equals it.
     */
    int totalPages;
    View loadMoreFooter;
    ImageView noNetworkIcon;
    com.pridaVio.android.pridaVio.database.ClassroomDatabase dbHelper;
    /**
     * Kept as a field so that onResponse can pass the parameters of the last request to the crash
     * report when the JSON fails to parse.
     */
    private FormBody.Builder requestParams;
    TextView ratingLabel;
    TextView attemptsLabel;
    ImageView attemptTick;
    ImageView rateTick;
    TextView latestLabel;
    private Menu optionsMenu;
    String sortField;
    String sortOrder;
    /**
     * Sort choice code used by applySort: 0 rating desc, 1 attempts desc, 2 latest desc, 3 name
     * asc. onResume reapplies it, so coming back to the screen reloads page 1 with the same sort.
     */
    int sortIndex = 0;
    /**
     * Most recent request. It is cancelled before a search submit or a sort change starts a new
     * page-1 request.
     */
    SubmitFormTask requestTask;
    String categoryId;
    SearchView searchView;
    SearchTestAdapter testAdapter;
    /**
     * Registered in onResume for the action Constants.networkNotAvailableMessage. With no adapter,
     * an empty adapter list or a download running, it replaces the list with the no-network panel.
     * A running download also has its zip deleted and its flag cleared. Otherwise the list stays
     * and only a snackbar is shown.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(Constants.networkNotAvailableMessage)) {
                // These checks read the adapter's static state (tests, downloadInProgress), not
                // this activity's testItems.
                if (testAdapter == null || SearchTestAdapter.tests.size() < 1 || SearchTestAdapter.downloadInProgress) {
                    CommonUtils.hideLoading();
                    testList.setVisibility(View.GONE);
                    noNetworkIcon.setVisibility(View.GONE);
                    networkLayer.setVisibility(View.VISIBLE);
                    networkImage.setImageResource(R.drawable.nonetwork_img);
                    networkTitle.setText("No internet connection!");
                    networkMessage.setText(Constants.networkNotAvailableMessage);
                    retryButton.setText("Try Again");
                    if (testAdapter != null && SearchTestAdapter.downloadInProgress) {
                        testAdapter.deleteZipFile();
                        SearchTestAdapter.downloadInProgress = false;
                    }
                } else {
                    CommonUtils.hideLoading();
                    CommonUtils.showNoInternetSnackbar(rootLayout);
                }
            }
        }
    };
    /**
     * Static, assigned in onCreate. It serves as the snackbar anchor and as the parent used when
     * inflating the sort dialog layout.
     */
    public static RelativeLayout rootLayout;
    TextView retryButton;
    View networkLayer;
    AlertDialog sortDialog;
    TextView networkTitle;
    TextView networkMessage;

    @Override
    protected void onCreate(Bundle savedInstance) {
        CommonUtils.log(LogLevel.e, "ST", "onCreate");
        super.onCreate(savedInstance);
        setContentView(R.layout.search_tests);
        toolbar = (Toolbar) findViewById(R.id.search_toolbar);
        setSupportActionBar(toolbar);
        dbHelper = CommonUtils.getDatabase(this);
        rootLayout = (RelativeLayout) findViewById(R.id.search_test_page);
        testList = (RecyclerView) findViewById(R.id.search_list);
        progressBar = (ProgressBar) findViewById(R.id.search_progress);
        emptyText = (TextView) findViewById(R.id.no_search_item);
        // Inflated without a parent. This class only ever changes its visibility.
        loadMoreFooter = getLayoutInflater().inflate(R.layout.load_more_footer, null);
        placeholderText = (TextView) findViewById(R.id.search_item_placeholder);
        noItemText = (TextView) findViewById(R.id.no_item_text);
        keyword = getIntent().getStringExtra("key");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Search");
        titleText = (TextView) findViewById(R.id.titleName);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.title_color));

        if (TextUtils.isEmpty(keyword)) {
            placeholderText.setVisibility(View.VISIBLE);
            titleText.setText("");
        } else {
            placeholderText.setVisibility(View.GONE);
            titleText.setText("Search for : " + keyword);
        }

        noNetworkIcon = (ImageView) findViewById(R.id.no_network);
        networkLayer = findViewById(R.id.network_layer);
        networkImage = (ImageView) networkLayer.findViewById(R.id.image);
        retryButton = (TextView) networkLayer.findViewById(R.id.try_again);
        CommonUtils.applyTypeface(this, retryButton, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 1);
        networkTitle = (TextView) networkLayer.findViewById(R.id.title);
        networkMessage = (TextView) networkLayer.findViewById(R.id.message);
        retryButton.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        CommonUtils.log(LogLevel.e, "ST", "onCreateOptionsMenu");
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.search_test_menus, menu);
        menu.findItem(R.id.action_sortby).setVisible(!TextUtils.isEmpty(keyword));
        final MenuItem search = menu.findItem(R.id.action_search);
        searchView = (SearchView) search.getActionView();
        EditText editText = searchView.findViewById(R.id.search_src_text);
        editText.setTextColor(ContextCompat.getColor(this, R.color.white));
        editText.setHintTextColor(Color.parseColor("#dddddd"));
        editText.setHint("Search..");
        // Replace the cursor drawable through the private TextView field
        try {
            Field cursorField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorField.setAccessible(true);
            cursorField.set(editText, R.drawable.search_cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        View v = searchView.findViewById(R.id.search_plate);
        v.setBackgroundResource(R.drawable.search_edittext);
        ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_button);
        searchIcon.setImageResource(R.drawable.searchicon);
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.search_close_icon);
        ImageView closeImage = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        closeImage.setImageResource(R.drawable.searchicon);
        // The view is iconified by default, but setIconified(false) right after expands it at
        // once. The large max width lets it span the toolbar.
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setMaxWidth(10000);
        searchView.setOnQueryTextListener(this);
        // Returning false lets SearchView run its own close handling.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_sortby: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.search_test_sorting, rootLayout, false);
                View title = view.findViewById(R.id.title);
                TextView dialogTitle = (TextView) title.findViewById(R.id.dialog_title_text);
                dialogTitle.setText("SORT BY");
                TextView closeIcon = (TextView) title.findViewById(R.id.cross_icon);
                CommonUtils.applyTypeface(this, closeIcon, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT, 0);
                nameLayer = (RelativeLayout) view.findViewById(R.id.name_layer);
                latestLayer = (RelativeLayout) view.findViewById(R.id.latest_layer);
                rateLayer = (RelativeLayout) view.findViewById(R.id.rate_layer);
                attemptLayer = (RelativeLayout) view.findViewById(R.id.attempt_layer);
                nameLabel = (TextView) view.findViewById(R.id.name);
                attemptsLabel = (TextView) view.findViewById(R.id.attempts);
                ratingLabel = (TextView) view.findViewById(R.id.rating);
                latestLabel = (TextView) view.findViewById(R.id.latest);
                nameTick = (ImageView) view.findViewById(R.id.name_tick);
                rateTick = (ImageView) view.findViewById(R.id.rate_tick);
                latestTick = (ImageView) view.findViewById(R.id.latest_tick);
                attemptTick = (ImageView) view.findViewById(R.id.attempt_tick);
                nameLayer.setOnClickListener(this);
                latestLayer.setOnClickListener(this);
                attemptLayer.setOnClickListener(this);
                rateLayer.setOnClickListener(this);
                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortDialog.dismiss();
                    }
                });
                ImageView targetView;
                // sortField has been set by applySort, which onResume calls, so it holds one of
                // the four sort names here. The default case highlights rating like the first
                // case.
                switch (sortField) {
                    case "rating":
                        ratingLabel.setTypeface(Typeface.DEFAULT_BOLD);
                        targetView = rateTick;
                        break;
                    case "latest":
                        latestLabel.setTypeface(Typeface.DEFAULT_BOLD);
                        targetView = latestTick;
                        break;
                    case "name":
                        nameLabel.setTypeface(Typeface.DEFAULT_BOLD);
                        targetView = nameTick;
                        break;
                    case "attempts":
                        attemptsLabel.setTypeface(Typeface.DEFAULT_BOLD);
                        targetView = attemptTick;
                        break;
                    default:
                        ratingLabel.setTypeface(Typeface.DEFAULT_BOLD);
                        targetView = rateTick;
                        break;
                }

                targetView.setVisibility(View.VISIBLE);
                builder.setView(view);
                sortDialog = builder.create();
                CommonUtils.log(LogLevel.e, "searchTest ", "here ");
                try {
                    // While the adapter reports a download in progress, the dialog is not shown
                    // and a toast asks the user to wait.
                    if (!SearchTestAdapter.downloadInProgress) {
                        CommonUtils.log(LogLevel.e, "searchTest ", "here if ");
                        sortDialog.show();
                    } else {
                        CommonUtils.showToast(this, "Please wait....");
                    }
                } catch (Exception ex) {

                }

                return false;
            }
            case R.id.action_home:
                // A running download first triggers the default back handling and then has its zip
                // deleted, before the dashboard is started with CLEAR_TOP over a new task flag.
                if (testAdapter != null && SearchTestAdapter.downloadInProgress) {
                    super.onBackPressed();
                    testAdapter.deleteZipFile();
                }
                Intent intent = new Intent(this, B2bDashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case android.R.id.home:
                onBackPressed();

                break;
            default:
                return false;
        }

        // Reached only from the home and up-arrow cases.
        overridePendingTransition(R.anim.stay_short, R.anim.slide_bottom_short);
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Registering here and unregistering in onPause limits the receiver to the foreground.
        // applySort clears the list and refetches page 1 on every resume.
        super.onResume();
        IntentFilter filter = new IntentFilter(Constants.networkNotAvailableMessage);
        registerReceiver(networkReceiver, filter);
        applySort(sortIndex);
    }

    // Loads the next page once the list is scrolled to its end
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                // Note the assignments: firstVisibleItem receives the child count and
                // visibleItemCount receives the first visible position. Only their sum is used.
                firstVisibleItem = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                if (hasMorePages) {
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        // Cleared before the fetch starts, so repeated scroll callbacks near the
                        // end cannot request the same page more than once. It is set back to true
                        // when a response is parsed or the fetch fails.
                        hasMorePages = false;
                        CommonUtils.log(LogLevel.e, "...", "Last Item Wow !");
                        if (currentPage != totalPages) {
                            fetchTests(currentPage + 1, sortField, sortOrder, keyword);
                        }
                    }
                }
            }
        }
    };


    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType apiRequestType, boolean isSuccess) {
        if (isFinishing()) {
            return;
        }
        JSONObject jsonObject;
        JSONArray jsonArray;
        CommonUtils.hideLoading();
        if (response.toString().isEmpty()) {
            hasMorePages = true;
            testList.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            noItemText.setVisibility(View.GONE);
            networkLayer.setVisibility(View.VISIBLE);
            networkImage.setImageResource(R.drawable.something_wrong);
            retryButton.setText("Retry");
            networkMessage.setText("Please try again.");
            networkTitle.setText("Something went wrong.");

        } else {
            switch (apiRequestType) {
                case SEARCH_TEST: {
                    titleText.setVisibility(View.VISIBLE);
                    loadMoreFooter.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    try {
                        jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("success") == 0) {
                            testList.setVisibility(View.GONE);
                            titleText.setVisibility(View.GONE);
                            noItemText.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                noItemText.setText(Html.fromHtml(jsonObject.getString("message"), Html.FROM_HTML_MODE_LEGACY) + "");
                            else
                                noItemText.setText(Html.fromHtml(jsonObject.getString("message")) + "");
                            // Returning here leaves hasMorePages as it was.
                            return;
                        }
                        // Both counts are read with getString and parsed, so the JSON value must
                        // be a string or number holding an integer.
                        currentPage = Integer.parseInt(jsonObject.getString("current_page"));
                        totalPages = Integer.parseInt(jsonObject.getString("totalPages"));
                        jsonArray = jsonObject.getJSONArray("test_list");
                        testList.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SearchTestItem test = new SearchTestItem();
                            JSONObject object = jsonArray.getJSONObject(i);
                            //set rating
                            test.setRating((object.getString("rating") + "").toString());
                            test.setTestName((object.getString("testName") + "").toString());
                            test.setTestId((object.getString("testId") + "").toString());
                            test.setCommentCount((object.getString("comments") + "").toString());
                            test.setTotalQues(object.getString("totalQues") + " ques");
                            // totalTime is taken as seconds and turned into milliseconds for
                            // formatDuration; "1800" becomes 1,800,000.
                            test.setTotalTime(CommonUtils.formatDuration(Long.parseLong(object.getString("totalTime")) * 1000));
                            test.setTotalAttempts(object.getString("totalAttempts"));
                            test.setIsAttempt(object.getInt("is_attempt"));
                            test.setTtakenId(object.getString("ttaken"));
                            test.setHandle(object.getInt("handle"));
                            // analysis_link, is_header and challenge_id are optional, with
                            // defaults "" and 0 or left unset. Every other key is required, and a
                            // missing one throws and abandons the rest of the page.
                            test.setAnalysisLink(object.has("analysis_link") ? object.getString("analysis_link") : "");
                            test.setIsHeader(object.has("is_header") ? object.getInt("is_header") : 0);
                            test.setLockType(object.getString("lock_type"));
                            test.setDate(object.getString("date"));
                            test.setPlayAsChallenge(object.getInt("play_as_challange"));
                            test.setSectionCount(object.getInt("section_cnt"));
                            if (object.has("challenge_id"))
                                test.setChallengeId(object.getString("challenge_id"));

                            test.setButtonText("Take Test");

                            // An attempted test shows its action button and no download icon. For
                            // an unattempted test, a saved row in test_json for this test and user
                            // also shows the action button. Otherwise both stay hidden.
                            if (object.getInt("is_attempt") == 1) {
                                test.setActionVisible(true);
                                test.setDownloadVisible(false);
                            } else {
                                test.setActionVisible(false);
                                // Both values have single quotes doubled before being placed in
                                // the quoted SQL condition, so a test id ab'c becomes 'ab''c'. A
                                // null user id becomes the text "null".
                                if (dbHelper.getRowCount("test_json", "test_id = '" + object.getString("testId").replace("'", "''") + "' AND user_id = '" + String.valueOf(PrefsHelper.getString(this, "user_id")).replace("'", "''") + "'") > 0)
                                    test.setActionVisible(true);
                                else
                                    test.setDownloadVisible(false);
                            }
                            testItems.add(test);
                        }
                        // A new adapter is built over the full accumulated list after every page,
                        // which resets the list's scroll position.
                        testAdapter = new SearchTestAdapter(this, testItems);
                        testList.setAdapter(testAdapter);
                        testList.setLayoutManager(layoutManager);
                        testList.addOnScrollListener(scrollListener);
                        testList.setVisibility(View.VISIBLE);
                        hasMorePages = true;
                        // Jumps to the first item of the page just received, assuming 20 items per
                        // page: page 3 scrolls to position 40, page 1 to 0.
                        testList.scrollToPosition((currentPage * 20) - 20);
                        emptyText.setVisibility(View.GONE);
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.reportCrashWithParams(this, apiRequestType, requestParams, response, e);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached only after an exception, because the success path breaks and success
                    // 0 returns.
                    hasMorePages = true;
                    testList.setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                    noItemText.setVisibility(View.VISIBLE);
                    noItemText.setText("Something went wrong. Please try later");
                }
                break;
            }
        }

    }

    @Override
    public boolean onQueryTextChange(String s) {
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        this.keyword = s;
        if (s.trim().length() == 0) {
            CommonUtils.showSimpleDialog(this, "", getString(R.string.write_keyword));
        } else {
            searchView.setQuery("", false);
            searchView.setIconified(true);
            if (optionsMenu != null) {
                optionsMenu.findItem(R.id.action_sortby).setVisible(!TextUtils.isEmpty(keyword));
            }
            placeholderText.setVisibility(View.GONE);
            titleText.setText("Search for : " + s.toString().trim());
            if (requestTask != null) {
                requestTask.cancel(true);
            }
            fetchTests(1, sortField, sortOrder, s.toString().trim());
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.clearFocus();
            searchView.setIconified(true);
        }
        if (testAdapter != null && SearchTestAdapter.downloadInProgress) {
            super.onBackPressed();
            testAdapter.deleteZipFile();
        } else
            super.onBackPressed();
        overridePendingTransition(R.anim.stay_short, R.anim.slide_bottom_short);
    }

    /**
     * Used by the retry button. It keeps the current keyword and sort.
     */
    public void reloadFirstPage() {
        testItems.clear();
        fetchTests(1, sortField, sortOrder, keyword);
    }


    /**
     * Builds the form (user_id only when stored, filter, list_order, keyword, cid, pg,
     * ischallenge) and posts it. The result arrives in onResponse as SEARCH_TEST. The empty check
     * reads the keyword field, not searchKey.
     */
    public void fetchTests(int page, String sort, String orderBy, final String searchKey) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // The list is emptied for a first page only (a new keyword or sort); later pages add below.
        if (page == 1) testItems.clear();
        userId = PrefsHelper.getString(SearchTests.this, "user_id");
        requestParams = new FormBody.Builder();
        if (userId != null && userId.length() > 0) {
            requestParams.add("user_id", userId);
        }

        requestParams.add("filter", sort);
        requestParams.add("list_order", orderBy);
        requestParams.add("keyword", searchKey);
        // When no category is held, the stored "main_cat_id" preference is used, and the value is
        // kept in the field for later pages.
        if (categoryId == "" || categoryId == null) {
            categoryId = PrefsHelper.getString(SearchTests.this, "main_cat_id");
        }
        requestParams.add("cid", categoryId);
        requestParams.add("pg", page + "");
        // Sends "true" only when the intent extras contain ischallenge set to true; otherwise it
        // sends "false".
        requestParams.add("ischallenge", (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("ischallenge") && getIntent().getExtras().getBoolean("ischallenge")) + "");
        try {
            if (NetworkHelper.getInstance(SearchTests.this).checkConnectivity(this)) {
                requestTask = new SubmitFormTask(SearchTests.this, CommonUtils.getDomain1(this) + "/app/exam_prep_app_upgraded/exam_prep.php/search_test", requestParams, CommonUtils.ApiRequestType.SEARCH_TEST, this);
                requestTask.execute();
                noNetworkIcon.setVisibility(View.GONE);
                networkLayer.setVisibility(View.GONE);
                noItemText.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                // A first page hides the list until fresh results arrive, while later pages keep
                // the loaded items visible under the loading indicator.
                if (page == 1) {
                    testList.setVisibility(View.GONE);
                } else {
                    testList.setVisibility(View.VISIBLE);
                }
                CommonUtils.showLoadingNoTask(SearchTests.this, null, false);
            } else {
                // Reset so a later scroll can try again. The full panel is used only when nothing
                // is loaded yet; otherwise a snackbar keeps the list on screen.
                hasMorePages = true;
                if (testItems.size() > 0)
                    CommonUtils.showNoInternetSnackbar(rootLayout);
                else {
                    noNetworkIcon.setVisibility(View.GONE);
                    networkLayer.setVisibility(View.VISIBLE);
                    networkImage.setImageResource(R.drawable.nonetwork_img);
                    networkTitle.setText("No internet connection!");
                    networkMessage.setText(Constants.networkNotAvailableMessage);
                    retryButton.setText("Try Again");
                    testList.setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                    noItemText.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.name_layer: {
                nameLabel.setTypeface(Typeface.DEFAULT_BOLD);
                nameTick.setVisibility(View.VISIBLE);
                rateTick.setVisibility(View.GONE);
                latestTick.setVisibility(View.GONE);
                attemptTick.setVisibility(View.GONE);
                CommonUtils.applyTypeface(SearchTests.this, ratingLabel, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
                CommonUtils.applyTypeface(SearchTests.this, latestLabel, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
                CommonUtils.applyTypeface(SearchTests.this, attemptsLabel, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
                sortDialog.dismiss();
                applySort(3);
                break;
            }
            case R.id.latest_layer: {
                latestLabel.setTypeface(Typeface.DEFAULT_BOLD);
                latestTick.setVisibility(View.VISIBLE);
                nameTick.setVisibility(View.GONE);
                rateTick.setVisibility(View.GONE);
                attemptTick.setVisibility(View.GONE);
                CommonUtils.applyTypeface(SearchTests.this, nameLabel, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
                CommonUtils.applyTypeface(SearchTests.this, ratingLabel, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
                CommonUtils.applyTypeface(SearchTests.this, attemptsLabel, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
                sortDialog.dismiss();
                applySort(2);
                break;
            }
            case R.id.attempt_layer: {
                attemptsLabel.setTypeface(Typeface.DEFAULT_BOLD);
                attemptTick.setVisibility(View.VISIBLE);
                nameTick.setVisibility(View.GONE);
                latestTick.setVisibility(View.GONE);
                rateTick.setVisibility(View.GONE);
                CommonUtils.applyTypeface(SearchTests.this, nameLabel, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
                CommonUtils.applyTypeface(SearchTests.this, latestLabel, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
                CommonUtils.applyTypeface(SearchTests.this, ratingLabel, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
                sortDialog.dismiss();
                applySort(1);
                break;
            }
            case R.id.rate_layer: {
                ratingLabel.setTypeface(Typeface.DEFAULT_BOLD);
                rateTick.setVisibility(View.VISIBLE);
                nameTick.setVisibility(View.GONE);
                latestTick.setVisibility(View.GONE);
                attemptTick.setVisibility(View.GONE);
                CommonUtils.applyTypeface(SearchTests.this, nameLabel, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
                CommonUtils.applyTypeface(SearchTests.this, latestLabel, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
                CommonUtils.applyTypeface(SearchTests.this, attemptsLabel, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
                sortDialog.dismiss();
                applySort(0);
                break;
            }
            case R.id.try_again: {
                reloadFirstPage();
                break;
            }

        }
    }

    /**
     * Codes outside 0–3 fall back to rating descending with sortIndex 0. The list is cleared, any
     * pending request is cancelled, and page 1 is fetched with the stored keyword.
     */
    public void applySort(int sort) {
        testItems.clear();
        switch (sort) {
            case 0: {
                sortIndex = 0;
                sortField = "rating";
                sortOrder = "desc";
                break;
            }
            case 1: {
                sortIndex = 1;
                sortField = "attempts";
                sortOrder = "desc";
                break;
            }
            case 2: {
                sortIndex = 2;
                sortField = "latest";
                sortOrder = "desc";
                break;
            }

            case 3: {
                sortIndex = 3;
                sortField = "name";
                sortOrder = "asc";
                break;
            }

            default: {
                sortIndex = 0;
                sortField = "rating";
                sortOrder = "desc";
            }
        }

        if (requestTask != null) {
            requestTask.cancel(true);
        }
        fetchTests(1, sortField, sortOrder, keyword);
    }
}
