/*
 * Activity that fetches a student's attendance for every batch in one form POST and shows the
 * records of one chosen batch in a RecyclerView. onCreate reads the starting batch id from the
 * intent, then initViews binds the views and calls loadAttendance. onResponse parses the reply
 * into the batches list, fills the spinner with batch names and calls showAttendance.
 * showAttendance finds the batch whose id equals selectedBatchId, selects it in the spinner and
 * turns its stored data into rows. Choosing a spinner entry updates selectedBatchId and redraws,
 * and tapping the no-network image or the error text retries the request.
 */
package com.pridaVio.android.pridaVio.userprofile;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.userprofile.adapter.AttendanceAdapter;
import com.pridaVio.android.pridaVio.userprofile.model.BatchInfo;
import com.pridaVio.android.pridaVio.userprofile.model.StatusDate;
import com.pridaVio.android.pridaVio.userprofile.parser.BatchJsonParser;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAllAttendance extends AppCompatActivity implements ResponseListener, AdapterView.OnItemSelectedListener, View.OnClickListener {

    private RelativeLayout parentLayout, contentLayout;
    private ImageView noNetworkImage;
    private TextView errorText, noItemText, noRecordText;
    private String[] batchNames;
    /**
     * Holds a batch id, not a list position. showAttendance compares it as a string against each
     * batch's getBatchId.
     */
    int selectedBatchId;
    /**
     * Null until a successful response has been parsed in onResponse.
     */
    List<BatchInfo> batches;
    private List<StatusDate> attendanceItems;
    List<String> spinnerItems = new ArrayList<>();
    Spinner batchSpinner;
    RecyclerView recyclerView;

    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // Tints the back arrow white before it is set as the up indicator.
        upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        setTitle("My Attendance Detail(s)");

        parentLayout = (RelativeLayout) findViewById(R.id.parent);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        batchSpinner = (Spinner) findViewById(R.id.spinner);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layer);
        noNetworkImage = (ImageView) findViewById(R.id.no_network);
        errorText = (TextView) findViewById(R.id.error_message);
        noItemText = (TextView) findViewById(R.id.no_item_txt);
        noRecordText = (TextView) findViewById(R.id.no_record_txt);

        noNetworkImage.setOnClickListener(this);
        errorText.setOnClickListener(this);

        // The fetch starts only after every view field above is bound, because loadAttendance and
        // onResponse write to those views.
        loadAttendance();
    }

    private void loadAttendance() {
        errorText.setVisibility(View.GONE);
        // Without a connection the content is hidden and the no-network image is shown. That image
        // has a click handler in onClick that retries the request.
        if (NetworkHelper.getInstance(ProfileAllAttendance.this).isNetworkAvailable()) {
            // The request body carries only the beta_id stored in preferences.
            FormBody.Builder request = new FormBody.Builder().add("beta_id", PrefsHelper.getString(ProfileAllAttendance.this, "beta_id"));
            SubmitFormTask task = new SubmitFormTask(ProfileAllAttendance.this, CommonUtils.getDomain2(ProfileAllAttendance.this) + "/app/common_services/module_student_records.php/attendance_details", request, CommonUtils.ApiRequestType.PROFILE_ATTENDANCE_DETAILS, ProfileAllAttendance.this);
            // The loading indicator is shown before the task runs and is hidden at the start of
            // onResponse.
            CommonUtils.showLoading(ProfileAllAttendance.this, task, "Please wait...", false, false);
            contentLayout.setVisibility(View.VISIBLE);
            noNetworkImage.setVisibility(View.GONE);
            noItemText.setVisibility(View.GONE);
            task.execute();
        } else {
            contentLayout.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.VISIBLE);
            noItemText.setVisibility(View.GONE);
            CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
        }
    }

    private void showAttendance() {
        try {
            // Scans every batch, but only the one whose id matches selectedBatchId is displayed.
            // If no id matches, the views keep whatever they showed before.
            for (int i = 0; i < batches.size(); i++) {
                Log.e("b_id", selectedBatchId + " : " + batches.get(i).getBatchId());
                if (String.valueOf(selectedBatchId).equalsIgnoreCase(batches.get(i).getBatchId())) {
                    Log.e("b_id", selectedBatchId + " = " + batches.get(i).getBatchId() + " k=" + batches.get(i).getData());
                    // The batch's data is a JSON array string, parsed here only to test whether it
                    // is empty. A malformed string throws, is caught below, and leaves the screen
                    // unchanged.
                    JSONArray array = new JSONArray(batches.get(i).getData());
                    // Keeps the spinner in step with the batch being shown, so the id passed in
                    // the intent is reflected in the spinner.
                    batchSpinner.setSelection(i);
                    if (array.length() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noNetworkImage.setVisibility(View.GONE);
                        noItemText.setVisibility(View.GONE);
                        noRecordText.setVisibility(View.GONE);

                        attendanceItems = BatchJsonParser.parseStatusDates(batches.get(i).getData());
                        CommonUtils.log(CommonUtils.LogLevel.DEBUG, "Attendance", selectedBatchId + " : " + batches.get(i).getData());
                        AttendanceAdapter phdInfoViewAdapter = new AttendanceAdapter(ProfileAllAttendance.this, attendanceItems);
                        recyclerView.setAdapter(phdInfoViewAdapter);
                        // A new adapter and layout manager are attached on every call, replacing
                        // the previous batch's rows.
                        recyclerView.setLayoutManager(new LinearLayoutManager(ProfileAllAttendance.this));
                        recyclerView.setHasFixedSize(true);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noNetworkImage.setVisibility(View.GONE);
                        noItemText.setVisibility(View.GONE);
                        noRecordText.setVisibility(View.VISIBLE);
                        noRecordText.setText("No record found.");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupSpinner() {
        // batchNames must be filled before this call. Its order matches batches, so a spinner
        // position indexes batches directly in onItemSelected.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, batchNames);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        batchSpinner.setOnItemSelectedListener(this);
        batchSpinner.setAdapter(spinnerArrayAdapter);
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestType, boolean success) {
        // The loading indicator is hidden first, so every branch below leaves it closed.
        CommonUtils.hideLoading();

        // If the connection is gone by the time the reply arrives, the content layer is shown
        // again and the reply is ignored.
        if (!CommonUtils.isNetworkAvailable(this)) {
            contentLayout.setVisibility(View.VISIBLE);
            noNetworkImage.setVisibility(View.GONE);
            noItemText.setVisibility(View.GONE);
            return;
        }

        // An empty body for this request switches to the error text view. That view is clickable,
        // so the user can retry from there.
        if (response.isEmpty() && requestType == CommonUtils.ApiRequestType.PROFILE_ATTENDANCE_DETAILS) {
            noItemText.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(Html.fromHtml(response));
            return;
        }

        JSONObject jsonObject;
        switch (requestType) {
            case PROFILE_ATTENDANCE_DETAILS:
                try {
                    jsonObject = new JSONObject(response);
                    // A success value of 1 means "batch" holds a JSON string, which is parsed into
                    // BatchInfo objects.
                    if (jsonObject.getInt("success") == 1) {
                        contentLayout.setVisibility(View.VISIBLE);

                        batches = BatchJsonParser.parseBatchInfos(jsonObject.getString("batch"));
                        // Built in parallel to batches, so entry i names batches.get(i). For
                        // example, two batches give a two-entry spinner.
                        batchNames = new String[batches.size()];
                        for (int i = 0; i < batches.size(); i++) {
                            batchNames[i] = batches.get(i).getBatchName();
                        }

                        // The spinner adapter is set before showAttendance so that its
                        // setSelection call has entries to select.
                        setupSpinner();
                        showAttendance();

                    } else {
                        // An error flag of 1 shows the server message in the clickable error text,
                        // which allows a retry. Any other failure puts the message in noItemText,
                        // which has no click handler.
                        if (jsonObject.has("error") && jsonObject.getInt("error") == 1) {
                            noItemText.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.GONE);
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(Html.fromHtml(CommonUtils.getErrorMessage(response)));
                        } else {
                            noItemText.setText(Html.fromHtml(CommonUtils.getErrorMessage(response)));
                            noItemText.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException ex) {
                    // An unparseable reply is handled like a server error, and a snackbar is also
                    // shown.
                    noItemText.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(Html.fromHtml(CommonUtils.getErrorMessage(response)));
                    ex.printStackTrace();
                    CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both retry views reload only when a connection is available; otherwise the switch breaks
        // out to the snackbar below. Taps on any other view return without doing anything.
        switch (v.getId()) {
            case R.id.no_network: {
                if (NetworkHelper.getInstance(ProfileAllAttendance.this).isNetworkAvailable()) {
                    loadAttendance();
                    return;
                }
                break;
            }
            case R.id.error_message: {
                if (NetworkHelper.getInstance(ProfileAllAttendance.this).isNetworkAvailable()) {
                    loadAttendance();
                    return;
                }
                break;
            }
            default:
                return;
        }
        CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_all_attendance);
        // The "batch_pos" extra is used as a batch id and must be an integer string. A missing or
        // non-numeric extra makes parseInt throw here.
        selectedBatchId = Integer.parseInt(getIntent().getStringExtra("batch_pos"));
        CommonUtils.log(CommonUtils.LogLevel.DEBUG, "selected_batch=", "" + selectedBatchId);

        initViews();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        parent.getItemAtPosition(position).toString();
        // Spinner positions line up with batches because batchNames was built in the same order.
        selectedBatchId = Integer.parseInt(batches.get(position).getBatchId());
        Log.e("onItemSelected", "b_id" + selectedBatchId);
        showAttendance();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button is handled here, acting as back. All other items go to the
        // superclass.
        boolean handled = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                handled = true;
                onBackPressed();
                CommonUtils.hideKeyboard(this);
                break;
        }

        if (handled) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
