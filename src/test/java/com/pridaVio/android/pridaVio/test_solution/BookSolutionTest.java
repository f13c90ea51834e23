/*
 * Opens the book solution screen directly with an intent carrying a two-question entry, as the
 * barcode screen would, and steps through its explanations. Each question number click fetches
 * that question's explanation from the stub server. The test reads the HTML last loaded into the
 * web view, checks the request for question 802, goes back to question 1, moves on and opens the
 * video player from the floating button.
 */
package com.pridaVio.android.pridaVio.test_solution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.classes.VideoPlayerExo;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** A book's answer explanations, as the barcode screen opens them with the book-solution entry. */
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

    /**
     * Reads the data of the last loadDataWithBaseURL call on web_view, so it only sees content
     * loaded that way and not by URL.
     */
    private String html() {
        return shadowOf((WebView) host.current().findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aBooksExplanationsOpenQuestionByQuestion() {
        // The entry lists qids 801 and 802. Question button 2 maps to 802.
        String entry = "{\"type\":0,\"type_name\":\"Book Solution\",\"success\":1,\"test_id\":\"601\","
                + "\"num_ques\":\"2\",\"maxscore\":\"2\",\"total_time\":\"0\",\"test_name\":\"Quant Book Chapter 1\",\"qids\":\"801,802\"}";
        host.current().startActivity(new Intent(host.current(), BookSolution.class)
                .putExtra("data", entry).putExtra("test_id", "601"));
        // Lets the started activity and its first load finish before clicking.
        host.settle();
        host.click("2");
        // The newest recorded request is the one fired by clicking 2.
        StubServer.Req sent = host.server.requests().get(host.server.requests().size() - 1);
        assertEquals("802", sent.fields.get("question_id"));
        assertTrue(html(), html().contains("Solution 2: the ratio is 3:4."));
        host.click("Back");
        // Back returns to question 1, whose explanation is loaded again.
        assertTrue(html(), html().contains("Solution 1: 15% of 200 is 30."));
        host.click("Next");
        host.click("video_fab");
        assertEquals(VideoPlayerExo.class, host.current().getClass());
    }
}
