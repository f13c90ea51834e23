/*
 * Starts TestHistoryFilter directly after login. It checks that a start date alone is refused, and
 * that once both dates are set the screen finishes with RESULT_OK and an Intent carrying the
 * chosen test type and dates. pickDate opens a date field, sets the picker through the activity's
 * datePicker field and submits. The activity is kept in a local before applying so its result can
 * still be read after it finishes.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;

/** The stand-alone history filter (started by the host): it hands its choice back to its caller. */
@RunWith(RobolectricTestRunner.class)
public class TestHistoryFilterTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start(new File("stubs/server/data"));
        host.launch();
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
        host.step("start TestHistoryFilter");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    private void pickDate(String field, int year, int month, int day) {
        host.click(field);
        ((TestHistoryFilter) host.current()).datePicker.updateDate(year, month, day);
        host.click("Submit");
    }

    @Test
    public void aStartDateNeedsAnEndDateThenTheChoiceGoesBack() {
        Activity filter = host.current();
        host.click("remedial");
        // DatePicker months start at 0, so 2026, 10, 2 is 2 November 2026, which comes back as
        // 2026-11-02.
        pickDate("from_date", 2026, 10, 2);
        host.click("apply");
        // A start date without an end date is refused and the screen stays open.
        assertTrue(host.screen(), host.screen().contains("Please select End date"));
        assertEquals(TestHistoryFilter.class, host.current().getClass());

        pickDate("to_date", 2026, 10, 9);
        host.click("apply");

        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent chosen = shadowOf(filter).getResultIntent();
        // Choosing remedial must yield test_type 2; 0 is only the default used when the extra is
        // missing.
        assertEquals(2, chosen.getIntExtra("test_type", 0));
        assertEquals("2026-11-02", chosen.getStringExtra("from_date"));
        assertEquals("2026-11-09", chosen.getStringExtra("to_date"));
    }
}
