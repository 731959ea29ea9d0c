/*
 * Binds a loaded ad into a recyclable list row, choosing the container by the ad's run-time type.
 * Each new bind resets the row first: it hides both containers and removes views an earlier ad
 * left, then shows only the matching container. The slot goes to the event and interaction
 * listeners. The lifecycle hooks act only on GDT ads; a TT ad is neither resumed nor destroyed
 * here.
 */
package com.misaren.wifi.dslitem

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.ads.AppDownloadListener
import app.ads.ExpressAdListener
import app.ads.NativeAdEventListener
import app.ads.NativeVideoListener
import base.adapter.AdapterItem
import base.adapter.ItemHolder
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.misaren.wifioc.R
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.constants.AdPatternType

/**
 * A list row showing one loaded ad, held in [itemData]: a GDT [NativeUnifiedADData] is bound into
 * the row's NativeAdContainer, a TT [TTNativeExpressAd] is rendered and its view placed in the
 * row by [ExpressAdListener]. [slot] is the ad's id in the show and click reports. Added to the
 * page's lifecycle, it resumes and destroys the GDT ad with the page.
 */
class AdItem(private val slot: Int) : AdapterItem(), LifecycleObserver {

    /**
     * Every AdItem uses this layout, which holds both containers.
     */
    init {
        itemLayoutId = R.layout.item_ad_list
    }

    override fun onBind(holder: ItemHolder, position: Int, item: AdapterItem) {
        val row = holder.itemView
        // The list binds every row again on each change; binding the same ad twice would report
        // another show.
        if (row.tag === itemData) return
        // The row is matched to its ad by identity; a recycled row that holds another ad fails the
        // check and is rebound.
        row.tag = itemData
        // Both containers must exist in item_ad_list, or the !! throws.
        val nativeContainer = holder.view<NativeAdContainer>(R.id.nac_item_ad)!!
        val expressContainer = holder.view<LinearLayout>(R.id.ll_item_ad_express)!!
        // A recycled row may still hold the ad it showed before: the SDK's views follow the
        // row's own content in the native container.
        while (nativeContainer.childCount > 1) nativeContainer.removeViewAt(1)
        expressContainer.removeAllViews()
        // Both start hidden so a row that last held the other kind of ad shows only the right
        // container.
        nativeContainer.visibility = View.GONE
        expressContainer.visibility = View.GONE
        when (val ad = itemData) {
            is NativeUnifiedADData -> {
                nativeContainer.visibility = View.VISIBLE
                holder.textView(R.id.tv_item_ad_title)?.text = ad.title
                holder.textView(R.id.tv_item_ad_desc)?.text = ad.desc
                // This ad's exposure and click events go to NativeAdEventListener together with
                // the slot.
                ad.setNativeAdEventListener(NativeAdEventListener(ad, slot))
                // Only ll_item_ad_content is given as the clickable view, so other parts of the
                // container do not report ad clicks.
                ad.bindAdToView(holder.getContext(), nativeContainer, null,
                    mutableListOf(holder.view<View>(R.id.ll_item_ad_content)!!))
                val mediaView = holder.view<MediaView>(R.id.mv_item_ad)!!
                // Hidden by default so an image ad in a recycled row does not show an earlier
                // video's media view.
                mediaView.visibility = View.GONE
                if (ad.adPatternType == AdPatternType.NATIVE_VIDEO) {
                    mediaView.visibility = View.VISIBLE
                    // Video ads play muted on their own.
                    ad.bindMediaView(mediaView, VideoOption.Builder().setAutoPlayMuted(true).build(),
                        NativeVideoListener(ad))
                }
            }
            is TTNativeExpressAd -> {
                expressContainer.visibility = View.VISIBLE
                // The listener receives the rendered view and puts it in expressContainer, so it
                // is set before render().
                ad.setExpressInteractionListener(ExpressAdListener(slot, expressContainer))
                ad.setDownloadListener(AppDownloadListener())
                // render() returns at once; the view arrives later through the listener.
                ad.render()
            }
        }
    }

    /**
     * Called only while this item is an observer of the page's lifecycle; items holding other ad
     * types do nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        (itemData as? NativeUnifiedADData)?.resume()
    }

    /**
     * Releases the GDT ad when the page is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        (itemData as? NativeUnifiedADData)?.destroy()
    }
}
