/*
 * Opens Attendance after login and checks the year's month list and the day calendar a month
 * opens. The month list asks view_attendance for the current year first. decrease and increase
 * change the year sent, which lastYearSent reads from the newest such request. absentDays builds
 * every calendar cell from the grid's adapter and counts a cell with a background as absent. The
 * test ends by stepping to the current month and checking that today's number is drawn in green.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** Monthly attendance for a year, and a month's day calendar with its absent days. */
@RunWith(RobolectricTestRunner.class)
public class ViewMonthlyAttendanceTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start(new File("stubs/server/data"));
        host.launch();
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
        host.click("Attendance");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Year field of the newest view_attendance request, or null when none was sent.
     */
    private String lastYearSent() {
        List<StubServer.Req> all = host.server.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if ("view_attendance".equals(all.get(i).action)) {
                return all.get(i).fields.get("year");
            }
        }
        return null;
    }

    /** The day numbers of the shown month drawn as absent. */
    private List<String> absentDays() {
        // Each cell is built through the adapter's getView, so rows not laid out on screen are
        // counted as well.
        GridView grid = (GridView) host.find("calendar");
        List<String> days = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView day = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(com.pridaVio.android.pridaVio.R.id.calendar_day_gridcell);
            if (day.getBackground() != null) {
                days.add(day.getText().toString());
            }
        }
        return days;
    }

    @Test
    public void aYearsMonthsShowAndAMonthOpensItsCalendarWithTheAbsentDays() {
        // The expected year comes from the device clock, so the checks hold in any year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(ViewMonthlyAttendance.class, host.current().getClass());
        assertEquals("" + year, lastYearSent());
        assertTrue(host.screen(), host.screen().contains("February") && host.screen().contains("85%"));
        host.click("decrease");
        assertEquals("" + (year - 1), lastYearSent());
        // increase returns to the current year before March is opened, so the calendar shows March
        // of that year.
        host.click("increase");
        host.click("March");
        assertEquals(ViewAttendance.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("March " + year));
        List<String> absent = absentDays();
        // March must show exactly two absent days, 5 and 17.
        assertTrue(absent.toString(), absent.contains("5") && absent.contains("17") && absent.size() == 2);
        host.click("nextMonth");
        assertTrue(host.screen(), host.screen().contains("April " + year));
        // April has no absent days, so no cell may carry a background.
        assertEquals(new ArrayList<String>(), absentDays());

        // on to this month: today's cell is marked
        Calendar now = Calendar.getInstance();
        // Month title in English in the same MMMM yyyy form as the calendar heading.
        String month = new java.text.SimpleDateFormat("MMMM yyyy", java.util.Locale.ENGLISH).format(now.getTime());
        for (int i = 0; i < 12 && !host.screen().contains(month); i++) {
            // Starting from April, steps forward when the current month is April or later and back
            // otherwise, at most 12 times.
            host.click(now.get(Calendar.MONTH) >= Calendar.APRIL ? "nextMonth" : "prevMonth");
        }
        GridView grid = (GridView) host.find("calendar");
        TextView today = null;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) { // every cell, laid out or not (the last rows may be off screen)
            TextView day = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(com.pridaVio.android.pridaVio.R.id.calendar_day_gridcell);
            // A cell's tag has the form day-Month-Year, built here from today's day and the month
            // title with its space turned into a dash.
            if ((now.get(Calendar.DAY_OF_MONTH) + "-" + month.replace(' ', '-')).equals(day.getTag())) today = day;
        }
        // Today's number must be drawn in the app's green colour.
        assertEquals(host.current().getColor(com.pridaVio.android.pridaVio.R.color.green), today.getCurrentTextColor());
    }
}
