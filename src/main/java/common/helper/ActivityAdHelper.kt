/*
 * Keeps one Holder per activity. attach creates it and starts the load. refresh marks a show as
 * wanted and tries to show. The load and cache callbacks fill in the ad and retry the show. The
 * first path to find a loaded ad takes it and clears it, so it shows only once.
 */
package common.helper

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.ads.AdManager
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import common.log.Logger

/**
 * The full-screen ad of an activity: [attach] loads one TT full-screen video for the activity,
 * [refresh] shows it, at once if it is loaded or else as soon as it is. Each attached ad shows
 * once; the activity's ad is dropped when the activity is destroyed.
 */
object ActivityAdHelper {
    private const val TAG = "ActivityAdHelper"

    /**
     * Per-activity state: ad is set on load and cleared when shown; showWanted is set by refresh.
     */
    private class Holder(val onClose: (() -> Unit)?) {
        var ad: TTFullScreenVideoAd? = null
        var showWanted = false
    }

    /**
     * Keyed by activity. An entry lives until that activity's ON_DESTROY event.
     */
    private val holders = mutableMapOf<AppCompatActivity, Holder>()

    /** Starts loading [activity]'s ad, unless it has one; [onClose] runs when the ad closes. */
    fun attach(activity: AppCompatActivity, onClose: (() -> Unit)? = null) {
        // Nothing loads before AdManager is initialized. A second attach for the same activity
        // does nothing, even after its ad has been shown, because the holder stays until destroy.
        if (!AdManager.initialized || holders.containsKey(activity)) return
        val holder = Holder(onClose)
        holders[activity] = holder
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) holders.remove(activity)
        })
        val slot = AdSlot.Builder()
            .setCodeId("YOUR_TT_FULL_SCREEN_CODE_ID")
            .setSupportDeepLink(true)
            .setOrientation(TTAdConstant.VERTICAL)
            .build()
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(slot,
            object : TTAdNative.FullScreenVideoAdListener {
                // A failed load is only logged; the holder keeps a null ad, so refresh shows
                // nothing.
                override fun onError(code: Int, message: String?) {
                    Logger.log(TAG, "$code   $message")
                }

                // From here, a refresh shows the ad at once, even before onFullScreenVideoCached
                // arrives.
                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                    ad.setFullScreenVideoAdInteractionListener(CloseListener(holder))
                    holder.ad = ad
                }

                override fun onFullScreenVideoCached() {
                    // Covers a refresh that came before the ad loaded.
                    if (holder.showWanted) show(activity, holder)
                }
            })
    }

    /** Shows [activity]'s attached ad once: now if it is loaded, else when it is. */
    fun refresh(activity: AppCompatActivity) {
        // An activity that was never attached, or is already destroyed, is ignored.
        val holder = holders[activity] ?: return
        holder.showWanted = true
        show(activity, holder)
    }

    private fun show(activity: AppCompatActivity, holder: Holder) {
        val ad = holder.ad ?: return
        // Clearing the ad before showing it means a second refresh or a later cache callback finds
        // nothing to show.
        holder.ad = null
        ad.showFullScreenVideoAd(activity)
    }

    private class CloseListener(private val holder: Holder) :
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        override fun onAdShow() {
            Logger.log(TAG, "onAdShow")
        }

        override fun onAdVideoBarClick() {}

        override fun onAdClose() {
            // Runs the onClose passed to attach, if there was one.
            holder.onClose?.invoke()
        }

        override fun onVideoComplete() {}

        override fun onSkippedVideo() {}
    }
}
