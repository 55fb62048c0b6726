/*
 * Opens the selected-photos screen with two paths in the "data" extra. It checks that the grid
 * shows them in order, that Done passes the same list on to the arranging screen, and that this
 * screen finishes.
 */
package ncis.noone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectedPhotosActivityTest {

    @Test
    public void theGridHoldsThePathsAndDoneOpensArrange() {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg"));
        Intent intent = new Intent().putStringArrayListExtra("data", paths);
        SelectedPhotosActivity activity = Robolectric.buildActivity(SelectedPhotosActivity.class, intent).setup().get();

        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Index 1 holds /b.jpg, so the adapter keeps the extra's order.
        assertEquals("/b.jpg", grid.getAdapter().getItem(1));

        activity.findViewById(R.id.btnDone).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArrangePhotosActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(paths, next.getStringArrayListExtra("data"));
        // Done calls finish as well, so going back from the arranging screen does not return here.
        assertTrue(activity.isFinishing());
    }
}
