/*
 * Shows the stored news and refreshes them from the network. The Room query's emissions each
 * rebuild the list on the main thread. The network call, on the io scheduler, replaces every
 * stored row with the fetched ones. Both subscriptions go into one CompositeDisposable that
 * onDestroyView clears, so neither one touches a view that is gone.
 */
package com.renrevik.courierassistant.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.SimpleAdapter
import androidx.fragment.app.Fragment
import com.renrevik.courierassistant.BaseApplication
import com.renrevik.courierassistant.R
import com.renrevik.courierassistant.api.ApiService
import com.renrevik.courierassistant.network.NetworkApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The news tab of HomeActivity: lists the stored news and replaces them with what the web API gives.
 */
class NewsFragment : Fragment() {

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val lvNews = view.findViewById<ListView>(R.id.lv_news)
        // BaseApplication must have opened the database before this tab's view exists, or !!
        // throws.
        val newsDao = BaseApplication.db!!.newsDao()
        disposables.add(newsDao.getAll().observeOn(AndroidSchedulers.mainThread()).subscribe { news ->
            val rows = news.map { mapOf("title" to it.title, "source" to "${it.source}  ${it.time}") }
            lvNews.adapter = SimpleAdapter(requireContext(), rows, android.R.layout.simple_list_item_2,
                arrayOf("title", "source"), intArrayOf(android.R.id.text1, android.R.id.text2))
        })
        disposables.add(NetworkApi.createService(ApiService::class.java).news()
            .subscribeOn(Schedulers.io())
            .flatMapCompletable { newsDao.deleteAll().andThen(newsDao.insertAll(it.result!!)) }
            .subscribe({}, { Log.e(TAG, "news: ", it) }))
    }

    override fun onDestroyView() {
        // clear rather than dispose, because a disposed container would refuse the subscriptions
        // made when the view is created again.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private val TAG = NewsFragment::class.java.simpleName
    }
}
