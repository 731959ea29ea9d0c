/*
 * Counts whole days between two update-record timestamps.
 */
package app.update

import java.text.SimpleDateFormat

/** Day counts between the "yyyy-MM-dd HH:mm" times the update record keeps. */
object DateDiff {
    /** Whole days from [from] to [to]; negative when [to] is earlier. */
    fun daysBetween(from: String, to: String): Long {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // Truncates toward zero: 36 hours gives 1 and minus 36 hours gives -1; parsing uses the
        // default time zone.
        return (format.parse(to)!!.time - format.parse(from)!!.time) / (24 * 60 * 60 * 1000L)
    }
}
