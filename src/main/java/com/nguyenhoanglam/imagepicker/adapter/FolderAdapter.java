package com.nguyenhoanglam.imagepicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.e_2;
import com.nguyenhoanglam.imagepicker.R;
import com.nguyenhoanglam.imagepicker.listener.FolderClickListener;
import com.nguyenhoanglam.imagepicker.model.Folder;

import java.util.List;

/**
 * Shows one row per folder: a thumbnail from the folder's first image, its name and its image
 * count.
 */
public class FolderAdapter extends RecyclerView.a<FolderAdapter.FolderViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private final FolderClickListener listener;
    private List<Folder> folders;

    public FolderAdapter(Context context, FolderClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int a() {
        // folders stays null until setFolders runs, so setFolders must be called before the list
        // is laid out.
        return folders.size();
    }

    @Override
    public FolderViewHolder a(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void a(FolderViewHolder holder, int position) {
        final Folder folder = folders.get(position);
        // The thumbnail uses the folder's first image, so every folder passed in must hold at
        // least one image; an empty one throws here.
        e_2.b(context)
                .a(folder.getImages().get(0).getPath())
                .a(R.drawable.folder_placeholder)
                .b(R.drawable.folder_placeholder)
                .a(holder.thumbnail);

        holder.name.setText(folders.get(position).getName());
        holder.count.setText(String.valueOf(folders.get(position).getImages().size()));
        // The click reports the folder captured for this bind. With a null listener, the row does
        // nothing.
        holder.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFolderClick(folder);
                }
            }
        });
    }

    /**
     * The list is kept by reference, so later changes made by the caller show on the next bind.
     */
    public void setFolders(List<Folder> folders) {
        this.folders = folders;
        c();
    }

    public static class FolderViewHolder extends RecyclerView.w {

        private ImageView thumbnail;
        private TextView name, count;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            count = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }
}
