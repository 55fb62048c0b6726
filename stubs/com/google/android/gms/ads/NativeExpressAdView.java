/*
 * Stand-in for Google Mobile Ads, which no registry serves: the banner view, an empty frame. A load
 * reports that no ad is available, so the banner stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    private a_2 listener;

    /**
     * Only the inflation constructor exists; the SDK's view can also be built from a Context
     * alone.
     */
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads: there is never an ad to load. */
    public void a(c_2 request) {
        // The failure arrives inside this call, whereas the SDK loads in the background and calls
        // back later.
        if (listener != null) {
            listener.a(c_2.NO_FILL);
        }
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }
}
