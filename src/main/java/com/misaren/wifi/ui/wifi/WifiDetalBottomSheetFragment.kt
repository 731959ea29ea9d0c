/*
 * Bottom sheet that lists the key/value pairs from WifiHelper.wifiDetails() as text rows.
 * onViewCreated finds the RecyclerView by the "def_rv" tag and wires the lazily created adapter
 * and decoration to it. It then appends one TextItem per entry. If no view carries that tag, the
 * items are still appended but nothing shows them.
 */
package com.misaren.wifi.ui.wifi

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.adapter.ItemAdapterController
import base.adapter.ItemDecoration
import app.ui.adapter.TextItem
import app.wifi.WifiHelper
import app.sheet.BaseSheetFragment

class WifiDetalBottomSheetFragment : BaseSheetFragment() {


    private val adapter by lazy {
        ItemAdapterController()
    }
    private val itemDecoration by lazy {
        ItemDecoration()
    }

    override fun getContentLayoutRes(): Int {
        return -1
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewWithTag<RecyclerView>("def_rv")?.let { rv ->
            if (rv.itemDecorationCount <= 0) {
                rv.addItemDecoration(itemDecoration)
            }
            rv.layoutManager = LinearLayoutManager(requireActivity())
            rv.adapter = adapter
        }
        // Rows follow the iteration order of the returned entries.
        for (entry in WifiHelper.wifiDetails()) {
            adapter.appendItem(TextItem(entry.key, entry.value))
        }
    }


}
