/*
 * Loads the online sessions for the user id stored in preferences and shows them in two tabs,
 * upcoming and past. onCreate sets up the toolbar and views, then calls loadSessions, which posts
 * the request and has the reply delivered to onResponse. onResponse rebuilds the two shared
 * session lists from the JSON, then builds a fresh pager and binds the tab strip to it. Each tab's
 * fragment gets its list only when needed: the upcoming tab during pager setup, and either tab
 * again when onPageSelected reports it.
 */
package com.pridaVio.android.pridaVio.classes;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.TabPagerAdapter;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.OnlineSession;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.tests.PastSessionsFragment;
import com.pridaVio.android.pridaVio.tests.UpcomingSessionsFragment;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineSessiosActivity extends AppCompatActivity implements ResponseListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    List<?> pageTitles;
    String userId;
    TextView noItemText;
    RelativeLayout parentLayout;

    ImageView noNetworkImage;
    SubmitFormTask requestTask;


    /**
     * Each reply with success 1 clears and refills both lists, so they hold only the latest server
     * data. The fragments receive these lists through setSessions.
     */
    public List<OnlineSession> pastSessions = new ArrayList<>();
    public List<OnlineSession> upcomingSessions = new ArrayList<>();

    /**
     * Scratch reference reused by both parse loops; each pass assigns a new OnlineSession, so
     * every list entry is a distinct object.
     */
    OnlineSession sessionItem;
    PastSessionsFragment pastSessionsFragment;
    UpcomingSessionsFragment upcomingSessionsFragment;

    /**
     * Builds a new adapter and new fragments on every successful response, so each call discards
     * the previous pages. Tab order here fixes the page indexes that onPageSelected switches
     * on: 0 is upcoming, 1 is past.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pastSessionsFragment = new PastSessionsFragment();
        upcomingSessionsFragment = new UpcomingSessionsFragment();

        // MODE_FIXED spreads the two tabs across the strip width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        pagerAdapter.addFragment(upcomingSessionsFragment, "Upcoming Sessions");
        pagerAdapter.addFragment(pastSessionsFragment, "Past Sessions");
        viewPager.setAdapter(pagerAdapter);
        // Each successful reply lands on the upcoming tab, even if the past tab was showing
        // before.
        viewPager.setCurrentItem(0);

        // Only the first page is filled here; the past tab gets its list when onPageSelected
        // reports page 1 as selected.
        upcomingSessionsFragment.setSessions(this,upcomingSessions);
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType apiRequestType, boolean success) {
        // Runs before the request-type switch, so the loader is dismissed whatever the outcome.
        CommonUtils.hideLoading();
        switch (apiRequestType) {
            case ONLINE_SESSIONS:
                // Responses are parsed only when successful or when the network is still up at
                // arrival; otherwise the response is dropped without any message.
                if (success || CommonUtils.isNetworkAvailable(this)) {

                    try {

                        // An empty body shows the generic error text and skips parsing, so the
                        // lists and pager stay as they were.
                        if (response.isEmpty()){
                            noItemText.setText("Something went wrong. Please try later");
                            noItemText.setVisibility(View.VISIBLE);
                        }else {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws JSONException when "success" is missing or not
                            // numeric, which goes to the catch below and is reported; any other
                            // number just shows the no-item text.
                            if (jsonObject.getInt("success") == 1) {

                                // Clearing happens only after success 1 is confirmed, so a reply
                                // with another success value leaves the previous lists intact.
                                pastSessions.clear();
                                upcomingSessions.clear();

                                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                // A missing array, or a missing field in any entry, throws and
                                // aborts the rest of the parse after the lists were cleared.
                                // Entries added before that point stay in the lists, but no pager
                                // is built.
                                JSONArray pastsessions = jsonObjectData.getJSONArray("past_sessions");

                                // An empty array adds nothing; for example, two entries give a
                                // past list of size 2, in server order.
                                if(pastsessions.length()!=0) {
                                    for (int i = 0; i < pastsessions.length(); i++) {
                                        JSONObject jobj = pastsessions.getJSONObject(i);
                                        sessionItem = new OnlineSession();
                                        sessionItem.setTopic(jobj.getString("topic"));
                                        sessionItem.setDate(jobj.getString("date"));
                                        sessionItem.setTime(jobj.getString("time"));
                                        sessionItem.setLink(jobj.getString("link"));
                                        // getInt accepts a number or a numeric string here; any
                                        // other value throws and ends the parse.
                                        sessionItem.setActivateFrom(jobj.getInt("activateFrom"));
                                        sessionItem.setActivateTo(jobj.getInt("activateTo"));
                                        pastSessions.add(sessionItem);
                                    }
                                }

                                JSONArray upsessions = jsonObjectData.getJSONArray("upcoming_sessions");
                                if(upsessions.length()!=0) {
                                    for (int i = 0; i < upsessions.length(); i++) {
                                        JSONObject jobj = upsessions.getJSONObject(i);
                                        sessionItem = new OnlineSession();
                                        sessionItem.setTopic(jobj.getString("topic"));
                                        sessionItem.setDate(jobj.getString("date"));
                                        sessionItem.setTime(jobj.getString("time"));
                                        sessionItem.setLink(jobj.getString("link"));
                                        sessionItem.setActivateFrom(jobj.getInt("activateFrom"));
                                        sessionItem.setActivateTo(jobj.getInt("activateTo"));

                                        upcomingSessions.add(sessionItem);
                                    }
                                }

                                // The empty-state text appears only when both arrays are empty,
                                // and the pager is still built, so both tabs appear with empty
                                // pages.
                                if(pastsessions.length()==0 && upsessions.length()==0){
                                    noItemText.setVisibility(View.VISIBLE);
                                }
                                setupViewPager(viewPager);
                                // setupWithViewPager takes the tab titles from the adapter just
                                // attached, so it has to run after setupViewPager.
                                tabLayout.setupWithViewPager(viewPager);

                            } else {
                                noItemText.setVisibility(View.VISIBLE);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON is reported along with the raw response. Other exceptions
                        // are only printed, and the screen keeps what it showed.
                        CommonUtils.reportCrash(this, apiRequestType, response, e);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onBackPressed() {
        finish();
       super.onBackPressed();

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_sessions);

        parentLayout = findViewById(R.id.session_parent);
        Toolbar toolbar = findViewById(R.id.common_header);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.title_color));
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_arrow);
        // SRC_ATOP keeps the arrow's shape and replaces its colour with white.
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitle("Online Sessions(s)");

        noItemText = findViewById(R.id.no_item_text);
        noNetworkImage = findViewById(R.id.no_network);
        noNetworkImage.setOnClickListener(this);

        tabLayout = findViewById(R.id.session_tab_layout);
        pageTitles = new ArrayList<>();

        viewPager = findViewById(R.id.session_viewpager);
        // Registers this activity as the page change listener, which is what drives onPageSelected.
        viewPager.addOnPageChangeListener(this);
        // A limit of 3 is more than the two pages, so once laid out both fragments stay created
        // while switching tabs.
        viewPager.setOffscreenPageLimit(3);

        setTitle("Online Sessions(s)");
        // The request is sent each time the activity is created.
        loadSessions(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a loader that is still showing if the activity is destroyed before the reply
        // arrives.
        CommonUtils.hideLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    public void loadSessions(Context context) {
        userId = PrefsHelper.getString(context, "user_id");
        // When offline, no request is made; only the no-network image is shown.
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            FormBody.Builder requestBuilder = new FormBody.Builder();
            requestBuilder.add("action", "online_session");
            requestBuilder.add("user_id", userId);

            // Posts the form to the session service on the second domain, with the reply tagged
            // ONLINE_SESSIONS, which is the only type onResponse handles.
            requestTask = new SubmitFormTask(context
                    , CommonUtils.getDomain2(context) + "/app/common_services/zoom_service.php", requestBuilder, CommonUtils.ApiRequestType.ONLINE_SESSIONS, this);

            // The loader is given the task before execute; onResponse dismisses it first thing,
            // and onDestroy dismisses it too.
            CommonUtils.showLoading(context, requestTask, "Loading ...", false, false);
            requestTask.execute();

        } else {
            noNetworkImage.setVisibility(View.VISIBLE);
        }
    }

    // Refreshes the fragment of the selected tab with its session list
    @Override
    public void onPageSelected(int i) {
        // Positions other than 0 and 1 do nothing. Each case passes the list as the last
        // successful reply left it.
        switch (i) {
            case 0:
                upcomingSessionsFragment.setSessions(this,upcomingSessions);
                break;
            case 1:
                pastSessionsFragment.setSessions(this,pastSessions);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }



}
