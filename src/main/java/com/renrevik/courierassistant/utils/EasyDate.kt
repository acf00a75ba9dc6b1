/*
 * Gives the current wall-clock time in epoch milliseconds, read afresh on each access.
 */
package com.renrevik.courierassistant.utils

object EasyDate {
    /**
     * The current time in milliseconds.
     */
    val milliSecond: Long
        get() = System.currentTimeMillis()
}
