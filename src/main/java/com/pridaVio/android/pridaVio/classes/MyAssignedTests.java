/*
 * Shows the assigned tests of the user whose id is in preferences as a paged list, with an
 * optional type chooser that can swap the list for test cards or PDF links. onCreate wires the
 * views and scroll listener and asks for the types. onResume then asks for page 1 of the tests,
 * and scrolling to the end asks for the next page until currentPage reaches totalPages. Each
 * request is a form POST through SubmitFormTask whose reply comes back to onResponse, which
 * switches on the request type. currentPage, totalPages, canLoadMore and testType are shared by
 * the loaders, the scroll listener and onResponse, and each reply overwrites the page numbers.
 */
package com.pridaVio.android.pridaVio.classes;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.AssignedTestAdapter;
import com.pridaVio.android.pridaVio.adapter.PdfAdapter;
import com.pridaVio.android.pridaVio.adapter.SimpleTextAdapter;
import com.pridaVio.android.pridaVio.adapter.TypeCardAdapter;
import com.pridaVio.android.pridaVio.customViews.DividerDecoration;
import com.pridaVio.android.pridaVio.helpers.NavigationHelper;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.AssignedTest;
import com.pridaVio.android.pridaVio.model.PdfItem;
import com.pridaVio.android.pridaVio.model.SimpleTextItem;
import com.pridaVio.android.pridaVio.model.TypeCard;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It registers itself as the ResponseListener of each SubmitFormTask it creates and as the click
 * listener of the no-network icon.
 */
public class MyAssignedTests extends AppCompatActivity implements ResponseListener, View.OnClickListener
{
    Toolbar toolbar;
    TextView headerText;
    LinearLayoutManager layoutManager;
    TextView emptyText;
    ImageView noNetworkIcon, arrowIcon;
    View divider;
    /**
     * Folder in which downloaded test reports are looked for; built once in onCreate from the
     * stored user id.
     */
    String reportDir;
    Spinner typeSpinner;
    RelativeLayout spinnerLayout;
    /**
     * Reused for each row's report check in onResponse, so it only ever holds the last row's file.
     */
    File reportFile;

    NavigationHelper navigationHelper;
    /**
     * Types from the TYPES reply, in server order; the spinner adapter reads this list and a
     * spinner position indexes it.
     */
    List<SimpleTextItem> testTypes = new ArrayList<>();
    /**
     * Rows for the card view (reported type 2), refilled on each such reply.
     */
    List<TypeCard> cardItems = new ArrayList<>();
    /**
     * Rows for the PDF view (reported type 3), refilled on each such reply.
     */
    List<PdfItem> pdfItems = new ArrayList<>();
    AssignedTestAdapter testAdapter;
    TypeCardAdapter typeCardAdapter;
    PdfAdapter pdfAdapter;

    /**
     * Latest tests request, kept so onDestroy can cancel it; the types request is never stored
     * here.
     */
    SubmitFormTask currentTask;
    /**
     * Mirror of the rows that MY_ASSIGNED_TESTS pages add to testAdapter; cleared when page 1
     * arrives.
     */
    List<AssignedTest> assignedTests = new ArrayList<>();
    AssignedTest currentTest;
    Boolean isLoading = false;
    public RecyclerView recyclerView;
    /**
     * currentPage is the last page sent or reported, and totalPages stays 1 until a reply sets it.
     * As the scroll listener fills them, firstVisibleItem holds the number of attached rows and
     * visibleCount the first visible position. requestMode chooses how an empty reply is shown: 1
     * replaces the list with a message.
     */
    int currentPage = 0, firstVisibleItem = 0, totalItems = 0, visibleCount = 0,
                requestMode = 0, totalPages = 1;
    /**
     * canLoadMore blocks a second page request until a MY_ASSIGNED_TESTS reply succeeds;
     * typesLoaded lets the spinner listener skip its first call.
     */
    boolean canLoadMore = false, typesLoaded = false;

