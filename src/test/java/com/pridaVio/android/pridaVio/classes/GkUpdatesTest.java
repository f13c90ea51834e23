/*
 * Drives the GK Updates screens through a Host that is logged in and answers from stub replies,
 * then checks the requests sent and the text shown. Replies for a given date are registered with
 * host.server.put before the screen is opened, because the screen asks for its date as soon as it
 * appears. lastDateAsked reads the request log newest first, so each check sees the latest date
 * the screen asked for. day builds those dates from the clock, so the tests hold on any run day.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

/** Daily GK updates: a day's headlines by heading, another day, a heading's list, a post shared. */
@RunWith(RobolectricTestRunner.class)
public class GkUpdatesTest {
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
     * Gives today plus offset days as yyyy-MM-dd, the form used in the dateWise stub keys.
     * Calendar.add rolls across month and year ends, so day(-1) on the first of a month gives the
     * last day of the month before.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Builds a success reply with one heading that holds one item, so a day can be checked to show
     * only that heading.
     */
    private static String oneHeading(String heading, String item) {
        return "{\"success\":1,\"message\":\"OK\",\"gk_updates\":[{\"id\":\"9\",\"title\":\"" + heading
                + "\",\"gk_updates\":[{\"id\":\"901\",\"title\":\"" + item + "\",\"date\":\"Dec 01, 2026\"}]}]}";
    }

    /**
     * Scans the request log from newest to oldest and returns the date field of the latest
     * dateWise request, or null when there is none.
     */
    private String lastDateAsked() {
        List<StubServer.Req> sent = host.server.requests();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("dateWise".equals(sent.get(i).action)) {
                return sent.get(i).fields.get("date");
            }
        }
        return null;
    }

    @Test
    public void todaysHeadlinesShowUnderTheirHeadingsAndTheDayBeforeCanBeRead() throws Exception {
        // Today's reply is read from a fixed stub file, so its content is the same whatever the
        // run date.
        host.server.put("dateWise@date=" + day(0), new String(Files.readAllBytes(new File("stubs/server/data/dateWise@date=2026-12-18.json").toPath())));
        host.server.put("dateWise@date=" + day(-1), oneHeading("Economy", "Repo rate kept unchanged"));
        host.click("GK Updates");
        assertEquals(day(0), lastDateAsked());
        String screen = host.screen();
        assertTrue(screen, screen.contains("#categoryheading National") && screen.contains("#categoryheading Sports"));
        assertTrue(screen, screen.contains("#gk_heading New metro line opens in Pune"));

        // Going back one day must send a new request for yesterday and replace the headings rather
        // than add to them.
        host.click("prev_date");
        assertEquals(day(-1), lastDateAsked());
        screen = host.screen();
        assertTrue(screen, screen.contains("#categoryheading Economy") && screen.contains("Repo rate kept unchanged"));
        assertTrue(screen, !screen.contains("National"));
    }

    @Test
    public void aDayWithoutUpdatesFallsBackToTheDayBefore() {
        // A reply with success 0 for today should make the screen fetch the day before, so the
        // last date asked is yesterday's.
        host.server.put("dateWise@date=" + day(0), "{\"success\":0,\"message\":\"No updates for this date\"}");
        host.server.put("dateWise@date=" + day(-1), oneHeading("Economy", "Repo rate kept unchanged"));
        host.click("GK Updates");
        assertEquals(day(-1), lastDateAsked());
        assertTrue(host.screen(), host.screen().contains("Repo rate kept unchanged"));
    }

    @Test
    public void aHeadingsListLeadsToAPostWhoseShareCarriesItsLink() {
        host.click("GK Updates");
        host.click("View All");
        assertEquals(GkUpdatesDatewise.class, host.current().getClass());
        // The newest request in the log is taken as the one caused by tapping View All.
        StubServer.Req asked = host.server.requests().get(host.server.requests().size() - 1);
        assertEquals("headingWise", asked.action);
        assertEquals("7", asked.fields.get("headId"));
        assertTrue(host.screen(), host.screen().contains("Census to begin next spring"));

        host.click("Census to begin next spring");
        assertEquals(GkDailyPost.class, host.current().getClass());
        assertEquals("695", host.server.requests().get(host.server.requests().size() - 1).fields.get("postId"));

        // The share is a chooser that wraps an ACTION_SEND intent, and its text must hold the post
        // link built on the stub server's base address.
        host.click("share_friends");
        Intent chooser = host.outsideApps.get(host.outsideApps.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT),
                send.getStringExtra(Intent.EXTRA_TEXT).contains(host.server.base() + "/gk/post.html?id=695&src=app"));
    }
}
