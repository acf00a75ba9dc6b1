/*
 * Holds callers' activities in one lazily created shared instance so they can all be finished
 * together; each stays referenced until removeActivity is called.
 */
package com.renrevik.courierassistant.ui.activity

import android.app.Activity

class ActivityManager {
    private val activityList = mutableListOf<Activity>()

    fun addActivity(activity: Activity?) {
        if (null != activity) {
            // Duplicates are not checked, so the same activity added twice is stored twice.
            activityList.add(activity)
        }
    }

    fun removeActivity(activity: Activity?) {
        if (null != activity) {
            activityList.remove(activity)
        }
    }

    fun finishAllActivity() {
        for (activity in activityList) {
            // Finishing does not empty the list.
            activity.finish()
        }
    }

    companion object {
        var mInstance: ActivityManager? = null
        val instance: ActivityManager?
            get() {
                if (null == mInstance) {
                    synchronized(ActivityManager::class.java) {
                        // Rechecked under the lock so two threads that both saw null create only
                        // one instance.
                        if (null == mInstance) {
                            mInstance = ActivityManager()
                        }
                    }
                }
                return mInstance
            }
    }
}
