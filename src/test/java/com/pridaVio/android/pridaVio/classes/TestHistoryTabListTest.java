/*
 * Starts TestHistoryTabList after login and checks that its tabs come from the server. Each tab
 * requests its own list from its own endpoint: Normal sends test_history to mob_services_11.php,
 * and Remedial sends remedial_history to remedial_test_services.php. last returns the newest
 * recorded request, so each assertion reads the call made by the step just before it. The second
 * test shows that an empty Normal tab loads again when revisited.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** Test history by tabs: the tabs come from history_tab, each tab loads its own list. */
@RunWith(RobolectricTestRunner.class)
public class TestHistoryTabListTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start(new File("stubs/server/data"));
        host.launch();
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
        host.step("start TestHistoryTabList");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Newest recorded request; throws when nothing has been sent yet.
     */
    private StubServer.Req last() {
        return host.server.requests().get(host.server.requests().size() - 1);
    }

    @Test
    public void eachTabListsItsOwnHistory() {
        TabLayout tabs = (TabLayout) host.find("test_tab_layout");
        assertEquals(2, tabs.getTabCount());
        assertEquals("Remedial", tabs.getTabAt(1).getText().toString());
        // Before any tap the newest request is the Normal list, so the first tab loads as the
        // screen opens.
        assertEquals("test_history", last().action);
        assertTrue(last().path.endsWith("mob_services_11.php"));
        assertTrue(host.screen(), host.screen().contains("Algebra Mock 1"));

        // Tapping a tab must move the ViewPager to page 1 and fetch that tab's own list.
        host.click("Remedial");

        assertEquals(1, ((ViewPager) host.find("test_viewpager")).getCurrentItem());
        assertEquals("remedial_history", last().action);
        assertTrue(last().path.endsWith("remedial_test_services.php"));
        assertTrue(host.screen(), host.screen().contains("Remedial: Percentages"));
    }

    @Test
    public void aTabThatWasEmptyListsItsTestsOnTheNextVisit() {
        // With the failure reply in place, leaving and returning makes Normal load again and show
        // the message.
        host.server.put("test_history", "{\"success\":0,\"message\":\"No test taken yet\"}");
        host.click("Remedial");
        host.click("Normal");
        assertTrue(host.screen(), host.screen().contains("No test taken yet"));
        // Removing the override brings back the stock reply, and the same round trip must now list
        // Algebra Mock 1, so an empty tab is not kept as it was.
        host.server.put("test_history", null);
        host.click("Remedial");
        host.click("Normal");
        assertTrue(host.screen(), host.screen().contains("Algebra Mock 1"));
    }
}
