/*
 * Shows one month of a student's attendance as a day grid, marking the days the server reports as
 * absent. onCreate reads the starting month and year from the launching intent, and the arrow taps
 * change them. Each change calls loadAbsentDates, which posts a form request. The reply comes back
 * through onResponse, which collects absent dates into absentDates and calls showMonth. showMonth
 * builds a new CalendarAdapter, whose buildCells turns the month into "day-COLOR-MonthName-year"
 * strings and whose getView paints each cell.
 */
package com.pridaVio.android.pridaVio.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAttendance extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    private TextView prevButton, backButton, headerText;
    private TextView monthLabel;
    private TextView nextButton;
    /**
     * Used only by showMonth to build the month label; it is set to the first day of the shown
     * month.
     */
    private Calendar calendar;

    @SuppressLint("NewApi")
    private final DateFormat dateFormat = new DateFormat();
    private CalendarAdapter calendarAdapter;
    private GridView calendarGrid;
    @SuppressLint("NewApi")
    private int month;
    @SuppressLint("NewApi")
    private int year;
    @SuppressLint("NewApi")
    private int selectedMonth;
    /**
     * Two-digit form of month, for example "03" for March; it is sent to the server and parsed
     * back to an int when the grid is drawn.
     */
    String monthText;
    SubmitFormTask attendanceTask;
    Toolbar toolbar;
    int requestedMonth;
    RelativeLayout parentLayout;

    /**
     * Each entry is split on "-", with the month name at index 1 and the day of month at index 2;
     * getView matches cells against these parts.
     */
    ArrayList<String> absentDates = new ArrayList<>();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Locks the screen to portrait whenever the configuration changes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onCreate(Bundle paramBundle){
        super.onCreate(paramBundle);
        setContentView(R.layout.view_attendance);

        parentLayout = findViewById(R.id.parent);

        Bundle extra = getIntent().getExtras();

        // The launching intent must carry int extras "month" (1 to 12) and "year"; without extras,
        // getExtras() returns null and this call throws.
        requestedMonth = extra.getInt("month");


        toolbar = findViewById(R.id.view_attendance_header);
        setSupportActionBar(toolbar);

        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.header, null);
        //adding your custom view to support library actionbar layout using this method.
        getSupportActionBar()
                .setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar()
                .setHomeButtonEnabled(false);
        getSupportActionBar()
                .setDisplayShowCustomEnabled(true);
        getSupportActionBar()
                .setCustomView(viewGroup);

        headerText = viewGroup.findViewById(R.id.name);
        headerText.setText("Attendance");

        headerText.setVisibility(View.VISIBLE);

        this.calendar = Calendar.getInstance(Locale.getDefault());

        month = requestedMonth;
        selectedMonth = month;
        // For example, month 3 gives "03" and month 11 gives "11".
        monthText = month < 10 ? String.format("%02d", month) : "" + month;

        year = getIntent().getExtras().getInt("year");

        prevButton = findViewById(R.id.prevMonth);
        prevButton.setOnClickListener(this);
        monthLabel = findViewById(R.id.currentMonth);
        nextButton = findViewById(R.id.nextMonth);
        nextButton.setOnClickListener(this);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        calendarGrid = findViewById(R.id.calendar);

        // No grid is drawn here; the calendar appears only after the reply reaches onResponse.
        loadAbsentDates(monthText, year);

        CommonUtils.applyTypeface(this, prevButton, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT_LOGIN, Typeface.NORMAL);

        CommonUtils.applyTypeface(this, nextButton, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT_LOGIN, Typeface.NORMAL);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view == prevButton) {
            // Going back from January wraps to December of the previous year.
            if (month <= 1) {
                month = 12;
                year--;
            } else {
                month--;
            }
            selectedMonth = month;
            monthText = month < 10 ? String.format("%02d", month) : "" + month;
            loadAbsentDates(monthText, year);
        }
        if (view == nextButton) {
            // Going forward from December (month 12) wraps to January of the next year.
            if (month > 11) {
                month = 1;
                year++;
            } else {
                month++;
            }

            selectedMonth = month;
            monthText = month < 10 ? String.format("%02d", month) : "" + month;
            loadAbsentDates(monthText, year);
        }

        if(view == backButton) {
            finish();
            Intent classroomCalendar = new Intent(ViewAttendance.this, ClassroomDashboard.class);
            classroomCalendar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(classroomCalendar);
        }
    }

    /**
     * Replaces the adapter on every call, so the grid always shows the cells built for the given
     * month and year together with the current absent list.
     */
    private void showMonth(int month, int year, ArrayList<String> absentDates) {
        calendarAdapter = new CalendarAdapter(getApplicationContext(), R.id.calendar_day_gridcell, month, year, absentDates);

        // Calendar months are zero-based, hence month - 1.
        calendar.set(year, month - 1, 1);
        monthLabel.setText(android.text.format.DateFormat.format("MMMM yyyy", calendar.getTime()));
        calendarAdapter.notifyDataSetChanged();
        calendarGrid.setAdapter(calendarAdapter);
    }

    /**
     * Holds the month as a flat list of strings, seven per row starting on Sunday, and decodes
     * each string back into a day cell when the grid asks for a view.
     */
    public class CalendarAdapter extends BaseAdapter implements View.OnClickListener {

        private final Context context;

        private final String[] dayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        private final String[] monthNames = {"January", "February", "March", "April", "May", "June", "July",
                "August", "September", "October", "November", "December"};
        private final int[] daysPerMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30,
                31, 30, 31};
        /**
         * Format "day-COLOR-MonthName-year", for example "14-WHITE-March-2021"; COLOR is GREY for
         * neighbouring-month days, WHITE or BLUE for days of the shown month.
         */
        private final List<String> cells;

        private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");

        private final HashMap<String, Integer> absentMap;
        private int monthDays;
        private int weekday;
        private int todayDay;
        ArrayList<String> absentDates;
        String absentDay2, absentMonth;

        public CalendarAdapter(Context context, int textViewResourceId, int month, int year, ArrayList<String> absentDates1) {
            this.context = context;
            this.cells = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            absentDates = absentDates1;
            // Today's day of month comes from the device clock, not from the displayed month.
            setToday(calendar.get(Calendar.DAY_OF_MONTH));
            setWeekday(calendar.get(Calendar.DAY_OF_WEEK));
            buildCells(month, year);
            this.absentMap = createAbsentMap(year, month);

        }

        private HashMap<String, Integer> createAbsentMap(int year, int month) {
            HashMap<String, Integer> map = new HashMap<>();
            return map;
        }

        private String monthName(int month) {
            return monthNames[month];
        }

        private int daysInMonth(int month) {
            return daysPerMonth[month];
        }

        private void buildCells(int month, int year) {
            // monthNames and daysPerMonth are indexed 0 to 11, as is GregorianCalendar.
            month = month - 1; // zero-based from here on
            monthName(month);
            int prevMonth;
            int prevMonthDays;
            int nextMonth;
            int prevYear;
            int nextYear;
            this.monthDays = daysInMonth(month);
            GregorianCalendar cal = new GregorianCalendar(year, month, 1);
            // Picks the neighbouring months so the grey filler cells get the right names and
            // years; December and January cross a year boundary.
            if (month == 11) {
                prevMonth = month - 1;
                prevMonthDays = daysInMonth(prevMonth);
                prevYear = year + 0;
                nextMonth = 0;
                nextYear = year + 1;
            } else if (month == 0) {
                prevMonth = 11;
                prevYear = year - 1;
                nextYear = year + 0;
                prevMonthDays = daysInMonth(prevMonth);
                nextMonth = 1;
            } else {
                prevMonth = month - 1;
                prevYear = year + 0;
                nextYear = year + 0;
                prevMonthDays = daysInMonth(prevMonth);
                nextMonth = month + 1;
            }
            // DAY_OF_WEEK runs from Sunday = 1, so firstDay counts the blank columns before day 1;
            // a month starting on Wednesday gives 3.
            int firstDay = cal.get(Calendar.DAY_OF_WEEK) - 1;

            // February gets its leap day, whether shown itself or as the month before March
            if (cal.isLeapYear(cal.get(Calendar.YEAR)))
                if (month == 1)
                    ++monthDays;
                else if (month == 2)
                    ++prevMonthDays;

            // Fills those columns with the last days of the previous month; with firstDay 3 and a
            // 30-day previous month the cells read 28, 29, 30.
            for (int i = 0; i < firstDay; i++) {
                cells.add("" + (prevMonthDays - firstDay + 1 + i) + "-GREY-" + monthName(prevMonth) + "-" + prevYear);
            }

            // One cell per day of the shown month, with day numbers starting at 1.
            for (int i = 1; i <= monthDays; i++) {
                if (i == getToday() && month == Calendar.getInstance().get(Calendar.MONTH) && year == Calendar.getInstance().get(Calendar.YEAR))
                    cells.add("" + i + "-BLUE-" + monthName(month) + "-" + year);
                else
                    cells.add("" + i + "-WHITE-" + monthName(month) + "-" + year);
            }

            for (int i = 0; i < cells.size() % 7; i++) {
                cells.add("" + (i + 1) + "-GREY-" + monthName(nextMonth) + "-" + nextYear);
            }
        }

        private void setToday(int today) {
            this.todayDay = today;
        }

        public int getToday() {
            return todayDay;
        }

        @Override
        public String getItem(int position) {
            return cells.get(position);
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView dayView;

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.gridcell, parent, false);
            view.setPadding(5, 5, 5, 5);
            dayView = view.findViewById(R.id.calendar_day_gridcell);

            String date = getItem(position);
            // Index 0 is the day number, 1 the colour tag, 2 the month name and 3 the year.
            String[] day_color = date.split("-");
            String theday = day_color[0];
            String themonth = day_color[2];
            String theyear = day_color[3];
            /* Absent Dates Statefull */
            for (int i = 0; i < absentDates.size(); i++) {
                // Compares this cell with every absent date, so a date can be marked whichever
                // position it holds in the list.
                String dates[] = absentDates.get(i).split("-");
                // Drops leading zeros so the day matches the cell text, for example "05" becomes
                // "5"; Integer.valueOf throws if that part is not numeric.
                if(Integer.valueOf(dates[2]) < 10) {
                    dates[2] = dates[2].replaceFirst("^0*", "");
                }
                // The match uses only the day and the month name, ignoring case; the year is not
                // compared.
                if (theday.equals(dates[2]) && themonth.equalsIgnoreCase(dates[1])) {
                    // Kept so the later WHITE branch can tell that this day is absent and leave
                    // its text white on the absent background.
                    absentDay2 = dates[2];
                    absentMonth = dates[1];

                    dayView.setTextColor(Color.WHITE);
                    dayView.setBackgroundResource(R.drawable.absent_days_bg);
                } else {
                    dayView.setTextColor(ContextCompat.getColor(ViewAttendance.this, R.color.white));

                }

            }
            /* Absent Dates Statefull */

            if (day_color[1].equals("GREY")) {
                dayView.setTextColor(ContextCompat.getColor(ViewAttendance.this, R.color.lightgray02));
            }
            if (day_color[1].equals("WHITE")) {
                dayView.setTextColor(ContextCompat.getColor(ViewAttendance.this, R.color.white));
            }
            if (day_color[1].equals("BLUE")) {
                dayView.setTextColor(ContextCompat.getColor(ViewAttendance.this, R.color.green));
            }
            dayView.setText(theday);
            // Tag in the form "day-MonthName-year", for example "14-March-2021".
            dayView.setTag(theday + "-" + themonth + "-" + theyear);

            if (day_color[1].equals("GREY")) {
                dayView.setTextColor(ContextCompat.getColor(ViewAttendance.this, R.color.lightgray02));
            }
            // Absent days keep white text to show against the absent background; other days of the
            // month use color666.
            if (day_color[1].equals("WHITE")) {
                if (theday.equals(absentDay2) && themonth.equalsIgnoreCase(absentMonth)) {
                    dayView.setTextColor(ContextCompat.getColor(ViewAttendance.this, R.color.white));
                } else {
                    dayView.setTextColor(ContextCompat.getColor(ViewAttendance.this, R.color.color666));
                }
            }
            if (day_color[1].equals("BLUE")) {
                dayView.setTextColor(ContextCompat.getColor(ViewAttendance.this, R.color.green));
            }
            return view;
        }

        @Override
        public void onClick(View v) {

        }

        public void setWeekday(int weekday) {
            this.weekday = weekday;
        }
    }

    /**
     * Asks the server for the user's absent dates in one month; month must be the two-digit
     * string, and user_type and user_id come from stored preferences.
     */
    public void loadAbsentDates(String month, int year){
        FormBody.Builder params = new FormBody.Builder();
        params.add("action", "view_absent");
        params.add("user_type", "" + PrefsHelper.getInt(this, "user_type"));
        params.add("user_id", PrefsHelper.getString(this, "user_id"));
        params.add("year", "" + year);
        params.add("month", month);
        // Without a network, only a dialog is shown and the grid keeps its previous month.
        if (NetworkHelper.getInstance(this).isNetworkAvailable()){
            attendanceTask = new SubmitFormTask(this, CommonUtils.getDomain2(this)
                    + "/app/classroom_b2b_services/mob_services_11.php", params, CommonUtils.ApiRequestType.VIEW_ATTENDANCE, this);
            // The loading indicator is tied to the task and is hidden again at the top of
            // onResponse.
            CommonUtils.showLoading(this, attendanceTask, "Loading...", false, false);
            attendanceTask.execute(new String[0]);
        } else {
            CommonUtils.showSimpleDialog(this, getString(R.string.error_connectivity_heading), getString(R.string.error_connectivity_details));
        }
    }

    @Override
    public void onResponse(String TAG, CommonUtils.ApiRequestType apiName, boolean success) {

        CommonUtils.hideLoading();

        switch (apiName){
            case VIEW_ATTENDANCE:
                try{

                    // An empty body shows a snackbar and leaves the grid unchanged.
                    if(TAG.isEmpty()){
                        CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");
                    } else {
                        JSONObject jsonObject = new JSONObject(TAG);
                        // Only the absent dates of the month just loaded are marked.
                        absentDates.clear();

                        // A success value of 0 shows the server message and still draws the month,
                        // with no day marked.
                        if (jsonObject.getInt("success") == 0){
                            CommonUtils.showSimpleDialog(this, "", jsonObject.getString("message"));
                            showMonth(Integer.parseInt(monthText), year, absentDates);
                            return;
                        }

                        // A reply without absent dates shows its message over the unmarked month.
                        {
                            /*
                             * Generate calendar in this way
                             * */
                            JSONArray jsonArray = jsonObject.optJSONArray("Absent_dates");

                            if(jsonArray == null || jsonArray.length() == 0){
                                CommonUtils.showSimpleDialog(this, "", jsonObject.optString("message"));
                                showMonth(Integer.parseInt(monthText), year, absentDates);
                                return;
                            }

                            // Each array item's "date" string is appended to absentDates.
                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                absentDates.add(object.getString("date"));
                            }

                            showMonth(Integer.parseInt(monthText), year, absentDates);

                        }

                    }

                }catch (JSONException e){
                    // Malformed JSON or a missing key is reported through reportCrash with the
                    // request type and the raw body.
                    CommonUtils.reportCrash(this, apiName, TAG, e);
                }catch (Exception exception){
                    exception.printStackTrace();
                }
                break;
        }

    }
}
