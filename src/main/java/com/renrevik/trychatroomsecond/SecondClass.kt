/*
 * Holds one incoming chat row's sender name, message text and avatar bitmap; the constructor sets
 * all but icon, which stays 0 until assigned.
 */
package com.renrevik.trychatroomsecond

import android.graphics.Bitmap

/**
 * A message row of another user. The adapter shows secondBitmap when it is set, else the icon
 * resource.
 */
class SecondClass {
    var icon = 0
    var name: String? = null
    var message: String? = null
    var secondBitmap: Bitmap? = null

    constructor(bitmap: Bitmap?, aName: String?, aMessage: String?) {
        secondBitmap = bitmap
        name = aName
        message = aMessage
    }
}
