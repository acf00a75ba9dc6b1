/*
 * Shows wallpapers in a pager, starting at the one named by the "img" intent extra. The activity
 * gets its PictureViewModel from ViewModelProvider. It loads wallpapers only when the extra is
 * present. On each emission it builds an ImageAdapter and jumps to the first wallpaper whose img
 * equals the extra.
 */
package com.renrevik.courierassistant.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.renrevik.courierassistant.R
import com.renrevik.courierassistant.databinding.ActivityPictureViewBinding
import com.renrevik.courierassistant.db.bean.WallPaper
import com.renrevik.courierassistant.ui.adapter.ImageAdapter
import com.renrevik.courierassistant.viewmodels.PictureViewModel

class PictureViewActivity:AppCompatActivity() {
    private lateinit var binding:ActivityPictureViewBinding
    private lateinit var viewModel:PictureViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=DataBindingUtil.setContentView(this,R.layout.activity_picture_view)
        // ViewModelProvider scopes the view model to this activity, so it outlives configuration
        // changes.
        viewModel=ViewModelProvider(this).get(PictureViewModel::class.java)
        val img=intent.getStringExtra("img")
        // Without the extra, nothing is loaded and the pager stays empty.
        if (img!=null){
            viewModel.loadWallPaper()
            viewModel.wallPaper!!.observe(this,{
                binding.vp.adapter=ImageAdapter(it as MutableList<WallPaper>)
                // Open the pager at the picture that was tapped
                for (i in 0 until it.size){
                    if (it[i].img.equals(img)){
                        // If the third of five items matches, the pager jumps to index 2 without
                        // animation; break keeps the first match.
                        binding.vp.setCurrentItem(i,false)
                        break
                    }
                }
            })

        }
    }
}
