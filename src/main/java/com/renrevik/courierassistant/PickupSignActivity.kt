/*
 * Writes a signed pickup to the web service, choosing between update and insert by whether a
 * record already exists for the connote. runnumber, drivername, quantity and the other arguments
 * are inherited from SignActivity, not declared here.
 */
package com.renrevik.courierassistant

import android.util.Log

/**
 * SignActivity's flow for a pickup: the same extras in and the customer name back as "name", with
 * the customer name and signature file recorded through the pickup methods.
 */
class PickupSignActivity : SignActivity() {

    override fun updatedatabywebservice() {
        // Runs on a new thread because every call blocks on the network. Nothing here reports
        // back, so the activity neither waits for nor learns the outcome of the check, insert or
        // update.
        object : Thread() {
            override fun run() {
                // A pickup already stored for this connote is updated; otherwise one is inserted.
                if (myWebservice.getQueryPickupWebservice(connotenumber) > 0) {
                    Log.d("aaa", "run: find pickup data")
                    myWebservice.getUpdatePickupDataWebservice(
                        runnumber, drivername, connotenumber, quantity,
                        customername, null, null, signfilename
                    )
                } else {
                    Log.d("aaa", "run: not such pickup data")
                    myWebservice.getInsertPickupDataWebservice(
                        runnumber, drivername, connotenumber, quantity,
                        customername, null, null, signfilename
                    )
                }
            }
        }.start()
    }
}
