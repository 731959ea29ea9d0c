/*
 * Shows ping, download and upload results in one list row. Each value is a nullable string set
 * from outside and shown as three dashes until it is set.
 */
package app.ui.adapter;

import android.widget.TextView;

import com.misaren.wifioc.R;

import base.adapter.AdapterItem;
import base.adapter.DpUtil;
import base.adapter.ItemHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpeedCenterItem extends AdapterItem {
    @Nullable
    public String pingValue;
    @Nullable
    public String downloadValue;
    @Nullable
    public String uploadValue;

    public SpeedCenterItem() {
        super();
        this.itemLayoutId = R.layout.item_speed_center_layout;
        this.bottomInset = DpUtil.dp() * 16;
        this.topInset = DpUtil.dp() * 16;
    }

    /**
     * Values are shown exactly as given, with no unit or formatting added here; null shows three
     * dashes, while an empty string leaves the field blank.
     */
    @Override
    public void onBind(@NotNull ItemHolder itemHolder, int pos, @NotNull AdapterItem adapterItem) {
        TextView pingTv = itemHolder.textView(R.id.tv_p_1);
        if (pingTv != null) {
            pingTv.setText(pingValue == null ? "---" : pingValue);
        }

        TextView downloadTv = itemHolder.textView(R.id.tv_d_1);
        if (downloadTv != null) {
            downloadTv.setText(downloadValue == null ? "---" : downloadValue);
        }

        TextView uploadTv = itemHolder.textView(R.id.tv_u_1);
        if (uploadTv != null) {
            uploadTv.setText(uploadValue == null ? "---" : uploadValue);
        }
    }
}
