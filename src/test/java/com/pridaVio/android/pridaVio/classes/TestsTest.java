/*
 * Opens a sub category's test list after login and checks downloading a test, the limit on stored
 * tests, locked tests and solution rows. Downloads finish in the background, so tests call settle
 * up to 20 times until the expected text appears. The local database is then read through
 * CommonUtils.getDatabase. storedTests counts this user's rows in test_json, the table that both
 * the download and the limit test work on.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;

/** A sub category's test list: downloading a test, the limit of stored tests, locked tests, solutions. */
@RunWith(RobolectricTestRunner.class)
public class TestsTest {
    private Host host;

    @Before
    public void start() {
        // a fresh install: no database left open by an earlier test
        com.pridaVio.android.pridaVio.database.ClassroomDatabase.instance = null;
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

    private int storedTests() {
        // Counts test_json rows whose user_id is B1001, the id the downloaded tests are stored
        // under.
        return CommonUtils.getDatabase(host.current()).getRowCount("test_json", "user_id = 'B1001'");
    }

    @Test
    public void downloadStoresTheTestAndItsImagesAndMarksItDownloaded() {
        host.click("Test List");
        assertEquals(Tests.class, host.current().getClass());
        host.click("download");
        // Polls at most 20 times, so a download that never finishes fails the assertions below
        // instead of hanging.
        for (int i = 0; i < 20 && !host.screen().contains("Take Test"); i++) {
            host.settle();
        }
        assertEquals(1, storedTests());
        // The download also records taken id 9001 for test 501 in ttaken_table.
        assertEquals("9001", CommonUtils.getDatabase(host.current()).getFirstValue("ttaken_table", "ttakenId", "test_id = '501'"));
        // The test's images land in a folder named by test id under the app folder.
        assertTrue(new File(CommonUtils.getFolderPath(host.current()) + "501/q1001.png").exists());
        assertTrue(host.screen(), host.screen().contains("Take Test"));
    }

    @Test
    public void aFailedImagesDownloadLeavesTheTestToBeDownloadedAgain() throws Exception {
        // Loads the stock test_json reply for test 501 from its file and points its zip link at
        // port 1 of the loopback address, so the image download fails.
        String reply = new String(java.nio.file.Files.readAllBytes(new File("stubs/server/data/test_json@test_id=501.json").toPath()), "UTF-8");
        host.server.put("test_json@test_id=501", reply.replace("{base}/files/tests/501.zip", "http://127.0.0.1:1/tests/501.zip"));
        host.click("Test List");
        host.click("download");
        for (int i = 0; i < 20 && !host.screen().contains("Something went wrong"); i++) {
            host.settle();
        }
        // A failed image download must leave no test_json row and no Take Test button, so the test
        // can be downloaded again.
        assertEquals(0, storedTests());
        assertTrue(host.screen(), !host.screen().contains("Take Test"));
    }

    @Test
    public void aLockedTestShowsTheUnlockNotice() {
        host.click("Test List");
        host.click("Unlock");
        // Tapping a locked test shows the notice instead of opening it.
        assertTrue(host.screen(), host.screen().contains("This test is locked"));
    }

    @Test
    public void aSolutionsRowOpensItsAnswerExplanations() {
        host.click("Test List");
        host.click("View Solution");
        assertEquals(BookSolution.class, host.current().getClass());
        // The solutions row passes its ids as one comma-joined string.
        assertEquals("801,802", host.current().getIntent().getStringExtra("data"));
        assertTrue(host.screen(), host.screen().contains("Quant Book Chapter 1"));
    }

    @Test
    public void withFiveTestsStoredADownloadAsksWhichToRemove() {
        ClassroomDatabase db = CommonUtils.getDatabase(host.current());
        for (int i = 1; i <= 5; i++) {
            // Stores five tests, ids 401 to 405, for the same user, which must make the next
            // download ask for one to be removed first.
            db.insertTestJson("B1001", "", "40" + i, "{}", 0, 1, "Old test " + i, 3, "10", 600, 0, 0);
        }
        host.click("Test List");
        host.click("download");
        assertTrue(host.screen(), host.screen().contains("Select Test to Remove"));
        ListView list = (ListView) host.find("list");
        // Selects the first listed test and presses its remove button, which must drop the count
        // to 4.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.getChildAt(0).findViewById(com.pridaVio.android.pridaVio.R.id.remove_tests).performClick();
        host.settle();
        assertEquals(4, storedTests());
        // With room again, download stores the new test and the count returns to 5.
        host.click("download");
        assertEquals(5, storedTests());
    }
}
