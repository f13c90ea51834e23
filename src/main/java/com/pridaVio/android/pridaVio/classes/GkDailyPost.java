/*
 * Shows one daily GK post in a WebView, fetched by the postId passed in the launching intent, with
 * share, view-more, home and retry actions. onCreate reads the extras, sets up the toolbar and
 * buttons, then calls loadSinglePost. That method either shows the no-network image or starts a
 * VolleyRequestTask whose reply arrives in onResponse. A successful reply fills shareLink and
 * headId and loads the post HTML. The share and view-more clicks read those two fields, so they
 * depend on a response having arrived first. Tapping the no-network image calls loadSinglePost
 * again.
 */
package com.pridaVio.android.pridaVio.classes;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.VolleyRequestTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GkDailyPost extends AppCompatActivity implements ResponseListener, View.OnClickListener {
    WebView webView;
    Bundle extras;
    Button viewMoreButton, shareButton;
    String isoDate;
    RelativeLayout parentLayout;
    VolleyRequestTask requestTask;
    ImageView noNetworkImage;
    TextView noItemText;
    /**
     * These two fields are written only by a successful GK_UPDATES response and read by the share
     * and view-more clicks.
     */
    String shareLink;
    String headId;

    /**
     * The loading indicator is hidden and the content layout is shown first. An empty reply then
     * hides the content again and shows the error text. Only GK_UPDATES is handled, and other
     * request types leave the screen as it is.
     */
    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType reqType, boolean success) {
        CommonUtils.hideLoading();
        parentLayout.setVisibility(View.VISIBLE);
        if (response.toString().isEmpty()) {
            parentLayout.setVisibility(View.GONE);
            noItemText.setVisibility(View.VISIBLE);
            noItemText.setText("Something went wrong. Please try later");
            return;
        }
        switch (reqType) {
            case GK_UPDATES:
                try {
                    JSONObject root = new JSONObject(response);
                    // Success must be the integer 1. Any other value shows the server's message,
                    // with HTML markup stripped, in an information dialog.
                    if (root.getInt("success") == 1) {
                        JSONObject content = root.getJSONObject("gk_updates");
                        // Html.fromHtml turns escaped text into plain text, so "&amp;" in the link
                        // becomes "&".
                        shareLink = Html.fromHtml(content.getString("share_link")).toString();
                        headId = content.getString("headId");
                        // Any JSON value under "html" is turned into a string. With a null base
                        // URL, the markup is loaded as standalone data.
                        webView.loadDataWithBaseURL(null, "" + content.get("html"), "text/html", "utf-8", null);
                    } else {
                        CommonUtils.showSimpleDialog(this, "Information", "" + Html.fromHtml(root.getString("message")).toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    parentLayout.setVisibility(View.GONE);
                    noItemText.setVisibility(View.VISIBLE);
                    noItemText.setText("Something went wrong. Please try later");
                    CommonUtils.reportCrash(this, reqType, response, e);
                } catch (Exception e) {
                    e.printStackTrace();
                    parentLayout.setVisibility(View.GONE);
                    noItemText.setVisibility(View.VISIBLE);
                    noItemText.setText("Something went wrong. Please try later");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The slide animation runs as this screen closes.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.share_friends:
                i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Latest GK Update");
                // The message embeds shareLink as it stands when the button is tapped.
                String sAux = "Hey! Get Latest GK questions for Your Exam.\n\nCheck out:\n"+ shareLink +"\nTCYonline";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(i, "Share Via"));
                break;
            // Going further needs a network. headId and function 2 are passed to
            // GkUpdatesDatewise, and this screen finishes first so Back does not return to it.
            case R.id.view_more:
                if (!CommonUtils.isNetworkAvailable(this)) {
                    CommonUtils.showNoInternetSnackbar(parentLayout);
                    return;
                }
                i = new Intent(this, GkUpdatesDatewise.class);
                i.putExtra("headid", headId);
                i.putExtra("function", 2);
                finish();
                startActivity(i);
                break;
            case R.id.no_network:
                loadSinglePost();
                break;
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing dashboard to the front and removes
            // activities above it. This matches the menu's home item below.
            case R.id.action_home:
                i = new Intent(this, B2bDashboard.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gk_daily_post);
        extras = getIntent().getExtras();
        // The launching intent must carry extras with "date", "title" and "postId". A missing
        // bundle would fail here on the null reference.
        isoDate = CommonUtils.formatToServerDate(extras.getString("date"));
        webView = (WebView) findViewById(R.id.daily_post);
        shareButton = (Button) findViewById(R.id.share_friends);
        viewMoreButton = (Button) findViewById(R.id.view_more);
        parentLayout = (RelativeLayout) findViewById(R.id.parent);
        noItemText = (TextView) findViewById(R.id.no_item_text);
        noNetworkImage = (ImageView) findViewById(R.id.no_network);
        noNetworkImage.setOnClickListener(this);

        // This loading view stays hidden because loadSinglePost shows loading through CommonUtils
        // instead.
        findViewById(R.id.custom_loading).setVisibility(View.GONE);
        CommonUtils.applyTypeface(this, shareButton, CommonUtils.ViewKind.BUTTON, CommonUtils.FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(this, viewMoreButton, CommonUtils.ViewKind.BUTTON, CommonUtils.FontType.CALIBRI, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.gk_post_header);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.title_color));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(extras.getString("title"));
        Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        backArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);

        viewMoreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The first fetch starts once every view and listener used by onResponse and onClick is in
        // place.
        loadSinglePost();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuwithhome, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // This item comes from the menuwithhome menu inflated in onCreateOptionsMenu and
            // behaves like the action_home case in onClick.
            case R.id.action_home:
                i = new Intent(this, B2bDashboard.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When online, it hides the content and retry image, shows loading, and posts
     * action=singlePost with the postId extra. The reply goes to onResponse as GK_UPDATES. When
     * offline, it hides the content and error text and shows the retry image, whose click calls
     * this method again.
     */
    public void loadSinglePost() {
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            Map<String, String> params = new HashMap<>();
            params.put("action", "singlePost");
            params.put("postId", extras.getString("postId"));
            CommonUtils.showLoadingNoTask(this, "Loading...",false);
            parentLayout.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.GONE);
            requestTask = new VolleyRequestTask(this, params, 0,
                    CommonUtils.getDomain2(this) + "/app/utils/gk-updates.php", CommonUtils.ApiRequestType.GK_UPDATES, this);
            requestTask.execute();
        } else {
            parentLayout.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.VISIBLE);
            noItemText.setVisibility(View.GONE);
        }
    }
}
