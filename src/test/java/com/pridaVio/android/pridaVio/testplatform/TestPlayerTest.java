/*
 * Exercises the test player end to end on stub test 501, which has three questions in two sections
 * and a ten-minute limit. start() resets the database singleton, logs in, downloads the test,
 * waits for Take Test and opens its details. Some tests edit the downloaded test JSON in the
 * test_json table before starting, so the player reads the altered copy. Others check the
 * resume_test table, the SubmitTestJson upload, the rating request and the screens that follow.
 * The palette helper reads question state straight from the palette adapter.
 */
package com.pridaVio.android.pridaVio.testplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.GridView;

import com.pridaVio.android.pridaVio.analytics.GeneralAnalysis;
import com.pridaVio.android.pridaVio.classes.Tests;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.io.File;
import java.net.URLDecoder;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** Test details, the player (answers, marks, palette, time), leaving and resuming, submit, rating. */
@RunWith(RobolectricTestRunner.class)
public class TestPlayerTest {
    private Host host;

    @Before
    public void start() {
        // a fresh install: no database left open by an earlier test
        ClassroomDatabase.instance = null;
        host = Host.start(new File("stubs/server/data"));
        host.launch();
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
        host.click("Test List");
        host.click("download");
        // The download finishes asynchronously. This settles up to 20 times until Take Test shows,
        // then clicks it whether or not it appeared.
        for (int i = 0; i < 20 && !host.screen().contains("Take Test"); i++) {
            host.settle();
        }
        host.click("Take Test");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Most tests take the test in English. Only the details test picks Hindi.
     */
    private void startInEnglish() {
        host.click("startbtn");
        host.click("English");
    }

    /**
     * Matches by path suffix. The newest match wins, and the result is null when there is none.
     */
    private StubServer.Req last(String pathEnd) {
        StubServer.Req found = null;
        for (StubServer.Req r : host.server.requests()) {
            if (r.path.endsWith(pathEnd)) {
                found = r;
            }
        }
        return found;
    }

    /**
     * Reads item i of the palette adapter, for question i counted from 0, so status and mark can
     * be checked without parsing the screen.
     */
    private QuestionItem palette(int i) {
        return (QuestionItem) ((GridView) host.find("gv_palette")).getAdapter().getItem(i);
    }

    @Test
    public void detailsShowSectionsTimeAndInstructionsAndHindiIsOffered() {
        assertEquals(TestInfo.class, host.current().getClass());
        String screen = host.screen();
        for (String shown : new String[]{"Algebra Test 1", "10 min(s)", "Sec 1: Maths", "Sec 2: Reasoning", "quarter mark"}) {
            assertTrue(shown + "\n" + screen, screen.contains(shown));
        }
        // Question images are saved under the app folder in a directory named by test id, here
        // test 501.
        assertTrue(new File(CommonUtils.getFolderPath(host.current()) + "501/q1001.png").exists());
        host.click("startbtn");
        host.click("Hindi");
        assertEquals(TestPlatform.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("do aur do kitne?"));
    }

    @Test
    public void answersChangesClearsMarksAndJumpsWithThePalette() {
        startInEnglish();
        // Trace: question 1 gets 4. Question 2 gets 6, changed to 9, then marked. Next enters
        // section 2 on question 3, which gets 8 and is then cleared. Tapping palette item 0 jumps
        // back to question 1, leaving 1 and 2 attempted, 2 marked, and 3 unattempted and unmarked.
        host.click("4");
        host.click("Next");
        host.click("6");
        host.click("9");
        host.click("Mark");
        host.click("Next");
        assertTrue(host.screen().contains("Section 2: Reasoning"));
        host.click("8");
        host.click("Clear");
        GridView grid = (GridView) host.find("gv_palette");
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        host.settle();
        assertTrue(host.screen(), host.screen().contains("Question 1 of 3"));
        assertEquals("attempted", palette(0).getStatus());
        assertEquals("attempted", palette(1).getStatus());
        assertEquals(1, palette(1).getMark());
        assertEquals("unattempted", palette(2).getStatus());
        assertEquals(0, palette(2).getMark());
    }

    @Test
    public void withoutSectionSwitchingThePaletteStaysInTheSection() throws Exception {
        ClassroomDatabase db = CommonUtils.getDatabase(host.current());
        // Rewrites the stored test with allow_section_switch 0 before the player starts, so the
        // player loads the changed JSON.
        JSONObject test = new JSONObject(db.getFirstValue("test_json", "Jsonstring", "test_id = '501'"));
        test.put("allow_section_switch", 0);
        android.content.ContentValues json = new android.content.ContentValues();
        json.put("Jsonstring", test.toString());
        db.updateRows("test_json", json, "test_id = ?", new String[]{"501"});
        startInEnglish();
        GridView grid = (GridView) host.find("gv_palette");
        // Item 2 is question 3 in section 2. With switching off, the tap must leave the player on
        // question 1.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        host.settle();
        assertTrue(host.screen(), host.screen().contains("Question 1 of 3"));
        // Next still moves across the section boundary, from question 2 into section 2.
        host.click("Next");
        host.click("Next");
        assertTrue(host.screen(), host.screen().contains("Section 2: Reasoning"));
    }

    @Test
    public void aTestWithoutTheSectionSwitchKeyStillShowsItsSections() throws Exception {
        ClassroomDatabase db = CommonUtils.getDatabase(host.current());
        JSONObject test = new JSONObject(db.getFirstValue("test_json", "Jsonstring", "test_id = '501'"));
        // Deletes the key entirely. Going back and reopening the test reloads the details screen
        // from the edited row.
        test.remove("allow_section_switch");
        android.content.ContentValues json = new android.content.ContentValues();
        json.put("Jsonstring", test.toString());
        db.updateRows("test_json", json, "test_id = ?", new String[]{"501"});
        host.back();
        host.click("Take Test");
        assertEquals(TestInfo.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("Sec 1: Maths"));
    }

    @Test
    public void aTestWithoutQuestionsIgnoresMarkAndClearAndCanBeLeft() throws Exception {
        ClassroomDatabase db = CommonUtils.getDatabase(host.current());
        JSONObject test = new JSONObject(db.getFirstValue("test_json", "Jsonstring", "test_id = '501'"));
        JSONArray sections = test.getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            // Every section's question_array becomes empty, so the player starts with no question
            // on screen.
            sections.getJSONObject(i).put("question_array", new JSONArray());
        }
        android.content.ContentValues json = new android.content.ContentValues();
        json.put("Jsonstring", test.toString());
        db.updateRows("test_json", json, "test_id = ?", new String[]{"501"});
        startInEnglish();
        // Mark and Clear with no current question must not end the test. Leaving afterwards
        // returns to the test list.
        host.click("Mark");
        host.click("Clear");
        host.back();
        host.click("Leave");
        assertEquals(Tests.class, host.current().getClass());
    }

