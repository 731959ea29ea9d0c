/*
 * Press feedback shared by the Bam views: a 120 ms scale to 92 percent on press, back to full on
 * release.
 */
package com.misaren.comm.widget.clickanimview

import android.view.View

private const val PRESSED_SCALE = 0.92f
private const val PRESS_DURATION = 120L

/** Scales a press-animated view down when it is pressed and back to full size when released. */
internal fun View.animatePress(pressed: Boolean) {
    val scale = if (pressed) PRESSED_SCALE else 1f
    // A new animate() call replaces a running scale, so a quick release reverses from the current
    // size.
    animate().scaleX(scale).scaleY(scale).setDuration(PRESS_DURATION).start()
}
