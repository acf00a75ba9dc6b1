/*
 * Room access to the video table: an observed full list, a bulk insert that overwrites rows with
 * existing keys, and a clear.
 */
package com.renrevik.courierassistant.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renrevik.courierassistant.db.bean.Video
import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface VideoDao {
    @Query("select * from video")
    fun getAll(): Flowable<List<Video>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(videos: List<Video>): Completable

    /**
     * Let this complete before insertAll when the stored list should be replaced rather than
     * merged.
     */
    @Query("delete from video")
    fun deleteAll(): Completable
}
