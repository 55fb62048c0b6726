/*
 * Stand-in for Google Mobile Ads, which no registry serves: the ad listener base, every callback
 * empty. The stand-ins only ever call the failure callback a(int).
 */
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }

    /**
     * Every stub load passes c_2.NO_FILL here at once, not later as the SDK does.
     */
    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
