/*
 * Shows one day's general-knowledge updates as a list and lets the user step a day back or forward
 * or pick a date, fetching each day from a remote endpoint. onCreate wires the views and calls
 * loadTodayUpdates, which calls loadUpdatesForDate; that sets the arrow states and date label,
 * then starts a VolleyRequestTask whose reply comes back through onResponse. onResponse flattens
 * the JSON into one list of heading rows, each followed by its item rows, and hands it to
 * GkListAdapter; when the server reports no data for a day, it requests an earlier day through
 * getPreviousDate. Row taps reach onItemClick, which opens a detail screen chosen by row type. The
 * updates list, selectedDate, calendar and dayOffset are shared by these paths.
 */
package com.pridaVio.android.pridaVio.classes;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.GkListAdapter;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.customViews.DividerDecoration;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.GkUpdate;
import com.pridaVio.android.pridaVio.model.UpdateHeading;
import com.pridaVio.android.pridaVio.network.VolleyRequestTask;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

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
 * The activity is its own network, click and list-row listener, so every callback in this screen
 * lands in one of its methods.
 */
public class GkUpdates extends AppCompatActivity implements ResponseListener,View.OnClickListener,GkListAdapter.OnGkItemClickListener {

    View listContainer;
    TextView dateHeaderText;
    /**
     * yyyy-MM-dd string that the arrow buttons step from; the picker, the arrow buttons and the
     * empty-day fallback set it, so it is null until one of them runs.
     */
    String selectedDate;
    /**
     * Flat list in which each heading row (only its heading set) is followed by its item rows;
     * positions here are the adapter positions that onItemClick indexes. Its size also decides
     * whether an offline state shows the full-screen image or only a snackbar.
     */
    List<GkUpdate> updates = new ArrayList<>();
    GkListAdapter adapter;
    RecyclerView recyclerView;
    CustomTextviews noItemMessageView;
    LinearLayout parentLayout;
    Boolean loadedOnce = true;
    ImageButton nextDateButton;
    RelativeLayout examAlertFooter;
    TextView currentDateText;
    TextView noItemText;
    ImageView noNetworkImage;
    DatePicker datePicker;
    String requestedDate;
    ImageButton prevDateButton;
    /**
     * Shared by both arrow cases in onClick, so it carries the last stepped date between clicks;
     * onCreate sets it to the current time.
     */
    Calendar calendar;

    /**
     * Number of days back from today used by getPreviousDate when the requested date cannot be
     * read; it drops by one on each "no data" reply and returns to 0 once a day with data arrives.
     */
    private int dayOffset = 0; // start with today

