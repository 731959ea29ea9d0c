/*
 * Draws the track in a colour blended between grey and the primary colour, then a white thumb
 * whose centre slides between two end points. Both are driven by the same clamped progress.
 * Nothing here animates or handles touch; the caller sets progress.
 */
package com.misaren.wifi.widget.switcher

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.google.android.material.color.MaterialColors

/**
 * A switch drawn as a rounded track with a round thumb. [progress] runs from 0 (off: thumb at
 * the start, grey track) to 1 (on: thumb at the end, track in the theme's primary colour).
 */
class SwitcherX(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** Where the switch stands between off (0) and on (1); setting it redraws the view. */
    var progress = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    /**
     * Read once at construction, so a theme change takes effect only in a new view.
     */
    private val onColor = MaterialColors.getColor(this, com.google.android.material.R.attr.colorPrimary)
    private val colors = ArgbEvaluator()
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        // Blends linearly by progress: at 0 the track is OFF_COLOR, at 1 it is onColor, and at 0.5
        // it is halfway between.
        trackPaint.color = colors.evaluate(progress, OFF_COLOR, onColor) as Int
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)

        // Thumb geometry, for example height 40 and width 80. Radius is 20, inset 4 and
        // thumbRadius 16. The centre runs from start 20 to end 60, so progress 0.5 puts it at x =
        // 40.
        val inset = height * THUMB_INSET
        val thumbRadius = radius - inset
        val start = inset + thumbRadius
        val end = width - inset - thumbRadius
        canvas.drawCircle(start + (end - start) * progress, radius, thumbRadius, thumbPaint)
    }

    private companion object {
        const val OFF_COLOR = 0xFFBDBDBD.toInt()
        const val THUMB_INSET = 0.1f
    }
}
