/*
 * Opens Assigned Tests after login and checks paging, the type filter and what each row's buttons
 * start. The list is moved by scrolling its RecyclerView, and host.settle lets loads finish. last
 * returns the newest my_assign_tests request so the page and type fields it sent can be read.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.analytics.GeneralAnalysis;
import com.pridaVio.android.pridaVio.testplatform.TestInfo;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** Assigned tests from home: pages, and a row that starts or analyses its test. */
@RunWith(RobolectricTestRunner.class)
public class MyAssignedTestsTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start(new File("stubs/server/data"));
        host.launch();
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
        host.click("Assigned Tests");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Searches the request log backward by action and returns null when no such request was sent,
     * in which case the caller's field lookup throws.
     */
    private StubServer.Req last(String action) {
        List<StubServer.Req> all = host.server.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (action.equals(all.get(i).action)) {
                return all.get(i);
            }
        }
        return null;
    }

    @Test
    public void testsComeInPagesAndARowStartsOrAnalysesItsTest() {
        assertTrue(host.screen(), host.screen().contains("Weekly Test 12"));
        RecyclerView list = (RecyclerView) host.find("common_list");
        // A scroll this large reaches the end of the list and should load page 2. After it, the
        // adapter holds both pages, which is four rows with the stub data.
        list.scrollBy(0, 20000);
        host.settle();
        assertEquals("2", last("my_assign_tests").fields.get("current_page"));
        assertEquals(4, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        host.settle();
        // the test screen itself is not followed here, only what starts it
        host.find("Take Test").performClick();
        Intent opened = shadowOf(host.current()).getNextStartedActivity();
        assertEquals(TestInfo.class.getName(), opened.getComponent().getClassName());
        assertEquals("A801", opened.getStringExtra("test_id"));
        assertEquals("Start", opened.getStringExtra("btn"));
        assertEquals("11", opened.getStringExtra("main_cat_id"));

        host.click("Analysis");
        assertEquals(GeneralAnalysis.class, host.current().getClass());
        assertEquals("9801", host.current().getIntent().getStringExtra("ttakenId"));
        assertEquals("A802", host.current().getIntent().getStringExtra("test_id"));
    }

    @Test
    public void choosingATypeListsWhatIsAssignedOfThatType() {
        Spinner types = (Spinner) host.find("types");
        assertEquals(3, types.getAdapter().getCount());

        // Spinner position 1 is sent as test_type 2. Going back to position 0 sends type 1 again
        // and brings back the first list of three rows.
        types.setSelection(1);
        host.settle();
        assertEquals("2", last("my_assign_tests").fields.get("test_type"));
        assertTrue(host.screen(), host.screen().contains("Vocabulary practice"));

        types.setSelection(2);
        host.settle();
        assertTrue(host.screen(), host.screen().contains("Algebra question paper"));

        types.setSelection(0);
        host.settle();
        assertEquals("1", last("my_assign_tests").fields.get("test_type"));
        assertEquals(3, ((RecyclerView) host.find("common_list")).getAdapter().getItemCount());
    }
}
