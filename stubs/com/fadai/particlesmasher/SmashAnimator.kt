// Stand-in for ParticleSmasher's animator (com.fadai.particlesmasher): breaks a view into particles.
package com.fadai.particlesmasher

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import kotlin.random.Random

/**
 * Breaks [view] into particles drawn on [smasher]: the view is hidden, its pixels fly apart and
 * fade over [duration], then the view shows again. Add it to [ParticleSmasher.animators] before
 * [start].
 */
class SmashAnimator(private val smasher: ParticleSmasher, private val view: View) {

    /** [STYLE_DROP]: the particles fall; any other value: they burst up and down. */
    var style = STYLE_DROP
    var duration = 1000L
    var startDelay = 0L
    /** How far the particles spread sideways, in units of [SPREAD_DP]. */
    var horizontalMultiple = 3f
    /** How far the particles travel vertically, in units of [SPREAD_DP]. */
    var verticalMultiple = 6f
    var listener: OnExplosionListener? = null

    /** Told when the view breaks up and when its particles are gone; both do nothing by default. */
    abstract class OnExplosionListener {
        open fun onExplosionStart() {}
        open fun onExplosionEnd() {}
    }

    private class Particle(val x: Float, val y: Float, val color: Int, val dx: Float, val dy: Float)

    private val particles = mutableListOf<Particle>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density = view.resources.displayMetrics.density
    private var fraction = 0f

    fun start() {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = duration
        animator.startDelay = startDelay
        animator.addUpdateListener {
            fraction = it.animatedFraction
            smasher.invalidate()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                breakUp()
                view.alpha = 0f
                smasher.show()
                listener?.onExplosionStart()
            }

            override fun onAnimationEnd(animation: Animator) {
                particles.clear()
                view.alpha = 1f
                smasher.finished(this@SmashAnimator)
                listener?.onExplosionEnd()
            }
        })
        animator.start()
    }

    /** Samples the view's pixels on a grid; each visible sample becomes a particle. */
    private fun breakUp() {
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val step = (PARTICLE_DP * density).toInt().coerceAtLeast(1)
        val spread = SPREAD_DP * density
        for (y in 0 until bitmap.height step step) {
            for (x in 0 until bitmap.width step step) {
                val color = bitmap.getPixel(x, y)
                if (Color.alpha(color) == 0) continue
                val dx = (Random.nextFloat() * 2 - 1) * horizontalMultiple * spread
                val dy = if (style == STYLE_DROP) {
                    (0.5f + Random.nextFloat()) * verticalMultiple * spread
                } else {
                    (Random.nextFloat() * 2 - 1) * verticalMultiple * spread
                }
                particles += Particle(location[0] + x.toFloat(), location[1] + y.toFloat(), color, dx, dy)
            }
        }
        bitmap.recycle()
    }

    internal fun draw(canvas: Canvas) {
        val t = fraction
        // Dropped particles speed up as they fall.
        val travel = if (style == STYLE_DROP) t * t else t
        val radius = PARTICLE_DP * density / 2 * (1 - t)
        for (p in particles) {
            paint.color = p.color
            paint.alpha = (Color.alpha(p.color) * (1 - t)).toInt()
            canvas.drawCircle(p.x + p.dx * t, p.y + p.dy * travel, radius, paint)
        }
    }

    companion object {
        const val STYLE_DROP = 2
        private const val PARTICLE_DP = 3f
        private const val SPREAD_DP = 10f
    }
}
