/*
 * Shows the signed-in user's leave records and lets them retry loading or move on to applying for
 * leave. onCreate sets up the list with an empty adapter and starts a load. handleAction checks
 * connectivity and posts the stored user_id through a SubmitFormTask, which reports back to
 * onResponse because this activity is its ResponseListener. onResponse turns the JSON "details"
 * array into LeaveRecord objects and swaps in a new adapter, or shows the server's error text. The
 * fields leaveRecords, adapter and recyclerView are shared between the setup, load and response
 * paths, and tapping the no-network image triggers another load.
 */
package com.pridaVio.android.pridaVio.classes;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.LeaveRecordAdapter2;
import com.pridaVio.android.pridaVio.customViews.DividerDecoration;
import com.pridaVio.android.pridaVio.userprofile.model.LeaveRecord;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveStatus extends AppCompatActivity implements ResponseListener, View.OnClickListener {
    List<LeaveRecord> leaveRecords;
    RecyclerView recyclerView;
    LeaveRecordAdapter2 adapter;
    FormBody.Builder requestForm;
    String recordsUrl;
    SubmitFormTask recordsTask;
    ImageView noNetworkImage;
    TextView statusText;
    Button applyButton;
    TextView emptyView;

    /**
     * Only the action "load" (any letter case) does anything; any other string is ignored. When
     * online, the list is made visible and the no-network image hidden as soon as the request
     * starts, before any response arrives. When offline, the clickable image replaces the list so
     * the user can tap to retry.
     */
    private void handleAction(String action) {
        if (action.equalsIgnoreCase("load")) {
            statusText.setVisibility(View.GONE);
            if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                // The URL is rebuilt from CommonUtils.getDomain2 on every load, so a changed
                // domain is used on the next attempt.
                recordsUrl = CommonUtils.getDomain2(this) + "/app/k12/K12_TA.php/leave_record";
                requestForm = new FormBody.Builder();
                requestForm.add("user_id", PrefsHelper.getString(this, "user_id"));
                // The request type passed here comes back as the from argument of onResponse,
                // which this class does not check because it sends only this one request.
                recordsTask = new SubmitFormTask(this, recordsUrl, requestForm, CommonUtils.ApiRequestType.SERVICE_LEAVE_RECORDS, this);
                // The loading indicator is tied to the task and shown before execute; onResponse
                // hides it before doing anything else.
                CommonUtils.showLoading(this, recordsTask, "Loading...", false, false);
                recordsTask.execute();
                noNetworkImage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                noNetworkImage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType from, boolean success) {
        CommonUtils.hideLoading();
        if (!response.isEmpty()) {
            if (CommonUtils.isSuccessResponse(response)) {
                // A fresh list is built for each response, so a repeated load replaces the shown
                // records instead of appending to them.
                leaveRecords = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("details");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LeaveRecord record = new LeaveRecord();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Every key is optional, and a missing key leaves that LeaveRecord field
                        // unset. If status_val is present but not numeric, getInt throws and the
                        // whole parse is abandoned. The adapter is only replaced after the loop,
                        // so none of the records read so far are shown.
                        if (jsonObject.has("fromdate")) {
                            record.setFromDate(jsonObject.getString("fromdate"));
                        }
                        if (jsonObject.has("todate")) {
                            record.setToDate(jsonObject.getString("todate"));
                        }
                        if (jsonObject.has("status")) {
                            record.setStatus(jsonObject.getString("status"));
                        }
                        if (jsonObject.has("reason")) {
                            record.setReason(jsonObject.getString("reason"));
                        }
                        if (jsonObject.has("batch_name")) {
                            record.setBatchName(jsonObject.getString("batch_name"));
                        }
                        if (jsonObject.has("status_val")) {
                            record.setStatusVal(jsonObject.getInt("status_val"));
                        }
                        if (jsonObject.has("month")) {
                            record.setMonth(jsonObject.getString("month"));
                        }
                        leaveRecords.add(record);
                    }
                    // When "details" is empty, the adapter is not replaced and emptyView is not
                    // shown, so the list stays as it was, which after onCreate is the empty
                    // adapter.
                    if (!leaveRecords.isEmpty()) {
                        adapter = new LeaveRecordAdapter2(this, leaveRecords);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(this, R.drawable.line), false, false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws if "success" is missing or not a number; the catch below then
                    // shows the error text in place of the list.
                    if (jsonObject.getInt("success") == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(Html.fromHtml(CommonUtils.getErrorMessage(response)));
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(Html.fromHtml(CommonUtils.getErrorMessage(response)));
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(Html.fromHtml(CommonUtils.getErrorMessage(response)));
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * When online, this screen is finished before TutorApplyLeave starts, so going back from the
     * leave form does not return here. When offline, a snackbar anchored to the list reports the
     * problem and nothing else changes.
     */
    public void applyLeave(View view) {
        if (CommonUtils.isNetworkAvailable(this)) {
            finish();
            startActivity(new Intent(this, TutorApplyLeave.class));
        } else {
            CommonUtils.showSnackbar(recyclerView, Constants.networkNotAvailableMessage);
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by id, so only the retry views start a reload; other clicks are
        // ignored.
        if (view.getId() == noNetworkImage.getId() || view.getId() == statusText.getId()) {
            handleAction("load");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_status);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        noNetworkImage = (ImageView) findViewById(R.id.no_network);
        noNetworkImage.setOnClickListener(this);
        leaveRecords = new ArrayList<>();
        adapter = new LeaveRecordAdapter2(this, leaveRecords);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        statusText = (TextView) findViewById(R.id.error_message);
        handleAction("load");
        applyButton=(Button)findViewById(R.id.applyLeave);
        emptyView = (TextView) findViewById(R.id.empty_view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home button goes through the back behaviour. The method returns true for every
            // item, so all menu selections are treated as handled here.
            super.onBackPressed();
        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
