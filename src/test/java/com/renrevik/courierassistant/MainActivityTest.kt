/*
 * Robolectric tests of the main screen: its pager and bottom bar, the options and drawer menus,
 * the profile dialogs that edit the stored user, avatar selection from the album or camera,
 * logout, and the address list held in ScoreViewModel. Every test starts from one stored user
 * without a nickname, so the drawer header shows the default name, and start() waits for that
 * before doing anything else. Dialog steps always act on the latest shown dialog and idle the main
 * looper after each click, so the header, profile dialog and edit dialog must be reached in that
 * order.
 */
package com.renrevik.courierassistant

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.renrevik.courierassistant.db.bean.User
import com.renrevik.courierassistant.ui.activity.LoginActivityNew
import com.renrevik.courierassistant.ui.activity.MainActivity
import com.renrevik.courierassistant.ui.activity.MainActivityNew
import com.renrevik.courierassistant.utils.MVUtils
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun storeTheLocalUser() {
        val dao = BaseApplication.db!!.userDao()
        dao.deleteAll().subscribeOn(Schedulers.io()).blockingAwait()
        // The stored user starts with a null nickname; a later test relies on it staying null
        // after every refused edit.
        dao.insert(User(0, "kim", "pw123", "pw123", null, null)).subscribeOn(Schedulers.io()).blockingAwait()
    }

    private fun storedUser(): User =
        BaseApplication.db!!.userDao().getAll().subscribeOn(Schedulers.io()).blockingFirst().single()

    private fun header(activity: Activity): View =
        activity.findViewById<NavigationView>(R.id.nav_viewuser).getHeaderView(0)

    private fun headerText(activity: Activity, id: Int) = header(activity).findViewById<TextView>(id).text.toString()

    /** The main screen with the stored user in its drawer header. */
    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waiting for the default name confirms that the stored user has been read and bound to
        // the header before a test clicks anything.
        waitUntil { headerText(activity, R.id.tv_name) == activity.getString(R.string.defaultname) }
        return activity
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog()

    /** Presses a button of the latest appcompat AlertDialog (its click arrives through the main looper). */
    private fun press(which: Int) {
        (latestDialog() as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(id: Int) {
        // Lookups go through the latest dialog, because each click may open a new dialog on top of
        // the previous one.
        latestDialog().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Header -> profile dialog -> edit dialog for the nickname (0) or the introduction (1), then confirm. */
    private fun edit(activity: Activity, type: Int, text: String) {
        // The header click opens the profile dialog, and the following click on it opens the edit
        // dialog, which then becomes the latest dialog.
        header(activity).performClick()
        click(if (type == 0) R.id.tv_modify_nickname else R.id.tv_modify_Introduction)
        latestDialog().findViewById<EditText>(R.id.et_content).setText(text)
        click(R.id.tv_sure)
    }

    @Test
    fun pagesFollowTheBottomBarBothWaysAndTheMenuOpensEachScreen() {
        val activity = start()
        val pager = activity.findViewById<ViewPager>(R.id.vpager)
        val bar = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        // The pager holds five pages. The checks cover only the types at positions 0, 2 and 4.
        val pages = pager.adapter as MyFragmentPagerAdapter
        assertEquals(5, pages.count)
        assertTrue(pages.getItem(0) is MapFragment)
        assertTrue(pages.getItem(2) is QrcodeFragment)
        assertTrue(pages.getItem(4) is SettingsFragmentold)

        // The link works both ways: selecting the bar item moves the pager to page 3, and moving
        // the pager to page 1 selects navigation_scan.
        bar.selectedItemId = R.id.navigation_list
        assertEquals(3, pager.currentItem)
        pager.setCurrentItem(1, true)
        // The idle lets the smooth page change settle before the bar's selection is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.navigation_scan, bar.selectedItemId)

        for ((item, target) in listOf(
            R.id.action_pickup to PickupActivity::class.java,
            R.id.action_delivery to DeliveryActivity::class.java,
            R.id.action_callsms to CallSmsActivity::class.java,
            R.id.action_chatroom to ChatroomActivity::class.java,
            R.id.action_help to HelpActivity::class.java,
            R.id.action_login to LoginActivity::class.java,
            R.id.action_wallpapers to MainActivityNew::class.java
        )) {
            assertTrue(shadowOf(activity).clickMenuItem(item))
            // nextStartedActivity consumes each intent, so every menu item is checked against its
            // own start only.
            assertEquals(target.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun aNewNicknameReachesRoomAndTheHeader() {
        val activity = start()
        assertEquals(activity.getString(R.string.defaultintroduction), headerText(activity, R.id.tv_tip))
        // The surrounding spaces are trimmed, so both Room and the header hold "Kimmy".
        edit(activity, 0, "  Kimmy ")

        val saved = activity.getString(R.string.modifysuccessful)
        waitUntil { ShadowToast.getTextOfLatestToast() == saved }
        assertEquals("Kimmy", storedUser().getNickname())
        waitUntil { headerText(activity, R.id.tv_name) == "Kimmy" }
    }

    @Test
    fun editsMustNotBeEmptyAndANicknameHasAtMostTenCharacters() {
        val activity = start()
        for ((type, text, message) in listOf(
            Triple(0, "   ", R.string.nicknamehint),
            Triple(0, "ABCDEFGHIJK", R.string.nicknameerror),
            Triple(1, "", R.string.introductionhint)
        )) {
            edit(activity, type, text)
            assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast())
            // A refused edit leaves its dialog open. Dismissing it ensures the next iteration
            // starts a new chain through the header.
            assertTrue(latestDialog().isShowing)
            latestDialog().dismiss()
        }
        assertNull(storedUser().getNickname())

        // Exactly ten letters pass. "Twelve chars!" has 13 characters and is still accepted, so
        // the ten-character limit applies to nicknames only.
        edit(activity, 0, "ABCDEFGHIJ")
        waitUntil { storedUser().getNickname() == "ABCDEFGHIJ" }
        edit(activity, 1, "Twelve chars!")
        waitUntil { storedUser().getIntroduction() == "Twelve chars!" }
    }

    @Test
    fun theAvatarComesFromTheAlbumOrTheCamera() {
        val activity = start()
        val picked = File(activity.filesDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // A picked photo delivered with the select code is stored by its file path, not by its
        // file URI.
        shadowOf(activity).callOnActivityResult(activity.getSELECT_PHOTO_CODE(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitUntil { storedUser().getAvatar() == picked.absolutePath }
        // the all-files settings screen answers "cancelled" even when the access was given
        ShadowEnvironment.addExternalDir("sdcard") // a storage volume, which isExternalStorageManager reads
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        header(activity).performClick()
        click(R.id.tv_modify_avatar)
        click(R.id.tv_album_selection)
        // The settings screen for all-files access is answered with RESULT_CANCELED. The request
        // code checked next shows that the photo picker is started anyway.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(activity.getSELECT_PHOTO_CODE(), shadowOf(activity).nextStartedActivityForResult?.requestCode)

        // the shared storage root is closed to the app, as from Android 10 (here: a plain file)
        ShadowEnvironment.setExternalStorageDirectory(File(activity.filesDir, "shared").apply { writeText("") }.toPath())
        // FileProvider keeps the roots it read in a static cache: drop those of an earlier test's storage
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // A resolvable camera activity is registered so that the capture intent finds a handler
        // and gets started for result.
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "Capture" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        header(activity).performClick()
        click(R.id.tv_modify_avatar)
        click(R.id.tv_camera_photo)
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(activity.getTAKE_PHOTO_CODE(), capture.requestCode)
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writing one byte through the EXTRA_OUTPUT URI puts content behind it before the camera
        // result is delivered.
        activity.contentResolver.openOutputStream(output)!!.use { it.write(1) }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)
        // A camera photo is stored as the content URI string, whereas an album photo is stored as
        // a file path.
        waitUntil { storedUser().getAvatar() == output.toString() }

        // A cancelled select result produces the unknownreason toast.
        shadowOf(activity).callOnActivityResult(activity.getSELECT_PHOTO_CODE(), Activity.RESULT_CANCELED, null)
        assertEquals(activity.getString(R.string.unknownreason), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTextPageKeepsItsTextWhenItsScreenIsRebuilt() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup(), so it is already in place when the activity is created.
        controller.get().setTheme(R.style.AppTheme)
        controller.setup().get().supportFragmentManager.beginTransaction().add(android.R.id.content, MyFragment("Page one")).commitNow()
        controller.recreate()
        // single() requires that the recreated manager restores exactly one fragment, rather than
        // none or a duplicate.
        val page = controller.get().supportFragmentManager.fragments.single()
        assertEquals("Page one", page.requireView().findViewById<TextView>(R.id.txt_content).text.toString())
    }

    @Test
    fun logoutFromTheDrawerOrTheMenuReturnsToTheLoginScreen() {
        for (fromDrawer in listOf(true, false)) {
            val activity = start()
            // The flag is set first so that its cleared value can be observed. The getBoolean
            // default of true makes a missing key fail the test, so logout must write false.
            MVUtils.put("isLogin", true)
            if (fromDrawer) {
                activity.findViewById<NavigationView>(R.id.nav_viewuser).menu.performIdentifierAction(R.id.item_logout, 0)
            } else {
                assertTrue(shadowOf(activity).clickMenuItem(R.id.action_logout))
            }
            assertEquals(activity.getString(R.string.logout), ShadowToast.getTextOfLatestToast())
            assertFalse(activity.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE).getBoolean("isLogin", true))
            assertEquals(LoginActivityNew::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun addressesSurviveARestartAndBackNoClearsThemAndExits() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        ViewModelProvider(first.get())[ScoreViewModel::class.java].getAddressList()!!.value!!
            .addAll(listOf("1 George St,Sydney", "2 Pitt St,Sydney"))
        // Saving state and then destroying mimics a restart. The new activity must read the
        // addresses back from storage.
        first.saveInstanceState(Bundle()).pause().stop().destroy()

        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(setOf("1 George St,Sydney", "2 Pitt St,Sydney"),
            ViewModelProvider(again)[ScoreViewModel::class.java].getAddressList()!!.value!!.toSet())

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // a whole press and release: the screen stays under its question
        again.dispatchKeyEvent(back)
        again.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP))
        assertFalse(again.isFinishing)
        // The positive answer keeps the screen open and writes the list under "myaddress" in the
        // activity's own preferences.
        press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(again.isFinishing)
        assertTrue(again.getPreferences(Context.MODE_PRIVATE).contains("myaddress"))

        again.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        // The negative answer removes "myaddress" and finishes the activity. A fresh activity then
        // starts with an empty list.
        press(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(again.getPreferences(Context.MODE_PRIVATE).contains("myaddress"))
        assertTrue(again.isFinishing)
        val cleared = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(listOf<String>(), ViewModelProvider(cleared)[ScoreViewModel::class.java].getAddressList()!!.value)
    }

    @Test
    fun theSavedListReachesWhoWatchesTheAddressList() {
        SharedHelper(BaseApplication.context).save(arrayListOf("2 Pitt St,Sydney", "1 George St,Sydney"))
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        var seen: List<String>? = null
        // The observer is attached after create() and before start(), so the value seen is the one
        // delivered when the activity starts.
        ViewModelProvider(controller.get())[ScoreViewModel::class.java].getAddressList()!!.observeForever { seen = it }
        controller.start()
        // The saved order, with Pitt before George, is kept rather than sorted.
        assertEquals(listOf("2 Pitt St,Sydney", "1 George St,Sydney"), seen)
    }

    @Test
    fun theDailyClearQuestionComesOnStartAndOkClearsTheList() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val asked = latestDialog() as androidx.appcompat.app.AlertDialog
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // The message opens with askclear1 and ends with today's date formatted as yyyy-MM-dd.
        val message = asked.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message.startsWith(controller.get().getString(R.string.askclear1)))
        assertTrue(message.endsWith(today))

        val model = ViewModelProvider(controller.get())[ScoreViewModel::class.java]
        model.getAddressList()!!.value!!.add("3 King St,Sydney")
        press(DialogInterface.BUTTON_POSITIVE)
        // The positive answer empties the list and records today as currentdate.
        assertTrue(model.getAddressList()!!.value!!.isEmpty())
        assertEquals(today, model.currentdate)

        controller.pause().stop().start().resume()
        // Running through stop and start again shows no new dialog, so once the question has been
        // answered it is not asked again the same day.
        assertSame(asked, latestDialog())
    }
}
