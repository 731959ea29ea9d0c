package app.wifi;

import app.wifimanager.SortItem;

import java.util.Comparator;
import java.util.Objects;

/**
 * Compares SortItem objects by weight (their signal, rssi). Arguments of any other type fail the cast with
 * ClassCastException.
 */
public final class PriorityComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        SortItem first = (SortItem) a;
        // The item matching the current SSID keeps its signed weight, others compare by magnitude
        Integer firstWeight = Objects.equals(WifiHelper.currentSsid(), first.getSsid()) ? first.getRssi() : Math.abs(first.getRssi());
        SortItem second = (SortItem) b;
        // For example, a key-matching item with weight -5 is compared as -5, while a non-matching
        // item with weight -3 is compared as 3.
        return Integer.compare(firstWeight, Objects.equals(WifiHelper.currentSsid(), second.getSsid()) ? second.getRssi() : Math.abs(second.getRssi()));
    }
}
