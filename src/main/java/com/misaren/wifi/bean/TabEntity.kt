package com.misaren.wifi.bean

import com.flyco.tablayout.listener.CustomTabEntity

/** One tab of the main tab bar: its title and its icons when selected and not. */
class TabEntity(
    private val title: String,
    private val selectedIcon: Int,
    private val unselectedIcon: Int
) : CustomTabEntity {
    override fun getTabTitle() = title
    override fun getTabSelectedIcon() = selectedIcon
    override fun getTabUnselectedIcon() = unselectedIcon
}
