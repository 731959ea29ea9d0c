/*
 * Wraps one Toast built at construction, adjusting its position and content once before show.
 */
package base.widget.toast

import android.content.Context
import android.view.View
import android.widget.Toast

/**
 * A toast of [text] for [duration] (Toast.LENGTH_SHORT or LENGTH_LONG). A non-zero [yOffset]
 * moves it up from its usual place; a [view] replaces the plain text content.
 */
class CustomToast(context: Context, text: CharSequence, duration: Int, yOffset: Int, view: View?) {

    private val toast = Toast.makeText(context, text, duration)

    init {
        // The offset is added to the toast's own, keeping its gravity and x offset; with the
        // default bottom gravity, a positive value lifts the toast.
        if (yOffset != 0) toast.setGravity(toast.gravity, toast.xOffset, toast.yOffset + yOffset)
        if (view != null) {
            @Suppress("DEPRECATION")
            toast.view = view
        }
    }

    fun show() = toast.show()
}
