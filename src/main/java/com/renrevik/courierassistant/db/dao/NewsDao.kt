/*
 * Room access to the news table through RxJava types: an observed full list, a replacing bulk
 * insert and a table clear.
 */
package com.renrevik.courierassistant.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renrevik.courierassistant.db.bean.News
import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface NewsDao {
    /**
     * Emits the whole table again each time the news table changes.
     */
    @Query("select * from news")
    fun getAll(): Flowable<List<News>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(news: List<News>): Completable

    @Query("delete from news")
    fun deleteAll(): Completable
}
