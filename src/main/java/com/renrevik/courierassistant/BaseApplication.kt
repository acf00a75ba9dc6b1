/*
 * Android application class that, at process start, puts the application context, the
 * ActivityManager singleton and the AppDatabase instance into companion fields that other classes
 * can reach. It also initializes the network layer, MMKV and MVUtils. Its instance properties
 * simply read those companion fields.
 */
package com.renrevik.courierassistant

import android.app.Application
import android.content.Context
import android.util.Log
import com.renrevik.courierassistant.db.AppDatabase
import com.renrevik.courierassistant.network.NetworkApi
import com.renrevik.courierassistant.ui.activity.ActivityManager
import com.renrevik.courierassistant.utils.MVUtils
import com.tencent.mmkv.MMKV

class BaseApplication : Application() {
    val context: Context?
        get() = BaseApplication.context

    val db: AppDatabase?
        get() = BaseApplication.db

    val activityManager
        get() = ActivityManager.instance

    override fun onCreate() {
        super.onCreate()
        BaseApplication.activityManager=activityManager
        BaseApplication.context=applicationContext
        /**
         * 初始化网络和本地sp文件
         */
        NetworkApi.init(NetworkRequiredInfo(this))
        MMKV.initialize(this)
        MVUtils.getInstance()
        Log.d("aaa", "onCreate: aaa")
        // db stays null until onCreate reaches this line, so anything that reads
        // BaseApplication.db earlier sees null.
        BaseApplication.db = AppDatabase.getInstance(this)
        Log.d("aaa", "onCreate: db = ${db}")
    }
    companion object {
        /**
         * 全局上下文
         */
        var context: Context? = null

        var activityManager: ActivityManager? = null
        var db: AppDatabase?=null
    }
}
