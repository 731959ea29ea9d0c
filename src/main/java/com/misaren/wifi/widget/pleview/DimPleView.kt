/*
 * Draws RINGS circles from one animated phase, each offset by an equal share of the cycle. Radius
 * grows and alpha falls as a ring's share rises. The animator runs only while the view is
 * attached, so no frames are requested once it leaves the window.
 */
package com.misaren.wifi.widget.pleview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.min

/** Dim rings that spread from the centre and fade out, one after another, while the view is shown. */
class DimPleView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * One paint serves all rings; onDraw resets its alpha before each circle.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    // Runs from 0 to 1 once per ring cycle.
    private var phase = 0f

    /**
     * Each update stores the phase and invalidates, so onDraw runs once per animation frame.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = CYCLE_MS
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            phase = it.animatedValue as Float
            invalidate()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator.start()
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops the update listener, so a detached view stops calling invalidate.
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // Half the shorter side keeps the largest ring inside the view.
        val maxRadius = min(width, height) / 2f
        for (i in 0 until RINGS) {
            // Each ring is a fixed part of the cycle behind the one before it.
            val t = (phase + i.toFloat() / RINGS) % 1f
            // For example, with phase 0.5 and ring 1, t = (0.5 + 1/3) % 1 ≈ 0.83. That ring is
            // drawn at 83% of maxRadius with alpha (1 - 0.83) × 90 ≈ 15.
            paint.alpha = ((1f - t) * MAX_ALPHA).toInt()
            canvas.drawCircle(width / 2f, height / 2f, maxRadius * t, paint)
        }
    }

    private companion object {
        const val RINGS = 3
        const val CYCLE_MS = 2400L
        const val MAX_ALPHA = 90
    }
}
