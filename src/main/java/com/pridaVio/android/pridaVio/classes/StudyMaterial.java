/*
 * Activity that fetches the logged-in user's study materials from the server and lists them in a
 * RecyclerView. loadMaterials posts a form with the action and the stored user_id through
 * SubmitFormTask and opens a loading dialog. The task reports back through onResponse, which
 * closes the dialog, parses the JSON, and either fills materials and sets an adapter or shows a
 * message in emptyView. emptyView also serves as the retry control, because tapping it calls
 * loadMaterials again.
 */
package com.pridaVio.android.pridaVio.classes;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.StudyMaterialAdapter;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.MaterialItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so SubmitFormTask can return the server reply to onResponse, and
 * OnClickListener for the retry tap on emptyView.
 */
public class StudyMaterial extends AppCompatActivity implements ResponseListener, View.OnClickListener {

    ConstraintLayout rootLayout;
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView emptyView;
    TextView headerName;
    /**
     * Scratch reference reused for each row while parsing. Only the list keeps the built items.
     */
    MaterialItem currentMaterial;
    /**
     * Cleared when a reload returns data, so the server rows replace the earlier ones.
     */
    List<MaterialItem> materials = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material);
        rootLayout = (ConstraintLayout) findViewById(R.id.study_material);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.rec_studyMaterial);
        emptyView = (TextView) findViewById(R.id.tv_noRecordfound);
        emptyView.setOnClickListener(this);
        setSupportActionBar(toolbar);
        // A custom header layout replaces the default title. It is inflated without a parent
        // because the action bar takes ownership of it.
        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.header, null);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Shows the up arrow, which onOptionsItemSelected turns into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBarLayout);
        headerName = actionBarLayout.findViewById(R.id.name);
        headerName.setText("Study Material");
        CommonUtils.applyTypeface(this, headerName, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
        // The layout manager is set here. The adapter is set only after data arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadMaterials();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back. The event is still passed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType type, boolean isSuccess) {
        // Closes the dialog opened in loadMaterials before any parsing, so it closes on every
        // outcome, including a parse error.
        CommonUtils.hideLoading();
        JSONObject jObject;
        JSONArray jArray;
        int success = 0;

        // Only STUDY_MATERIAL is handled. The isSuccess flag is not consulted, and an empty body
        // alone counts as "no items".
        switch (type) {
            case STUDY_MATERIAL:
                if (response.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.no_itm_found);
                    break;
                }
                try {
                    jObject = new JSONObject(response);
                    // A missing or non-numeric "success" throws JSONException and ends in the
                    // catch block. A value of 0 shows the server's message, 1 means data, and any
                    // other value shows a generic error.
                    success = jObject.getInt("success");
                    if (success == 0) {
                        CommonUtils.showSnackbar(rootLayout, jObject.getString("message"));
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(R.string.no_itm_found);
                    } else if (success == 1) {
                        emptyView.setVisibility(View.GONE);
                        jArray = jObject.getJSONArray("study_material");
                        // Clears the list before refilling it, so a reload replaces the rows
                        // instead of appending them.
                        materials.clear();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            currentMaterial = new MaterialItem();
                            // Absent keys default to "" or 0. A key that is present with an
                            // unparseable value still throws and aborts the whole list.
                            currentMaterial.setMaterialName(obj.has("material_name") ? obj.getString("material_name") : "");
                            currentMaterial.setEndDate(obj.has("end_date") ? obj.getString("end_date") : "");
                            currentMaterial.setStartDate(obj.has("start_date") ? obj.getString("start_date") : "");
                            currentMaterial.setMaterialLink(obj.has("material_link") ? obj.getString("material_link") : "");
                            currentMaterial.setType(obj.has("type") ? obj.getString("type") : "");
                            currentMaterial.setStatus(obj.has("status") ? obj.getString("status") : "");
                            currentMaterial.setIsHeader(obj.has("is_header") ? obj.getInt("is_header") : 0);
                            currentMaterial.setHandle(obj.has("handle") ? obj.getInt("handle") : 0);
                            materials.add(currentMaterial);
                            // Set after each row over the shared list, so the last adapter set
                            // covers every row. With an empty array, no adapter is set here and
                            // emptyView stays hidden.
                            final StudyMaterialAdapter adapter = new StudyMaterialAdapter(this, materials);
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        CommonUtils.showSnackbar(rootLayout, getString(R.string.error_somethign_went_wrong));
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(R.string.error_somethign_went_wrong);
                    }

                } catch (JSONException e) {
                    // The error text lands in emptyView, so the user can tap it to retry.
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.error_somethign_went_wrong);
                    CommonUtils.log(CommonUtils.LogLevel.e, "TAG", Log.getStackTraceString(e));
                    // Sends the raw response with the exception so the failing payload can be
                    // inspected.
                    CommonUtils.reportCrash(this, type, response, e);
                }

                break;
        }

    }

    public void loadMaterials() {
        // When offline, no request is made. emptyView shows "No Internet" and stays tappable for a
        // retry.
        if ( NetworkHelper.getInstance(StudyMaterial.this).isNetworkAvailable() ) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("action", "assigned_test_materiel");
            params.add("user_id", PrefsHelper.getString(StudyMaterial.this, "user_id"));
            // The STUDY_MATERIAL type is what routes the reply into the matching case of
            // onResponse.
            SubmitFormTask task = new SubmitFormTask(StudyMaterial.this, CommonUtils.getDomain2(StudyMaterial.this) + "/app/classroom_b2b_services/mob_services_11.php", params, CommonUtils.ApiRequestType.STUDY_MATERIAL, StudyMaterial.this);
            // The dialog opens before the task starts, and onResponse closes it.
            CommonUtils.showLoading(StudyMaterial.this, task, "Please wait....", false, false);
            task.execute();
        } else {
            CommonUtils.showSnackbar(rootLayout, getString(R.string.error_connectivity_details));
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Internet");
        }
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();

        // emptyView is the only view registered with this listener, so only taps on it reload.
        if(viewID == R.id.tv_noRecordfound) {
            loadMaterials();
        }
    }
}
