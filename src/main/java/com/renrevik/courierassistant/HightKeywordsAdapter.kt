package com.renrevik.courierassistant

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * Shows one row for each entry of arr. The row whose position equals selectItem is drawn highlighted.
 */
class HightKeywordsAdapter(context: Context, arr: List<String>) : BaseAdapter() {
    /**
     * -1 matches no position, so no row is highlighted.
     */
    private var selectItem = -1

    var context: Context
    var arr: List<String>
    inner class ViewHolder {
        var tv_name: TextView? = null
    }

    init {
        this.context = context
        this.arr = arr
    }

    fun setSelectItem(selectItem: Int) {
        this.selectItem = selectItem
    }

    override fun getCount(): Int {
        return arr.size
    }

    override fun getItem(i: Int): Any {
        return arr[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        var view: View = convertView ?: LayoutInflater.from(context).inflate(R.layout.keyword_item, viewGroup, false)
        // A new row is inflated when no view is passed in and gets its ViewHolder tag here; a
        // recycled row already carries one.
        if (convertView == null) view.setTag(ViewHolder().apply { tv_name = view.findViewById(R.id.tv_name) })
        var holder = view.getTag() as ViewHolder
        if (position == selectItem) {
            view.setBackgroundColor(Color.YELLOW)
            if(holder.tv_name != null)
                holder.tv_name!!.setTextColor(context!!.resources.getColor(R.color.color_green))
        } else {
            view.setBackgroundColor(context.resources.getColor(R.color.color_blue))
            if(holder.tv_name != null)
                holder.tv_name!!.setTextColor(context!!.resources.getColor(R.color.color_white))
        }
        val words_str = arr[position]
        if(holder.tv_name != null)
            holder.tv_name!!.setText(words_str)
        return view
    }


}
