/*
 * Checks the notifications inbox reached from the home screen after login: paging, the detail
 * dialog that marks an item read, the screen each kind of notification opens, clearing, and the
 * back route. last finds requests by how their path ends, and read state is judged by whether a
 * title is drawn bold. The clear test writes a row straight into the shared Notifications table
 * before opening the inbox, so it can show that the table is emptied.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Typeface;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** The notifications inbox from home, its dialogs and where they lead, and clearing it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsNewTest {
    private Host host;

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
     * Returns the newest request whose path ends with the given suffix, and fails the test at
     * once, naming the path, when there is none.
     */
    private StubServer.Req last(String path) {
        List<StubServer.Req> requests = host.server.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.endsWith(path)) {
                return requests.get(i);
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /**
     * A null typeface counts as not bold; otherwise the BOLD bit of the style decides, so bold
     * italic also counts as bold.
     */
    private boolean bold(String title) {
        TextView view = (TextView) host.find(title);
        Typeface face = view.getTypeface();
        return face != null && (face.getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void theInboxComesPageByPageAndAnUnreadOneIsFetchedAndMarkedRead() {
        host.click("Notifications");
        assertEquals(NotificationsNew.class, host.current().getClass());
        assertEquals("B1001", last("/get_all_notification").fields.get("user_id"));
        assertTrue(bold("Holiday notice"));

        // Opening an unread item should fetch its detail with read_status 1, and after OK the
        // title is drawn in normal weight.
        host.click("Holiday notice");
        StubServer.Req detail = last("/get_notification_detail");
        assertEquals("501", detail.fields.get("notification_id"));
        assertEquals("1", detail.fields.get("read_status"));
        assertTrue(host.screen(), host.screen().contains("The centre is closed on Friday."));
        host.click("OK");
        assertFalse(bold("Holiday notice"));

        // Two scrolls reach the end of page 1 and request page 2, and a third scroll is needed
        // before the later rows appear on screen.
        host.scroll("common_list");
        host.scroll("common_list");
        assertEquals("2", last("/get_all_notification").fields.get("current_page"));
        host.scroll("common_list");
        assertTrue(host.screen(), host.screen().contains("App update available"));
    }

    @Test
    public void aWebPageNotificationOpensItsPageWithTheUser() {
        host.click("Notifications");
        host.click("Results published");
        host.click("OK");
        assertEquals(NotificationWebView.class, host.current().getClass());
        WebView page = host.current().findViewById(R.id.webview);
        // The loaded URL is the notification's page with the logged-in user's id added as user_id.
        assertEquals(host.server.base() + "/files/notice/results.html?id=77&user_id=B1001", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aTestNotificationOpensTheTestPageAfterTheAutoLoginLink() {
        host.click("Notifications");
        host.scroll("common_list");
        host.scroll("common_list");
        host.click("Mock test live");
        host.click("OK");
        assertEquals(TestPlatformWebView.class, host.current().getClass());
        // The auto-login link request must carry an l field. Back then returns to the inbox
        // instead of leaving it.
        assertTrue(last("/userLoginLink").fields.containsKey("l"));
        WebView page = host.current().findViewById(R.id.webview);
        assertEquals(host.server.base() + "/files/notice/mock-test.html?logged_in=1", shadowOf(page).getLastLoadedUrl());
        host.back();
        assertEquals(NotificationsNew.class, host.current().getClass());
    }

    @Test
    public void courseAndTestNotificationsOpenAssignedCoursesAndAssignedTests() {
        host.click("Notifications");
        host.scroll("common_list");
        int before = host.server.requests().size();
        host.click("New course assigned");
        host.click("OK");
        assertEquals(AssignedCourses.class, host.current().getClass());
        host.back();
        host.scroll("common_list");
        host.click("New test assigned");
        host.click("OK");
        assertEquals(MyAssignedTests.class, host.current().getClass());
        // Every request sent since the two taps began is checked, so a detail fetch for either
        // item fails the test.
        for (StubServer.Req r : host.server.requests().subList(before, host.server.requests().size())) {
            assertFalse("read ones are not fetched again", r.path.endsWith("/get_notification_detail"));
        }
    }

    @Test
    public void clearAllEmptiesTheStoredNotificationsAndLoadsTheListAgain() {
        // The row is inserted directly into B2bDashboard.sharedDb, so clear has something to
        // remove.
        ContentValues row = new ContentValues();
        row.put("notification_id", 501);
        row.put("title", "Holiday notice");
        row.put("date", "2026-12-17 09:30:00");
        row.put("user_id", "101");
        B2bDashboard.sharedDb.insert("Notifications", row);
        host.click("Notifications");
        int before = host.server.requests().size();

        host.click("clear");
        host.click("Yes");
        Cursor left = B2bDashboard.sharedDb.rawQuery("SELECT * FROM Notifications", null);
        assertEquals(0, left.getCount());
        left.close();
        // The latest inbox request must come at or after the count taken before clearing, which
        // shows the list was fetched again.
        assertTrue(host.server.requests().indexOf(last("/get_all_notification")) >= before);
        assertEquals(NotificationsNew.class, host.current().getClass());
    }

    @Test
    public void backGoesToTheHomeOfTheUsersTypeAndAnOtherTypeStaysSafe() {
        host.click("Notifications");
        host.back();
        assertEquals(B2bDashboard.class, host.current().getClass());

        // user_type 2 is stored in preferences, and back from the inbox must still lead to
        // B2bDashboard.
        PrefsHelper.putInt(host.current(), "user_type", 2);
        host.click("Notifications");
        host.back();
        assertEquals(B2bDashboard.class, host.current().getClass());
    }
}
