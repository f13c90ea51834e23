/*
 * Taps Post a Doubt from the home screen after login and checks the post_doubt request and what
 * follows it. On success, the link in the reply is sent as a VIEW intent to another app and the
 * screen returns to B2bDashboard. A refusal, put in place with host.server.put, keeps
 * PostDoubtWebView open and shows the server's message.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** Post a doubt: the server hands a link that opens outside the app. */
@RunWith(RobolectricTestRunner.class)
public class PostDoubtTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start(new File("stubs/server/data"));
        host.launch();
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    @Test
    public void theServersLinkOpensOutsideAndTheScreenCloses() {
        host.click("Post a Doubt");
        StubServer.Req asked = host.server.requests().get(host.server.requests().size() - 1);
        assertEquals("post_doubt", asked.action);
        // The b, u and p fields must all be present and non-empty, and the field map is printed if
        // the check fails.
        assertTrue(asked.fields.toString(), !asked.fields.get("b").isEmpty() && !asked.fields.get("u").isEmpty() && !asked.fields.get("p").isEmpty());
        Intent view = host.outsideApps.get(host.outsideApps.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(host.server.base() + "/doubts/ask.html?user=101", view.getDataString());
        assertEquals(B2bDashboard.class, host.current().getClass());
    }

    @Test
    public void aRefusalShowsTheServersMessageAndOpensNothing() {
        host.server.put("post_doubt", "{\"success\":0,\"message\":\"Doubts are closed today\"}");
        host.click("Post a Doubt");
        assertEquals(PostDoubtWebView.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("Doubts are closed today"));
        // No outside app may be started when the server refuses.
        assertTrue(host.outsideApps.isEmpty());
    }
}
