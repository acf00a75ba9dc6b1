/*
 * Each page is a CustomImageView built in code and loaded through CustomImageView.setNetworkUrl
 * from its wallpaper's img at bind time. The list is read by index and its size is the page count.
 * Changing the list therefore shows up only after the adapter is notified.
 */
package com.renrevik.courierassistant.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renrevik.courierassistant.db.bean.WallPaper
import com.renrevik.courierassistant.view.CustomImageView

/**
 * The pages of PictureViewActivity's ViewPager2, one full-size picture per stored wallpaper.
 */
class ImageAdapter(private val wallPapers: MutableList<WallPaper>) : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val image = CustomImageView(parent.context)
        // ViewPager2 pages must fill the pager.
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // CENTER_CROP fills the whole page, cutting off edges when the picture's shape differs
        // from the pager's.
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        return ViewHolder(image)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        CustomImageView.setNetworkUrl(holder.image, wallPapers[position].img)
    }

    override fun getItemCount(): Int {
        return wallPapers.size
    }

    /**
     * The holder's view is the image itself, with no wrapper layout.
     */
    class ViewHolder(val image: CustomImageView) : RecyclerView.ViewHolder(image)
}
