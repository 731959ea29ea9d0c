/*
 * Predicate that accepts an adapter item only when it is an AdItem.
 */
package app.result

import com.misaren.wifi.dslitem.AdItem
import base.adapter.AdapterItem

object AdItemFilter:(AdapterItem)->Boolean {

    override fun invoke(item: AdapterItem): Boolean {
       return item is AdItem
    }
}
