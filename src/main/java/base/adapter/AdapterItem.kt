/*
 * Holds a row's state as plain fields that the controller reads when it rebuilds the list. Apart
 * from isExpanded, changing a field shows nothing until the controller refreshes or updateItem
 * redraws the row.
 */
package base.adapter

import android.view.View

/**
 * One row of a list shown by [ItemAdapterController]: its layout, insets (applied by
 * [ItemDecoration]) and bound data are plain fields. A row fills its views in [onBind] (override
 * it), or in a block given to [onBindViews]; when both are there, the override runs first.
 *
 * Groups: neighbouring rows that share a group key form one group, a row with [isHalfTitle] starts a
 * new one, and a row without keys is a group of its own. [groupType] tells where the row sits in
 * its group. An [isExpandable] head shows its [children] right below it, in its group, while
 * [isExpanded].
 */
open class AdapterItem {
    /** Layout inflated for this row; rows with the same layout share view holders. */
    @JvmField
    var itemLayoutId = 0
    /**
     * Insets are pixels written straight into the row's offsets; multiply by DpUtil.dp() to work
     * in dp.
     */
    @JvmField
    var leftInset = 0
    @JvmField
    var topInset = 0
    @JvmField
    var rightInset = 0
    @JvmField
    var bottomInset = 0

    /** The data this row shows. */
    @JvmField
    var itemData: Any? = null

    /**
     * The controller sets a click listener only when this is non-null, and clears any old one
     * otherwise.
     */
    var onItemClick: ((View) -> Unit)? = null
    var onItemLongClick: ((View) -> Boolean)? = null

    /** Takes a whole line when the list is a grid. */
    var isFullWidth = false

    /**
     * Group keys: neighbours share a group when they have any tag in common, e.g. [a, b] followed
     * by [b].
     */
    var tags: List<String> = emptyList()
    var isHalfTitle = false
    var isExpandable = false

    /** Showing or hiding the children updates the list at once. */
    var isExpanded = false
        set(value) {
            // With no controller, the value is stored without a refresh.
            field = value
            adapterController?.refresh()
        }

    /**
     * Children are shown only one level deep, and the controller does not set their
     * adapterController, so a child's isExpanded does not refresh the list.
     */
    @JvmField
    val children: MutableList<AdapterItem> = mutableListOf()

    /** Set by the controller each time the list changes. */
    var groupType = ItemGroupType.SINGLE
        internal set

    /** The controller whose list holds this row, null while it is in none. */
    var adapterController: ItemAdapterController? = null
        internal set

    /** The block that fills the row's views after [onBind] (set directly or by [onBindViews]). */
    var itemBinder: ((ItemHolder, Int, AdapterItem, List<Any>) -> Unit)? = null

    /** Fills the row's views; [item] is this item. */
    open fun onBind(holder: ItemHolder, position: Int, item: AdapterItem) {}

    /** Sets a block that fills the row's views after [onBind]; the last list is the bind payloads. */
    fun onBindViews(block: (ItemHolder, Int, AdapterItem, List<Any>) -> Unit) {
        itemBinder = block
    }

    /**
     * Tells the list that [children] changed: the head opens to show them ([expand] true) or closes
     * ([expand] false), and the rows are shown again.
     */
    fun notifyChildChanged(expand: Boolean) {
        // The setter refreshes the list even when the state stays the same.
        isExpanded = expand
    }

    /**
     * Called by the controller for each bind, with empty payloads for a full bind.
     */
    internal fun bindRow(holder: ItemHolder, position: Int, payloads: List<Any>) {
        onBind(holder, position, this)
        itemBinder?.invoke(holder, position, this, payloads)
    }
}
