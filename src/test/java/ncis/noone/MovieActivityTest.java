/*
 * Exercises the movie editor with five small slides on disk: load order, the per-slide timer
 * dialog, play and stop, choosing and removing music, an empty slide folder, and cleanup on
 * destroy. Setup writes slides 10 to 50 pixels wide, so each loaded bitmap shows which file it
 * came from. The editor keeps audioPath static, so setup clears it and the music tests set it
 * before feeding an activity result. Track lengths come from ShadowMediaPlayer entries registered
 * for a path before the editor prepares its player.
 */
package ncis.noone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {

    private ActivityController<MovieActivity> controller;
    private MovieActivity activity;

    /** Five slides, written in number order, each as wide as ten times its number. */
    @Before
    public void fiveSlides() throws Exception {
        Device.makeAppFolders();
        for (int i = 1; i <= 5; i++) {
            Device.slide(i, 10 * i, 10, Color.BLUE);
        }
        // audioPath is static and survives between tests in the same process; clearing it keeps a
        // track chosen in an earlier test out of this one.
        MovieActivity.audioPath = null;
        // The controller is kept so a test can drive the lifecycle later, such as destroy.
        controller = Robolectric.buildActivity(MovieActivity.class).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void slidesLoadInOrderAndTheTimelineShowsTheirLength() {
        assertEquals(5, activity.slideBitmaps.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(10 * (i + 1), activity.slideBitmaps.get(i).getWidth());
            assertTrue(activity.slidePaths.get(i).endsWith(String.format("slide_%05d.jpg", i + 1)));
        }
        // Five slides at the default two seconds each make ten seconds.
        assertEquals("00:10", text(R.id.EndVideoTextview));
    }

    private void tapInTimer(int id, int times) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < times; i++) {
            dialog.findViewById(id).performClick();
        }
    }

    @Test
    public void theTimerStaysWithinOneAndTenAndCancelKeepsTheOldValue() {
        activity.findViewById(R.id.btnTimer).performClick();
        // Starting from 2, three minus taps stop at the floor of 1.
        tapInTimer(R.id.minusImageView, 3);
        assertEquals("1 Second", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.timerTextview)).getText());
        tapInTimer(R.id.cancel, 1);
        // Cancel discards the dialog's value, so the editor keeps 2.
        assertEquals(2, activity.secondsPerSlide);

        activity.findViewById(R.id.btnTimer).performClick();
        // Twelve plus taps from 2 stop at 10; confirming gives 5 slides times 10 seconds, which is
        // 50 seconds.
        tapInTimer(R.id.plusImageView, 12);
        tapInTimer(R.id.ratenow, 1);
        assertEquals(10, activity.secondsPerSlide);
        assertEquals("00:50", text(R.id.EndVideoTextview));
    }

    @Test
    public void playThenStop() {
        View play = activity.findViewById(R.id.PlayImageButton);
        play.performClick();
        assertTrue(activity.playing);
        play.performClick();
        assertFalse(activity.playing);
    }

    @Test
    public void musicIsChosenFromTheMp3TracksThenRemoved() {
        Device.MediaStoreProvider media = Device.mediaStore();
        media.addAudio("song.mp3", "/music/song.mp3");
        media.addAudio("voice.wav", "/music/voice.wav");
        media.addAudio("LOUD.MP3", "/music/LOUD.MP3");
        ChooseAudioActivity chooser = Robolectric.setupActivity(ChooseAudioActivity.class);
        ListView tracks = (ListView) chooser.findViewById(R.id.listview);
        // Of the three tracks only song.mp3 is listed: voice.wav is not an mp3, and LOUD.MP3 with
        // its upper-case extension is not matched.
        assertEquals(1, tracks.getAdapter().getCount());
        tracks.getChildAt(0).performClick();
        // The chooser hands the track back through the static audioPath and finishes with
        // RESULT_OK.
        assertEquals("/music/song.mp3", MovieActivity.audioPath);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());

        activity.findViewById(R.id.btnMusic).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseAudioActivity.class.getName(), request.intent.getComponent().getClassName());
        // Registers a length of 125000 ms for the path so the editor's player can prepare it; 125
        // seconds shows as 02:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/song.mp3"), new ShadowMediaPlayer.MediaInfo(125000, 0));
        // The result carries no data because the editor reads the track from audioPath.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audioLL).getVisibility());
        assertEquals("song.mp3", text(R.id.MusicLabel));
        assertEquals("02:05", text(R.id.EndAudioTextView));
        assertTrue(activity.audioReady);

        activity.findViewById(R.id.removeAudio).performClick();
        // Removing hides the music row with INVISIBLE, which keeps its space, and clears
        // audioReady.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.audioLL).getVisibility());
        assertFalse(activity.audioReady);
    }

    @Test
    public void anEmptySlideFolderGivesAnEmptyTimelineThatPlays() {
        // Clears the five slides written by setup, so the new activity loads none.
        Device.makeAppFolders();
        activity = Robolectric.setupActivity(MovieActivity.class);
        assertEquals("00:00", text(R.id.EndVideoTextview));
        activity.findViewById(R.id.PlayImageButton).performClick();
        assertTrue(activity.playing);
    }

    @Test
    public void leavingWhilePlayingReleasesTheMusicAndStopsTheTimeline() {
        MovieActivity.audioPath = "/music/song.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/song.mp3"), new ShadowMediaPlayer.MediaInfo(125000, 0));
        // Calling onActivityResult directly loads the registered track without going through the
        // chooser.
        activity.onActivityResult(0, Activity.RESULT_OK, null);
        // Robolectric would run the whole slideshow at once; held frames keep it playing.
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.PlayImageButton).performClick();
        MediaPlayer player = activity.player;
        SeekBar timeline = (SeekBar) activity.findViewById(R.id.movieSeekBar);

        // Destroying while playing; the progress is read straight afterwards so the check below
        // compares against its value at destroy time.
        controller.destroy();
        int progress = timeline.getProgress();
        // A second of looper time would move the timeline if its updates were still scheduled; the
        // END state shows the player was released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(progress, timeline.getProgress());
    }
}
