/*
 * Binds a result-list row whose action button opens the clean screen, and styles the row by its
 * place in a group. The adapter calls invoke with the row's holder. The button label and click
 * navigation are set first. The background then comes from the groupType of the DefaultTextItem
 * given at construction, not from the adapterItem being bound.
 */
package app.result

import android.view.View
import androidx.navigation.fragment.findNavController
import app.ui.adapter.DefaultTextItem
import com.google.android.material.button.MaterialButton
import com.misaren.wifi.ui.ResultFragment
import com.misaren.wifioc.R
import base.adapter.AdapterItem
import base.adapter.ItemHolder
import helper.ActionHelper

class CleanItemBinder(
    defaultTextItem: DefaultTextItem,
    downSpeed:LongArray?,
    upSpeed:LongArray?,
    fragment: ResultFragment,
): (ItemHolder, Int, AdapterItem, List<Any>) -> Unit {

    private val defaultTextItem = defaultTextItem
    private val downSpeed = downSpeed
    private val upSpeed = upSpeed
    private val fragment = fragment


    override fun invoke(
        itemHolder: ItemHolder,
        itemPosition: Int,
        adapterItem: AdapterItem,
        payloads: List<Any>
    ) {
        // The lookup can return null, and every use below is a safe call, so a row without
        // mb_action gets only its background.
        val mb = itemHolder.view<MaterialButton>(R.id.mb_action)

        mb?.setText(R.string.clean)

        mb?.setOnClickListener(View.OnClickListener {
           fragment
                .findNavController()
                .navigate(
                    R.id.action_resultFragment_to_cleanFragment
                )
        })

        // The checks run in order and the first match wins; a groupType that matches none leaves
        // the background as it was.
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
