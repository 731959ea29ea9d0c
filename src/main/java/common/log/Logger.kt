/*
 * Writes debug lines to logcat; a null message logs as "null".
 */
package common.log

import android.util.Log

/** The app's one logger: every message goes to logcat at debug level under the caller's tag. */
object Logger {
    @JvmStatic
    fun log(tag: String, msg: Any?) {
        Log.d(tag, msg.toString())
    }
}
