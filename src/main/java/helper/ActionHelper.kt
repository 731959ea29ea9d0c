/*
 * Answers row-position questions from ItemGroupType alone, and detects wide screens from the
 * configuration width in dp.
 */
package helper

import android.content.Context
import base.adapter.ItemGroupType

/** A row alone in its group counts as both its first and its last row. */
object ActionHelper {

    @JvmStatic
    fun isSingleItem(groupType: ItemGroupType): Boolean = groupType == ItemGroupType.SINGLE

    @JvmStatic
    fun isFirstInGroup(groupType: ItemGroupType): Boolean =
        groupType == ItemGroupType.SINGLE || groupType == ItemGroupType.FIRST

    /**
     * Types other than SINGLE, FIRST and LAST answer false here and in isFirstInGroup.
     */
    @JvmStatic
    fun isLastInGroup(groupType: ItemGroupType): Boolean =
        groupType == ItemGroupType.SINGLE || groupType == ItemGroupType.LAST

    /** Screens at least 600dp wide (tablets, landscape phones). */
    @JvmStatic
    fun isWideScreen(context: Context): Boolean = context.resources.configuration.screenWidthDp >= 600
}
