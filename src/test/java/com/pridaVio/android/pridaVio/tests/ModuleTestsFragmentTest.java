/*
 * Opens the Upcoming Tests tab of the class slides screen and checks that it fetches combine_data
 * type 0 for the logged-in user and lists Geometry Module Test. Take Test on that link test opens
 * the web link screen with the stub server's page URL as its link extra.
 */
package com.pridaVio.android.pridaVio.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pridaVio.android.pridaVio.classes.WebLinkNew;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;

/** The tutor's upcoming module tests, a tab of the class slides screen. */
@RunWith(RobolectricTestRunner.class)
public class ModuleTestsFragmentTest {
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

    @Test
    public void upcomingTestsAreListedAndALinkTestOpensItsPage() {
        host.click("Class Slides");
        host.click("Upcoming Tests");
        // The tab is fetched with combine_data type 0 and the session's user_id. anyMatch accepts
        // the request wherever it falls in the recorded list.
        assertTrue(host.server.requests().stream().anyMatch(r -> r.path.endsWith("/combine_data")
                && "0".equals(r.fields.get("type")) && "B1001".equals(r.fields.get("user_id"))));
        assertTrue(host.screen(), host.screen().contains("Geometry Module Test"));
        host.click("Take Test");
        assertEquals(WebLinkNew.class, host.current().getClass());
        assertEquals(host.server.base() + "/files/notice/results.html", host.current().getIntent().getStringExtra("link"));
    }
}
