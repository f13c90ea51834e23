/*
 * Checks the classroom home and where its drawer and rows lead: the profile photo upload, the
 * message to the centre head, faculty and general feedback, password change and logout. Setup logs
 * in, opens Classroom and then the navigation drawer, so each test starts with the drawer open.
 * last searches the recorded requests from the newest back and matches either the action field or
 * the end of the path, so one helper serves both kinds of request. A TemporaryFolder rule gives
 * the photo test a file that is removed after the test.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** The classroom home: its rows, the photo upload, message to the centre head, password, logout. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomDashboardTest {
    /**
     * Gives each test a fresh folder for the picked photo.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Host host;

    @Before
    public void start() {
        host = Host.start(new File("stubs/server/data"));
        host.launch();
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
        host.click("Classroom");
        host.click("Open navigation drawer");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    private StubServer.Req last(String key) {
        List<StubServer.Req> all = host.server.requests();
        // Searching backwards returns the latest request for the key, or null when none matched.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (key.equals(all.get(i).action) || all.get(i).path.endsWith("/" + key)) {
                return all.get(i);
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheNameAndRowsAndUploadsAPhotoPickedFromTheGallery() throws Exception {
        assertEquals(ClassroomDashboard.class, host.current().getClass());
        assertEquals("Asha Student", ((TextView) host.find("nav_username")).getText().toString());
        host.find("Test History");
        host.find("View Attendance");
        // Copies the logo fixture into the temporary folder, so the picker result points at a real
        // image.
        File photo = folder.newFile("picked.png");
        Files.copy(new File("stubs/server/data/files/logo.png").toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        host.click("pencil_icon");
        host.click("upload_image");
        // Hands back the file's URI as the gallery picker's result.
        host.result(1, new Intent().setData(Uri.fromFile(photo)));
        StubServer.Req upload = last("upload_profile_pic");
        assertEquals("B1001", upload.fields.get("beta_id"));
        assertTrue(upload.fields.get("profile_pic"), upload.fields.get("profile_pic").startsWith("<file "));
        String screen = host.screen();
        // The reply says the new photo shows only once approved.
        assertTrue(screen, screen.contains("once approved"));
    }

    @Test
    public void aMessageToTheCentreHeadIsSentAndAnEmptySubjectIsRefused() {
        host.click("message_to_ceo_classroom");
        host.type("suggesstion", "Please add weekend classes.");
        // The request count is taken before submitting with no subject; the same count after shows
        // the empty subject was refused without sending anything.
        int before = host.server.requests().size();
        host.click("ceo_submit");
        assertEquals(before, host.server.requests().size());
        host.type("subject", "Weekend classes");
        host.click("ceo_submit");
        StubServer.Req sent = last("messageCEO");
        assertEquals("Weekend classes", sent.fields.get("subject"));
        assertEquals("Please add weekend classes.", sent.fields.get("message"));
        // A dialog must be open, and it must carry the confirmation text.
        assertTrue(host.screen(), host.dialog() != null && host.screen().contains("sent to the centre head"));
    }

    @Test
    public void facultyFeedbackGoesToTheFacultyChosenInTheBatch() {
        host.click("Faculty Feedback");
        assertEquals(FacultyActivity.class, host.current().getClass());
        host.select("batchspinner", "Evening Batch");
        // Picking the batch requests its faculty with batch_id 15.
        assertEquals("15", last("student_faculty").fields.get("batch_id"));
        host.click("Ms. Iyer");
        assertEquals(FacultyFeedback.class, host.current().getClass());
        host.type("ratingbar", "4");
        host.type("description", "Clear explanations.");
        host.click("submit");
        StubServer.Req sent = last("feedback");
        assertEquals("302", sent.fields.get("faculty_id"));
        // The rating goes out as a float string, so 4 stars are sent as "4.0".
        assertEquals("4.0", sent.fields.get("rating"));
        assertEquals("Clear explanations.", sent.fields.get("comment"));
        assertTrue(host.screen(), host.screen().contains("Thank you for your feedback."));
    }

    @Test
    public void aBatchWithoutFacultyListsNoneOfTheBatchBefore() {
        // Batch 15 now answers success 0, while the other batch keeps its fixture reply.
        host.server.put("student_faculty@batch_id=15", "{\"success\":0,\"message\":\"No faculty in this batch\"}");
        host.click("Faculty Feedback");
        host.select("batchspinner", "Morning Batch");
        assertTrue(host.screen(), host.screen().contains("Ms. Iyer"));
        host.select("batchspinner", "Evening Batch");
        assertEquals("15", last("student_faculty").fields.get("batch_id"));
        // The faculty of the earlier batch must be cleared, not kept, when the newly picked batch
        // has none.
        assertTrue(host.screen(), host.screen().contains("No faculty in this batch") && !host.screen().contains("Ms. Iyer"));
    }

    @Test
    public void generalFeedbackSendsStarsSubjectAndDescription() {
        // Starts FeedbackForm straight from the test.
        host.step("start FeedbackForm");
        host.type("ratingbar", "3");
        host.type("cfe_subject", "App");
        host.type("cfe_description", "Works well.");
        host.click("submitFeedback");
        StubServer.Req sent = last("feedback");
        assertEquals("3.0", sent.fields.get("rating"));
        // The subject goes out as title and the description as comment, with the stars again sent
        // as a float string, "3.0".
        assertEquals("App", sent.fields.get("title"));
        assertEquals("Works well.", sent.fields.get("comment"));
        assertTrue(host.screen(), host.screen().contains("Thank you for your feedback."));
    }

    /**
     * Types the new password into both the new and confirm fields, then submits.
     */
    private void changePassword(String current, String next) {
        host.type("current_pass", current);
        host.type("new_pass", next);
        host.type("confirm_pass", next);
        host.click("change_pass_btn");
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedAndTheNewOneThenLogsIn() {
        host.click("Change Password");
        int before = host.server.requests().size();
        changePassword("nope", "newpass9");
        // A wrong current password is rejected before any request is sent.
        assertEquals(before, host.server.requests().size());
        changePassword("pass123", "newpass9");
        assertEquals("newpass9", last("change_password").fields.get("new_pass"));
        // Confirms the success dialog, then logs out through the drawer so the new password can be
        // tried at login.
        host.click("positive");
        host.click("Open navigation drawer");
        host.click("Logout");
        host.click("Yes");
        host.type("username", "student1");
        host.type("password", "newpass9");
        host.click("login_btn");
        assertEquals(B2bDashboard.class, host.current().getClass());
    }

    @Test
    public void logoutShowsLoginAndTheNextStartStaysThere() {
        host.click("Logout");
        host.click("Yes");
        assertEquals(LoginActivity.class, host.current().getClass());
        // Relaunching after logout stays on LoginActivity, so logout leaves nothing that signs the
        // user back in on start.
        host.launch();
        assertEquals(LoginActivity.class, host.current().getClass());
    }
}
