/*
 * Mirrors the Room wallpaper table into LiveData for the picture screen, holding the subscription
 * until the view model is cleared.
 */
package com.renrevik.courierassistant.viewmodels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrevik.courierassistant.BaseApplication
import com.renrevik.courierassistant.db.bean.WallPaper
import io.reactivex.disposables.Disposable

class PictureViewModel : ViewModel() {

    val wallPaper = MutableLiveData<List<WallPaper>>()
    private var disposable: Disposable? = null

    /**
     * Follows the stored wallpapers: a new list each time the table changes.
     */
    fun loadWallPaper() {
        // No scheduler is set here, so the emitting thread is whatever the DAO's stream uses;
        // postValue accepts any thread. An error is logged and ends the stream.
        disposable = BaseApplication.db!!.wallPaperDao().getAll()
            .subscribe({ wallPaper.postValue(it) }, { Log.e(TAG, "loadWallPaper: ", it) })
    }

    override fun onCleared() {
        disposable?.dispose()
    }

    companion object {
        private val TAG = PictureViewModel::class.java.simpleName
    }
}
