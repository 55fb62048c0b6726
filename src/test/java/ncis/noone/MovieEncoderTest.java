/*
 * Runs the editor's real encoding on four 320 by 320 slides and inspects the movie with ffmpeg and
 * ffprobe, so both must be on the path when these tests run. chooseTrack generates a sine tone of
 * a given length and loads it into the editor the way the chooser would. encode taps Done, waits
 * for the preview activity and reports the movie's stream types and rounded length. The last test
 * feeds the editor a broken track to check that a failed encode leaves everything in place.
 */
package ncis.noone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(NativeLibraryRunner.class)
public class MovieEncoderTest {

    private MovieActivity activity;

    /** Four slides at the editor's two seconds each: an eight second movie. */
    @Before
    public void fourSlides() throws Exception {
        Device.makeAppFolders();
        for (int i = 1; i <= 4; i++) {
            // Even-numbered slides are red and odd ones green, so neighbouring slides differ.
            Device.slide(i, 320, 320, i % 2 == 0 ? Color.RED : Color.GREEN);
        }
        activity = Robolectric.setupActivity(MovieActivity.class);
    }

    private static String run(String... command) throws Exception {
        // Standard error is discarded and standard output is read to its end before waitFor, so a
        // full pipe cannot stall the child; a non-zero exit fails the test.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(0, process.waitFor());
        return out;
    }

    /** A track of the given length, chosen in the editor as ChooseAudioActivity would hand it back. */
    private void chooseTrack(int seconds) throws Exception {
        File track = new File(activity.getCacheDir(), "track" + seconds + ".mp3");
        // lavfi's sine source makes a 440 Hz tone lasting the given seconds, and -y overwrites a
        // file left from an earlier run.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, track.getPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        MovieActivity.audioPath = track.getPath();
        MovieActivity.audioName = track.getName();
        activity.findViewById(R.id.btnMusic).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Drops the chooser request so encode's wait only ends when the preview starts.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    /** Taps Done, waits for the preview and returns the movie's streams and length in seconds. */
    private String encode() throws Exception {
        activity.findViewById(R.id.btnDone).performClick();
        Device.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        File movie = new File(preview.getStringExtra("path"));
        assertEquals(new File(AppPaths.movieDir), movie.getParentFile());
        assertEquals(activity.movieName + ".mp4", movie.getName());
        // A successful encode leaves the slide folder empty.
        assertEquals(0, new File(AppPaths.tempPhotosDir).list().length);
        assertTrue(activity.isFinishing());
        String streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", movie.getPath());
        double length = Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", movie.getPath()));
        // ffprobe prints one codec type per line, e.g. video then audio, which becomes "video
        // audio 8" for an eight second movie.
        return streams.replace('\n', ' ') + " " + Math.round(length);
    }

    @Test
    public void withoutMusicTheSlidesBecomeAPlayableMovie() throws Exception {
        assertEquals("video 8", encode());
    }

    @Test
    public void aShortTrackKeepsTheVideosLength() throws Exception {
        chooseTrack(3);
        // A 3 second track does not shorten the movie below the slides' 8 seconds.
        assertEquals("video audio 8", encode());
    }

    @Test
    public void aLongTrackStopsAtTheSlidesEnd() throws Exception {
        chooseTrack(20);
        // A 20 second track is cut off at the slides' 8 seconds.
        assertEquals("video audio 8", encode());
    }

    @Test
    public void aFailedEncodeKeepsTheSlidesAndOpensNoPreview() throws Exception {
        chooseTrack(20);
        // Overwriting the chosen track with text makes the encoder fail on it.
        Files.write(new File(MovieActivity.audioPath).toPath(), "not audio".getBytes(StandardCharsets.UTF_8));
        activity.findViewById(R.id.btnDone).performClick();
        // No preview will start, so the wait ends when Done is enabled again, which the test takes
        // as the end of the failed encode.
        Device.waitFor(() -> activity.findViewById(R.id.btnDone).isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(4, new File(AppPaths.tempPhotosDir).list().length);
        assertEquals("Movie could not be saved", ShadowToast.getTextOfLatestToast());
    }
}
