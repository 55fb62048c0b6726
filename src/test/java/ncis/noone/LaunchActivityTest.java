/*
 * Checks the home screen's buttons: Gallery starts the image picker for a result, the picker's
 * result is passed on as plain paths, and My Creations opens the list. pickerResult builds the
 * intent the picker would finish with, so the picker itself never runs here.
 */
package ncis.noone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nguyenhoanglam.imagepicker.activity.ImagePickerActivity;
import com.nguyenhoanglam.imagepicker.model.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own launched activity
     * and shadow.
     */
    private final LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
    private final ShadowActivity shadow = shadowOf(activity);

    private Intent pickerResult(String... paths) {
        ArrayList<Image> images = new ArrayList<>();
        for (String path : paths) {
            images.add(new Image(path));
        }
        return new Intent().putParcelableArrayListExtra("selectedImages", images);
    }

    @Test
    public void galleryOpensThePickerAndSendsThePickedPathsOn() {
        activity.findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(10, request.requestCode);
        // The picker is asked for at most 25 photos, with the camera shortcut on and camera photos
        // saved under Camera.
        assertEquals(25, request.intent.getIntExtra("limit", 0));
        assertTrue(request.intent.getBooleanExtra("showCamera", false));
        assertEquals("Camera", request.intent.getStringExtra("imageDirectory"));

        shadow.receiveResult(request.intent, Activity.RESULT_OK, pickerResult("/a.jpg", "/b.jpg"));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(SelectedPhotosActivity.class.getName(), next.getComponent().getClassName());
        // The Image list comes out as a string list of the same paths, in the same order, under
        // data.
        assertEquals(Arrays.asList("/a.jpg", "/b.jpg"), next.getStringArrayListExtra("data"));
    }

    @Test
    public void anEmptyPickShowsAToastAndOpensNothing() {
        activity.findViewById(R.id.btnGallery).performClick();
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // Clears the picker request so the null check below only sees activities started after the
        // empty result.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(request, Activity.RESULT_OK, pickerResult());
        // A successful but empty pick starts nothing and tells the user to select at least one
        // photo.
        assertNull(shadow.getNextStartedActivity());
        assertEquals("Select at least one photo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCreationsOpensTheList() {
        activity.findViewById(R.id.btnVideo).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
