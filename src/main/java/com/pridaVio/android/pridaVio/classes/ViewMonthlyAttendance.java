/*
 * Shows a per-month attendance summary for one year in a list, with arrows that step the year back
 * or forward. onCreate starts at the current year and calls loadMonthlyStats. That method posts a
 * form request, and the reply arrives in onResponse. onResponse either shows the server message in
 * place of the list or rebuilds items and sets a new MonthlyAttendanceAdapter. The year field is
 * shared by onCreate, onClick and the year label, and every year change sends a new request.
 */
package com.pridaVio.android.pridaVio.classes;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.MonthlyAttendanceAdapter;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.MonthlyAttendance;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewMonthlyAttendance extends AppCompatActivity implements ResponseListener, View.OnClickListener {

    TextView headerText;
    TextView increaseButton;
    TextView decreaseButton;
    TextView yearText;
    TextView studentNameText;
    TextView attendanceText;
    TextView emptyText;
    /**
     * The year shown in yearText and sent with each request; it has no lower or upper bound.
     */
    int year;
    RecyclerView list;
    MonthlyAttendanceAdapter adapter;
    SubmitFormTask attendanceTask;
    /**
     * Refilled on each non-empty reply, then handed to a new adapter.
     */
    List<MonthlyAttendance> items = new ArrayList<>();
    RelativeLayout parentLayout;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_attendance_monthly);

        parentLayout = findViewById(R.id.parent);

        toolbar = findViewById(R.id.view_monthly_attendance_header);
        setSupportActionBar(toolbar);

        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.header, null);
        //adding your custom view to support library actionbar layout using this method.
        getSupportActionBar()
                .setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar()
                .setHomeButtonEnabled(false);
        getSupportActionBar()
                .setDisplayShowCustomEnabled(true);
        getSupportActionBar()
                .setCustomView(viewGroup);

        headerText = viewGroup.findViewById(R.id.name);
        headerText.setText("Attendance");

        headerText.setVisibility(View.VISIBLE);

        increaseButton = findViewById(R.id.increase);
        decreaseButton = findViewById(R.id.decrease);

        yearText = findViewById(R.id.year);

        studentNameText = findViewById(R.id.student_name_text);
        attendanceText = findViewById(R.id.attendance);

        list = findViewById(R.id.monthly_attendance_list);
        emptyText = findViewById(R.id.no_itm_txt);

        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        // Starts at the device's current year.
        year = calendar.get(Calendar.YEAR);

        // The list stays empty until the reply reaches onResponse.
        loadMonthlyStats(year);
        yearText.setText("" + year);

        CommonUtils.applyTypeface(this, yearText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);

        CommonUtils.applyTypeface(this, decreaseButton, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT_LOGIN, Typeface.NORMAL);

        CommonUtils.applyTypeface(this, increaseButton, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT_LOGIN, Typeface.NORMAL);

        studentNameText.setText(PrefsHelper.getString(this, "name"));

        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * TAG holds the raw response body; only MONTHLY_STAT replies are handled.
     */
    @Override
    public void onResponse(String TAG, CommonUtils.ApiRequestType apiName, boolean success) {
        CommonUtils.hideLoading();

        switch (apiName){
            case MONTHLY_STAT:
                try{

                    if(TAG.isEmpty()){
                        CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");
                    } else {

                        JSONObject jsonObject = new JSONObject(TAG);

                        // A success value of 0 hides the list and shows the server message both in
                        // a dialog and in the empty-state text.
                        if(jsonObject.getInt("success") == 0){
                            CommonUtils.showSimpleDialog(this, "", jsonObject.getString("message"));
                            list.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(jsonObject.getString("message"));
                            return;
                        }

                        // Throws JSONException, reported below, when the reply has no "Attendance"
                        // array.
                        JSONArray array = jsonObject.getJSONArray("Attendance");

                        // An empty array shows the server message in place of the list; items and
                        // the adapter keep their old contents.
                        if(array.length() == 0){
                            list.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(jsonObject.getString("message"));
                        } else {

                            // Cleared first so one year's months do not pile onto the previous
                            // year's.
                            items.clear();

                            for (int i = 0; i < array.length(); i++){

                                JSONObject object = array.getJSONObject(i);

                                MonthlyAttendance monthlyAttendance = new MonthlyAttendance();
                                monthlyAttendance.setMonth(object.getString("month"));
                                monthlyAttendance.setPercentage(object.getString("percentage"));
                                monthlyAttendance.setAttendanceMessage(object.getString("attendance_message"));

                                items.add(monthlyAttendance);

                            }

                            try{
                                // A fresh adapter is made for each reply rather than updating the
                                // old one.
                                adapter = new MonthlyAttendanceAdapter(this, items, year);
                                list.setAdapter(adapter);
                                list.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                            }catch (Exception e){
                                CommonUtils.log(CommonUtils.LogLevel.e, "monthly attendance=", e.toString());
                            }
                        }
                    }

                }catch (JSONException e){
                    // Malformed JSON or a missing key is reported through reportCrash with the
                    // request type and raw body.
                    CommonUtils.reportCrash(this, apiName, TAG, e);
                }catch (Exception exception){
                    exception.printStackTrace();
                }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks the server for one year's monthly attendance; user_type and user_id come from stored
     * preferences.
     */
    public void loadMonthlyStats(int year){
        FormBody.Builder params = new FormBody.Builder();
        params.add("action", "view_attendance");
        params.add("user_type", "" + PrefsHelper.getInt(this, "user_type"));
        params.add("user_id", PrefsHelper.getString(this, "user_id"));
        params.add("year", "" + year);
        // Without a network, only a dialog is shown and the list keeps its previous contents.
        if (NetworkHelper.getInstance(this).isNetworkAvailable()){
            attendanceTask = new SubmitFormTask(this, CommonUtils.getDomain2(this)
                    + "/app/classroom_b2b_services/mob_services_11.php", params, CommonUtils.ApiRequestType.MONTHLY_STAT, this);
            CommonUtils.showLoading(this, attendanceTask, "Loading List...", false, false);
            attendanceTask.execute(new String[0]);
        } else {
            CommonUtils.showSimpleDialog(this, getString(R.string.error_connectivity_heading), getString(R.string.error_connectivity_details));
        }
    }

    @Override
    public void onClick(View view) {
        // Each tap changes the year by one, updates the label at once, hides the previous year's
        // list and sends a new request; the list is shown again only when that reply arrives.
        switch (view.getId()){
            case R.id.increase:
                year++;
                yearText.setText(year + "");
                list.setVisibility(View.GONE);
                loadMonthlyStats(year);
                break;

            case R.id.decrease:
                year--;
                yearText.setText(year + "");
                list.setVisibility(View.GONE);
                loadMonthlyStats(year);
                break;
            default:
                break;
        }
    }
}
