/*
 * Shows the Wi-Fi list in a RecyclerView under a swipe-to-refresh layout, driven by a view model
 * shared with the host activity. LiveData observers pass the list, refresh state and connection
 * state to WifiListController, and every adapter call goes through send. Named events from
 * receiveEvent either reload the list through loadWifi or open a system settings screen. Two flags
 * remember that the user left for a settings screen, so onResume can reload and close the
 * permission popup on return. lazyLoad starts the first load and an optional update check.
 */
package app.wifi

import android.content.Intent
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.UpdateConfigModel
import common.base.BaseFragment
import common.log.Logger
import app.net.NetworkState
import common.helper.ActivityAdHelper
import base.adapter.AdapterItem
import base.adapter.ItemDecoration
import app.wifimanager.SortItem
import app.update.ConfigGlobalFlag
import app.settings.AppSettings
import app.update.UpdateCheckTask
import app.update.UpdateToastTask
import app.update.WifiConfigLoadRequest
import app.util.send
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.ConfirmPopupView
import com.misaren.comm.channel.receiveEvent
import com.misaren.wifioc.R
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.fragment_wifi.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WifiFragment : BaseFragment() {

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance and its
     * LiveData.
     */
    val viewModel: WifiViewModel by activityViewModels()
    /**
     * Built once per fragment instance, so the same controller is attached again when the view is
     * recreated.
     */
    val adapter by lazy { WifiListController(this) }
    private val updateConfigViewModel by activityViewModels<UpdateConfigModel>()
    /**
     * Kept in a field so onResume can dismiss it after the user comes back from app settings.
     */
    private var permissionPopup: ConfirmPopupView? = null

    /**
     * Set just before leaving for a settings screen, then cleared in onResume, which reloads once
     * for each flag that was set.
     */
    private var openedAppSettings: Boolean = false
    private var openedLocationSettings: Boolean = false

    /**
     * Returns early when the fragment is not attached, since srl_ref and the view model need a
     * live view. With Wi-Fi on, onGranted's block loads the list with the given sort items,
     * and onDenied's block only stops the refresh spinner. With Wi-Fi off, the list loads
     * without sort items.
     */
    fun loadWifi(list: List<SortItem>? = null) {
        if (!isAdded) return
        if (WifiHelper.wifiManager?.isWifiEnabled == true) {
            AndPermission.with(this).runtime()
                .permission("android.permission.ACCESS_COARSE_LOCATION")
                .onGranted {
                    viewModel.loadWifiList(sortedList = list)
                }.onDenied {
                    srl_ref.isRefreshing = false
                }.start()
        } else {
            lifecycleScope.launch(Dispatchers.IO) {
                viewModel.loadWifiList()
            }
            // Cleared at once, without waiting for the IO load to finish.
            srl_ref.isRefreshing = false
        }
    }

    /**
     * Sends a single item change through send, the same path the observers use.
     */
    private fun updateItem(item: AdapterItem) {
        adapter.send { update(item) }
    }

    /**
     * mTitles, mEventNames, mMenuIds and mIcons are index-aligned with four entries each,
     * so keep them in the same order.
     */
    val mTitles = arrayOf(
        R.string.safety_check,
        R.string.speed,
        R.string.wifi_mange,
        R.string.more
    )
    val mEventNames = listOf(
        "one_clear_utils",
        "speed",
        "wifi_manager",
        "more"
    )
    /**
     * Entry i goes with mTitles[i], so the ids are not in numeric order: index 0 pairs
     * safety_check with id 3, and index 3 pairs more with id 5.
     */
    val mMenuIds = listOf(
        3,
        1,
        2,
        5
    )

    val mIcons = arrayOf(
        R.drawable.ic_safe_check,
        R.drawable.ic_net_speed,
        R.drawable.ic_manager,
        R.drawable.ic_more
    )

    override fun lazyLoad() {
        // Waits 80 ms before the first load and the update check. The check is skipped when
        // ConfigGlobalFlag.updateChecked is already true, or when the settings switch turned it off.
        srl_ref.postDelayed({
            loadWifi()
            val activity = requireActivity()
            val configModel = updateConfigViewModel
            if (activity != null && !ConfigGlobalFlag.updateChecked && AppSettings.autoCheckUpdate) {
                // The success and error handlers share configModel and the activity, and both get
                // false.
                val successBlock = UpdateCheckTask(configModel, activity, false)
                val errorBlock = UpdateToastTask(configModel, false, activity)
                configModel.launchApiRequest(
                    apiDSL = WifiConfigLoadRequest(configModel, 6, 10, successBlock, errorBlock)
                )
            }
        }, 80L)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_wifi, container, false)
        // Observers use viewLifecycleOwner, so they detach with the view and are added again on
        // the next onCreateView. Each wifiList value becomes the sort items for loadWifi and goes
        // through the same Wi-Fi and permission check.
        viewModel.wifiList.observe(
            viewLifecycleOwner,
            Observer { list ->
                loadWifi(list)
            }
        )
        // One value drives both the swipe spinner and the adapter's refresh flag, so the two stay
        // in step.
        viewModel.refreshState.observe(
            viewLifecycleOwner,
            { refresh ->
                srl_ref.isRefreshing = refresh
                adapter.send { setRefreshing(refresh) }
            }
        )
        viewModel.shownList.observe(
            viewLifecycleOwner,
            Observer { list ->
                if (list == null) {
                    // A null list means no list can be read and shows the disconnected view.
                    adapter.send { showDisconnected(requireContext()) }
                } else {
                    adapter.send { showConnected(list) }
                }
            }
        )
        val onDestroy = Lifecycle.Event.ON_DESTROY
        // True reloads the list. False shows a confirm popup that back and outside touches cannot
        // close, and confirming opens this app's details settings.
        receiveEvent<Boolean>("location_permission", lifeEvent = onDestroy) { granted ->
            if (granted) {
                loadWifi()
            } else {
                permissionPopup = XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asConfirm(
                        getString(R.string.permission_tips),
                        getString(R.string.location_permission_tips),
                        getString(R.string.cancel),
                        getString(R.string.confirm),
                        {
                            val intent = Intent()
                            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                            intent.data = Uri.fromParts("package", requireActivity().packageName, null)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            // Lets onResume know it must close the popup and reload once the user
                            // returns.
                            openedAppSettings = true
                        },
                        null,
                        false
                    )
                // The tint is applied before show, so the popup appears with it.
                permissionPopup?.contentTextView?.setTextColor(resources.getColor(R.color.colorPrimary))
                permissionPopup?.show()
            }
        }

        // False does nothing. True opens location settings and sets the flag that makes onResume
        // reload on return.
        receiveEvent<Boolean>("request_gps", lifeEvent = onDestroy) { open ->
            if (open) {
                val intent = Intent("android.settings.LOCATION_SOURCE_SETTINGS")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                requireActivity().startActivity(intent)
                openedLocationSettings = open
            }
        }

        // Opens this app's details settings but sets no flag, so onResume does not reload on
        // return.
        receiveEvent<Boolean>("request_setting", lifeEvent = onDestroy) { open ->
            if (open) {
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", requireActivity().packageName, null)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }

        receiveEvent<Int>("action_type", lifeEvent = onDestroy) { actionType ->
            Logger.log(logTag, "${this@WifiFragment} $actionType")
        }

        // Passes ordinals 0 to 2 through as the network type, so a constant with ordinal 2 gives
        // setNetworkType(2). Any other ordinal is ignored.
        receiveEvent<NetworkState>("NETWORK_STATE", lifeEvent = onDestroy) { state ->
            when (state.ordinal) {
                0 -> adapter.send { setNetworkType(0) }
                1 -> adapter.send { setNetworkType(1) }
                2 -> adapter.send { setNetworkType(2) }
            }
        }

        // Only DISABLED, ENABLED and UNKNOWN reload, so the ENABLING and DISABLING states cause no
        // reload and the list loads once the state settles.
        receiveEvent<Int>("wifi_state", lifeEvent = onDestroy) { state ->
            when (state) {
                WifiManager.WIFI_STATE_DISABLED -> loadWifi()
                WifiManager.WIFI_STATE_ENABLED -> loadWifi()
                WifiManager.WIFI_STATE_UNKNOWN -> loadWifi()
            }
        }

        // The state value is not read, so any connection state change reloads.
        receiveEvent<NetworkInfo.DetailedState>("conn_state", lifeEvent = onDestroy) {
            loadWifi()
        }
        val rv: RecyclerView = view.findViewById(R.id.rv_main)
        // The decoration, layout manager and adapter are set only while no decoration is attached.
        if (rv.itemDecorationCount <= 0) {
            rv.addItemDecoration(ItemDecoration())
            rv.layoutManager = LinearLayoutManager(requireContext())
            rv.adapter = adapter
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The popup is closed before the reload, so it is not left over the refreshed list.
        if (openedAppSettings) {
            openedAppSettings = false
            permissionPopup?.dismiss()
            loadWifi()
        }
        if (openedLocationSettings) {
            openedLocationSettings = false
            loadWifi()
        }
        // Runs on every resume, and the cast needs the host to be an AppCompatActivity.
        ActivityAdHelper.refresh(requireActivity() as AppCompatActivity)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val refreshLayout = srl_ref
        refreshLayout.setColorSchemeResources(
            R.color.colorPrimary,
            android.R.color.holo_blue_bright
        )
        // A swipe goes through loadWifi, which stops the spinner on denial or with Wi-Fi off;
        // otherwise refreshState updates it.
        refreshLayout.setOnRefreshListener {
            loadWifi()
        }
    }

}
