/*
 * Logs in during start and checks the Study Material screen. It checks the assigned_test_materiel
 * request and each row's type label, topic and date range. It also checks which rows can be
 * opened: an open item hands a view Intent to an outside app, recorded in host.outsideApps, and an
 * expired one must add nothing. The second test swaps in a failure reply and expects its message
 * and no rows.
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

/** Study material: the assigned items with type and dates; an open one opens, an expired one not. */
@RunWith(RobolectricTestRunner.class)
public class StudyMaterialTest {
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
    public void itemsShowTheirTypeAndDatesAndOnlyAnOpenOneOpens() {
        host.click("Study Material");
        // The materials call must be the newest request, so opening the screen sends nothing after
        // it.
        assertEquals("assigned_test_materiel", host.server.requests().get(host.server.requests().size() - 1).action);
        String screen = host.screen();
        // screen() writes each view as #id and text on lines indented two spaces, so one contains
        // check pins a row's icon, topic and dates in order.
        assertTrue(screen, screen.contains("#iv_icon PDF\n  #tv_topic Algebra formulas\n  #tv_date Dec 01, 2026 to Dec 31, 2026"));
        assertTrue(screen, screen.contains("#iv_icon Audio\n  #tv_topic Listening practice 1\n  #tv_date Nov 01, 2026 to Nov 30, 2026"));

        host.click("Open");
        assertEquals(1, host.outsideApps.size());
        Intent view = host.outsideApps.get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The PDF must open at the server base followed by /files/study/formulas.pdf.
        assertEquals(host.server.base() + "/files/study/formulas.pdf", view.getDataString());

        host.click("Expired");
        // Still one outside app: tapping the expired row must not start a viewer.
        assertEquals(1, host.outsideApps.size());
    }

    @Test
    public void theServersRefusalShowsItsMessageAndNoList() {
        host.server.put("assigned_test_materiel", "{\"success\":0,\"message\":\"No material assigned yet\"}");
        host.click("Study Material");
        String screen = host.screen();
        assertTrue(screen, screen.contains("No material assigned yet"));
        // No #tv_topic line means no row was drawn.
        assertTrue(screen, !screen.contains("#tv_topic"));
    }
}
