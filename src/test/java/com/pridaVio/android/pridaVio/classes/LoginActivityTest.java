/*
 * Checks where a login lands for each kind of stub reply, by typing into the username and password
 * fields and tapping login_btn. For special cases a test puts its own classlogin reply with
 * host.server.put before logIn; otherwise the reply comes from the stub data folder. Logout is
 * then checked against a later launch of the same Host.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;

/** Logging in with a username and password, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start(new File("stubs/server/data"));
        host.launch();
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Fills both fields and taps login without waiting or checking the result, so each caller
     * makes its own assertions on the screen that follows.
     */
    private void logIn(String user, String password) {
        host.type("username", user);
        host.type("password", password);
        host.click("login_btn");
    }

    @Test
    public void rightPasswordReachesHomeWithTheUsersName() {
        logIn("student1", "pass123");
        assertEquals(B2bDashboard.class, host.current().getClass());
        assertEquals("Asha Student", ((TextView) host.find("home_name")).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        logIn("student1", "wrong");
        assertEquals(LoginActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("Invalid username or password"));
    }

    @Test
    public void emptyFieldsShowTheAppsOwnMessageAndSendNothing() {
        // The request count is taken first, so the test can show that an empty password sends
        // nothing to the server.
        int before = host.server.requests().size();
        logIn("student1", "");
        assertTrue(host.screen(), host.screen().contains("Enter Password"));
        assertEquals(before, host.server.requests().size());
    }

    @Test
    public void anUnverifiedUserIsSentToVerificationFirst() {
        // The stub reply for this user leads to CodeVarificationActivity rather than to a home
        // screen.
        logIn("new.student@example.com", "secret1");
        assertEquals(CodeVarificationActivity.class, host.current().getClass());
    }

    @Test
    public void aUserWithoutCategoryIsSentToTheCategoryChoice() {
        // cat_assigned is 0 while the course and mobile flags are 1, so the missing category alone
        // sends the user to SelectMainCat.
        host.server.put("classlogin", "{\"success\":1,\"user_id\":\"101\",\"beta_id\":\"B1001\",\"name\":\"Asha\","
                + "\"center_logo\":\"\",\"center_name\":\"C\",\"colour\":\"#000000\",\"profile_pic\":\"\",\"user_type\":0,"
                + "\"assign_course\":\"yes\",\"course_assigned\":1,\"cat_assigned\":0,\"mobile_verification\":1,\"client_id\":\"5115\"}");
        logIn("student1", "pass123");
        assertEquals(SelectMainCat.class, host.current().getClass());
    }

    @Test
    public void aUserOfType1ReachesTheClassroomHome() {
        // user_type 1 together with cat_assigned 1 sends this login to ClassroomDashboard.
        host.server.put("classlogin", "{\"success\":1,\"user_id\":\"101\",\"beta_id\":\"B1001\",\"name\":\"Asha\","
                + "\"center_logo\":\"\",\"center_name\":\"C\",\"colour\":\"#000000\",\"profile_pic\":\"\",\"user_type\":1,"
                + "\"assign_course\":\"yes\",\"course_assigned\":1,\"cat_assigned\":1,\"mobile_verification\":1,\"client_id\":\"5115\"}");
        logIn("student1", "pass123");
        assertEquals(ClassroomDashboard.class, host.current().getClass());
        // the next start logs the same user in to the same home
        host.step("start SplashScreen");
        assertEquals(ClassroomDashboard.class, host.current().getClass());
    }

    @Test
    public void logoutShowsLoginAndTheNextStartDoesNotLogTheOldUserIn() {
        logIn("student1", "pass123");
        host.click("home_logout");
        assertEquals(LoginActivity.class, host.current().getClass());
        // A launch after logout must stay on LoginActivity, which shows the stored login was
        // cleared.
        host.launch();
        assertEquals(LoginActivity.class, host.current().getClass());
    }
}
