/*
 * Robolectric shadow that routes the file-path form of MediaStore.Images.Media.insertImage through
 * its bitmap form, so the tests' picture saves can run.
 */
package com.renrevik.courierassistant

import android.content.ContentResolver
import android.graphics.BitmapFactory
import android.provider.MediaStore
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The gallery copy of a saved picture: from a file path, API 29+ decodes with ImageDecoder, which
 * Robolectric's legacy graphics (the mode that runs on Arm and x86) cannot do; decode with
 * BitmapFactory and insert the bitmap, as earlier Android versions do.
 */
@Implements(MediaStore.Images.Media::class)
class ShadowMediaStoreImages {
    companion object {
        @JvmStatic
        @Implementation
        fun insertImage(cr: ContentResolver, imagePath: String, name: String?, description: String?): String? =
            MediaStore.Images.Media.insertImage(cr, BitmapFactory.decodeFile(imagePath), name, description)
    }
}
