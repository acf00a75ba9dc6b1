/*
 * Room row for one video, holding camelCase copies of the reply fields that VideoFragment stores.
 * Room assigns uid on insert.
 */
package com.renrevik.courierassistant.db.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class Video {
    @PrimaryKey(autoGenerate = true)
    var uid: Int = 0
    var title: String? = null
    var author: String? = null
    var itemCover: String? = null
    var hotWords: String? = null
    var playUrl: String? = null
}
