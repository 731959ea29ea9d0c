package com.misaren.wifi;

/**
 * Build settings, written by hand (no Android Gradle plugin generates it here).
 */
public final class BuildConfig {
    /** The app's API server: the stand-in in stubs/server on this machine. */
    public static final String BASE_URL = "http://127.0.0.1:18080/";
    /** KS content-page position id. */
    public static final long KS_VIDEO = 90010001L;
}
