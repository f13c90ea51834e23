/*
 * Loads a signed-in user's test-history categories from the server and shows each one as a tab
 * backed by its own TestHistoryFragment. loadHistory posts the request, onResponse receives the
 * reply, and onTabsLoaded turns the reply's data array into tabItems. setupTabs then builds the
 * pager from tabItems and loads the first tab's tests. Later loads happen when a page is selected
 * or the activity restarts, both using currentPosition. When the device is offline, a tappable
 * no-network image retries through onClick.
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
import com.pridaVio.android.pridaVio.adapter.TabPagerAdapter2;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.TabItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.tests.TestHistoryFragment;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestHistoryTabList extends AppCompatActivity implements ResponseListener,
    ViewPager.OnPageChangeListener, View.OnClickListener {
  /**
   * Index of the last selected page, set by onPageSelected and read by onRestart; it stays 0 until
   * a page is selected.
   */
  private int currentPosition;
  List<TabItem> tabItems;
  ImageView noNetworkImage;
  RelativeLayout subcategoryLayout;
  TextView noItemText;
  SubmitFormTask loadTask;
  TabPagerAdapter2 pagerAdapter;
  TabLayout tabLayout;
  ViewPager viewPager;

  /**
   * The list is cleared first, so each reply replaces the tabs instead of adding to them.
   * setupTabs runs even after a parse error, using whatever items were added before it. For
   * example, if the third of three items lacks "type", two tabs are built.
   */
  private void onTabsLoaded(String result, CommonUtils.ApiRequestType requestType) {
    tabItems.clear();
    try {
      JSONObject jobj = new JSONObject(result);
      if (jobj.getInt("success") == 0) {
        subcategoryLayout.setVisibility(View.GONE);
        noItemText.setVisibility(View.VISIBLE);
        noItemText.setText(jobj.getString("message"));
      } else {
        JSONArray jarr = jobj.getJSONArray("data");
        // The tab strip is only shown for two or more categories; one category shows a single page
        // with no tabs.
        tabLayout.setVisibility(jarr.length() > 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < jarr.length(); i++) {
          JSONObject objres = jarr.getJSONObject(i);
          TabItem item = new TabItem();
          item.setName(objres.getString("name"));
          item.setType(objres.getString("type"));
          tabItems.add(item);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
      CommonUtils.reportCrash(this, requestType, result, e);
      noItemText.setVisibility(View.VISIBLE);
      noItemText.setText("Something went wrong. Please try later");
    } catch (Exception ex) {
      ex.printStackTrace();
      noItemText.setVisibility(View.VISIBLE);
      noItemText.setText("Something went wrong. Please try later");
    }
    setupTabs(viewPager);
    tabLayout.setupWithViewPager(viewPager);
  }

  private void setupTabs(ViewPager viewPager) {
    // A new adapter is built on every call, with one fresh fragment per category, titled by the
    // category name.
    pagerAdapter = new TabPagerAdapter2(getSupportFragmentManager());
    for (int i = 0; i < tabItems.size(); i++) {
      pagerAdapter.addFragment(new TestHistoryFragment(), tabItems.get(i).getName());
    }
    // 1 is TabLayout.MODE_FIXED, so the tabs share the strip's width instead of scrolling.
    tabLayout.setTabMode(1);
    viewPager.setAdapter(pagerAdapter);
    // Page 0 is loaded here directly; other pages load their tests from onPageSelected.
    if (pagerAdapter.getCount() > 0)
      ((TestHistoryFragment) pagerAdapter.getItem(0)).loadTests(this,
          tabItems.get(0).getType());
  }

  @Override
  public void onResponse(String responseText, CommonUtils.ApiRequestType requestType,
                         boolean success) {
      subcategoryLayout.setVisibility(View.VISIBLE);
      CommonUtils.dismissLoadingDialog();
      // An empty reply is treated as a failure and hides the tab content.
      if (responseText.isEmpty()) {
          subcategoryLayout.setVisibility(View.GONE);
          noItemText.setVisibility(View.VISIBLE);
          noItemText.setText("Something went wrong. Please try later");
      } else {
          // Only HISTORY_TAB replies are handled; any other request type is ignored.
          switch (requestType) {
              case HISTORY_TAB:
                  onTabsLoaded(responseText, requestType);
                  break;
          }

      }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(android.R.anim.slide_in_left,
        android.R.anim.slide_out_right);
  }

  @Override
  public void onClick(View v) {
    // The only view registered with this listener is the no-network image, so a tap retries the
    // history request.
    loadHistory();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.remedial_tab_list);
    subcategoryLayout = (RelativeLayout) findViewById(R.id.subcategory_class);
    Toolbar toolbar = (Toolbar) findViewById(R.id.common_header);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    toolbar.setTitleTextColor(
        ContextCompat.getColor(this, R.color.title_color));

    Drawable upArrow =
        ContextCompat.getDrawable(this, R.drawable.back_arrow);
    upArrow.setColorFilter(
        ContextCompat.getColor(this, R.color.white),
        PorterDuff.Mode.SRC_ATOP);
    getSupportActionBar().setHomeAsUpIndicator(upArrow);
      toolbar.setTitle("Test History");
    noItemText = (TextView) findViewById(R.id.no_item_text);
    noNetworkImage = (ImageView) findViewById(R.id.no_network);
    noNetworkImage.setOnClickListener(this);
    // tabItems and the views must exist before loadHistory runs, because its offline branch reads
    // tabItems.size() and changes these views.
    tabItems = new ArrayList<>();
    tabLayout = (TabLayout) findViewById(R.id.test_tab_layout);
    tabLayout.setVisibility(View.GONE);
    viewPager = (ViewPager) findViewById(R.id.test_viewpager);
    viewPager.addOnPageChangeListener(this);
    // Keeps two pages on each side of the current one alive, so their fragments aren't recreated
    // on nearby swipes.
    viewPager.setOffscreenPageLimit(2);
    setTitle("Test History");
    loadHistory();
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    CommonUtils.log(CommonUtils.LogLevel.DEBUG, "RTL", "onRestart ");
    // Reloads the current tab from page 1 on return to the activity, but only when tabs exist and
    // currentPosition is still in range.
    if (pagerAdapter != null && pagerAdapter.getCount() >= 1) {
      if (tabItems != null && tabItems.size() >= 1) {
        if (currentPosition < tabItems.size()) {
          ((TestHistoryFragment) pagerAdapter.getItem(
              currentPosition)).setCurrentPage(1);
          ((TestHistoryFragment) pagerAdapter.getItem(currentPosition))
              .loadTests(this, tabItems.get(
                  currentPosition).getType());
        }
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  public void loadHistory() {
    FormBody.Builder rpb = new FormBody.Builder();
    // The request carries the action name and the stored user_id.
    rpb.add("action", "history_tab");
    rpb.add("user_id", PrefsHelper.getString(this, "user_id"));
    if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
      subcategoryLayout.setVisibility(View.VISIBLE);
      noNetworkImage.setVisibility(View.GONE);
      loadTask = new SubmitFormTask(TestHistoryTabList.this,
          CommonUtils.getDomain2(TestHistoryTabList.this) +
              "/app/common_services/remedial_test_services.php", rpb,
          CommonUtils.ApiRequestType.HISTORY_TAB, TestHistoryTabList.this);
      // The loading dialog is tied to loadTask and is dismissed in onResponse.
      CommonUtils.showLoading(TestHistoryTabList.this, loadTask, "", false, false);
      loadTask.execute();
    } else {
      // If tabs are already on screen, they are left in place and only a snackbar is shown;
      // otherwise the no-network image replaces everything.
      if (tabItems.size() > 0) {
        CommonUtils.showNoInternetSnackbar(subcategoryLayout);
      } else {
        subcategoryLayout.setVisibility(View.GONE);
        noItemText.setVisibility(View.GONE);
        noNetworkImage.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onPageSelected(int position) {
    currentPosition = position;
    CommonUtils.log(CommonUtils.LogLevel.DEBUG, "TestHistoryTabList",
        "onPageSelected position=" + position);
    // Selecting a page resets its fragment to page 1 and reloads the tests for that tab's type.
    if (tabItems.size() != 0) {
      ((TestHistoryFragment) pagerAdapter.getItem(position)).setCurrentPage(1);
      ((TestHistoryFragment) pagerAdapter.getItem(position))
          .loadTests(this, tabItems.get(position).getType());
    }
  }
}
