// Stand-in for ParticleSmasher (com.fadai.particlesmasher.ParticleSmasher): the overlay that draws the smash effects.
package com.fadai.particlesmasher

import android.app.Activity
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup

/**
 * A transparent view laid over the whole [activity] while any of its [animators] runs; it draws
 * their particles. It takes no touches.
 */
class ParticleSmasher(private val activity: Activity) : View(activity) {

    /** The effects drawn here; an effect leaves the list when it ends. */
    val animators: MutableList<SmashAnimator> = mutableListOf()

    private val decor: ViewGroup
        get() = activity.window.decorView as ViewGroup

    internal fun show() {
        if (parent == null) {
            decor.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    internal fun finished(animator: SmashAnimator) {
        animators.remove(animator)
        if (animators.isEmpty()) decor.removeView(this) else invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        animators.forEach { it.draw(canvas) }
    }
}
