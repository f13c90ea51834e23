/*
 * Drives the eVocket word list through a Robolectric host backed by a stub server, after a login
 * that runs before every test. Each test clicks, types, touches or swipes on the host, then checks
 * the rendered screen text and the requests the server recorded. The Before method clears the
 * shared database instance, so every test opens the app afresh, and the After method stops that
 * test's server.
 */
package com.pridaVio.android.pridaVio.vocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** eVocket: the A-Z word list, its letter index, search, a word's pages swiped. */
@RunWith(RobolectricTestRunner.class)
public class VocketMainTest {
    private Host host;

    @Before
    public void start() {
        // a fresh start of the app: the database it opened in an earlier test is not open yet
        com.pridaVio.android.pridaVio.database.ClassroomDatabase.instance = null;
        // Each test gets its own server over the stub data directory, so requests never carry over
        // between tests.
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
     * Only valid once a request has been recorded, since the index is the size minus one.
     */
    private StubServer.Req lastRequest() {
        return host.server.requests().get(host.server.requests().size() - 1);
    }

    /**
     * Counts over every request since start, the login included; a request with a null action
     * never counts.
     */
    private int count(String action) {
        int n = 0;
        for (StubServer.Req r : host.server.requests()) {
            n += action.equals(r.action) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theIndexJumpsSearchFiltersAndAWordsPagesSwipe() {
        host.click("eVocket");
        assertEquals("getvocketlist", lastRequest().action);
        String screen = host.screen();
        assertTrue(screen, screen.contains("#textView1 A\n  #textView1 Abate\n  #textView1 Aberration"));

        host.touch("E");
        ListView list = (ListView) host.find("list");
        // The item at the first visible position must be the "E" letter header, so touching a
        // letter scrolls its header to the top.
        assertEquals("E", ((VocketItem) list.getItemAtPosition(list.getFirstVisiblePosition())).getTitle());
        assertTrue(host.screen(), host.screen().contains("#textView1 Eloquent"));

        host.type("search_view", "ab");
        screen = host.screen();
        assertTrue(screen, screen.contains("#textView1 Abate\n  #textView1 Aberration\n  #textView1 Abstain"));
        assertTrue(screen, !screen.contains("Acumen"));

        host.click("Aberration");
        assertEquals(VocketDetailPager.class, host.current().getClass());
        assertEquals("13", lastRequest().fields.get("id"));
        assertTrue(host.screen(), host.screen().contains("#tvWord Aberration"));

        host.swipe("vpVocket", "left");
        // Swiping left asks for the next word, Abstain, with its own request for id 16.
        assertEquals("16", lastRequest().fields.get("id"));
        assertTrue(host.screen(), host.screen().contains("#tvWord Abstain"));
    }

    @Test
    public void theListIsKeptForADaySoTheNextVisitAsksNothing() {
        host.click("eVocket");
        host.back();
        host.click("eVocket");
        // Two visits give only one list request, so the second visit is drawn from what the first
        // fetched.
        assertEquals(1, count("getvocketlist"));
        assertTrue(host.screen(), host.screen().contains("#textView1 Abate"));
    }

    @Test
    public void theInfoItemOpensItsDialog() {
        host.click("eVocket");
        host.click("Info");
        assertTrue(host.screen(), host.dialog() != null);
    }
}
