/*
 * Starts screens directly with host.step instead of reaching them through login, then checks video
 * playback and speech input through Robolectric shadows and reflection. There is no login in
 * @Before, so each test begins on the screen it starts.
 */
package com.pridaVio.android.pridaVio.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.VideoView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Host;

/** The screens only the host starts: two video players and speech to text. */
@RunWith(RobolectricTestRunner.class)
public class HostStartedScreensTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start(new File("stubs/server/data"));
    }

    @After
    public void stop() {
        host.server.stop();
    }

    @Test
    public void videoViewPlaysTheLinkItIsGiven() {
        // The shadow records the URI given to the VideoView. The test compares it with the link
        // from the start step and also expects playback in the START state with no error dialog.
        host.step("start VideoViewActivity link=https://media.learning.example/videos/chapter1.mp4");
        VideoView video = (VideoView) host.find("VideoView");
        assertEquals("https://media.learning.example/videos/chapter1.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertNull(host.dialog());
    }

    @Test
    public void easyVideoPlaysTheVideoItHolds() {
        host.step("start EasyVideo");
        // The player is read by reflection from the activity's mediaPlayer field, because no view
        // exposes it.
        MediaPlayer player = ReflectionHelpers.getField(host.current(), "mediaPlayer");
        assertTrue(player.isPlaying());
    }

    @Test
    public void spokenWordsAreWrittenIntoTheFieldAlsoAfterTheScreenWasHidden() {
        host.step("start SpeechToText");
        host.click("Speak");
        host.step("say the museum opens at nine");
        assertTrue(host.screen(), host.screen().contains("#editText the museum opens at nine"));
        // Starting another screen and then going back hides the speech screen and shows it again,
        // and a second phrase must still be written into the field.
        host.step("start MainActivity");
        host.back();
        host.click("Speak");
        host.step("say the library closes at six");
        assertTrue(host.screen(), host.screen().contains("#editText the library closes at six"));
    }
}
