package common.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation

/**
 * A process-wide holder for the screen size, plus a view animation helper.
 */
object ScreenMetrics {

    /** Screen size in pixels, measured once by the first page that needs it; 0 until then. */
    var width = 0
    /**
     * Like width, this stays 0 until something assigns it.
     */
    var height = 0

    /**
     * Keeps [view] pulsing around its centre: it scales between [from] and [to] while it rocks
     * between -[degrees] and [degrees], each way in [duration] ms. A new call replaces the view's
     * running pulse.
     */
    fun pulse(view: View, from: Float, to: Float, degrees: Float, duration: Long) {
        // Relative-to-self pivots of 0.5 put both the scale and the rotation around the view's
        // centre.
        val centre = Animation.RELATIVE_TO_SELF
        // True makes both children share the set's interpolator.
        val pulse = AnimationSet(true)
        pulse.addAnimation(ScaleAnimation(from, to, from, to, centre, 0.5f, centre, 0.5f))
        pulse.addAnimation(RotateAnimation(-degrees, degrees, centre, 0.5f, centre, 0.5f))
        // Duration and repeat are set on each child, so each one loops and reverses on its own.
        for (animation in pulse.animations) {
            animation.duration = duration
            animation.repeatCount = Animation.INFINITE
            animation.repeatMode = Animation.REVERSE
        }
        // startAnimation replaces any animation already running on the view.
        view.startAnimation(pulse)
    }
}
