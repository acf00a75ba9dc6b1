/*
 * Room row for one news item. When uid is left at 0, Room assigns it on insert.
 */
package com.renrevik.courierassistant.db.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class News {
    @PrimaryKey(autoGenerate = true)
    var uid: Int = 0
    var title: String? = null
    var source: String? = null
    var time: String? = null
}