    /**
     * Counts from the date just requested and stores the result in selectedDate, so the arrows
     * step from the day shown. Each call gives the day before the last request, so repeated calls
     * keep moving one day further back.
     */
    private String getPreviousDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        dayOffset--; // go one day back
        try {
            calendar.setTime(dateFormat.parse(requestedDate));
            calendar.add(Calendar.DATE, -1);
        } catch (ParseException e) {
            calendar.add(Calendar.DATE, dayOffset);
        }
        selectedDate = dateFormat.format(calendar.getTime());
        return selectedDate;
    }


    VolleyRequestTask fetchTask;

    /**
     * The date must be yyyy-MM-dd: the same string is sent as the "date" parameter with action
     * "dateWise", compared with the bounds, and reformatted for the label.
     */
    private void loadUpdatesForDate(String date) {
        Map<String, String> params = new HashMap<>();
        examAlertFooter.setVisibility(View.VISIBLE);
        params.put("action", "dateWise");
        params.put("date", date);
        requestedDate = date;

        // Manage navigation button states based on selected date
        if (CommonUtils.parseDateToMillis(date) == CommonUtils.parseDateToMillis("2014-10-25")) {
            // Lowest date: disable previous button
            prevDateButton.setEnabled(false);
            nextDateButton.setEnabled(true);
            prevDateButton.setImageResource(R.drawable.gk_left_disabled);
            nextDateButton.setImageResource(R.drawable.gk_right);
        } else if (CommonUtils.parseDateToMillis(date) == CommonUtils.parseDateToMillis(CommonUtils.getCurrentDate())) {
            // Highest date: disable next button
            prevDateButton.setEnabled(true);
            nextDateButton.setEnabled(false);
            prevDateButton.setImageResource(R.drawable.gk_left);
            nextDateButton.setImageResource(R.drawable.gk_right_disabled);
        } else {
            // In between: enable both
            nextDateButton.setEnabled(true);
            prevDateButton.setEnabled(true);
            nextDateButton.setImageResource(R.drawable.gk_right);
            prevDateButton.setImageResource(R.drawable.gk_left);
        }

        try {
            // Turns the yyyy-MM-dd input into the MMM dd, yyyy label, so month 03 day 05 shows as
            // "Mar 05". A string that does not parse only logs the stack trace and leaves the old
            // label.
            Date inputDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            String formatted = new SimpleDateFormat("MMM dd, yyyy").format(inputDate);
            currentDateText.setText(formatted);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Any loading indicator still shown is hidden before a new one appears, so at most one is
        // up. The content area stays hidden until onResponse makes it visible again.
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            fetchTask = new VolleyRequestTask(this, params, 0,
                    CommonUtils.getDomain2(this) + "/app/utils/gk-updates.php",
                    CommonUtils.ApiRequestType.GK_UPDATES, this);
            CommonUtils.hideLoading();
            CommonUtils.showLoadingNoTask(this, "Loading...", false);
            parentLayout.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.GONE);
            noItemText.setVisibility(View.GONE);
            fetchTask.execute();
        } else {
            // Offline with nothing loaded shows the no-network image, which is clickable and
            // retries through loadTodayUpdates; with data already shown, the list stays and only a
            // snackbar appears.
            if (updates.size() == 0) {
                noNetworkImage.setVisibility(View.VISIBLE);
                noItemText.setVisibility(View.GONE);
            } else {
                CommonUtils.showNoInternetSnackbar(parentLayout);
            }
        }
    }


    public void showDatePicker() {
        datePicker = new DatePicker(this);
        // The dialog opens on today's date; the minimum and maximum set below limit the picker to
        // the fixed earliest day through the current moment.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, so January (0) becomes "01"; a day such as 7
                        // becomes "07". This keeps the string in the yyyy-MM-dd form that
                        // parseDateToMillis and the server expect.
                        String month = "" + (monthOfYear + 1);
                        if (month.length() != 2) month = "0" + month;
                        String date = "" + dayOfMonth;
                        if (date.length() != 2) date = "0" + date;

                        // Build a format like 2014-12-21 from picker
                        String selectedDateStr = year + "-" + month + "-" + date;
                        long selectedTimestamp = CommonUtils.parseDateToMillis(selectedDateStr);
                        long todayTimestamp = CommonUtils.getCurrentDateMillis();

                        // A second check against getCurrentDateMillis besides the picker's
                        // maximum; a later day shows a dialog naming today instead of loading.
                        if (selectedTimestamp > todayTimestamp) {
                            Date date1 = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                            CommonUtils.showSimpleDialog(GkUpdates.this, "", "Please select a date less than or equal to " + sdf.format(date1));
                        } else {
                            // Only an accepted pick updates selectedDate, so later arrow presses
                            // step from the chosen day.
                            selectedDate = selectedDateStr;
                            loadUpdatesForDate(selectedDate);
                        }
                    }
                },
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        // Set min date to 25 Oct 2014
        datePickerDialog.getDatePicker().setMinDate(CommonUtils.parseDateToMillis("2014-10-25"));
        // Set max date to now
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }


    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestType, boolean success) {
        CommonUtils.hideLoading();
        parentLayout.setVisibility(View.VISIBLE);
        // The reply is treated as an offline case only when success is false and the device is
        // now offline; any reply with success true goes on to the content checks below.
        if (!success && !CommonUtils.isNetworkAvailable(this)) {
            if (updates.size() == 0) {
                noNetworkImage.setVisibility(View.VISIBLE);
                noItemText.setVisibility(View.GONE);
            } else {
                CommonUtils.showNoInternetSnackbar(parentLayout);
            }
        } else {
            // An empty body shows the error text; the list is hidden only if earlier rows exist,
            // so an empty screen keeps its current state apart from the message.
            if (response.toString().isEmpty()) {
                if(updates.size()>0){
                    recyclerView.setVisibility(View.GONE);
                }
                noItemText.setText("Something went wrong. Please try later");
                noItemText.setVisibility(View.VISIBLE);

            } else {
                switch (requestType) {
                    case GK_UPDATES:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            updates.clear();
                            // A success of 0 means the requested day has no updates. The next
                            // request starts at once for the day getPreviousDate gives, counted
                            // back from the requested day, and because that call returns before its reply
                            // arrives, the server's message (HTML removed through fromHtml) shows
                            // while it is in flight. Each further empty reply moves one more day
                            // back until a day with data arrives or the earliest day is reached.
                            if (jsonObject.getInt("success") == 0) {
                                // Load and show data for previous date
                                if (CommonUtils.parseDateToMillis(requestedDate) > CommonUtils.parseDateToMillis("2014-10-25")) {
                                    loadUpdatesForDate(getPreviousDate());
                                }
                                // Also show the message for the unavailable date
                                noItemText.setVisibility(View.VISIBLE);
                                noItemText.setText("" + Html.fromHtml(jsonObject.getString("message")));
                                dateHeaderText.setVisibility(View.GONE);
                                updates.clear();
                            } else {
                                // Resetting here makes a fallback from an unreadable date begin
                                // again at yesterday.
                                dayOffset = 0;
                                parentLayout.setVisibility(View.VISIBLE);
                                dateHeaderText.setVisibility(View.VISIBLE);
                                updates.clear();
                                // Expected shape: a top-level gk_updates array of headings, each
                                // with id, title and its own gk_updates array of items with id,
                                // title and date. Two headings with three and one items give six
                                // rows: heading, item, item, item, heading, item. A missing key
                                // throws JSONException, caught below.
                                JSONArray updatesArray = jsonObject.getJSONArray("gk_updates");
                                for (int i = 0; i < updatesArray.length(); i++) {
                                    JSONObject title = updatesArray.getJSONObject(i);
                                    UpdateHeading heading = new UpdateHeading();
                                    heading.setId(title.getString("id"));
                                    heading.setTitle(title.getString("title"));
                                    GkUpdate header = new GkUpdate();
                                    header.setHeading(heading);
                                    updates.add(header);
                                    JSONArray childArray = title.getJSONArray("gk_updates");
                                    for (int j = 0; j < childArray.length(); j++) {
                                        JSONObject child = childArray.getJSONObject(j);
                                        GkUpdate update = new GkUpdate();
                                        update.setHeadingTitle(title.getString("title"));
                                        update.setId(child.getString("id"));
                                        update.setTitle(child.getString("title"));
                                        update.setDate(child.getString("date"));
                                        // The header date is taken from the first item of each
                                        // heading, so the last heading that has items sets the
                                        // final text; if no heading has items the label keeps its
                                        // previous text.
                                        if (j == 0) {
                                            dateHeaderText.setText("Date : " + child.getString("date"));
                                        }
                                        updates.add(update);
                                    }
                                }
                                try {
                                    // A new adapter is built on every successful reply over the
                                    // same updates list, and a new layout manager is set. Any
                                    // exception in this block is only logged, leaving the views as
                                    // they were.
                                    adapter = new GkListAdapter(this, updates, 1);
                                    adapter.setOnGkItemClickListener(this);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    noItemText.setVisibility(View.GONE);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                                    if (recyclerView.getItemDecorationCount() == 0) {
                                        recyclerView.addItemDecoration(new DividerDecoration(
                                                ContextCompat.getDrawable(this, R.drawable.line_horizontal),false,false));
                                    }
                                } catch (Exception e) {
                                    CommonUtils.log(CommonUtils.LogLevel.e, "GK Updates=", e.toString());
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON hides the content, shows the error text and reports
                            // the raw response through reportCrash; the general catch below shows
                            // the same text without reporting.
                            e.printStackTrace();
                            parentLayout.setVisibility(View.GONE);
                            noItemText.setText("Something went wrong. Please try later");
                            noItemText.setVisibility(View.VISIBLE);
                            CommonUtils.reportCrash(this, requestType, response, e);
                        } catch (Exception e) {
                            e.printStackTrace();
                            parentLayout.setVisibility(View.GONE);
                            noItemText.setText("Something went wrong. Please try later");
                            noItemText.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, int type) {
        // Type 1 is a heading row and opens GkUpdatesDatewise with function 2 and the heading id;
        // type 2 is an item row and opens GkDailyPost with the post id, date and title. Position
        // indexes updates directly, so the adapter must show that list in the same order.
        if (type == 1) {
            updates.get(position).getHeading().getId();
            Intent intent = new Intent(this, GkUpdatesDatewise.class);
            intent.putExtra("function", 2);
            intent.putExtra("headid", updates.get(position).getHeading().getId());
            startActivity(intent);
        } else if (type == 2) {
            Intent intent = new Intent(this, GkDailyPost.class);
            intent.putExtra("postId", updates.get(position).getId());
            intent.putExtra("date", updates.get(position).getDate());
            intent.putExtra("title", updates.get(position).getTitle());
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity is finished after the default back handling, then the slide animation is
        // applied to that exit.
        super.onBackPressed();
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        switch (view.getId()) {
            // Both the date label and the header text open the picker.
            case R.id.current_date:
            case R.id.date_txt:
                showDatePicker();
                break;
            case R.id.next_date:
                // Steps from selectedDate through the shared calendar. If parsing fails, for
                // example while selectedDate is still null, the error is swallowed and the step
                // applies to whatever calendar holds. Calendar.add handles month and year
                // rollover, so the last day of a month becomes the first of the next.
                String currentdate = selectedDate;
                df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                try {
                    calendar.setTime(df.parse(currentdate));
                } catch (Exception e) {
                }
                calendar.add(Calendar.DATE, 1);
                currentdate = df.format(calendar.getTime());
                selectedDate = currentdate;
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(currentdate);
                    DateFormat display = new SimpleDateFormat("MMM dd, yyyy");
                    String str = display.format(date);
                    currentDateText.setText(str);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // loadUpdatesForDate formats the label again and refreshes the arrow states for
                // the new day.
                loadUpdatesForDate(currentdate);
                break;
            // Tapping the no-network image refetches today only when nothing is loaded, since
            // loadTodayUpdates checks the list size.
            case R.id.no_network:
                loadTodayUpdates();
                break;
            // Mirror of the next-date case stepping one day back; here a parse failure prints its
            // stack trace before the step is applied to calendar's current value.
            case R.id.prev_date:
                currentdate = selectedDate;
                df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                try {
                    calendar.setTime(df.parse(currentdate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                calendar.add(Calendar.DATE, -1);
                currentdate = df.format(calendar.getTime());
                selectedDate = currentdate;
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(currentdate);
                    DateFormat display = new SimpleDateFormat("MMM dd, yyyy");
                    String str = display.format(date);
                    currentDateText.setText(str);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                loadUpdatesForDate(currentdate);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gk_updates_list);
        calendar = Calendar.getInstance();
        Toolbar toolbar = (Toolbar) findViewById(R.id.gk_header);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.title_color));
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // Tints the back arrow white with SRC_ATOP before it is set as the up indicator.
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle("GK Updates - Top Stories");

        parentLayout = (LinearLayout) findViewById(R.id.parent);
        dateHeaderText = (TextView) findViewById(R.id.date_txt);
        dateHeaderText.setOnClickListener(this);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        String currentDate = dateFormat.format(new Date());
        dateHeaderText.setText("Date : " + currentDate);
        listContainer = findViewById(R.id.gk_list);
        noNetworkImage = (ImageView) findViewById(R.id.no_network);
        noNetworkImage.setOnClickListener(this);
        nextDateButton = (ImageButton) findViewById(R.id.next_date);
        prevDateButton = (ImageButton) findViewById(R.id.prev_date);
        currentDateText = (TextView) findViewById(R.id.current_date);
        CommonUtils.applyTypeface(this, currentDateText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
        calendar.add(Calendar.DATE, 0);

        examAlertFooter = (RelativeLayout) findViewById(R.id.exam_alert_footer);
        // The footer stays hidden until loadUpdatesForDate first makes it visible.
        examAlertFooter.setVisibility(View.GONE);
        noItemText = (TextView) findViewById(R.id.no_item_text_new);
        listContainer.findViewById(R.id.custom_loading).setVisibility(View.GONE);
        findViewById(R.id.custom_loading).setVisibility(View.GONE);
        recyclerView = (RecyclerView) listContainer.findViewById(R.id.common_list);
        noItemMessageView = (CustomTextviews) listContainer.findViewById(R.id.no_item_text);
        noItemMessageView.setVisibility(View.GONE);
        nextDateButton.setOnClickListener(this);
        prevDateButton.setOnClickListener(this);
        currentDateText.setOnClickListener(this);
        // Runs last because loadUpdatesForDate touches the arrow buttons, labels and layouts found
        // above.
        loadTodayUpdates(); // Load today's updates initially
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gk, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // onBackPressed already finishes the activity and applies the slide animation before
            // this line runs.
            case android.R.id.home:
                GkUpdates.this.onBackPressed();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.action_home:
                // NEW_TASK with CLEAR_TOP brings B2bDashboard forward and clears the activities
                // above it.
                Intent intent = new Intent(this, B2bDashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches only while nothing is loaded, so it serves the first load and the offline retry; it
     * uses the device's current date in yyyy-MM-dd form.
     */
    public void loadTodayUpdates() {
        if (updates.size() == 0) {
            loadedOnce = true;
            String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            loadUpdatesForDate(todayDate);
        }
    }
}
