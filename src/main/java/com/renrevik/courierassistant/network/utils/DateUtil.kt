/*
 * Formats the current time as year-month-day hours:minutes:seconds in the default time zone, using
 * a new formatter on each call.
 */
package com.renrevik.courierassistant.network.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    fun getDateTime(): String? {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
    }
}
