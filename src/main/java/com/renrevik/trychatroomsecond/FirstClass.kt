/*
 * Holds one chat row for the adapter's first layout: an icon resource id or an optional bitmap,
 * plus a name and a message; the bitmap constructor leaves icon at 0.
 */
package com.renrevik.trychatroomsecond

import android.graphics.Bitmap

class FirstClass {
    var icon = 0
    var name: String? = null
    var message: String? = null
    var firstBitmap : Bitmap? = null

    constructor(aIcon: Int, aName: String?, aMessage: String?) {
        icon = aIcon
        name = aName
        message = aMessage
    }

    constructor(bitmap: Bitmap?, aName: String?, aMessage: String?) {
        if (bitmap != null) {
            firstBitmap = bitmap
        }
        name = aName
        message = aMessage
    }

    constructor() {}
}
