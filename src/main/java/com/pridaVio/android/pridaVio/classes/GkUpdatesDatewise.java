/*
 * Shows daily GK update stories either for one calendar day or for one heading, fetched from the
 * same gk-updates.php endpoint with an action of dateWise or headingWise. onCreate reads the
 * launch mode from the intent and calls loadDate or loadHeading. Both send a Volley request whose
 * reply arrives in onResponse, which flattens the JSON into the shared items list. Previous and
 * next buttons and a date picker move currentDate by a day or to a chosen day and call loadDate
 * again. A row click opens GkDailyPost with that row's data.
 */
package com.pridaVio.android.pridaVio.classes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.VolleyRequestTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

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
 * The activity is its own listener for network replies, button clicks and list row clicks, so all
 * callbacks share the fields below.
 */
public class GkUpdatesDatewise extends AppCompatActivity implements ResponseListener, View.OnClickListener, GkListAdapter.OnGkItemClickListener {

    GkListAdapter adapter;
    RecyclerView recyclerView;
    /**
     * This is a flat list in display order, with each heading entry followed by its child stories.
     * The adapter and onItemClick both index it by the same position. The offline branches also
     * check whether it is empty to choose between a snackbar and the full no-network image.
     */
    List<GkUpdate> items = new ArrayList<>();
    VolleyRequestTask requestTask;
    AlertDialog dialog;
    TextView noItemText, currentDateText;
    RelativeLayout examAlertFooter;
    LinearLayout parentLayout;
    ImageButton nextButton, prevButton;
    View gkListView;
    /**
     * currentDate is the day the arrows step from. initialDate is set only in date mode and headId
     * only in heading mode, which is how the no-network retry knows which request to repeat.
     */
    String currentDate, initialDate = "", headId = "", selectedDate;
    /**
     * This calendar is reused for every arrow press. It is reset from currentDate each time, so
     * what it held before does not carry over.
     */
    Calendar calendar;
    DatePicker datePicker;
    ImageView noNetworkImage;
    /**
     * This is the launch mode from the intent extras. In onCreate, 1 selects date mode and 2
     * selects heading mode; any other value loads nothing.
     */
    int function;
    CustomTextviews noItemTextView;


