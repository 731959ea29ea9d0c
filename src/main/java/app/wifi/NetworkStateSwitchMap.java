/*
 * Lookup table from a NetworkInfo.DetailedState ordinal to case numbers: FAILED is 1, CONNECTING
 * 2, DISCONNECTED 3 and CONNECTED 4. The array is sized from values().length, so every ordinal is
 * a valid index. States not listed, such as IDLE, read 0, which matches none of these numbers.
 */
package app.wifi;

import android.net.NetworkInfo;

// Maps NetworkInfo.DetailedState ordinals to switch case indices.
public final class NetworkStateSwitchMap {
    public static final int[] $SwitchMap$android$net$NetworkInfo$DetailedState = new int[NetworkInfo.DetailedState.values().length];

    static {
        $SwitchMap$android$net$NetworkInfo$DetailedState[NetworkInfo.DetailedState.FAILED.ordinal()] = 1;
        $SwitchMap$android$net$NetworkInfo$DetailedState[NetworkInfo.DetailedState.CONNECTING.ordinal()] = 2;
        $SwitchMap$android$net$NetworkInfo$DetailedState[NetworkInfo.DetailedState.DISCONNECTED.ordinal()] = 3;
        $SwitchMap$android$net$NetworkInfo$DetailedState[NetworkInfo.DetailedState.CONNECTED.ordinal()] = 4;
    }
}
