/*
 * Room row for address_information; an id of 0 lets Room generate the key on insert, which is how
 * the two-argument constructor builds new rows.
 */
package com.renrevik.courierassistant

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "address_information")
data class AddressEntity(@PrimaryKey(autoGenerate = true) var id: Int=0,
                         var address: String="",
                         var datetime: String="") {
    constructor(address: String,datetime: String) : this(0,address,datetime)
}
