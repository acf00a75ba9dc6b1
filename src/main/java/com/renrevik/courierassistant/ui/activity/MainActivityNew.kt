/*
 * Runs the home screen. It shows a loading indicator, then loads two data sets through a
 * MainViewModel. When the biying data emits, the view model is bound to the layout. When the
 * wallpaper data emits, a two-column grid adapter is filled and the loading indicator is hidden.
 * Scroll listeners show the toolbar title only while the app bar is fully collapsed, and hide the
 * floating button while scrolling down.
 */
package com.renrevik.courierassistant.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.renrevik.courierassistant.R
import com.renrevik.courierassistant.databinding.ActivityMainnewBinding
import com.renrevik.courierassistant.ui.adapter.WallPaperAdapter
import com.renrevik.courierassistant.viewmodels.MainViewModel

class MainActivityNew : BaseActivity() {

    private lateinit var dataBinding: ActivityMainnewBinding
    private lateinit var mainViewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is dismissed only in the wallPaper observer, so it stays up until that data emits.
        showLoading()
        Log.d("aaa", "onCreate: aaa");
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_mainnew)
        Log.d("aaa", "onCreate: bbb")
        mainViewModel = MainViewModel()
        Log.d("aaa", "onCreate: ccc mainViewModel = $mainViewModel");
        // The observer is attached after the load call; LiveData still hands it the latest value,
        // if any, once the activity is active.
        mainViewModel.loadBiying()
        Log.d("aaa", "onCreate: ddd")
        mainViewModel.biying!!.observe(this, {
            dataBinding.viewModel = mainViewModel
        })
        Log.d("aaa", "onCreate: eee");
        initView()
        mainViewModel.loadWallPaper()
        mainViewModel.wallPaper!!.observe(this, { wallPaperResponse ->
            dataBinding.rv.adapter = WallPaperAdapter(wallPaperResponse.res!!.vertical!!)
            dismissLoading()
        })
    }

    private fun initView() {
        // A span count of 2 lays the wallpapers out in two columns.
        val manager = GridLayoutManager(this, 2)
        dataBinding.rv.layoutManager = manager

        // Show the toolbar title only while the app bar is fully collapsed
        dataBinding.appbarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            // Tracks whether the title is currently set, so the blank title is applied once per
            // expand instead of on every offset change.
            var isShow = true
            var scrollRange = -1

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // -1 marks the range as not yet read; it is fetched on the first callback and then
                // cached.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange()
                }
                // With a range of 300, an offset of -300 sums to 0 (fully collapsed), so the title
                // shows; an offset of -120 sums to 180 and clears a shown title.
                if (scrollRange + verticalOffset == 0) {
                    dataBinding.toolbarLayout.setTitle("MVVM-Demo")
                    isShow = true
                } else if (isShow) {
                    dataBinding.toolbarLayout.setTitle("")
                    isShow = false
                }
            }
        })

        dataBinding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > oldScrollY) {
                dataBinding.fabHome.hide()
            } else {
                dataBinding.fabHome.show()
            }
        })
    }

    fun toHome(view: View) {
        jumpActivity(HomeActivity::class.java)
    }
}
