/*
 * Callback through which FolderAdapter reports the folder whose row was tapped.
 */
package com.nguyenhoanglam.imagepicker.listener;

import com.nguyenhoanglam.imagepicker.model.Folder;

public interface FolderClickListener {
    void onFolderClick(Folder folder);
}
