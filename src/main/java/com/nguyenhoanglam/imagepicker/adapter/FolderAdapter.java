/*
 * Shows folders in a RecyclerView, one row per folder, with a cover thumbnail, the folder's name
 * and its image count. A tap on a row is passed to the FolderClickListener. The folder list starts
 * as null and is filled only by setFolders, so it must be called before the RecyclerView asks for
 * items. Each bind loads the cover through Glide using the Context given to the constructor.
 */
package com.nguyenhoanglam.imagepicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nguyenhoanglam.imagepicker.R;
import com.nguyenhoanglam.imagepicker.listener.FolderClickListener;
import com.nguyenhoanglam.imagepicker.model.Folder;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private final FolderClickListener listener;
    /**
     * Null until setFolders runs, and getItemCount dereferences it without a check.
     */
    private List<Folder> folders;

    public FolderAdapter(Context context, FolderClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        final Folder folder = folders.get(position);
        // The cover is the first image's path, so every folder passed in needs at least one image
        // or get(0) throws. The same placeholder is shown while loading and if the load fails.
        Glide.with(context)
                .load(folder.getImages().get(0).getPath())
                .placeholder(R.drawable.folder_placeholder)
                .error(R.drawable.folder_placeholder)
                .into(holder.thumbnail);

        holder.name.setText(folders.get(position).getName());
        holder.count.setText(String.valueOf(folders.get(position).getImages().size()));
        // The listener is replaced on every bind, so a recycled row reports the folder now bound
        // to it rather than an earlier one. A null listener turns taps into no-ops.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFolderClick(folder);
                }
            }
        });
    }

    /**
     * Keeps the given list reference itself and redraws every row.
     */
    public void setFolders(List<Folder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView name, count;

        /**
         * Looks up the three child views once, so binds don't repeat findViewById.
         */
        public FolderViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            count = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }
}
