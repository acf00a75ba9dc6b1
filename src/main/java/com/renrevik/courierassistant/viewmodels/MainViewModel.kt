/*
 * Fetches today's image and the wallpaper list from the web API on the io scheduler and posts each
 * response to its LiveData. Wallpapers are also copied into the Room table that the picture screen
 * reads, replacing what was there. Errors are only logged, so observers keep their previous value.
 */
package com.renrevik.courierassistant.viewmodels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrevik.courierassistant.BaseApplication
import com.renrevik.courierassistant.api.ApiService
import com.renrevik.courierassistant.db.bean.WallPaper
import com.renrevik.courierassistant.model.BiYingResponse
import com.renrevik.courierassistant.model.WallPaperResponse
import com.renrevik.courierassistant.network.NetworkApi
import io.reactivex.schedulers.Schedulers

class MainViewModel : ViewModel() {

    val biying = MutableLiveData<BiYingResponse>()
    val wallPaper = MutableLiveData<WallPaperResponse>()

    /**
     * Asks the web API for today's image.
     */
    fun loadBiying() {
        NetworkApi.createService(ApiService::class.java).biying()
            .subscribeOn(Schedulers.io())
            .subscribe({ biying.postValue(it) }, { Log.e(TAG, "loadBiying: ", it) })
    }

    /**
     * Asks the web API for the wallpapers and keeps them as WallPaper rows for the picture viewer
     * before handing them on.
     */
    fun loadWallPaper() {
        NetworkApi.createService(ApiService::class.java).wallPaper()
            .subscribeOn(Schedulers.io())
            .doOnNext { response ->
                val wallPapers = response.res!!.vertical!!.map { WallPaper().apply { img = it.img } }
                val wallPaperDao = BaseApplication.db!!.wallPaperDao()
                // Delete then insert, awaited on the io thread before the response is posted, so
                // the table holds exactly this response's images once wallPaper fires; a failure
                // here, or a null res or vertical above, goes to the error branch and nothing is
                // posted.
                wallPaperDao.deleteAll().andThen(wallPaperDao.insertAll(wallPapers)).blockingAwait()
            }
            .subscribe({ wallPaper.postValue(it) }, { Log.e(TAG, "loadWallPaper: ", it) })
    }

    companion object {
        private val TAG = MainViewModel::class.java.simpleName
    }
}
