/*
 * Finds the launcher activity through the package manager's launch intent instead of naming a
 * class, and starts it with that intent. It checks that the video and gallery buttons and the
 * action bar are showing. It then draws the whole window into a bitmap and saves that as a PNG.
 */
package ncis.noone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: opens the manifest's launcher activity as the launcher would and writes what
 * the screen shows to target/screens/launch.png. Run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, and the next line would
        // then throw a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnVideo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnGallery).getVisibility());
        // The cast assumes the launcher is an AppCompatActivity; any other activity fails here
        // with a ClassCastException.
        assertTrue(((AppCompatActivity) activity).getSupportActionBar().isShowing());

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws when the width or height is zero, so this relies on the layout pass
        // that setup runs.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/launch.png");
        // The path is relative to the working directory; without mkdirs the stream would fail on a
        // missing folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
