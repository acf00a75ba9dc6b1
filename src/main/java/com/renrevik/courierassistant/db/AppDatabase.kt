/*
 * Room database for the app's five entity tables, reached through getInstance. The first call
 * builds one database file under a class lock. The second null check inside the lock stops two
 * concurrent first callers from each building one. Later calls skip the lock because mInstance is
 * @Volatile and already set.
 */
package com.renrevik.courierassistant.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.renrevik.courierassistant.db.bean.Image
import com.renrevik.courierassistant.db.bean.News
import com.renrevik.courierassistant.db.bean.User
import com.renrevik.courierassistant.db.bean.Video
import com.renrevik.courierassistant.db.bean.WallPaper
import com.renrevik.courierassistant.db.dao.ImageDao
import com.renrevik.courierassistant.db.dao.NewsDao
import com.renrevik.courierassistant.db.dao.UserDao
import com.renrevik.courierassistant.db.dao.VideoDao
import com.renrevik.courierassistant.db.dao.WallPaperDao

/**
 * If an entity's columns change, version must rise and Room must be given a migration, or opening
 * the existing file fails. With exportSchema false, no schema file is written.
 */
@Database(entities = [User::class, Image::class, WallPaper::class, News::class, Video::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun imageDao(): ImageDao
    abstract fun wallPaperDao(): WallPaperDao
    abstract fun newsDao(): NewsDao
    abstract fun videoDao(): VideoDao

    companion object {
        private const val DATABASE_NAME = "courier_assistant_db"
        @Volatile
        private var mInstance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            if (mInstance == null) {
                synchronized(AppDatabase::class.java) {
                    if (mInstance == null) {
                        // Uses the application context so the singleton never holds on to an
                        // activity.
                        mInstance = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME).build()
                    }
                }
            }
            // Not null here: it was either set earlier or set inside the lock just above.
            return mInstance!!
        }
    }
}
