/*
 * Drives the app through login and then the class slides screen, using a stub server, to check the
 * four tabs: assigned slides, missed classes, the full missed topic list and missed tests. Each
 * test logs in afresh in start() and stops the stub server in stop(). The tests work by clicking
 * labels and view names, swapping stub responses with server.put before the action that fetches
 * them, and reading back the requests the server recorded. The two last helpers find the newest
 * recorded request to a path, optionally of one combine_data type, so an earlier request to the
 * same path cannot satisfy an assertion.
 */
package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pridaVio.android.pridaVio.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** Class slides from home: assigned slides, missed classes and missed tests. */
@RunWith(RobolectricTestRunner.class)
public class TutorAssignedPPTsTest {
    /**
     * Created fresh for each test in start(). It owns the stub server that stop() shuts down.
     */
    private Host host;

    /**
     * Logs in as student1 before every test, so each test begins on the home screen.
     */
    @Before
    public void start() {
        host = Host.start(new File("stubs/server/data"));
        host.launch();
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Matches any combine_data type, because the type argument is null.
     */
    private StubServer.Req last(String path) {
        return last(path, null);
    }

    /** The last request to this path (of this combine_data type, when given). */
    private StubServer.Req last(String path, String type) {
        List<StubServer.Req> requests = host.server.requests();
        // Walks from the end so the newest matching request wins. After paging, the assertion for
        // page 2 sees the second combine_data call and not the first.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.endsWith(path) && (type == null || type.equals(requests.get(i).fields.get("type")))) {
                return requests.get(i);
            }
        }
        // Throws rather than returning null, so a missing request fails with its path named and
        // not with a NullPointerException at the caller.
        throw new AssertionError("no request to " + path);
    }

    /**
     * Opens the missed classes tab and searches Morning Batch A, Mathematics, Algebra. Both missed
     * class tests depend on the stub rows this exact choice returns.
     */
    private void chooseAlgebra() {
        host.click("Class Slides");
        host.click("Missed Classes");
        host.select("spinner_batch", "Morning Batch A");
        host.select("spinner_product", "Mathematics");
        host.select("spinner_topic", "Algebra");
        host.click("search_btn");
    }

    @Test
    public void assignedSlidesComePageByPageAndOneOpensInTheSlideViewer() throws Exception {
        // Reads the stock page 1 response from the stub data folder and raises total_pages from 1
        // to 2. The list then believes a second page exists and will ask for it on scroll.
        String page1 = new String(Files.readAllBytes(Paths.get("stubs/server/data/combine_data@type=4.json")), StandardCharsets.UTF_8);
        host.server.put("combine_data@type=4", page1.replace("\"total_pages\": 1", "\"total_pages\": 2"));
        host.click("Class Slides");
        assertEquals(TutorAssignedPPTs.class, host.current().getClass());
        // user_id is the logged-in student's id, so the list request carries the session's user.
        assertEquals("B1001", last("/combine_data", "4").fields.get("user_id"));
        assertTrue(host.screen(), host.screen().contains("Linear equations"));

        host.click("Algebra basics");
        assertEquals(PPTWebView.class, host.current().getClass());
        WebView page = host.current().findViewById(R.id.webview);
        // The server base is prefixed to the stub path, so the viewer loads from the running stub
        // server and not from a fixed host.
        assertEquals(host.server.base() + "/files/slides/algebra.html", shadowOf(page).getLastLoadedUrl());
        host.back();

        // Swapped in before scrolling, so the next page request gets current_page 2 of 2 with one
        // new row, Chemistry: acids.
        host.server.put("combine_data@type=4", "{\"success\":1,\"current_page\":2,\"total_pages\":2,\"schedule\":[{\"topic_id\":\"304\","
                + "\"ppt_id\":\"9004\",\"ppt_name\":\"Acids and bases\",\"due_date\":\"\",\"active\":1,\"embedid\":\"\",\"rating_alert\":0,"
                + "\"Topic\":\"Chemistry: acids\",\"Schedule_day\":\"1\",\"Schedule_month\":\"Jan\",\"session_date\":\"\",\"pptlink\":\"{base}/files/slides/cells.html\"}]}");
        // Two scrolls move the list to its end, which is what triggers the page 2 load in this
        // flow.
        host.scroll("recycler_view");
        host.scroll("recycler_view");
        // current_page 2 proves the list asked for the next page rather than reloading page 1.
        assertEquals("2", last("/combine_data", "4").fields.get("current_page"));
        assertTrue(host.screen(), host.screen().contains("Chemistry: acids"));

    }

    @Test
    public void aMissedTopicsSlidesAreRequestedAndTheListShowsTheNewState() {
        chooseAlgebra();
        // The search sends ids for the spinner labels: Morning Batch A goes as batch_id 21 and
        // Mathematics as subject_id 5, while the topic goes as its text.
        StubServer.Req search = last("/student_schedule_topic_ppts");
        assertEquals("21", search.fields.get("batch_id"));
        assertEquals("5", search.fields.get("subject_id"));
        assertEquals("Algebra", search.fields.get("topic"));
        // the short list holds the first three rows, all shown
        for (String topic : new String[]{"Algebra: linear equations", "Algebra: quadratic equations", "Algebra: inequalities"}) {
            assertTrue(host.screen(), host.screen().contains(topic));
        }

        // Replaces the search response with the linear equations row flagged request_ppt 1. When
        // the list reloads after the request, it reflects the requested state.
        host.server.put("student_schedule_topic_ppts", "{\"success\":1,\"missed_topics\":[{\"topic_name\":\"Algebra: linear equations\","
                + "\"date\":\"2026-12-01\",\"topic_id\":\"401\",\"request_ppt\":1}]}");
        host.click("Request PPT");
        assertEquals("401", last("/user_request_ppt").fields.get("topic_id"));
        assertEquals("B1001", last("/user_request_ppt").fields.get("user_id"));
        assertTrue(host.screen(), host.screen().contains("Your request for the slides has been sent to your tutor."));
        host.click("OK");
        // Once the reloaded row is marked requested, no Request PPT button remains on screen.
        assertFalse(host.screen(), host.screen().contains("Request PPT"));
    }

    @Test
    public void viewMoreListsEveryMissedTopicOfTheChoice() {
        chooseAlgebra();
        host.click("view_more");
        assertEquals(MissedPptActivity.class, host.current().getClass());
        assertEquals("Algebra", last("/student_schedule_topic_ppts").fields.get("topic"));
        assertTrue(host.screen(), host.screen().contains("Algebra: polynomials"));
        // The full list holds rows beyond the short list's three, such as polynomials, and shows a
        // row's Rejected state.
        assertTrue(host.screen(), host.screen().contains("Rejected"));
    }

    @Test
    public void aMissedTestIsRequestedAndTheListLoadsAgain() {
        host.click("Class Slides");
        host.click("Missed Tests");
        assertTrue(host.screen(), host.screen().contains("Algebra Weekly Test"));
        // Request count before the click. A type 1 combine_data request recorded after this index
        // can only come from the reload that follows the request.
        int before = host.server.requests().size();
        host.click("Request Test");
        assertEquals("7101", last("/user_request_test").fields.get("test_id"));
        // indexOf the newest type 1 combine_data request must pass the earlier count, proving the
        // missed tests list was fetched again after user_request_test.
        assertTrue(host.server.requests().indexOf(last("/combine_data", "1")) > before);
        assertTrue(host.screen(), host.screen().contains("Your request for the test has been sent to your tutor."));
    }
}
