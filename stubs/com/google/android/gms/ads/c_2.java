/*
 * Stand-in for Google Mobile Ads, which no registry serves: an ad request and its builder.
 */
package com.google.android.gms.ads;

public class c_2 {
    /** The error code of a load that found no ad. */
    static final int NO_FILL = 3;

    /**
     * This builder takes no settings; the SDK's builder also accepts test devices and keywords.
     */
    public static class a {
        /** Builds the request. */
        public c_2 a() {
            return new c_2();
        }
    }
}
