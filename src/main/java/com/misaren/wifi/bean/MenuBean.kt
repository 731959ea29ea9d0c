/*
 * Each grid picks the name and image types, so a tool carries resource ids or literal values.
 */
package com.misaren.wifi.bean

/**
 * One tool in a menu grid. [name] is a string resource id or the text itself, [img] a drawable
 * resource id; [id] says which tool it is. [showTips] shows the red mark on it, and [canEdit]
 * lets a long press open its edit popup.
 */
class MenuBean<N, I>(val name: N, val img: I, val id: Int, var showTips: Boolean = false) {
    /**
     * Off unless set after construction.
     */
    var canEdit = false
}
