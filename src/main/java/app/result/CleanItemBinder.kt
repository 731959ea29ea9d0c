package app.result

import android.view.View
import androidx.navigation.fragment.findNavController
import app.ui.adapter.DefaultTextItem
import com.google.android.material.button.MaterialButton
import com.misaren.wifi.ui.ResultFragment
import com.misaren.wifioc.R
import e.b.a.f
import e.b.a.w

/**
 * Binds the clean row: its button opens the clean screen through the navigation graph.
 */
class CleanItemBinder(
    defaultTextItem: DefaultTextItem,
    downSpeed:LongArray,
    upSpeed:LongArray,
    fragment: ResultFragment,
): (w, Int, f, List<Any>) -> Unit {

    private val defaultTextItem = defaultTextItem
    private val downSpeed = downSpeed
    private val upSpeed = upSpeed
    private val fragment = fragment


    override fun invoke(
        itemHolder: w,
        itemPosition: Int,
        adapterItem: f,
        payloads: List<Any>
    ) {
        val mb = itemHolder.d<MaterialButton>(R.id.mb_action)

        mb?.setText(R.string.clean)

        mb?.setOnClickListener(View.OnClickListener {
           // The navigate call needs a NavController, so this works only while the fragment is
           // hosted by one.
           fragment
                .findNavController()
                .navigate(
                    R.id.action_resultFragment_to_cleanFragment
                )
        })

        val groupType = defaultTextItem.groupType
        // The background is chosen by group type, and no match leaves it unchanged.
        if (e.c.a.b0.d.d1(groupType)) {
            itemHolder.itemView.setBackgroundResource(R.drawable.round_item_bg)
        } else if (e.c.a.b0.d.b1(groupType)) {
            itemHolder.itemView.setBackgroundResource(R.drawable.shape_group_footer)
        } else if (e.c.a.b0.d.a1(groupType)) {
            itemHolder.itemView.setBackgroundResource(R.drawable.shape_group_header)
        }
    }
}
