/*
 * Drives the listening screen of a scanned book end to end against the stub server, logging in as
 * student1 before each test and stopping the server after it. openListening scans a code and taps
 * the audio tile, playToTheEnd waits out the current media, assertShows checks screen text, and
 * enableSolution returns the first enable_solution request sent, or null when none was. The first
 * test walks the sections in order and checks that the solution is enabled only once the last
 * section is heard. The second test serves a trimmed copy of the BOOK101 reply so that one
 * untracked section remains.
 */
package com.pridaVio.android.pridaVio.barCodeScanDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.pridaVio.android.pridaVio.classes.VideoPlayerExo;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** The listening exercise behind a book's audio tile: sections, parts and questions in order. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeAudioTest {
    /**
     * Created afresh in start, so no app or server state carries from one test to the next.
     */
    private Host host;

    @Before
    public void start() {
        // Fixtures are read from stubs/server/data, and the login that follows means every test
        // begins logged in.
        host = Host.start(new File("stubs/server/data"));
        host.launch();
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
    }

    @After
    public void stop() {
        // Stops the stub server so it does not outlive the test.
        host.server.stop();
    }

    /**
     * Scans the given code from home, then taps the audio tile; the assertion fails here if that
     * tap did not open BarcodeAudio.
     */
    private void openListening(String code) {
        host.click("Scan Book");
        host.step("result 49374 SCAN_RESULT=" + code);
        host.click("audio_layer");
        assertEquals(BarcodeAudio.class, host.current().getClass());
    }

    private void playToTheEnd() {
        // Advances time so the playing media finishes; tests call it before checking where the
        // player leads next.
        host.step("wait 31");
    }

    private void assertShows(String text) {
        // The screen dump is the failure message, so a missing text reports what was on screen
        // instead.
        assertTrue(host.screen(), host.screen().contains(text));
    }

    /**
     * Returns null when no such request was sent, which tests use to prove the solution stayed
     * locked.
     */
    private StubServer.Req enableSolution() {
        for (StubServer.Req r : host.server.requests()) {
            if (r.path.endsWith("/enable_solution")) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void sectionsPartsAndQuestionsPlayInOrderThenTheSolutionIsEnabled() {
        openListening("BOOK101");
        host.click("Section 2: Conversation");
        // Section 2 is refused before Section 1 has been played.
        assertShows("The section can only be played sequentially.");
        host.click("ok");

        host.click("Section 1: Warm-up");
        playToTheEnd();
        // Tapping a finished section again only shows a message and does not replay it.
        host.click("Section 1: Warm-up");
        assertShows("You have already listened this section");

        host.click("Section 2: Conversation");
        assertEquals(BarcodeAudioDetail.class, host.current().getClass());
        assertShows("Are you ready to begin?");
        // Answering Yes starts part 1, whose instruction text is checked next.
        host.click("Yes");
        assertEquals("Part 1: listen to the booking call.", ((TextView) host.find("instruction_text")).getText().toString());
        playToTheEnd();
        // Questions 1 and 2 are played one after the other, each waiting for its media to end.
        host.click("1");
        playToTheEnd();
        host.click("2");
        playToTheEnd();
        assertShows("Do you want to continue to the next part?");
        host.click("Yes");
        // The second part opens in the video player on its own mp4 link; when it ends the app
        // returns to the detail screen for question 3.
        assertEquals(VideoPlayerExo.class, host.current().getClass());
        assertEquals(host.server.base() + "/files/barcodes/s2-part2.mp4", host.current().getIntent().getStringExtra("video_link"));
        playToTheEnd();
        assertEquals(BarcodeAudioDetail.class, host.current().getClass());
        host.click("3");
        playToTheEnd();
        assertShows("Section completed, Move to next section?");
        host.click("OK");
        assertEquals(BarcodeAudio.class, host.current().getClass());
        // Section 3 is still unheard, so no enable_solution request may have gone out yet.
        assertEquals(null, enableSolution());

        host.click("Section 3: Lecture video");
        assertEquals(VideoPlayerExo.class, host.current().getClass());
        playToTheEnd();
        assertEquals(BarcodeAudio.class, host.current().getClass());
        // After the last section the request carries the book's test id 7001 and the logged-in
        // student's beta id.
        assertEquals("7001", enableSolution().fields.get("testid"));
        assertEquals("B1001", enableSolution().fields.get("beta_id"));
        assertShows("Well done! The book's solutions are now open.");
        // No audio_section_table rows remain for test 7001 once the solution has been enabled.
        assertEquals(0, CommonUtils.getDatabase(host.current()).getRowCount("audio_section_table", "test_id = '7001'"));
    }

    @Test
    public void anUntrackedSectionOpensItsTranscriptOnlyOnceHeard() throws Exception {
        // Reads the BOOK101 fixture so a variant of it can be served under BOOK104.
        JSONObject book = new JSONObject(new String(java.nio.file.Files.readAllBytes(
                new File("stubs/server/data/testid_barcode@testid=BOOK101.json").toPath())));
        JSONObject audio = book.getJSONArray("type").getJSONObject(2);
        // Keeps only the fourth entry, index 3, of the data of type entry 2, so the listening
        // screen lists just that one section.
        audio.put("data", new JSONArray().put(audio.getJSONArray("data").getJSONObject(3)));
        host.server.put("testid_barcode@testid=BOOK104", book.toString());
        openListening("BOOK104");

        host.click("menu_ic");
        // Before the section is heard, opening the menu leaves the transcript view hidden.
        assertEquals(View.GONE, host.current().findViewById(com.pridaVio.android.pridaVio.R.id.transcript_web).getVisibility());
        host.click("Practice: Dictation");
        playToTheEnd();
        host.click("menu_ic");
        // After playback, the same menu shows the transcript.
        assertEquals(View.VISIBLE, host.current().findViewById(com.pridaVio.android.pridaVio.R.id.transcript_web).getVisibility());
        host.back();
        assertEquals(BarcodeAudio.class, host.current().getClass());
        assertShows("Practice: Dictation");
        // Hearing this lone section sends no enable_solution request.
        assertEquals(null, enableSolution());
    }
}
