/*
 * Covers what follows a book code scanned from home: the book screen and its tiles, the solution
 * and test tiles, the offline OMR route, a video code, an unknown code, and replies that skip or
 * break the tile view. Each test logs in as student1 against the stub server, then calls scan,
 * which taps Scan Book and hands the code back as the scanner's result. last returns the newest
 * request whose path ends with the given action, so checks read the latest call even when that
 * action was sent more than once. text reads a TextView's text by view id. Some tests load the
 * BOOK101 fixture from disk, change it and serve it under a new code.
 */
package com.pridaVio.android.pridaVio.barCodeScanDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.pridaVio.android.pridaVio.classes.B2bDashboard;
import com.pridaVio.android.pridaVio.classes.VideoPlayerExo;
import com.pridaVio.android.pridaVio.classes.WebLinkNew;
import com.pridaVio.android.pridaVio.test_solution.BookSolution;
import com.pridaVio.android.pridaVio.testplatform.TestInfo;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** Home's scan entry: the scanned book's tiles, its solution and its test (online or offline). */
@RunWith(RobolectricTestRunner.class)
public class BarcodeDetailsTest {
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

    private void scan(String code) {
        host.click("Scan Book");
        host.step("result 49374 SCAN_RESULT=" + code);
    }

    /**
     * The loop keeps overwriting found, so the latest match wins; the result is null when nothing
     * matched.
     */
    private StubServer.Req last(String key) {
        StubServer.Req found = null;
        for (StubServer.Req r : host.server.requests()) {
            if (r.path.endsWith("/" + key)) {
                found = r;
            }
        }
        return found;
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void scannedBookShowsItsTilesAndADisabledTileItsMessage() {
        scan("BOOK101");
        assertEquals(BarcodeDetails.class, host.current().getClass());
        // The lookup sends the scanned code as testid together with the logged-in student's
        // beta_id.
        assertEquals("BOOK101", last("testid_barcode").fields.get("testid"));
        assertEquals("B1001", last("testid_barcode").fields.get("beta_id"));
        assertEquals("IELTS Practice Book 1", host.current().getTitle().toString());
        assertEquals("Take Test", text("take_test_text"));
        assertEquals("Listening", text("audio_text"));
        // A disabled tile keeps the user on BarcodeDetails and only shows its message.
        host.click("writing_sheets_layer");
        assertEquals(BarcodeDetails.class, host.current().getClass());
        assertTrue(host.screen().contains("Writing sheets open after you submit the test."));
    }

    @Test
    public void solutionTileOpensTheBookSolutionWithTheTypeEntry() throws Exception {
        scan("BOOK101");
        host.click("book_sol_layer");
        assertEquals(BookSolution.class, host.current().getClass());
        Intent sent = host.current().getIntent();
        assertEquals("5001", sent.getStringExtra("test_id"));
        // The data extra is a JSON object whose qids string lists the question ids in the order
        // the server sent them.
        assertEquals("101,102,103", new JSONObject(sent.getStringExtra("data")).getString("qids"));
    }

    @Test
    public void testTileOpensTheTestAndClosesTheBookScreen() {
        scan("BOOK101");
        host.click("take_test_layer");
        assertEquals(TestInfo.class, host.current().getClass());
        Intent sent = host.current().getIntent();
        assertEquals("6001", sent.getStringExtra("test_id"));
        assertEquals("11", sent.getStringExtra("main_cat_id"));
        // BOOK101's test opens with isMock 0; the -1 default makes a missing extra fail the check
        // instead of passing it.
        assertEquals(0, sent.getIntExtra("isMock", -1));
        // Back lands on the dashboard, so the book screen was closed when the test opened.
        host.back();
        assertEquals(B2bDashboard.class, host.current().getClass());
    }

    @Test
    public void omrBookOffersAnOfflineTestWhoseLinkCarriesTheMinutes() {
        scan("BOOK102");
        host.click("book_sol_layer");
        // For this book the solution tile stays closed until the test is taken.
        assertTrue(host.screen(), host.screen().contains("Solutions open after the test."));
        host.click("take_test_layer");
        assertEquals(SelectTestType.class, host.current().getClass());
        host.click("Offline Test (OMR sheet)");
        // Submitting with no time entered is refused with a prompt before any link is built.
        host.click("btn_submit");
        String screen = host.screen();
        assertTrue(screen, screen.contains("Please enter the time"));
        host.type("et_time", "45");
        host.click("btn_submit");
        assertEquals(WebLinkNew.class, host.current().getClass());
        String link = host.current().getIntent().getStringExtra("link");
        String prefix = host.server.base() + "/omr/start.php?r=";
        // The link is the server's OMR start page, with its parameters Base64-encoded in r.
        assertTrue(link, link.startsWith(prefix));
        // The encoded part must carry no line breaks, since it is placed straight into the URL.
        assertFalse(link, link.contains("\n"));
        // Decoding the part after the prefix gives the plain query: test 6002, the student's
        // beta_id and the 45 minutes typed.
        assertEquals("test_id=6002&beta_id=B1001&time=45",
                new String(Base64.decode(link.substring(prefix.length()), Base64.DEFAULT)));
        // No dialog is left open after moving on to the web page.
        assertEquals(null, host.dialog());
    }

    @Test
    public void omrBookOnlineTestOpensTheTest() {
        scan("BOOK102");
        host.click("take_test_layer");
        host.click("Online Test");
        assertEquals(TestInfo.class, host.current().getClass());
        assertEquals("6002", host.current().getIntent().getStringExtra("test_id"));
        // Online Test on the OMR book opens the test with isMock 1, whereas BOOK101's test opened
        // with 0.
        assertEquals(1, host.current().getIntent().getIntExtra("isMock", -1));
    }

    @Test
    public void videoCodeOpensThePlayerOnItsLink() {
        scan("VIDEO201");
        // A video code skips the book screen and opens the player directly.
        assertEquals(VideoPlayerExo.class, host.current().getClass());
        assertEquals(host.server.base() + "/files/barcodes/chapter1.mp4",
                host.current().getIntent().getStringExtra("video_link"));
        // Back returns to the dashboard, not to a book screen.
        host.back();
        assertEquals(B2bDashboard.class, host.current().getClass());
    }

    @Test
    public void unknownCodeShowsTheServersMessageAndGoesBackHome() {
        scan("NOPE");
        assertTrue(host.screen(), host.screen().contains("This code does not belong to a registered book."));
        // Confirming the server's message returns to the dashboard.
        host.click("OK");
        assertEquals(B2bDashboard.class, host.current().getClass());
    }

    @Test
    public void aBookWhoseTestIsToBeTakenAtOnceSkipsTheTiles() throws Exception {
        JSONObject book = new JSONObject(new String(java.nio.file.Files.readAllBytes(
                new File("stubs/server/data/testid_barcode@testid=BOOK101.json").toPath())));
        // Setting c_test to "1" on type entry 1 makes the scan open TestInfo at once for that
        // entry's test 6001.
        book.getJSONArray("type").getJSONObject(1).put("c_test", "1");
        host.server.put("testid_barcode@testid=BOOK103", book.toString());
        scan("BOOK103");
        assertEquals(TestInfo.class, host.current().getClass());
        assertEquals("6001", host.current().getIntent().getStringExtra("test_id"));
    }

    @Test
    public void aReplyMissingTilesShowsItsMessageWhichRetriesWhenTapped() throws Exception {
        // A reply whose only type entry has type 0 yields no tiles, so the server's message
        // appears in error_message along with the generic error text.
        host.server.put("testid_barcode@testid=BOOK105", "{\"success\":1,\"message\":\"Could not read the book.\",\"type\":[{\"type\":0}]}");
        scan("BOOK105");
        assertEquals("Could not read the book.", text("error_message"));
        assertTrue(host.screen().contains("Something went wrong. Please try later"));
        // The full BOOK101 reply is served under the same key before the tap, so tiles can only
        // appear if tapping the message requests the book again.
        host.server.put("testid_barcode@testid=BOOK105", new String(java.nio.file.Files.readAllBytes(
                new File("stubs/server/data/testid_barcode@testid=BOOK101.json").toPath())));
        host.click("error_message");
        assertEquals("Take Test", text("take_test_text"));
    }
}