    public RelativeLayout rootLayout;
    /**
     * Type of the list now shown, as last reported by the server; the spinner compares against it
     * so the same type is not loaded again.
     */
    int testType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_assigned_tests);

        toolbar = (Toolbar)findViewById(R.id.common_header);
        // The toolbar becomes the action bar, and its title is replaced by the header layout
        // inflated below.
        setSupportActionBar(toolbar);
        navigationHelper = new NavigationHelper(this);
        // With a null parent the header takes no layout params from a container; setCustomView
        // below places it in the action bar.
        ViewGroup viewGroup = (ViewGroup)getLayoutInflater().inflate(R.layout.header, null);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Only the up arrow is shown; its tap reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(viewGroup);

        headerText = (TextView)viewGroup.findViewById(R.id.name);
        headerText.setText("Assigned Tests");
        CommonUtils.applyTypeface(this, headerText, CommonUtils.ViewKind.TEXTVIEW,
                CommonUtils.FontType.CALIBRI, 0);

        rootLayout = (RelativeLayout)findViewById(R.id.parent);
        noNetworkIcon = (ImageView)findViewById(R.id.no_network);
        // The no-network icon works as a retry button, handled in onClick.
        noNetworkIcon.setOnClickListener(this);
        typeSpinner = (Spinner)findViewById(R.id.types);
        divider = findViewById(R.id.view);
        arrowIcon = (ImageView)findViewById(R.id.arrow);
        spinnerLayout = (RelativeLayout)findViewById(R.id.spinner);

        // The type chooser and its divider stay hidden until a TYPES reply lists more than one
        // type.
        spinnerLayout.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        recyclerView = (RecyclerView)findViewById(R.id.common_list);
        emptyText = (TextView)findViewById(R.id.no_itm_txt);
        // Rows later append "/Test-Report_" plus their ttakenid and ".pdf" to this path to test
        // whether a report was downloaded.
        reportDir = CommonUtils.buildFilePath(this, PrefsHelper.getString(this, "user_id"), "");
        // Setup errors are only logged, so the screen still opens with whatever was configured
        // before the failure.
        try
        {
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            testAdapter = new AssignedTestAdapter(this);
            // The assigned-test adapter is the default one; onResume only reloads while it is the
            // attached adapter.
            recyclerView.setAdapter(testAdapter);
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.addItemDecoration(new DividerDecoration(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.line_horizontal), false, false));
            recyclerView.setVisibility(View.VISIBLE);
            // Lets the first scroll to the end request a page before any reply has arrived.
            canLoadMore = true;
            emptyText.setVisibility(View.GONE);
        }
        catch(Exception e)
        {
            CommonUtils.log(CommonUtils.LogLevel.e, "excep=", e.toString());
            e.printStackTrace();
        }

        // The arrow beside the spinner opens its dropdown by simulating a tap on the spinner.
        arrowIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                typeSpinner.performClick();
            }
        });
        // Only the types are requested here; the first page of tests is requested by onResume,
        // which runs right after onCreate.
        loadTypes();
    }

    // Loads the next page once the list is scrolled down to its end
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            // Upward or still scrolls (dy <= 0) never trigger a load.
            if(dy > 0)
            {
                // Example: 6 rows attached, the first visible at position 14 and 20 items in all
                // give 6 + 14 = 20 >= 20, so the end is reached.
                firstVisibleItem = layoutManager.getChildCount();
                totalItems = layoutManager.getItemCount();
                visibleCount = layoutManager.findFirstVisibleItemPosition();

                if (canLoadMore)
                {
                    if ((firstVisibleItem + visibleCount) >= totalItems)
                    {
                        // Cleared before the request so further scroll events cannot send it
                        // again; only a successful MY_ASSIGNED_TESTS reply sets it true.
                        canLoadMore = false;
                        CommonUtils.log(CommonUtils.LogLevel.e, "scroll", "current=" + currentPage + " total=" + totalPages);
                        // With currentPage 3 and totalPages 3 nothing is sent, and canLoadMore
                        // stays false until a later successful reply.
                        if(currentPage != totalPages)
                        {
                            loadAssignedTests();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        // Every resume restarts the assigned-tests list from page 1, because loadAssignedTests
        // increments currentPage before sending it; a card or PDF list chosen above is kept.
        if(recyclerView.getAdapter() != testAdapter)
            return;
        currentPage = 0;
        loadAssignedTests();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            // The up arrow behaves like the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // The navigation helper runs first, then the default back handling.
        navigationHelper.navigateBack();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        // Retry after a network failure: the test list restarts at page 1, and types are asked for
        // only when none were loaded, since a TYPES reply appends to testTypes.
        if(v.getId() == noNetworkIcon.getId())
        {
            currentPage = 0;
            loadAssignedTests();
            if(testTypes.size() == 0)
                loadTypes();
        }
    }

    // The test types for the choice above the list (TYPES), and the tests of the chosen type (TYPED_TESTS)
    public void loadTypes()
    {
        // Without a connection nothing is sent and nothing is shown; the no-network icon is the
        // retry path. No loading dialog is shown, and the task is not kept in currentTask, so
        // onDestroy does not cancel it.
        if (NetworkHelper.getInstance(this).isNetworkAvailable())
        {
            FormBody.Builder params = new FormBody.Builder();
            params.add("action", "assigned_test_types");
            params.add("user_id", PrefsHelper.getString(this, "user_id"));
            // The reply arrives in onResponse as TYPES.
            new SubmitFormTask(this, CommonUtils.getDomain2(this) + "/app/classroom_b2b_services/mob_services_11.php",
                    params, CommonUtils.ApiRequestType.TYPES, this).execute();
        }
    }

    /**
     * Asks for the first page of the type chosen in the spinner; the reply is handled under
     * TYPED_TESTS, where the type the server reports back picks the layout.
     */
    public void loadTypedTests(int type)
    {
        if (NetworkHelper.getInstance(this).isNetworkAvailable())
        {
            FormBody.Builder params = new FormBody.Builder();
            params.add("action", "my_assign_tests");
            params.add("user_id", PrefsHelper.getString(this, "user_id"));
            params.add("current_page", "1");
            params.add("user_type", "" + PrefsHelper.getInt(this, "user_type"));
            params.add("test_type", "" + type);
            currentTask = new SubmitFormTask(this, CommonUtils.getDomain2(this) + "/app/classroom_b2b_services/mob_services_11.php",
                    params, CommonUtils.ApiRequestType.TYPED_TESTS, this);
            // The blocking dialog is closed by hideLoading at the top of onResponse.
            CommonUtils.showLoadingNoTask(this, "Loading...", false);
            currentTask.execute();
        }
        else
        {
            // No connection: only a snackbar, and whatever list is shown stays as it was.
            CommonUtils.showSnackbar(rootLayout, getString(R.string.error_connectivity_details));
        }
    }

    /**
     * Requests the next page of type-1 assigned tests and is the only loader that advances
     * currentPage; onResume, onClick and the scroll listener all go through it.
     */
    public void loadAssignedTests()
    {
        if (NetworkHelper.getInstance(this).isNetworkAvailable())
        {
            FormBody.Builder params = new FormBody.Builder();
            params.add("action", "my_assign_tests");
            params.add("user_id", PrefsHelper.getString(this, "user_id"));
            // Pre-increment: from 0 after a reset this sends "1", and after page 2 it sends "3";
            // the reply's current_page then overwrites the counter.
            params.add("current_page", "" + ++currentPage);
            params.add("user_type", ""+ PrefsHelper.getInt(this, "user_type"));
            // This list is always of test type 1; other types go through loadTypedTests.
            params.add("test_type", "1");

            currentTask = new SubmitFormTask(this, CommonUtils.getDomain2(this) +
                    "/app/classroom_b2b_services/mob_services_11.php",
                    params, CommonUtils.ApiRequestType.MY_ASSIGNED_TESTS, this);
            CommonUtils.showLoadingNoTask(this, "Loading...", false);
            // Any earlier empty message or no-network icon is hidden while the request runs.
            emptyText.setVisibility(View.GONE);
            noNetworkIcon.setVisibility(View.GONE);
            currentTask.execute();
        }
        else
        {
            // currentPage is not advanced on this path, so a retry asks for the same page. With no
            // rows attached the full-screen icon is shown; otherwise a snackbar leaves the rows
            // visible.
            if(recyclerView.getChildCount() <= 0)
            {
                noNetworkIcon.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            }
            else
            {
                CommonUtils.showSnackbar(rootLayout, getString(R.string.error_connectivity_details));
            }
        }
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        // Stops the latest tests request when the screen goes away; the types request has no
        // reference and is not cancelled here.
        if(currentTask != null)
        {
            currentTask.cancel(true);
        }
    }

    /**
     * Handles each reply, keyed by the request type its task was created with: MY_ASSIGNED_TESTS
     * pages, TYPED_TESTS lists and TYPES for the spinner. The loading dialog is hidden first for
     * every type, including TYPES, which showed none.
     */
    @Override
    public void onResponse(String dataReceived, CommonUtils.ApiRequestType type, boolean success)
    {
        JSONObject object;
        CommonUtils.hideLoading();
        isLoading = false;
        switch(type)
        {
            case MY_ASSIGNED_TESTS:
                // A failed result that arrives with no connection is treated as a
                // network failure rather than parsed.
                if (!success && !CommonUtils.isNetworkAvailable(this))
                {
                    if(recyclerView.getChildCount() <= 0)
                    {
                        noNetworkIcon.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                    }
                    else
                    {
                        CommonUtils.showSnackbar(rootLayout, getString(R.string.error_connectivity_details));
                    }

                    return;
                }

                // An empty body means no usable reply; with requestMode 1 a message replaces the
                // list, otherwise a snackbar leaves the rows in place.
                if(dataReceived.isEmpty())
                {
                    if(requestMode == 1)
                    {
                        emptyText.setText("Something went wrong. Please try later");
                        emptyText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    else
                    {
                        CommonUtils.showSnackbar(recyclerView, "Something went wrong. Please try later");
                    }
                }
                else
                {
                    try
                    {
                        object = new JSONObject(dataReceived);

                        // success 0 means the server sent a message instead of tests, and that
                        // message is shown in place of the list.
                        if (object.getInt("success") == 0)
                        {
                            emptyText.setText(object.getString("message"));
                            emptyText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        else
                        {
                            // The server's page number replaces the local counter, so the next
                            // scroll request continues from it.
                            currentPage = object.getInt("current_page");

                            // Page 1 starts the list over: the mirror list and the adapter are
                            // emptied before rows are added, so a reload from onResume does not
                            // duplicate rows.
                            if(currentPage == 1)
                            {
                                assignedTests.clear();

                                if(testAdapter != null)
                                    testAdapter.clearItems();
                            }

                            // Scrolling stops asking for pages once currentPage equals this value.
                            totalPages = object.getInt("total_pages");

                            // The reported type is saved in preferences under "test_type" and kept
                            // in testType for the spinner check.
                            testType = object.getInt("type");
                            PrefsHelper.putInt(this, "test_type", testType);

                            // Every key read with getString or getInt must be present, or a
                            // JSONException ends the loop; rows added before it stay in the
                            // adapter and canLoadMore stays false.
                            JSONArray tests = object.getJSONArray("assigned_tests");
                            for (int i = 0; i < tests.length(); i++)
                            {
                                JSONObject assign = tests.getJSONObject(i);

                                currentTest = new AssignedTest();
                                currentTest.setHandle(assign.getInt("handle"));
                                currentTest.setTestName(assign.getString("test_name"));
                                currentTest.setTestId(assign.getString("testid"));
                                currentTest.setTotalScore(assign.getString("total_score"));
                                currentTest.setTime(assign.getString("time"));
                                currentTest.setNumQues(assign.getString("num_ques"));
                                currentTest.setTtakenId(assign.getString("ttakenid"));
                                currentTest.setAssignedDate(assign.getString("assigned_date"));
                                currentTest.setStatus(assign.getString("status"));
                                currentTest.setCategoryId(assign.getString("category_id"));
                                // analysis_link and is_header are optional and default to an empty
                                // string and 0.
                                currentTest.setAnalysisLink(assign.has("analysis_link") ? assign.getString("analysis_link") : "");
                                currentTest.setIsHeader(assign.has("is_header") ? assign.getInt("is_header") : 0);
                                currentTest.setCategory(assign.getString("category"));
                                currentTest.setLang(assign.getInt("lang"));
                                currentTest.setSectionCount(assign.getInt("section_count"));
                                currentTest.setIsMock(assign.getInt("isMock"));
                                currentTest.setStartDate(assign.getString("start_date"));

                                if (assign.has("lang"))
                                    currentTest.setLang(assign.getInt("lang"));

                                // A report is treated as downloaded when this file exists;
                                // reportExists 1 marks it as present for the adapter.
                                reportFile = new File(reportDir + "/Test-Report_" + assign.getString("ttakenid") + ".pdf");
                                if(reportFile.exists())
                                    currentTest.setReportExists(1);
                                else
                                    currentTest.setReportExists(0);

                                // A ttakenid of "0" is treated as not yet taken and gets
                                // attempted 0; any other value gets 1.
                                if(assign.getString("ttakenid").equalsIgnoreCase("0"))
                                    currentTest.setAttempted(0);
                                else
                                    currentTest.setAttempted(1);

                                // Each row goes both to assignedTests and to the adapter.
                                assignedTests.add(currentTest);
                                testAdapter.addItem(currentTest);
                            }

                            // Paging is enabled again only after the whole page was read without
                            // error.
                            canLoadMore = true;
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                        }
                    }
                    catch(JSONException e)
                    {
                        // Parse failures are logged and reported together with the raw reply;
                        // other exceptions are only logged. In both cases canLoadMore stays false.
                        CommonUtils.log(CommonUtils.LogLevel.e, "TAG", Log.getStackTraceString(e));
                        CommonUtils.reportCrash(this, type, dataReceived, e);
                    }
                    catch(Exception e)
                    {
                        CommonUtils.log(CommonUtils.LogLevel.e, "TAG", Log.getStackTraceString(e));
                    }
                }

                break;

            // Unlike the assigned-tests branch, a failed request is not checked against the
            // connection here; its body goes straight to the empty check.
            case TYPED_TESTS:
                if(dataReceived.isEmpty())
                {
                    if(requestMode == 1)
                    {
                        emptyText.setText("Something went wrong. Please try later");
                        emptyText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    else
                    {
                        CommonUtils.showToast(this, "Something went wrong. Please try later");
                    }
                }
                else
                {
                    try
                    {
                        object = new JSONObject(dataReceived);

                        if (object.getInt("success") == 0)
                        {
                            emptyText.setText(object.getString("message"));
                            emptyText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        else
                        {
                            // Page numbers are taken from the reply although this branch always
                            // asked for page 1.
                            currentPage = object.getInt("current_page");
                            totalPages = object.getInt("total_pages");

                            testType = object.getInt("type");
                            PrefsHelper.putInt(this, "test_type", testType);

                            // The reported type, not the one asked for, picks the layout: 1 fills
                            // the test list, 2 shows cards and 3 shows PDFs; any other value
                            // leaves the list as it was.
                            if(testType == 1)
                            {
                                // The whole test list is replaced by this single page.
                                testAdapter.clearItems();
                                JSONArray tests = object.getJSONArray("assigned_tests");
                                for (int i = 0; i < tests.length(); i++)
                                {
                                    JSONObject assign = tests.getJSONObject(i);

                                    // Fewer fields are read than in the paged branch: category,
                                    // lang, section count, mock flag and start date are left
                                    // unset.
                                    currentTest = new AssignedTest();
                                    currentTest.setTestName(assign.getString("test_name"));
                                    currentTest.setTestId(assign.getString("testid"));
                                    currentTest.setTotalScore(assign.getString("total_score"));
                                    currentTest.setTime(assign.getString("time"));
                                    currentTest.setNumQues(assign.getString("num_ques"));
                                    currentTest.setHandle(assign.getInt("handle"));
                                    currentTest.setTtakenId(assign.getString("ttakenid"));
                                    currentTest.setAssignedDate(assign.getString("assigned_date"));
                                    currentTest.setStatus(assign.getString("status"));
                                    currentTest.setAnalysisLink(assign.has("analysis_link") ? assign.getString("analysis_link") : "");
                                    currentTest.setIsHeader(assign.has("is_header") ? assign.getInt("is_header") : 0);
                                    currentTest.setCategoryId(assign.getString("category_id"));

                                    reportFile = new File(reportDir + "/Test-Report_" + assign.getString("ttakenid") + ".pdf");
                                    if(reportFile.exists())
                                        currentTest.setReportExists(1);
                                    else
                                        currentTest.setReportExists(0);

                                    // As in the assigned-tests branch, a ttakenid of "0" means
                                    // not yet taken.
                                    if(assign.getString("ttakenid").equalsIgnoreCase("0"))
                                        currentTest.setAttempted(0);
                                    else
                                        currentTest.setAttempted(1);

                                    // Rows go only to the adapter, so assignedTests still holds
                                    // the paged list.
                                    testAdapter.addItem(currentTest);
                                }

                                try
                                {
                                    // The test adapter is attached again, as a card or PDF adapter
                                    // may be showing, and the new layout manager is stored in
                                    // layoutManager, which the scroll listener reads.
                                    recyclerView.setAdapter(testAdapter);
                                    layoutManager = new LinearLayoutManager(this);
                                    recyclerView.setLayoutManager(layoutManager);
                                    // A divider decoration is added only when none is attached yet.
                                    if(recyclerView.getItemDecorationCount() == 0)
                                        recyclerView.addItemDecoration(new DividerDecoration(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.line_horizontal), false, false));
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyText.setVisibility(View.GONE);
                                }
                                catch(Exception e)
                                {
                                    CommonUtils.log(CommonUtils.LogLevel.e, "MyAssigned=", e.toString());
                                }
                            }
                            else if(testType == 2)
                            {
                                // Card list: rows come from "data", and a new TypeCardAdapter is
                                // built over cardItems on each reply.
                                cardItems.clear();
                                JSONArray tests = object.getJSONArray("data");
                                for (int i = 0; i < tests.length(); i++)
                                {
                                    JSONObject assign = tests.getJSONObject(i);

                                    TypeCard card = new TypeCard();
                                    card.setImage(assign.getString("image"));
                                    card.setLink(assign.getString("link"));
                                    card.setTestName(assign.getString("test_name"));
                                    card.setTestType(assign.getString("test_type"));
                                    card.setDescription(assign.getString("description"));

                                    cardItems.add(card);
                                }

                                try
                                {
                                    typeCardAdapter = new TypeCardAdapter(this, cardItems);
                                    if(recyclerView.getItemDecorationCount() == 0)
                                        recyclerView.addItemDecoration(new DividerDecoration(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.line_horizontal), false, false));
                                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                                    recyclerView.setAdapter(typeCardAdapter);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyText.setVisibility(View.GONE);
                                }
                                catch(Exception e)
                                {
                                    CommonUtils.log(CommonUtils.LogLevel.e, "MyAssigned=", e.toString());
                                }
                            }
                            else if(testType == 3)
                            {
                                // PDF list: rows from "data" each carry a link and a name and are
                                // shown through a new PdfAdapter; the layout manager already
                                // attached is kept.
                                pdfItems.clear();
                                JSONArray tests = object.getJSONArray("data");
                                for (int i = 0; i < tests.length(); i++)
                                {
                                    JSONObject assign = tests.getJSONObject(i);

                                    PdfItem pdfItem = new PdfItem();
                                    pdfItem.setPdfLink(assign.getString("pdf_link"));
                                    pdfItem.setPdfName(assign.getString("pdf_name"));

                                    pdfItems.add(pdfItem);
                                }

                                try
                                {
                                    pdfAdapter = new PdfAdapter(this, pdfItems);
                                    recyclerView.setAdapter(pdfAdapter);
                                    if(recyclerView.getItemDecorationCount() == 0)
                                        recyclerView.addItemDecoration(new DividerDecoration(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.line_horizontal), false, false));
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyText.setVisibility(View.GONE);
                                }
                                catch(Exception e)
                                {
                                    CommonUtils.log(CommonUtils.LogLevel.e, "MyAssigned=", e.toString());
                                }
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        // Responses that cannot be parsed are logged and a message is shown
                        CommonUtils.log(CommonUtils.LogLevel.e, "TAG", Log.getStackTraceString(e));
                        CommonUtils.showToast(this, "Something went wrong. Please try later");
                    }
                }

                break;

            case TYPES:
                // With a failed request and no connection, the no-network icon is shown only if no
                // types are loaded yet; otherwise nothing changes.
                if (!success && !CommonUtils.isNetworkAvailable(this))
                {
                    if(testTypes.size() == 0)
                    {
                        emptyText.setVisibility(View.GONE);
                        noNetworkIcon.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if(dataReceived.isEmpty())
                    {
                        // An empty reply opens an error dialog whose button closes it and then the
                        // whole activity.
                        CommonUtils.showDialog(this, "Error", "Something went wrong. Please try later",
                                new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                CommonUtils.alertDialog.dismiss();
                                finish();
                            }
                        }, 1);
                    }
                    else
                    {
                        try
                        {
                            object = new JSONObject(dataReceived);

                            if (object.getInt("success") == 0)
                            {
                                // A server message is only shown; the chooser stays hidden and the
                                // activity stays open.
                                CommonUtils.showSimpleDialog(this, "", object.getString("message"));
                            }
                            else
                            {
                                JSONArray types = object.getJSONArray("types");

                                // The chooser appears only with more than one type; with a single
                                // type it stays hidden and the list from onResume remains.
                                if(types.length() > 1)
                                {
                                    spinnerLayout.setVisibility(View.VISIBLE);
                                    typeSpinner.setVisibility(View.VISIBLE);
                                    divider.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    spinnerLayout.setVisibility(View.GONE);
                                    typeSpinner.setVisibility(View.GONE);
                                    divider.setVisibility(View.GONE);
                                }

                                // Types are appended to testTypes, which is never cleared; onClick
                                // asks for them again only when the list is empty.
                                for (int i = 0; i < types.length(); i++)
                                {
                                    JSONObject test = types.getJSONObject(i);

                                    SimpleTextItem item = new SimpleTextItem();
                                    item.setId(test.getInt("id"));
                                    item.setType(test.getString("type"));

                                    testTypes.add(item);
                                }

                                SimpleTextAdapter textAdapter = new SimpleTextAdapter(this, testTypes);
                                typeSpinner.setAdapter(textAdapter);
                                // the first call comes with the adapter, for the list loaded already; a type
                                // already shown is not asked for again
                                typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // Example: with testType 1 shown, picking the item with id
                                        // 2 calls loadTypedTests(2); picking id 1 again does
                                        // nothing.
                                        if (typesLoaded && testTypes.get(position).getId() != testType)
                                            loadTypedTests(testTypes.get(position).getId());
                                        typesLoaded = true;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });
                            }
                        }
                        catch(JSONException e)
                        {
                            // Malformed JSON is reported with the raw reply; other exceptions are
                            // only printed.
                            CommonUtils.reportCrash(this, type, dataReceived, e);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                break;
        }
    }
}
