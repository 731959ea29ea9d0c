// Stand-in for the TT ad SDK type com.bytedance.sdk.openadsdk.TTAdDislike (its callback only).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
