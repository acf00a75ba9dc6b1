/*
 * Shows the stored videos and refreshes them from the network. The Room query's emissions each
 * become a new VideoAdapter on the main thread. The network call, on the io scheduler, converts
 * the reply into Video rows, deletes every stored row and then inserts the new ones. Both
 * subscriptions share one CompositeDisposable, which onDestroyView clears so later emissions reach
 * no destroyed view.
 */
package com.renrevik.courierassistant.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrevik.courierassistant.BaseApplication
import com.renrevik.courierassistant.R
import com.renrevik.courierassistant.api.ApiService
import com.renrevik.courierassistant.db.bean.Video
import com.renrevik.courierassistant.model.VideoResponse
import com.renrevik.courierassistant.network.NetworkApi
import com.renrevik.courierassistant.ui.adapter.VideoAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The video tab of HomeActivity: lists the stored videos and replaces them with what the web API gives.
 */
class VideoFragment : Fragment() {

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rvVideo = view.findViewById<RecyclerView>(R.id.rv_video)
        rvVideo.layoutManager = LinearLayoutManager(requireContext())
        // The database must already be open in BaseApplication, or !! throws here.
        val videoDao = BaseApplication.db!!.videoDao()
        disposables.add(videoDao.getAll().observeOn(AndroidSchedulers.mainThread()).subscribe { videos ->
            rvVideo.adapter = VideoAdapter(videos.map {
                VideoResponse.ResultBean().apply {
                    title = it.title
                    author = it.author
                    item_cover = it.itemCover
                    hot_words = it.hotWords
                    play_url = it.playUrl
                }
            })
        })
        disposables.add(NetworkApi.createService(ApiService::class.java).video()
            .subscribeOn(Schedulers.io())
            .flatMapCompletable { response ->
                val videos = response.result!!.map {
                    // Copies snake_case reply fields into camelCase columns. uid stays 0 so Room
                    // assigns one.
                    Video().apply {
                        title = it.title
                        author = it.author
                        itemCover = it.item_cover
                        hotWords = it.hot_words
                        playUrl = it.play_url
                    }
                }
                // andThen subscribes to the insert only after the delete completes, so the new
                // rows are not removed.
                videoDao.deleteAll().andThen(videoDao.insertAll(videos))
            }
            .subscribe({}, { Log.e(TAG, "video: ", it) }))
    }

    override fun onDestroyView() {
        // clear keeps the container usable for the next onViewCreated, and dispose would not.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private val TAG = VideoFragment::class.java.simpleName
    }
}
