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
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing missed PPTs for the batch, subject and topic ids passed in the intent.
 */
public class MissedPptActivity extends AppCompatActivity implements ResponseListener, View.OnClickListener, MissedPptAdapter.MissedPptClickListener {
    CoordinatorLayout coordinatorLayout;
    RecyclerView recyclerView;
    ImageView noNetworkView;
    TextView emptyView,errorMessage;
    String batchId="";
    Button applyLeaveButton;
    String subjectId ="";
    String topicId ="";
    List<PptItem> items;
    MissedPptAdapter adapter;

    /**
     * Only "load" has an effect; any other mode leaves the views as they are.
     */
    private void updateViewState(String mode) {
        // in "load" mode only the error message is hidden
        if (mode.equalsIgnoreCase("load")) {
            errorMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestType, boolean success) {
        CommonUtils.hideLoading();

        // Only an empty response changes the views. Any other response leaves the screen unchanged
        // after the loader is hidden.
        if (response.isEmpty()) {
            errorMessage.setVisibility(View.VISIBLE);
            errorMessage.setText(Html.fromHtml(CommonUtils.getErrorMessage(response)));
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        items.get(position).getInfo().equalsIgnoreCase("");
    }
    public void applyLeave(View view){
        if(CommonUtils.isNetworkAvailable(this)){
            // The activity is finished before the leave screen opens, so back does not return
            // here.
            finish();
            startActivity(new Intent(this, TutorApplyLeave.class));
        }else{
            CommonUtils.showSnackbar(recyclerView,Constants.networkNotAvailableMessage);
        }
    }

    @Override
    public void onClick(View view) {
        // Either retry target being tapped just hides the error message.
        if (view.getId() == noNetworkView.getId()|| view.getId()==errorMessage.getId()) {
            updateViewState("load");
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


        // Missing extras become null, replacing the "" defaults.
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
        adapter = new MissedPptAdapter(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The error message must be found before this call, since "load" mode hides it.
        updateViewState("load");

        applyLeaveButton=(Button)findViewById(R.id.applyLeave);
        emptyView=(TextView) findViewById(R.id.empty_view);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home behaves like back. Every menu item reports handled, including ones not matched
            // here.
            super.onBackPressed();
        }
        return true;
    }

}
