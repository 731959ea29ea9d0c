/*
 * Shows a cleanup banner row in a list: each bind puts one of eight fixed tips, picked at random,
 * into the name text and attaches a click listener to the action button. A click that comes more
 * than 2 seconds after the previous one shrinks, rotates and fades the icon while the ple view
 * breaks into particles. When the icon animation ends, its listener navigates to the clean screen,
 * using the icon as a shared element on Lollipop and later. The last-click timestamp lives on the
 * item, so all listeners made by one item share the same debounce window.
 */
package app.ui.adapter

import android.animation.Animator
import android.app.Activity
import android.net.wifi.WifiManager
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigatorExtras
import app.wifimanager.SortItem
import com.fadai.particlesmasher.ParticleSmasher
import com.fadai.particlesmasher.SmashAnimator
import com.misaren.comm.widget.clickanimview.BamButton
import com.misaren.wifi.widget.pleview.DimPleView
import com.misaren.wifioc.R
import common.util.ScreenMetrics
import base.adapter.AdapterItem
import base.adapter.DpUtil
import base.adapter.ItemHolder

class JunkBannerItem : AdapterItem() {

    // Time of the last click on the action button, used to ignore repeated clicks
    var lastClickTime = 0L

    /**
     * Sets the row layout and its insets, given as multiples of DpUtil.dp().
     */
    init {
        itemLayoutId = R.layout.item_wifi_head_layout
        topInset = DpUtil.dp() * 3
        leftInset = DpUtil.dp() * 12
        bottomInset = DpUtil.dp() * 12
        rightInset = DpUtil.dp() * 12
    }

    /**
     * onBind picks one of these eight tips at random on every bind, so a row that is bound again
     * may show a different tip.
     */
    private val tipTexts = arrayOf(
        "发现隐藏垃圾，可优化",
        "缓存太多，可优化",
        "手机垃圾太多了",
        "手机卡顿，可优化",
        "常清理，可优化手机",
        "垃圾过多会影响手机",
        "释放资源，手机加速",
        "缓存太多，立即优化"
    )

    /**
     * A new listener is built on each bind with that bind's icon and ple view; either may be null,
     * and with no icon a click only updates the timestamp.
     */
    inner class BannerClickListener(
        val imageView: ImageFilterView?,
        val pleView: DimPleView?
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // Example: a tap at 10,000 ms after one at 8,500 ms gives 1,500, which is not over
            // 2000, so that tap is ignored.
            if (System.currentTimeMillis() - lastClickTime > 2000) {
                imageView?.let { imageView ->
                    // A list refresh during the animation may detach the icon: it keeps the tapped row's controller.
                    Navigation.setViewNavController(imageView, view.findNavController())
                    imageView.animate()
                        .rotation(-45f)
                        .scaleX(0.5f)
                        .scaleY(0.5f)
                        .alpha(0.2f)
                        .setDuration(300)
                        .setListener(BannerAnimatorListener(imageView, this))
                        .start()

                    // This block sits inside the icon branch, so the particle effect runs only
                    // when an icon exists; the cast requires the view's context to be an Activity
                    // and throws ClassCastException otherwise.
                    pleView?.let { dimPleView ->
                        // Break the ple view into particles
                        val smasher = ParticleSmasher(dimPleView.context as Activity)
                        val animator = SmashAnimator(smasher, dimPleView)
                        smasher.animators.add(animator)
                        animator.style = 2
                        animator.duration = 600L
                        animator.startDelay = 0L
                        animator.horizontalMultiple = 10f
                        animator.verticalMultiple = 5f
                        animator.listener = SmashEffectConfig()
                        animator.start()
                    }
                }
            }
            // This runs for ignored taps as well, so taps less than 2 seconds apart keep moving
            // the window forward, and none of them passes until the user pauses.
            lastClickTime = System.currentTimeMillis()
        }

        inner class BannerAnimatorListener(
            private val sharedView: ImageFilterView,
            private val clickListener: BannerClickListener
        ) : Animator.AnimatorListener {

            override fun onAnimationStart(animator: Animator?) {}

            /**
             * Navigation starts only after the 300 ms animation finishes, using the controller
             * that the click handler stored on the icon.
             */
            override fun onAnimationEnd(animator: Animator?) {
                clickListener.imageView?.let { imageFilterView ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Pairs the icon with the transition name from R.string.tn_rocket, so the
                        // destination can animate the same element.
                        val extras = FragmentNavigatorExtras(
                            *arrayOf(
                                sharedView to sharedView.context.getString(R.string.tn_rocket)
                            )
                        )
                        imageFilterView.findNavController()
                            .navigate(R.id.cleanFragment, null, null, extras)
                    } else {
                        imageFilterView.findNavController().navigate(R.id.cleanFragment)
                    }
                }
            }

            override fun onAnimationCancel(animator: Animator?) {}

            override fun onAnimationRepeat(animator: Animator?) {}
        }

        // Adds no overrides, so the library's default explosion callbacks apply.
        private inner class SmashEffectConfig : SmashAnimator.OnExplosionListener()
    }

    /**
     * Each bind replaces the button's click listener, so only the latest icon and ple view are
     * targeted.
     */
    override fun onBind(itemHolder: ItemHolder, position: Int, adapterItem: AdapterItem) {

        val tvName: TextView? = itemHolder.view(R.id.tv_name)
        val mbAction: BamButton? = itemHolder.view(R.id.mb_action)
        val ivIcon: ImageFilterView? = itemHolder.view(R.id.iv_icon)
        val dimView: DimPleView? = itemHolder.view(R.id.dimView)

        tvName?.text = tipTexts.random()

        mbAction?.let { mbAction ->
            ScreenMetrics.pulse(mbAction, 0.9f, 1.1f, 10f, 2000L)
            mbAction.setOnClickListener(BannerClickListener(ivIcon, dimView))
        }

        when (val item = itemData) {
            is SortItem -> {
                WifiManager.calculateSignalLevel(item.rssi, 5)
            }
        }
    }
}
