/*
 * Checks against an in-memory Room database that saved addresses can be found by text and date
 * fragments, and that an unfiltered query returns them all.
 */
package com.renrevik.courierassistant

import androidx.room.Room
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AddressDaoTest {
    /**
     * A new in-memory database for each test instance, so rows never carry over between tests;
     * close releases it after each one.
     */
    private val database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AddressDatabase::class.java).build()

    @After
    fun close() {
        database.close()
    }

    @Test
    fun savedAddressesAreFilteredByTextAndDate() = runBlocking {
        val ids = database.addressDao.save(arrayOf(
            AddressEntity("12 King Street,Newtown", "2026-12-15"),
            AddressEntity("3 Queen Road,Paddington", "2026-12-16")))
        assertEquals(2, ids.size)

        // Both arguments are fragments: a street name together with a year and month pick out only
        // the first row.
        val king = database.addressDao.getAddressByFilter("King", "2026-12")
        assertEquals(listOf("12 King Street,Newtown"), king.map { it.address })
        // getAddressByFilterSecond takes a single fragment, here part of the second row's date.
        assertEquals(listOf("3 Queen Road,Paddington"), database.addressDao.getAddressByFilterSecond("12-16").map { it.address })
        // The no-argument call returns both saved rows.
        assertEquals(2, database.addressDao.getAddressByFilter().size)
    }
}
