/*
 * Checks the step that turns the picked photos into numbered slides before the movie editor opens.
 * Setup empties the app folders, leaves a stray slide_00009.jpg in the slide folder and opens the
 * activity with two 64 by 48 photos under the data extra. slidesAfterDone taps Done, waits until
 * background work starts MovieActivity, and checks that the folder then holds exactly the two new
 * slides.
 */
package ncis.noone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ArrangePhotosActivityTest {

    private ArrangePhotosActivity activity;

    @Before
    public void twoPhotos() throws Exception {
        Device.makeAppFolders();
        // A leftover slide from an earlier run; its absence afterwards shows the folder is cleared
        // before the new slides are written.
        new File(AppPaths.tempPhotosDir, "slide_00009.jpg").createNewFile();
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(Device.photo("a.jpg"), Device.photo("b.jpg")));
        activity = Robolectric.buildActivity(ArrangePhotosActivity.class, new Intent().putStringArrayListExtra("data", paths))
                .setup().get();
    }

    /** Taps Done, waits for the movie editor and returns the slides' sizes. */
    private String slidesAfterDone() throws Exception {
        activity.findViewById(R.id.btnDone).performClick();
        Device.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MovieActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String[] names = new File(AppPaths.tempPhotosDir).list();
        Arrays.sort(names);
        assertEquals(Arrays.asList("slide_00001.jpg", "slide_00002.jpg"), Arrays.asList(names));
        // Only the second slide's size is measured; both slides come from photos of the same size.
        Bitmap slide = BitmapFactory.decodeFile(AppPaths.tempPhotosDir + names[1]);
        return slide.getWidth() + "x" + slide.getHeight();
    }

    @Test
    public void cropWritesSquareSlides() throws Exception {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width + "x" + width, slidesAfterDone());
    }

    @Test
    public void fitWritesSlidesThatFitTheSquare() throws Exception {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        activity.findViewById(R.id.checkbox1).performClick();
        // Fit scales the 64 by 48 photo to the screen width and keeps its ratio: a 480 pixel wide
        // screen gives 480 by 360.
        assertEquals(width + "x" + width * 48 / 64, slidesAfterDone());
    }

    @Test
    public void theTwoBoxesKeepOneTicked() {
        CheckBox fit = (CheckBox) activity.findViewById(R.id.checkbox1);
        CheckBox crop = (CheckBox) activity.findViewById(R.id.checkbox2);
        // Ticking fit unticks crop, tapping a ticked box leaves it ticked, and ticking crop
        // unticks fit, so one box stays ticked throughout.
        fit.performClick();
        assertTrue(fit.isChecked());
        assertFalse(crop.isChecked());
        fit.performClick();
        assertTrue(fit.isChecked());
        crop.performClick();
        assertTrue(crop.isChecked());
        assertFalse(fit.isChecked());
    }
}
