/*
 * Stand-in for Google Mobile Ads, which no registry serves: the SDK's start-up call.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Both arguments are ignored here; the real call starts the SDK's services with the app id.
 */
public class i {
    /** Initialises the SDK with the app id: nothing to set up here. */
    public static void a(Context context, String appId) {
    }
}
