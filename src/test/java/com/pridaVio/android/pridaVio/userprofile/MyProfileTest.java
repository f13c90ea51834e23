/*
 * Covers the profile screen against the stub server: each expandable section's rows, one batch's
 * attendance by day, the username change rule, a picked photo's crop and upload, and applying
 * leave. The leave tests also cover date format conversion and a device locale with other digits.
 * The last and count helpers match a recorded request either by its action field or by a path
 * ending in "/" plus the key. That lets form posts and path-style calls be checked the same way,
 * with count used to prove that a refused form sent nothing.
 */
package com.pridaVio.android.pridaVio.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.pridaVio.android.pridaVio.classes.LeaveStatus;
import com.pridaVio.android.pridaVio.classes.TutorApplyLeave;
import com.pridaVio.android.pridaVio.cropimage.CropImageActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** The profile: its sections, a batch's attendance, username and photo changes, leave. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {
    /**
     * Holds the picked photo file, and JUnit deletes it after each test.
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
        host.click("My Profile");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Searches from the end, so the newest match wins. It returns null when no request matches.
     */
    private StubServer.Req last(String key) {
        List<StubServer.Req> all = host.server.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (key.equals(all.get(i).action) || all.get(i).path.endsWith("/" + key)) {
                return all.get(i);
            }
        }
        return null;
    }

    private int count(String key) {
        int n = 0;
        for (StubServer.Req r : host.server.requests()) {
            if (key.equals(r.action) || r.path.endsWith("/" + key)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void profileShowsCoursesFeesAttendanceAndLeave() {
        assertEquals(MyProfile.class, host.current().getClass());
        assertEquals("B1001", last("student_profile").fields.get("beta_id"));
        // every row of a section shows, the last one too
        String[][] sections = {{"course_view", "Bank PO 2026", "SSC CGL 2027"}, {"fee_view", "12000", "8000", "4500"},
                {"attendance_view", "88", "66.5"}, {"leave_record_view", "02-03-2026 - 04-03-2026", "15-01-2026 - 15-01-2026"}};
        // Each entry pairs a section toggle with the rows it must show. Checking the last row
        // catches a section that drops its final item.
        for (String[] section : sections) {
            host.click(section[0]);
            String screen = host.screen();
            for (int i = 1; i < section.length; i++) {
                assertTrue(section[i] + "\n" + screen, screen.contains(section[i]));
            }
        }
    }

    @Test
    public void aBatchOpensItsDayByDayAttendance() {
        host.click("attendance_view");
        host.click("Evening Batch");
        assertEquals(ProfileAllAttendance.class, host.current().getClass());
        String screen = host.screen();
        // Only Evening Batch's days show. A date from another batch's record must be absent.
        assertTrue(screen, screen.contains("10-04-2026") && !screen.contains("02-03-2026"));
    }

    @Test
    public void aUsernameChangeIsSentAndATooShortNameIsRefused() {
        host.click("change_username");
        // Three characters are refused before any request. count 0 proves nothing was sent, and
        // the next name, with six characters, goes through.
        host.type("username", "abc");
        host.click("submit");
        String screen = host.screen();
        assertEquals(0, count("username_change_request"));
        assertTrue(screen, screen.contains("Enter atleast 4 characters"));
        host.type("username", "asha.s");
        host.click("submit");
        assertEquals("asha.s", last("username_change_request").fields.get("username"));
    }

    @Test
    public void aPickedPhotoIsCroppedAndUploaded() throws Exception {
        // the attendance section scrolls the profile to its end first
        host.click("attendance_view");
        File photo = folder.newFile("picked.png");
        // A real PNG copied from the stub data gives the cropper an image it can decode.
        Files.copy(new File("stubs/server/data/files/logo.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        host.click("pencil_icon");
        host.click("upload_image_text");
        // Delivers the gallery result as if the picker returned the photo's file URI, which leads
        // the profile into the crop screen.
        host.result(1, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(CropImageActivity.class, host.current().getClass());
        host.click("Crop");
        assertEquals(MyProfile.class, host.current().getClass());
        StubServer.Req upload = last("upload_profile_pic");
        assertEquals("B1001", upload.fields.get("beta_id"));
        assertTrue(upload.fields.get("profile_pic"), upload.fields.get("profile_pic").startsWith("<file "));
        assertTrue(host.screen(), host.screen().contains("once approved"));
    }

    @Test
    public void leaveIsAppliedForTwoBatchesAndShowsInTheList() {
        host.click("leave_record_view");
        host.click("view_more");
        assertEquals(LeaveStatus.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("Family function") || host.screen().contains("Evening Batch"));
        host.click("Apply Leave");
        assertEquals(TutorApplyLeave.class, host.current().getClass());
        host.click("Morning Batch");
        host.click("Evening Batch");
        host.type("from_date", "20-05-2026");
        host.type("to_date", "21-05-2026");
        host.click("Submit");
        // Submitting without a reason sends no apply_leave request and shows Specify Reason.
        assertEquals(0, count("apply_leave"));
        assertTrue(host.screen(), host.screen().contains("Specify Reason"));
        host.type("reason", "Exam at school");
        host.click("Submit");
        StubServer.Req sent = last("apply_leave");
        // Both chosen batches go in one field, their ids joined by a comma and a space.
        assertEquals("12, 15", sent.fields.get("batch_id"));
        // The day-month-year dates typed in the form are sent as year-month-day.
        assertEquals("2026-05-20", sent.fields.get("from_date"));
        assertEquals("2026-05-21", sent.fields.get("to_date"));
        assertEquals("Exam at school", sent.fields.get("reason"));
        assertEquals(LeaveStatus.class, host.current().getClass());
        String screen = host.screen();
        // The new leave appears as Pending with both batch names. Its index must come before the
        // older record, so new entries are listed first.
        int mine = screen.indexOf("#batch_name Morning Batch, Evening Batch\n  #date 20-05-2026 - 21-05-2026\n  #status Pending");
        assertTrue(screen, mine > 0 && mine < screen.indexOf("02-03-2026 - 04-03-2026"));
    }

    @Test
    public void aLeaveFromAMarathiDeviceSendsItsDatesInDigitsTheServerReads() {
        // The default locale is saved and restored in finally, so a failure cannot leave the
        // Marathi locale set for later tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("mr", "IN"));
        try {
            host.click("leave_record_view");
            host.click("view_more");
            host.click("Apply Leave");
            host.click("Morning Batch");
            host.type("from_date", "20-05-2026");
            host.type("to_date", "21-05-2026");
            host.type("reason", "Exam at school");
            host.click("Submit");
        } finally {
            Locale.setDefault(before);
        }
        StubServer.Req sent = last("apply_leave");
        // Even under the Marathi locale, the dates must go out in ASCII digits in year-month-day
        // form.
        assertEquals("2026-05-20", sent.fields.get("from_date"));
        assertEquals("2026-05-21", sent.fields.get("to_date"));
    }
}
