/*
 * Builds the ad SDK's configuration and starts the SDK through init, which uses a static flag so
 * that later calls do nothing. buildConfig reads only the app name from the given context; every
 * other option is a fixed value.
 */
package app.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.R;

import common.log.Logger;

import org.jetbrains.annotations.NotNull;

public final class AdManager {
    /**
     * Never reset in this class, so once init has run, every later init call skips the SDK start.
     */
    public static boolean initialized;

    /**
     * Returns a new config on each call, and the app name comes from the app_name string resource,
     * so the context must be able to resolve resources.
     */
    public static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(context.getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景support展示广告落地页

                .debug(true)

                .directDownloadNetworkType(4)

                .supportMultiProcess(false) //是否support多进程，true support
                .build();
    }

    public static void init(@NotNull Context context) {
        if (!initialized) {
            try {
                TTAdSdk.init(context, buildConfig(context));
            } catch (Exception e) {
                Logger.log("TTAdManagerHolder", e.getMessage());
            }

            // Set outside the try block, so a call whose SDK init threw still counts as done and
            // is not attempted again.
            initialized = true;
        }
    }
}
