/*
 * Shows daily GK updates as a vertical pager with one page per item, plus controls to step or pick
 * the date being shown. onCreate binds the views and calls loadTodayUpdates, which calls
 * loadUpdatesForDate to send a "dateWise" request. The reply comes back through onResponse as
 * GK_UPDATES, gets flattened into the shared updates list, and is shown through a new
 * GkUpdatesAdapter. A share tap on a page calls loadSinglePost, and its SUB_GK_UPDATES reply opens
 * a share chooser. The prev/next buttons, the picker and the empty-day fallback all end up in
 * loadUpdatesForDate, which keeps the button states and the date label in step with the requested
 * date.
 */
package com.pridaVio.android.pridaVio.classes;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.GkUpdate;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.VolleyRequestTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.vertical_pager_transforms.VerticalViewPagerNew;
import com.pridaVio.android.pridaVio.vertical_pager_transforms.transformers.DefaultTransformer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so both request types come back to one onResponse, and
 * View.OnClickListener so a single onClick serves the date labels, the arrow buttons and the
 * no-network icon.
 */
public class GkUpdatesNew  extends AppCompatActivity implements ResponseListener,View.OnClickListener {
    VolleyRequestTask currentTask;
     TextView dateText;
     View listContainer;
     ImageView noNetworkIcon;
     LinearLayout contentLayout;
    DatePicker datePicker;
    private GkUpdatesAdapter adapter;
    VerticalViewPagerNew viewPager;
     /**
      * The same list object is handed to every new adapter, so the pager pages read it directly.
      * It is cleared at the start of every GK_UPDATES parse.
      */
     List<GkUpdate> updates=new ArrayList<>();
     TextView noItemText;
     CustomTextviews noItemTextView;
     RelativeLayout examAlertFooter;
    /**
     * While true, a day with no updates makes onResponse request the day before instead of showing
     * the server message.
     */
    Boolean isFirstLoad=true;
    private String shareLink;
    private String headId;



    /**
     * Number of days back from today used by the empty-day fallback; it is zero or negative, and
     * onResponse resets it to 0 once a day with updates arrives.
     */
    private int dayOffset=0;

