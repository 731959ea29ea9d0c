/*
 * Result row for a finished speed test: it keeps the raw download and upload samples, logs both
 * averages when built, and on bind shows the download average twice, once as a whole number
 * followed by the unit string and once through ConfigGlobalFlag.formatSpeed. The upload samples
 * are logged and never shown.
 */
package app.ui.adapter;

import com.google.android.material.textview.MaterialTextView;
import com.misaren.wifioc.R;

import app.update.ConfigGlobalFlag;

import base.adapter.AdapterItem;
import base.adapter.DpUtil;
import base.adapter.ItemHolder;

import common.log.Logger;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpeedResultItem extends AdapterItem {

    @Nullable
    public final long[] downloadSpeeds;

    @Nullable
    public final long[] uploadSpeeds;

    public SpeedResultItem(@Nullable long[] downloadSpeeds, @Nullable long[] uploadSpeeds) {
        this.downloadSpeeds = downloadSpeeds;
        this.uploadSpeeds = uploadSpeeds;
        itemLayoutId = R.layout.item_result_speed_layout;
        topInset = 8 * DpUtil.dp();
        // Kotlin's average returns NaN for an empty array, so an empty sample array logs NaN, and
        // a null array logs null.
        Logger.log("DslResultSpeedItem", String.valueOf(downloadSpeeds != null ? Double.valueOf(ArraysKt.average(downloadSpeeds)) : null) + "   " + (uploadSpeeds != null ? Double.valueOf(ArraysKt.average(uploadSpeeds)) : null));
    }

    @Override
    public void onBind(@NotNull ItemHolder itemHolder, int pos, @NotNull AdapterItem adapterItem) {
        Float downloadSpeed;
        MaterialTextView tvTitle = (MaterialTextView) itemHolder.view(R.id.tv_title);

        MaterialTextView tvContent = (MaterialTextView) itemHolder.view(R.id.tv_content);

        // The double average is narrowed to float. Example: samples 100 and 201 average to 150.5,
        // and the %.0f format rounds that half up to 151.
        long[] speeds = downloadSpeeds;
        if (speeds != null) {
            downloadSpeed = (float) ArraysKt.average(speeds);
        } else {
            downloadSpeed = null;
        }


        if (tvTitle != null) {
            String format = "%.0f " + itemHolder.getContext().getString(R.string.speed_unit);

            String text = String.format(format, downloadSpeed);
            tvTitle.setText(text);
        }

        if (tvContent != null) {
            tvContent.setText(ConfigGlobalFlag.instance.formatSpeed(downloadSpeed));
        }

    }
}
