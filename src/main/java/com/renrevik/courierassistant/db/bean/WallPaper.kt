/*
 * Room row holding one wallpaper address in img. Room assigns uid on insert.
 */
package com.renrevik.courierassistant.db.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class WallPaper {
    @PrimaryKey(autoGenerate = true)
    var uid: Int = 0
    var img: String? = null
}
