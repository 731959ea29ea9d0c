/*
 * Holds one percentage shared by progress views, clamps it on every write and redraws the subclass
 * when it changes.
 */
package com.misaren.wifi.widget.progress

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A view showing a progress in percent; subclasses draw it. */
abstract class BaseProgress(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** The progress in percent, kept within 0..100; setting it redraws the view. */
    var progress = 0f
        set(value) {
            // For example, 150 is stored as 100 and -5 as 0.
            field = value.coerceIn(0f, 100f)
            invalidate()
        }
}
