/*
 * Activity that shows the sub-courses of one course as tabs, each backed by a CourseFragment.
 * onCreate reads the course_id and course_name extras, sets up the header and pager, and calls
 * loadSubCourses, which posts a get_sub_course request. onResponse parses the reply into
 * subCourses. setupPager then builds one fragment per entry, and the TabLayout is attached to the
 * pager. Fragment content loads on demand: page 0 is loaded right after setup, and onPageSelected
 * loads each page as it is chosen. Both use the same index into subCourses and the adapter.
 */
package com.pridaVio.android.pridaVio.classes;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.FragmentTabAdapter;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.SubCourseItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.tests.CourseFragment;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own request callback, page-change listener and click listener for the no-network
 * image.
 */
public class SubCourses extends AppCompatActivity implements ResponseListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * courseId is sent with the request and appended to crash reports.
     */
    String courseId, courseName;
    RelativeLayout parentLayout;
    TextView messageView, headerTitle;
    Toolbar toolbar;
    SubCourseItem currentSubCourse;
    /**
     * Refilled on every successful response, so a second load does not duplicate tabs.
     */
    List<SubCourseItem> subCourses = new ArrayList<>();
    SubmitFormTask requestTask;
    ImageView noNetworkView;
    /**
     * Rebuilt on each setupPager call. onPageSelected reads whichever adapter is current.
     */
    private FragmentTabAdapter pagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_courses);
        // Both extras are required. If either is absent, get returns null and toString throws, so
        // the activity cannot start.
        courseId = getIntent().getExtras().get("course_id").toString();
        courseName = getIntent().getExtras().get("course_name").toString();
        toolbar = (Toolbar) findViewById(R.id.common_header);
        setSupportActionBar(toolbar);
        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.header, null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBarLayout);
        headerTitle = actionBarLayout.findViewById(R.id.name);
        headerTitle.setText(courseName);
        parentLayout = (RelativeLayout) findViewById(R.id.parent);
        messageView = (TextView) findViewById(R.id.subcourses_no_itm_txt);
        noNetworkView = (ImageView) findViewById(R.id.no_network);
        // The no-network image doubles as a retry button.
        noNetworkView.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.courses_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.courses_viewpager);
        // Registered before any adapter exists. onPageSelected checks that subCourses is not empty
        // before loading.
        viewPager.addOnPageChangeListener(this);
        loadSubCourses();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds one fragment per sub-course, titled with its name, in list order.
     */
    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        for(int i=0;i<subCourses.size();i++) {
            pagerAdapter.addFragment(new CourseFragment(), subCourses.get(i).getSubCourseName());
        }

        // A single tab is fixed instead of scrollable, and its indicator gets the header color.
        if(pagerAdapter.getCount() == 1) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setSelectedTabIndicatorColor(androidx.core.content.ContextCompat.getColor
                    (SubCourses.this, R.color.header_color));
        }
        viewPager.setAdapter(pagerAdapter);
        CommonUtils.log( CommonUtils.LogLevel.e, "SubCourses", "inside setuppager");
        // onPageSelected loads the other pages, so page 0 is loaded directly here with the first
        // sub-course's id.
        if(pagerAdapter.getCount() > 0)
            ((CourseFragment) pagerAdapter.getItem(0)).loadContent("load",subCourses.get(0).getSubCourseId());

    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType type, boolean success) {

        switch ( type ) {


            case GET_SUBCOURSE:

                // The dialog is closed only for this request type, before the body is checked.
                CommonUtils.hideLoading();

                if(response.toString().isEmpty()){
                    messageView.setText("Something went wrong. Please try later");
                    messageView.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    return;
                }

                try {
                    JSONObject jObject = new JSONObject(response);
                    // Only 0 is treated as failure; every other value reads "data". A parse error
                    // shows a generic failure and returns before the pager is built.
                    if(jObject.getInt("success") == 0){
                        messageView.setText(jObject.getString("message"));
                        messageView.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.GONE);
                    } else {
                        // Each row must have both sub_course_name and sub_course_id. If one is
                        // missing, JSONException clears the list and returns before the pager is
                        // built. Example: [{"sub_course_name":"A","sub_course_id":"7"}] gives one
                        // fixed tab "A" that loads id "7".
                        JSONArray jArray = jObject.getJSONArray("data");
                        subCourses.clear();

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.getJSONObject(i);

                            currentSubCourse = new SubCourseItem();

                            currentSubCourse.setSubCourseName(obj.getString("sub_course_name"));
                            currentSubCourse.setSubCourseId(obj.getString("sub_course_id"));
                            subCourses.add(currentSubCourse);

                        }
                        messageView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.reportCrash(this, type, response + " course_id=" + courseId + ", action=get_sub_course", e);
                    subCourses.clear();
                    messageView.setText("Something went wrong. Please try later");
                    messageView.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    return;
                }  catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // Also reached after a success of 0, so the pager is rebuilt from the list as
                    // it stood before that response. The adapter is set before setupWithViewPager
                    // so the tabs take their titles from it.
                    setupPager(viewPager);
                    tabLayout.setupWithViewPager(viewPager);


                } catch (Exception e) {
                    // Setup failures are logged and swallowed, so the screen stays up with no tabs
                    // instead of crashing.
                    CommonUtils.log(CommonUtils.LogLevel.e, "sub_courses=",e.toString());
                }
                break;


        }

    }


    /**
     * Offline with no loaded data, the retry image is shown. Offline with data already loaded,
     * only a snackbar appears and the existing tabs remain.
     */
    public void loadSubCourses() {
        if ( NetworkHelper.getInstance(SubCourses.this).isNetworkAvailable() ) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("action", "get_sub_course");
            params.add("course_id", courseId);
            requestTask = new SubmitFormTask(SubCourses.this,
                    CommonUtils.getDomain2(SubCourses.this) + "/app/classroom_b2b_services/mob_services_11.php", params,
                    CommonUtils.ApiRequestType.GET_SUBCOURSE,
                    SubCourses.this);

            // This dialog is not tied to the task. It is closed in the GET_SUBCOURSE branch of
            // onResponse.
            CommonUtils.showLoadingNoTask(SubCourses.this,"Loading Courses...",false);
            // Hides the previous message and the retry image while the request is in flight.
            messageView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.GONE);
            requestTask.execute();
        } else {
            if(subCourses.size() == 0) {
                messageView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            } else {
                CommonUtils.showSnackbar(parentLayout, getString(R.string.error_connectivity_details));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Compares against the image's id, so only that view triggers a reload.
        if(id == noNetworkView.getId()) {
            loadSubCourses();
        }
    }

    /**
     * The scroll callbacks do nothing. Only a page selection triggers loading.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes both the adapter and subCourses, which setupPager built in the same
        // order. Any failure, such as a bad cast or a stale index, is logged and ignored.
        try {
            if (subCourses.size() != 0) {
                ((CourseFragment) pagerAdapter.getItem(position)).loadContent("load", subCourses.get(position).getSubCourseId());
            }
        } catch (Exception e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "thinfo exception=","onPageSelected");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
