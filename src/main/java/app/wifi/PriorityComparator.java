package app.wifi;

import app.sort.SortItem;
import app.sort.SortKeyProvider;

import common.util.CoroutineUtils;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Compares SortItem objects by weight. Arguments of any other type fail the cast with
 * ClassCastException.
 */
public final class PriorityComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        SortItem first = (SortItem) a;
        SortKeyProvider provider = SortKeyProvider.instance;
        // The item matching the provider's key keeps its signed weight, others compare by magnitude
        Integer firstWeight = Intrinsics.areEqual(provider.getKey(), first.key) ? first.weight : Math.abs(first.weight);
        SortItem second = (SortItem) b;
        // For example, a key-matching item with weight -5 is compared as -5, while a non-matching
        // item with weight -3 is compared as 3.
        return CoroutineUtils.compareValues(firstWeight, Intrinsics.areEqual(provider.getKey(), second.key) ? second.weight : Math.abs(second.weight));
    }
}
