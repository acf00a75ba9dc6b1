/*
 * Robolectric tests of the login screen. Each test seeds Room with one account, opens
 * LoginActivityNew through its data-binding root, types credentials and clicks. It then checks the
 * toast, the next started activity and the stored login flag. Results that arrive after a database
 * read are awaited with waitUntil on the expected toast, or by idling the main looper, so the
 * assertions do not race that read.
 */
package com.renrevik.courierassistant

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.renrevik.courierassistant.databinding.ActivityLoginnewBinding
import com.renrevik.courierassistant.db.bean.User
import com.renrevik.courierassistant.ui.activity.LoginActivityNew
import com.renrevik.courierassistant.ui.activity.MainActivity
import com.renrevik.courierassistant.ui.activity.RegisterActivityNew
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityNewTest {

    @Before
    fun storeOneAccount() {
        // Emptying the table before the insert means every login check sees exactly one account.
        // blockingAwait holds the test until both writes on the io scheduler have finished.
        val dao = BaseApplication.db!!.userDao()
        dao.deleteAll().subscribeOn(Schedulers.io()).blockingAwait()
        dao.insert(User(0, "kim", "pw123", "pw123", "Kim", null)).subscribeOn(Schedulers.io()).blockingAwait()
    }

    private fun open(): Pair<LoginActivityNew, ActivityLoginnewBinding> {
        // setup() drives the activity to resumed, and the idle then runs anything that was posted
        // during that.
        val activity = Robolectric.buildActivity(LoginActivityNew::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The binding is recovered from the first child of the content frame. The !! fails the
        // test at once if that view was not inflated through data binding.
        val root = (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
        return activity to DataBindingUtil.getBinding<ActivityLoginnewBinding>(root)!!
    }

    private fun type(binding: ActivityLoginnewBinding, name: String, pwd: String) {
        binding.etUsername.setText(name)
        binding.etPwd.setText(pwd)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theLauncherIntentOpensTheLoginScreen() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() throws unless exactly one launcher activity exists in this package, so a second
        // launcher entry fails the test here.
        val name = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo.name
        assertEquals(LoginActivityNew::class.java.name, name)
        val activity = Robolectric.buildActivity(LoginActivityNew::class.java, launch).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_login).visibility)
    }

    @Test
    fun theStoredPairLogsInAfterAWrongOneAndOpensTheMainScreenOnce() {
        val (activity, binding) = open()
        // The right name with a wrong password makes the refusal come from the stored pair rather
        // than from an empty-field check.
        type(binding, "kim", "wrong")
        binding.btnLogin.performClick()
        val wrong = activity.getString(R.string.wrongusernamepassword)
        waitUntil { ShadowToast.getTextOfLatestToast() == wrong }
        type(binding, "kim", "pw123")
        binding.btnLogin.performClick()

        // peek leaves the intent queued, so the next line can consume it. After that, a null
        // further down means no second start happened.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // the stored account is read once more for the tap: no further answer follows
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(activity.getString(R.string.loginsuccessfully), ShadowToast.getTextOfLatestToast())
        val mmkv = activity.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE)
        // The flag is read from the shared-preferences file named mmkv.default. The false default
        // makes a missing flag fail the test.
        assertTrue(mmkv.getBoolean("isLogin", false))
    }

    @Test
    fun emptyFieldsAWrongPairAndNoAccountAreRefused() {
        for ((input, message) in listOf(
            ("" to "pw123") to R.string.usernamehint,
            ("kim" to "") to R.string.passwordhint
        )) {
            // Each case opens a fresh screen, so a toast or intent left by one case cannot satisfy
            // the next. An empty name is refused even though the password matches.
            val (activity, binding) = open()
            type(binding, input.first, input.second)
            binding.btnLogin.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(activity).nextStartedActivity)
        }
        val (activity, binding) = open()
        type(binding, "kim", "wrong")
        binding.btnLogin.performClick()
        val wrong = activity.getString(R.string.wrongusernamepassword)
        waitUntil { ShadowToast.getTextOfLatestToast() == wrong }
        assertNull(shadowOf(activity).nextStartedActivity)

        // no account stored yet
        BaseApplication.db!!.userDao().deleteAll().subscribeOn(Schedulers.io()).blockingAwait()
        // The fields still hold kim and wrong, so the only change before this click is the emptied
        // table, and the toast becomes nolocalaccount.
        binding.btnLogin.performClick()
        val none = activity.getString(R.string.nolocalaccount)
        waitUntil { ShadowToast.getTextOfLatestToast() == none }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val (activity, _) = open()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // the last hint 2.5 s ago: the press starts the window again instead of exiting
        val last = LoginActivityNew::class.java.getDeclaredField("timeMillis").apply { isAccessible = true }
        // Putting the stored press 2500 ms in the past places this press 500 ms beyond the
        // two-second window.
        last.setLong(activity, System.currentTimeMillis() - 2500)
        // Clearing the toasts makes the next assertion see only a toast shown by this press.
        ShadowToast.reset()
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // This press follows the previous one almost at once, inside two seconds, so the activity
        // finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theRegisterLinkOpensRegistration() {
        val (activity, binding) = open()
        binding.tvRegister.performClick()
        assertEquals(RegisterActivityNew::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
