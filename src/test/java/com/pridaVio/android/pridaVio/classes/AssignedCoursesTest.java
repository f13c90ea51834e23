/*
 * Exercises the assigned courses list reached from the classroom home, a course's sub-course tabs,
 * and a topic's lists of tests, notes and videos. Setup logs in, opens Classroom and then the
 * assigned courses entry, so every test begins on AssignedCourses. last returns the newest request
 * the stub server recorded, so each check reads the call made by the tap just before it. The last
 * test reloads the sub-courses and checks that the tabs are not duplicated.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** Assigned courses from the classroom home, a course's sub-courses and a topic's lists. */
@RunWith(RobolectricTestRunner.class)
public class AssignedCoursesTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start(new File("stubs/server/data"));
        host.launch();
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
        host.click("Classroom");
        host.click("assigned_courses_classroom");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    private StubServer.Req last() {
        List<StubServer.Req> all = host.server.requests();
        // With no requests recorded, size() - 1 is -1 and get throws IndexOutOfBoundsException.
        return all.get(all.size() - 1);
    }

    @Test
    public void upcomingAndExpiredCoursesDoNotOpenAnActiveOneDoes() {
        assertEquals(AssignedCourses.class, host.current().getClass());
        // The course list request sends the student's beta id in the userid field.
        assertEquals("B1001", last().fields.get("userid"));
        assertTrue(host.screen(), host.screen().contains("Upcoming"));
        assertTrue(host.screen(), host.screen().contains("Expired"));

        // Tapping an upcoming course and an expired one leaves the screen unchanged.
        host.click("Banking Advanced");
        host.click("SSC Crash Course");
        assertEquals(AssignedCourses.class, host.current().getClass());

        host.click("Banking Foundation");
        // Only the active course opens SubCourses, passing its id C1.
        assertEquals(SubCourses.class, host.current().getClass());
        assertEquals("C1", host.current().getIntent().getStringExtra("course_id"));
    }

    @Test
    public void aCourseShowsItsSubCoursesAsTabsAndATopicItsTestsVideosAndNotes() {
        host.click("Banking Foundation");
        TabLayout tabs = (TabLayout) host.find("courses_tab_layout");
        assertEquals(2, tabs.getTabCount());
        // One tab per sub-course gives two tabs, and the first tab shows its topic's test count.
        assertTrue(host.screen(), host.screen().contains("Tests (2)"));

        host.click("tests_count");
        StubServer.Req asked = last();
        // The type field selects the list: 1 for tests here, 3 for notes and 2 for videos below.
        assertEquals("get_topics_data", asked.action);
        assertEquals("P1", asked.fields.get("topicid"));
        assertEquals("1", asked.fields.get("type"));
        assertEquals(2, ((ListView) host.find("test_list")).getAdapter().getCount());
        assertTrue(host.screen(), host.screen().contains("Percentages Level 2"));
        // Each dialog is closed before the next count is tapped.
        host.click("tests_dialog_cancel");

        host.click("notes_count");
        assertEquals("3", last().fields.get("type"));
        assertTrue(host.screen(), host.screen().contains("Percentages notes"));
        host.click("notes_dialog_cancel");

        host.click("Reasoning");
        // Choosing the second tab fetches that sub-course's topics by sub_course_id.
        assertEquals("S12", last().fields.get("sub_course_id"));
        assertTrue(host.screen(), host.screen().contains("Syllogisms"));

        host.click("videos_count");
        assertEquals("P3", last().fields.get("topicid"));
        assertEquals("2", last().fields.get("type"));
        host.click("Syllogisms in 10 minutes");
        assertEquals(VideoPlayer.class, host.current().getClass());
        // A video row opens VideoPlayer on the link the server returned.
        assertEquals(host.server.base() + "/files/syllogisms.mp4", host.current().getIntent().getStringExtra("video_link"));
    }

    @Test
    public void anEmptyVideosReplyShowsTheErrorWithoutLeavingTheLoaderOpen() {
        // An empty body for topic P3's videos gives the screen a reply it cannot read.
        host.server.put("get_topics_data@topicid=P3@type=2", "");
        host.click("Banking Foundation");
        host.click("Reasoning");
        host.click("videos_count");
        assertTrue(host.screen(), host.screen().contains("Something went wrong. Please try later"));
        // The loader must be null or hidden, so the error path has dismissed it.
        assertTrue(CommonUtils.loadingDialog == null || !CommonUtils.loadingDialog.isShowing());
    }

    @Test
    public void aRetryKeepsOneTabPerSubCourse() {
        host.click("Banking Foundation");
        SubCourses screen = (SubCourses) host.current();
        // Calling loadSubCourses again acts as a retry; both counts must stay at 2, so a reload
        // replaces the tabs and the list instead of adding to them.
        screen.loadSubCourses();
        host.settle();
        assertEquals(2, ((TabLayout) host.find("courses_tab_layout")).getTabCount());
        assertEquals(2, screen.subCourses.size());
    }
}
