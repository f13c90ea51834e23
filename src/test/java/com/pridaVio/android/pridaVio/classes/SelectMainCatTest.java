/*
 * Drives the app under Robolectric against a stub server that answers from the files under
 * stubs/server/data, and checks the category picker. Each test builds a fresh host in start and
 * stops its server in stop, so replies put on the server and recorded requests never carry over
 * from one test to the next. The first test replaces the login reply so that no category is
 * assigned and checks enrolment. The second keeps the stock login and checks that My Category asks
 * for a category once and afterwards opens that category's page.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import com.pridaVio.android.pridaVio.new_category_design.CategoryDetailModel;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;

/** Choosing the exam category enrols the user and opens home; home's "My Category" then opens it. */
@RunWith(RobolectricTestRunner.class)
public class SelectMainCatTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start(new File("stubs/server/data"));
        host.launch();
    }

    private void logIn() {
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    @Test
    public void choosingACategoryEnrolsAndReachesHomeOnce() {
        // The replaced login reply has cat_assigned 0, and the assertion below expects this to
        // land on SelectMainCat straight after login instead of home.
        host.server.put("classlogin", "{\"success\":1,\"user_id\":\"101\",\"beta_id\":\"B1001\",\"name\":\"Asha\","
                + "\"center_logo\":\"\",\"center_name\":\"C\",\"colour\":\"#000000\",\"profile_pic\":\"\",\"user_type\":0,"
                + "\"assign_course\":\"yes\",\"course_assigned\":1,\"cat_assigned\":0,\"mobile_verification\":1,\"client_id\":\"5115\"}");
        logIn();
        assertEquals(SelectMainCat.class, host.current().getClass());
        host.click("SSC Exams");
        host.click("submit");
        assertEquals(B2bDashboard.class, host.current().getClass());
        // The enrolment must carry cat_id 12 for the SSC Exams entry; findFirst reads the first
        // course_enrollment request recorded.
        assertEquals("12", host.server.requests().stream().filter(r -> r.path.endsWith("course_enrollment"))
                .findFirst().get().fields.get("cat_id"));
        host.back();
        // Back from home must not reopen B2bDashboard; current() can be null once the last
        // activity has finished, hence the null guard.
        assertNotEquals(B2bDashboard.class, host.current() == null ? null : host.current().getClass());
    }

    @Test
    public void myCategoryAsksForACategoryOnceThenOpensItsPage() {
        logIn();
        host.click("My Category");
        assertEquals(SelectMainCat.class, host.current().getClass());
        host.click("Banking Exams");
        host.click("submit");
        host.click("My Category");
        assertEquals(CategoryDetailModel.class, host.current().getClass());
        // reduce((a, b) -> b) keeps the last get_exams_level request, so this reads the id sent by
        // the second My Category tap, 11 for Banking Exams.
        assertEquals("11", host.server.requests().stream().filter(r -> "get_exams_level".equals(r.action))
                .reduce((a, b) -> b).get().fields.get("category_id"));
        assertEquals("Banking Exams", ((TextView) host.find("tv_category_text")).getText().toString());
    }
}
