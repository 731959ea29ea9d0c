package app.result

import com.misaren.wifi.dslitem.AdItem
import e.b.a.f

/**
 * Matches AdItem instances, including any subclasses.
 */
object AdItemFilter:(f)->Boolean {

    override fun invoke(item: f): Boolean {
       return item is AdItem
    }
}
