/*
 * Checks that AdItem rows show a native unified ad and a native express ad inside an
 * ItemAdapterController list. The test loads one ad of each kind, appends two AdItem rows that
 * hold them as itemData, and registers both rows as observers of the activity lifecycle. Then it
 * lays the list out and inspects each row's ad containers. It also checks that binding again keeps
 * the ad view already attached, and that destroying the activity takes the native ad out of its
 * row.
 */
package com.misaren.wifi.dslitem

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.adapter.ItemAdapterController
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.misaren.wifioc.R
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdItemTest {

    /**
     * Counts only direct children of the container that are TextViews reading AD, so nested views
     * are not counted.
     */
    private fun adBlocks(view: ViewGroup): Int =
        (0 until view.childCount).count { (view.getChildAt(it) as? TextView)?.text == "AD" }

    @Test
    fun showsGdtAndTtAdsInTheirRowsAndDropsTheGdtAdWithThePage() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        // With no item animator, binding a row again leaves no extra view among the children, so
        // child indices match row positions.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); itemAnimator = null }
        activity.setContentView(list)
        val adapter = ItemAdapterController()
        list.adapter = adapter
        var gdt: NativeUnifiedADData? = null
        var tt: TTNativeExpressAd? = null
        NativeUnifiedAD(activity, "pos", object : NativeADUnifiedListener {
            // The callbacks fill gdt and tt, taking the first ad of each answer. The looper is
            // idled before the rows are built so the ads are in place when itemData is set.
            override fun onADLoaded(ads: MutableList<NativeUnifiedADData>?) { gdt = ads!![0] }
            override fun onNoAD(error: AdError?) {}
        }).loadData(1)
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(
            AdSlot.Builder().setExpressViewAcceptedSize(300f, 0f).setAdCount(1).build(),
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {}
                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) { tt = ads!![0] }
            })
        shadowOf(Looper.getMainLooper()).idle()
        listOf(AdItem(17).apply { itemData = gdt }, AdItem(18).apply { itemData = tt }).forEach {
            adapter.appendItem(it)
            // As lifecycle observers, the rows take part in the pause, stop and destroy at the
            // end, after which the native row must hold no ad block.
            activity.lifecycle.addObserver(it)
        }
        fun layOut() {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 4000)
            // Idling after layout runs work that binding or the ads posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle()
        }
        layOut()
        val native = list.getChildAt(0).findViewById<ViewGroup>(R.id.nac_item_ad)
        // Child 1 of the native container is kept so the identity check after the change can prove
        // the same view object stays rather than a new one being added.
        val block = native.getChildAt(1)
        // The list binds every row again on a change: the ad already shown is not bound again.
        adapter.changeItems { }
        layOut()
        assertSame(block, list.getChildAt(0).findViewById<ViewGroup>(R.id.nac_item_ad).getChildAt(1))
        val express = list.getChildAt(1).findViewById<ViewGroup>(R.id.ll_item_ad_express)
        assertEquals(View.VISIBLE, native.visibility)
        assertEquals("AD", list.getChildAt(0).findViewById<TextView>(R.id.tv_item_ad_title).text)
        assertEquals(1, adBlocks(native))
        // Each row has both containers: the native row hides its express container, while the
        // express row shows its own with a single ad block.
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.ll_item_ad_express).visibility)
        assertEquals(View.VISIBLE, express.visibility)
        assertEquals(1, adBlocks(express))
        controller.pause().stop().destroy()
        assertEquals(0, adBlocks(native))
    }
}
