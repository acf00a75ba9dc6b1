/*
 * Room access to address_information: substring searches by address and datetime, plus a bulk save
 * that returns row ids.
 */
package com.renrevik.courierassistant

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AddressDao {
    @Query("select * from address_information where address like '%' || :address || '%' AND datetime like '%' || :datetime || '%'")
    suspend fun getAddressByFilter(address: String="", datetime: String=""): List<AddressEntity>

    @Query("select * from address_information where datetime like '%' || :datetime || '%'")
    suspend fun getAddressByFilterSecond(datetime: String=""): List<AddressEntity>

    /**
     * REPLACE means an entity whose id already exists overwrites the stored row; the returned list
     * holds one row id per saved entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(address: Array<AddressEntity>): List<Long>
}
