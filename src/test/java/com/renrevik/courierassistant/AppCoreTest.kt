/*
 * Starts the test application and checks that its start-up leaves the static context, activity
 * manager, Room database and MMKV store ready for use.
 */
package com.renrevik.courierassistant

import android.content.Context
import com.renrevik.courierassistant.db.bean.User
import com.renrevik.courierassistant.utils.MVUtils
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppCoreTest {

    @Test
    fun onCreateLeavesAUsableDatabaseAndKeyValueStore() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is BaseApplication)
        assertNotNull(BaseApplication.activityManager)
        assertNotNull(BaseApplication.context)

        val user = User(1, "courier", "secret", "secret", "Kim", "driver")
        // blockingAwait waits for the insert on the io thread, so the read below already sees the
        // row.
        BaseApplication.db!!.userDao().insert(user).subscribeOn(Schedulers.io()).blockingAwait()
        val stored = BaseApplication.db!!.userDao().getAll().blockingFirst()
        assertEquals("courier", stored.single().getAccount())

        MVUtils.put("isLogin", true)
        // The test passes only if MVUtils.put lands in the preferences file named mmkv.default in
        // this environment.
        assertTrue(app.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE).getBoolean("isLogin", false))
    }
}
