/*
 * Each VerticalBean becomes the wallPaper variable of an ItemWallPaperBinding, with a ClickBinding
 * as onClick. A tap starts PictureViewActivity with that picture's address under the "img" extra.
 * The viewer must read the extra with that same key.
 */
package com.renrevik.courierassistant.ui.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrevik.courierassistant.databinding.ItemWallPaperBinding
import com.renrevik.courierassistant.model.WallPaperResponse
import com.renrevik.courierassistant.ui.activity.PictureViewActivity

/**
 * The wallpaper grid of MainActivityNew, one item_wall_paper per picture.
 */
class WallPaperAdapter(private val verticalBeans: List<WallPaperResponse.ResBean.VerticalBean>) :
    RecyclerView.Adapter<WallPaperAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemWallPaperBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.wallPaper = verticalBeans[position]
        // ClickBinding keeps no state, so making one per bind is enough.
        holder.binding.onClick = ClickBinding()
    }

    override fun getItemCount(): Int {
        return verticalBeans.size
    }

    class ViewHolder(val binding: ItemWallPaperBinding) : RecyclerView.ViewHolder(binding.root)

    class ClickBinding {
        /**
         * Opens the picture viewer at the tapped picture.
         */
        fun itemClick(wallPaper: WallPaperResponse.ResBean.VerticalBean?, view: View) {
            // Uses the clicked view's context, so the adapter itself needs none.
            val intent = Intent(view.context, PictureViewActivity::class.java)
            // A null img still puts the "img" key, with a null value.
            intent.putExtra("img", wallPaper?.img)
            view.context.startActivity(intent)
        }
    }
}
