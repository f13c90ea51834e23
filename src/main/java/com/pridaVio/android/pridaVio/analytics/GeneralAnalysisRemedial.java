/*
 * Shows the analysis of one taken test as up to five fragment pages in a pager that does not
 * swipe, where a row of buttons picks the page instead of gestures. onCreate reads the test id,
 * attempt id, category and language from the launching intent, builds the fragments, and maps each
 * button to a fixed page index. Each page change then asks the matching fragment to load its
 * content. Whether the four detail buttons are usable depends on the DTflag column of the
 * test_info row for this test and the stored user id. That row is read at creation and again
 * whenever a TEST_UPLOADED broadcast arrives while the activity is resumed, and a test id
 * containing "gen" drops the comparative page and hides its button.
 */
package com.pridaVio.android.pridaVio.analytics;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.FragmentListPagerAdapter;
import com.pridaVio.android.pridaVio.classes.B2bDashboard;
import com.pridaVio.android.pridaVio.customViews.NonSwipeableViewPager;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the analysis pages in a pager that does not swipe, driven by a row of buttons. The two
 * static fields are reassigned on every onCreate and onResume, so they point at the views of the
 * instance last shown, until it is destroyed.
 */
public class GeneralAnalysisRemedial extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public static NonSwipeableViewPager analysisPager;
    public static LinearLayout generalAnalysisPage;
    /**
     * Argument bundle for the question-wise page only; onCreate creates it before createFragments
     * fills it, and the other pages share a separate bundle.
     */
    Bundle fragmentArgs;
    Toolbar toolbar;
    ClassroomDatabase dbHelper;
    String userName;
    ProgressDialog progressDialog;
    /**
     * Set to false by updateTestButtons when DTflag is "N"; resetButtonStyles reads it so that it
     * does not give the disabled buttons their normal look again.
     */
    boolean buttonsEnabled = true;
    /**
     * Pages in pager order, filled once in onCreate and handed to the adapter, so entry i is page
     * i of the pager.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    BriefAnalysisFragment briefAnalysisFragment;
    TestAnalysisFragment testFragment;
    SectionalAnalysisFragment sectionalAnalysisFragment;
    TimeAnalysisFragment timeAnalysisFragment;
    ComparativeAnalysisFragment comparativeAnalysisFragment;
    FragmentListPagerAdapter pagerAdapter;
    Button briefAnalysisButton, queWiseButton, sectionWiseButton, timeWiseButton, comparativeButton;

    /**
     * Refreshes the enabled state of the detail buttons after a test upload. It is registered only
     * between onResume and onPause, with a filter on the same action that it checks again here.
     */
    BroadcastReceiver uploadReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            CommonUtils.log(CommonUtils.LogLevel.e, "broadcast received","received....");
             if(arg1.getAction().equals ("TEST_UPLOADED"))
            {
             updateTestButtons();
            }
        }
    };


    /**
     * Builds the pages in a fixed order: brief, question-wise, sectional, time, then comparative
     * only for test ids without "gen". The order matters because onClick and onPageSelected use
     * hard-coded indices 0 to 4. Brief, sectional, time and comparative share one bundle with the
     * test id, attempt id and category; the question-wise page gets fragmentArgs.
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        briefAnalysisFragment=new BriefAnalysisFragment ();
        Bundle bundle = new Bundle();
        bundle.putString("test_id", getIntent().getStringExtra("test_id"));
        bundle.putString("ttakenId", getIntent().getStringExtra("ttakenId"));
        bundle.putString("main_cat_id",getIntent().getExtras().getString("main_cat_id"));
        bundle.putString("main_cat_name",getIntent().getExtras().getString("main_cat_name"));
        briefAnalysisFragment.setArguments(bundle);

        testFragment=new TestAnalysisFragment ();
        // The question-wise page also gets the language, the languageFlag and no_entry_in_database
        // extras, with test_mode fixed at 1 and boolFlag at false.
        fragmentArgs.putString("test_id", getIntent().getStringExtra("test_id"));
        fragmentArgs.putString("ttakenId", getIntent().getStringExtra("ttakenId"));
        fragmentArgs.putInt("lang", getIntent().getExtras().getInt("lang"));
        fragmentArgs.putBoolean("languageFlag",getIntent().getExtras().getBoolean("languageFlag"));
        fragmentArgs.putInt("test_mode", 1);
        fragmentArgs.putBoolean("boolFlag", false);
        fragmentArgs.putString("main_cat_id",getIntent().getExtras().getString("main_cat_id"));
        fragmentArgs.putString("main_cat_name",getIntent().getExtras().getString("main_cat_name"));
        fragmentArgs.putBoolean("no_entry_in_database",getIntent().getExtras().getBoolean("no_entry_in_database"));
        testFragment.setArguments(fragmentArgs);

        // Sectional, time and comparative pages reuse the same Bundle object given to the brief
        // page, not copies of it.
        sectionalAnalysisFragment=new SectionalAnalysisFragment ();
        sectionalAnalysisFragment.setArguments(bundle);

        timeAnalysisFragment=new TimeAnalysisFragment ();
        timeAnalysisFragment.setArguments(bundle);

        comparativeAnalysisFragment = new ComparativeAnalysisFragment();
        comparativeAnalysisFragment.setArguments(bundle);

        fragments.add(briefAnalysisFragment);
        fragments.add(testFragment);
        fragments.add(sectionalAnalysisFragment);
        fragments.add(timeAnalysisFragment);

        // Same "gen" test as the one that hides the comparative button in onCreate. For a test id
        // such as "gen12" the list has four pages, so index 4 does not exist.
        if(!((getIntent().getExtras().getString("test_id")).contains("gen"))) {
            fragments.add(comparativeAnalysisFragment);
        }
        return fragments;

    }

    /**
     * Puts the unselected background on the buttons, which onClick does before marking the tapped
     * one. When buttonsEnabled is false only the brief button is reset, and the method returns
     * before any text colour is set. The greyed text set by updateTestButtons therefore stays, and
     * so does the white text of whichever button was last selected.
     */
    @SuppressLint("NewApi")
    private void resetButtonStyles() {
        // Below API 16 the older setBackgroundDrawable call is used; from 16 on,
        // setBackgroundResource is used. Both branches apply the same drawable.
        if (Build.VERSION.SDK_INT < 16) {
            briefAnalysisButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.analysis_option_selected));
            // disabled buttons keep their greyed-out look
            if(!buttonsEnabled){
                return;
            }
            comparativeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.analysis_option_selected));
            timeWiseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.analysis_option_selected));
            sectionWiseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.analysis_option_selected));
            queWiseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.analysis_option_selected));
        } else {
            briefAnalysisButton.setBackgroundResource(R.drawable.analysis_option_selected);
            if(!buttonsEnabled){
                return;
            }
            comparativeButton.setBackgroundResource(R.drawable.analysis_option_selected);
            timeWiseButton.setBackgroundResource(R.drawable.analysis_option_selected);
            sectionWiseButton.setBackgroundResource(R.drawable.analysis_option_selected);
            queWiseButton.setBackgroundResource(R.drawable.analysis_option_selected);
        }
        // Only reached when buttonsEnabled is true, so every button gets the normal blue text
        // back.
        briefAnalysisButton.setTextColor(Color.parseColor("#0086c5"));
        queWiseButton.setTextColor(Color.parseColor("#0086c5"));
        timeWiseButton.setTextColor(Color.parseColor("#0086c5"));
        sectionWiseButton.setTextColor(Color.parseColor("#0086c5"));
        comparativeButton.setTextColor(Color.parseColor("#0086c5"));
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }


    /**
     * Sets the shared Constants.flagE before finishing. The toolbar home button also goes through
     * here.
     */
    @Override
    public void onBackPressed() {
        Constants.flagE = true;
        super.onBackPressed();
    }

    /**
     * Each button resets all styles, marks itself selected with white text, and moves the pager to
     * its fixed index. Brief is 0, question-wise is 1, sectional is 2, time is 3 and comparative
     * is 4. Moving to a different page fires onPageSelected, which loads that page's content.
     */
    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.brief_analysis:
                resetButtonStyles();
                if (Build.VERSION.SDK_INT < 16) {
                    briefAnalysisButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.pack_selected_btn_states));
                } else {
                    briefAnalysisButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
                }
                briefAnalysisButton.setTextColor(Color.WHITE);
                analysisPager.setCurrentItem(0);
                break;
            case R.id.que_wise:
                resetButtonStyles();
                if (Build.VERSION.SDK_INT < 16) {
                    queWiseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.pack_selected_btn_states));
                } else {
                    queWiseButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
                }
                queWiseButton.setTextColor(Color.WHITE);
                analysisPager.setCurrentItem(1);
                break;
            case R.id.section_wise:
                resetButtonStyles();
                if (Build.VERSION.SDK_INT < 16) {
                    sectionWiseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.pack_selected_btn_states));
                } else {
                    sectionWiseButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
                }
                sectionWiseButton.setTextColor(Color.WHITE);
                analysisPager.setCurrentItem(2);
                break;
            case R.id.time_wise:
                resetButtonStyles();
                if (Build.VERSION.SDK_INT < 16) {
                    timeWiseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.pack_selected_btn_states));
                } else {
                    timeWiseButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
                }
                timeWiseButton.setTextColor(Color.WHITE);
                analysisPager.setCurrentItem(3);
                break;
            case R.id.comparative_btn:
                resetButtonStyles();
                if (Build.VERSION.SDK_INT < 16) {
                    comparativeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.pack_selected_btn_states));
                } else {
                    comparativeButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
                }
                comparativeButton.setTextColor(Color.WHITE);
                analysisPager.setCurrentItem(4);
                break;
        }

    }

    /**
     * Order matters here: the views and buttons are found before createFragments and before the
     * "gen" and sectional checks use them. The page listener is added after the first
     * setCurrentItem(0), so page 0 gets no onPageSelected call at creation.
     */
    @Override
    protected void onCreate(Bundle Instance) {
        super.onCreate(Instance);
        setContentView(R.layout.general_analysis);
        fragmentArgs = new Bundle();
        userName = CommonUtils.getFolderPath(this);
        dbHelper = CommonUtils.getDatabase(this);
        // Fills the static fields that other code can reach; onResume sets them again for
        // whichever instance is shown.
        analysisPager = (NonSwipeableViewPager) findViewById(R.id.analysisPager);
        toolbar = (Toolbar) findViewById(R.id.analysis_toolbar);
        generalAnalysisPage = (LinearLayout) findViewById(R.id.general_analysis_page);
        setSupportActionBar(toolbar);
        // If reading the title or subtitle from the extras throws, the stack trace is printed and
        // creation goes on.
        try {
            setTitle(getIntent().getExtras().getString("test_name"));
            toolbar.setSubtitle(getIntent().getExtras().getString("date"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar.setTitleTextColor(ContextCompat.getColor(GeneralAnalysisRemedial.this, R.color.title_color));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(GeneralAnalysisRemedial.this, R.color.title_color));
        Drawable back = ContextCompat.getDrawable(this, R.drawable.back_arrow);
        back.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        briefAnalysisButton = (Button) findViewById(R.id.brief_analysis);
        queWiseButton = (Button) findViewById(R.id.que_wise);
        sectionWiseButton = (Button) findViewById(R.id.section_wise);
        timeWiseButton = (Button) findViewById(R.id.time_wise);
        comparativeButton = (Button) findViewById(R.id.comparative_btn);
        // Hides the comparative button in the same case where createFragments leaves out the
        // comparative page, so no button points past the last page.
        if(((getIntent().getExtras().getString("test_id")).contains("gen"))){
            comparativeButton.setVisibility(View.GONE);
        }
        // Only the button is hidden here. The sectional page still sits at index 2 in the pager,
        // so later indices do not shift.
        if(getIntent().getExtras().getBoolean("show_sectional_analysis")){
            sectionWiseButton.setVisibility(View.VISIBLE);
        }
        else{
            sectionWiseButton.setVisibility(View.GONE);
        }
        fragments.addAll(createFragments());
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        analysisPager.setAdapter(pagerAdapter);
        // A limit of 5 covers every page of a list with at most five pages, so the pager keeps
        // each page's fragment alive instead of destroying off-screen ones.
        analysisPager.setOffscreenPageLimit(5);
        progressDialog = new ProgressDialog(this);
        briefAnalysisButton.setOnClickListener(this);
        queWiseButton.setOnClickListener(this);
        sectionWiseButton.setOnClickListener(this);
        timeWiseButton.setOnClickListener(this);
        comparativeButton.setOnClickListener(this);
        analysisPager.setCurrentItem(0);
        analysisPager.addOnPageChangeListener(this);
        // The buttons are only updated when a matching test_info row exists. With no row, all
        // buttons stay enabled with their layout styling.
        if(dbHelper.getRowCount("test_info", testInfoSelection()) > 0){
            updateTestButtons();
        }


    }

    /**
     * Both handled cases fall through to the superclass, and its result is what gets returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Goes through onBackPressed, so Constants.flagE is also set on this path, and
                // then applies a slide animation.
                onBackPressed();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
            break;

            case R.id.action_home:
                // CLEAR_TOP with NEW_TASK returns to the dashboard, removing any activities above
                // an existing dashboard instance in its task.
                Intent intent = new Intent(this, B2bDashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pairs with the registration in onResume. Any exception thrown by unregisterReceiver is
     * printed rather than rethrown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
        unregisterReceiver(uploadReceiver);}catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // An instance destroyed after another one has run onResume finds different views here, so
        // it leaves the other instance's static references in place.
        super.onDestroy();
        // Only clear the static views if they still belong to this instance.
        if (analysisPager == findViewById(R.id.analysisPager)) {
            analysisPager = null;
        }
        if (generalAnalysisPage == findViewById(R.id.general_analysis_page)) {
            generalAnalysisPage = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another instance may have taken over the static views; this one is shown again.
        analysisPager = findViewById(R.id.analysisPager);
        generalAnalysisPage = findViewById(R.id.general_analysis_page);

        // Registered in onResume and removed in onPause, so broadcasts are only received between
        // those two callbacks.
        registerReceiver(uploadReceiver,new IntentFilter("TEST_UPLOADED"));
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Triggered by setCurrentItem from onClick when the page actually changes. It tells the
     * fragment at that fixed index to load or reload its data.
     */
    @Override
    public void onPageSelected(int pos) {

        switch (pos) {
            case 0:
                briefAnalysisFragment.loadContent();
                CommonUtils.log(CommonUtils.LogLevel.e, "briefAnalysisFragment ","briefAnalysisFragment ");
                break;
            case 1:
                testFragment.retryLoading();
                CommonUtils.log(CommonUtils.LogLevel.e, "testFrag ","testFrag ");
                break;
            case 2:
                sectionalAnalysisFragment.loadSectionalData();
                CommonUtils.log(CommonUtils.LogLevel.e, "sectionalAnalysisFragment ","sectionalAnalysisFragment ");
                break;
            case 3:
                timeAnalysisFragment.loadTimeAnalysis();
                CommonUtils.log(CommonUtils.LogLevel.e, "timeAnalysisFragment ","timeAnalysisFragment ");
                break;
            // Only reachable when the comparative page exists, since that button is hidden for
            // "gen" test ids.
            case 4: comparativeAnalysisFragment.loadComparison();
                break;
        }
    }

    /**
     * Builds the WHERE clause for test_info from the intent's test id and the user id stored in
     * preferences. sqlEscapeString quotes each value and doubles inner single quotes, so test id
     * abc and user 7 give test_id= 'abc' AND user_id= '7'. String.valueOf turns a missing value
     * into the text "null".
     */
    private String testInfoSelection() {
        return "test_id= " + DatabaseUtils.sqlEscapeString(String.valueOf(getIntent().getStringExtra("test_id")))
                + " AND user_id= " + DatabaseUtils.sqlEscapeString(String.valueOf(PrefsHelper.getString(this, "user_id")));
    }

    /**
     * Reads DTflag from the first matching test_info row and enables or disables the four detail
     * buttons to match. The brief button is never disabled. It runs from onCreate when a row
     * exists and from the upload receiver.
     */
    public void updateTestButtons() {
        // The match ignores case, so "N" and "n" both disable; any other value enables.
        if (dbHelper.getFirstValue("test_info", "DTflag", testInfoSelection()).equalsIgnoreCase("N")) {
            buttonsEnabled = false;

                // Disabled buttons ignore clicks, so their pages can only be reached by other
                // calls to setCurrentItem.
                queWiseButton.setEnabled(false);
                comparativeButton.setEnabled(false);
                sectionWiseButton.setEnabled(false);
                timeWiseButton.setEnabled(false);
            if (Build.VERSION.SDK_INT >= 16) {
                comparativeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.analysis_btn_disabled));
                timeWiseButton.setBackground(ContextCompat.getDrawable(this, R.drawable.analysis_btn_disabled));
                sectionWiseButton.setBackground(ContextCompat.getDrawable(this, R.drawable.analysis_btn_disabled));
                queWiseButton.setBackground(ContextCompat.getDrawable(this, R.drawable.analysis_btn_disabled));
            } else {
                comparativeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.analysis_btn_disabled));
                timeWiseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.analysis_btn_disabled));
                sectionWiseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.analysis_btn_disabled));
                queWiseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.analysis_btn_disabled));
            }
            comparativeButton.setTextColor(Color.parseColor("#BEBBBA"));
            queWiseButton.setTextColor(Color.parseColor("#BEBBBA"));
            sectionWiseButton.setTextColor(Color.parseColor("#BEBBBA"));
            timeWiseButton.setTextColor(Color.parseColor("#BEBBBA"));
        }
        else {
            // Gives the four detail buttons their normal background and blue text back. The brief
            // button's look is left as it is.
            buttonsEnabled=true;
            queWiseButton.setEnabled(true);
            comparativeButton.setEnabled(true);
            sectionWiseButton.setEnabled(true);
            timeWiseButton.setEnabled(true);
            if (Build.VERSION.SDK_INT < 16) {
                comparativeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.analysis_option_selected));
                timeWiseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.analysis_option_selected));
                sectionWiseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.analysis_option_selected));
                queWiseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.analysis_option_selected));
            } else {
                comparativeButton.setBackground(getResources().getDrawable(R.drawable.analysis_option_selected));
                timeWiseButton.setBackground(getResources().getDrawable(R.drawable.analysis_option_selected));
                sectionWiseButton.setBackground(getResources().getDrawable(R.drawable.analysis_option_selected));
                queWiseButton.setBackground(getResources().getDrawable(R.drawable.analysis_option_selected));
            }
            queWiseButton.setTextColor(Color.parseColor("#0086c5"));
            timeWiseButton.setTextColor(Color.parseColor("#0086c5"));
            sectionWiseButton.setTextColor(Color.parseColor("#0086c5"));
            comparativeButton.setTextColor(Color.parseColor("#0086c5"));

        }
    }

}
