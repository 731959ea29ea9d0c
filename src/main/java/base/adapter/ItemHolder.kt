/*
 * Each finder calls findViewById on every use, without caching, so the row's view tree is searched
 * again at every bind.
 */
package base.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** View holder of one row; the finders return null when the row's layout has no such view. */
class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The type is not checked here; a wrong T fails where the result is used.
     */
    fun <T : View> view(id: Int): T? = itemView.findViewById(id)

    fun textView(id: Int): TextView? = view(id)

    fun findImageView(id: Int): ImageView? = view(id)

    fun getContext(): Context = itemView.context
}
