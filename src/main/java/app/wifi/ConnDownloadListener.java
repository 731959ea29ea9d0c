/*
 * Download-state listener for app-download ads on the connection screen. Each callback only writes
 * a fixed Chinese status line under the activity's log tag. Byte counts, file names and app names
 * are ignored. Nothing in the UI or in any state changes.
 */
package app.wifi;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.misaren.wifi.ui.wifi.ConnActivity;

import common.log.Logger;

import org.jetbrains.annotations.NotNull;

public final class ConnDownloadListener implements TTAppDownloadListener {
    public final ConnActivity activity;

    public ConnDownloadListener(ConnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, @NotNull String fileName, @NotNull String appName) {
        // Neither currBytes nor totalBytes is logged, so the log shows that a download is active
        // but not how far it has got.
        Logger.log(this.activity.logTag, "下载中，点击暂停");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, @NotNull String fileName, @NotNull String appName) {
        Logger.log(this.activity.logTag, "下载失败，点击重新下载");
    }

    @Override
    public void onDownloadFinished(long totalBytes, @NotNull String fileName, @NotNull String appName) {
        Logger.log(this.activity.logTag, "点击安装");
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, @NotNull String fileName, @NotNull String appName) {
        Logger.log(this.activity.logTag, "下载暂停，点击继续");
    }

    @Override
    public void onIdle() {
        // onIdle logs the start-download prompt.
        Logger.log(this.activity.logTag, "点击开始下载");
    }

    @Override
    public void onInstalled(@NotNull String fileName, @NotNull String appName) {
        Logger.log(this.activity.logTag, "下载失败，点击重新下载");
    }
}
