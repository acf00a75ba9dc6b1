/*
 * Keeps a date string and an observable address list for as long as its owner lives. Reading or
 * writing currentdate logs each access. setAddressList swaps in a whole new list, so observers of
 * getAddressList are notified.
 */
package com.renrevik.courierassistant

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ScoreViewModel : ViewModel() {

    var currentdate: String? = null
        get() {
            Log.d("aaa", "onStart: aaabbbcccdddeee")
            return field
        }
        set(newdate) {
            field = newdate
            Log.d("aaa", "onStart: aaabbbcccddd")
        }

    private var addressList: MutableLiveData<ArrayList<String>?>? =
        MutableLiveData(ArrayList())

    public fun getAddressList(): MutableLiveData<ArrayList<String>?>? {
        return addressList
    }

    public fun setAddressList(data: ArrayList<String>) {
        // LiveData requires value to be set from the main thread; use postValue from other
        // threads.
        addressList!!.value = data
    }

    override fun onCleared() {
        super.onCleared()
    }
}
