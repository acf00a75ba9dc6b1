/*
 * Room database with AddressEntity as its only table at schema version 1; the DAO is created on
 * first access and then reused.
 */
package com.renrevik.courierassistant

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [AddressEntity::class], version = 1)
abstract class AddressDatabase: RoomDatabase() {
    abstract fun createAddressDao(): AddressDao
    val addressDao: AddressDao by lazy { createAddressDao() }
}
