// Stand-in for the TT ad SDK class com.bytedance.sdk.openadsdk.AdSlot (+ Builder).
package com.bytedance.sdk.openadsdk;

/**
 * What one load asks for. The stand-in uses only the ad count and the express view size; the code
 * id, deep-link support, image size and orientation choose among real ads, so they are not kept.
 */
public final class AdSlot {
    int adCount = 1;
    float expressViewWidth;
    float expressViewHeight;

    private AdSlot() {
    }

    public static final class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        /** Size in dp; a height of 0 lets the ad choose it. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
