/*
 * Lets the user stored in preferences pick one of their batches, then a faculty member of that
 * batch to give feedback on. onCreate seeds the spinner with a placeholder and calls loadBatches.
 * The server's answer reaches onResponse, which routes by request type to showBatches, and that
 * fills the spinner. Picking a real batch calls loadFaculty, whose answer goes through onResponse
 * to showFaculty, which rebuilds the list of tappable rows. Tapping a row opens FacultyFeedback
 * for that faculty member. batchIds and the spinner adapter stay index-aligned, so a spinner
 * position is also an index into batchIds.
 */
package com.pridaVio.android.pridaVio.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.SpinnerAdapter2;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ApiRequestType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.FontType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ViewKind;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacultyActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, AdapterView.OnItemSelectedListener  {


    Toolbar toolbar;
    TextView headerTitle;
    TextView nameText, batchText, studentNameText;

    Spinner batchSpinner;

    LinearLayout facultyList;
    /**
     * Kept at the same indices as batchAdapter's items: the placeholder sits at 0 and server
     * batches follow from 1, so a spinner position can index batchIds directly.
     */
    ArrayList<String> batchNames, batchIds;
    /**
     * Replaced with fresh lists on each successful showFaculty and filled in the same order as the
     * rows.
     */
    ArrayList<String> facultyNames, facultyIds;

    SpinnerAdapter2 batchAdapter;

    SubmitFormTask facultyTask,batchTask;
    /**
     * Overwritten for every row in showFaculty, so once it finishes these hold the last row's
     * values; that is why a row's click reads its own view instead of these fields.
     */
    String facultyName,facultyId;

    /**
     * Shared callback for both requests this screen makes: the loading dialog is hidden first,
     * then the body is routed by the request type given when the task was built.
     */
    @Override
    public void onResponse(String result, ApiRequestType what,
            boolean success) {

        CommonUtils.hideLoading();
        // An empty body ends the screen: the dialog's button dismisses it and finishes the
        // activity, so the user returns to the previous screen.
        if(result.isEmpty()){
            CommonUtils.showDialog(FacultyActivity.this, "Error", "Something went wrong. Please try later", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.alertDialog.dismiss();
                    finish();
                }
            }, 1);
        }else {
            switch (what) {

                case STUDENT_BATCH:
                    showBatches(result,what);
                    break;
                case FACULTY_LIST:
                    showFaculty(result);
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_member);

        toolbar = (Toolbar) findViewById(R.id.faculty_header);
        setSupportActionBar(toolbar);
        // Custom header view that replaces the toolbar title; its own "name" TextView becomes the
        // screen title.
        ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.header, null);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Turns on the up arrow, whose tap arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(vg);

        headerTitle = (TextView) vg.findViewById(R.id.name);
        headerTitle.setText("Feedback");
        headerTitle.setVisibility(View.VISIBLE);


        nameText = (TextView) findViewById(R.id.name);
        studentNameText = (TextView) findViewById(R.id.sname);
        batchText = (TextView) findViewById(R.id.batch);
        batchSpinner = (Spinner)findViewById(R.id.batchspinner);

        facultyList = (LinearLayout) findViewById(R.id.faculty_list);

        // Shows the name stored in preferences under "name".
        studentNameText.setText(PrefsHelper.getString(this,
                "name"));

        CommonUtils.applyTypeface(this, headerTitle, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(this, nameText, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(this, studentNameText, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);

        // Set before the adapter is attached. Android calls onItemSelected for the first position
        // once the spinner is laid out, and the "0" check there ignores that call.
        batchSpinner.setOnItemSelectedListener(this);

        batchAdapter = new SpinnerAdapter2(this);

        // index 0 of both lists is the placeholder entry
        batchNames = new ArrayList<String>();
        batchNames.add("Please Select");

        batchIds = new ArrayList<String>();
        batchIds.add("0");

        // The adapter's placeholder at position 0 pairs with batchIds index 0 ("0"), keeping the
        // two aligned before any batch arrives.
        batchAdapter.addItem("Select Batch");

        batchSpinner.setAdapter(batchAdapter);

        // Runs once per creation; the spinner only gains real entries when the response reaches
        // showBatches.
        loadBatches();

    }
    /**
     * Maps the spinner position straight to a batch id. Example: with batches A (id 7) and B (id
     * 9) loaded, batchIds is ["0","7","9"], so picking position 2 calls loadFaculty("9").
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {

        batchSpinner.setSelection(position);

        // Position 0 holds "0", so the placeholder never triggers a request.
        if (!batchIds.get(position).equalsIgnoreCase("0")) {

            loadFaculty(batchIds.get(position));

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

        batchSpinner.setSelection(0);

    }

    /**
     * The up arrow acts like the back button; the event is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks the server for the faculty of one batch. The reply returns through onResponse as
     * FACULTY_LIST.
     */
    public void loadFaculty(String batchId) {

        FormBody.Builder params = new FormBody.Builder();

        params.add("action", "student_faculty");
        params.add("user_id", PrefsHelper.getString(this,
                "user_id"));
        params.add("batch_id", batchId);
        // The same endpoint serves every request on these screens; the "action" field tells the
        // server which one is meant.
        facultyTask = new SubmitFormTask(
                FacultyActivity.this, CommonUtils.getDomain2(this)+ "/app/classroom_b2b_services/mob_services_11.php",
                params, ApiRequestType.FACULTY_LIST, this);


        // Offline, only a toast appears: no task runs and no loading dialog is shown, so the list
        // stays as it was.
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            CommonUtils.showLoading(this, facultyTask, "Please wait...", false,
                    false);
            facultyTask.execute();

        } else {
            CommonUtils.showToast(FacultyActivity.this,
                    getString(R.string.error_connectivity_details));

        }
    }

    /**
     * Asks the server for the user's batches. The reply returns through onResponse as
     * STUDENT_BATCH.
     */
    public void loadBatches() {

        FormBody.Builder params = new FormBody.Builder();
        params.add("action", "student_batch");
        params.add("user_id", PrefsHelper.getString(this,
                "user_id"));

        batchTask = new SubmitFormTask(
                FacultyActivity.this, CommonUtils.getDomain2(this)+ "/app/classroom_b2b_services/mob_services_11.php",
                params, ApiRequestType.STUDENT_BATCH, this);
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            CommonUtils.showLoading(this, batchTask, "Please wait...", false,
                    false);
            batchTask.execute();

        } else {
            CommonUtils.showToast(FacultyActivity.this,
                    getString(R.string.error_connectivity_details));

        }
    }

    /**
     * Expects a body like {"success":1,"faculty":[{"id":..,"name":..}]}, or success 0 with a
     * "message", and builds one clickable row per faculty member.
     */
    public void showFaculty(String result) {

        try {

            JSONObject obj = new JSONObject(result);
            // When success is 0, the old rows are cleared, the server's message is shown and no
            // rows are added.
            if (obj.getInt("success") == 0) {
                facultyList.removeAllViews();
                CommonUtils.showSimpleDialog(this, "", obj.getString("message"));
            } else {

                // Read before the old rows are cleared, so a body missing "faculty" throws and
                // leaves the previous list on screen.
                JSONArray faculties = obj.getJSONArray("faculty");
                // Only the chosen batch's faculty are listed.
                facultyList.removeAllViews();
                facultyNames = new ArrayList<String>();
                facultyIds = new ArrayList<String>();
                for (int i = 0; i < faculties.length(); i++) {
                    final View facultyRow;
                    TextView name;

                    // Inflated without a parent, so the row takes the list's default layout params
                    // when it is added.
                    facultyRow = getLayoutInflater().inflate(
                            R.layout.staffname, null);
                    name = (TextView) facultyRow.findViewById(R.id.fac_name);

                    JSONObject faculty = faculties.getJSONObject(i);
                    facultyId = faculty.getString("id");
                    facultyName = faculty.getString("name");

                    name.setText(facultyName);
                    facultyNames.add(facultyName);
                    facultyIds.add(facultyId);
                    // The id travels on the name view's tag so each row carries its own id to the
                    // click handler.
                    name.setTag(facultyId);

                    CommonUtils.applyTypeface(this, name, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);

                    final View line1;
                    line1 = new View(FacultyActivity.this);
                    // A 1-pixel-high divider, full width, added before every row, including the
                    // first.
                    line1.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    line1.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
                    facultyRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the tapped row's own text and tag, so each row opens feedback
                            // for its own faculty member. FacultyFeedback reads these two extras
                            // under the same keys.
                            TextView tapped = (TextView) v.findViewById(R.id.fac_name);
                            String selectedValue = tapped.getText().toString();
                            String tag = (String) tapped.getTag();
                            Intent next = new Intent();
                            next.setClass(FacultyActivity.this, FacultyFeedback.class);
                            next.putExtra("nameselected", selectedValue);
                            next.putExtra("facid", tag);
                            startActivity(next);
                        }
                    });

                    facultyList.addView(line1);
                    facultyList.addView(facultyRow);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {"success":1,"batch":[{"id":..,"name":..}]}, or success 0 with a "message", and
     * appends each batch to the id list and the adapter.
     */
    public void showBatches(String result, ApiRequestType what) {

        try {

            JSONObject obj = new JSONObject(result);

            if (obj.getInt("success") == 0) {
                CommonUtils.showSimpleDialog(this, "", obj.getString("message"));
            } else {

                JSONArray batches = obj.getJSONArray("batch");


                for (int i = 0; i < batches.length(); i++) {
                    JSONObject batch = batches.getJSONObject(i);
                    final String id = batch.getString("id");
                    final String name = batch.getString("name");
                    // Inserting at i + 1 keeps the placeholder at index 0. Example: the first
                    // batch lands at index 1 in both lists and at adapter position 1.
                    batchNames.add(i + 1, name);
                    batchIds.add(i + 1, id);
                    batchAdapter.addItem(name);

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.reportCrash(this,what,result,e);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

}
