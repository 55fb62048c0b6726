/*
 * Stand-in for the Facebook Audience Network SDK, which no registry serves: an ad, as its
 * listener receives it.
 */
package com.facebook.ads;

/**
 * Declares no methods here; the SDK's ad type declares some, such as destroy.
 */
public interface a_2 {
}
