/*
 * Runs the photo-picking screen over three Camera images that are added to the media store before
 * each test. The tests tap grid cells and the Done button. They check the counter text, that the
 * next screen receives the chosen paths, and that Done with nothing chosen only shows a toast.
 */
package ncis.noone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PickPhotosScreenActivityTest {

    private PickPhotosScreenActivity activity;

    @Before
    public void threePhotos() {
        // The images must be in the store before setupActivity, or the grid built at start-up
        // would have no cells to tap.
        Device.MediaStoreProvider media = Device.mediaStore();
        media.addImage("/p0.jpg", "Camera");
        media.addImage("/p1.jpg", "Camera");
        media.addImage("/p2.jpg", "Camera");
        activity = Robolectric.setupActivity(PickPhotosScreenActivity.class);
    }

    @Test
    public void tapsSelectAndUnselectAndDoneOpensThemInListOrder() {
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        grid.getChildAt(2).performClick();
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        TextView count = (TextView) activity.findViewById(R.id.countTextview);
        assertEquals("3 Selected", count.getText());
        // Tapping a chosen cell again unselects it: p1 goes, leaving p0 and p2, hence "2
        // Selected".
        grid.getChildAt(1).performClick();
        assertEquals("2 Selected", count.getText());

        activity.findViewById(R.id.btnDone).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectedPhotosActivity.class.getName(), next.getComponent().getClassName());
        // The taps came as 2, 0, 1 and then 1 off, yet the list reads /p0.jpg, /p2.jpg: grid
        // order, not tap order.
        assertEquals(Arrays.asList("/p0.jpg", "/p2.jpg"), next.getStringArrayListExtra("data"));
    }

    @Test
    public void doneWithNoneSelectedShowsAToast() {
        activity.findViewById(R.id.btnDone).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Select at least one photo", ShadowToast.getTextOfLatestToast());
    }
}
