/*
 * Binds a result-list row whose action button opens the speed screen, and picks the row background
 * from its group position. invoke first sets the label and a listener that navigates from the
 * result fragment through its NavController. It then styles the row from the constructor's
 * DefaultTextItem groupType. None of the constructor values is read outside invoke.
 */
package app.result

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.ui.adapter.DefaultTextItem
import com.google.android.material.button.MaterialButton
import com.misaren.wifi.ui.ResultFragment
import com.misaren.wifioc.R
import base.adapter.AdapterItem
import base.adapter.ItemHolder
import helper.ActionHelper

class SpeedItemBinder(
    defaultTextItem: DefaultTextItem,
    bundle: Bundle,
    fragment: ResultFragment,
) :Function4<ItemHolder, Int, AdapterItem, List<Any>, Unit>{

    private val defaultTextItem = defaultTextItem
    private val bundle = bundle
    private val fragment = fragment

    override fun invoke(
        itemHolder: ItemHolder,
        itemPosition: Int,
        adapterItem: AdapterItem,
        payloads: List<Any>
    ) {
        val mb = itemHolder.view<MaterialButton>(R.id.mb_action)

        // The label names the tool the button opens.
        mb?.setText(R.string.speed)

        // The click resolves the NavController only when tapped, so the fragment must still be
        // attached to a navigation host at that point.
        mb?.setOnClickListener(View.OnClickListener {
            fragment
                .findNavController()
                .navigate(
                    R.id.action_resultFragment_to_speedFragment
                )
        })

        // The first matching case wins: single gives round_item_bg, last gives the footer shape
        // and first gives the header shape; any other groupType leaves the background unchanged.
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
