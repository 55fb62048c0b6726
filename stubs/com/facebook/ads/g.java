/*
 * Stand-in for the Facebook Audience Network SDK, which no registry serves: the listener of a
 * native ad. The stand-in only ever calls the error callback a(ad, error).
 */
package com.facebook.ads;

public interface g {
    /**
     * Nothing here calls this, so a handler's loaded-ad path never runs under the stub.
     */
    void a(a_2 ad);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    void e(a_2 ad);

    void a(a_2 ad, b error);
}
