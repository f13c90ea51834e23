/*
 * Checks the e-books screen against the stub server: sets appear as tabs, each tab lists only its
 * own books, and a book opens in WebViewClass. asked returns the first request with the given
 * action and fails the test when there is none. Screen checks put the view id before the text, as
 * in #book_name Algebra Made Easy, so they also check which view shows the title.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;

/** E-books: the sets as tabs, the books of a set, a book opened. */
@RunWith(RobolectricTestRunner.class)
public class EbookTest {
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

    private stubserver.StubServer.Req asked(String action) {
        for (stubserver.StubServer.Req r : host.server.requests()) {
            if (action.equals(r.action)) {
                return r;
            }
        }
        // Failing here gives a named message instead of a NullPointerException on the caller's
        // field access.
        throw new AssertionError("no " + action + " request");
    }

    @Test
    public void setsShowAsTabsAndABookOpensInTheAppsWebPage() {
        host.click("E-Books");
        assertEquals("B1001", asked("get_ebook_sets").fields.get("userid"));
        String screen = host.screen();
        assertTrue(screen, screen.contains("#ebook_tab Quantitative Aptitude") && screen.contains("#ebook_tab English"));
        // Only the first set's books show before another tab is picked.
        assertTrue(screen, screen.contains("#book_name Algebra Made Easy") && !screen.contains("Reading Skills"));

        // this set's books come as a JSON string
        host.click("English");
        screen = host.screen();
        assertTrue(screen, screen.contains("#book_name Reading Skills"));
        // Switching tabs replaces the list, so the first set's books are gone.
        assertFalse(screen, screen.contains("Algebra Made Easy"));

        host.click("Quantitative Aptitude");
        host.click("Algebra Made Easy");
        assertEquals(WebViewClass.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("#web_header Algebra Made Easy"));
        // The link wraps the book's PDF URL in a viewer URL with embedded=true instead of opening
        // the PDF itself.
        assertEquals("https://docs.google.com/viewer?embedded=true&url=" + host.server.base() + "/files/ebooks/algebra.pdf",
                host.current().getIntent().getStringExtra("link"));
    }

    @Test
    public void aSetWithoutBooksShowsNoneOfTheSetBefore() {
        // Serves two sets, the second with an empty ebooks_list.
        host.server.put("get_ebook_sets", "{\"success\":1,\"message\":\"OK\",\"data\":["
                + "{\"set_id\":\"31\",\"set_name\":\"Quantitative Aptitude\",\"ebooks_list\":[{\"book_name\":\"Algebra Made Easy\","
                + "\"cover_img\":\"{base}/files/logo.png\",\"book_link\":\"{base}/files/ebooks/algebra.pdf\"}]},"
                + "{\"set_id\":\"33\",\"set_name\":\"Reasoning\",\"ebooks_list\":[]}]}");
        host.click("E-Books");
        assertTrue(host.screen(), host.screen().contains("#book_name Algebra Made Easy"));
        host.click("Reasoning");
        // A set with no books must clear the previous set's list instead of leaving it on screen.
        assertFalse(host.screen(), host.screen().contains("Algebra Made Easy"));
    }
}
