/*
 * Room access to the user table through RxJava: an observed full list, update, replacing insert
 * and clear, with each write running only once its Completable is subscribed.
 */
package com.renrevik.courierassistant.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.renrevik.courierassistant.db.bean.User
import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface UserDao {
    @Query("select * from user")
    fun getAll(): Flowable<List<User>>

    /**
     * Matches the stored row by uid; a user whose uid is not stored changes nothing.
     */
    @Update
    fun update(user: User): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: User): Completable

    @Query("delete from user")
    fun deleteAll(): Completable
}
