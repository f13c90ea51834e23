/*
 * Activity that loads one test category from the server in stages and shows its rating, pricing
 * plans, exam levels, sub categories, topic tests, free tests and banners. Every request is built
 * in loadData and every reply comes back through onResponse, which switches on the request type.
 * The first reply (EXAM_LEVEL_SERVICE) carries each exam level's sub categories and free tests as
 * embedded JSON text, and selectExamLevel renders them without another request. Exam level and sub
 * category clicks store the selection in shared fields (level, subId, subCatId, displayType, the
 * selected indexes) before calling loadData, because both the request parameters and the reply
 * handlers read those fields. loadStage remembers the last step so that the error dialog's Retry
 * can repeat it.
 */
package com.pridaVio.android.pridaVio.new_category_design;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.TCYClassrooms;
import com.pridaVio.android.pridaVio.classes.B2bDashboard;
import com.pridaVio.android.pridaVio.classes.SearchTests;
import com.pridaVio.android.pridaVio.classes.WebLinkNew;
import com.pridaVio.android.pridaVio.customViews.RecyclerSnapHelper;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.SelectedPack;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.new_category_design.adapter.BannerAdapter;
import com.pridaVio.android.pridaVio.new_category_design.adapter.CategoryAdapter;
import com.pridaVio.android.pridaVio.new_category_design.adapter.CategoryTopicAdapter;
import com.pridaVio.android.pridaVio.new_category_design.adapter.PricingAdapter;
import com.pridaVio.android.pridaVio.new_category_design.adapter.SubCategoryAdapter;
import com.pridaVio.android.pridaVio.new_category_design.model.BannerItem;
import com.pridaVio.android.pridaVio.new_category_design.model.CategoryBanner;
import com.pridaVio.android.pridaVio.new_category_design.model.CategoryGroup;
import com.pridaVio.android.pridaVio.new_category_design.model.CategoryTopic;
import com.pridaVio.android.pridaVio.new_category_design.model.VideoInfo;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener interface of each adapter it creates, so every list reports taps
 * back to this activity. The layout, views and toolbar are set up through the overridden
 * getLayoutId, initViews and setupToolbar hooks.
 */
