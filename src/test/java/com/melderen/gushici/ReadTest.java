/*
 * Checks the recording player reached from a poem's read button. The read screen asks for
 * PlayerService to be started, and the test builds that service from the recorded start intent. It
 * then registers the recording's length with the media player shadow. Playback advances only when
 * the main looper's clock moves, through play. The test follows the shared static
 * PlayerService.mMediaState and the play button's icon through play, pause, resume, seek, end of
 * track and leaving the screen.
 */
package com.melderen.gushici;

import static com.melderen.gushici.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;

import com.melderen.gushici.service.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReadTest {

    private ListView tang;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        tang = AppDriver.list(AppDriver.launch());
    }

    /**
     * Opens the detail of the given row in the main list and returns the read button from its poem
     * page.
     */
    private View readButton(int row) throws Exception {
        return AppDriver.page(AppDriver.tap(tang, row, DetailActivity.class), 0).findViewById(R.id.readButton);
    }

    /**
     * Returns the drawable resource the button's image was created from, which tells the play and
     * pause icons apart.
     */
    private static int art(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * Moves the main looper's clock forward by the given seconds, so queued playback and progress
     * updates run as that much time passes.
     */
    private static void play(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aRecordingPlaysPausesResumesSeeksAndStopsWhenTheScreenIsLeft() throws Exception {
        // Row 2, 登高, has no recording, so its read button is hidden.
        assertEquals(View.GONE, readButton(2).getVisibility());
        // 春曉's recording comes from the sounds asset, 靜夜思's from its own row.
        assertEquals(View.VISIBLE, readButton(1).getVisibility());
        readButton(0).performClick();
        ReadActivity read = AppDriver.follow(ReadActivity.class);
        assertEquals("床前明月光，疑是地上霜。\n舉頭望明月，低頭思故鄉。", text(read.getWindow().getDecorView(), R.id.detailText));
        // The host starts the service that the screen asked for; the audio server's stand-in is the
        // recording's length.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, started).create();
        // A length of 90000 ms is 90 seconds, which the screen shows as 1:30.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8080/sound/jingyesi.mp3"),
                new ShadowMediaPlayer.MediaInfo(90000, 0));

        ImageButton button = (ImageButton) read.findViewById(R.id.playButton);
        button.performClick();
        play(5);
        assertEquals(PlayerService.MediaState.PLAYING, PlayerService.mMediaState);
        assertEquals(R.drawable.lockscreen_pause, art(button));
        assertEquals("0:05", text(read.getWindow().getDecorView(), R.id.playTimeText));
        assertEquals("1:30", text(read.getWindow().getDecorView(), R.id.totalTimeText));

        button.performClick();
        // While paused, three seconds pass without the time moving off 0:05.
        play(3);
        assertEquals(PlayerService.MediaState.PAUSE, PlayerService.mMediaState);
        assertEquals(R.drawable.lockscreen_play, art(button));
        assertEquals("0:05", text(read.getWindow().getDecorView(), R.id.playTimeText));
        button.performClick();
        play(1);
        assertEquals(PlayerService.MediaState.PLAYING, PlayerService.mMediaState);

        SeekBar bar = (SeekBar) read.findViewById(R.id.seekBar);
        bar.setProgress(50);
        // The test calls onStopTrackingTouch itself, as a finished drag would, because setProgress
        // alone is not a touch.
        read.onStopTrackingTouch(bar);
        play(1);
        assertTrue(text(read.getWindow().getDecorView(), R.id.playTimeText).startsWith("0:4"));
        // Playback goes on after the seek, so the bar stays at or beyond 50.
        assertTrue(bar.getProgress() >= 50);
        // At the end the player resets.
        play(50);
        assertEquals(PlayerService.MediaState.STOP, PlayerService.mMediaState);
        assertEquals(R.drawable.lockscreen_play, art(button));
        assertEquals("0:00", text(read.getWindow().getDecorView(), R.id.playTimeText));
        // After the reset, a click plays again from the start.
        button.performClick();
        play(1);
        assertEquals(PlayerService.MediaState.PLAYING, PlayerService.mMediaState);

        // Leaving the read screen stops playback and stops the service that was started for it.
        AppDriver.leave(read);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerService.MediaState.STOP, PlayerService.mMediaState);
        assertEquals(started.getComponent(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
        service.destroy();
    }
}
