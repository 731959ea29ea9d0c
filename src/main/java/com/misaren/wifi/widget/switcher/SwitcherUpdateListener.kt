package com.misaren.wifi.widget.switcher

import android.animation.ValueAnimator
import com.google.android.material.math.MathUtils.lerp
import kotlin.jvm.internal.Ref

/**
 * Update listener shared by the switcher's animations; [mode] selects the animation:
 * 0 drives the progress, 1 moves the switcher between two positions.
 */
class SwitcherUpdateListener(
    @JvmField val mode: Int,
    @JvmField val switcher: Any?,
    @JvmField val startValue: Any?,
    @JvmField val endValue: Any?,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Any mode other than 0 or 1 throws NullPointerException on the first frame.
        when (mode) {
            0 -> (switcher as SwitcherX).progress = animator.animatedValue as Float
            1 -> {
                // The animated value must be a Float; it sets where x lies between the two
                // positions.
                val curProgress = animator.animatedValue as Float
                (switcher as SwitcherX).x = lerp(
                    (startValue as Ref.FloatRef).element,
                    (endValue as Ref.FloatRef).element,
                    curProgress
                )
            }
            else -> throw NullPointerException()
        }
    }
}