    @Test
    public void aTestLeftMidwayResumesAtTheQuestionLeftWithItsAnswers() {
        startInEnglish();
        host.click("4");
        host.click("Next");
        // Back asks before leaving, and Leave saves the progress that Resume restores.
        host.back();
        host.click("Leave");
        assertEquals(Tests.class, host.current().getClass());
        host.click("Resume");
        startInEnglish();
        // Resuming reopens the player on question 2, the one shown when the test was left, with
        // question 1 still answered.
        assertTrue(host.screen(), host.screen().contains("Question 2 of 3"));
        assertEquals("attempted", palette(0).getStatus());
        host.click("Previous");
        assertTrue(((android.widget.RadioButton) host.find("4")).isChecked());
    }

    @Test
    public void timeIsCountedForTheQuestionOnScreenOnly() {
        startInEnglish();
        // Advances the main looper clock by 30 seconds without real waiting, so the timers see
        // half a minute pass on question 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        host.click("Next");
        try (Cursor c = CommonUtils.getDatabase(host.current()).rawQuery(
                "SELECT question_id, time, time_left FROM resume_test WHERE test_id = '501' ORDER BY question_id", null)) {
            c.moveToFirst();
            // The first row, question 1, holds at least the 30 seconds. time_left is at most 600 -
            // 30 = 570 of the ten minutes.
            assertTrue("time on question 1: " + c.getInt(1), c.getInt(1) >= 30);
            int timeLeft = c.getInt(2);
            assertTrue("time left " + timeLeft, timeLeft <= 570);
            c.moveToLast();
            // The last row, question 3, was never shown, so its time is 0.
            assertEquals(0, c.getInt(1));
        }
    }

