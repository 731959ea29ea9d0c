/*
 * Binds a result-list row whose button either opens a target app or starts downloading it. The
 * target comes from the fragment's viewModel.cmasterlct at click time, not at bind time. A click
 * scans the installed packages for cmasterlct.pkg. If the package is found and has a launch
 * intent, the app is started. If it is not found, or has no launch intent, a DownloadTask runs on
 * the IO dispatcher inside the fragment's lifecycleScope. The row background follows the
 * constructor's DefaultTextItem groupType.
 */
package app.result

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ui.adapter.DefaultTextItem
import app.update.DownloadTask
import com.google.android.material.button.MaterialButton
import com.misaren.wifi.ui.ResultFragment
import com.misaren.wifioc.R
import base.adapter.AdapterItem
import base.adapter.ItemHolder
import helper.ActionHelper
import common.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StartButtonItemBinder(
    defaultTextItem: DefaultTextItem,
    fragment: ResultFragment,
) :
    (ItemHolder, Int, AdapterItem, List<Any>) -> Unit {

    private val defaultTextItem = defaultTextItem
    private val fragment = fragment
    override fun invoke(itemHolder: ItemHolder, itemPosition: Int, adapterItem: AdapterItem, payloads: List<Any>) {
        val mb = itemHolder.view<MaterialButton>(R.id.mb_action)
        mb?.text = "立刻开启"
        mb?.setOnClickListener(View.OnClickListener {
            // requireActivity throws when the fragment is detached, so in practice context is
            // never null here.
            val context:Context? = fragment.requireActivity()
            // cmasterlct must be set before the click, or this throws and the click fails.
            val cmasterlct = fragment.viewModel.cmasterlct!!
            var installed = false
            val pkg = cmasterlct.pkg
            // is the target app installed?
            if (!TextUtils.isEmpty(pkg) && context != null) try {
                // Any failure in the scan is caught and printed, leaving installed false, so a
                // failed lookup falls through to the download path.
                val installedPackages = context.packageManager
                    .getInstalledPackages(0)
                if (installedPackages != null && installedPackages.isNotEmpty()) {
                    val size = installedPackages.size
                    // The scan compares exact package names and stops at the first match. For
                    // example, an empty pkg skips the scan entirely and goes straight to download.
                    for (i in 0 until size) {
                        val packageName = installedPackages[i].packageName
                        if (pkg == packageName) {
                            installed = true
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (installed) {
                try {
                    // An installed package can still have no launcher entry; a null intent then
                    // triggers a download as well.
                    val launchIntent: Intent? =
                        fragment.requireActivity().packageManager
                            .getLaunchIntentForPackage(
                                fragment.viewModel
                                    .cmasterlct!!
                                    .pkg
                            )
                    if (launchIntent == null) {
                        Logger.log("TAG", "打开失败")
                        fragment.lifecycleScope.launch {
                            val activity = fragment
                                .requireActivity()
                            val cmasterlct = fragment.viewModel
                                .cmasterlct!!
                            // DownloadTask runs on the IO dispatcher, off the main thread.
                            withContext(Dispatchers.IO) {
                                DownloadTask(
                                    cmasterlct, activity
                                )(this)
                            }
                        }
                    } else {
                        // Assigning flags replaces any flags the intent already carried with
                        // NEW_TASK alone.
                        launchIntent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK
                        fragment.startActivity(launchIntent)
                    }
                } catch (e: java.lang.Exception) {
                    // Exceptions from resolving or starting the intent are only logged; no
                    // download follows in that case.
                    Logger.log("TAG", e.message)
                }
            } else {
                // The coroutine is tied to the fragment's lifecycle, so it is cancelled when the
                // fragment is destroyed.
                fragment.lifecycleScope.launch {
                    val activity = fragment
                        .requireActivity()
                    val cmasterlct = fragment.viewModel
                        .cmasterlct!!
                    withContext(Dispatchers.IO) {
                        // DownloadTask is built with the target and activity, then invoked with
                        // the IO coroutine's scope.
                        DownloadTask(
                            cmasterlct, activity
                        )(this)
                    }
                }
            }
        })

        // The background is set on every bind, independent of the click logic above.
        val groupType = defaultTextItem.groupType
        if (ActionHelper.isSingleItem(groupType)) {
            itemHolder.itemView.setBackgroundResource(R.drawable.round_item_bg)
        } else if (ActionHelper.isLastInGroup(groupType)) {
            itemHolder.itemView.setBackgroundResource(R.drawable.shape_group_footer)
        } else if (ActionHelper.isFirstInGroup(groupType)) {
            itemHolder.itemView.setBackgroundResource(R.drawable.shape_group_header)
        }
    }
}
