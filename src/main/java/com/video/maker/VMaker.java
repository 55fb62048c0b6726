/*
 * Loads the native "ffmpeg" library once, at class initialisation, and exposes its makevideo call.
 */
package com.video.maker;

public class VMaker {

    static {
        System.loadLibrary("ffmpeg");
    }

    public static native int makevideo(String... path);

}
