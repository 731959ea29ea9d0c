// Stand-in for the TT ad SDK class com.bytedance.sdk.openadsdk.TTAdConstant.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    /** Portrait orientation, for AdSlot.Builder.setOrientation. */
    public static final int VERTICAL = 1;

    private TTAdConstant() {
    }
}
