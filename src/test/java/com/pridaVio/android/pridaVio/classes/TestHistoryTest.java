/*
 * Covers Test History opened from home after login. It checks the first page of rows, paging on
 * scroll, the filter dialog with category, sub category, type and dates, date validation, and what
 * the Analysis and Scorecard rows open. Assertions read the requests the stub server recorded:
 * last finds the newest request for an action and count tallies them, so a test can tell whether a
 * refused filter sent anything. pickDate sets dates through the activity's datePicker field.
 * settle is called after scrolling and spinner changes before their results are read.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.analytics.GeneralAnalysis;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Host;
import stubserver.StubServer;

/** Test history from home: pages, the filter and its date check, a row's analysis. */
@RunWith(RobolectricTestRunner.class)
public class TestHistoryTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start(new File("stubs/server/data"));
        host.launch();
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
        host.click("Test History");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Walks the recorded requests from the newest back and returns the first match, or null when
     * the action was never sent.
     */
    private StubServer.Req last(String action) {
        List<StubServer.Req> all = host.server.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (action.equals(all.get(i).action)) {
                return all.get(i);
            }
        }
        return null;
    }

    /**
     * Counts every recorded request for the action.
     */
    private int count(String action) {
        int n = 0;
        for (StubServer.Req r : host.server.requests()) {
            n += action.equals(r.action) ? 1 : 0;
        }
        return n;
    }

    private void pickDate(String field, int year, int month, int day) {
        host.click(field);
        ((TestHistory) host.current()).datePicker.updateDate(year, month, day);
        host.click("Submit");
    }

    @Test
    public void rowsComeFromTheServerAndScrollingLoadsThePageAfter() {
        assertTrue(host.screen(), host.screen().contains("Algebra Mock 1"));
        assertTrue(host.screen(), host.screen().contains("Scorecard"));
        RecyclerView list = (RecyclerView) host.find("common_list");
        // The first page holds eight rows.
        assertEquals(8, list.getAdapter().getItemCount());

        // Scrolling far past the end reaches the last row, which must request page 2; its one row
        // brings the adapter to 9.
        list.scrollBy(0, 20000);
        host.settle();

        assertEquals("2", last("test_history").fields.get("current_page"));
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void theFilterSendsCategoryTypeAndDates() {
        host.click("action_filter");
        host.click("remedial");
        ((TestHistory) host.current()).categorySpinner.setSelection(1);
        host.settle();
        ((Spinner) host.find("category2")).setSelection(2);
        host.settle();
        // Month 10 is November since DatePicker months start at 0, giving 2026-11-01 and
        // 2026-11-30.
        pickDate("from_date", 2026, 10, 1);
        pickDate("to_date", 2026, 10, 30);
        host.click("apply");

        StubServer.Req sent = last("test_history");
        assertEquals("2", sent.fields.get("test_type"));
        assertEquals("11", sent.fields.get("category_id"));
        assertEquals("112", sent.fields.get("sub_cat_id"));
        assertEquals("2026-11-01", sent.fields.get("from_date"));
        assertEquals("2026-11-30", sent.fields.get("to_date"));
        // Applying a filter restarts at page 1, and the dialog must be closed afterwards.
        assertEquals("1", sent.fields.get("current_page"));
        assertFalse(host.dialog() != null && host.dialog().isShowing());
    }

    @Test
    public void aCancelledFilterIsNotSentWithTheNextPage() {
        host.click("action_filter");
        host.click("remedial");
        // Cancelling after choosing remedial must drop that choice: the next page goes out with
        // test_type 0 and current_page 2.
        host.click("cancel");
        RecyclerView list = (RecyclerView) host.find("common_list");
        list.scrollBy(0, 20000);
        host.settle();

        StubServer.Req sent = last("test_history");
        assertEquals("2", sent.fields.get("current_page"));
        assertEquals("0", sent.fields.get("test_type"));
    }

    @Test
    public void aStartDateWithoutAnEndDateOrAfterItIsRefused() {
        host.click("action_filter");
        pickDate("from_date", 2026, 10, 20);
        host.click("apply");
        assertEquals("Please select End date", ShadowToast.getTextOfLatestToast());

        // An end of 5 November before a start of 20 November is refused with its own toast.
        pickDate("to_date", 2026, 10, 5);
        host.click("apply");
        assertEquals("Can't select End date less than Start date.", ShadowToast.getTextOfLatestToast());
        // Neither refusal sent anything, so the only test_history request is the load made when
        // the screen opened.
        assertEquals(1, count("test_history"));
    }

    @Test
    public void aRowOpensItsAnalysis() {
        host.click("Analysis");
        assertEquals(GeneralAnalysis.class, host.current().getClass());
        Intent opened = host.current().getIntent();
        // The Analysis row must pass its test id, taken id and main category id, and ask for the
        // sectional analysis.
        assertEquals("T501", opened.getStringExtra("test_id"));
        assertEquals("9001", opened.getStringExtra("ttakenId"));
        assertEquals("11", opened.getStringExtra("main_cat_id"));
        assertTrue(opened.getBooleanExtra("show_sectional_analysis", false));
    }

    @Test
    public void aChallengeRowOpensItsScorecardPage() {
        host.click("Scorecard");
        assertEquals(TestPlatformWebView.class, host.current().getClass());
        Intent opened = host.current().getIntent();
        // The Scorecard row opens the web view with a link built on the server base, the row's
        // title as header, and is_header 1.
        assertEquals(host.server.base() + "/files/scorecard.html", opened.getStringExtra("link"));
        assertEquals("Speed Challenge", opened.getStringExtra("header_text"));
        assertEquals(1, opened.getIntExtra("is_header", 0));
    }
}
