/*
 * Handles the result of an AndPermission runtime request: the shared grantedCallback and
 * deniedCallback instances post TRUE or FALSE on the "location_permission" channel of
 * ChannelMessageHub, so a listener on that channel learns the outcome without holding the
 * requester.
 */
package app.ui.adapter;

import com.yanzhenjie.permission.Action;

import common.channel.ChannelMessageHub;

import java.util.List;

public final class LocationPermissionCallback<T> implements Action<List<String>> {

    public static final LocationPermissionCallback grantedCallback = new LocationPermissionCallback<>(0);
    public static final LocationPermissionCallback deniedCallback = new LocationPermissionCallback<>(1);
    public final int type;


    public LocationPermissionCallback(int type) {
        this.type = type;
    }

    @Override
    public final void onAction(List<String> permissions) {
        // The permission list is ignored, and type alone decides which value is sent.
        switch (type) {
            case 0:
                ChannelMessageHub.send(Boolean.TRUE, "location_permission");
                break;
            case 1:
                ChannelMessageHub.send(Boolean.FALSE, "location_permission");
                break;
            default:
                throw null;
        }
    }

}
