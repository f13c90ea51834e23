/*
 * Lists the user's missed topics for the batch, subject and topic passed in the launching intent,
 * and lets the user request a presentation for one of them. loadMissedPpt posts to the
 * student_schedule_topic_ppts service, and onItemClick posts a topic id to user_request_ppt. Both
 * replies come back to onResponse, which tells them apart by request type. A successful list reply
 * rebuilds both the activity's items and MissedPptAdapter's static records from the same PptItem
 * objects. Any other reply is shown in a dialog, and a successful request reloads the list.
 */
package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.classes.TutorApplyLeave;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MissedPptActivity extends AppCompatActivity implements ResponseListener, View.OnClickListener, MissedPptAdapter.MissedPptClickListener {
    CoordinatorLayout coordinatorLayout;
    RecyclerView recyclerView;
    ImageView noNetworkView;
    TextView emptyView,errorMessage;
    String batchId="";
    Button applyLeaveButton;
    String subjectId ="";
    String topicId ="";
    /**
     * Kept in step with MissedPptAdapter.records, since every parsed PptItem is added to both;
     * onItemClick reads the tapped row from this list.
     */
    List<PptItem> items;
    MissedPptAdapter adapter;

    private void updateViewState(String mode) {
        // in "load" mode only the error message is hidden
        if (mode.equalsIgnoreCase("load")) {
            errorMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestType, boolean success) {
        CommonUtils.hideLoading();

        // An empty response shows the error message; otherwise the list or the server's message.
        if (response.isEmpty()) {
            errorMessage.setVisibility(View.VISIBLE);
            errorMessage.setText(Html.fromHtml(CommonUtils.getErrorMessage(response)));
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            try {
                JSONObject object = new JSONObject(response);
                // A list reply is handled here only when success is 1. A list reply with any other
                // success value falls through to the dialog branch below.
                if (requestType == CommonUtils.ApiRequestType.GET_MISSED_PPT && object.getInt("success") == 1) {
                    // Both lists are cleared first, so a reload replaces the rows instead of
                    // appending duplicates.
                    items.clear();
                    MissedPptAdapter.records.clear();
                    JSONArray topics = object.getJSONArray("missed_topics");
                    for (int i = 0; i < topics.length(); i++) {
                        JSONObject topic = topics.getJSONObject(i);
                        PptItem pptItem = new PptItem();
                        pptItem.setTitle(topic.getString("topic_name"));
                        pptItem.setDate(topic.getString("date"));
                        // The topic id is stored as the item's info. onItemClick sends it back and
                        // ignores rows where it is empty.
                        pptItem.setInfo(topic.getString("topic_id"));
                        pptItem.setStatus(topic.getInt("request_ppt"));
                        items.add(pptItem);
                        MissedPptAdapter.records.add(pptItem);
                    }
                    adapter.notifyDataSetChanged();
                    // A successful but empty list shows the empty view in place of the list.
                    recyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
                    emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    CommonUtils.showSimpleDialog(this, "", object.getString("message"));
                    // A granted request changes the row's state, so the list is fetched again.
                    if (requestType == CommonUtils.ApiRequestType.USER_REQUEST_PPT && object.getInt("success") == 1) {
                        loadMissedPpt();
                    }
                }
            } catch (Exception e) {
                CommonUtils.log(CommonUtils.LogLevel.DEBUG, "Exception ", "Missed PPTs " + e.toString());
                // For a request reply, a parsing error is only logged. For a list reply, the
                // generic error message replaces the list, and because that message is clickable,
                // tapping it retries.
                if (requestType == CommonUtils.ApiRequestType.GET_MISSED_PPT) {
                    errorMessage.setVisibility(View.VISIBLE);
                    errorMessage.setText(Html.fromHtml(CommonUtils.getErrorMessage("")));
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Fetches every missed topic of the batch, subject and topic passed in the intent.
     */
    private void loadMissedPpt() {
        // Offline, nothing is sent and only a snackbar is shown.
        if (CommonUtils.isNetworkAvailable(this)) {
            FormBody.Builder params = new FormBody.Builder();
            // The stored beta_id preference identifies the user; the other three values are the
            // ids read from the intent in onCreate.
            params.add("beta_id", PrefsHelper.getString(this, "beta_id"));
            params.add("batch_id", batchId);
            params.add("subject_id", subjectId);
            params.add("topic", topicId);
            SubmitFormTask task = new SubmitFormTask(this, CommonUtils.getDomain2(this) + "/app/common_services/module_student_records.php/student_schedule_topic_ppts", params, CommonUtils.ApiRequestType.GET_MISSED_PPT, this);
            CommonUtils.showLoadingNoTask(this, "Loading...", false);
            task.execute();
        } else {
            CommonUtils.showSnackbar(recyclerView, Constants.networkNotAvailableMessage);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A row without a topic id cannot be requested, so the tap is ignored.
        if (items.get(position).getInfo().equalsIgnoreCase("")) {
            return;
        }
        if (CommonUtils.isNetworkAvailable(this)) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("user_id", PrefsHelper.getString(this, "beta_id"));
            params.add("topic_id", items.get(position).getInfo());
            SubmitFormTask task = new SubmitFormTask(this, CommonUtils.getDomain2(this) + "/app/common_services/module_student_records.php/user_request_ppt", params, CommonUtils.ApiRequestType.USER_REQUEST_PPT, this);
            CommonUtils.showLoadingNoTask(this, "Please wait...", false);
            task.execute();
        } else {
            CommonUtils.showSnackbar(recyclerView, Constants.networkNotAvailableMessage);
        }
    }
    /**
     * Closes this screen before opening the leave form, and does so only when online; offline, the
     * screen stays and shows a snackbar.
     */
    public void applyLeave(View view){
        if(CommonUtils.isNetworkAvailable(this)){
            finish();
            startActivity(new Intent(this, TutorApplyLeave.class));
        }else{
            CommonUtils.showSnackbar(recyclerView,Constants.networkNotAvailableMessage);
        }
    }

    @Override
    public void onClick(View view) {
        // Either retry target being tapped hides the error message and reloads the list.
        if (view.getId() == noNetworkView.getId()|| view.getId()==errorMessage.getId()) {
            updateViewState("load");
            loadMissedPpt();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missed_ppt_status);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.parent);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle("Missed PPTs");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Read before the loadMissedPpt call at the end of onCreate, which sends them.
        batchId=getIntent().getStringExtra("batch_id");
        subjectId =getIntent().getStringExtra("subject_id");
        topicId =getIntent().getStringExtra("topic_id");

        //no network view and error message both retry on click
        noNetworkView = (ImageView) findViewById(R.id.no_network);
        noNetworkView.setOnClickListener(this);
        errorMessage=(TextView) findViewById(R.id.error_message);
        errorMessage.setOnClickListener(this);

        //setup recycler view
        items = new ArrayList<>();
        // The adapter takes its rows from its static records, which onResponse fills together with
        // items.
        adapter = new MissedPptAdapter(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        updateViewState("load");

        applyLeaveButton=(Button)findViewById(R.id.applyLeave);
        emptyView=(TextView) findViewById(R.id.empty_view);
        // emptyView must be found before this load starts, because onResponse uses it.
        loadMissedPpt();
    }



    /**
     * Up navigation behaves like the back button, and every menu item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return true;
    }

}
