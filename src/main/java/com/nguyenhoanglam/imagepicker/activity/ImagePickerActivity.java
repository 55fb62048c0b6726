/*
 * Lists the media store's photos grouped by bucket in a three-column grid, lets the user tick
 * photos inside one bucket or take a new one with the camera, and hands the paths back to the
 * caller. onCreate reads the caller's extras, builds both adapters and shows the folder grid.
 * Tapping a folder swaps the photo adapter into the same RecyclerView, and Back swaps the folder
 * adapter back in. The photo adapter is given this activity's images and selected lists, so
 * onClick reads positions and matches the selection against the same lists it was given. Done and
 * a successful camera capture both end in returnImages, which sets RESULT_OK and finishes.
 */
package com.nguyenhoanglam.imagepicker.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nguyenhoanglam.imagepicker.R;
import com.nguyenhoanglam.imagepicker.adapter.FolderAdapter;
import com.nguyenhoanglam.imagepicker.adapter.ImageAdapter;
import com.nguyenhoanglam.imagepicker.listener.FolderClickListener;
import com.nguyenhoanglam.imagepicker.listener.ImageClickListener;
import com.nguyenhoanglam.imagepicker.model.Folder;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the device's photos folder by folder and returns the chosen ones, or the one the camera
 * took, as "selectedImages". The caller's extras set the limit, the camera shortcut, the titles
 * and the camera's folder.
 */
public class ImagePickerActivity extends AppCompatActivity implements FolderClickListener, ImageClickListener {

    /**
     * Request code that lets onActivityResult tell the camera's reply apart from other results.
     */
    private static final int REQUEST_CAMERA = 2000;

    private final ArrayList<Folder> folders = new ArrayList<>();
    /**
     * images and selected are the lists handed to ImageAdapter in onCreate, so onClick reads the
     * same lists the adapter was given; selected keeps tap order and is what Done returns.
     */
    private final ArrayList<Image> images = new ArrayList<>();
    private final ArrayList<Image> selected = new ArrayList<>();
    private RecyclerView recyclerView;
    private FolderAdapter folderAdapter;
    private ImageAdapter imageAdapter;
    /**
     * Maximum number of ticked photos; a caller that passes no limit gets Integer.MAX_VALUE, so
     * only the photos present bound the selection.
     */
    private int limit;
    private String folderTitle, imageTitle, imageDirectory;
    /**
     * The file the camera is told to write into; captureImage sets it and onActivityResult reads
     * it back to build the returned path.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);

        Intent intent = getIntent();
        limit = intent.getIntExtra("limit", Integer.MAX_VALUE);
        folderTitle = intent.getStringExtra("folderTitle");
        imageTitle = intent.getStringExtra("imageTitle");
        imageDirectory = intent.getStringExtra("imageDirectory");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        folderAdapter = new FolderAdapter(this, this);
        imageAdapter = new ImageAdapter(this, images, selected, this);

        View camera = findViewById(R.id.camera);
        // The camera button is hidden unless the caller sets showCamera.
        camera.setVisibility(intent.getBooleanExtra("showCamera", false) ? View.VISIBLE : View.GONE);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureImage();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnImages(selected);
            }
        });

        // Folders are filled here, before the first showFolders, and loadFolders is not called
        // anywhere else, so the folder grid never reloads while the activity lives.
        loadFolders();
        showFolders();
    }

    /**
     * Groups the media store's photos, newest first, into folders by bucket name.
     */
    private void loadFolders() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves folders empty and the grid shows nothing.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            String bucket = cursor.getString(1);
            Folder folder = null;
            // Linear search by bucket name; TextUtils.equals also matches two null names, so
            // photos with no bucket share one folder. Rows c1/Camera, s1/Screenshots, c2/Camera
            // give Camera [c1, c2] then Screenshots [s1], in first-seen order.
            for (Folder f : folders) {
                if (TextUtils.equals(f.getName(), bucket)) {
                    folder = f;
                }
            }
            if (folder == null) {
                folder = new Folder(bucket);
                folders.add(folder);
            }
            folder.getImages().add(new Image(path));
        }
        cursor.close();
    }

    private void showFolders() {
        setTitle(folderTitle);
        folderAdapter.setFolders(folders);
        recyclerView.setAdapter(folderAdapter);
    }

    @Override
    public void onFolderClick(Folder folder) {
        // onBackPressed compares the current adapter to tell which grid is showing, so this swap
        // is what makes Back return to the folders.
        setTitle(imageTitle);
        imageAdapter.setImages(folder.getImages());
        recyclerView.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View view, int position) {
        Image image = images.get(position);
        // Image has no equals, so a photo already ticked is found by path; the adapter gets both
        // its index in selected and its grid position to remove it.
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getPath().equals(image.getPath())) {
                imageAdapter.removeSelectedAt(i, position);
                return;
            }
        }
        // The limit is checked only when adding, so unticking always works. With limit 1 and one
        // photo ticked, tapping another shows the toast and changes nothing.
        if (selected.size() >= limit) {
            Toast.makeText(this, "You can select up to " + limit + " images", Toast.LENGTH_SHORT).show();
            return;
        }
        imageAdapter.addSelected(image);
    }

    @Override
    public void onBackPressed() {
        if (recyclerView.getAdapter() == imageAdapter) {
            showFolders();
        } else {
            super.onBackPressed();
        }
    }

    private void captureImage() {
        // The camera writes into Pictures/<imageDirectory> on public external storage; mkdirs
        // makes that folder first so the camera has somewhere to write.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), imageDirectory);
        dir.mkdirs();
        // The current time in milliseconds names the file, so each capture gets its own name.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or another request code is ignored and the picker stays open. On
        // success only the new photo is returned, not the ticked ones.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            ArrayList<Image> taken = new ArrayList<>();
            taken.add(new Image(cameraFile.getAbsolutePath()));
            returnImages(taken);
        }
    }

    private void returnImages(ArrayList<Image> result) {
        Intent data = new Intent();
        // Image is Parcelable, so the list travels as a parcelable list under selectedImages, the
        // key the caller reads back.
        data.putParcelableArrayListExtra("selectedImages", result);
        setResult(RESULT_OK, data);
        finish();
    }
}
