/*
 * Opens Online Sessions after login and checks the tabs, the Join link and each row's countdown.
 * rows walks the view tree and collects the shown direct children of a RecyclerView; text and join
 * then read a row's timer and Join button by their resource id names. The countdown test builds
 * its reply with times in epoch seconds relative to now, so the expected states hold on any run.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;

/** Online sessions: upcoming and past tabs, the countdown, Join only while a session is open. */
@RunWith(RobolectricTestRunner.class)
public class OnlineSessionsTest {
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

    /**
     * Builds one session entry with the given topic and a start and end given in epoch seconds.
     */
    private static String session(String topic, long from, long to) {
        return "{\"topic\":\"" + topic + "\",\"date\":\"Dec 18, 2026\",\"time\":\"10:00 AM\",\"link\":\"{base}/zoom/" + topic
                + "\",\"activateFrom\":" + from + ",\"activateTo\":" + to + "}";
    }

    /** The session rows on screen, in order: each row's topic, timer text and Join button. */
    private List<View> rows() {
        List<View> rows = new ArrayList<>();
        collect(host.current().getWindow().getDecorView(), rows);
        return rows;
    }

    /**
     * Searches depth first. A shown view whose parent is a RecyclerView is taken as a row and not
     * searched further, and any other group is searched child by child, so rows come out in layout
     * order.
     */
    private static void collect(View v, List<View> rows) {
        if (v.getParent() instanceof RecyclerView && v.isShown()) {
            rows.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), rows);
            }
        }
    }

    /**
     * Looks the id up by name through the row's resources, so the test needs no generated R field.
     */
    private static String text(View row, String id) {
        return ((TextView) row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName()))).getText().toString();
    }

    private static View join(View row) {
        return row.findViewById(row.getResources().getIdentifier("btn_joinNow", "id", row.getContext().getPackageName()));
    }

    @Test
    public void upcomingAndPastTabsListTheSessionsAndJoinOpensTheLink() {
        host.click("Online Sessions");
        assertEquals("online_session", host.server.requests().get(host.server.requests().size() - 1).action);
        String screen = host.screen();
        assertTrue(screen, screen.contains("#tv_topic Algebra doubt class\n  #tv_date Date Dec 18, 2026 | Time 10:00 AM"));
        assertTrue(screen, screen.contains("#tv_topic Geometry live class"));

        host.click("Join");
        Intent view = host.outsideApps.get(host.outsideApps.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(host.server.base() + "/zoom/j/9001", view.getDataString());

        host.click("Past Sessions");
        assertTrue(host.screen(), host.screen().contains("#tv_topic Number system basics"));
    }

    @Test
    public void theCountdownRunsToTheEndAndJoinIsOnOnlyBetweenStartAndEnd() {
        long now = System.currentTimeMillis() / 1000;
        // The first session opened 10 minutes ago and ends in 1 day, 1 hour and 30 seconds; the
        // second starts in 2 hours and ends in 3; the third ended an hour ago.
        host.server.put("online_session", "{\"success\":1,\"data\":{\"past_sessions\":[],\"upcoming_sessions\":["
                + session("open", now - 600, now + 86400 + 3600 + 30) + ","
                + session("later", now + 7200, now + 10800) + ","
                + session("over", now - 7200, now - 3600) + "]}}");
        host.click("Online Sessions");
        List<View> rows = rows();
        assertEquals(3, rows.size());

        // The open row counts down to its end. 86400 + 3600 + 30 seconds shows as 1day 01:00:30,
        // and the pattern allows for seconds that pass before the check.
        assertTrue(text(rows.get(0), "tv_timer"), text(rows.get(0), "tv_timer").matches("1day 01:00:[0-3][0-9]"));
        assertTrue(join(rows.get(0)).isEnabled());

        // The later row shows the time to its end, 10800 seconds or 03:00:00, or a few seconds
        // less. Its Join stays off because the session has not started yet.
        assertTrue(text(rows.get(1), "tv_timer"), text(rows.get(1), "tv_timer").matches("02:59:[0-5][0-9]|03:00:00"));
        assertFalse(join(rows.get(1)).isEnabled());

        // A finished session shows zero rather than a negative time, and its Join stays off.
        assertEquals("00:00:00", text(rows.get(2), "tv_timer"));
        assertFalse(join(rows.get(2)).isEnabled());
    }
}