    @Test
    public void submitSendsTheAnswersAndTimesThenTheListShowsTheTestAttemptedAndItsAnswers() throws Exception {
        startInEnglish();
        host.click("4");
        host.click("Next");
        host.click("6");
        host.click("Submit test");
        host.click("Submit");
        StubServer.Req upload = last("/SubmitTestJson");
        assertEquals("9001", upload.fields.get("ttakenid"));
        assertEquals("1", upload.fields.get("lang_id"));
        // The answers travel URL-encoded in the json field and are decoded before parsing.
        JSONArray answers = new JSONObject(URLDecoder.decode(upload.fields.get("json"), "utf-8")).getJSONArray("questions");
        // All three questions are sent, including the unanswered one.
        assertEquals(3, answers.length());
        assertEquals(1001, answers.getJSONObject(0).getInt("qid"));
        // answers are sent as the option's number: "4" is the second option of question 1
        assertEquals("2", answers.getJSONObject(0).getString("useranswer"));
        assertEquals(1, answers.getJSONObject(0).getInt("result"));
        // On question 2, 6 is its second option, so useranswer is 2 and result is 0.
        assertEquals("2", answers.getJSONObject(1).getString("useranswer"));
        assertEquals(0, answers.getJSONObject(1).getInt("result"));
        // An unattempted question sends an empty useranswer.
        assertEquals("", answers.getJSONObject(2).getString("useranswer"));
        assertTrue(answers.getJSONObject(0).getInt("time") >= 1);
        assertEquals(RateTest.class, host.current().getClass());

        host.click("skip_rating");
        assertEquals(GeneralAnalysis.class, host.current().getClass());
        // the score card is this attempt's: a right Maths answer is 1 mark, a wrong one costs 0.25
        assertTrue(host.screen(), host.screen().contains("#score_value 0.75\n") && host.screen().contains("#accuracy_value 50%\n"));
        host.click("action_home");
        host.click("Test List");
        assertEquals(Tests.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("Analysis"));

        // its analysis lists the attempt's questions with the answers given
        host.click("Analysis");
        host.click("que_wise");
        // The question-wise analysis is fetched for this attempt's ttakenid, 9001.
        assertEquals("9001", last("/test_attempted").fields.get("ttakenid"));
        String screen = host.screen();
        assertTrue(screen, screen.contains("2 + 2 = ?\nYour answer: 4 | Correct answer: 4\nCorrect"));
        assertTrue(screen, screen.contains("3 x 3 = ?\nYour answer: 6 | Correct answer: 9\nIncorrect"));
        assertTrue(screen, screen.contains("Next in 2, 4, 6, ?\nYour answer: - | Correct answer: 8\nNot attempted"));
    }

    @Test
    public void ratingNeedsStarsThenSendsStarsAndComment() {
        startInEnglish();
        host.click("Submit test");
        host.click("Submit");
        // Saving without stars shows the prompt, and no rating goes out before stars are set.
        host.click("save_rating");
        assertTrue(host.screen(), host.screen().contains("Please rate this test to continue"));
        host.click("OK");
        host.type("qual_rel", "4");
        host.type("comment_test", "Good test");
        host.click("save_rating");
        StubServer.Req rating = last("/test_rating");
        // Four stars are sent as the float text 4.0 together with the comment and the attempt id.
        assertEquals("4.0", rating.fields.get("rating"));
        assertEquals("Good test", rating.fields.get("comment"));
        assertEquals("9001", rating.fields.get("ttakenid"));
        assertEquals(GeneralAnalysis.class, host.current().getClass());
    }
}
