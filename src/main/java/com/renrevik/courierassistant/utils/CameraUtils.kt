/*
 * Lets a screen get an image from the album. getSelectPhotoIntent builds the picker intent, and
 * getImageOnKitKatPath turns the returned intent into a file path. Media-provider document URIs
 * are resolved by the number after the colon, other content URIs are queried directly and file
 * URIs give their own path. Every other case returns null.
 */
package com.renrevik.courierassistant.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore

object CameraUtils {
    /**
     * Picks one image from the album.
     */
    fun getSelectPhotoIntent(): Intent {
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        return intent
    }

    /**
     * The file path of the image an album result points at: a media document, a content uri
     * (its _data column) or a file uri. Null when none can be found.
     */
    fun getImageOnKitKatPath(data: Intent, context: Context): String? {
        val uri = data.data ?: return null
        // Document URIs from any other provider fall through to the final null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            if ("com.android.providers.media.documents" == uri.authority) {
                // The part after the colon is the row id: "image:42" gives "42". An id with no
                // colon throws IndexOutOfBoundsException.
                val id = docId.split(":")[1]
                return getImagePath(
                    context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", arrayOf(id)
                )
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // No selection is needed, because the URI itself names the row.
            return getImagePath(context, uri, null, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    private fun getImagePath(context: Context, uri: Uri, selection: String?, args: Array<String>?): String? {
        // use closes the cursor on every path, including the early return inside it.
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), selection, args, null)?.use {
            val column = it.getColumnIndex(MediaStore.Images.Media.DATA)
            // An empty result or a missing _data column leads to null.
            if (it.moveToFirst() && column >= 0) {
                return it.getString(column)
            }
        }
        return null
    }
}
