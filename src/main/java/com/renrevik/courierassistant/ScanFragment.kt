/*
 * Shows a live camera preview on a TextureView and writes still captures to a JPEG file. The
 * preview opens once the texture exists and the fragment is resumed; whichever of these happens
 * second calls openCamera. onResume starts the handler thread that receives camera callbacks, and
 * onPause closes the camera before stopping that thread. Each capture builds its own ImageReader
 * and session, then rebuilds the preview when the capture completes. The companion's current
 * reference lets MainActivity's key handler reach the resumed instance.
 */
package com.renrevik.courierassistant

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.Image
import android.media.ImageReader
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The scan page: a camera preview with a scan button. A still capture runs through
 * CaptureSessionCallback on mBackgroundHandler2 and is saved as a JPEG.
 */
class ScanFragment : Fragment() {

    private var textureView: TextureView? = null
    /**
     * Non-null while the TextureView's surface exists. createCameraPreview returns without doing
     * anything when it is null.
     */
    private var previewTexture: SurfaceTexture? = null
    /**
     * Non-null only from onOpened until closeCamera, a disconnect or an error. takePicture checks
     * it before anything else.
     */
    private var cameraDevice: CameraDevice? = null
    /**
     * Handler on mBackgroundThread2 that receives session callbacks, repeating preview requests
     * and image-available events. It is null outside the onResume to onPause window.
     */
    var mBackgroundHandler2: Handler? = null
    private var mBackgroundThread2: HandlerThread? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_scan, container, false)
        textureView = view.findViewById(R.id.scantextureview)
        // The texture may become ready before or after onResume. This listener covers the case
        // where it arrives after.
        textureView!!.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                previewTexture = surface
                openCamera()
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                previewTexture = null
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
        view.findViewById<Button>(R.id.scanbutton).setOnClickListener { takePicture() }
        return view
    }

    override fun onResume() {
        super.onResume()
        // The thread must exist before openCamera, so that the preview session gets a live
        // handler.
        startBackgroundThread()
        current = this
        // After a pause the texture can still exist, in which case onSurfaceTextureAvailable does
        // not fire again. The camera is reopened here instead.
        if (previewTexture != null) {
            openCamera()
        }
    }

    override fun onPause() {
        // The shared reference is cleared only if it still points here, so a different instance
        // that has already resumed keeps it.
        if (current === this) {
            current = null
        }
        // The camera closes before its callback thread stops.
        closeCamera()
        stopBackgroundThread()
        super.onPause()
    }

    private fun startBackgroundThread() {
        mBackgroundThread2 = HandlerThread("Scan Background")
        mBackgroundThread2!!.start()
        mBackgroundHandler2 = Handler(mBackgroundThread2!!.looper)
    }

    private fun stopBackgroundThread() {
        // quitSafely lets already-queued messages run first, and join then waits for the thread to
        // end.
        mBackgroundThread2?.quitSafely()
        try {
            mBackgroundThread2?.join()
            mBackgroundThread2 = null
            mBackgroundHandler2 = null
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    private fun openCamera() {
        val manager = requireActivity().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Without the camera permission, this only requests it and returns. The camera opens on a
        // later openCamera call, once the permission is granted.
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
            return
        }
        try {
            // On a device with no camera, cameraDevice stays null, so takePicture logs and
            // returns.
            if (manager.cameraIdList.isEmpty()) {
                return
            }
            // Always opens the first listed camera. A null handler delivers these state callbacks
            // on the calling thread's looper, which here is the main thread.
            manager.openCamera(manager.cameraIdList[0], object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    cameraDevice = camera
                    // The preview can only be built once the device is open, which is why it
                    // starts from this callback.
                    createCameraPreview()
                }

                override fun onDisconnected(camera: CameraDevice) {
                    camera.close()
                    cameraDevice = null
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    camera.close()
                    cameraDevice = null
                }
            }, null)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    private fun createCameraPreview() {
        // With no texture there is no preview target, so nothing is set up. A later openCamera,
        // after the texture returns, tries again.
        val texture = previewTexture ?: return
        try {
            val surface = Surface(texture)
            val builder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            builder.addTarget(surface)
            // Creating a session replaces any session already open on the device, including the
            // capture session from takePicture.
            cameraDevice!!.createCaptureSession(listOf(surface), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    // The device may have been closed or lost while the session was being
                    // configured.
                    if (cameraDevice == null) {
                        return
                    }
                    builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
                    // Repeats the preview request until this session is replaced or closed. No
                    // per-frame callback is passed.
                    session.setRepeatingRequest(builder.build(), null, mBackgroundHandler2)
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {}
            }, mBackgroundHandler2)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /** Takes one still picture and saves it as pictures/scan.jpg in the app's external files. */
    fun takePicture() {
        if (cameraDevice == null) {
            Log.e(TAG, "cameraDevice is null")
            return
        }
        val manager = requireActivity().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            val characteristics = manager.getCameraCharacteristics(cameraDevice!!.id)
            val jpegSizes = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?.getOutputSizes(ImageFormat.JPEG)
            // 640x480 is used only when the camera lists no JPEG sizes. Otherwise the first listed
            // size is taken, in whatever order the list comes.
            var width = 640
            var height = 480
            if (jpegSizes != null && jpegSizes.isNotEmpty()) {
                width = jpegSizes[0].width
                height = jpegSizes[0].height
            }
            // maxImages is 1: the reader holds one image at a time, and each image is closed after
            // writing so the next one can arrive.
            val reader = ImageReader.newInstance(width, height, ImageFormat.JPEG, 1)
            val captureBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            captureBuilder.addTarget(reader.surface)
            captureBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
            // The file name never changes, so each capture overwrites the previous scan.jpg.
            val file = File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "scan.jpg")
            reader.setOnImageAvailableListener({ imageReader ->
                var image: Image? = null
                try {
                    image = imageReader.acquireLatestImage()
                    // A JPEG image carries its whole compressed content in plane 0, so the
                    // buffer's remaining bytes are exactly the file contents.
                    val buffer = image.planes[0].buffer
                    val bytes = ByteArray(buffer.remaining())
                    buffer.get(bytes)
                    // use closes the stream even if write throws. The IOException is logged, and
                    // the image is still closed in finally.
                    FileOutputStream(file).use { it.write(bytes) }
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    image?.close()
                }
            }, mBackgroundHandler2)
            // The session created below replaces the preview session, so the preview is rebuilt
            // once the still capture has completed.
            val captureListener = object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
                    super.onCaptureCompleted(session, request, result)
                    createCameraPreview()
                }
            }
            // This session targets only the reader's surface, so the preview stays stopped until
            // onCaptureCompleted restores it. CaptureSessionCallback receives the request builder,
            // the listener and this fragment.
            cameraDevice!!.createCaptureSession(
                listOf(reader.surface), CaptureSessionCallback(captureBuilder, captureListener, this), mBackgroundHandler2
            )
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    private fun closeCamera() {
        cameraDevice?.close()
        cameraDevice = null
    }

    companion object {
        private const val TAG = "ScanFragment"
        private const val REQUEST_CAMERA_PERMISSION = 401
        /**
         * Set in onResume and cleared in onPause, so it refers to a fragment only while that
         * fragment is resumed. Companion onKeyDown reads it.
         */
        private var current: ScanFragment? = null

        /**
         * MainActivity's key handler: the camera or volume-down key takes a picture on the scan
         * page when that page is on screen.
         */
        fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
            val fragment = current
            // A key is consumed only when a capture is started. Otherwise false tells the caller
            // the key was not handled. userVisibleHint must also be true, so a resumed instance
            // hinted as not visible does not capture.
            if ((keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) &&
                fragment != null && fragment.isResumed && fragment.userVisibleHint
            ) {
                fragment.takePicture()
                return true
            }
            return false
        }
    }
}
