/*
 * Tests search from the home screen after login. Each test starts from a search for algebra
 * submitted in @Before, then checks the search_test, comment and test_json requests and the dialog
 * shown after a download. Two static values are reset before each start, because statics stay
 * alive between tests in the same process. Downloads finish on their own time, so waitFor repeats
 * host.settle until the expected text appears or 20 tries have passed.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.SearchTestAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** Searching tests: keyword and sort, a test's comments, downloads from the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTestsTest {
    private Host host;

    @Before
    public void start() {
        // a fresh install: no database left open by an earlier test
        com.pridaVio.android.pridaVio.database.ClassroomDatabase.instance = null;
        SearchTestAdapter.downloadInProgress = false;
        host = Host.start(new File("stubs/server/data"));
        host.launch();
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
        host.click("Search Tests");
        host.type("search_src_text", "algebra");
        host.step("submit search_src_text");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Collects every request whose path ends with the suffix, oldest first, so index 0 is the
     * first such call and the last index the newest.
     */
    private List<StubServer.Req> sent(String pathEnd) {
        List<StubServer.Req> found = new ArrayList<>();
        for (StubServer.Req r : host.server.requests()) {
            if (r.path.endsWith(pathEnd)) {
                found.add(r);
            }
        }
        return found;
    }

    @Test
    public void searchSortReadCommentsAndDownload() {
        StubServer.Req search = sent("/search_test").get(0);
        assertEquals("algebra", search.fields.get("keyword"));
        // The first search is sent sorted by rating, before any sort has been chosen.
        assertEquals("rating", search.fields.get("filter"));
        assertTrue(host.screen().contains("Algebra Test 1"));

        host.click("action_sortby");
        host.click("Latest");
        assertEquals("latest", sent("/search_test").get(1).fields.get("filter"));

        host.click("Comments: 2");
        // Reads the second-newest request, which relies on exactly one request following the
        // comments call.
        assertEquals("501", host.server.requests().get(host.server.requests().size() - 2).fields.get("testId"));
        assertTrue(host.screen(), host.screen().contains("Good practice test"));
        host.back();

        host.click("download");
        waitFor("Select option for the downloaded test.");
        assertEquals("501", sent("/test_json").get(0).fields.get("test_id"));
        assertTrue(host.screen(), host.screen().contains("Select option for the downloaded test."));
        // The flag must be false again once the download has finished and its dialog is shown.
        assertFalse(SearchTestAdapter.downloadInProgress);
    }

    @Test
    public void scrollingToTheEndAddsTheNextPageBelowTheFirst() {
        host.click("search_button");
        host.type("search_src_text", "geometry");
        host.step("submit search_src_text");
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) host.find("search_list");
        // Scrolls while the list still holds only its first 20 rows, for at most 20 tries, and
        // looks the list up again after each scroll.
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() == 20; i++) {
            host.scroll("search_list");
            list = (androidx.recyclerview.widget.RecyclerView) host.find("search_list");
        }
        assertEquals("2", sent("/search_test").get(sent("/search_test").size() - 1).fields.get("pg"));
        // The last search asks for page 2, and the list holds the 20 rows of page 1 with 2 more
        // added below them.
        assertEquals(22, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedImagesDownloadLeavesLaterDownloadsPossible() {
        // With a one-page reply of two rows, child 0 is test 501 and child 1 is test 502.
        host.server.put("search_test", "{\"success\":1,\"current_page\":\"1\",\"totalPages\":\"1\",\"test_list\":["
                + row("501", "Algebra Test 1") + "," + row("502", "Algebra Test 2") + "]}");
        // The images link points at port 1 on the loopback address, which this test relies on for
        // the images download to fail.
        host.server.put("test_json@test_id=501", "{\"success\":1,\"test_name\":\"Algebra Test 1\",\"test_taken_id\":\"9001\","
                + "\"total_time_in_sec\":600,\"totalquestions\":\"3\",\"test_images_link\":\"http://127.0.0.1:1/501.zip\"}");
        host.click("action_sortby");
        host.click("Name");

        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) host.find("search_list");
        list.getChildAt(0).findViewById(R.id.download).performClick();
        host.settle();
        // The flag must be cleared after the failure, and the second download that follows must
        // still reach its dialog.
        assertFalse(SearchTestAdapter.downloadInProgress);
        list.getChildAt(1).findViewById(R.id.download).performClick();
        host.settle();
        waitFor("Select option for the downloaded test.");
        assertEquals("502", sent("/test_json").get(1).fields.get("test_id"));
        assertTrue(host.screen(), host.screen().contains("Select option for the downloaded test."));
    }

    @Test
    public void aTestReplyItCannotReadLeavesTheRowAndLaterDownloadsPossible() {
        host.server.put("search_test", "{\"success\":1,\"current_page\":\"1\",\"totalPages\":\"1\",\"test_list\":["
                + row("501", "Algebra Test 1") + "," + row("502", "Algebra Test 2") + "]}");
        // A success reply with none of the time, question count or images link fields, so the
        // screen cannot use it as a test.
        host.server.put("test_json@test_id=501", "{\"success\":1,\"test_name\":\"Algebra Test 1\"}");
        host.click("action_sortby");
        host.click("Name");

        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) host.find("search_list");
        list.getChildAt(0).findViewById(R.id.download).performClick();
        host.settle();
        // The progress indicator of the failed row must be hidden again.
        assertEquals(android.view.View.GONE, list.getChildAt(0).findViewById(R.id.download_progress).getVisibility());
        list.getChildAt(1).findViewById(R.id.download).performClick();
        waitFor("Select option for the downloaded test.");
        assertEquals("502", sent("/test_json").get(1).fields.get("test_id"));
        assertTrue(host.screen(), host.screen().contains("Select option for the downloaded test."));
    }

    /** Downloads finish on their own time: waits a little longer for what they show. */
    private void waitFor(String text) {
        // Tries up to 20 settles and returns quietly if the text never appears, leaving the next
        // assertion to print the screen.
        for (int i = 0; i < 20 && !host.screen().contains(text); i++) {
            host.settle();
        }
    }

    /**
     * Builds one search row with fixed counts, where only the id and the name change.
     */
    private static String row(String id, String name) {
        return "{\"rating\":\"4\",\"testName\":\"" + name + "\",\"testId\":\"" + id + "\",\"comments\":\"0\",\"totalQues\":\"3\","
                + "\"totalTime\":\"600\",\"totalAttempts\":\"5\",\"is_attempt\":0,\"ttaken\":\"0\",\"handle\":1,\"lock_type\":\"1\","
                + "\"date\":\"2026-12-01\",\"play_as_challange\":0,\"section_cnt\":2}";
    }
}
