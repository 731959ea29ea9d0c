/*
 * Keeps two lists: dataItems, the rows callers add, and shownItems, which refresh builds from them
 * by adding each expanded head's children and the footer. Every change ends in refresh, which
 * redraws the whole list with notifyDataSetChanged, so there are no per-row animations. Positions
 * passed to RecyclerView, to ItemDecoration and to the span lookup all index shownItems.
 */
package base.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The list adapter. [items] are the list's own rows in order; the rows on screen are these plus
 * the children of each expanded head, right below it. Every change here shows at once.
 */
open class ItemAdapterController : RecyclerView.Adapter<ItemHolder>() {

    /**
     * Each row here has this controller as its adapterController while it stays in the list.
     */
    private val dataItems = mutableListOf<AdapterItem>()
    private var shownItems = listOf<AdapterItem>()

    /** The list's rows in order, without the children of heads; indexes here are list indexes. */
    val items: List<AdapterItem>
        get() = dataItems

    /** A row shown after all of [items], whatever is added later (a list's load-more row). */
    var footerItem: LoadMoreItem? = null
        set(value) {
            field = value
            refresh()
        }

    /** Adds [item] at the end, after running [init] on it. */
    fun <T : AdapterItem> appendItem(item: T, init: T.() -> Unit = {}) {
        // init runs before the row is inserted, so its setup is in place for the refresh that
        // follows.
        item.init()
        insertItem(dataItems.size, item)
    }

    /** An [index] past the end adds at the end (a late ad row after the list was cleared). */
    fun insertItem(index: Int, item: AdapterItem) {
        item.adapterController = this
        // E.g. with three rows, index 10 becomes 3 and -1 becomes 0.
        dataItems.add(index.coerceIn(0, dataItems.size), item)
        refresh()
    }

    fun removeItem(item: AdapterItem) {
        // Removes only the first equal row; an absent row changes nothing and triggers no refresh.
        if (dataItems.remove(item)) {
            item.adapterController = null
            refresh()
        }
    }

    fun clearItems() {
        dataItems.forEach { it.adapterController = null }
        dataItems.clear()
        refresh()
    }

    /** The first row [predicate] accepts, or null. */
    fun findItem(predicate: (AdapterItem) -> Boolean): AdapterItem? = dataItems.firstOrNull(predicate)

    /** Runs [updater] on every row and shows again each row it returns true for. */
    fun updateItem(updater: (AdapterItem) -> Boolean) {
        // The updater runs on every top-level row, so it can change data as it tests; children and
        // the footer are never passed to it.
        dataItems.filter(updater).forEach { item ->
            val position = shownItems.indexOf(item)
            if (position >= 0) notifyItemChanged(position)
        }
    }

    /** Lets [change] edit the rows in place (add, remove, reorder), then shows the new list. */
    fun changeItems(change: (MutableList<AdapterItem>) -> Unit) {
        // Rows added inside change get this controller afterwards.
        change(dataItems)
        dataItems.forEach { it.adapterController = this }
        refresh()
    }

    /** Works out the rows on screen and their group types again, and shows them. */
    internal fun refresh() {
        val rows = mutableListOf<AdapterItem>()
        val startsGroup = mutableListOf<Boolean>()
        var previous: AdapterItem? = null
        // The footer is appended after all rows, so it always comes last.
        for (item in dataItems + listOfNotNull(footerItem)) {
            rows += item
            // A row starts a group if it is first, a half title or untagged, or shares no tag with
            // the previous top-level row; e.g. tags [x], [x, y], [y], [] give FIRST, MIDDLE, LAST,
            // SINGLE.
            startsGroup += previous == null || item.isHalfTitle || item.tags.isEmpty() ||
                previous.tags.none { it in item.tags }
            if (item.isExpandable && item.isExpanded) {
                // Children stay in their head's group.
                item.children.forEach { child ->
                    rows += child
                    startsGroup += false
                }
            }
            previous = item
        }
        rows.forEachIndexed { index, row ->
            val first = startsGroup[index]
            // A row ends its group when the next row starts one or when it is the last row.
            val last = index == rows.lastIndex || startsGroup[index + 1]
            row.groupType = when {
                first && last -> ItemGroupType.SINGLE
                first -> ItemGroupType.FIRST
                last -> ItemGroupType.LAST
                else -> ItemGroupType.MIDDLE
            }
        }
        shownItems = rows
        notifyDataSetChanged()
    }

    internal fun shownItem(position: Int): AdapterItem = shownItems[position]

    override fun getItemCount(): Int = shownItems.size

    /** Rows are typed by their layout. */
    override fun getItemViewType(position: Int): Int = shownItems[position].itemLayoutId

    /**
     * viewType is the row's layout id, so every shown row needs a valid layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // A full bind goes through the payload version with an empty list.
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int, payloads: MutableList<Any>) {
        val item = shownItems[position]
        val view = holder.itemView
        // A recycled view may still carry the listeners of the row it showed before.
        val click = item.onItemClick
        if (click != null) {
            view.setOnClickListener { click(it) }
        } else if (view.hasOnClickListeners()) {
            view.setOnClickListener(null)
            view.isClickable = false
        }
        val longClick = item.onItemLongClick
        if (longClick != null) {
            view.setOnLongClickListener { longClick(it) }
        } else {
            view.setOnLongClickListener(null)
            view.isLongClickable = false
        }
        item.bindRow(holder, position, payloads)
    }

    /** A grid list's layout manager must be set before this adapter, for full-width rows. */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val manager = recyclerView.layoutManager
        // The lookup reads shownItems at layout time, so later changes to isFullWidth apply once
        // the rows are laid out again.
        if (manager is GridLayoutManager) {
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (shownItems[position].isFullWidth) manager.spanCount else 1
            }
        }
    }
}