    /**
     * loads the stories for a day string. The string is parsed leniently by yyyy-MM-dd patterns,
     * so unpadded input such as a month of 3 or a day of 5 is accepted. Before the request is
     * sent, the arrow states and the header label are refreshed so they match the day being
     * loaded.
     */
    private void loadDate(String initialDate) {

        Map<String, String> params = new HashMap<>();
        examAlertFooter.setVisibility(View.VISIBLE);
        params.put("action", "dateWise");
        selectedDate = initialDate;
        String domain = CommonUtils.getDomain2(GkUpdatesDatewise.this) + "/app/utils/gk-updates.php";

        params.put("date", initialDate);

        // Days are compared as milliseconds rather than as strings, so padded and unpadded forms
        // of the same day still match. Back is disabled at the fixed earliest day and forward is
        // disabled at today, which keeps the arrows from stepping outside the range the date
        // picker allows.
        if (CommonUtils.parseDateToMillis(initialDate) == CommonUtils.parseDateToMillis("2014-10-25")) {
            prevButton.setEnabled(false);
            nextButton.setEnabled(true);
            prevButton.setImageResource(R.drawable.gk_left_disabled);
            nextButton.setImageResource(R.drawable.gk_right);
        } else if (CommonUtils.parseDateToMillis(initialDate) == CommonUtils.parseDateToMillis(CommonUtils.getCurrentDate())) {
            nextButton.setEnabled(false);
            prevButton.setEnabled(true);
            nextButton.setImageResource(R.drawable.gk_right_disabled);
            prevButton.setImageResource(R.drawable.gk_left);

        } else {
            nextButton.setEnabled(true);
            prevButton.setEnabled(true);
            nextButton.setImageResource(R.drawable.gk_right);
            prevButton.setImageResource(R.drawable.gk_left);
        }

        // If the string does not parse, the label keeps its old text, but the request below is
        // still sent.
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(initialDate);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
            String showdate = sdf.format(date);

            currentDateText.setText(showdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The list is hidden while the request runs and shown again in onResponse.
        if (NetworkHelper.getInstance(GkUpdatesDatewise.this).isNetworkAvailable()) {
            requestTask = new VolleyRequestTask(GkUpdatesDatewise.this, params, 1, domain, CommonUtils.ApiRequestType.GK_UPDATES, GkUpdatesDatewise.this);

            CommonUtils.showLoadingNoTask(GkUpdatesDatewise.this, "Loading...", false);

            parentLayout.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.GONE);

            requestTask.execute();

        } else {
            // If there is no connection and earlier results are still listed, they stay on screen
            // with a snackbar. If nothing is listed, the whole list gives way to the tappable
            // no-network image.
            if (items.size() > 0) {
                CommonUtils.showNoInternetSnackbar(parentLayout);
            } else {
                parentLayout.setVisibility(View.GONE);
                noNetworkImage.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * handles every reply for this screen. Only GK_UPDATES is parsed, and any other request type
     * returns straight away. The loading indicator is hidden first on every path so it never stays
     * up.
     */
    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestType, boolean isSuccess) {
        CommonUtils.hideLoading();
        parentLayout.setVisibility(View.VISIBLE);

        // An empty body keeps the parent visible but hides the list, so no stale rows show.
        if (response.toString().isEmpty()) {
            parentLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            switch (requestType) {
                case GK_UPDATES:

                    try {

                        JSONObject rootobject = new JSONObject(response);
                        // The list is cleared before the success check. On a failure reply it is
                        // therefore left empty, which later makes an offline retry show the full
                        // no-network image instead of a snackbar.
                        items.clear();
                        if (rootobject.getInt("success") != 0) {
                            items.clear();
                            JSONArray gkreports = rootobject.getJSONArray("gk_updates");

                            for (int i = 0; i < gkreports.length(); i++) {
                                JSONObject reportobject = gkreports.getJSONObject(i);
                                // Each top-level object becomes a heading entry holding only an
                                // UpdateHeading with its id and title. Its story fields are not
                                // filled.
                                UpdateHeading heading = new UpdateHeading();
                                heading.setId(reportobject.getString("id"));
                                heading.setTitle(reportobject.getString("title"));

                                GkUpdate update = new GkUpdate();
                                update.setHeading(heading);
                                items.add(update);

                                // The nested array reuses the gk_updates key. Each child becomes
                                // its own entry, placed right after its heading, and carries that
                                // heading's title. For example, two headings with three and one
                                // children give six entries in the order H, c, c, c, H, c.
                                JSONArray subChidren = reportobject.getJSONArray("gk_updates");

                                for (int j = 0; j < subChidren.length(); j++) {

                                    JSONObject childrenobject = subChidren.getJSONObject(j);
                                    GkUpdate subupdate = new GkUpdate();
                                    subupdate.setHeadingTitle(reportobject.getString("title"));
                                    subupdate.setId(childrenobject.getString("id"));
                                    subupdate.setTitle(childrenobject.getString("title"));
                                    subupdate.setDate(childrenobject.getString("date"));
                                    items.add(subupdate);
                                }


                            }
                            // A new adapter is built for every successful reply, so rows always
                            // match the current items list. The click listener is set again on
                            // each new adapter.
                            try {
                                adapter = new GkListAdapter(GkUpdatesDatewise.this, items, 2);
                                adapter.setOnGkItemClickListener(GkUpdatesDatewise.this);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                noItemText.setVisibility(View.GONE);
                                recyclerView.setLayoutManager(new LinearLayoutManager(GkUpdatesDatewise.this));
                                if (recyclerView.getItemDecorationCount() == 0) {
                                    recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(GkUpdatesDatewise.this, R.drawable.line_horizontal), false, false));
                                }
                            } catch (Exception e) {
                                CommonUtils.log(CommonUtils.LogLevel.e, "GK Date wise=", e.toString());
                            }
                            // Returning here skips the error text updates that follow the switch.
                            return;


                        } else {
                            // The server message may contain HTML. Html.fromHtml turns it into
                            // styled text, and string concatenation then keeps only its plain
                            // characters for the dialog.
                            CommonUtils.showSimpleDialog(GkUpdatesDatewise.this, "Information", "" + Html.fromHtml(rootobject.getString("message")));

                            items.clear();
                            if (adapter != null) adapter.notifyDataSetChanged();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        items.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        parentLayout.setVisibility(View.GONE);
                        noItemText.setVisibility(View.VISIBLE);
                        noItemText.setText("Something went wrong. Please try later");
                        CommonUtils.reportCrash(this, CommonUtils.ApiRequestType.GK_UPDATES, response, e);
                        return;

                    } catch (Exception e) {
                        e.printStackTrace();
                        items.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        parentLayout.setVisibility(View.GONE);
                        noItemText.setVisibility(View.VISIBLE);
                        noItemText.setText("Something went wrong. Please try later");
                    }


                    break;

                default:
                    return;
            }
            noItemText.setVisibility(View.VISIBLE);
            noItemText.setText("Something went wrong. Please try later");
            return;
        }
        noItemText.setVisibility(View.VISIBLE);
        noItemText.setText("Something went wrong. Please try later");


    }

    /**
     * opens the detail screen for the tapped row. It passes that entry's id, date and title, read
     * from items by the position the adapter reports, so items and the adapter must hold the same
     * list.
     */
    @Override
    public void onItemClick(View view, int position, int action) {
        Intent intent = new Intent(GkUpdatesDatewise.this, GkDailyPost.class);
        intent.putExtra("postId", items.get(position).getId());
        intent.putExtra("date", items.get(position).getDate());
        intent.putExtra("title", items.get(position).getTitle());
        startActivity(intent);
    }

    /**
     * After the normal back handling, the slide animation runs so the screen leaves to the right.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * routes clicks from the two arrows, the no-network image and the date label. These views all
     * register this activity in onCreate.
     */
    @Override
    public void onClick(View v) {

        String date = null;
        switch (v.getId()) {

            case R.id.next_date:
                date = currentDate;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    // If currentDate does not parse, the calendar keeps its previous time and the
                    // step is taken from there.
                    calendar.setTime(format.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Calendar.add rolls over month and year boundaries, so the last day of a month
                // steps into the first day of the next. The result is written back zero-padded.
                calendar.add(Calendar.DATE, 1);
                date = format.format(calendar.getTime());

                // currentDate is updated before loading, so the next arrow press steps from the
                // newly shown day.
                currentDate = date;

                try {
                    Date date1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
                    SimpleDateFormat simpledateformat = new SimpleDateFormat("MMM dd, yyyy");
                    String showdate = simpledateformat.format(date1);

                    currentDateText.setText(showdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // loadDate sets the label and arrow states again, so the label set above is only
                // shown for the short time before the request starts.
                loadDate(date);

                break;

            case R.id.prev_date:

                date = currentDate;
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {

                    calendar.setTime(format1.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // This mirrors the next-day branch with a one-day step backwards.
                calendar.add(Calendar.DATE, -1);
                date = format1.format(calendar.getTime());
                currentDate = date;

                try {
                    Date date1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
                    SimpleDateFormat simpledateformat = new SimpleDateFormat("MMM dd, yyyy");
                    String showdate = simpledateformat.format(date1);

                    currentDateText.setText(showdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                loadDate(date);
                break;

            // The retry repeats the request the screen was opened with. In date mode it reloads
            // initialDate, not the day currently shown. In heading mode it reloads headId.
            case R.id.no_network:
                if (initialDate.length() > 0) {
                    loadDate(initialDate);
                } else {
                    if (headId.length() > 0) {

                        loadHeading(headId);
                    }
                }
                break;

            // Tapping the date label opens the picker dialog.
            case R.id.current_date:
                showDatePicker();
                break;

        }

    }

    /**
     * sets up the toolbar, finds the views and wires the listeners, then starts the first load for
     * the launch mode. The launching intent must carry an extras bundle, because getExtras()
     * returns null when there are no extras and the call below would then throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gk_sorted);


        // The calendar starts at the current time, which makes today the default currentDate when
        // the intent gives no date.
        calendar = Calendar.getInstance();
        Toolbar toolbar = (Toolbar) findViewById(R.id.gk_header);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("GK Updates - Top Stories");
        toolbar.setTitleTextColor(ContextCompat.getColor(GkUpdatesDatewise.this, R.color.title_color));


        // The back arrow drawable is tinted white with SRC_ATOP before it is set as the up
        // indicator.
        final Drawable back_arrow = ContextCompat.getDrawable(GkUpdatesDatewise.this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        back_arrow.setColorFilter(ContextCompat.getColor(GkUpdatesDatewise.this, R.color.white), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(back_arrow);

        gkListView = findViewById(R.id.gk_list);

        // The loader inside the list view is hidden, and then the first loader found from the
        // activity root is hidden too. Both are hidden because loading here is shown by
        // CommonUtils instead.
        View customLoader = gkListView.findViewById(R.id.custom_loading);
        customLoader.setVisibility(View.GONE);

        customLoader = findViewById(R.id.custom_loading);
        customLoader.setVisibility(View.GONE);

        nextButton = (ImageButton) findViewById(R.id.next_date);
        prevButton = (ImageButton) findViewById(R.id.prev_date);

        currentDateText = (TextView) findViewById(R.id.current_date);

        parentLayout = (LinearLayout) findViewById(R.id.parent);

        noNetworkImage = (ImageView) findViewById(R.id.no_network);
        noNetworkImage.setOnClickListener(this);

        // Calendar months are zero-based
        currentDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);

        noItemText = (TextView) findViewById(R.id.no_item_text_new);
        recyclerView = (RecyclerView) gkListView.findViewById(R.id.common_list);
        noItemTextView = (CustomTextviews) gkListView.findViewById(R.id.no_item_text);
        noItemTextView.setVisibility(View.GONE);

        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);

        currentDateText.setOnClickListener(this);

        CommonUtils.applyTypeface(GkUpdatesDatewise.this, currentDateText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);

        examAlertFooter = (RelativeLayout) findViewById(R.id.exam_alert_footer);

        // getInt returns 0 when the key is missing, and 0 matches neither branch below.
        function = getIntent().getExtras().getInt("function");

        if (function == 1) {

            initialDate = getIntent().getExtras().getString("date");

            currentDate = initialDate;

            // The date must have the form year-month-day with numeric parts. The month is reduced
            // by one because Calendar months are zero-based, so a month of 3 becomes index 2.
            String[] arrays = initialDate.split("-");

            calendar.set(Calendar.YEAR, Integer.parseInt(arrays[0]));
            calendar.set(Calendar.MONTH, Integer.parseInt(arrays[1]) - 1);
            calendar.set(Calendar.DATE, Integer.parseInt(arrays[2]));
            loadDate(initialDate);
        } else if (function == 2) {
            headId = getIntent().getExtras().getString("headid");
            loadHeading(headId);
            examAlertFooter.setVisibility(View.GONE);


        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.menuwithhome, menu);

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * handles the toolbar menu. Home goes to the dashboard, and the up arrow behaves like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_home:
                Intent startHome = new Intent(GkUpdatesDatewise.this, B2bDashboard.class);
                // CLEAR_TOP finishes the activities above an existing dashboard instance, so
                // pressing back there does not return to this screen.
                startHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startHome);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;


            // Up runs the same back path, animation included.
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();


    }


    /**
     * requests all stories under one heading id. Offline handling mirrors loadDate, except that it
     * also hides noItemText when nothing is listed. Its reply is parsed by the same onResponse
     * path as date mode.
     */
    public void loadHeading(String headId) {

        if (NetworkHelper.getInstance(GkUpdatesDatewise.this).isNetworkAvailable()) {

            Map<String, String> params = new HashMap<>();
            params.put("action", "headingWise");
            params.put("headId", headId);

            CommonUtils.showLoadingNoTask(GkUpdatesDatewise.this, "Loading...", false);

            parentLayout.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.GONE);
            // The reply is tagged GK_UPDATES, just like the date-wise request, so onResponse
            // treats both replies in the same way.
            requestTask = new VolleyRequestTask(GkUpdatesDatewise.this, params, 0, CommonUtils.getDomain2(GkUpdatesDatewise.this) + "/app/utils/gk-updates.php", CommonUtils.ApiRequestType.GK_UPDATES, GkUpdatesDatewise.this);
            requestTask.execute();

        } else {
            if (items.size() > 0) {
                CommonUtils.showNoInternetSnackbar(parentLayout);
            } else {
                parentLayout.setVisibility(View.GONE);

                noNetworkImage.setVisibility(View.VISIBLE);
                noItemText.setVisibility(View.GONE);
            }

        }

    }


    /**
     * shows a date picker dialog. On submit the chosen day is loaded and becomes currentDate, so
     * later arrow presses step from that day.
     */
    @SuppressLint("NewApi")
    public void showDatePicker() {

        datePicker = new DatePicker(GkUpdatesDatewise.this);

        dialog = new AlertDialog.Builder(GkUpdatesDatewise.this).create();

        dialog.setTitle("Select Date");
        dialog.setView(datePicker);


        // The range limits are set only on SDK 11 and above. Below that, the check in the submit
        // handler is the only guard against later days.
        if (CommonUtils.getSdkVersion() >= 11) {
            datePicker.setCalendarViewShown(false);

            // The picker's lower bound is the same fixed earliest day that loadDate uses to
            // disable the back arrow.
            datePicker.setMinDate(CommonUtils.parseDateToMillis("2014-10-25"));
            datePicker.setMaxDate(CommonUtils.getCurrentDateMillis());

        }

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // DatePicker months are zero-based, so one is added. The parts are joined
                // unpadded, which loadDate's lenient parsing accepts.
                String fullDate = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                dialog.dismiss();

                // A day after today is not loaded. The user sees a dialog instead, and currentDate
                // stays unchanged.
                if (CommonUtils.parseDateToMillis(fullDate) > CommonUtils.getCurrentDateMillis()) {
                    CommonUtils.showSimpleDialog(GkUpdatesDatewise.this, "", "Please select a date less than or equal to " + new SimpleDateFormat("MMM dd, yyyy").format(new Date(CommonUtils.getCurrentDateMillis())));
                } else {
                    loadDate(fullDate);

                    // loadDate does not read currentDate, so updating it after the call still
                    // leaves the arrows stepping from the chosen day.
                    currentDate = fullDate;
                }

                return;
            }
        });

        dialog.show();


    }
}
