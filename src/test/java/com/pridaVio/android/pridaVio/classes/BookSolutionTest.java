/*
 * Starts BookSolution directly against the stub server and checks each question's explanation, the
 * Hindi switch, the video link and a refused question. lastQuestion returns the newest
 * question_detail request, so checks follow the question currently shown. html reads the last HTML
 * that Robolectric's WebView shadow recorded for web_view. Each test logs in before starting the
 * activity itself.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pridaVio.android.pridaVio.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** A test's answer explanations, question by question, as the test list opens them. */
@RunWith(RobolectricTestRunner.class)
public class BookSolutionTest {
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

    private StubServer.Req lastQuestion() {
        // The loop keeps overwriting found, so the newest request wins; the result is null when no
        // question was fetched.
        StubServer.Req found = null;
        for (StubServer.Req r : host.server.requests()) {
            if (r.path.endsWith("/question_detail")) {
                found = r;
            }
        }
        return found;
    }

    private String html() {
        // Reads what was last passed to loadDataWithBaseURL, so the check always sees the latest
        // page loaded.
        return shadowOf((WebView) host.current().findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void explanationsWithHindiAndVideoQuestionByQuestion() {
        // the extras TestListAdapter2 passes for a solutions row
        host.current().startActivity(new Intent(host.current(), BookSolution.class)
                .putExtra("data", "801,802").putExtra("test_id", "601")
                .putExtra("test_name", "Quant Book Chapter 1").putExtra("lang", 2));
        // Lets the activity started above come up before question 1 is tapped.
        host.settle();
        host.click("1");
        assertTrue(host.screen(), lastQuestion() != null);
        // Tapping question 1 fetches id 801 of test 601, the first id in data.
        assertEquals("801", lastQuestion().fields.get("question_id"));
        assertEquals("601", lastQuestion().fields.get("test_id"));
        assertTrue(html(), html().contains("Solution 1: 15% of 200 is 30."));
        // The play/pause button is visible for the first question.
        assertEquals(View.VISIBLE, host.find("ButtonTestPlayPause").getVisibility());

        // The language toggle switches the explanation to Hindi; a second tap switches it back
        // before moving on.
        host.click("language");
        assertTrue(html(), html().contains("हल 1"));
        host.click("language");

        // Next fetches the second id in data, 802.
        host.click("Next");
        assertEquals("802", lastQuestion().fields.get("question_id"));
        assertTrue(html(), html().contains("Solution 2: the ratio is 3:4."));
        // The video button opens VideoPlayer on the question's own mp4 link.
        host.click("video_fab");
        assertEquals(VideoPlayer.class, host.current().getClass());
        assertEquals(host.server.base() + "/files/solutions/q802.mp4", host.current().getIntent().getStringExtra("video_link"));
    }

    @Test
    public void aQuestionTheServerRefusesShowsItsMessage() {
        // With success 0 for question 801, the screen shows the server's message instead of an
        // explanation.
        host.server.put("question_detail@question_id=801", "{\"success\":0,\"message\":\"Solution not published yet\"}");
        host.current().startActivity(new Intent(host.current(), BookSolution.class)
                .putExtra("data", "801").putExtra("test_id", "601").putExtra("test_name", "Quant").putExtra("lang", 1));
        host.settle();
        host.click("1");
        assertTrue(host.screen(), host.screen().contains("Solution not published yet"));
    }
}
