/*
 * Fetches the user's remedial-test categories and shows one RemedialTestFragment tab per category.
 * onCreate sets up the views and calls loadCategories, whose reply passes through onResponse into
 * parseCategories. parseCategories fills categories and rebuilds the pager through setupTabs.
 * shownTab returns the fragment the pager holds at a position so it can be told which category to
 * load: tab 0 right after setup, then each tab as it is selected. The static
 * Constants.refreshRemedialTests flag is cleared on create; when it is set again, onRestart
 * reloads the last selected tab.
 */
package com.pridaVio.android.pridaVio.classes;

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
import com.pridaVio.android.pridaVio.adapter.TestPagerAdapter;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.CodeLabel;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.tests.RemedialTestFragment;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemedialTabList extends AppCompatActivity implements ResponseListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    ViewPager viewPager;
    TestPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    TextView noItemText;
    RelativeLayout contentLayout;
    ImageView noNetworkImage;
    SubmitFormTask requestTask;
    /**
     * Positions in this list match pager positions, because setupTabs adds one fragment per entry,
     * in order.
     */
    List<CodeLabel> categories;
    /**
     * Last position reported to onPageSelected; it starts at 0, and onRestart checks it against
     * the category count before using it.
     */
    private int selectedIndex;

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType apiRequestType, boolean success) {
        // The content is shown first and hidden again if the reply is empty or fails to parse.
        contentLayout.setVisibility(View.VISIBLE);

        if (response.isEmpty()) {
            CommonUtils.hideLoading();
            contentLayout.setVisibility(View.GONE);
            noItemText.setVisibility(View.VISIBLE);
            noItemText.setText("Something went wrong. Please try later");
        } else {
            switch (apiRequestType) {
                case REMEDIAL_TAB_LIST:
                    parseCategories(response, apiRequestType);
                    break;
            }
        }
    }

    private void parseCategories(final String response, CommonUtils.ApiRequestType apiRequestType) {
        // Cleared before parsing, so a failed parse leaves categories empty while the previous
        // pager stays attached; onPageSelected then returns early.
        categories.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only success 0 takes the message path; any other number is treated as success and
            // parsing continues.
            if (jsonObject.getInt("success") == 0) {
                CommonUtils.hideLoading();
                contentLayout.setVisibility(View.GONE);
                noItemText.setVisibility(View.VISIBLE);
                noItemText.setText(jsonObject.getString("message"));
                return;
            }
            JSONArray dataArray = jsonObject.getJSONArray("data");
            CodeLabel categoryTab;
            // The tab strip shows only for two or more categories; with a single category, its
            // page is shown without tabs.
            tabLayout.setVisibility(dataArray.length() > 1 ? View.VISIBLE : View.GONE);
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject object = dataArray.getJSONObject(i);
                categoryTab = new CodeLabel();
                categoryTab.setLabel(object.getString("category_name"));
                categoryTab.setCode(object.getString("category_id"));
                categories.add(categoryTab);
            }

            CommonUtils.hideLoading();
            setupTabs(viewPager);
            tabLayout.setupWithViewPager(viewPager);
            // Returning here skips the shared error display below, which only the catch blocks
            // reach.
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.hideLoading();
            // Malformed JSON is reported with the raw response before the error text is shown.
            CommonUtils.reportCrash(this, apiRequestType, response, e);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.hideLoading();
        }
        contentLayout.setVisibility(View.GONE);
        noItemText.setVisibility(View.VISIBLE);
        noItemText.setText("Something went wrong. Please try later");
    }

    private void setupTabs(ViewPager viewPager) {
        pagerAdapter = new TestPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < categories.size(); i++) {
            pagerAdapter.addFragment(new RemedialTestFragment(), categories.get(i).getLabel());
        }

        // With one page, the tabs are fixed and the selection indicator is hidden.
        if (pagerAdapter.getCount() == 1) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setSelectedTabIndicatorHeight(0);
        }

        viewPager.setAdapter(pagerAdapter);

        // Page 0 is loaded explicitly here, and other pages load when onPageSelected reports them;
        // with zero categories the pager stays empty.
        if (pagerAdapter.getCount() > 0) {
            shownTab(0).loadTests(RemedialTabList.this,
                    categories.get(0).getLabel(), categories.get(0).getCode());
        }
    }

    /**
     * The fragment the pager shows at a position: instantiateItem returns one restored by the
     * fragment manager after a recreation, where getItem would give a new, unattached one.
     */
    private RemedialTestFragment shownTab(int position) {
        // startUpdate and finishUpdate surround instantiateItem as the PagerAdapter contract
        // requires, so any fragment transaction it begins is committed before the cast.
        pagerAdapter.startUpdate(viewPager);
        Object page = pagerAdapter.instantiateItem(viewPager, position);
        pagerAdapter.finishUpdate(viewPager);
        return (RemedialTestFragment) page;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
            // Only the offline image registers this listener, so a tap on it retries the category
            // request.
            loadCategories();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on every creation, so the flag only counts when set while this screen exists.
        Constants.refreshRemedialTests = false;
        setContentView(R.layout.remedial_tab_list);
        contentLayout = findViewById(R.id.subcategory_class);
        Toolbar toolbar = findViewById(R.id.common_header);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.title_color));
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_arrow);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitle("Remedial Tests");

        noItemText = findViewById(R.id.no_item_text);
        noNetworkImage = findViewById(R.id.no_network);
        noNetworkImage.setOnClickListener(this);

        categories = new ArrayList<>();
        tabLayout = findViewById(R.id.test_tab_layout);
        // Stays hidden until parseCategories knows how many categories there are.
        tabLayout.setVisibility(View.GONE);

        viewPager = findViewById(R.id.test_viewpager);
        viewPager.addOnPageChangeListener(this);
        // With a limit of 3, up to three pages on each side of the current one stay created.
        viewPager.setOffscreenPageLimit(3);

        setTitle("Remedial Tests");
        loadCategories();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtils.hideLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    // Reloads the selected tab when the tests were changed elsewhere
    @Override
    protected void onRestart() {
        super.onRestart();
        CommonUtils.log(CommonUtils.LogLevel.e, "RTL", "onRestart " + Constants.refreshRemedialTests);

        if (Constants.refreshRemedialTests) {
            Constants.refreshRemedialTests = false;

            // These guards skip the reload when no tabs exist yet, or when selectedIndex is
            // outside the current list, for example index 2 after a reload returned two
            // categories.
            if(pagerAdapter == null || pagerAdapter.getCount() < 1)
                return;
            if(categories == null || categories.size() < 1 || selectedIndex>=categories.size())
                return;

            // setPage(0) is called before loadTests, the same order onPageSelected uses.
            shownTab(selectedIndex).setPage(0);

            shownTab(selectedIndex).loadTests(RemedialTabList.this,
                    categories.get(selectedIndex).getLabel(), categories.get(selectedIndex).getCode());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public void loadCategories() {
        FormBody.Builder requestBuilder = new FormBody.Builder();
        requestBuilder.add("action", "remedial_tab_list");
        requestBuilder.add("user_id", PrefsHelper.getString(this, "user_id"));

        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {

            contentLayout.setVisibility(View.VISIBLE);
            noNetworkImage.setVisibility(View.GONE);
            CommonUtils.showLoading(this, requestTask, "", false, false);
            requestTask = new SubmitFormTask(RemedialTabList.this,
                    CommonUtils.getDomain2(this) + "/app/common_services/remedial_test_services.php",
                    requestBuilder, CommonUtils.ApiRequestType.REMEDIAL_TAB_LIST, this);
            requestTask.execute();

        } else if (categories.size() > 0) {
            CommonUtils.showNoInternetSnackbar(contentLayout);
        } else {
            contentLayout.setVisibility(View.GONE);
            noItemText.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.VISIBLE);
        }
    }

    // Remembers the selected tab and reloads its tests
    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;

        // Selection events can arrive while categories is empty after a failed parse; returning
        // here avoids indexing into it.
        if(categories.size()==0)
            return;

        shownTab(position).setPage(0);

        shownTab(position).loadTests(RemedialTabList.this,
                categories.get(position).getLabel(), categories.get(position).getCode());
    }
}
