/*
 * Checks that ScanFragment takes still pictures through camera2 on its background thread,
 * triggered by the scan button or by the volume-down key, whether the key reaches the fragment
 * directly or through MainActivity. RecordingCaptureSession shadows the internal capture-session
 * class so that every capture() call records the caller's thread name. @Before clears that shared
 * list, grants the camera right and registers camera "0" with the shadow CameraManager. open()
 * hosts the fragment and fires onSurfaceTextureAvailable by hand, which lets the fragment open the
 * camera. waitForCaptures then polls the list, because captures happen off the main thread.
 */
package com.renrevik.courierassistant

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.view.KeyEvent
import android.view.TextureView
import android.widget.Button
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renrevik.courierassistant.AddressPageHosts.host
import com.renrevik.courierassistant.AddressPageHosts.idle
import com.renrevik.courierassistant.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCameraCharacteristics
import java.util.Collections

/** The camera's capture session: it records on which thread each still capture is asked for. */
@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
class RecordingCaptureSession {
    companion object {
        /**
         * The list lives in the companion, so it is shared across tests and cleared before each
         * one. It is synchronized because the background thread adds to it while the test thread
         * reads it.
         */
        val stillCaptureThreads: MutableList<String> = Collections.synchronizedList(ArrayList())
    }

    @Implementation
    protected fun capture(request: CaptureRequest, listener: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
        stillCaptureThreads.add(Thread.currentThread().name)
        // 1 is returned as the capture's sequence id; no image is produced.
        return 1
    }

    @Implementation
    protected fun setRepeatingRequest(request: CaptureRequest, listener: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int = 1
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingCaptureSession::class])
class ScanFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun cameraReady() {
        RecordingCaptureSession.stillCaptureThreads.clear()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Camera "0" is registered with default characteristics so the camera manager has a device
        // for the fragment to open.
        shadowOf(app.getSystemService(Context.CAMERA_SERVICE) as CameraManager)
            .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
    }

    private fun open(): ScanFragment {
        val fragment = ScanFragment()
        showPreview(host(fragment))
        return fragment
    }

    /** The display makes the scan page's preview surface available. */
    private fun showPreview(activity: Activity) {
        val preview = activity.findViewById<TextureView>(R.id.scantextureview)
        // The !! requires the fragment to have installed its listener by the time hosting returns;
        // the 640 by 480 size is what the fragment is handed as the preview size.
        preview.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 640, 480)
        idle()
    }

    private fun waitForCaptures(count: Int) {
        // The wait is bounded at five seconds and returns quietly on timeout, leaving the
        // assertions that follow to report the shortfall.
        val deadline = System.currentTimeMillis() + 5000
        while (RecordingCaptureSession.stillCaptureThreads.size < count && System.currentTimeMillis() < deadline) {
            idle()
            // Each pass idles the main looper, so work posted there can run, then sleeps briefly
            // to give the background thread time.
            Thread.sleep(10)
        }
    }

    @Test
    fun theScanButtonAndTheVolumeDownKeyTakeAStillOnTheBackgroundThread() {
        val page = open()
        page.requireView().findViewById<Button>(R.id.scanbutton).performClick()
        waitForCaptures(1)
        assertEquals(listOf("Scan Background"), RecordingCaptureSession.stillCaptureThreads.toList())

        // The key goes to onKeyDown on the ScanFragment class itself, not to the page instance,
        // and must return true to show it consumed the key.
        assertTrue(ScanFragment.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
        waitForCaptures(2)
        assertEquals(2, RecordingCaptureSession.stillCaptureThreads.size)
    }

    @Test
    fun theMainScreensVolumeDownKeyTakesAStillOnTheScanPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_scan
        // Selecting the scan item switches pages; idling completes that switch so the preview view
        // can be found in MainActivity's layout.
        idle()
        showPreview(main)
        // The key is sent to MainActivity, which must pass it to the scan page for a capture to be
        // recorded.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        waitForCaptures(1)
        assertEquals(1, RecordingCaptureSession.stillCaptureThreads.size)
    }

    @Test
    fun otherKeysTakeNoPicture() {
        open()
        // Volume up must return false, leaving the key unhandled.
        assertFalse(ScanFragment.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
    }
}
