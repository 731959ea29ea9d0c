/*
 * Draws the full track, then the bar over it in the same rounded shape, cut to the current
 * percentage of the width.
 */
package com.misaren.wifi.widget.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import com.google.android.material.color.MaterialColors

/** A horizontal rounded bar: a light track filled from the start in the theme's primary colour. */
class NounProgressBar(context: Context, attrs: AttributeSet?) : BaseProgress(context, attrs) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = TRACK_COLOR }

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = MaterialColors.getColor(this@NounProgressBar, com.google.android.material.R.attr.colorPrimary)
    }

    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        // Corner radius of half the height gives both shapes fully round ends.
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        // Only the right edge moves. With width 200 and progress 25, right = 200 × 25 / 100 = 50.
        rect.right = width * progress / 100f
        canvas.drawRoundRect(rect, radius, radius, barPaint)
    }

    private companion object {
        const val TRACK_COLOR = 0x1F000000
    }
}
