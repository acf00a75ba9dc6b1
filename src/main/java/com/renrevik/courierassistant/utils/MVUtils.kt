/*
 * Writes values into MMKV's default store, fetching the handle once on first use; put picks the
 * typed encode overload from the value's runtime type.
 */
package com.renrevik.courierassistant.utils

import com.tencent.mmkv.MMKV

/**
 * Key-value storage in MMKV; MMKV.initialize must have run first.
 */
object MVUtils {
    private var mmkv: MMKV? = null

    fun getInstance(): MVUtils {
        if (mmkv == null) {
            mmkv = MMKV.defaultMMKV()
        }
        return this
    }

    fun put(key: String, value: Any) {
        getInstance()
        // Values of other types match no branch and are not stored.
        when (value) {
            is String -> mmkv!!.encode(key, value)
            is Int -> mmkv!!.encode(key, value)
            is Boolean -> mmkv!!.encode(key, value)
            is Long -> mmkv!!.encode(key, value)
            is Float -> mmkv!!.encode(key, value)
            is Double -> mmkv!!.encode(key, value)
        }
    }
}
