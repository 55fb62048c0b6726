/*
 * Test helpers that stand in for the device: a fake media store provider, JPEG files written onto
 * external storage, the app's slide and movie folders, and a wait loop for background work. Tests
 * register the provider through mediaStore and then add rows, which later queries return. The
 * photo helpers write real files that the activities decode, and waitFor keeps Robolectric's main
 * looper running while other threads finish.
 */
package ncis.noone;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What a device gives the app and a test needs to set up: photos on external storage, the media
 * store's rows, and time for background work to finish.
 */
public class Device {

    /** The media store: rows of images and of audio, answered in the order they were added. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Each row maps column names to values; the two lists are kept apart so image and audio
         * queries never see each other's rows.
         */
        final List<ContentValues> images = new ArrayList<>();
        final List<ContentValues> audio = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the columns asked for, and a column a row lacks comes back as
            // null. Selection, arguments and sort order are ignored, so rows keep the order they
            // were added in even when the caller asks for DATE_ADDED DESC.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A uri whose path contains audio reads the audio rows; every other uri reads the
            // image rows.
            for (ContentValues row : uri.getPath().contains("audio") ? audio : images) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        public void addImage(String path, String bucket) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, path);
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
            images.add(row);
        }

        public void addAudio(String name, String path) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
            row.put(MediaStore.Audio.Media.DATA, path);
            audio.add(row);
        }

        /** The scan that the framework asks for of a camera's output file: it answers a content uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Whatever method is named, the reply is the same uri, id 1 under the images content
            // uri, stored under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static MediaStoreProvider mediaStore() {
        // Each call registers a new, empty provider for MediaStore.AUTHORITY, so rows added in one
        // test don't carry into the next.
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Writes a JPEG photo of one colour and returns its path. */
    private static String photo(File file, int width, int height, int color) throws Exception {
        // Missing parent folders are created first, so callers can write into folders that don't
        // exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 is lossy, so the decoded colour may differ slightly from the one
            // erased in, while the width and height are kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** A 64 by 48 photo on external storage. */
    public static String photo(String name) throws Exception {
        return photo(new File(Environment.getExternalStorageDirectory(), "DCIM/" + name), 64, 48, Color.RED);
    }

    /** Slide number n in the app's slide folder, named as ArrangePhotosActivity names it. */
    public static void slide(int n, int width, int height, int color) throws Exception {
        // The number is zero-padded to five digits, e.g. n = 3 gives slide_00003.jpg, so the names
        // sort in number order.
        photo(new File(AppPaths.tempPhotosDir, String.format("slide_%05d.jpg", n)), width, height, color);
    }

    /** The app's own folders, empty: AppPaths keeps the external storage of the first test. */
    public static void makeAppFolders() {
        for (String dir : new String[] {AppPaths.tempPhotosDir, AppPaths.movieDir}) {
            File folder = new File(dir);
            folder.mkdirs();
            // Deletes the files directly inside each folder, leaving both folders present.
            for (File file : folder.listFiles()) {
                file.delete();
            }
        }
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The sixty second deadline counts from the first call, not from each check.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs tasks posted to the main thread, such as a background task's completion,
            // and the short sleep gives other threads time to move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
