/*
 * Shows the courses assigned to the signed-in user and opens a course's sub-course screen when one
 * is tapped. onCreate sets up the toolbar and views and then calls loadCourses, which posts a form
 * with the stored user id through a SubmitFormTask. The reply arrives in onResponse, which parses
 * the JSON into Course objects, refills the shared courses list and binds a new CourseListAdapter
 * to it. The courses list is the shared state: when offline, its size decides between the retry
 * icon and a snackbar, and onCourseClick reads it by adapter position. Tapping the no-network icon
 * calls loadCourses again.
 */
package com.pridaVio.android.pridaVio.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.CourseListAdapter;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.Course;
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
 * The activity is its own response, item-click and view-click listener, so the request task, the
 * adapter and the retry icon all call back into this instance.
 */
public class AssignedCourses extends AppCompatActivity implements ResponseListener, CourseListAdapter.OnCourseClickListener, View.OnClickListener {

    RecyclerView coursesRecyclerView;
    TextView emptyText;
    /**
     * Holds the "success" value of the last parsed reply; 0 means the server sent a message in
     * place of data.
     */
    int successFlag;
    SubmitFormTask coursesTask;
    /**
     * Starts as an empty list rather than null, so the offline size checks work before any reply
     * has arrived.
     */
    List<Course> courses=new ArrayList<>();
    /**
     * Scratch reference reused for each course built in the parse loop.
     */
    Course currentCourse;
    CourseListAdapter adapter;
    RelativeLayout parentLayout;
    Toolbar toolbar;
    ImageView noNetworkIcon;
    TextView titleText;
    @Override
    public void onResponse(String serverResponse, CommonUtils.ApiRequestType requestType, boolean success) {
        // Runs before any branch so the loading dialog opened in loadCourses is closed on every
        // path through this method.
        CommonUtils.hideLoading();
        // A failed reply while offline is treated as a connectivity failure; the list is kept
        // if already filled, otherwise the retry icon replaces the empty text.
        if (!success && !CommonUtils.isNetworkAvailable(this)) {
                if (courses.size()==0) {
                    emptyText.setVisibility(View.GONE);
                    noNetworkIcon.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.showSnackbar(parentLayout, getString(R.string.error_connectivity_details));
                }

            }
        else if (serverResponse.isEmpty()) {
            emptyText.setText("Something went wrong. Please try later");
            emptyText.setVisibility(View.VISIBLE);
            coursesRecyclerView.setVisibility(View.GONE);
        }

        else
        {
            // Only COURSES is handled, so a reply for any other request type changes nothing on
            // screen.
            switch (requestType) {

                case COURSES:
                    try {
                        JSONObject object = new JSONObject(serverResponse);

                        // A reply without an integer "success" key throws JSONException, which is
                        // caught below and reported.
                        successFlag=object.getInt("success");
                        // For example, a reply of {"success":0,"message":"No courses"} hides the
                        // list and shows "No courses" as the empty text.
                        if(successFlag==0)
                        {
                            emptyText.setText(object.getString("message"));
                            coursesRecyclerView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        else {
                            JSONArray dataArray = object.getJSONArray("data");
                            // Each successful reply replaces the list, so a retry does not
                            // duplicate courses. A missing key or a non-integer "status" throws
                            // JSONException and stops the loop, leaving earlier entries added.
                            courses.clear();
                            for (int a = 0; a < dataArray.length(); a++) {
                                JSONObject dataObj = dataArray.getJSONObject(a);
                                currentCourse = new Course();
                                currentCourse.setCourseId(dataObj.getString("course_id"));
                                currentCourse.setClientId(dataObj.getString("client_id"));
                                currentCourse.setCatId(dataObj.getString("cat_id"));
                                currentCourse.setCourseName(dataObj.getString("course_name"));
                                currentCourse.setAllowType(dataObj.getString("allow_type"));
                                currentCourse.setDate(dataObj.getString("date"));
                                currentCourse.setStatus(dataObj.getInt("status"));
                                courses.add(currentCourse);
                            }

                            try {

                                // A new layout manager and adapter are built on every successful
                                // reply instead of updating the existing adapter.
                                coursesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                                adapter=new CourseListAdapter(this,courses);
                                coursesRecyclerView.setAdapter(adapter);
                                // The click listener is attached to the new adapter each time, so
                                // taps reach onCourseClick after a reload.
                                adapter.setOnCourseClickListener(this);
                                emptyText.setVisibility(View.GONE);

                            }
                            catch (Exception e)
                            {
                                CommonUtils.log(CommonUtils.LogLevel.e,"AssignedCourse=",e.toString());
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.reportCrash(this,requestType,serverResponse,e);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    break;

            }
        }
    }

    @Override
    public void onCourseClick(View view, int position) {
        CommonUtils.log(CommonUtils.LogLevel.e,"course",""+courses.get(position).getStatus());
        // Only courses whose status is 0 open; a tap on any other status is logged and ignored.
        if(courses.get(position).getStatus()==0) {
                Intent i=new Intent(this, SubCourses.class);
                // SubCourses receives the course id and name under the extras "course_id" and
                // "course_name".
                i.putExtra("course_id",courses.get(position).getCourseId());
                i.putExtra("course_name",courses.get(position).getCourseName());
                this.startActivity(i);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the retry icon registers this activity as its click listener, so a match here
        // triggers a fresh request.
        if (view.getId() == noNetworkIcon.getId()) {
            loadCourses();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courses_main);
        toolbar = findViewById(R.id.common_header);
        setSupportActionBar(toolbar);

        // The header is inflated without a parent and set as the action bar's custom view, and its
        // "name" text view becomes the title.
        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.header, null);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setCustomView(actionBarLayout);
        parentLayout = findViewById(R.id.parent);
        titleText =  actionBarLayout.findViewById(R.id.name);
        titleText.setText("Assigned Courses");


        emptyText=findViewById(R.id.courses_no_itm_txt);
        noNetworkIcon = this.findViewById(R.id.no_network);
        noNetworkIcon.setOnClickListener(this);

        coursesRecyclerView=findViewById(R.id.courses_recyclerview);

        loadCourses();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the toolbar behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Builds the request form with action "get_course" and the user id kept in preferences, then
     * runs it only when the network is available.
     */
    public void loadCourses() {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("action", "get_course");
        builder.add("userid", PrefsHelper.getString(this,"user_id"));
        // The task is created before the network check because it is handed to showLoading and
        // executed only on the online path.
        coursesTask = new SubmitFormTask(this, CommonUtils.getDomain2(this)+ "/app/classroom_b2b_services/mob_services_11.php", builder, CommonUtils.ApiRequestType.COURSES, this);
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            // The loading dialog opens before execute so it stays up while the request runs;
            // onResponse closes it.
            CommonUtils.showLoading(this, coursesTask, "Loading Courses...", false,false);
            coursesTask.execute();
            // Hides the retry icon and empty text left from an earlier offline attempt or an empty
            // reply while the new request runs.
            noNetworkIcon.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        } else {
            // Offline: show the retry icon when nothing is loaded yet, otherwise a snackbar
            if (courses.size()==0) {
                emptyText.setVisibility(View.GONE);
                noNetworkIcon.setVisibility(View.VISIBLE);
            } else {
                CommonUtils.showSnackbar(parentLayout, getString(R.string.error_connectivity_details));
            }

        }
    }
}
