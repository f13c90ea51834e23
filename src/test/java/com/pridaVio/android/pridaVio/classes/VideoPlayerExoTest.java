/*
 * Scans a book barcode carrying VIDEO201 and checks the VideoPlayerExo controls against the
 * player's own position. position reads the activity's private player field by reflection, so each
 * step compares what a button did with where playback really is. The test pauses, skips forward
 * and back by 10 seconds, seeks with the seek bar and jumps to the end of a 30-second clip.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.google.android.exoplayer.ExoPlayer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Host;

/** A video barcode's player: pause, 10 s forward and back, the seek bar, the end. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerExoTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start(new File("stubs/server/data"));
        host.launch();
        host.type("username", "student1");
        host.type("password", "pass123");
        host.click("login_btn");
        host.click("Scan Book");
        // Hands the scan result VIDEO201 back to the app as an activity result, which opens the
        // video player.
        host.step("result 49374 SCAN_RESULT=VIDEO201");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    private long position() {
        ExoPlayer player = ReflectionHelpers.getField(host.current(), "player");
        return player.getCurrentPosition();
    }

    @Test
    public void pauseSkipsAndSeekMoveThePlayedPosition() {
        assertEquals(VideoPlayerExo.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("#player_end_time 00:30"));
        host.click("btnPlay");
        long paused = position();
        // The first btnPlay tap pauses; the position must be past 0 and under 10 s.
        assertTrue(String.valueOf(paused), paused > 0 && paused < 10_000);
        host.step("wait 5");
        // Waiting five seconds while paused must not move the position.
        assertEquals(paused, position());
        long now = paused;
        host.click("ffwd");
        // Forward adds exactly 10 000 ms, and rewind then takes the same amount off.
        assertEquals(now + 10_000, position());
        host.click("rew");
        assertEquals(now, position());
        host.click("rew");
        assertEquals(now, position()); // less than 10 s in: rewind does nothing

        SeekBar bar = (SeekBar) host.find("mediacontroller_progress");
        // The seek bar counts seconds, max 30 for the 00:30 clip, so progress 20 must seek to 20
        // 000 ms.
        assertEquals(30, bar.getMax());
        // Calls the bar's listener directly with fromUser true, as a drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 20, true);
        assertEquals(20_000, position());
        host.click("btnPlay");
        // After resuming, the clock reads 00:2 followed by any digit, so anywhere from 20 to 29
        // seconds passes.
        assertTrue(host.screen(), host.screen().contains("#time_current 00:2"));
        host.click("next");
        // next jumps to the end at 30 000 ms, and the clock shows 00:30.
        assertEquals(30_000, position());
        assertTrue(host.screen(), host.screen().contains("#time_current 00:30"));
    }
}
