/*
 * Posting goes through a new Handler on each call, so from a background thread send returns before
 * the block runs.
 */
package app.util

import android.os.Handler
import android.os.Looper

/** Runs [block] on this receiver on the main thread: at once when already there, else posted. */
fun <T> T.send(block: T.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post { block() }
}
