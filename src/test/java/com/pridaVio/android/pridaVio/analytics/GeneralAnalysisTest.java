/*
 * Robolectric tests of the analysis screen against the stub server: each test starts the server,
 * launches the app and logs in, then starts the analysis with the extras a finished test passes
 * and clicks through it by id or visible text. Checks are of two kinds: the fields of the latest
 * request for an action, found by the last helper, and what the screen, toasts or dialog show
 * afterwards. A test needing a different reply sets it with server.put before the screen loads it;
 * the refused-rating test expects put with null to bring the succeeding reply back.
 */
package com.pridaVio.android.pridaVio.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridaVio.android.pridaVio.classes.TestPlatformWebView;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Host;
import stubserver.StubServer;

/**
 * The analysis of a taken test, opened as the rating screen and the test lists open it: the score
 * card, the sectional, time and comparison pages, the rating dialog and the remedial tests.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralAnalysisTest {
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

    /** Opens the analysis with the extras RateTest passes after a test. */
    private void openAnalysis(String testId, String ttakenId, int isMock) {
        // Only the test id, attempt id and isMock vary; an isMock of 1 leads the screen to request
        // the sectional score card instead of the plain one.
        Intent intent = new Intent(host.current(), GeneralAnalysis.class)
                .putExtra("test_id", testId).putExtra("ttakenId", ttakenId)
                .putExtra("main_cat_id", "11").putExtra("main_cat_name", "Banking")
                .putExtra("show_sectional_analysis", true).putExtra("no_entry_in_database", false)
                .putExtra("boolFlag", false).putExtra("test_name", "Bank PO Mock 1")
                .putExtra("date", "Dec-18,2026").putExtra("isMock", isMock);
        host.current().startActivity(intent);
        // Lets the screen's requests and the views they fill finish before any assertion reads
        // them.
        host.settle();
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private StubServer.Req last(String key) {
        // Keeps overwriting found, so the latest match wins; null means nothing was sent, which
        // tests assert directly.
        StubServer.Req found = null;
        for (StubServer.Req r : host.server.requests()) {
            // Matches by action field or by path ending, so both kinds of endpoint are found by
            // one key.
            if (key.equals(r.action) || r.path.endsWith("/" + key)) {
                found = r;
            }
        }
        return found;
    }

    @Test
    public void scoreCardSectionsTimesAndTopperShowOnTheirPages() {
        openAnalysis("501", "9501", 0);
        // The attempt goes out as test_taken_id here, while other actions use testtaken_id,
        // ttakenid or test_id.
        assertEquals("9501", last("score_card").fields.get("test_taken_id"));
        // These values come from the stub's stock score_card reply.
        assertEquals("42.5", text("score_value"));
        assertEquals("85%", text("accuracy_value"));
        assertEquals("20", text("attempt_count"));
        assertEquals("88.6", text("percentile_value"));

        host.click("section_wise");
        assertEquals("9501", last("section_wise_analysis").fields.get("testtaken_id"));
        assertTrue(host.screen(), host.screen().contains("Quantitative Aptitude"));

        host.click("time_wise");
        assertEquals("3 min 20 sec", text("time_txt"));
        // After taken_btn only topics that were attempted remain, so Reading Comprehension must be
        // gone.
        host.click("taken_btn");
        assertTrue(host.screen(), host.screen().contains("Ratio and Proportion"));
        assertFalse(host.screen(), host.screen().contains("Reading Comprehension"));

        host.click("comparative_btn");
        // The comparison is requested by test id, not by attempt.
        assertEquals("501", last("friendsInCommon").fields.get("test_id"));
        assertTrue(host.screen(), host.screen().contains("Ravi Topper"));
    }

    @Test
    public void aMockTestGetsTheSectionalScoreCard() {
        openAnalysis("502", "9502", 1);
        assertEquals("502", last("score_card_gmat").fields.get("test_id"));
        // A mock attempt never sends the plain score card request.
        assertEquals(null, last("score_card"));
        assertEquals("650", text("total_scorecard"));
    }

    @Test
    public void aPageTheUserHasNotSubscribedToShowsTheServersMessage() {
        // A reply with user_subscribed 0 must replace the section list with the server's message.
        host.server.put("section_wise_analysis", "{\"success\":1,\"user_subscribed\":0,\"message\":\"Subscribe to see your sections\"}");
        openAnalysis("501", "9501", 0);
        host.click("section_wise");
        assertTrue(host.screen(), host.screen().contains("Subscribe to see your sections"));
        assertFalse(host.screen(), host.screen().contains("Quantitative Aptitude"));
    }

    @Test
    public void anEmptyAnswerForTheAttemptLeavesTheQuestionWisePageEmpty() {
        // The override is keyed to attempt 9501, the one opened below, and its reply is empty.
        host.server.put("test_attempted@ttakenid=9501", "");
        openAnalysis("501", "9501", 0);
        host.click("que_wise");
        // An empty reply must not close the screen.
        assertEquals(GeneralAnalysis.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("Question-wise analysis is not available for this test."));
    }

    @Test
    public void aComparisonTheServerHoldsBackShowsItsMessageAndTheScreenStays() {
        // A success value of 2 must show the message in place, with no dialog and no subscribe
        // button.
        host.server.put("friendsInCommon", "{\"success\":2,\"message\":\"The comparison opens when results are out\"}");
        openAnalysis("501", "9501", 0);
        // Dismisses the rating dialog shown with the analysis before using the page behind it.
        host.click("skip_rating");
        host.click("comparative_btn");
        assertEquals(GeneralAnalysis.class, host.current().getClass());
        assertEquals(null, host.dialog());
        assertTrue(host.screen(), host.screen().contains("The comparison opens when results are out"));
        assertFalse(host.screen(), host.screen().contains("#subscribe_btn"));
    }

    @Test
    public void ratingSendsStarsReasonsAndCommentAndShowsTheAnswer() {
        // the dialog is offered once per attempt in a run, so each rating test has its own attempt
        openAnalysis("501", "9601", 0);
        // The stars are set by typing into qual_rel, and 4 is expected in the request's rating
        // field.
        host.type("qual_rel", "4");
        host.click("Question Quality needs improvement");
        host.type("comment_test", "More solved examples please");
        host.click("save_rating");
        StubServer.Req sent = last("submit_feedback");
        assertEquals("4", sent.fields.get("rating"));
        // The clicked reason is sent by its id, not its text.
        assertEquals("22", sent.fields.get("feedback_id"));
        assertEquals("More solved examples please", sent.fields.get("comment"));
        assertEquals("9601", sent.fields.get("ttakenid"));
        assertEquals("Thank you for rating this test.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, host.dialog());
    }

    @Test
    public void aRatingTheServerRefusesKeepsTheFormForAnotherTry() {
        host.server.put("submit_feedback", "{\"success\":0,\"message\":\"Rating could not be saved\"}");
        // Attempt 9603 is used only here, so the rating dialog is offered.
        openAnalysis("501", "9603", 0);
        host.type("qual_rel", "3");
        host.click("Errors in Questions");
        host.type("comment_test", "Two answers were wrong");
        host.click("save_rating");
        assertEquals("Rating could not be saved", ShadowToast.getTextOfLatestToast());
        assertTrue(host.dialog() != null && host.dialog().isShowing());
        // The form staying visible shows the refused rating can be sent again without retyping.
        assertEquals(View.VISIBLE, host.dialog().findViewById(com.pridaVio.android.pridaVio.R.id.scrollView1).getVisibility());

        host.server.put("submit_feedback", null);
        // The second save reuses the comment typed before the refusal.
        host.click("save_rating");
        assertEquals("Two answers were wrong", last("submit_feedback").fields.get("comment"));
        assertEquals("Thank you for rating this test.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, host.dialog());
    }

    @Test
    public void ratingWithoutAReasonOrCommentIsRefusedAndNothingIsSent() {
        // Another unused attempt, for the same reason as above.
        openAnalysis("501", "9602", 0);
        host.type("qual_rel", "2");
        host.click("save_rating");
        assertTrue(host.screen(), host.screen().contains("Please select a reason."));
        // Closes the message before the reason is picked, so the second check reaches the comment
        // rule.
        host.click("OK");
        host.click("Errors in Questions");
        host.click("save_rating");
        assertTrue(host.screen(), host.screen().contains("Suggestion field is mandatory."));
        // Neither refused attempt may reach the server.
        assertEquals(null, last("submit_feedback"));
    }

    @Test
    public void takeTestOnARemedialRowGeneratesTheTestAndOpensIt() {
        openAnalysis("501", "9501", 0);
        // Clicks the stock remedial row's button by its visible label.
        host.click("Take Test");
        StubServer.Req sent = last("remedial_generate");
        assertEquals("301", sent.fields.get("subject_id"));
        assertEquals("9501", sent.fields.get("ttakenid"));
        assertEquals(TestPlatformWebView.class, host.current().getClass());
        // The web view must open the link given back by the generate request, under the stub's
        // base address.
        assertEquals(host.server.base() + "/files/privacy.html", host.current().getIntent().getStringExtra("link"));
    }

    @Test
    public void analysisOnATakenRemedialRowOpensTheRemedialAnalysis() {
        openAnalysis("501", "9501", 0);
        host.click("Analysis");
        assertEquals(GeneralAnalysisRemedial.class, host.current().getClass());
        // The remedial analysis loads the score card of remedial attempt 9702, not the parent
        // attempt 9501.
        assertEquals("9702", last("score_card").fields.get("test_taken_id"));
        // The comparison button is hidden on the remedial analysis.
        assertEquals(View.GONE, host.current().findViewById(com.pridaVio.android.pridaVio.R.id.comparative_btn).getVisibility());
        host.click("time_wise");
        // Time analysis is asked for by the remedial test's own id.
        assertEquals("gen702", last("time_wise_analysis").fields.get("test_id"));
    }
}
