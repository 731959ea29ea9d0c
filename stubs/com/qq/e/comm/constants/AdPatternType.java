// Stand-in for the GDT ad SDK class com.qq.e.comm.constants.AdPatternType.
package com.qq.e.comm.constants;

/**
 * Only the video pattern is defined in this stub, while the GDT SDK class also declares the
 * image-and-text native patterns.
 */
public final class AdPatternType {
    /** A native ad whose content is a video, played in a MediaView. */
    public static final int NATIVE_VIDEO = 2;

    private AdPatternType() {
    }
}
