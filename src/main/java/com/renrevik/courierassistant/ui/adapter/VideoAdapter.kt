/*
 * Each ResultBean becomes the video variable of an ItemVideoBinding, with a ClickBinding as its
 * onClick variable for the layout to call. The list is read by index and its size is the item
 * count.
 */
package com.renrevik.courierassistant.ui.adapter

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrevik.courierassistant.databinding.ItemVideoBinding
import com.renrevik.courierassistant.model.VideoResponse

/**
 * The video list of the home screen, one item_video per video.
 */
class VideoAdapter(private val videos: List<VideoResponse.ResultBean>) :
    RecyclerView.Adapter<VideoAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.video = videos[position]
        // A new ClickBinding on every bind. It holds no state, so any instance behaves the same.
        holder.binding.onClick = ClickBinding()
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    class ViewHolder(val binding: ItemVideoBinding) : RecyclerView.ViewHolder(binding.root)

    class ClickBinding {
        /**
         * Opens the video in whatever app plays its address.
         */
        fun itemClick(video: VideoResponse.ResultBean?, view: View) {
            // ACTION_VIEW lets the system choose an app for the address's scheme. If no app
            // accepts it, startActivity throws ActivityNotFoundException.
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(video?.play_url)))
        }
    }
}
