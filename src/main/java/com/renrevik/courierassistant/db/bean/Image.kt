/*
 * Room row for one image address, keyed by an id the caller must set, since it is not generated.
 */
package com.renrevik.courierassistant.db.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The daily image.
 */
@Entity
class Image {
    @PrimaryKey
    var id: Int = 0
    var url: String? = null
}
