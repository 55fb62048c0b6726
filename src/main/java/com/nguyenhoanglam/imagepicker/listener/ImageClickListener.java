/*
 * Callback through which ImageAdapter's view holders report the tapped view and its adapter
 * position.
 */
package com.nguyenhoanglam.imagepicker.listener;

import android.view.View;

public interface ImageClickListener {
    void onClick(View view, int position);
}
