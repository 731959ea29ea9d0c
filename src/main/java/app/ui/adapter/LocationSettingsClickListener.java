/*
 * Click handler shared by error-row buttons: type 0 opens the wifi settings screen through
 * WifiHelper, and type 1 posts TRUE on the "request_gps" channel so a listener elsewhere can ask
 * for location to be turned on.
 */
package app.ui.adapter;

import android.os.Build;
import android.view.View;

import app.wifi.WifiHelper;

import common.channel.ChannelMessageHub;

public final class LocationSettingsClickListener implements View.OnClickListener {

    public static final LocationSettingsClickListener wifiSettingsAction = new LocationSettingsClickListener(0);
    public static final LocationSettingsClickListener gpsRequestAction = new LocationSettingsClickListener(1);

    /**
     * Fixed at construction; the two static instances cover 0 and 1, and any other value reaches
     * the default branch on click.
     */
    public final int type;

    public LocationSettingsClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WifiHelper.openWifiSettings();

                } else {
                    WifiHelper.openWifiSettings();
                }
                break;
            case 1:
                ChannelMessageHub.send(Boolean.TRUE, "request_gps");
                break;
            default:
                throw null;
        }

    }
}
