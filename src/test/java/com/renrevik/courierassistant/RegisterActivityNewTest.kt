/*
 * Tests RegisterActivityNew against the user DAO on BaseApplication.db. fill() builds the
 * activity, reaches its data-binding object through the content view's first child and types every
 * field. Pressing register then either stores one user and finishes, or shows the hint for the
 * failed check and stores nothing. The DAO calls return Rx types, which are run on the io
 * scheduler and blocked on, so the test thread waits for the database. @Before empties the user
 * table so each test can assert on the whole table.
 */
package com.renrevik.courierassistant

import android.os.Looper
import com.renrevik.courierassistant.databinding.ActivityRegisternewBinding
import com.renrevik.courierassistant.ui.activity.RegisterActivityNew
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterActivityNewTest {

    @Before
    fun emptyUserTable() {
        // blockingAwait holds the test until the delete completes, so no activity is built while
        // old users remain.
        BaseApplication.db!!.userDao().deleteAll().subscribeOn(Schedulers.io()).blockingAwait()
    }

    private fun fill(account: String, pwd: String, confirm: String): Pair<RegisterActivityNew, ActivityRegisternewBinding> {
        val activity = Robolectric.buildActivity(RegisterActivityNew::class.java).setup().get()
        // Idling lets work posted during setup finish before the binding is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.findViewById<android.view.View>(android.R.id.content)
        // getBinding on the first child of android.R.id.content returns the binding the activity
        // made, so the text is typed into the very fields the activity reads.
        val binding = androidx.databinding.DataBindingUtil.getBinding<ActivityRegisternewBinding>(
            (root as android.view.ViewGroup).getChildAt(0))!!
        binding.etAccount.setText(account)
        binding.etPwd.setText(pwd)
        binding.etConfirmPwd.setText(confirm)
        binding.etNicknamePwd.setText("Kim")
        binding.etIntroduction.setText("night shift")
        // Idling again runs anything the text changes posted before the caller presses register.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to binding
    }

    @Test
    fun registeringStoresTheTypedAccountAndCloses() {
        val (activity, binding) = fill("kim", "pw123", "pw123")
        binding.btnRegister.performClick()

        // Success shows up as the activity finishing without a fixed point in time, so it is
        // polled.
        waitUntil { activity.isFinishing }
        assertEquals(activity.getString(R.string.registrationsuccess), ShadowToast.getTextOfLatestToast())
        // single() also proves that exactly one user was stored.
        val stored = BaseApplication.db!!.userDao().getAll().subscribeOn(Schedulers.io()).blockingFirst().single()
        assertEquals("kim", stored.getAccount())
        assertEquals("pw123", stored.getPwd())
        assertEquals("Kim", stored.getNickname())
        assertEquals("night shift", stored.getIntroduction())
    }

    @Test
    fun eachCheckShowsItsHintAndStoresNothing() {
        // The cases are, in order: an empty account, an empty password, an empty confirmation, and
        // "pw" against "wp". Each is paired with the string resource of its hint.
        val cases = listOf(
            Triple("", "pw", "pw") to R.string.accounthint,
            Triple("kim", "", "pw") to R.string.passwordhint,
            Triple("kim", "pw", "") to R.string.confirmpasswordhint,
            Triple("kim", "pw", "wp") to R.string.confirmpasswordiswrong
        )
        for ((input, message) in cases) {
            // A fresh activity is built for every case, so one case's state cannot carry into the
            // next.
            val (activity, binding) = fill(input.first, input.second, input.third)
            binding.btnRegister.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast())
            assertFalse(activity.isFinishing)
        }
        // The table is checked once after all four cases, so any stray insert by any case fails
        // here.
        assertTrue(BaseApplication.db!!.userDao().getAll().subscribeOn(Schedulers.io()).blockingFirst().isEmpty())
    }
}
