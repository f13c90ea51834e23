/*
 * Checks that each social sign-in button leads to B2bDashboard and that the backend's social_login
 * request names the provider and the account id. The Facebook flow completes on the click alone.
 * The Google flow opens home only after an activity result is fed back through host.result.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** Logging in through Facebook and Google (their stand-ins) and the backend's social_login. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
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
     * Returns the first social_login request; get() throws when none was sent, which fails the
     * test.
     */
    private StubServer.Req socialLogin() {
        return host.server.requests().stream().filter(r -> r.action.equals("social_login")).findFirst().get();
    }

    @Test
    public void facebookReachesHome() {
        host.click("btn_fb");
        assertEquals(B2bDashboard.class, host.current().getClass());
        assertEquals("facebook", socialLogin().fields.get("social_type"));
        assertEquals("fb-1001", socialLogin().fields.get("social_id"));
    }

    @Test
    public void googleReachesHomeWithTheAccountTheSignInGaveBack() {
        host.click("button_sign_in");
        // Hands an empty result Intent back for request code 3000; the account id g-1001 is still
        // expected to reach the server.
        host.result(3000, new Intent());
        assertEquals(B2bDashboard.class, host.current().getClass());
        assertEquals("gmail", socialLogin().fields.get("social_type"));
        assertEquals("g-1001", socialLogin().fields.get("social_id"));
    }
}
