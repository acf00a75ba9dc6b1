/*
 * Reuses QueryActivity's screen and worker thread, changing only which web service count it
 * reports.
 */
package com.renrevik.courierassistant

/**
 * QueryActivity's screen for pickups: counts a connote's pickup records.
 */
class PickupQueryActivity : QueryActivity() {

    override fun countRecords(connote: String): Int {
        return myWebservice.getQueryPickupWebservice(connote)
    }
}
