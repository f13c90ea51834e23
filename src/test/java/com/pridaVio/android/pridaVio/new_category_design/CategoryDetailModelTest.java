/*
 * Checks the category page reached from home, and a topic's tests, notes and videos, against the
 * stub server. start() clears the database singleton, logs in, picks Banking Exams as the category
 * on first entry, then reopens My Category. Assertions read on-screen text and the recorded
 * requests, matched by their action field. The last test follows one topic through its tests tab,
 * a PDF note download handed to an outside viewer, and a video opened in the player.
 */
package com.pridaVio.android.pridaVio.new_category_design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pridaVio.android.pridaVio.classes.VideoPlayer;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** The category page from home, and a topic's tests, notes and videos. */
@RunWith(RobolectricTestRunner.class)
public class CategoryDetailModelTest {
    private Host host;

    @Before
    public void start() {
        // a fresh install: no database left open by an earlier test
        com.pridaVio.android.pridaVio.database.ClassroomDatabase.instance = null;
        host = Host.start(new File("stubs/server/data"));
        host.launch();
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
        // the first time, the user chooses the category
        host.click("My Category");
        host.click("Banking Exams");
        host.click("submit");
        host.click("My Category");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Scans every request and keeps overwriting found, so the newest match wins. It returns null
     * when no request has that action.
     */
    private StubServer.Req last(String action) {
        StubServer.Req found = null;
        for (StubServer.Req r : host.server.requests()) {
            if (action.equals(r.action)) {
                found = r;
            }
        }
        return found;
    }

    @Test
    public void showsLevelsPlansFreeTestsAndTopicsOfTheFirstLevel() {
        String screen = host.screen();
        assertEquals(CategoryDetailModel.class, host.current().getClass());
        // Covers levels, a plan with its price, free tests, subjects and topics, and the topic's
        // Tests, Pdf and Videos counts, all from the first level's response.
        for (String shown : new String[]{"Prelims", "Mains", "Gold Plan", "Rs 999 a year", "All mock tests",
                "Free Mock 1", "Mathematics", "Reasoning", "Algebra", "Tests (2)", "Pdf (1)", "Videos (1)"}) {
            assertTrue(shown + "\n" + screen, screen.contains(shown));
        }
        assertEquals("B1001", last("get_exams_level").fields.get("user_id"));
    }

    @Test
    public void anotherLevelLoadsItsSubCategoriesAndALockedTestShowsTheUnlockNotice() {
        host.click("Mains");
        // Choosing Mains sends exam_level_id 2, and its sub-categories then include Essay Test 1.
        assertEquals("2", last("get_exams_level").fields.get("exam_level_id"));
        assertTrue(host.screen().contains("Essay Test 1"));
        host.click("Unlock");
        assertTrue(host.screen(), host.screen().contains("This test is locked"));
    }

    @Test
    public void aTopicShowsItsTestsThenANoteIsDownloadedAndOpenedThenAVideoPlays() {
        // v_count1 opens the first topic, Algebra, on its tests tab.
        host.click("v_count1");
        assertEquals(CategoryTestTab.class, host.current().getClass());
        // feature_type 0 asks for tests and 1 for videos. The same test_list action serves both
        // tabs.
        assertEquals("0", last("test_list").fields.get("feature_type"));
        assertEquals("21", last("test_list").fields.get("topic_id"));
        assertTrue(host.screen().contains("Algebra Test 1"));
        // the video count is handed on to the topic screen
        assertTrue(host.screen(), host.screen().contains("Videos (1)"));

        host.click("tab_notes");
        host.click("Algebra notes");
        // The note is saved in the app folder under the user id, so a second user's downloads are
        // kept apart.
        File note = new File(CommonUtils.getFolderPath(host.current()) + "B1001/algebra_notes.pdf");
        assertTrue(note.exists());
        // The newest intent sent outside the app must be a view of application/pdf, the handoff to
        // a PDF viewer.
        Intent viewer = host.outsideApps.get(host.outsideApps.size() - 1);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());

        host.click("tab_videos");
        assertEquals("1", last("test_list").fields.get("feature_type"));
        host.click("Algebra in 10 minutes");
        assertEquals(VideoPlayer.class, host.current().getClass());
        // The video link passed to the player is the stub server base plus the file path.
        assertEquals(host.server.base() + "/files/notes/algebra.mp4", host.current().getIntent().getStringExtra("video_link"));
    }
}
