/*
 * Linear layout with the shared press scale.
 */
package com.misaren.comm.widget.clickanimview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A clickable linear layout that shrinks a little while pressed. */
class BamLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    override fun setPressed(pressed: Boolean) {
        // Compared before super.setPressed while isPressed still holds the old state, so repeated
        // equal calls start nothing.
        if (pressed != isPressed) animatePress(pressed)
        super.setPressed(pressed)
    }
}
