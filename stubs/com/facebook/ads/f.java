/*
 * Stand-in for the Facebook Audience Network SDK, which no registry serves: a native ad. A load
 * reports "no ad" through the listener's error callback, so nothing is ever loaded or shown.
 */
package com.facebook.ads;

import android.content.Context;

public class f implements a_2 {
    private g listener;

    /**
     * Context and placement id are ignored; the SDK's native ad keeps the placement id for its
     * requests.
     */
    public f(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void a(g listener) {
        this.listener = listener;
    }

    /** Loads: there is never an ad to load. */
    public void a() {
        // The error callback fires inside this call, before it returns; the SDK reports only after
        // its network request ends.
        if (listener != null) {
            listener.a(this, new b());
        }
    }

    /** Destroys. */
    public void b() {
        listener = null;
    }

    /** Is loaded. */
    public boolean c() {
        return false;
    }

    /** Shows. */
    public void d() {
    }
}
