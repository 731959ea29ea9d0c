package app.result

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import app.hostTab
import app.ui.adapter.MenuItem
import app.ui.adapter.NestedGroupItem
import base.adapter.ItemAdapterController
import com.misaren.wifi.bean.AppUpdate
import com.misaren.wifi.bean.MenuBean
import com.misaren.wifi.ui.WebFullScreenPopup
import com.misaren.wifi.widget.NestedScrollWebView
import com.misaren.wifioc.R
import common.channel.ChannelMessageHub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToolsTabTest {

    private val hosted by lazy { hostTab(UtilsFragment::class.java).also { idle() } }
    private val activity get() = hosted.first
    private val nav get() = hosted.second

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    @Test
    fun webSheetLoadsItsUrl() {
        nav.navigate(R.id.webBottomSheetFragment, Bundle().apply { putString("url", "http://127.0.0.1/page") }); idle()
        val sheet = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last()
        assertEquals("http://127.0.0.1/page", shadowOf(sheet.requireView().findViewById<NestedScrollWebView>(R.id.web)).lastLoadedUrl)
    }
}
