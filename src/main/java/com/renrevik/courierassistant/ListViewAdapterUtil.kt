/*
 * Sizes a ListView so every row shows at once, by measuring each adapter row and setting the
 * summed height as the view's fixed height.
 */
package com.renrevik.courierassistant

import android.widget.ListView

object ListViewAdapterUtil {
    fun setListViewHeightBasedOnChildren(listView: ListView) {
        val listAdapter = listView.adapter ?: return
        if (listAdapter.count == 0) {
            return
        }
        var totalHeight = 0
        for (i in 0 until listAdapter.count) {
            val listItem = listAdapter.getView(i, null, listView)
            listItem.measure(0, 0)
            totalHeight += listItem.measuredHeight
        }
        val params = listView.layoutParams
        // For example, three rows of 40 px with 2 px dividers give 120 + 2 × 2 = 124, since
        // dividers sit only between rows.
        params.height = totalHeight + listView.dividerHeight * (listAdapter.count-1)
        listView.layoutParams = params
    }
}
