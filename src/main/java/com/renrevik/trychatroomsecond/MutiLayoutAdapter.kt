/*
 * Feeds a ListView with a mixed list of FirstClass and SecondClass rows, each drawn with its own
 * layout. getItemViewType maps the row's class to one of two type ids. getView uses that id to
 * inflate the matching layout or reuse a recycled view, and keeps the child views in a ViewHolder
 * stored as a tag. FirstClass rows read an image path from SharedHelper on each bind and show that
 * image in place of the icon when one is set.
 */
package com.renrevik.trychatroomsecond

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.renrevik.courierassistant.R
import com.renrevik.courierassistant.SharedHelper

/**
 * mData is nullable, but every list callback dereferences it with !!, so it must hold a list
 * before the adapter is attached.
 */
class MutiLayoutAdapter(private val mContext: Context, private var mData: ArrayList<Any>?) :
    BaseAdapter() {

    private val sharedHelper: SharedHelper = SharedHelper(mContext)

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    fun setmData(mData: ArrayList<Any>?) {
        this.mData = mData
    }

    override fun getCount(): Int {
        return mData!!.size
    }

    override fun getItem(position: Int): Any {
        return mData!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * ListView recycles views per type, so type ids must run from 0 to this count minus 1; the two
     * constants are 0 and 1.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        return when (mData!![position]) {
            is FirstClass -> {
                TYPE_FirstClass
            }
            is SecondClass -> {
                TYPE_SecondClass
            }
            else -> {
                super.getItemViewType(position)
            }
        }

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val type = getItemViewType(position)

        var holder1: ViewHolder1? = null
        var holder: ViewHolder2? = null
        // A fresh view is inflated for the row's type, and its child views are looked up once into
        // a holder.
        if (convertView == null) {
            when (type) {
                TYPE_SecondClass -> {
                    holder = ViewHolder2()
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.seconditem, parent, false)
                    holder.tv_name = convertView!!.findViewById(R.id.tv_name) as TextView
                    holder.tv_message = convertView.findViewById(R.id.tv_Message) as TextView
                    holder.img_icon = convertView.findViewById(androidx.preference.R.id.image) as ImageView
                    // Each layout keeps its holder under its own tag key, so a lookup never
                    // returns the other holder class.
                    convertView.setTag(R.id.Tag_Book, holder)
                }
                TYPE_FirstClass -> {
                    holder1 = ViewHolder1()
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.firstitem, parent, false)
                    holder1.img_icon = convertView.findViewById(R.id.img_icon) as ImageView
                    holder1.tv_name = convertView.findViewById(R.id.tv_name) as TextView
                    holder1.tv_message = convertView.findViewById(R.id.tv_Message) as TextView
                    convertView.setTag(R.id.Tag_APP, holder1)
                }
            }
        } else {
            // Recycled views come from the same type, so the tag key read here matches the one set
            // when that view was inflated.
            when (type) {
                TYPE_SecondClass -> holder = convertView.getTag(R.id.Tag_Book) as ViewHolder2
                TYPE_FirstClass -> holder1 = convertView.getTag(R.id.Tag_APP) as ViewHolder1
            }
        }
        val `object` = mData!![position]
        when (type) {
            TYPE_SecondClass -> {
                val second = `object` as SecondClass
                holder!!.tv_name!!.text = second.name
                holder.tv_message!!.text = second.message
                // A decoded bitmap takes precedence, and without one the row shows the icon
                // resource.
                if (second.secondBitmap == null) {
                    holder.img_icon!!.setImageResource(second.icon)
                } else {
                    holder.img_icon!!.setImageBitmap(second.secondBitmap)
                }
            }
            TYPE_FirstClass -> {
                val first = `object` as FirstClass

                // A stored chat image path overrides the item's icon resource
                val sharedbitmappath = sharedHelper.getchatimagepath()
                if (sharedbitmappath != null && sharedbitmappath != "") {
                    // decodeFile reads the file on every bind of a FirstClass row and returns null
                    // if it cannot decode it, which leaves the image view empty.
                    val bitmap = BitmapFactory.decodeFile(sharedbitmappath)
                    holder1!!.img_icon!!.setImageBitmap(bitmap)
                    holder1.tv_name!!.text = first.name
                    holder1.tv_message!!.text = first.message
                } else {
                    holder1!!.img_icon!!.setImageResource(first.icon)
                    holder1.tv_name!!.text = first.name
                    holder1.tv_message!!.text = first.message
                }
            }
        }
        return convertView!!
    }

    private class ViewHolder1 {
        var img_icon: ImageView? = null
        var tv_name: TextView? = null
        var tv_message: TextView? = null
    }

    private class ViewHolder2 {
        var img_icon: ImageView? = null
        var tv_name: TextView? = null
        var tv_message: TextView? = null
    }

    /**
     * These values double as ListView type ids and must stay distinct and below getViewTypeCount.
     */
    companion object {
        private const val TYPE_FirstClass = 1
        private const val TYPE_SecondClass = 0
    }
}
