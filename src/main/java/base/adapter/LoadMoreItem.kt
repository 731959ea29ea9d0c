/*
 * Binds a fixed text for each state into the item_load_more layout; any unknown state reads as
 * loading.
 */
package base.adapter

import com.misaren.wifioc.R

/** Last row of a list that loads more: shows [loadMoreState] in its text_view. */
open class LoadMoreItem : AdapterItem() {

    /**
     * Setting it does not redraw the row; the row must be rebound, e.g. through updateItem.
     */
    var loadMoreState = STATE_LOADING

    init {
        itemLayoutId = R.layout.item_load_more
    }

    override fun onBind(holder: ItemHolder, position: Int, item: AdapterItem) {
        onBindState(holder, loadMoreState)
    }

    /** Shows [state]; a subclass may show its own text after calling this. */
    open fun onBindState(holder: ItemHolder, state: Int) {
        // A layout without text_view shows nothing and does not fail.
        holder.textView(R.id.text_view)?.text = when (state) {
            STATE_ERROR -> "加载失败"
            STATE_NO_MORE -> "没有更多了"
            else -> "加载中..."
        }
    }

    companion object {
        const val STATE_LOADING = 0
        const val STATE_ERROR = 1
        const val STATE_NO_MORE = 2
    }
}
