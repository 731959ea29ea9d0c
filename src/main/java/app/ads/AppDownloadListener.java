/*
 * Receives app-download state callbacks from the ad SDK and logs one fixed message per state under
 * the BindUtil tag. It keeps no state and ignores the byte counts and names it is given.
 */
package app.ads;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import common.log.Logger;

import org.jetbrains.annotations.NotNull;

public final class AppDownloadListener implements TTAppDownloadListener {

    /**
     * totalBytes and currBytes are unused here, so no download progress is ever logged.
     */
    @Override
    public void onDownloadActive(long totalBytes, long currBytes, @NotNull String fileName, @NotNull String appName) {
        Logger.log("BindUtil", "下载中，点击暂停");
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, @NotNull String fileName, @NotNull String appName) {
        Logger.log("BindUtil", "下载暂停，点击继续");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, @NotNull String fileName, @NotNull String appName) {
        Logger.log("BindUtil", "下载失败，点击重新下载");
    }

    /**
     * Unlike the other progress callbacks, this one receives no current byte count, only the
     * total.
     */
    @Override
    public void onDownloadFinished(long totalBytes, @NotNull String fileName, @NotNull String appName) {
        Logger.log("BindUtil", "点击安装");
    }

    @Override
    public void onInstalled(@NotNull String fileName, @NotNull String appName) {
        Logger.log("BindUtil", "下载失败，点击重新下载");
    }

    @Override
    public void onIdle() {
        Logger.log("BindUtil", "点击开始下载");
    }
}
