/*
 * Covers the help screen, the old settings page, the call and SMS screen, and the framed-photo
 * screen. The help screen opens with a yes/no prompt; answering yes leaves a four-page
 * ViewFlipper, which wraps around when turned by buttons or by horizontal swipes fed to
 * onTouchEvent. For the photo screen, the PictureCamera shadow replaces Camera.takePicture and
 * hands over the bytes a test chooses. The tests check the red frame drawn by DrawCaptureRect, the
 * cropped file saved with its result, the retry after an unreadable picture, and that a second tap
 * is ignored.
 */
package com.renrevik.courierassistant

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HelpAndToolsTest {

    private fun helpScreen(): Pair<HelpActivity, AlertDialog> {
        val activity = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        // The prompt must already be showing after setup, since it is taken as the latest dialog
        // right away.
        return activity to ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun button(activity: Activity, textId: Int): View {
        val text = activity.getString(textId)
        val found = ArrayList<View>()
        // Finds views by their visible label; single() fails if no view, or more than one, carries
        // that text.
        activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.single()
    }

    private fun swipe(activity: Activity, fromX: Float, toX: Float) {
        val t = SystemClock.uptimeMillis()
        // Down, a move at the midpoint, and up, all at y 300; going from 500 to 100 is a leftward
        // swipe of 400 pixels.
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300f, 0))
        activity.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300f, 0))
        activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300f, 0))
    }

    @Test
    fun helpPagesTurnByButtonsAndSwipesAfterThePrompt() {
        val (activity, prompt) = helpScreen()
        assertEquals(activity.getString(R.string.askInfo), prompt.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(prompt.isShowing)
        assertFalse(activity.isFinishing)

        val flipper = activity.findViewById<ViewFlipper>(R.id.yourviewflipper)
        assertEquals(4, flipper.childCount)
        // Next turns page 0 to 1; previous twice then goes 1 to 0 to 3, wrapping to the last of
        // the four pages.
        button(activity, R.string.helpnext).performClick()
        assertEquals(1, flipper.displayedChild)
        button(activity, R.string.helpprevious).performClick()
        button(activity, R.string.helpprevious).performClick()
        assertEquals(3, flipper.displayedChild)
        // A leftward swipe on page 3 wraps forward to page 0, and a rightward swipe wraps back to
        // 3.
        swipe(activity, 500f, 100f)
        assertEquals(0, flipper.displayedChild)
        swipe(activity, 100f, 500f)
        assertEquals(3, flipper.displayedChild)
        button(activity, R.string.helpclose).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noOnTheHelpPromptClosesTheScreen() {
        val (activity, prompt) = helpScreen()
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun settingsPageEditsTheChatServerAddress() {
        // A plain AppCompatActivity hosts the page, which is added straight into
        // android.R.id.content and committed at once with commitNow.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = SettingsFragmentold()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val address = page.findPreference<EditTextPreference>("chatserver")!!
        assertEquals("10.0.0.8", address.text)

        // Opening the dialog posts work, so the looper is idled before the dialog fragment is
        // looked up.
        page.onDisplayPreferenceDialog(address)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (host.supportFragmentManager.fragments.single { it is DialogFragment } as DialogFragment).dialog!!
        dialog.findViewById<EditText>(android.R.id.edit).setText("127.0.0.1")
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button saves the edited text to the default SharedPreferences, and the
        // summary then shows the new value.
        assertEquals("127.0.0.1", PreferenceManager.getDefaultSharedPreferences(host).getString("chatserver", null))
        assertEquals("127.0.0.1", address.summary)
    }

    @Test
    fun callAndTextOpenTheDialerAndTheMessagesAppWithTheNumber() {
        val activity = Robolectric.buildActivity(CallSmsActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.phoneEditText).setText("0400111222")
        activity.findViewById<Button>(R.id.callButton).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // ACTION_DIAL only fills in the dialer, and the tel: URI carries the typed number
        // unchanged.
        assertEquals(Uri.parse("tel:0400111222"), dial.data)
        activity.findViewById<Button>(R.id.smsButton).performClick()
        val text = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, text.action)
        // ACTION_SENDTO with an smsto: URI addresses a text message to the same number.
        assertEquals(Uri.parse("smsto:0400111222"), text.data)
    }

    /**
     * The camera hands over `picture` when the shutter is pressed (none while it is null); as a device does, it stops
     * the preview for the picture and takes none while the preview is stopped.
     */
    @Implements(Camera::class)
    class PictureCamera : ShadowCamera() {
        @Implementation
        public override fun takePicture(
            shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?
        ) {
            // The preview starts only through the activity's surface handling, so a takePicture
            // call without a running preview, such as a second one, throws here.
            if (!isPreviewing) throw RuntimeException("takePicture failed")
            stopPreview()
            // Keeps the shadow so tests can read its preview state after the activity's call.
            last = this
            // The JPEG callback runs synchronously inside takePicture; when picture is null there
            // is no callback at all, which leaves the activity waiting mid-picture.
            picture?.let { jpeg!!.onPictureTaken(it, null) }
        }

        companion object {
            /**
             * These companion fields are static and shared across tests, so each test sets picture
             * before the camera is used.
             */
            var picture: ByteArray? = null
            lateinit var last: PictureCamera
        }
    }

    /**
     * Builds a solid blue PNG; PNG is lossless, so a decoded pixel equals Color.BLUE exactly.
     */
    private fun picture(width: Int, height: Int): ByteArray {
        val picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        picture.eraseColor(Color.BLUE)
        return ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    private fun photoScreen(): TakePhotoActivity {
        // All three rights are granted, so the activity opens the camera without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(TakePhotoActivity::class.java).setup().get()
        val preview = activity.findViewById<SurfaceView>(R.id.mySurfaceView)
        // Calls every registered surfaceCreated callback by hand so that the activity's surface
        // code runs and the camera starts.
        shadowOf(preview).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(preview.holder) }
        return activity
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [PictureCamera::class])
    fun framedPhotoSavesTheCroppedRegionAndReturnsItsPath() {
        PictureCamera.picture = picture(3400, 1500)
        val activity = photoScreen()

        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The frame is the one DrawCaptureRect among content's direct children.
        val frame = (0 until content.childCount).map { content.getChildAt(it) }.single { it is DrawCaptureRect }
        // Lays the frame out at 600 by 600 and draws it; the pixel at 150,400 is on the red frame,
        // while 300,400 is fully transparent, so its value is 0.
        frame.layout(0, 0, 600, 600)
        val drawn = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).also { frame.draw(Canvas(it)) }
        assertEquals(ContextCompat.getColor(activity, R.color.color_red), drawn.getPixel(150, 400))
        assertEquals(0, drawn.getPixel(300, 400))

        activity.findViewById<Button>(R.id.cameraButton).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(291, shadowOf(activity).resultCode)
        // The saved file's path comes back under the image2 extra.
        val path = shadowOf(activity).resultIntent.getStringExtra("image2")!!
        val saved = File(path).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(File(File(android.os.Environment.getExternalStorageDirectory(), "pictures"), "takephoto2.png").path, path)
        // The 3400 by 1500 picture is saved as a 100 by 100 crop, and because the source is a
        // single colour, its centre is blue.
        assertEquals(100, saved.width)
        assertEquals(100, saved.height)
        assertEquals(Color.BLUE, saved.getPixel(50, 50))
    }

    @Test
    fun theFramedPhotoAsksForAMissingCameraRightAndOpensOnceGranted() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val controller = Robolectric.buildActivity(TakePhotoActivity::class.java).setup()
        // CAMERA was not granted, so setup requests it and leaves the camera button without a
        // click listener.
        val request = shadowOf(controller.get()).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0])
        assertFalse(controller.get().findViewById<Button>(R.id.cameraButton).hasOnClickListeners())
        app.grantPermissions(Manifest.permission.CAMERA)
        // Feeds the request back with every entry set to 0, which is
        // PackageManager.PERMISSION_GRANTED; after idling, the button has its listener.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, 0, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().findViewById<Button>(R.id.cameraButton).hasOnClickListeners())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [PictureCamera::class])
    fun anUnreadablePictureLetsTheCourierRetryAndASmallOneIsKeptWhole() {
        val activity = photoScreen()
        val button = activity.findViewById<Button>(R.id.cameraButton)
        // Three bytes do not decode as an image, so saving fails: the activity toasts, restarts
        // the preview, re-enables the button, and stays open.
        PictureCamera.picture = byteArrayOf(1, 2, 3)
        button.performClick()
        assertEquals("sorry, the photo could not be saved", ShadowToast.getTextOfLatestToast())
        assertTrue(PictureCamera.last.isPreviewing && button.isEnabled && !activity.isFinishing)
        PictureCamera.picture = picture(640, 480)
        button.performClick()
        assertEquals(291, shadowOf(activity).resultCode)
        // A 640-pixel-wide picture is saved at its full width instead of being cropped.
        assertEquals(640, BitmapFactory.decodeFile(shadowOf(activity).resultIntent.getStringExtra("image2")).width)
    }

    @Test
    @Config(shadows = [PictureCamera::class])
    fun aSecondTapWhileThePictureIsTakenDoesNothing() {
        // A null picture means takePicture never calls back, so the first tap leaves the picture
        // pending.
        PictureCamera.picture = null
        val button = photoScreen().findViewById<Button>(R.id.cameraButton)
        repeat(2) {
            val t = SystemClock.uptimeMillis()
            // Real down and up events are used because View posts its click; idling runs that
            // posted click before the next tap.
            button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The first tap stopped the preview and nothing restarted it. Had the second tap reached
        // takePicture, the shadow would have thrown.
        assertFalse(PictureCamera.last.isPreviewing)
    }
}
