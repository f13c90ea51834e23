/*
 * Runs the forgot-password path from the login screen against the stub server: the mobile number
 * is sent, the code is typed, a new password is set, and logging in with it reaches B2bDashboard.
 * Setup does not log in, since this flow begins logged out.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;

/** Forgot password: mobile number, the code, a new password that then logs in. */
@RunWith(RobolectricTestRunner.class)
public class ChangeForgotPasswordTest {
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

    @Test
    public void theNewPasswordSetThroughTheCodeThenLogsIn() {
        host.click("forgot_pswrd");
        host.type("entertext", "9876543210");
        host.click("dialog_pos_btn");
        host.type("code_ver", "1234");
        // Typing the code is enough to reach ChangeForgotPassword; no confirm tap comes in
        // between.
        assertEquals(ChangeForgotPassword.class, host.current().getClass());
        host.type("new_pass", "newpass9");
        host.type("confirm_pass", "newpass9");
        host.click("change_pass_btn");
        // Confirming the success dialog returns to LoginActivity, where the new password is tried.
        host.click("OK");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.type("username", "student1");
        host.type("password", "newpass9");
        host.click("login_btn");
        assertEquals(B2bDashboard.class, host.current().getClass());
    }
}
