/*
 * Error card shown in place of wifi information: mode picks one of three states (wifi off,
 * location permission denied, or location switched off), and each state sets the description, tip,
 * icon, button text and button action. Wifi off opens the wifi settings through
 * LocationSettingsClickListener type 0, and location off posts a "request_gps" message through
 * type 1. Permission denied starts an AndPermission runtime request for coarse location, and
 * LocationPermissionCallback posts its outcome on the "location_permission" channel. The fragment
 * is kept so the permission request can be started from it.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.misaren.wifioc.R;

import app.wifi.WifiFragment;

import base.adapter.AdapterItem;
import base.adapter.DpUtil;
import base.adapter.ItemHolder;

import com.yanzhenjie.permission.AndPermission;

import org.jetbrains.annotations.NotNull;

public final class WifiStateItem extends AdapterItem {

    public final WifiFragment fragment;
    /**
     * 0, 1 and 2 select the three states; any other value sets nothing, leaving the reused views
     * as they were.
     */
    public final int mode;

    public WifiStateItem(@NotNull WifiFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
        itemLayoutId = R.layout.item_wifi_err;
        topInset = DpUtil.dp() * 8;
    }

    @Override
    public void onBind(@NotNull ItemHolder itemHolder, int pos, @NotNull AdapterItem adapterItem) {
        AppCompatImageView ivState;
        Button mbOpen;
        TextView tvContent;
        TextView tvTips;

        mbOpen = itemHolder.view(R.id.mb_open);
        tvContent = itemHolder.textView(R.id.tv_desc);
        tvTips = itemHolder.textView(R.id.tv_tips);
        ivState = itemHolder.view(R.id.iv_state);


        // Every handled case sets the button text and listener, because the views are recycled and
        // a listener from an earlier mode would otherwise stay on the button.
        switch (mode) {
            case 0:
                if (tvContent != null) {
                    tvContent.setText("wifi已关闭");
                }
                if (tvTips != null) {
                    tvTips.setText("获取wifi信息需要打开wifi");
                }
                if (mbOpen != null) {
                    mbOpen.setText("打开wifi");
                }
                if (ivState != null) {
                    ivState.setImageResource(R.drawable.ic_baseline_wifi_off);

                }
                if (mbOpen != null) {
                    // wifiSettingsAction (type 0) opens the wifi settings screen.
                    mbOpen.setOnClickListener(LocationSettingsClickListener.wifiSettingsAction);
                }
                break;
            case 1:
                if (tvContent != null) {
                    tvContent.setText("授权失败");
                }
                if (tvTips != null) {
                    tvTips.setText("获取wifi信息需要地理位置授权");
                }
                if (mbOpen != null) {
                    mbOpen.setText("位置授权");
                }
                if (ivState != null) {
                    ivState.setImageResource(R.drawable.ic_baseline_location_off);
                }
                if (mbOpen != null) {
                    // A new listener is made on each bind in this mode; it captures the fragment
                    // field, so the request always starts from the fragment this item was built
                    // with.
                    mbOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            AndPermission.with(fragment).runtime()
                                    .permission("android.permission.ACCESS_COARSE_LOCATION")
                                    .onGranted(LocationPermissionCallback.grantedCallback)
                                    .onDenied(LocationPermissionCallback.deniedCallback)
                                    .start();
                        }
                    });
                }


                break;
            case 2:
                if (tvContent != null) {
                    tvContent.setText("定位已关闭");
                }
                if (tvTips != null) {
                    // The tip is cleared explicitly so that text from another mode does not remain
                    // in the recycled view.
                    tvTips.setText("");
                }

                if (ivState != null) {
                    ivState.setImageResource(R.drawable.ic_baseline_location_off);
                }
                if (mbOpen != null) {
                    mbOpen.setText("打开定位");
                }
                if (mbOpen != null) {
                    mbOpen.setOnClickListener(LocationSettingsClickListener.gpsRequestAction);
                }
                break;
        }
    }


}
