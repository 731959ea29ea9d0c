/*
 * Gives each row the four pixel insets of its AdapterItem as its offsets.
 */
package base.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces each row of an [ItemAdapterController] list by its item's four insets. */
class ItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Lists with any other adapter get no offsets.
        val adapter = parent.adapter as? ItemAdapterController ?: return
        val position = parent.getChildAdapterPosition(view)
        // A view being removed has no adapter position and keeps zero offsets.
        if (position == RecyclerView.NO_POSITION) return
        val item = adapter.shownItem(position)
        outRect.set(item.leftInset, item.topInset, item.rightInset, item.bottomInset)
    }
}
