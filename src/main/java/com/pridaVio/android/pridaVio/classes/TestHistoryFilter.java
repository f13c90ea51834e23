/*
 * Shows a filter screen for a test history list and hands the chosen filter back to the screen
 * that opened it. Test type, category position and id, and from/to dates are read from the
 * launching intent's extras. Test categories are then fetched from the server, and on success the
 * category spinner is filled and the incoming choices are applied again. The user picks a type
 * with four toggle-style buttons, a category with the spinner, and dates with a picker dialog.
 * Apply checks the dates and returns the same five extra keys with RESULT_OK. Network or server
 * errors show a dialog whose confirm button closes the screen.
 */
package com.pridaVio.android.pridaVio.classes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestHistoryFilter extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ResponseListener, AdapterView.OnItemSelectedListener {

    TextView fromDateView;
    TextView toDateView;
    Button normalButton;
    Button generatedButton;
    Button remedialButton;
    Button allButton;
    Button applyButton;
    Button cancelButton;
    Toolbar toolbar;
    TextView headerTitle;
    Spinner categorySpinner;
    RelativeLayout parentLayout;
    ArrayList<String> categoryList = new ArrayList<>();
    /**
     * An empty string means the "All" category, matching courseIds[0].
     */
    String categoryId = "";
    /**
     * Both dates are held as yyyy-MM-dd strings, and an empty string means no date is set; apply
     * requires both or neither.
     */
    String toDate = "";
    String fromDate = "";
    /**
     * Index into the spinner, where 0 is "All"; it is kept in step by onItemSelected and returned
     * so the next launch can restore it.
     */
    int selectedCategoryPos = 0;
    /**
     * Parallel to courseIds and filled in onResponse, with one more slot than the server's course
     * list to hold the leading "All" entry.
     */
    private String[] courseNames;
    private String[] courseIds;
    ClassroomDatabase activityHelper;

    DatePicker datePicker;
    AlertDialog dateDialog;

    /**
     * Type codes as set in onClick: 0 all, 1 normal, 2 remedial, 3 generated.
     */
    int testType=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_history_filter);
        Bundle bundleExtras=null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundleExtras = getIntent().getExtras();
            // Each extra falls back to a default when absent, so a launch with no extras opens in
            // the unfiltered state.
            testType=bundleExtras.containsKey("test_type")?bundleExtras.getInt("test_type"):0;
            selectedCategoryPos=getIntent().getExtras().containsKey("selected_cat_pos")?bundleExtras.getInt("selected_cat_pos"):0;
            // The null check keeps the string fields non-null, so the later equals and isEmpty
            // calls on them cannot throw.
            categoryId=(getIntent().getExtras().containsKey("category_id") && getIntent().getExtras().getString("category_id")!=null) ?getIntent().getExtras().getString("category_id"):"";
            fromDate=(getIntent().getExtras().containsKey("from_date") && getIntent().getExtras().getString("from_date")!=null) ?getIntent().getExtras().getString("from_date"):"";
            toDate=(getIntent().getExtras().containsKey("to_date") && getIntent().getExtras().getString("to_date")!=null) ?getIntent().getExtras().getString("to_date"):"";

        }
        toolbar = findViewById(R.id.common_header);

        setSupportActionBar(toolbar);

        parentLayout = findViewById(R.id.parent);

        // The inflated header becomes the action bar's custom view; its name view is titled
        // "Filters" below.
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(
                R.layout.header, null);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setCustomView(header);

        headerTitle = header.findViewById(R.id.name);

        headerTitle.setText("Filters");

        CommonUtils.applyTypeface(this,headerTitle,CommonUtils.ViewKind.TEXTVIEW,CommonUtils.FontType.CALIBRI,0);

        categorySpinner = findViewById(R.id.category);

        fromDateView = findViewById(R.id.from_date);
        toDateView = findViewById(R.id.to_date);
        allButton = findViewById(R.id.all);
        normalButton = findViewById(R.id.normal);
        generatedButton = findViewById(R.id.generated);
        remedialButton = findViewById(R.id.remedial);
        applyButton = findViewById(R.id.apply);
        cancelButton = findViewById(R.id.cancel);
        parentLayout = findViewById(R.id.parent);

        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        allButton.setOnClickListener(this);
        normalButton.setOnClickListener(this);
        generatedButton.setOnClickListener(this);
        remedialButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        activityHelper = CommonUtils.getDatabase(this);

        // Earlier choices are re-applied only once categories arrive, because the spinner has no
        // items to select until then.
        loadTestCategories();


    }

    /**
     * Posts the category request with the stored client and user ids; the reply comes back through
     * onResponse tagged OPEN_TESTS. The form is hidden and a loading dialog shown until that
     * reply. Without a network, the error dialog ends the screen.
     */
    public void loadTestCategories() {
        NetworkHelper networkHelper = NetworkHelper.getInstance(this);
        if (networkHelper.isNetworkAvailable()) {
            FormBody.Builder reqParams = new FormBody.Builder();
            reqParams.add("action", "get_test_categories");
            reqParams.add("client_id",
                    PrefsHelper.getString(this, "client_id"));
            reqParams.add("user_id",
                    PrefsHelper.getString(this, "user_id"));
            SubmitFormTask s = new SubmitFormTask(
                    TestHistoryFilter.this, CommonUtils.getDomain2(this) + "/app/classroom_b2b_services/mob_services_11.php",
                    reqParams, CommonUtils.ApiRequestType.OPEN_TESTS,
                    TestHistoryFilter.this);
            // Made visible again in onResponse, whatever the result.
            parentLayout.setVisibility(View.GONE);
            CommonUtils.showLoading(TestHistoryFilter.this,
                    s, "Loading..", false, false);
            s.execute();
        } else {
            showErrorDialog("",
                    Constants.networkNotAvailableMessage);
        }
    }

    /**
     * Clears the category id and hides the keyboard.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        categoryId = "";

        CommonUtils.hideKeyboard(TestHistoryFilter.this);

    }

    /**
     * The spinner adapter is built from courseNames, which has the same length as courseIds, so
     * the position indexes courseIds directly; for example, position 0 gives "" for All. The
     * spinner also reports its initial selection after the adapter is set, which keeps these
     * fields in step with what is shown.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
        String cat_name = parent.getItemAtPosition(position).toString();
        categoryId = courseIds[position];
        selectedCategoryPos=position;

        Log.e("onItemSelected", "selected_cat_id="+categoryId);
    }

    @Override
    public void onResponse(String apiResponse, CommonUtils.ApiRequestType reqType,
                           boolean success) {

        // The loading dialog is dismissed before the type check, so any reply ends the spinner
        // shown by loadTestCategories.
        CommonUtils.dismissLoadingDialog();

        switch (reqType) {

            case OPEN_TESTS:

                parentLayout.setVisibility(View.VISIBLE);

                JSONObject jObj;

                JSONArray categories;

                try {
                    jObj = new JSONObject(apiResponse);
                    // A reply without a numeric "success" field throws JSONException, which leads
                    // to the error dialog and a crash report below.
                    int resCode = jObj.getInt("success");
                    if (resCode == 1) {
                        categories = jObj.getJSONArray("courses");
                        // For example, three courses give arrays of length 4: index 0 is All, and
                        // indices 1 to 3 hold courses 0 to 2.
                        courseNames = new String[categories.length() + 1];
                        courseIds = new String[categories.length() + 1];
                        // index 0 is the "All" entry with an empty id
                        courseIds[0] = "";
                        courseNames[0] = "All";

                        // The loop runs one past the server list, so slot i reads course i - 1.
                        for (int i = 1; i < categories.length() + 1; i++) {
                            JSONObject course = categories
                                    .getJSONObject(i - 1);
                            courseIds[i] = course.getString("course_id");
                            courseNames[i] = course.getString("course_name");
                        }
                        // The adapter must be set before restoreSelections, since setSelection
                        // needs items to index.
                        populateCategorySpinner();
                        restoreSelections();
                    } else {
                        // A non-1 code shows the server's message, and confirming it closes the
                        // screen.
                        showErrorDialog("", jObj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorDialog("",
                            "Something went wrong. Please try later");
                    CommonUtils.reportCrash(this, reqType, apiResponse, e);
                } catch (Exception e) {
                    showErrorDialog("",
                            "Something went wrong. Please try later");
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The listener is attached before the adapter, so the selection the spinner reports once the
     * adapter is set reaches onItemSelected.
     */
    private void populateCategorySpinner() {
        final ArrayAdapter<String> s = new ArrayAdapter<String>(TestHistoryFilter.this,
                R.layout.simple_spinner_item, courseNames);
        s.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        categorySpinner.setOnItemSelectedListener(this);
        categorySpinner.setAdapter(s);
    }

    /**
     * A new picker and dialog are built on every call, limited to 2005-01-01 through today when
     * the SDK check passes. On Submit the chosen date becomes a zero-padded yyyy-MM-dd string. It
     * is refused if it lies after today; otherwise it is stored in toDate or fromDate and shown in
     * the matching view.
     */
    @SuppressLint("NewApi")
    public void showDatePicker(final boolean isToDate) {

        datePicker = new DatePicker(this);

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        dateDialog = b.create();

        dateDialog.setView(datePicker);

        if (CommonUtils.getSdkVersion() >= 11) {
            datePicker.setCalendarViewShown(false);
            datePicker.setMinDate(CommonUtils.parseDateToMillis("2005-01-01"));
            datePicker.setMaxDate(CommonUtils.getCurrentDateMillis());
        }

        dateDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Submit",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        StringBuilder monthString=new StringBuilder();
                        // DatePicker months are zero-based, so 1 is added; picking March gives 2,
                        // then "3", then "03" after padding.
                        monthString.append("").append(datePicker.getMonth()+1);

                        // A single digit is padded so the string keeps the yyyy-MM-dd form that
                        // the parsers here expect; day 7 becomes "07".
                        if(monthString.length()!=2)
                            monthString.insert(0,"0");

                        StringBuilder dayString=new StringBuilder();
                        dayString.append("").append(datePicker.getDayOfMonth());

                        if(dayString.length()!=2)
                            dayString.insert(0,"0");

                        String date = datePicker.getYear() + "-"
                                + monthString + "-" + dayString;

                        dialog.dismiss();

                        // This check also covers devices where the SDK test above skipped setting
                        // a maximum date.
                        if (CommonUtils.parseDateToMillis(date) > CommonUtils
                                .getCurrentDateMillis()) {
                            CommonUtils.showSimpleDialog(TestHistoryFilter.this,
                                    "",
                                    "Please select a date less than or equal to " + CommonUtils.getCurrentDate());
                        } else {
                            CommonUtils.LogLevel level = CommonUtils.LogLevel.e;

                            CommonUtils.log(level,"Date dialog",date);
                            if (isToDate) {
                                toDate = date;
                                CommonUtils.log(level,"todate", "date= " + toDate);
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                Date date1 = null;
                                try {
                                    date1 = format.parse(toDate);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // The weekday is worked out only to be logged through getDayName.
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date1);
                                int dayInt = cal.get(Calendar.DAY_OF_WEEK);
                                CommonUtils.log(CommonUtils.LogLevel.e,"day of week","day = " + dayInt + " day = " + getDayName(dayInt));
                                toDateView.setText(toDate);
                            } else {
                                fromDate = date;
                                CommonUtils.log(level, "fromdate", "date= " + fromDate);
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                Date date1 = null;
                                try {
                                    date1 = format.parse(fromDate);
                                    CommonUtils.log(level, "date", "date= " + date1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date1);
                                int dayInt = cal.get(Calendar.DAY_OF_WEEK);
                                CommonUtils.log(CommonUtils.LogLevel.e,"day of week","day = " + dayInt + " day = " + getDayName(dayInt));
                                fromDateView.setText(fromDate);
                            }
                        }

                    }
                });

        dateDialog.show();

    }

    /**
     * Maps Calendar's day-of-week constants to English names; any other value returns an empty
     * string.
     */
    private String getDayName(int dayInt) {
        String day="";
        switch (dayInt){
            case Calendar.SUNDAY : day="Sunday";
                break;
            case Calendar.MONDAY : day="Monday";
                break;
            case Calendar.TUESDAY : day="Tuesday";
                break;
            case Calendar.WEDNESDAY : day="Wednesday";
                break;
            case Calendar.THURSDAY : day="Thursday";
                break;
            case Calendar.FRIDAY : day="Friday";
                break;
            case Calendar.SATURDAY: day="Saturday";
                break;
        }
        return day;
    }

    /**
     * Confirming finishes the activity without setResult, so the caller gets a cancelled result
     * and keeps its earlier filter.
     */
    public void showErrorDialog(String msgHeader, String msg) {

        CommonUtils.showConfirmDialog(TestHistoryFilter.this, msgHeader, msg,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        CommonUtils.dismissAlertDialog();
                        finish();
                    }

                }, null, 0, "", "", 0);

    }

    @Override
    public void onBackPressed() {
        CommonUtils.log(CommonUtils.LogLevel.e,"Filters", " isAnalysisUpdate ");
        super.onBackPressed();
    }

    /**
     * A type button first clears the look of all four buttons, then sets testType and highlights
     * itself. currentBtn records it so its text turns white after the switch.
     */
    @Override
    public void onClick(View v) {

        Button currentBtn=null;

        switch (v.getId()) {
            case R.id.from_date:
                showDatePicker(false);
                break;
            case R.id.to_date:
                showDatePicker(true);
                break;
            case R.id.all:
                resetFilterButtons();
                testType=0;
                allButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
                currentBtn=allButton;
                break;
            case R.id.normal:
                resetFilterButtons();
                testType=1;
                normalButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
                currentBtn=normalButton;
                break;
            case R.id.generated:
                resetFilterButtons();
                // The codes do not follow button order: generated is 3 and remedial is 2.
                // restoreSelections maps them back the same way.
                testType=3;
                generatedButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
                currentBtn=generatedButton;
                break;
            case R.id.remedial:
                resetFilterButtons();
                testType=2;
                remedialButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
                currentBtn=remedialButton;
                break;
            // Finishing without setResult returns a cancelled result; nothing chosen on this
            // screen is passed back.
            case R.id.cancel:
                finish();
                resetFilterButtons();
                allButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
                currentBtn=allButton;
                break;
            case R.id.apply:
                CommonUtils.log(CommonUtils.LogLevel.e, "dates", "from=" + " " + fromDate + " " + "to= " + toDate);
                // A single date is refused. If both are empty there is no date filter, and the
                // flow goes on to return the result.
                if (!fromDate.equals("") && toDate.equals("")) {
                    CommonUtils.showSnackbar(parentLayout, "Please select End date");
                } else if (fromDate.equals("") && !toDate.equals("")) {
                    CommonUtils.showSnackbar(parentLayout, "Please select Start date");
                } else {
                    CommonUtils.log(CommonUtils.LogLevel.e, "test_type", "testtype= " + testType + " id= " + categoryId);
                    CommonUtils.log(CommonUtils.LogLevel.e, "from_date", "l= " + fromDate.length());

                    Date startDate = null;
                    Date endDate = null;
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    // With empty dates the first parse throws ParseException, which is caught.
                    // Both Dates then stay null, so the order check below is skipped.
                    try {
                        startDate = format.parse(fromDate);
                        endDate = format.parse(toDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // compareTo above 0 means the start is after the end. Equal dates pass, so a
                    // one-day range is allowed.
                    if (startDate != null && endDate != null && startDate.compareTo(endDate) > 0) {
                        CommonUtils.showSnackbar(parentLayout, "Can't select End date less than Start date.");
                    } else {
                        // The keys match the ones onCreate reads, so reopening the screen with
                        // these extras restores this state.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("test_type", testType);
                        returnIntent.putExtra("selected_cat_pos",selectedCategoryPos);
                        returnIntent.putExtra("category_id", categoryId);
                        returnIntent.putExtra("from_date", fromDate);
                        returnIntent.putExtra("to_date", toDate);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                }

                break;
        }

        // Only the type buttons set currentBtn; the date, apply and cancel paths leave it as it is
        // or null.
        if(currentBtn!=null)
            currentBtn.setTextColor(Color.WHITE);
    }

    /**
     * Puts all four type buttons back in their unselected background and blue text, before one is
     * highlighted.
     */
    private void resetFilterButtons(){
        allButton.setBackgroundResource(R.drawable.analysis_option_selected);
        generatedButton.setBackgroundResource(R.drawable.analysis_option_selected);
        normalButton.setBackgroundResource(R.drawable.analysis_option_selected);
        remedialButton.setBackgroundResource(R.drawable.analysis_option_selected);

        allButton.setTextColor(Color.parseColor("#0086c5"));
        generatedButton.setTextColor(Color.parseColor("#0086c5"));
        normalButton.setTextColor(Color.parseColor("#0086c5"));
        remedialButton.setTextColor(Color.parseColor("#0086c5"));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Re-applies the choices read in onCreate once the spinner has items.
     */
    public void restoreSelections(){
        // Type 0 triggers no click here. For other types, performClick runs the same onClick path
        // as a tap, so the styling and testType end up exactly as if the user had chosen them.
        if(testType>0) {
            Button btn = allButton;

            switch (testType){
                case 2 : btn = remedialButton;
                    break;
                case 1 : btn = normalButton;
                    break;
                case 3 : btn = generatedButton;
                    break;
                case 0 : btn = allButton;
            }

            btn.performClick();
        }

        // Position 0 is skipped, leaving the spinner on All.
        if(selectedCategoryPos>0)
            categorySpinner.setSelection(selectedCategoryPos);

        // The date fields already hold these values from onCreate; only the visible text is
        // restored here.
        if(!TextUtils.isEmpty(fromDate))
            fromDateView.setText(fromDate);

        if(!TextUtils.isEmpty(toDate))
            toDateView.setText(toDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts like the back button, followed by a slide-out transition.
        if (item.getItemId() == android.R.id.home) {
            CommonUtils.hideKeyboard(TestHistoryFilter.this);
            onBackPressed();
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }
}
