/*
 * Exercises sign-up and the code verification screen that follows it. start opens the sign-up form
 * from the login screen. signUp fills and submits the form and asserts that
 * CodeVarificationActivity opened, so every test begins on that screen. A +91 number is verified
 * against the server's code and a +44 number through PhoneAuthProvider. last finds the newest
 * request to an endpoint so a test can read what was sent.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.PhoneAuthProvider;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** Signing up, then verifying the mobile number by the server's code or by phone auth. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start(new File("stubs/server/data"));
        host.launch();
        host.click("tv_signUp");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Scans every recorded request and keeps the last one whose path ends in /action; returns null
     * when none matches.
     */
    private StubServer.Req last(String action) {
        StubServer.Req found = null;
        for (StubServer.Req r : host.server.requests()) {
            if (r.path.endsWith("/" + action)) {
                found = r;
            }
        }
        return found;
    }

    private void signUp(String isdCode) {
        host.type("et_name", "Ravi Kumar");
        host.type("et_email", "ravi@example.com");
        host.type("countryCode", isdCode);
        host.type("et_mobNumber", "9123456780");
        host.type("et_password", "secret12");
        host.click("btn_signUp");
        assertEquals(CodeVarificationActivity.class, host.current().getClass());
    }

    @Test
    public void theServersCodeVerifiesAfterAWrongOneIsRefused() {
        signUp("+91");
        // A wrong code keeps the screen open with Invalid code shown; typing 1234 next shows the
        // same field accepts a retry.
        host.type("code_ver", "1111");
        assertEquals(CodeVarificationActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("Invalid code"));
        host.type("code_ver", "1234");
        assertEquals(SelectMainCat.class, host.current().getClass());
    }

    @Test
    public void aNewNumberTheServerRefusesCanBeTriedAgainAndIsVerifiedOnceSent() {
        signUp("+91");
        host.click("iv_editNumber");
        host.type("entertext", "9988776655");
        // The failure reply makes the first OTP request fail, and its message must reach the
        // screen.
        host.server.put("send_code", "{\"success\":0,\"message\":\"Could not send the code\"}");
        host.click("Request OTP");
        assertTrue(host.screen(), host.screen().contains("Could not send the code"));

        // Putting null removes the override, and the test relies on the stock send_code reply
        // succeeding.
        host.server.put("send_code", null);
        host.click("Request OTP");
        assertTrue(host.screen(), host.screen().contains("Code sent Successfully"));
        host.type("code_ver", "1234");
        // The verification must carry the edited number, not the one typed at sign-up.
        assertEquals("9988776655", last("verify_resend_code").fields.get("phone"));
        assertEquals(SelectMainCat.class, host.current().getClass());
    }

    @Test
    public void aForeignNumberIsVerifiedByPhoneAuthOnlyWithTheCodeItSent() {
        signUp("+44");
        String sent = PhoneAuthProvider.lastCode();
        // Picks a six-digit code sure to differ from the one sent: 111111 if the sent code is
        // 000000, otherwise 000000.
        host.type("code_ver", sent.equals("000000") ? "111111" : "000000");
        assertEquals(CodeVarificationActivity.class, host.current().getClass());
        host.type("code_ver", sent);
        assertEquals(SelectMainCat.class, host.current().getClass());
        // A phone auth success must still be reported to the backend through mobile_verify_fcm.
        assertTrue(host.server.requests().stream().anyMatch(r -> r.path.endsWith("mobile_verify_fcm")));
    }
}
