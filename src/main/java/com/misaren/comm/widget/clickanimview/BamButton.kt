/*
 * Material button with the shared press scale.
 */
package com.misaren.comm.widget.clickanimview

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/** A material button that shrinks a little while pressed. */
class BamButton(context: Context, attrs: AttributeSet?) : MaterialButton(context, attrs) {

    override fun setPressed(pressed: Boolean) {
        // Compared before super.setPressed while isPressed still holds the old state, so repeated
        // equal calls start nothing.
        if (pressed != isPressed) animatePress(pressed)
        super.setPressed(pressed)
    }
}
