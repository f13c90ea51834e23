/*
 * Leave-application form. On creation it requests the current user's batches, renders one checkbox
 * per batch and keeps the checked batch ids in selectedBatches. Two date pickers fill the from and
 * to fields as dd-MM-yyyy, and Submit checks the form before sendRequest posts it with the dates
 * rewritten as yyyy-MM-dd. Both requests go through sendRequest and return through onResponse,
 * which tells them apart by request type; each call overwrites apiUrl and pendingTask. A reply
 * with success 1 to the leave request closes this screen and opens LeaveStatus.
 */
package com.pridaVio.android.pridaVio.classes;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.BatchModel;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TutorApplyLeave extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, ResponseListener {

    /**
     * Most recently started request, replaced on each sendRequest call.
     */
    SubmitFormTask pendingTask;
    String apiUrl;
    LinearLayout batchLayout;
    /**
     * parseFormat reads the dd-MM-yyyy text shown in the date fields, and apiDateFormat writes the
     * yyyy-MM-dd form sent to the server; onCreate sets both.
     */
    SimpleDateFormat parseFormat, apiDateFormat;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * String ids of the checked batches, in the order they were checked; sendRequest reads them to
     * build batch_id.
     */
    ArrayList<String> selectedBatches;
    /**
     * Formats picked dates into the date fields. It must be set before a date is picked, which
     * onCreate does before calling setupDatePickers.
     */
    private SimpleDateFormat displayFormat;
    NestedScrollView rootScroll;
    EditText fromDateEdit, toDateEdit, reasonEdit;
    StringBuilder textBuilder;
    List<String> batchNames;
    List<BatchModel> batchList;


    /**
     * Creates the from and to pickers, both opening on today's date, and gives both a show
     * listener that hides the soft keyboard whenever either appears.
     */
    private void setupDatePickers() {
        Calendar newCalendar = Calendar.getInstance();

        DatePickerDialog.OnShowListener onShowListener = new DatePickerDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                CommonUtils.hideKeyboard(TutorApplyLeave.this);
            }
        };

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // A fresh Calendar keeps the current time of day and takes only the picked
                    // date; monthOfYear is zero-based, as Calendar expects, so no adjustment is
                    // needed.
                    Calendar cal = Calendar.getInstance();
                    cal.set(year, monthOfYear, dayOfMonth);
                    fromDateEdit.setText(displayFormat.format(cal.getTime()));
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(year, monthOfYear, dayOfMonth);
                    toDateEdit.setText(displayFormat.format(cal.getTime()));
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        /*Dismiss keyboard when a picker shows*/
            fromDatePicker.setOnShowListener(onShowListener);
            toDatePicker.setOnShowListener(onShowListener);
        }else {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(year, monthOfYear, dayOfMonth);
                    fromDateEdit.setText(displayFormat.format(cal.getTime()));
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(year, monthOfYear, dayOfMonth);
                    toDateEdit.setText(displayFormat.format(cal.getTime()));
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        /*Dismiss keyboard when a picker shows*/
            fromDatePicker.setOnShowListener(onShowListener);
            toDatePicker.setOnShowListener(onShowListener);
        }

    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestType, boolean success) {
        CommonUtils.hideLoading();
        // Branches on the request type that sendRequest chose: the batch reply builds the
        // checkboxes and the leave reply reports the server message.
        switch (requestType) {
            case SERVICE_FEED_BACK_BATCH:
                // parseBatches returns an empty list for malformed JSON, and then no checkboxes
                // appear.
                batchList = parseBatches(response);
                for (final BatchModel batchModel : batchList) {
                    final CheckBox checkBox = new CheckBox(getApplicationContext());
                    checkBox.setText(batchModel.getName());
                    // The batch id becomes the checkbox's view id so the listener can read it
                    // back. It must be numeric, because Integer.valueOf throws on other text or on
                    // an id left unset.
                    checkBox.setId(Integer.valueOf(batchModel.getId()));
                    checkBox.setTextColor(Color.parseColor("#808080"));
                    float scale = getResources().getDisplayMetrics().density;
                    // Adds 10dp of left padding: at density 2.0, 10 × 2.0 + 0.5 = 20.5, which the
                    // int cast truncates to 20 pixels.
                    checkBox.setPadding(checkBox.getPaddingLeft() + (int) (10.0f * scale + 0.5f),
                            checkBox.getPaddingTop(),
                            checkBox.getPaddingRight(),
                            checkBox.getPaddingBottom());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // These margins are raw pixels and are not scaled by density.
                    layoutParams.topMargin = 5;
                    layoutParams.bottomMargin = 5;

                    checkBox.setButtonDrawable(R.drawable.custom_checkbox_selector);

                    batchLayout.addView(checkBox, layoutParams);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton checkBox1, boolean b) {
                            // Checking a box adds its id text, and unchecking removes the equal
                            // string, so selectedBatches matches the boxes that are ticked.
                            if (b) {
                                selectedBatches.add("" + checkBox1.getId());
                            } else {
                                selectedBatches.remove("" + checkBox1.getId());
                            }
                        }
                    });
                }
                break;
            case SERVICE_APPLY_LEAVE:
                try {
                    JSONObject json = new JSONObject(response);
                    // The server message is shown whatever the result; only success 1 closes this
                    // screen and opens LeaveStatus.
                    CommonUtils.showSnackbar(rootScroll, json.getString("message"));
                    if (json.getInt("success") == 1) {
                        this.finish();
                        Intent intent = new Intent(this, LeaveStatus.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showSnackbar(rootScroll, "Unable to apply leave. Please try again.");
                }
                break;
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It runs every check and records a message
     * for each failure, but shows only the first message; the form is sent only when every check
     * passes.
     */
    public void Submit(View view) {
        boolean passed = true;
        List<String> messages = new ArrayList<>();

        if (selectedBatches.toString().isEmpty()) {
            passed = false;
            messages.add("Select Batch");
        }

        if (fromDateEdit.getText().toString().isEmpty()) {
            passed = false;
            messages.add("Select From Date");
        }

        if (toDateEdit.getText().toString().isEmpty()) {
            passed = false;
            messages.add("Select To Date");
        }

        // If either date field is empty or cannot be parsed, parse throws, the exception is caught
        // and the order check is skipped; the emptiness checks above already flag the empty case.
        try {
            Date fromDate = parseFormat.parse(fromDateEdit.getText().toString());
            Date toDate = parseFormat.parse(toDateEdit.getText().toString());
            // Equal dates pass; the check fails only when the to date is strictly earlier than the
            // from date.
            if (toDate.before(fromDate)) {
                passed = false;
                messages.add("'To Date' can't be before 'From Date'");
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        // Trimming means a reason made only of spaces counts as empty.
        if (reasonEdit.getText().toString().trim().isEmpty()) {
            passed = false;
            messages.add("Specify Reason");
        }

        if (passed) {
            sendRequest("send");
        } else {
            if (messages.size() > 0) {
                CommonUtils.showMessage(rootScroll, messages.get(0), true);
            }else {
                CommonUtils.showMessage(rootScroll, "All fields are mandatory.", true);
            }

        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // The to field also hides the keyboard here; for the from field this is left to the show
        // listener set up in setupDatePickers.
        if (v.getId() == fromDateEdit.getId()) {
            fromDatePicker.show();
        } else if (v.getId() == toDateEdit.getId()) {
            toDatePicker.show();
            CommonUtils.hideKeyboard(this);
        }
    }

    private View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_leave);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_header);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Apply Leave");

        fromDateEdit = (EditText) findViewById(R.id.from_date);
        toDateEdit = (EditText) findViewById(R.id.to_date);
        displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        batchLayout = (LinearLayout) findViewById(R.id.BatchLayout);
        rootScroll = (NestedScrollView) findViewById(R.id.mRoot);
        fromDateEdit.setOnClickListener(this);
        toDateEdit.setOnClickListener(this);
        selectedBatches = new ArrayList<>();
        batchList = new ArrayList<>();
        textBuilder = new StringBuilder();
        batchNames = new ArrayList<>();
        reasonEdit = (EditText) findViewById(R.id.reason);
        setupDatePickers();
        parseFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sendRequest("batch");

        fromDateEdit.setOnFocusChangeListener(this);
        toDateEdit.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When either date field gains focus, its picker opens and the keyboard is hidden; any
        // other change, including losing focus, returns early.
        if (v.getId() == fromDateEdit.getId() && hasFocus) {
            fromDatePicker.show();
        } else if (v.getId() == toDateEdit.getId() && hasFocus) {
            toDatePicker.show();
        } else {
            return;
        }

        CommonUtils.hideKeyboard(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        // Returns true for every item, so the item is consumed even when it is not the home
        // button.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonUtils.hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.hideKeyboard(this);
    }

    /**
     * Builds and starts one of two requests, matched ignoring case: "batch" fetches the user's
     * batches and "send" submits the leave. The type defaults to SERVICE_FEED_BACK_BATCH and
     * changes to SERVICE_APPLY_LEAVE only on the send path.
     */
    public void sendRequest(String requestType) {
        FormBody.Builder builder = null;
        CommonUtils.ApiRequestType requestApiType = CommonUtils.ApiRequestType.SERVICE_FEED_BACK_BATCH;


        if (requestType.equalsIgnoreCase("batch")) {
            builder = new FormBody.Builder()
                    .add("user_id", PrefsHelper.getString(this, "user_id"));
            apiUrl = CommonUtils.getDomain2(this) + "/app/k12/K12_TA.php/student_batch";
        } else if (requestType.equalsIgnoreCase("send")) {
            try {
                CommonUtils.log(CommonUtils.LogLevel.e, "batch", "batch= " + selectedBatches.toString());

                // With nothing checked, the send path stops here with a snackbar, before any URL
                // or task is set up.
                if (selectedBatches.size() == 0) {
                    CommonUtils.showSnackbar(batchLayout,"Please select batch");
                    return;
                }

                    // batch_id is the list's toString without its brackets: checked ids 12 and 15
                    // give "[12, 15]" and then "12, 15". The dates are parsed again from the
                    // fields and rewritten from day-month-year to year-month-day order.
                    builder = new FormBody.Builder()
                            .add("user_id", PrefsHelper.getString(this, "user_id"))
                            .add("batch_id", selectedBatches.toString().substring(1, selectedBatches.toString().length() - 1))
                            .add("from_date", apiDateFormat.format(parseFormat.parse(fromDateEdit.getText().toString())))
                            .add("to_date", apiDateFormat.format(parseFormat.parse(toDateEdit.getText().toString())))
                            .add("reason", reasonEdit.getText().toString())
                    ;

            } catch (Exception ex) {
                ex.printStackTrace();
                CommonUtils.showSnackbar(batchLayout, "Please select valid dates");
                return;
            }
            apiUrl = CommonUtils.getDomain2(this) + "/app/k12/K12_TA.php/apply_leave";
            requestApiType = CommonUtils.ApiRequestType.SERVICE_APPLY_LEAVE;
        }

        // The loading dialog is tied to the task and dismissed at the start of onResponse. Without
        // a connection only a snackbar appears and nothing is sent.
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            pendingTask = new SubmitFormTask(this, apiUrl, builder, requestApiType, this);

            CommonUtils.showLoading(this, pendingTask, "Loading...", false, false);
            pendingTask.execute();
        } else {
            CommonUtils.showSnackbar(batchLayout, Constants.networkNotAvailableMessage);
        }
    }

    /**
     * Reads the batch array from the reply; an entry without id or name leaves that field unset. A
     * JSONException stops parsing and returns the batches collected so far, which may be none.
     */
    public List<BatchModel> parseBatches(String batches) {
        List<BatchModel> batchModels = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(batches);
            JSONArray jsonArray = json.getJSONArray("batch");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BatchModel batchModel = new BatchModel();

                if (jsonObject.has("id")) batchModel.setId(jsonObject.getString("id"));
                if (jsonObject.has("name"))
                    batchModel.setName(jsonObject.getString("name"));

                batchModels.add(batchModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return batchModels;
    }

}
