/*
 * Predicate that writes the tip text and step into a status item, returning true only for status
 * items.
 */
package app.check

import app.ui.adapter.ScanStatusItem
import base.adapter.AdapterItem

class CheckTipFilter(private val tips: String, private val step: Int): (AdapterItem) -> Boolean{
    override fun invoke(it: AdapterItem): Boolean {
        if (it is ScanStatusItem) {
            it.statusText = tips
            it.scanState = step
            return true
        }
        return false
    }
}