    // Each call moves one more day back from today
    private String getPreviousDate() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                "yyyy-MM-dd");
        // The decrement comes before the add, so the first call gives yesterday: 0 becomes -1,
        // then -1 becomes -2 for the day before that.
        dayOffset--;
        // A fresh Calendar is used each time, so the offset counts from today and not from the
        // date last shown.
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, dayOffset);
        return dateFormatter.format(calendar.getTime());
    }
    /**
     * Shared working calendar for the arrow buttons: it is set to currentDate and then moved by
     * one day.
     */
    Calendar calendar ;
    ImageButton nextDateButton,prevDateButton;
    TextView currentDateText;
     /**
      * currentDate holds the date of the last request; selectedDate is set only by the picker and
      * the arrow buttons.
      */
     String currentDate,selectedDate;


    private boolean shouldReload=true;
    /**
     * Expects a date in yyyy-MM-dd form. It updates the arrow states and the label first, then
     * either sends the request or shows the offline state.
     */
    private void loadUpdatesForDate(String date){

        Map<String, String> params = new HashMap<String, String>();

        examAlertFooter.setVisibility(View.VISIBLE);
        params.put("action", "dateWise");
        params.put("date", date);
        currentDate=date;

        // Dates are compared as millis so equal days match whatever the string. At the fixed
        // earliest date (the same minimum the picker uses) only "next" works; at today only
        // "previous" works; on any other day both work.
        if(CommonUtils.parseDateToMillis(date)==CommonUtils.parseDateToMillis("2014-10-25")) {
            prevDateButton.setEnabled(false);
            nextDateButton.setEnabled(true);
            prevDateButton.setImageResource(R.drawable.gk_left_disabled);
            nextDateButton.setImageResource(R.drawable.gk_right);
        }else  if(CommonUtils.parseDateToMillis(date)==CommonUtils.parseDateToMillis(CommonUtils.getCurrentDate())) {
            prevDateButton.setEnabled(true);
            nextDateButton.setEnabled(false);
            prevDateButton.setImageResource(R.drawable.gk_left);
            nextDateButton.setImageResource(R.drawable.gk_right_disabled);
        }else {
            nextDateButton.setEnabled(true);
            prevDateButton.setEnabled(true);
            nextDateButton.setImageResource(R.drawable.gk_right);
            prevDateButton.setImageResource(R.drawable.gk_left);
        }

        // The label is reformatted as "MMM dd, yyyy"; if the string does not parse, the label
        // keeps its old text.
        try {
            Date formatedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            currentDateText.setText(new SimpleDateFormat("MMM dd, yyyy").format(formatedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // When online, the content, icon and error text are hidden behind a loading dialog, and
        // the reply arrives in onResponse as GK_UPDATES. When offline and nothing has been loaded,
        // the no-network icon is shown, and tapping it retries. When offline with pages already
        // shown, a snackbar appears and the pages stay.
        if (NetworkHelper.getInstance(GkUpdatesNew.this).isNetworkAvailable()) {
            currentTask = new VolleyRequestTask(GkUpdatesNew.this, params, 0, CommonUtils.getDomain2(GkUpdatesNew.this)+"/app/utils/gk-updates.php",
                    CommonUtils.ApiRequestType.GK_UPDATES, GkUpdatesNew.this);
            CommonUtils.showLoadingNoTask(GkUpdatesNew.this, "Loading...", false);
            contentLayout.setVisibility(View.GONE);
            noNetworkIcon.setVisibility(View.GONE);
            noItemText.setVisibility(View.GONE);

            currentTask.execute();
        } else {
            if (updates.size()==0) {
                noNetworkIcon.setVisibility(View.VISIBLE);
                noItemText.setVisibility(View.GONE);
            } else {
                CommonUtils.showNoInternetSnackbar(contentLayout); // if there are fetched questions
            }
        }
    }
    /**
     * Fetches only when no updates are loaded, so it is a no-op once pages exist. It re-arms
     * isFirstLoad so the empty-day fallback applies again. The local currentDate shadows the
     * field, which loadUpdatesForDate sets.
     */
    public void loadTodayUpdates() {
        if (updates.size()==0) {
            isFirstLoad=true;

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String currentDate = df.format(new Date());
            loadUpdatesForDate(currentDate);
        }
    }


    /**
     * Handles both request types: it hides the loading dialog, shows the content, and then
     * branches on the request type.
     */
    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType type, boolean success) {
        CommonUtils.hideLoading();
        contentLayout.setVisibility(View.VISIBLE);
        // A failed reply is dropped if the connection has been lost meanwhile, and the
        // same offline handling as loadUpdatesForDate is used.
        if (!success) {
            if (!CommonUtils.isNetworkAvailable(GkUpdatesNew.this)) {
                if (updates.size()==0) {
                    noNetworkIcon.setVisibility(View.VISIBLE);
                    noItemText.setVisibility(View.GONE);
                } else {
                    CommonUtils.showNoInternetSnackbar(contentLayout);
                }
                return;
            }
        }
        // An empty reply skips parsing and falls through to the generic error text at the end.
        if (!response.toString().isEmpty()) {
        switch (type) {
            case GK_UPDATES:
                try {
                    JSONObject json = new JSONObject(response.toString());
                    updates.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    // success 0 means no updates for the requested date. While isFirstLoad is set,
                    // it asks for one more day back. For example, a first load with none today
                    // requests yesterday, then two days ago, until a day has updates or the
                    // earliest date is reached.
                    if (json.getInt("success") == 0) {
                        if(isFirstLoad && CommonUtils.parseDateToMillis(currentDate) > CommonUtils.parseDateToMillis("2014-10-25")){
                            String previousDate = getPreviousDate();
                            Log.e("getYesterdayDate","success=0 "+previousDate);
                            loadUpdatesForDate(previousDate);
                            return;
                        }
                        // Otherwise the server message is shown with its HTML markup turned into
                        // plain text, and the date line is hidden.
                        noItemText.setVisibility(View.VISIBLE);
                        noItemText.setText(""+Html.fromHtml(json.getString("message")));
                        dateText.setVisibility(View.GONE);
                        updates.clear();
                        return;
                    }

                    // Resetting the offset makes a later fallback start again from yesterday.
                    dayOffset=0;
                    isFirstLoad=false;
                    contentLayout.setVisibility(View.VISIBLE);
                    dateText.setVisibility(View.VISIBLE);
                    updates.clear();
                    // Expected shape: a "gk_updates" array of groups, each with a "title" and its
                    // own "gk_updates" array of items carrying id, title, date and logo. Items are
                    // flattened into one list, each tagged with its group title as heading, so
                    // groups of 3 and 2 items give 5 pages. A missing key throws JSONException and
                    // leads to the error path.
                    JSONArray questionArray = json.getJSONArray("gk_updates");

                    for (int i = 0; i < questionArray.length(); i++) {
                        JSONObject questionObj = questionArray.getJSONObject(i);
                        JSONArray arr = questionObj.getJSONArray("gk_updates");
                        CommonUtils.log(CommonUtils.LogLevel.e, "GKUpdates=", " size=" + arr.length());
                        for (int j = 0; j < arr.length(); j++) {
                            final JSONObject eachQuestionArray = arr.getJSONObject(j);
                            GkUpdate question = new GkUpdate();
                            question.setHeadingTitle(questionObj.getString("title"));
                            question.setId(eachQuestionArray.getString("id"));
                            question.setTitle(eachQuestionArray.getString("title"));
                            question.setDate(eachQuestionArray.getString("date"));
                            CommonUtils.log(CommonUtils.LogLevel.e, "GKUpdates=", "logo="+eachQuestionArray.getString("logo"));
                            question.setLogo(eachQuestionArray.getString("logo"));

                            // The date line is set from the first item of each group, so the last
                            // group's first item decides what stays shown.
                            if(j==0){
                                dateText.setText("Date : " + eachQuestionArray.getString("date"));
                            }
                            updates.add(question);
                        }
                    }

                    try {
                        if(adapter!=null){
                           getFragmentManager().popBackStack();

                        }
                        // A new adapter is built on every successful load and wraps the same
                        // updates list.
                        adapter = new GkUpdatesAdapter(GkUpdatesNew.this, updates);

                        viewPager.setAdapter(adapter);

                        viewPager.setVisibility(View.VISIBLE);
                        noItemText.setVisibility(View.GONE);
                    } catch (Exception e) {
                        CommonUtils.log(CommonUtils.LogLevel.e, "GK Updates=", e.toString());
                    }

                } catch (JSONException e) {
                    // Malformed JSON shows the generic error and reports the raw reply with the
                    // exception; any other exception shows the same text without a report.
                    e.printStackTrace();
                    contentLayout.setVisibility(View.GONE);
                    noItemText.setText("Something went wrong. Please try later");
                    noItemText.setVisibility(View.VISIBLE);
                    CommonUtils.reportCrash(this, type, response.toString(), e);
                } catch (Exception e) {
                    e.printStackTrace();
                    contentLayout.setVisibility(View.GONE);
                    noItemText.setText("Something went wrong. Please try later");
                    noItemText.setVisibility(View.VISIBLE);
                }
                break;
            case SUB_GK_UPDATES:

                try {
                    JSONObject json = new JSONObject(response.toString());

                    // success 1 carries a "gk_updates" object whose share_link, with HTML
                    // stripped, becomes plain text in the share message. Any other value shows the
                    // server message in a dialog.
                    if (json.getInt("success") == 1) {
                        JSONObject gkObj=json.getJSONObject("gk_updates");
                        shareLink = Html.fromHtml(gkObj.getString("share_link")).toString();
                        headId = gkObj.getString("headId");



                        // A text/plain ACTION_SEND wrapped in a chooser lets the user pick any app
                        // that accepts shared text.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Latest GK Update");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey! Get Latest GK questions for Your Exam.\n\nCheck out:\n"+shareLink+"\nQuizHub");
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(shareIntent, "Share Via"));

                    } else {
                        CommonUtils.showSimpleDialog(GkUpdatesNew.this, "Information", "" + Html.fromHtml(json.getString("message")).toString());
                    }


                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                    contentLayout.setVisibility(View.GONE);
                    noItemText.setText("Something went wrong. Please try later");
                    noItemText.setVisibility(View.VISIBLE);
                    CommonUtils.reportCrash(this, type, response.toString(), e);
                } catch (Exception e) {
                    e.printStackTrace();
                    contentLayout.setVisibility(View.GONE);
                    noItemText.setText("Something went wrong. Please try later");
                    noItemText.setVisibility(View.VISIBLE);
                }
                break;
        }
        } else {
            // Existing pages are hidden so the error text is not shown on top of stale content.
            if (updates.size()>0) {
                viewPager.setVisibility(View.GONE);
            }

            noItemText.setText("Something went wrong. Please try later");
            noItemText.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Pager adapter whose pages are the items in the activity's list. Each page is inflated,
     * filled, added to the container, and returned as its own key object.
     */
    public  class GkUpdatesAdapter extends PagerAdapter {

        Context context;
        List<GkUpdate> updates;
        LayoutInflater inflater;

        public GkUpdatesAdapter(Context context, List<GkUpdate> userModels) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.updates = userModels;
        }

        @Override
        public int getCount() {
            return updates.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The cast assumes the root of the page layout is a RelativeLayout; any other root
            // would throw here.
            return view == ((RelativeLayout) o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = inflater.inflate(R.layout.gk_fragment, container, false);
            TextView titleText;
            TextView shareText;
            ImageView logoImage;

            titleText = (TextView) itemView.findViewById(R.id.textview);
            logoImage = (ImageView) itemView.findViewById(R.id.logo);

            final TextView likeText;


            likeText = (TextView) itemView.findViewById(R.id.like);
            shareText = (TextView) itemView.findViewById(R.id.share);

            // The pager passes positions from 0 to getCount() minus 1, so this lookup stays inside
            // the list.
            final GkUpdate eachItem = updates.get(position);

            Glide.with(context).load(eachItem.getLogo()).into(logoImage);

            titleText.setText(eachItem.getTitle());


            // Sharing fetches the single post by id; the share link comes back through onResponse
            // as SUB_GK_UPDATES.
            shareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSinglePost(eachItem.getId());

                }
            });
            ((VerticalViewPagerNew) container).addView(itemView);
            return itemView;

        }

        /**
         * Removes the view that instantiateItem returned as this page's key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((VerticalViewPagerNew) container).removeView((View) object);
        }
    }
    /**
     * Opens a date dialog that starts on today; a valid choice becomes selectedDate and is loaded.
     */
    public void showDatePicker(){
        datePicker=new DatePicker(GkUpdatesNew.this)
        ;
        DatePickerDialog date = new DatePickerDialog(GkUpdatesNew.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // monthOfYear is zero-based, so 0 becomes "1" and is padded to "01"; a day of 5
                // becomes "05", and 15 stays as it is. The result matches the yyyy-MM-dd form
                // loadUpdatesForDate expects.
                String month =""+(monthOfYear+1);
                if(month.length()!=2){
                    month = "0" + month;

                }

                String day =""+(dayOfMonth);
                if(day.length()!=2){
                    day="0"+day;

                }

                String startDate=year+"-"+month+"-"+day;
                long userEnteredDate=CommonUtils.parseDateToMillis(startDate);

                // Future dates are rejected with a dialog naming today, as a second guard beside
                // the picker's max date.
                if(userEnteredDate>CommonUtils.getCurrentDateMillis())
                {
                    Date d = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");

                    CommonUtils.showSimpleDialog(GkUpdatesNew.this,"","Please select a date less than or equal to "+sdf.format(d));
                    return;
                }

                // The picked date becomes the base for the arrow buttons.
                selectedDate=startDate;

                shouldReload=true;
                loadUpdatesForDate(startDate);


            }


        }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));


        // Limits choices to the same earliest date and today that the arrow-state checks in
        // loadUpdatesForDate use.
        date.getDatePicker().setMinDate(CommonUtils.parseDateToMillis("2014-10-25"));
        date.getDatePicker().setMaxDate(new Date().getTime());
        date.show();
    }
    /**
     * Finishes the activity and plays a slide animation on the way out.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    /**
     * Both date labels open the picker, and the no-network icon retries today's load.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.date_txt:
            case R.id.current_date:
                showDatePicker();
                break;
            case R.id.no_network:
                loadTodayUpdates();
                break;

            case R.id.next_date:
                // The last requested date is parsed into the shared calendar and moved one day forward;
                // Calendar.add carries over the ends of months and years. If parsing fails, the
                // step is taken from whatever time the calendar already holds.
                String tomarrow = currentDate;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    Date date = df.parse(tomarrow);
                    calendar.setTime(date);

                } catch (Exception e) {

                }

                calendar.add(Calendar.DATE, 1);
                selectedDate=String.valueOf(df.format(calendar.getTime()));
                try {
                    Date formatedTomarrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(selectedDate);
                    currentDateText.setText(new SimpleDateFormat("MMM dd, yyyy").format(formatedTomarrow));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                loadUpdatesForDate(selectedDate);
                break;

            // Same as "next" but one day back. The prev button is disabled at the earliest date,
            // which stops stepping below the picker's minimum.
            case R.id.prev_date:

                 df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String yesterday = currentDate;
                try {
                    Date date = df.parse(yesterday);
                    calendar.setTime(date);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                calendar.add(Calendar.DATE, -1);


                selectedDate=String.valueOf(df.format(calendar.getTime()));
                try {
                    Date formatedYesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(selectedDate);
                    currentDateText.setText(new SimpleDateFormat("MMM dd, yyyy").format(formatedYesterday));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                loadUpdatesForDate(selectedDate);
                break;
        }
    }


    /**
     * Views must be bound before loadTodayUpdates runs, because loadUpdatesForDate touches the
     * footer, both arrow buttons and the date label.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gk_updates_list_new);

        // The shared calendar starts at the current time until an arrow button sets it to
        // currentDate.
        Calendar c = Calendar.getInstance();
        calendar=c;
        Toolbar main_header = (Toolbar) findViewById(R.id.gk_header);
        setSupportActionBar(main_header);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        main_header.setTitleTextColor(ContextCompat.getColor(this, R.color.title_color));
        // The back arrow is tinted white before being set as the up indicator.
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle("GK Updates - Top Stories");
        contentLayout=findViewById(R.id.parent);

        dateText = (TextView)findViewById(R.id.date_txt);
        dateText.setOnClickListener(this);
        // The date line shows today until a successful reply replaces it with the first item's
        // date.
        String date = new SimpleDateFormat("MMM dd, yyyy").format(new Date());

        dateText.setText("Date : "+date);


        listContainer=findViewById(R.id.gk_list);
        viewPager = (VerticalViewPagerNew)listContainer.findViewById(R.id.viewpager);

        // Uses the vertical pager's DefaultTransformer for the page-change animation.
        viewPager.setPageTransformer(true, new DefaultTransformer());
        noNetworkIcon = (ImageView)findViewById(R.id.no_network);

        noNetworkIcon.setOnClickListener(this);


        nextDateButton=(ImageButton)findViewById(R.id.next_date);
        prevDateButton=(ImageButton)findViewById(R.id.prev_date);
        currentDateText=(TextView)findViewById(R.id.current_date);
        CommonUtils.applyTypeface(GkUpdatesNew.this, currentDateText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);

        calendar.add(Calendar.DATE, 0);



        examAlertFooter = (RelativeLayout) findViewById(R.id.exam_alert_footer);
        // The footer stays hidden until the first call to loadUpdatesForDate makes it visible.
        examAlertFooter.setVisibility(View.GONE);
        noItemText = (TextView)findViewById(R.id.no_item_text_new);
        // The inline loading views stay hidden; the loading dialog from CommonUtils is used
        // instead.
        listContainer.findViewById(R.id.custom_loading).setVisibility(View.GONE);
        findViewById(R.id.custom_loading).setVisibility(View.GONE);
        noItemTextView=(CustomTextviews)listContainer.findViewById(R.id.no_item_text);
        noItemTextView.setVisibility(View.GONE);

        nextDateButton.setOnClickListener(this);
        prevDateButton.setOnClickListener(this);
        currentDateText.setOnClickListener(this);

        loadTodayUpdates();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gk, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    /**
     * Up goes back with a slide animation; the home action returns to B2bDashboard with CLEAR_TOP
     * and NEW_TASK so the activities above it are cleared.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:

                onBackPressed();
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);

                break;

            case R.id.action_home:
                Intent intent = new Intent(this, B2bDashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;

        }


        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sends the "singlePost" action to the same endpoint as the date-wise load. The content stays
     * hidden until onResponse shows it again.
     */
    public void loadSinglePost(String postId){
        if (NetworkHelper.getInstance(GkUpdatesNew.this).isNetworkAvailable()) {
            Map<String, String> params = new HashMap<String, String>();

            params.put("action", "singlePost");
            params.put("postId",postId);

            CommonUtils.showLoadingNoTask(GkUpdatesNew.this, "Loading...", false);
            contentLayout.setVisibility(View.GONE);
            noNetworkIcon.setVisibility(View.GONE);
            currentTask = new VolleyRequestTask(GkUpdatesNew.this, params, 0,CommonUtils.getDomain2(GkUpdatesNew.this)+"/app/utils/gk-updates.php",
                    CommonUtils.ApiRequestType.SUB_GK_UPDATES, GkUpdatesNew.this);
            currentTask.execute();
        } else {
            // When offline, the content is hidden and the no-network icon is shown instead of
            // sending the request.
            contentLayout.setVisibility(View.GONE);
            noNetworkIcon.setVisibility(View.VISIBLE);
            noItemText.setVisibility(View.GONE);
        }

    }
}
