/*
 * Checks the saved-movies screen under Robolectric. Two empty mp4 files placed in
 * AppPaths.movieDir must become two list rows. On the first row, the panel must start a video
 * view, share must start a chooser, and delete must open a confirm dialog. Cancel in that dialog
 * must keep the file, while ratenow must delete it and drop the row.
 */
package ncis.noone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    @Test
    public void moviesAreListedPlayedSharedAndDeletedAfterAConfirm() throws Exception {
        // createNewFile throws an IOException when the parent folder is missing, so the app
        // folders have to exist before the two files are made.
        Device.makeAppFolders();
        new File(AppPaths.movieDir, "one.mp4").createNewFile();
        new File(AppPaths.movieDir, "two.mp4").createNewFile();
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.grid_video);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        // The adapter's first item is a path string, so the checks below follow whichever movie
        // that row holds rather than a fixed name.
        File movie = new File((String) list.getAdapter().getItem(0));

        row.findViewById(R.id.imagepanel).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals(Uri.fromFile(movie), play.getData());

        row.findViewById(R.id.share).performClick();
        // The started intent is the chooser; the send intent carrying the stream sits inside it
        // under EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(movie), share.getParcelableExtra(Intent.EXTRA_STREAM));

        row.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(movie.exists());
        // The same row view is reused for the second delete, and the count falls to 1 only after
        // the confirming button.
        row.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ratenow).performClick();
        assertFalse(movie.exists());
        assertEquals(1, list.getAdapter().getCount());
    }
}
