/*
 * Shows Image items in a RecyclerView and marks the ones in a selection list with a half-dimmed
 * overlay and a check drawn as the item's foreground. The images and selected lists come from the
 * constructor and are changed in place by setImages, addSelected, removeSelectedAt and
 * clearSelected, so whoever created them sees the same contents. Taps are not decided here. Each
 * view holder passes the adapter position to the ImageClickListener, and that listener chooses
 * whether to call addSelected or removeSelectedAt.
 */
package com.nguyenhoanglam.imagepicker.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nguyenhoanglam.imagepicker.R;
import com.nguyenhoanglam.imagepicker.listener.ImageClickListener;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<Image> images;
    private List<Image> selected;
    /**
     * Handed to every view holder in onCreateViewHolder, not used directly by the adapter.
     */
    private ImageClickListener listener;

    public ImageAdapter(Context context, List<Image> images, List<Image> selected, ImageClickListener listener) {
        this.context = context;
        this.images = images;
        this.selected = selected;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        final Image image = images.get(position);
        Glide.with(context)
                .load(image.getPath())
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .into(holder.thumbnail);

        // Selection is matched by path, so an Image with the same path as a selected one shows as
        // selected. Both branches set the overlay and the foreground, so a recycled view never
        // keeps the previous item's marking. The cast needs item_image's root to be a FrameLayout.
        if (isSelected(image)) {
            holder.overlay.setAlpha(0.5f);
            ((FrameLayout) holder.itemView).setForeground(ContextCompat.getDrawable(context, R.drawable.ic_done_white));
        } else {
            holder.overlay.setAlpha(0.0f);
            ((FrameLayout) holder.itemView).setForeground(null);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(view, listener);
    }

    /**
     * Copies into the existing list instead of replacing it, so the list passed to the constructor
     * changes too. Nothing is notified here, so the caller must refresh the view.
     */
    public void setImages(List<Image> images) {
        this.images.clear();
        this.images.addAll(images);
    }

    public void addSelected(Image image) {
        selected.add(image);
        // The row is found with indexOf, which compares entries with Image.equals rather than by
        // path.
        notifyItemChanged(images.indexOf(image));
    }

    /**
     * Takes two indices because an entry's place in selected differs from its row in images. For
     * example, if the second selected image sits in row 7, the call is removeSelectedAt(1, 7).
     */
    public void removeSelectedAt(int selectedIndex, int position) {
        selected.remove(selectedIndex);
        notifyItemChanged(position);
    }

    /**
     * Empties the shared selection and redraws every row, since any of them may have been marked.
     */
    public void clearSelected() {
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * View Holder
     */

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageClickListener listener;
        private ImageView thumbnail;
        private View overlay;

        /**
         * Registers itself as the click handler once, when the holder is created, rather than on
         * every bind.
         */
        public ImageViewHolder(View itemView, ImageClickListener listener) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.image_view);
            overlay = itemView.findViewById(R.id.view_alpha);

            this.listener = listener;
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Marks the view selected before reporting the tap. getAdapterPosition can return
            // NO_POSITION (-1) while a removal is still pending layout.
            v.setSelected(true);
            listener.onClick(v, this.getAdapterPosition());
        }
    }

    /**
     * Utils
     */

    private boolean isSelected(Image image) {
        // Scans the whole selection for each bound row, comparing paths with equals.
        for (Image img : selected) {
            if (img.getPath().equals(image.getPath())) {
                return true;
            }
        }
        return false;
    }
}
