/*
 * Finds the menu entry with a given id among adapter items and, as a side effect of the test, sets
 * that entry's showTips and canEdit flags, returning true only for the match.
 */
package app.ui.adapter

import com.misaren.wifi.bean.MenuBean
import base.adapter.AdapterItem

class MenuUpdateFilter(private val menuId: Int, private val showTips : Boolean, private val canEdit: Boolean) :
    Function1<AdapterItem, Boolean> {

    /**
     * Non-MenuItem items, MenuItems without MenuBean data and id mismatches return false
     * unchanged; for example, MenuUpdateFilter(2, true, false) sets showTips true and canEdit
     * false on the bean with id 2.
     */
    override fun invoke(item: AdapterItem): Boolean {
        return when (item) {
            is MenuItem -> {
                when (val bean = item.itemData) {
                    is MenuBean<*, *> -> {
                        if (bean.id == menuId) {
                            bean.showTips = showTips
                            bean.canEdit = canEdit
                            true
                        } else {
                            false
                        }
                    }
                    else -> {
                        false
                    }
                }
            }
            else -> {
                false
            }
        }
    }

}
