/*
 * Shows the device's images in a grid, newest first by modified date, lets the user tick some, and
 * sends their paths to SelectedPhotosActivity. loadPhotos fills photoPaths, and PhotoAdapter holds
 * that same list while tracking the ticks by position in a SparseBooleanArray. Each tap flips one
 * entry and refreshes the count label through updateSelectedCount. openSelectedPhotos collects the
 * ticked paths when Done is tapped.
 */
package ncis.noone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PickPhotosScreenActivity extends Activity {

    GridView gridView;
    PhotoAdapter photoAdapter;

    ArrayList<String> photoPaths = new ArrayList<String>();

    TextView countText;

    /**
     * Queries only the file path column, with the newest modified images first. managedQuery
     * leaves the cursor's lifecycle to the activity, so it is not closed here. Paths are added to
     * any already in photoPaths.
     */
    public void loadPhotos() {
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = managedQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        );

        if (cursor != null) {

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                try {

                    photoPaths.add(imagePath);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    static class PhotoViewHolder {
        ImageView thumbnail;
        ImageButton checkButton;
    }

    public class PhotoAdapter extends ArrayAdapter<String> {

        Context context;
        LayoutInflater inflater;
        ArrayList<String> photoPaths;
        /**
         * Ticks are keyed by grid position, and missing keys read as false, so positions must
         * still point to the same path when selected is read.
         */
        SparseBooleanArray selected;

        public PhotoAdapter(Context context, int resource, ArrayList<String> paths) {
            super(context, resource, paths);
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);

            // The adapter keeps the caller's list itself, not a copy.
            this.photoPaths = paths;
            this.selected = new SparseBooleanArray();
        }

        /**
         * Paths come back in grid order, not the order they were tapped: tapping position 5 and
         * then position 2 returns position 2's path first.
         */
        public ArrayList<String> getSelectedPaths() {

            ArrayList<String> paths = new ArrayList<String>();

            for (int i = 0; i < photoPaths.size(); i++) {
                if (selected.get(i)) {
                    paths.add(photoPaths.get(i));
                }
            }

            return paths;
        }

        /**
         * Counts the true entries by scanning every position, so ticks that were later cleared are
         * not counted.
         */
        public Integer getSelectedCount() {

            Integer count = 0;

            for (int i = 0; i < photoPaths.size(); i++) {
                if (selected.get(i)) {
                    count++;
                }
            }

            return count;
        }

        @Override
        public int getCount() {

            return photoPaths.size();
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            PhotoViewHolder holder;

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.imagegrid, null);

                holder = new PhotoViewHolder();

                holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnailImageView);
                holder.checkButton = (ImageButton) convertView.findViewById(R.id.rememberMeCheckBox);

                convertView.setTag(holder);

            } else {

                holder = (PhotoViewHolder) convertView.getTag();
            }

            String path = photoPaths.get(position);

            Glide
                    .with(context)
                    .load("file:///" + path)
                    .placeholder(R.drawable.placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(holder.thumbnail);

            // Both branches set the tick and tint, because a recycled row still shows the state of
            // the row that used it last.
            if (selected.get(position)) {
                holder.checkButton.setVisibility(View.VISIBLE);
                holder.thumbnail.setColorFilter(getResources().getColor(R.color.transblack));

            } else {

                holder.checkButton.setVisibility(View.GONE);
                holder.thumbnail.setColorFilter(0);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ImageButton checkButton = (ImageButton) v.findViewById(R.id.rememberMeCheckBox);
                    ImageView thumbnail = (ImageView) v.findViewById(R.id.thumbnailImageView);

                    // Updates the tapped view directly rather than redrawing the whole grid.
                    Boolean alreadySelected = selected.get(position);

                    if (alreadySelected) {
                        checkButton.setVisibility(View.GONE);
                        thumbnail.setColorFilter(0);
                    }

                    if (!alreadySelected) {
                        checkButton.setVisibility(View.VISIBLE);
                        thumbnail.setColorFilter(getResources().getColor(R.color.transblack));
                    }

                    // Stores the new state so that getView and the count functions can read it.
                    selected.put(position, !alreadySelected);

                    updateSelectedCount();
                }
            });

            return convertView;
        }
    }

    /**
     * Does nothing until photoAdapter exists.
     */
    public void updateSelectedCount() {

        if (photoAdapter != null) {

            Integer count = photoAdapter.getSelectedCount();
            countText.setText(count + " Selected");
        }
    }

    /**
     * Sends the ticked paths under the "data" extra. With no ticks, only a toast is shown.
     */
    public void openSelectedPhotos() {

        if (photoAdapter != null) {

            ArrayList<String> paths = photoAdapter.getSelectedPaths();

            if (paths.size() > 0) {

                Intent intent = new Intent(this, SelectedPhotosActivity.class);
                intent.putStringArrayListExtra("data", paths);
                startActivity(intent);

            } else {

                Toast.makeText(
                        PickPhotosScreenActivity.this,
                        "Select at least one photo",
                        Toast.LENGTH_LONG
                ).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosefolder);

        countText = (TextView) findViewById(R.id.countTextview);

        ImageView doneButton = (ImageView) findViewById(R.id.btnDone);

        gridView = (GridView) findViewById(R.id.gridview);

        // The photos are loaded before the adapter is built, so the grid has its full list when it
        // is attached.
        loadPhotos();

        photoAdapter = new PhotoAdapter(this, R.layout.imagegrid, photoPaths);
        gridView.setAdapter(photoAdapter);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openSelectedPhotos();
            }
        });
    }
}