public class CategoryDetailModel extends BaseActivity implements SearchView.OnQueryTextListener, ResponseListener, SubCategoryAdapter.SubCategoryClickListener,
        BannerAdapter.BannerClickListener, CategoryTopicAdapter.TopicClickListener, PricingAdapter.PricingClickListener, View.OnClickListener, CategoryAdapter.ActionListener{
    /**
     * Log tag used by the parse-error logs below.
     */
    private final String tag = getClass().getSimpleName();
    private final int mode = 2;
    private String categoryName, categoryId;
    private TextView categoryTextView, ratingView;
    private ImageButton previousButton, nextButton;
    private List<CategoryGroup> plans;
    /**
     * Rebuilt by each loadData call. It is kept as a field so that the banner error path can
     * attach the last request's parameters to the crash report.
     */
    private FormBody.Builder params;
    /**
     * Filled from the first reply. Each entry holds exam_level_id in sortOrder, the raw sub_cat
     * JSON text in color and the raw free_tests JSON text in link. A stage 3 reply replaces the
     * last two for the selected entry.
     */
    private List<CategoryBanner> examLevels;
    private ArrayList<BannerItem> banners;
    /**
     * Last request submitted by loadData. onDestroy cancels it.
     */
    private SubmitFormTask currentTask;
    private List<CategoryTopic> subCategories;
    /**
     * Topics of the selected sub category. onItemAction reads it by adapter position.
     */
    private List<VideoInfo> topics;
    private PricingAdapter planAdapter;
    private SubCategoryAdapter examLevelAdapter;
    private CategoryAdapter topicAdapter;
    private CategoryAdapter freeTestAdapter;
    private CategoryTopicAdapter subCatAdapter;
    private RecyclerView planPricingRecycler, topicRecycler, examLevelRecycler, freeTestRecycler, subCatRecycler, bannerRecycler;
    private View planPricingView, freeTestView, freeTestHeadingView, topicView,
            featuredHeadingView, subCatView, examLevelView, bannerView;
    private NestedScrollView scrollView;
    private LinearLayoutManager bannerLayoutManager;
    /**
     * loadStage is the step Retry repeats. level is the exam_level_id sent in stages 3 and 4, and
     * subId is sent in stage 4. The two selected indexes point into subCategories and examLevels
     * so that onResume can reload them.
     */
    private int loadStage = 1, level, subId, selectedTopicIndex, selectedExamIndex;
    /**
     * displayType decides each topic's price flag in showTopics and must be non-null before
     * showTopics runs. subCatId is passed to CategoryTestTab.
     */
    private String displayType, subCatId;
    /**
     * When true, the next onResume reloads the current selection once and then clears it.
     */
    public boolean pendingRefresh = false;
    /**
     * 4 makes onResume reload the selected sub category. Any other value reloads the selected exam
     * level.
     */
    public int refreshKind = 0;
    /**
     * Posts category_id plus step-specific fields, then hands the reply to onResponse under the
     * request type picked here. For example, step 4 with level 3 and subId 12 posts category_id,
     * user_id, exam_level_id=3 and sub_id=12 to get_exams_level_topic and expects
     * EXAM_LEVEL_TOPIC_SERVICE. When offline it sends nothing and opens the Retry dialog instead.
     */
    private void loadData(int step) {
        // Stored before the network check, so Retry after an offline failure repeats this same
        // step.
        loadStage = step;
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            String url = "";
            // A fresh builder on each call keeps parameters from the previous step out of this
            // request.
            params = new FormBody.Builder();
            params.add("category_id", categoryId);
            // Steps 1 and any unlisted step fetch all exam levels. Step 3 calls the same action
            // with exam_level_id under a different request type, so onResponse updates only the
            // selected level instead of rebuilding the whole screen.
            switch (step){
                case 1:
                    CommonUtils.showLoadingWithTask(this, "Loading...", currentTask, false);
                    url = CommonUtils.getDomain1(this) + "/api/api_init.php?api=category_&action=get_exams_level";
                    params.add("user_id", PrefsHelper.getString(this, "user_id"));
                    currentTask = new SubmitFormTask(CategoryDetailModel.this, url, params, CommonUtils.ApiRequestType.EXAM_LEVEL_SERVICE, this);
                    CommonUtils.showLoadingWithTask(this, "Please wait...", currentTask, false);
                    break;
                case 2:
                    // Step 2 shows no loading dialog, unlike the other steps.
                    url = CommonUtils.getDomain1(this) + "/api/api_init.php?api=category&action=banner";
                    params.add("user_id", PrefsHelper.getString(this, "user_id"));
                    currentTask = new SubmitFormTask(CategoryDetailModel.this, url, params, CommonUtils.ApiRequestType.BANNER_SERVICE, this);
                    break;
                case 3:
                    url = CommonUtils.getDomain1(this) + "/api/api_init.php?api=category_&action=get_exams_level";
                    params.add("user_id", PrefsHelper.getString(this, "user_id"));
                    // level is sent as its decimal text, e.g. 7 becomes "7".
                    params.add("exam_level_id", ""+level);
                    currentTask = new SubmitFormTask(CategoryDetailModel.this, url, params, CommonUtils.ApiRequestType.EXAM_SUB_LEVEL_SERVICE, this);
                    CommonUtils.showLoadingWithTask(this, "Loading...", currentTask, false);
                    break;
                case 4:
                    url = CommonUtils.getDomain1(this) + "/api/api_init.php?api=category_&action=get_exams_level_topic";
                    params.add("user_id", PrefsHelper.getString(this, "user_id"));
                    params.add("exam_level_id", ""+level);
                    params.add("sub_id", ""+subId);
                    currentTask = new SubmitFormTask(CategoryDetailModel.this, url, params, CommonUtils.ApiRequestType.EXAM_LEVEL_TOPIC_SERVICE, this);
                    CommonUtils.showLoadingWithTask(this, "Loading...", currentTask, false);
                    break;
                default:
                    url = CommonUtils.getDomain1(this) + "/api/api_init.php?api=category_&action=get_exams_level";
                    params.add("user_id", PrefsHelper.getString(this, "user_id"));
                    currentTask = new SubmitFormTask(CategoryDetailModel.this, url, params, CommonUtils.ApiRequestType.EXAM_LEVEL_SERVICE, this);
                    CommonUtils.showLoadingWithTask(this, "Please wait...", currentTask, false);
                    break;
            }
            // The reply arrives in onResponse because this activity is passed as the listener.
            currentTask.execute();
        } else {
            CommonUtils.log(CommonUtils.LogLevel.e, "executeQuery", "no network");
            showError(Constants.networkNotAvailableMessage);
        }
    }
    /**
     * Opens SearchTests limited to this category, with an empty key and the challenge flag off.
     */
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent=new Intent(CategoryDetailModel.this, SearchTests.class);
            intent.putExtra("ischallenge",false);
            intent.putExtra("key","");
            intent.putExtra("main_cat_id",categoryId);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up_short, R.anim.stay_short);
        }
    };
    /**
     * Turns the exam_level array into CategoryBanner entries and builds the horizontal selector,
     * then selects the first level. With exactly one level the selector is hidden, but that level
     * is still applied. Any exception hides the selector and opens the error dialog.
     */
    private void showExamLevels(JSONObject response){
        try {
            // The field is read as text and parsed on its own, so a JSON string holding the array
            // is accepted.
            JSONArray list = new JSONArray(response.getString("exam_level"));
            examLevels = new ArrayList<>();
            CategoryBanner examLevel;
            JSONObject object;
            for (int i = 0; i < list.length(); i++) {
                object = list.getJSONObject(i);
                examLevel = new CategoryBanner();
                examLevel.setSortOrder(object.getInt("exam_level_id"));
                examLevel.setTitle(object.getString("exam_level_name"));
                examLevel.setImageUrl(object.getString("exam_level_name_hindi"));
                // Missing sub_cat or free_tests become empty strings. selectExamLevel treats those
                // as "no sub categories" and "no free tests".
                examLevel.setColor(object.has("sub_cat") ? object.getString("sub_cat") : "");
                examLevel.setLink(object.has("free_tests") ? object.getString("free_tests") : "");
                examLevels.add(examLevel);
            }
            if (examLevels.size() > 0) {
                // Example: one level gives GONE and three levels give VISIBLE. Either way the
                // adapter below is attached.
                examLevelRecycler.setVisibility(examLevels.size() > 1 ? View.VISIBLE : View.GONE);
                examLevelAdapter = new SubCategoryAdapter(CategoryDetailModel.this, examLevels);
                examLevelRecycler.setAdapter(examLevelAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                examLevelRecycler.setLayoutManager(layoutManager);
                examLevelAdapter.setOnItemClickListener(this);
                // Renders the free tests, the sub categories and the first sub category's topics
                // straight from the embedded JSON, without a network call.
                selectExamLevel(0);
            } else {
                examLevelRecycler.setVisibility(View.GONE);
            }
        } catch (Exception e){
                showError("Something went wrong.");
            examLevelRecycler.setVisibility(View.GONE);
            CommonUtils.log(CommonUtils.LogLevel.e, tag, "setSubCat e=" + e.toString());
        }
    }
    /**
     * Applies a stored exam level. Its free_tests string is fed straight into onResponse,
     * as if it were a server reply. When that string is empty the free test call is skipped and
     * the free test section is hidden.
     */
    private void selectExamLevel(int position) {
        CommonUtils.log(CommonUtils.LogLevel.e,"asd", "asd0="+position);
        // Set first, because a later stage 4 request sends this exam_level_id.
        level = examLevels.get(position).getSortOrder();
        if (!TextUtils.isEmpty(examLevels.get(position).getLink())) {
            onResponse(examLevels.get(position).getLink(), CommonUtils.ApiRequestType.FREE_TEST_SERVICE, true);
        } else {
            freeTestHeadingView.setVisibility(View.GONE);
            freeTestView.setVisibility(View.GONE);
        }
        CommonUtils.log(CommonUtils.LogLevel.e,"asd", "asd1="+position);

        // An empty string becomes an empty array there, which hides the sub category and topic
        // sections.
        showSubCategories(examLevels.get(position).getColor());
    }
    /**
     * Builds the plan cards. Each plan's desc array becomes a String array of tags, and its
     * pricing HTML is turned into plain text. The section is shown before parsing, so an empty
     * plans array leaves it visible with no adapter. A parse error hides it and opens the error
     * dialog.
     */
    private void showPlans(JSONArray list){
        try {
            planPricingView.setVisibility(View.VISIBLE);
            plans = new ArrayList<>();
            CategoryGroup plan;
            JSONObject object;
            for (int i = 0; i < list.length(); i++) {
                object = list.getJSONObject(i);
                plan = new CategoryGroup();
                plan.setName(object.getString("name"));
                JSONArray tagsList = object.getJSONArray("desc");
                // Each entry is converted with toString, so numbers in desc are kept as text.
                String tags[] = new String[tagsList.length()];
                for (int k = 0; k < tagsList.length(); k++) {
                    tags[k] = tagsList.get(k).toString();
                }
                plan.setTags(tags);
                // API 24 and above use the flags overload of fromHtml, older versions the
                // single-argument one. Concatenating with "" turns the styled result into a plain
                // String, so the markup's styling is dropped.
                plan.setCode(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? "" + Html.fromHtml(object.getString("pricing"), Html.FROM_HTML_MODE_LEGACY) : "" + Html.fromHtml(object.getString("pricing")));
                plans.add(plan);
            }
            CommonUtils.log(CommonUtils.LogLevel.e, tag, "planPriceList s=" + plans.size());
            if (plans.size() > 0) {
                planAdapter = new PricingAdapter(CategoryDetailModel.this, plans);
                planPricingRecycler.setAdapter(planAdapter);
                planPricingRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                planAdapter.setOnItemClickListener(this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showError("Something went wrong.");
            planPricingView.setVisibility(View.GONE);
            CommonUtils.log(CommonUtils.LogLevel.e, tag, "setSubTopic e=" + e.toString());
        }
    }
    /**
     * Shows a yellow star, a space and the rating text, both parts sized by text_14. Example:
     * "4.5" shows as star, space, 4.5. A null or empty rating hides the view.
     */
    private void showRating(String rating){
        if (!TextUtils.isEmpty(rating)) {
            ratingView.setVisibility(View.VISIBLE);
            SpannableString text = new SpannableString("\u2605");
            // Each part gets its own size span so that the star and the number match, whatever
            // size the view itself uses.
            text.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_14)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#ffc600")), 0, text.length(), 0);
            SpannableString rat = new SpannableString(rating);
            rat.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_14)), 0, rat.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableStringBuilder textCombination = new SpannableStringBuilder(text);
            textCombination.append(" ").append(rat);
            ratingView.setText(textCombination);
        } else {
            ratingView.setVisibility(View.GONE);
        }
    }
    /**
     * Parses the sub_cat JSON into CategoryTopic entries: sub_id goes to topicId, sub_cat_id to
     * iconUrl, refer_id to order, display_type to color, and the embedded topic_list text to
     * description. It then auto-selects the first entry and shows its topics from that embedded
     * text. Null or empty input counts as no sub categories.
     */
    private void showSubCategories(String subCategory){
        try {
            JSONArray list = TextUtils.isEmpty(subCategory) ? new JSONArray() : new JSONArray(subCategory);
            subCategories = new ArrayList<>();
            CategoryTopic topic;
            JSONObject object;
            for (int i = 0; i < list.length(); i++) {
                object = list.getJSONObject(i);
                topic = new CategoryTopic();
                topic.setTopicId(object.getInt("sub_id"));
                topic.setName(object.getString("sub_cat_name"));
                topic.setIconUrl(object.getString("sub_cat_id"));
                topic.setOrder(object.getInt("refer_id"));
                topic.setColor(object.getString("display_type"));
                topic.setDescription(object.has("topic_list") ? object.getString("topic_list") : "");
                subCategories.add(topic);
            }

            if (subCategories.size() > 0) {
                featuredHeadingView.setVisibility(View.VISIBLE);
                subCatView.setVisibility(View.VISIBLE);
                // The adapter is reused after the first call, so its layout manager and click
                // listener are attached only once.
                if (subCatAdapter != null){
                    subCatAdapter.setTopics(subCategories);
                } else {
                    subCatAdapter = new CategoryTopicAdapter(CategoryDetailModel.this, subCategories);
                    subCatRecycler.setAdapter(subCatAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    subCatRecycler.setLayoutManager(layoutManager);
                    subCatAdapter.setOnItemClickListener(this);
                }
            } else {
                featuredHeadingView.setVisibility(View.GONE);
                subCatView.setVisibility(View.GONE);
            }
            // The first sub category becomes the current one each time a level is applied,
            // whichever sub category was picked before.
            if (subCategories.size() > 0) {
                // Set before showTopics because showTopics reads displayType to set each topic's
                // price flag.
                displayType = subCategories.get(0).getColor();
                subCatId = subCategories.get(0).getIconUrl();
                subId = subCategories.get(0).getTopicId();
                // Not null here, because the size check above either created the adapter or kept
                // the existing one.
                subCatAdapter.setSelectedPosition(0);
                showTopics(subCategories.get(0).getDescription());
            } else {
                // Only the topic list is hidden here. The headings were already hidden by the
                // branch above.
                topicView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showError("Something went wrong.");
            CommonUtils.log(CommonUtils.LogLevel.e, tag, "setExamLevel e=" + e.toString());
        }
    }
    /**
     * Parses a topic_list JSON array into VideoInfo rows and shows them in the vertical topic
     * list. Optional fields default to "" or 0, except locked, which defaults to 1. Other missing
     * keys throw, which opens the error dialog.
     */
    private void showTopics(String category){
        try {
            JSONArray list = new JSONArray(category);
            topics = new ArrayList<>();
            JSONObject object;
            VideoInfo video;
            for (int i = 0; i < list.length(); i++) {
                object = list.getJSONObject(i);
                video = new VideoInfo();
                video.setSubtitle(object.has("attempted_time") ? object.getString("attempted_time") : "");
                video.setVideoId(object.getString("test_id"));
                video.setDescription(object.getString("test_name"));
                video.setViewCount(object.getInt("num_ques"));
                video.setRating(object.getInt("total_time"));
                // topic_id, test_count, video_count, pdf_count and topic_name land in width,
                // height, sortOrder, fileSize and author. onItemAction reads them back from there
                // as extras.
                video.setWidth(object.getInt("topic_id"));
                video.setPosition(object.has("attempted") ? object.getInt("attempted") : 0);
                video.setAuthor(object.getString("topic_name"));
                video.setHeight(object.has("test_count") ? object.getInt("test_count") : 0);
                video.setSortOrder(object.has("video_count") ? object.getInt("video_count") : 0);
                video.setFileSize(object.has("pdf_count") ? object.getInt("pdf_count") : 0);
                video.setTitle(object.getString("ttaken_id"));
                video.setDuration(object.has("locked") ? object.getInt("locked") : 1);
                // Case-insensitive: "m" or "M" gives 1, and any other display type gives 2.
                video.setPrice(displayType.equalsIgnoreCase("m") ? 1 : 2);
                video.setCategoryId(object.getInt("test_type"));
                video.setUrl(object.has("date") ? object.getString("date") : "");
                video.setType(object.getInt("lang"));
                video.setThumbnailUrl(object.getString("q_ids"));
                video.setLength(object.getInt("handle"));
                video.setStartTime(object.getInt("is_header"));
                video.setPreviewUrl(object.has("mobile_site_url") ? object.getString("mobile_site_url") : "");
                video.setTag(object.has("link") ? object.getString("link") : "");
                video.setScore(object.has("is_challenge") ? object.getInt("is_challenge") : 0);
                topics.add(video);
            }
            CommonUtils.log(CommonUtils.LogLevel.e, tag, "topicList s=" + topics.size());
            if (topics.size() > 0) {
               topicView.setVisibility(View.VISIBLE);
               // On later calls the old row views are removed and the existing adapter is given
               // the new list, so its action listener stays attached.
               if (topicAdapter != null) {
                   topicRecycler.removeAllViews();
                   topicAdapter.setItems(topics);
               } else {
                   topicAdapter = new CategoryAdapter(CategoryDetailModel.this, topics, categoryId, categoryName, false);
                   topicRecycler.setAdapter(topicAdapter);
                   LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                   topicRecycler.setLayoutManager(layoutManager);
                   topicAdapter.setActionListener(this);
               }
            } else {
               topicView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showError("Something went wrong.");
            CommonUtils.log(CommonUtils.LogLevel.e, tag, "setSubTopic e=" + e.toString());
        }
    }

    /**
     * Opens a two-button dialog. Retry, when online, dismisses it and repeats loadData(loadStage).
     * When still offline it only shows a toast and leaves the dialog open. Cancel dismisses the
     * dialog and leaves the screen through onBackPressed. Both buttons dismiss through the shared
     * CommonUtils.alertDialog field.
     */
    private void showError(String text){
        CommonUtils.showConfirmDialog(this, "", text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isnetConnection = NetworkHelper.getInstance(CategoryDetailModel.this).isNetworkAvailable();
                        if (isnetConnection) {
                            CommonUtils.alertDialog.dismiss();
                            loadData(loadStage);
                        } else {
                            CommonUtils.showToast(CategoryDetailModel.this, Constants.networkNotAvailableMessage);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.alertDialog.dismiss();
                        onBackPressed();
                    }
                }, 2, "Retry", "Cancel", 0);
    }

    /**
     * Single entry point for every reply, including the embedded free test JSON that
     * selectExamLevel passes in directly. Each branch parses the text as a JSON object and acts
     * only when success equals 1.
     */
    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType apiRequestType, boolean isActionSuccess) {
        switch (apiRequestType) {
            // Builds the banner carousel. Every field is optional and defaults to 0 or "". A snap
            // helper aligns the banners, and the next and previous buttons scroll by one position.
            case BANNER_SERVICE:
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("success") == 1) {
                        bannerView.setVisibility(View.VISIBLE);
                        JSONArray list = object.getJSONArray("data");
                        banners = new ArrayList<>();
                        BannerItem item;
                        JSONObject bannerObject;
                        for (int i = 0; i < list.length(); i++) {
                            bannerObject = list.getJSONObject(i);
                            item = new BannerItem();
                            item.setBannerType(bannerObject.has("banner_type") ? bannerObject.getInt("banner_type") : 0);
                            item.setImage(bannerObject.has("image") ? bannerObject.getString("image") : "");
                            item.setGroupId(bannerObject.has("group_id") ? bannerObject.getString("group_id") : "");
                            item.setMonths(bannerObject.has("months") ? bannerObject.getString("months") : "");
                            item.setPrice(bannerObject.has("price") ? bannerObject.getString("price") : "");
                            item.setProductId(bannerObject.has("product_id") ? bannerObject.getString("product_id") : "");
                            item.setPackDate(bannerObject.has("pack_date") ? bannerObject.getString("pack_date") : "");
                            item.setName(bannerObject.has("name") ? bannerObject.getString("name") : "");
                            item.setDescription(bannerObject.has("desc") ? bannerObject.getString("desc") : "");
                            item.setLink(bannerObject.has("link") ? bannerObject.getString("link") : "");
                            item.setTitle(bannerObject.has("title") ? bannerObject.getString("title") : "");
                            banners.add(item);
                        }
                        // With an empty data array the banner section stays visible but gets no
                        // adapter.
                        if (banners.size() > 0) {
                            bannerRecycler.setVisibility(View.VISIBLE);
                            BannerAdapter bannerAdapter = new BannerAdapter(CategoryDetailModel.this, banners);
                            bannerRecycler.setAdapter(bannerAdapter);
                            RecyclerSnapHelper linearSnapHelper = new RecyclerSnapHelper();
                            linearSnapHelper.attachToRecyclerView(bannerRecycler);
                            bannerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                            bannerRecycler.setLayoutManager(bannerLayoutManager);
                            bannerAdapter.setOnItemClickListener(CategoryDetailModel.this);
                            nextButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both checks guard against taps before the adapter and layout
                                    // manager are attached.
                                    if (bannerRecycler.getAdapter() != null && bannerRecycler.getLayoutManager() != null) {
                                        // When the position reported by the layout manager equals
                                        // the last index, it stays on the last index instead of
                                        // moving past the end.
                                        if (bannerLayoutManager.findLastCompletelyVisibleItemPosition() == bannerRecycler.getAdapter().getItemCount() - 1) {
                                            bannerRecycler.getLayoutManager()
                                                    .smoothScrollToPosition(
                                                            bannerRecycler, null, bannerRecycler.getAdapter().getItemCount() - 1);
                                        } else {
                                            // Example: with 5 banners and index 1 the last fully
                                            // visible, it scrolls to index 2.
                                            bannerRecycler.getLayoutManager()
                                                    .smoothScrollToPosition(
                                                            bannerRecycler, null, bannerLayoutManager.findLastCompletelyVisibleItemPosition() + 1);
                                        }
                                    }
                                }
                            });
                            previousButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (bannerRecycler.getAdapter() != null && bannerRecycler.getLayoutManager() != null) {
                                        // Example: first visible 3 scrolls to 2, and first visible
                                        // 1 scrolls to 0. When the first visible is 0, or -1 when
                                        // nothing is laid out, the computed previous index is
                                        // below zero and the tap is ignored.
                                        if (bannerLayoutManager.findFirstVisibleItemPosition() == 1) {
                                            bannerRecycler.getLayoutManager()
                                                    .smoothScrollToPosition(
                                                            bannerRecycler, null, 0);
                                        } else {
                                            int previous = bannerLayoutManager.findFirstVisibleItemPosition() - 1;
                                            if ((previous) < 0) {
                                                return;
                                            }
                                            bannerRecycler.getLayoutManager()
                                                    .smoothScrollToPosition(
                                                            bannerRecycler, null, previous);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        bannerView.setVisibility(View.GONE);
                        showError(object.getString("message"));
                    }
                } catch (Exception e) {
                    showError("Something went wrong.");
                    bannerView.setVisibility(View.GONE);
                    // params is the builder of the latest loadData call, so the report carries
                    // that request's fields.
                    CommonUtils.reportCrashWithParams(this, apiRequestType, params, response, e);
                    e.printStackTrace();
                }
                break;
            // The first reply shows the whole screen. Title and rating come first, then plans,
            // then exam levels, whose selection cascades into free tests, sub categories and
            // topics. The loading dialog is hidden on every path.
            case EXAM_LEVEL_SERVICE:
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("success") == 1) {
                        scrollView.setVisibility(View.VISIBLE);
                        examLevelView.setVisibility(View.VISIBLE);
                        String rating = object.has("rating") ? object.getString("rating") : "";
                        categoryTextView.setText(categoryName);
                        showRating(rating);
                        CommonUtils.applyTypeface(this, categoryTextView, CommonUtils.ViewKind.TEXTVIEW,
                                CommonUtils.FontType.CALIBRI, Typeface.BOLD);

                        // getJSONArray throws when plans is missing, which skips the exam levels
                        // and hides the whole screen through the catch below.
                        showPlans(object.getJSONArray("plans"));

                        showExamLevels(object);
                        CommonUtils.hideLoading();
                    }else {
                        CommonUtils.hideLoading();
                        scrollView.setVisibility(View.GONE);
                        showError(object.getString("message"));
                    }
                } catch (Exception e) {
                    CommonUtils.hideLoading();
                    showError("Something went wrong.");
                    scrollView.setVisibility(View.GONE);
                    CommonUtils.log(CommonUtils.LogLevel.e, tag, "EXAM_LEVEL_SERVICE e=" + e.toString());
                }
                break;
            // Unlike the topic rows, date, mobile_site_url and offline_online are required here. A
            // missing key opens the error dialog. A success value other than 1 hides the section
            // without any dialog.
            case FREE_TEST_SERVICE:
            try {
                JSONObject object = new JSONObject(response);
                if (object.getInt("success") == 1) {
                    JSONObject videoObject;
                    JSONArray list = object.getJSONArray("test_list");
                    List<VideoInfo> freeTest = new ArrayList<>();
                    VideoInfo video;
                    for (int i = 0; i < list.length(); i++) {
                        videoObject = list.getJSONObject(i);
                        video = new VideoInfo();
                        video.setVideoId(videoObject.getString("test_id"));
                        video.setDescription(videoObject.getString("test_name"));
                        video.setViewCount(videoObject.getInt("num_ques"));
                        video.setRating(videoObject.getInt("total_time"));
                        video.setUrl(videoObject.getString("date"));
                        video.setTitle(videoObject.getString("ttaken_id"));
                        video.setCategoryId(videoObject.getInt("test_type"));
                        video.setType(videoObject.getInt("lang"));
                        video.setThumbnailUrl(videoObject.getString("q_ids"));
                        video.setStatus(videoObject.getInt("offline_online"));
                        video.setLength(videoObject.getInt("handle"));
                        video.setStartTime(videoObject.getInt("is_header"));
                        video.setPreviewUrl(videoObject.getString("mobile_site_url"));
                        // Free tests get fixed values: duration 0, price flag 1 and an empty tag.
                        video.setDuration(0);
                        video.setPrice(1);
                        video.setTag("");
                        video.setScore(videoObject.has("is_challenge") ? videoObject.getInt("is_challenge") : 0);
                        freeTest.add(video);
                    }
                    if (freeTest.size() > 0) {
                        freeTestHeadingView.setVisibility(View.VISIBLE);
                        freeTestView.setVisibility(View.VISIBLE);
                        // Created once with the final flag set to true. Later calls swap the list
                        // into the same adapter, which has no action listener attached.
                        if (freeTestAdapter == null) {
                            freeTestAdapter = new CategoryAdapter(CategoryDetailModel.this, freeTest, categoryId, categoryName, true);
                            freeTestRecycler.setAdapter(freeTestAdapter);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                            freeTestRecycler.setLayoutManager(layoutManager);
                        } else {
                            freeTestRecycler.removeAllViews();
                            freeTestAdapter.setItems(freeTest);
                        }
                    } else {
                        freeTestHeadingView.setVisibility(View.GONE);
                        freeTestView.setVisibility(View.GONE);
                    }
                } else {
                    freeTestHeadingView.setVisibility(View.GONE);
                    freeTestView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonUtils.log(CommonUtils.LogLevel.e, "FreeTest", "e=" + e.getMessage());
                showError("Something went wrong.");
            }
            break;
            // Refreshes one exam level. The new sub_cat and free_tests text overwrite the stored
            // entry at selectedExamIndex, and selectExamLevel then re-renders from it, resetting
            // the sub category choice to the first one. An empty reply is ignored.
            case EXAM_SUB_LEVEL_SERVICE:
                CommonUtils.hideLoading();
                if (!response.isEmpty()) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getInt("success") == 1) {
                            // Both keys are required here. A missing one throws before anything is
                            // stored.
                            examLevels.get(selectedExamIndex).setColor(object.getString("sub_cat"));
                            examLevels.get(selectedExamIndex).setLink(object.getString("free_tests"));
                            selectExamLevel(selectedExamIndex);
                        } else {
                            showError(object.getString("message"));
                        }
                    } catch (Exception e) {
                        showError("Something went wrong.");
                        CommonUtils.log(CommonUtils.LogLevel.e, tag, "EXAM_LEVEL_SERVICE e=" + e.toString());
                    }
                }
                break;
            // The server's display_type replaces the value set at click time, so topic prices
            // follow the reply.
            case EXAM_LEVEL_TOPIC_SERVICE:
                CommonUtils.hideLoading();
                if (!response.isEmpty()) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getInt("success") == 1) {
                            displayType = object.getString("display_type");
                            showTopics(object.getString("topic_list"));
                        } else {
                            showError(object.getString("message"));
                        }
                    } catch (Exception e) {
                        showError("Something went wrong.");
                        CommonUtils.log(CommonUtils.LogLevel.e, tag, "EXAM_LEVEL_TOPIC_SERVICE e=" + e.toString());
                    }
                }
                break;
        }
    }
    @Override
    protected int getLayoutId(){
        return R.layout.category_detail;
    }
    @Override
    protected void initViews(Bundle savedInstanceState){
        CommonUtils.log(CommonUtils.LogLevel.e, "Model", "CategoryDetailModel activity created");
        categoryName = getIntent().getStringExtra("cat_name");
        categoryId = getIntent().getStringExtra("cat_id");

        CommonUtils.log(CommonUtils.LogLevel.e, "Model", "CategoryDetailModel "+"categoryName="+categoryName+" categoryId="+categoryId);


        scrollView = findViewById(R.id.scroll_view);
        scrollView.setVisibility(View.GONE);
        examLevelView = findViewById(R.id.v_exam_level);
        examLevelView.setVisibility(View.GONE);
        TextView searchTextView = examLevelView.findViewById(R.id.tv_search_bar);

        // Each section has its own child with id recycler_view, so every lookup goes through its
        // container view to get the right list.
        examLevelRecycler = examLevelView.findViewById(R.id.recycler_view);

        searchTextView.setOnClickListener(searchClickListener);
        planPricingView = findViewById(R.id.v_plan_pricing);
        planPricingRecycler = planPricingView.findViewById(R.id.recycler_view);
        freeTestHeadingView = findViewById(R.id.v_free_test_heading);
        TextView freeTestHeading = freeTestHeadingView.findViewById(R.id.tv_heading);
        freeTestHeading.setText("Free Tests");
        CommonUtils.applyTypeface(this, freeTestHeading, CommonUtils.ViewKind.TEXTVIEW,
                CommonUtils.FontType.CALIBRI, Typeface.BOLD);
        freeTestView = findViewById(R.id.v_free_test);
        freeTestRecycler = freeTestView.findViewById(R.id.recycler_view);
        featuredHeadingView = findViewById(R.id.v_featured_test_heading);
        TextView featuredHeading = featuredHeadingView.findViewById(R.id.tv_heading);
        featuredHeading.setText("Featured Tests");
        CommonUtils.applyTypeface(this, featuredHeading, CommonUtils.ViewKind.TEXTVIEW,
                CommonUtils.FontType.CALIBRI, Typeface.BOLD);
        subCatView = findViewById(R.id.v_sub_cat_list);
        subCatRecycler = subCatView.findViewById(R.id.recycler_view);
        subCatRecycler.setBackground(ContextCompat.getDrawable(this, R.drawable.category_topic_bg_shape));
        topicView = findViewById(R.id.v_topic_list);
        topicRecycler = topicView.findViewById(R.id.recycler_view);
    }

    @Override
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        categoryTextView = findViewById(R.id.tv_category_text);
        TextView homeIcon = findViewById(R.id.tv_home_ic);
        ratingView = findViewById(R.id.tv_rating);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.title_color));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        homeIcon.setOnClickListener(this);
        CommonUtils.applyTypeface(this, homeIcon, CommonUtils.ViewKind.TEXTVIEW,
                CommonUtils.FontType.CATEGORY_FONT, 0);
        CommonUtils.applyTypeface(this, ratingView, CommonUtils.ViewKind.TEXTVIEW,
                CommonUtils.FontType.CALIBRI, Typeface.BOLD);
        loadData(1);
    }
    @Override
    public boolean onQueryTextChange(String text) {
        return false;
    }
    @Override
    public boolean onQueryTextSubmit(String text) {
        return false;
    }
    @Override
    public void onSubCategoryItemClick(View itemView, int position) {
        CommonUtils.log(CommonUtils.LogLevel.e, "Click", "examLevelItemClicked");
        if (position >= 0 && examLevels != null && examLevels.size() > position && examLevelAdapter != null) {
            CommonUtils.log(CommonUtils.LogLevel.e, "after Click", "examLevelItemClicked");
            CategoryBanner category = examLevels.get(position);
            examLevelAdapter.setSelectedIndex(position);
            CommonUtils.log(CommonUtils.LogLevel.e, "after Click", "free tests=" + category.getLink());
            selectedExamIndex = position;
            level = category.getSortOrder();
            loadData(3);
        }
    }
    @Override
    public void onItemClick(View itemView, int position) {
        CommonUtils.log(CommonUtils.LogLevel.e, "Click", "onTopicAction");
        if (position >= 0 && subCategories != null && subCategories.size() > position && subCatAdapter != null) {
            selectedTopicIndex = position;
            subCatId = subCategories.get(position).getIconUrl();
            subId = subCategories.get(position).getTopicId();
            displayType = subCategories.get(position).getColor();
            if (subCatAdapter != null) {
                subCatAdapter.setSelectedPosition(position);
            }
            loadData(4);
        }
    }
    @Override
    public void onPricingItemClick(View itemView, int position) {
        CommonUtils.log(CommonUtils.LogLevel.e, "Click", "onPlanPricingAction");
    }
    /**
     * Type 1 stores a one-item pack list as JSON under "selectedPacks". A price that is empty
     * or not an integer leaves the click without effect. Type 2 opens the
     * banner link only when online. Other types do nothing.
     */
    @Override
    public void onBannerItemClick(View itemView, int position) {
        // position indexes banners, the list last built by BANNER_SERVICE.
        BannerItem item = banners.get(position);
        switch (item.getBannerType()) {
            case 1:
                List<SelectedPack> mAddPacksList = new ArrayList<>();
                SelectedPack pack = new SelectedPack();
                pack.setName(item.getName());
                pack.setPackDate(item.getPackDate());
                try {
                    // parseInt fails on "", on null and on decimals such as "499.00", and then
                    // nothing is saved. "499" is stored as 499.
                    pack.setPrice(Integer.parseInt(item.getPrice()));
                } catch (NumberFormatException e) {
                    break;
                }
                pack.setTitle(item.getTitle());
                pack.setImage(item.getImage());
                pack.setDescription(item.getDescription());
                mAddPacksList.add(pack);
                Gson gson = new Gson();
                String jsonSelectedPackList = gson.toJson(mAddPacksList);
                // Replaces any earlier selectedPacks value with this single pack.
                PrefsHelper.putString(CategoryDetailModel.this, "selectedPacks", jsonSelectedPackList);
                break;
            case 2:
                boolean isnetConnection = NetworkHelper.getInstance(this).isNetworkAvailable();
                if (isnetConnection) {
                    Intent intent = new Intent(CategoryDetailModel.this, WebLinkNew.class);
                    intent.putExtra("link", item.getLink());
                    intent.putExtra("headertitle", item.getTitle());
                    startActivity(intent);
                } else {
                    CommonUtils.showSimpleDialog(this, "", Constants.networkNotAvailableMessage);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onItemAction(int position, int itemId) {
        CommonUtils.log(CommonUtils.LogLevel.e, "Click", "OnTestListItemClicked"+level);
        if (position >= 0 && topics != null && topics.size() > position) {
            if (topicAdapter != null) {
                Intent intent = new Intent(this, CategoryTestTab.class);
                intent.putExtra("category_id", categoryId);
                intent.putExtra("category_name", categoryName);
                intent.putExtra("exam_level_id", level);
                intent.putExtra("sub_cat_id", subCatId);
                intent.putExtra("topic_name", topics.get(position).getAuthor());
                intent.putExtra("topic_id", topics.get(position).getWidth());
                intent.putExtra("total_test", topics.get(position).getHeight());
                intent.putExtra("total_pdf", topics.get(position).getFileSize());
                intent.putExtra("total_video", topics.get(position).getSortOrder());
                intent.putExtra("type", itemId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up_short, R.anim.stay_short);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home_ic:
                Intent intent = new Intent(this, B2bDashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCYClassrooms.getInstance().logScreen("CategoryDetailModel");

        CommonUtils.log(CommonUtils.LogLevel.e, "CTLA", "onResume "+pendingRefresh);
        if (pendingRefresh) {
            pendingRefresh = false;

            // Reload the selected sub category when refreshKind is 4, otherwise the selected exam level
            if (refreshKind == 4) {
                if (selectedTopicIndex >= 0 && subCategories != null && subCategories.size() > selectedTopicIndex) {
                    if (subCatAdapter != null) {

                        // Re-marks the stored selection, then repeats stage 4 with the stored
                        // level and subId.
                        subCatAdapter.setSelectedPosition(selectedTopicIndex);

                        loadData(4);
                    }
                }
            }
            else {
                if (selectedExamIndex >= 0 && examLevels != null && examLevels.size() > selectedExamIndex) {
                    if (examLevelAdapter != null) {

                        // Re-marks the stored exam level, then repeats stage 3 with the stored
                        // level.
                        examLevelAdapter.setSelectedIndex(selectedExamIndex);

                        loadData(3);
                    }
                }
            }
        }
    }
}
