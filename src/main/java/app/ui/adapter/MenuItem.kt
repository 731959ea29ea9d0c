/*
 * Defines a menu list item. A tap on a MenuBean entry runs an action chosen by the bean's id:
 * sending a count report, navigating to the cleaning, speed, safety check or settings
 * destinations, opening the gateway's web page in a full-screen popup, or posting a
 * ChannelMessageHub message. A long press on an editable entry shows CustomAttachPopup anchored to
 * the icon. onBind fills the icon, label and badge from the same bean. Navigation needs the host
 * fragment to be attached, and the optional popup is dismissed after any tap on a MenuBean entry.
 */
package app.ui.adapter

import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import app.api.ApiRepository
import app.api.ApiCoroutineScopeDSL
import app.wifi.WifiHelper
import base.adapter.AdapterItem
import base.adapter.ItemHolder
import com.flyco.tablayout.widget.MsgView
import com.lxj.xpopup.core.BasePopupView
import com.misaren.comm.widget.clickanimview.BamRelativeLayout
import com.misaren.wifi.bean.CountAppBean
import com.misaren.wifi.bean.MenuBean
import com.misaren.wifi.ui.WebFullScreenPopup
import com.misaren.wifi.widget.CustomAttachPopup
import com.misaren.wifioc.R
import com.umeng.analytics.MobclickAgent
import common.base.BaseFragment
import common.channel.ChannelMessageHub
import base.widget.toast.CustomToast
import common.log.Logger
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.SimpleCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType
import okhttp3.RequestBody
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * eventName is the analytics event logged on each tap of a MenuBean entry; fragment supplies the
 * navigation controller and activity; popup, when given, is the container closed after a tap.
 */
