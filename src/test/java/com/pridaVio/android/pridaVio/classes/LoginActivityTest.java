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

/** Logging in with a username and password, from the start. */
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
}
