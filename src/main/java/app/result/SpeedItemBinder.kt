package app.result

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.ui.adapter.DefaultTextItem
import com.google.android.material.button.MaterialButton
import com.misaren.wifi.ui.ResultFragment
import com.misaren.wifioc.R
import e.b.a.f
import e.b.a.w

/**
 * Binds the speed row: its button opens the speed screen through the navigation graph.
 */
class SpeedItemBinder(
    defaultTextItem: DefaultTextItem,
    bundle: Bundle,
    fragment: ResultFragment,
) :Function4<w, Int, f, List<Any>, Unit>{

    private val defaultTextItem = defaultTextItem
    private val bundle = bundle
    private val fragment = fragment

    override fun invoke(
        itemHolder: w,
        itemPosition: Int,
        adapterItem: f,
        payloads: List<Any>
    ) {
        val mb = itemHolder.d<MaterialButton>(R.id.mb_action)

        // The label comes from R.string.clean, the same string the clean row uses.
        mb?.setText(R.string.clean)

        mb?.setOnClickListener(View.OnClickListener {
            // The navigate call needs a NavController, so this works only while the fragment is
            // hosted by one.
            fragment
                .findNavController()
                .navigate(
                    R.id.action_resultFragment_to_speedFragment
                )
        })

        val groupType = defaultTextItem.groupType
        if (e.c.a.b0.d.d1(groupType)) {
            itemHolder.itemView.setBackgroundResource(R.drawable.round_item_bg)
        } else if (e.c.a.b0.d.b1(groupType)) {
            itemHolder.itemView.setBackgroundResource(R.drawable.shape_group_footer)
        } else if (e.c.a.b0.d.a1(groupType)) {
            itemHolder.itemView.setBackgroundResource(R.drawable.shape_group_header)
        }
    }
}
