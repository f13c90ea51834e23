/*
 * Robolectric tests of start-up, each run against a fresh stub server that serves files from
 * stubs/server/data and is stopped afterwards. A test launches the app through Host, sometimes
 * logs in and launches again, then checks the current activity, stored preferences, the last
 * request the server got or the screen text. Replies are changed per test with server.put before
 * the launch that should see them.
 */
package com.pridaVio.android.pridaVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import com.pridaVio.android.pridaVio.classes.B2bDashboard;
import com.pridaVio.android.pridaVio.classes.LoginActivity;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;

/** Start-up: domains, version check, permissions, automatic login and the token check. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start(new File("stubs/server/data"));
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Uses the stub's known account; callers launch first so the login screen is showing.
     */
    private void logIn() {
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
    }

    @Test
    public void firstStartStoresTheDomainsAsksPermissionsAndShowsLogin() {
        host.launch();
        assertEquals(LoginActivity.class, host.current().getClass());
        // Both domains are expected to be the stub server's own base address.
        assertEquals(host.server.base(), PrefsHelper.getString(host.current(), "domain1"));
        assertEquals(host.server.base(), PrefsHelper.getString(host.current(), "domain2"));
        // the host grants only what the app asked for
        assertEquals(PackageManager.PERMISSION_GRANTED, host.current().checkSelfPermission(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogWhoseLaterGoesOn() throws Exception {
        // Reads the stock reply and raises only its version_code; the replace depends on the
        // file's exact spacing, and if it matches nothing the version stays unchanged.
        String commonUrl = new String(Files.readAllBytes(new File("stubs/server/data/common_url.json").toPath()));
        host.server.put("common_url", commonUrl.replace("\"version_code\": 1", "\"version_code\": 99"));
        host.launch();
        assertEquals(SplashScreen.class, host.current().getClass());
        assertNotNull(host.dialog());
        // Choosing later dismisses the update dialog and start-up goes on to login.
        host.click("later");
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void theNextStartLogsTheSavedUserInAutomatically() {
        host.launch();
        logIn();
        // The second launch finds the account saved by the first login.
        host.launch();
        assertEquals(B2bDashboard.class, host.current().getClass());
        // The last recorded request must be the login the relaunch sent by itself.
        stubserver.StubServer.Req last = host.server.requests().get(host.server.requests().size() - 1);
        assertEquals("classlogin", last.action);
        assertEquals("student1", last.fields.get("username"));
    }

    @Test
    public void aReplyWhoseTokenTheCheckRefusesGivesUnauthorizedAccess() {
        host.launch();
        logIn();
        // Overridden only after the first login succeeds, so just the relaunch's automatic login
        // gets this reply.
        host.server.put("classlogin", "{\"success\":1,\"_token\":\"0000000000000000\"}");
        host.launch();
        // The app stays on the splash screen instead of reaching the dashboard.
        assertEquals(SplashScreen.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("Unauthorized access"));
    }
}
