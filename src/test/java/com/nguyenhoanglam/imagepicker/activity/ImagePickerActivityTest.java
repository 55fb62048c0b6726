/*
 * Drives the picker under Robolectric against a fake media store holding three photos in two
 * buckets: Camera with c1 and c2, Screenshots with s1. Each test opens the picker with chosen
 * extras, taps grid rows, and reads the result intent the activity finished with. The fake store
 * answers rows in the order they were added, so the folder and photo order the tests expect
 * follows from twoBuckets.
 */
package com.nguyenhoanglam.imagepicker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.nguyenhoanglam.imagepicker.R;
import com.nguyenhoanglam.imagepicker.adapter.FolderAdapter;
import com.nguyenhoanglam.imagepicker.model.Image;

import ncis.noone.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    private ImagePickerActivity activity;
    private RecyclerView list;

    @Before
    public void twoBuckets() {
        // Registers a fresh fake provider under the media store authority before each test, so the
        // activity's query reads these rows.
        Device.MediaStoreProvider media = Device.mediaStore();
        media.addImage("/dcim/c1.jpg", "Camera");
        media.addImage("/shots/s1.jpg", "Screenshots");
        media.addImage("/dcim/c2.jpg", "Camera");
    }

    private void open(int limit) {
        Intent intent = new Intent().putExtra("folderMode", true).putExtra("mode", 2).putExtra("limit", limit)
                .putExtra("showCamera", true).putExtra("folderTitle", "Album")
                .putExtra("imageTitle", "Tap to select images").putExtra("imageDirectory", "Camera");
        // setup takes the activity through create, start and resume, so loadFolders has run and
        // the folder grid is laid out when open returns.
        activity = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    private void tap(int row) {
        list.getChildAt(row).performClick();
        // Idling the main looper lets posted adapter updates and layout finish before the next tap
        // or check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> returnedPaths() {
        ShadowActivity shadow = shadowOf(activity);
        // The activity must have finished with RESULT_OK before the paths are unpacked, so a
        // cancelled picker fails here rather than with a null list.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<String> paths = new ArrayList<>();
        for (Image image : shadow.getResultIntent().<Image>getParcelableArrayListExtra("selectedImages")) {
            paths.add(image.getPath());
        }
        return paths;
    }

    @Test
    public void photosAreGroupedIntoFoldersWithTheirCounts() {
        open(25);
        assertEquals("Album", activity.getTitle());
        assertEquals(2, list.getChildCount());
        assertEquals("Camera", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText());
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_number)).getText());
        assertEquals("Screenshots", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText());
        assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.tv_number)).getText());
    }

    @Test
    public void selectUnselectAndDoneReturnTheSelectedPaths() {
        open(25);
        tap(0);
        assertEquals("Tap to select images", activity.getTitle());
        assertEquals(2, list.getChildCount());
        // Inside Camera, row 0 is c1 and row 1 is c2; ticking both and then unticking c1 leaves
        // only c2 to return.
        tap(0);
        tap(1);
        // A ticked photo's overlay sits at alpha 0.5 and an unticked one at 0.
        assertEquals(0.5f, list.getChildAt(0).findViewById(R.id.view_alpha).getAlpha(), 0f);
        tap(0);
        assertEquals(0f, list.getChildAt(0).findViewById(R.id.view_alpha).getAlpha(), 0f);
        activity.findViewById(R.id.done).performClick();
        assertEquals(Arrays.asList("/dcim/c2.jpg"), returnedPaths());
    }

    @Test
    public void theLimitStopsTheSelection() {
        // With limit 1, the second photo tap reaches the limit: the toast shows and c1 stays the
        // only selection.
        open(1);
        tap(0);
        tap(0);
        tap(1);
        assertEquals("You can select up to 1 images", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.done).performClick();
        assertEquals(Arrays.asList("/dcim/c1.jpg"), returnedPaths());
    }

    @Test
    public void backGoesFromPhotosToFoldersThenCancels() {
        open(25);
        tap(1);
        // The first Back leaves the Screenshots photos for the folder grid without finishing; the
        // second closes the picker with RESULT_CANCELED, an activity's default result.
        activity.onBackPressed();
        assertTrue(list.getAdapter() instanceof FolderAdapter);
        assertEquals("Album", activity.getTitle());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void theCameraPhotoIsReturned() {
        open(25);
        activity.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The test expects exactly one file in Pictures/Camera after the tap, and that file's path
        // is what the camera result returns.
        File[] taken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera").listFiles();
        assertEquals(1, taken.length);
        // Feeding RESULT_OK for the capture request takes onActivityResult's camera branch.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(taken[0].getAbsolutePath()), returnedPaths());
    }
}
