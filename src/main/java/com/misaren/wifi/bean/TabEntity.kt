/*
 * Adapts one tab to the tab library's CustomTabEntity. The unselected title is accepted but never
 * stored, so getTabTitle returns the selected title in both states.
 */
package com.misaren.wifi.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * One tab of the main tab bar: its titles and icons when selected and not. The tab bar shows one
 * title in both states, the selected one.
 */
class TabEntity(
    private val selectedTitle: String,
    unselectedTitle: String,
    private val selectedIcon: Int,
    private val unselectedIcon: Int
) : CustomTabEntity {
    override fun getTabTitle() = selectedTitle
    override fun getTabSelectedIcon() = selectedIcon
    override fun getTabUnselectedIcon() = unselectedIcon
}
