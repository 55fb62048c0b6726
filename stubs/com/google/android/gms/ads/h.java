/*
 * Stand-in for Google Mobile Ads, which no registry serves: an interstitial ad. A load reports
 * that no ad is available, so nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    private a_2 listener;

    /**
     * The context is ignored; the SDK's interstitial keeps it.
     */
    public h(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads: there is never an ad to load. */
    public void a(c_2 request) {
        // This load works even with no ad unit id, since a(String) stores nothing, whereas the SDK
        // refuses to load an interstitial without one.
        if (listener != null) {
            listener.a(c_2.NO_FILL);
        }
    }

    /** Is loaded. */
    public boolean a() {
        return false;
    }

    /** Shows. */
    public void b() {
    }
}
