/*
 * Builds the popup's content as one white, padded text label. A tap on it asks the adapter to
 * remove the item and then always closes the popup, in that order.
 */
package com.misaren.wifi.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.ui.adapter.MenuItem
import base.adapter.ItemAdapterController
import com.lxj.xpopup.core.AttachPopupView

/** The edit popup at an editable tool: its one action takes [item] off the grid. */
@SuppressLint("ViewConstructor")
class CustomAttachPopup(
    context: Context,
    private val adapter: ItemAdapterController?,
    private val item: MenuItem
) : AttachPopupView(context) {

    override fun createContent(): View = TextView(context).apply {
        text = "移除"
        setPadding(dp(16), dp(8), dp(16), dp(8))
        setBackgroundColor(Color.WHITE)
        setOnClickListener {
            // With a null adapter the tap removes nothing and only closes the popup.
            adapter?.removeItem(item)
            dismiss()
        }
    }
}
