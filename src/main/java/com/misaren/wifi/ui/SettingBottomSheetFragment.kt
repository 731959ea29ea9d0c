/*
 * Settings sheet that shares the activity's UpdateConfigModel, so its update mark matches other
 * screens. The mark starts from hasUpdate and then follows update_tips messages until the view is
 * destroyed. The check row starts a config request whose tasks show the update or a toast. The
 * switch row flips the stored setting at once and animates the switch toward the new value.
 */
package com.misaren.wifi.ui

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import app.config.UpdateConfigModel
import app.settings.AppSettings
import app.sheet.BaseSheetFragment
import app.update.UpdateCheckTask
import app.update.UpdateToastTask
import app.update.WifiConfigLoadRequest
import com.misaren.comm.channel.receiveEvent
import com.misaren.wifi.bean.AppUpdate
import com.misaren.wifi.widget.switcher.SwitcherX
import com.misaren.wifioc.R
import com.misaren.wifi.widget.switcher.SwitcherUpdateListener

/**
 * The settings sheet: the manual update check (with the update mark), the agreement page in the
 * web sheet, and the switch for the update check on start, kept in AppSettings.
 */
class SettingBottomSheetFragment : BaseSheetFragment() {

    /**
     * The instance is owned by the activity, so the result of an earlier check shows here when the
     * sheet opens.
     */
    private val configModel by activityViewModels<UpdateConfigModel>()

    override fun getContentLayoutRes(): Int = R.layout.fragment_setting_sheet

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mark = view.findViewById<View>(R.id.mv_update)
        // Set from the model first because a message only arrives on the next change.
        mark.visibility = if (configModel.hasUpdate) View.VISIBLE else View.GONE
        // An AppUpdate marks the check row, an empty string clears the mark.
        viewLifecycleOwner.receiveEvent<Any>("update_tips", Lifecycle.Event.ON_DESTROY) { event ->
            mark.visibility = if (event is AppUpdate) View.VISIBLE else View.GONE
        }
        view.findViewById<View>(R.id.rl_update).setOnClickListener {
            // The activity is read at tap time, while the sheet is attached, and passed to both
            // tasks.
            val activity = requireActivity()
            configModel.launchApiRequest(
                apiDSL = WifiConfigLoadRequest(
                    configModel, 6, 10,
                    UpdateCheckTask(configModel, activity, true),
                    UpdateToastTask(configModel, true, activity)
                )
            )
        }
        view.findViewById<View>(R.id.rl_web).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", getString(R.string.user_agreement))
            bundle.putString("url", getString(R.string.agreement_url))
            // Opens the web sheet with the agreement's title and URL as arguments.
            findNavController().navigate(R.id.webBottomSheetFragment, bundle)
        }
        val switcher = view.findViewById<SwitcherX>(R.id.sw_auto_check)
        // Set without animation on creation, so a reopened sheet shows the stored value.
        switcher.progress = if (AppSettings.autoCheckUpdate) 1f else 0f
        view.findViewById<View>(R.id.rl_switch).setOnClickListener {
            val on = !AppSettings.autoCheckUpdate
            // Stored before animating, so the setting holds even if the sheet closes during the
            // animation.
            AppSettings.autoCheckUpdate = on
            // Starts from the switch's current progress, so a tap during an earlier animation
            // continues from where the switch is.
            val animator = ValueAnimator.ofFloat(switcher.progress, if (on) 1f else 0f)
            // The listener copies each animated value into switcher.
            animator.addUpdateListener(SwitcherUpdateListener(0, switcher, null, null))
            animator.start()
        }
    }
}