class MenuItem(val eventName: String, var fragment: BaseFragment, var popup: BasePopupView?) :
    AdapterItem() {
    init {
        itemLayoutId = R.layout.item_action_layout
        // A tap does nothing when itemData is not a MenuBean; an id outside 0 to 5 still logs the
        // event and dismisses popup.
        onItemClick = { view ->
            val data = itemData
            if (data is MenuBean<*, *>) {
                MobclickAgent.onEvent(view.context, eventName)
                when(data.id) {
                    0 -> {
                        // Reports a single CountAppBean as a JSON array before opening the
                        // cleaning screen; the signature is computed over the same serialized
                        // string that becomes the request body, so both must come from countList.
                        val resultList = listOf(CountAppBean(61, 1, 0))
                        val countList = ApiRepository.gson.toJson(resultList)
                        val params = "$countList" +"YOUR_SIGN_SALT"
                        // request signature: lowercase hex MD5 of the JSON plus salt, null if MD5 is unavailable
                        var sign: String? = null
                        try {
                            val digest = MessageDigest.getInstance("MD5")
                            digest.update(params.toByteArray())
                            val bytes = digest.digest()
                            // Each byte becomes two characters, high nibble first; masking with
                            // 0xf after the unsigned shift keeps negative bytes in range, so byte
                            // 0x3A gives '3','A' and 0xFF gives 'F','F', and the 16-byte MD5
                            // yields 32 characters.
                            val hexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')
                            val hexChars = CharArray(bytes.size * 2)
                            var index = 0
                            for (byte in bytes) {
                                hexChars[index++] = hexDigits[byte.toInt() ushr 4 and 0xf]
                                hexChars[index++] = hexDigits[byte.toInt() and 0xf]
                            }
                            sign = String(hexChars).toLowerCase()
                        } catch (ex: NoSuchAlgorithmException) {
                        }
                        // The request is handed to ApiCoroutineScopeDSL on an IO-dispatched scope,
                        // and nothing below reads its result, so navigation does not depend on
                        // whether the report succeeds.
                        val body = RequestBody.create(MediaType.parse("application/json"), countList)
                        ApiCoroutineScopeDSL(CoroutineScope(Dispatchers.IO), true) {
                            onRequest { ApiRepository.service.countApp(sign, body) }
                        }
                        Logger.log("MotionUpdate", countList)
                        // isAdded guards findNavController, which needs an attached fragment; when
                        // the fragment is detached, the tap only sends the report.
                        if (this.fragment.isAdded) {
                            this.fragment.findNavController().navigate(R.id.cleanFragment)
                        }
                    }
                    1 -> {
                        if (this.fragment.isAdded) {
                            this.fragment.findNavController().navigate(R.id.speedFragment)
                        }
                    }
                    2 -> {
                        // The gateway address comes from DHCP info; a null manager, null info or a
                        // zero server address all end in the same failure toast and no page is
                        // loaded.
                        val dhcp = WifiHelper.wifiManager?.dhcpInfo
                        if (dhcp == null) {
                            CustomToast(
                                this.fragment.requireActivity(),
                                "获取服务器地址失败",
                                0, 0, null
                            ).show()
                        } else if (dhcp.serverAddress == 0) {
                            CustomToast(
                                this.fragment.requireActivity(),
                                "获取服务器地址失败",
                                0, 0, null
                            ).show()
                        } else {
                            // throws when the fragment is no longer attached
                            this.fragment.requireActivity()
                            val popupInfo = PopupInfo()
                            popupInfo.j = false
                            popupInfo.l = true
                            popupInfo.f = true
                            // Outside touches and back presses no longer dismiss the popup, so the
                            // back key is left to WebPopupDismissGuard.
                            popupInfo.dismissOnTouchOutside = false
                            popupInfo.dismissOnBackPressed = false
                            popupInfo.popupCallback = WebPopupDismissGuard()
                            val popupView = WebFullScreenPopup(this.fragment, "http://" + Formatter.formatIpAddress(dhcp.serverAddress))
                            popupView.popupInfo = popupInfo
                            popupView.show()
                        }
                    }
                    3 -> {
                        if (this.fragment.isAdded) {
                            this.fragment.findNavController().navigate(R.id.saftCheckFragment)
                        }
                    }
                    4 -> {
                        if (this.fragment.isAdded) {
                            // The settings sheet receives its title through the bundle under the
                            // key title.
                            val bundle = Bundle()
                            bundle.putString("title", this.fragment.getString(R.string.setting))
                            this.fragment.findNavController().navigate(R.id.settingBottomSheetFragment, bundle)
                        }
                    }
                    5 -> {
                        // The utilities action is posted on the to_utils channel rather than
                        // through navigation, so it runs even when the fragment is detached.
                        ChannelMessageHub.send(true,"to_utils")
                    }
                }
                // Runs after every branch, so a tap closes the hosting popup even when navigation
                // was skipped or the gateway lookup failed.
                popup?.dismiss()
            }
        }
        onItemLongClick = {  view ->
            val data = itemData
            if (data is MenuBean<*, *>) {
                if (data.canEdit) {
                    val popupInfo = PopupInfo()
                    popupInfo.l = true
                    popupInfo.hasShadowBg = false
                    // The attach popup is placed above the item's icon view with no shadow
                    // background, and it receives adapterController and this item.
                    popupInfo.atView = view.findViewById<View>(R.id.iv_icon)
                    popupInfo.popupPosition = PopupPosition.Top
                    val popupView = CustomAttachPopup(view.context, adapterController, this)
                    popupView.popupInfo = popupInfo
                    popupView.show()
                }
            }
            true
        }
    }


    /**
     * Back-press callback for the gateway web popup: for a WebFullScreenPopup it returns the
     * inverse of canBack, giving false while the page can go back and true once it cannot; for any
     * other view, or null, it returns true.
     */
    class WebPopupDismissGuard : SimpleCallback() {
        override fun onBackPressed(view: BasePopupView?): Boolean {
            if (view is WebFullScreenPopup) {
                return !view.canBack
            }
            return true
        }
    }


    /**
     * Views are looked up by id and may be null, so every update is null-safe; name may be a
     * string resource id or a literal, img is applied only as a drawable resource id, and other
     * types leave those views untouched.
     */
    override fun onBind(itemHolder: ItemHolder, position: Int, adapterItem: AdapterItem) {
        val imageView = itemHolder.view<ImageView>(R.id.iv_icon)
        val textView = itemHolder.view<TextView>(R.id.tv_name)
        val layout = itemHolder.view<BamRelativeLayout>(R.id.brl_root)
        val msgView = itemHolder.view<MsgView>(R.id.mv_notic)
        val data = itemData
        if (data is MenuBean<*, *>) {
            when(val name = data.name) {
                is Int -> textView?.setText(name)
                is String -> textView?.text = name
            }
            when(val img = data.img) {
                is Int -> imageView?.setImageResource(img)
            }
            // The badge view is shown only while showTips is set; MenuUpdateFilter changes that
            // flag on the bean.
            if (data.showTips) {
                msgView?.visibility = View.VISIBLE
            } else {
                msgView?.visibility = View.GONE
            }

        }
    }

}
