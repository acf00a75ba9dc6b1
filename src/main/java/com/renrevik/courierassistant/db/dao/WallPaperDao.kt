/*
 * Room access to the wallpaper table: getAll emits the full list again whenever the table changes,
 * insertAll overwrites rows with matching keys, and deleteAll empties it.
 */
package com.renrevik.courierassistant.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renrevik.courierassistant.db.bean.WallPaper
import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface WallPaperDao {
    @Query("select * from wallpaper")
    fun getAll(): Flowable<List<WallPaper>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(wallPapers: List<WallPaper>): Completable

    @Query("delete from wallpaper")
    fun deleteAll(): Completable
}
