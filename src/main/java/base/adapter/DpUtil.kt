/*
 * Rounds density to a whole number, so a density of 2.625 gives 3 and 12 * dp() is 36 px, not
 * 31.5.
 */
package base.adapter

import android.content.res.Resources
import kotlin.math.roundToInt

object DpUtil {
    /** One dp in whole pixels on this device (at least 1), so `12 * dp()` is a 12dp inset. */
    @JvmStatic
    fun dp(): Int = Resources.getSystem().displayMetrics.density.roundToInt().coerceAtLeast(1)
}
