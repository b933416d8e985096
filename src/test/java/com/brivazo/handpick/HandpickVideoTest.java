/*
 * Plays the video entry of the handpick tab under Robolectric's media player shadow. It waits for
 * the play button, registers media info for the video's address, taps play, and steps the main
 * looper until MediaHelp reports playing.
 */
package com.brivazo.handpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.R;
import com.brivazo.myview.myvideo.MediaHelp;
import com.brivazo.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The handpick tab's video item (a school entry with a video link) plays in its player. */
@RunWith(RobolectricTestRunner.class)
public class HandpickVideoTest {
    static {
        TestServer.url();
    }

    @Test
    public void videoItemPlaysInItsPlayer() {
        final View tab = HandpickTabTest.tab().getView();
        final ViewGroup videos = (ViewGroup) tab.findViewById(R.id.ll_handpick_video);
        TestServer.await(() -> videos.findViewById(R.id.play_btn) != null);
        // ShadowMediaPlayer needs media info for a data source before it can prepare it. Here the
        // video is 60000 ms long with a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestServer.url() + "/video/s303.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        videos.findViewById(R.id.play_btn).performClick();
        assertEquals(View.GONE, videos.findViewById(R.id.play_btn).getVisibility());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.video).getVisibility());
        // Runs main-looper tasks one at a time, at most 1000, and stops as soon as playback
        // starts, so the preparation callbacks posted to the looper are delivered.
        for (int i = 0; i < 1000 && !MediaHelp.getInstance().isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(MediaHelp.getInstance().isPlaying());
    }
}
