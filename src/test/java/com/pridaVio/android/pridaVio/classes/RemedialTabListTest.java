/*
 * Opens Remedial Tests after login and checks the category tabs and the link to a test's analysis.
 * last matches a request either by its action or by the end of its path, so both ways a request
 * can be named are covered.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pridaVio.android.pridaVio.analytics.GeneralAnalysisRemedial;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** The remedial tests of each category, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class RemedialTabListTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start(new File("stubs/server/data"));
        host.launch();
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
        host.click("Remedial Tests");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Scans the whole log from oldest to newest and keeps the last match, so it returns the newest
     * matching request, or null when none matches.
     */
    private StubServer.Req last(String action) {
        StubServer.Req found = null;
        for (StubServer.Req r : host.server.requests()) {
            if (action.equals(r.action) || r.path.endsWith("/" + action)) {
                found = r;
            }
        }
        return found;
    }

    @Test
    public void homeListsTheRemedialTestsOfEachCategory() {
        assertEquals(RemedialTabList.class, host.current().getClass());
        // The category with id 11 loads when the screen opens. Tapping the other category loads id
        // 12, whose reply leads to the empty-list message.
        assertEquals("11", last("remedial_overall").fields.get("category_id"));
        assertTrue(host.screen(), host.screen().contains("Remedial: Percentages"));
        host.click("SSC CGL");
        assertEquals("12", last("remedial_overall").fields.get("category_id"));
        assertTrue(host.screen(), host.screen().contains("No remedial tests in this category yet"));
    }

    @Test
    public void aTakenRemedialTestOpensItsAnalysis() {
        host.click("Analysis");
        assertEquals(GeneralAnalysisRemedial.class, host.current().getClass());
        assertEquals("9702", last("score_card").fields.get("test_taken_id"));
    }
}
