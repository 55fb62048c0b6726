/*
 * Starts the preview screen with a movie path in the "path" extra and presses play, share and rate
 * in turn. For each press it checks the intent the activity starts: a video view of the file, a
 * chooser wrapping a send with the file as its stream, and a market link for the app's package.
 */
package ncis.noone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Test
    public void playShareAndRate() {
        // The file is never created, so these buttons only put the path into intents and don't
        // check that it exists.
        String path = AppPaths.movieDir + "movie.mp4";
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, new Intent().putExtra("path", path))
                .setup().get();

        activity.findViewById(R.id.imgPlay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(new File(path)), play.getData());
        assertEquals("video/mp4", play.getType());

        activity.findViewById(R.id.shareapp).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser itself only wraps the send intent, which is where the action and stream are
        // checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.rate).performClick();
        assertEquals(Uri.parse("market://details?id=ncis.noone"), shadowOf(activity).getNextStartedActivity().getData());
    }
}
