/*
 * Room access to the image table: lookup by id, a full list read synchronously on the calling
 * thread, bulk insert and single delete.
 */
package com.renrevik.courierassistant.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renrevik.courierassistant.db.bean.Image
import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface ImageDao {
    @Query("select * from image where id like :uid")
    fun queryById(uid: Int): Flowable<Image>

    @Query("select * from image")
    fun getAll(): List<Image>

    /**
     * A row whose primary key already exists is overwritten, and nothing is written until the
     * Completable is subscribed.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg images: Image): Completable

    @Delete
    fun delete(image: Image)
}
